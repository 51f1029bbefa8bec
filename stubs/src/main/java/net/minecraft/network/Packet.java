/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.network;

/** A packet. In the one-process host, packets are handed over as objects. */
public abstract class Packet {
}
