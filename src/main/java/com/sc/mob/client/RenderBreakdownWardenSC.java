/*
 * Draws the Breakdown Warden as a biped twice a man's size in its own skin; the strider, the
 * colossus and the scrapper are bipeds of their own size drawn the same way.
 */
package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.entity.EntityLiving;

import org.lwjgl.opengl.GL11;

/** The warden's renderer, and that of the other bipeds of another size than a man's. */
@SideOnly(Side.CLIENT)
public class RenderBreakdownWardenSC extends RenderTrooperSC {

    private final float scale;

    public RenderBreakdownWardenSC() {
        this("breakdownWarden", 1.7F);
        field_76989_e = 1.0F;
    }

    /** A biped in textures/entity/<skin>.png, scaled from a man's size. */
    public RenderBreakdownWardenSC(String skin, float scale) {
        super(skin);
        this.scale = scale;
        field_76989_e = 0.5F * scale;
    }

    @Override
    public void func_76986_a(EntityLiving entity, double x, double y, double z, float yaw, float partial) {
        GL11.glPushMatrix();
        GL11.glTranslated(x, y, z);
        GL11.glScalef(scale, scale, scale);
        super.func_76986_a(entity, 0.0D, 0.0D, 0.0D, yaw, partial);
        GL11.glPopMatrix();
    }
}
