/*
 * Draws the glowing ores (IOreGlowSC): the block with its own textures, then once more with the
 * glow overlay of its metadata. Its render type is IOreGlowSC.Render.id, which the client proxy
 * hands out before it registers this handler.
 */
package com.sc.client;

import com.sc.block.IOreGlowSC;

import cpw.mods.fml.client.registry.ISimpleBlockRenderingHandler;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;

/** The glowing ores' renderer. */
public class OreGlowRendererSC implements ISimpleBlockRenderingHandler {

    @Override
    public void renderInventoryBlock(Block block, int metadata, int modelId, RenderBlocks renderer) {
        renderer.func_147800_a(block, metadata, 1.0F);
    }

    @Override
    public boolean renderWorldBlock(IBlockAccess world, int x, int y, int z, Block block, int modelId,
            RenderBlocks renderer) {
        boolean drawn = renderer.func_147784_q(block, x, y, z);
        IIcon glow = block instanceof IOreGlowSC ? ((IOreGlowSC) block).getGlowIcon(world.func_72805_g(x, y, z)) : null;
        if (glow != null) {
            renderer.func_147757_a(glow);
            drawn |= renderer.func_147784_q(block, x, y, z);
            renderer.func_147771_a();
        }
        return drawn;
    }

    @Override
    public boolean shouldRender3DInInventory(int modelId) {
        return true;
    }

    @Override
    public int getRenderId() {
        return IOreGlowSC.Render.id;
    }
}
