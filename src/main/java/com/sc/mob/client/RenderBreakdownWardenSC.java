/*
 * Draws the Breakdown Warden as a biped twice a man's size in its own skin.
 */
package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.EntityLiving;

import org.lwjgl.opengl.GL11;

/** The warden's renderer. */
@SideOnly(Side.CLIENT)
public class RenderBreakdownWardenSC extends RenderTrooperSC {

    public RenderBreakdownWardenSC() {
        super("breakdownWarden");
        field_76989_e = 1.0F;
    }

    @Override
    public void func_76986_a(EntityLiving entity, double x, double y, double z, float yaw, float partial) {
        GL11.glPushMatrix();
        GL11.glTranslated(x, y, z);
        GL11.glScalef(1.7F, 1.7F, 1.7F);
        super.func_76986_a(entity, 0.0D, 0.0D, 0.0D, yaw, partial);
        GL11.glPopMatrix();
    }
}
