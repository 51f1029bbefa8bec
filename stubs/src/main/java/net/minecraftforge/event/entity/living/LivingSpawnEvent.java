/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.event.entity.living;

public class LivingSpawnEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
