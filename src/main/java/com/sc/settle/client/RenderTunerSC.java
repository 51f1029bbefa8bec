/*
 * Draws the settlements' residents on the biped body: Tuners in their settler's coat, guards
 * (wardens and the caravan's guards) in the warden's armour.
 */
package com.sc.settle.client;

import com.sc.settle.ISettlementGuardSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.entity.RenderBiped;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

/** Renderer of the Tuners and the wardens. */
@SideOnly(Side.CLIENT)
public class RenderTunerSC extends RenderBiped {

    public static final ResourceLocation TUNER = new ResourceLocation("siliconage", "textures/entity/tuner.png");
    public static final ResourceLocation WARDEN = new ResourceLocation("siliconage", "textures/entity/warden.png");

    public RenderTunerSC() {
        super(new ModelBiped(), 0.5F);
    }

    @Override
    protected ResourceLocation func_110775_a(Entity e) {
        return e instanceof ISettlementGuardSC ? WARDEN : TUNER;
    }
}
