/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

public abstract class BlockLeaves extends net.minecraft.block.Block implements net.minecraftforge.common.IShearable {
}
