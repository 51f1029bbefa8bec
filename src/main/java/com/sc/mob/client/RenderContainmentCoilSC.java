/*
 * Draws a containment coil: a column in the coil's texture, at full light while it is lit and
 * dimmed when it is dark or broken.
 */
package com.sc.mob.client;

import com.sc.mob.EntityContainmentCoilSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/** The coil's renderer. */
@SideOnly(Side.CLIENT)
public class RenderContainmentCoilSC extends Render {

    /**
     * One texture serves every coil; its state changes only the light and tint, never the skin.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("siliconage", "textures/entity/containmentCoil.png");

    /** One 8x32x8 column. */
    private static final class Column extends ModelBase {
        final ModelRenderer body;

        Column() {
            // The 8x32x8 box unwraps to 2*(8+8) = 32 pixels wide and 8+32 = 40 tall, so a 32x64
            // sheet holds it.
            field_78090_t = 32;
            field_78089_u = 64;
            body = new ModelRenderer(this, 0, 0);
            body.func_78789_a(-4.0F, -32.0F, -4.0F, 8, 32, 8);
        }
    }

    private final Column model = new Column();

    public RenderContainmentCoilSC() {
        field_76989_e = 0.4F;
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return TEXTURE;
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partial) {
        // Any entity that is not a coil, or a coil in any state other than LIT, is drawn dimmed.
        boolean lit = entity instanceof EntityContainmentCoilSC
                && ((EntityContainmentCoilSC) entity).coilState() == EntityContainmentCoilSC.LIT;
        // The lightmap coordinates are saved first so the full light forced below can be undone
        // for whatever renders next.
        float lx = OpenGlHelper.lastBrightnessX, ly = OpenGlHelper.lastBrightnessY;
        GL11.glPushMatrix();
        GL11.glTranslated(x, y + 2.0D, z);
        GL11.glScalef(1.0F, -1.0F, 1.0F);
        func_110776_a(TEXTURE);
        // 240 on both lightmap axes is full light; the dark branch instead tints the column grey
        // with a slight blue cast.
        if (lit) OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);
        else GL11.glColor4f(0.4F, 0.4F, 0.45F, 1.0F);
        model.body.func_78785_a(0.0625F);
        // The tint is reset on both branches so it does not spill onto later draws.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        if (lit) OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lx, ly);
        GL11.glPopMatrix();
    }
}
