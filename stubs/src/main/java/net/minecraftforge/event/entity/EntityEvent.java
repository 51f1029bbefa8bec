/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.event.entity;

public class EntityEvent extends cpw.mods.fml.common.eventhandler.Event {
}
