/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

public class BlockTallGrass extends net.minecraft.block.BlockBush implements net.minecraft.block.IGrowable, net.minecraftforge.common.IShearable {
}
