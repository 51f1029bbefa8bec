/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity;

/** Data shared by the mobs of one spawn, handed through {@link EntityLiving#func_110161_a}. */
public interface IEntityLivingData {
}
