/*
 * Lights up blocks of a factory in the world for a while: the factory screen's light button marks
 * the cells at fault (or, with none, the hatches and sockets), and a hatch row's show button marks
 * that hatch. set() keeps the blocks, their colour and the world time until which they show;
 * after the world is drawn, onRenderLast outlines each block in that colour, seen through walls,
 * and forgets them once the time has run out.
 */
package com.sc.client;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderWorldLastEvent;

import org.lwjgl.opengl.GL11;

/** The client's highlight of factory blocks; registered on the Forge bus by the client proxy. */
@SideOnly(Side.CLIENT)
public final class FactoryHighlightSC {

    private static int[][] blocks = new int[0][];
    private static int colour;
    private static long until;

    /** Shows the blocks at the positions {x, y, z} in the colour (ARGB) for the given ticks. */
    public static void set(int[][] xyz, int argb, int ticks) {
        World w = Minecraft.func_71410_x().field_71441_e;
        blocks = xyz;
        colour = argb;
        until = (w == null ? 0 : w.func_82737_E()) + ticks;
    }

    /** The blocks shown now; none once their time has passed. */
    public static int[][] shown() {
        World w = Minecraft.func_71410_x().field_71441_e;
        if (w == null || w.func_82737_E() > until) blocks = new int[0][];
        return blocks;
    }

    @SubscribeEvent
    public void onRenderLast(RenderWorldLastEvent e) {
        int[][] at = shown();
        if (at.length == 0) return;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_LINE_BIT | GL11.GL_CURRENT_BIT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glLineWidth(2.0F);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78371_b(GL11.GL_LINES);
        t.func_78384_a(colour & 0xFFFFFF, colour >>> 24);
        for (int[] b : at) {
            double x = b[0] - RenderManager.field_78725_b, y = b[1] - RenderManager.field_78726_c,
                    z = b[2] - RenderManager.field_78723_d;
            for (int k = 0; k < 12; k++) {
                // the twelve edges of the block's cube, each from one corner to its neighbour
                int axis = k / 4, i = k % 4 & 1, j = k % 4 >> 1;
                double[] a = {i, j, 0}, c = {i, j, 1};
                a = new double[] {a[(3 - axis) % 3], a[(4 - axis) % 3], a[(5 - axis) % 3]};
                c = new double[] {c[(3 - axis) % 3], c[(4 - axis) % 3], c[(5 - axis) % 3]};
                t.func_78377_a(x + a[0], y + a[1], z + a[2]);
                t.func_78377_a(x + c[0], y + c[1], z + c[2]);
            }
        }
        t.func_78381_a();
        GL11.glPopAttrib();
    }
}
