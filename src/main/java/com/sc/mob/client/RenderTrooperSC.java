/*
 * Draws the Substrate's armoured humanoids (troopers, linemen, marauders, the Eclipse, the hollow
 * shells) on the biped model with their own skin, textures/entity/<skin>.png; the lights of the
 * suit pieces they wear burn at the glow their dress gave them.
 */
package com.sc.mob.client;

import com.sc.mob.MobArmorSC;
import com.sc.mob.MobCombatSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.entity.RenderBiped;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/** The armoured humanoids' renderer. */
@SideOnly(Side.CLIENT)
public class RenderTrooperSC extends RenderBiped {

    private final ResourceLocation skin;

    /** The trooper's own skin. */
    public RenderTrooperSC() {
        this("trooper");
    }

    public RenderTrooperSC(String skin) {
        super(new ModelBiped(), 0.5F);
        this.skin = new ResourceLocation("siliconage", "textures/entity/" + skin + ".png");
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return skin;
    }

    /** The worn pieces are drawn lit at their glow (0 to 3 of full light). */
    @Override
    protected void func_77029_c(EntityLiving entity, float partialTicks) {
        int glow = 0;
        for (int slot = 0; slot < 4; slot++) {
            ItemStack s = MobArmorSC.modPiece(entity, slot);
            if (s != null && s.func_77942_o()) glow = Math.max(glow, s.func_77978_p().func_74771_c(MobCombatSC.GLOW));
        }
        float x = OpenGlHelper.lastBrightnessX, y = OpenGlHelper.lastBrightnessY;
        if (glow > 0) OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, Math.min(240.0F, 80.0F * glow), y);
        super.func_77029_c(entity, partialTicks);
        if (glow > 0) OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, x, y);
    }
}
