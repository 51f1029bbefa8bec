/*
 * Renders the gatherer the way the tuner renderer does, then adds a small box on the front of the
 * body. The box uses its own texture and is scaled by the gatherer's gather state. It is drawn
 * after the base pass's extra-items step, inside its own matrix push, so the sack transform does
 * not leak into later drawing.
 */
package com.sc.settle.client;

import com.sc.settle.npc.EntityGathererSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/** Client render: settler body with a sack on the chest (registered by AmbientLifeClientSC). */
@SideOnly(Side.CLIENT)
public class RenderGathererSC extends RenderTunerSC {

    public static final ResourceLocation SACK =
        new ResourceLocation("siliconage", "textures/entity/gatherer_sack.png");

    /** Tiny front-hung cargo box; drawn larger once filled (cosmetic only). */
    static final class SackModel extends ModelBase {
        final ModelRenderer body;

        SackModel() {
            // Texture sheet of 32x32 for the single 6x7x3 box.
            this.field_78090_t = 32;
            this.field_78089_u = 32;
            this.body = new ModelRenderer(this, 0, 0);
            this.body.func_78789_a(-3.0F, -3.0F, 0.0F, 6, 7, 3);
        }
    }

    private final SackModel sack = new SackModel();

    @Override
    protected void func_77029_c(EntityLiving e, float partialTicks) {
        super.func_77029_c(e, partialTicks);
        // Skips dying entities and models without a biped body to attach to.
        if (!(e instanceof EntityGathererSC) || e.field_70725_aQ > 0) return;
        if (!(this.field_77045_g instanceof ModelBiped)) return;
        int st = ((EntityGathererSC) e).gatherState();
        GL11.glPushMatrix();
        // Follow the body part, then move to the chest front in model px.
        ((ModelBiped) this.field_77045_g).field_78115_e.func_78794_c(0.0625F);
        this.func_110776_a(SACK);
        // State 0 draws the smaller sack; any other state draws it larger.
        float full = (st == 0) ? 0.85F : 1.1F;
        GL11.glTranslatef(0.0F, 0.25F, 0.2F);
        GL11.glScalef(full, full, full);
        // Reset the tint so colour left by earlier rendering does not carry into the sack.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        this.sack.body.func_78785_a(0.0625F);
        GL11.glPopMatrix();
    }
}
