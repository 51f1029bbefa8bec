/*
 * Draws the mobs that are one box, a repair drone and a mimic: a cube of their size in their own
 * skin, textures/entity/<skin>.png; a mimic's skin is that of its disguise (the chest or the heap
 * of scrap).
 */
package com.sc.mob.client;

import com.sc.mob.EntityMimicSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/** The box mobs' renderer. */
@SideOnly(Side.CLIENT)
public class RenderBoxMobSC extends Render {

    /** One cube, size pixels a side, standing on the ground. */
    private static final class Box extends ModelBase {
        final ModelRenderer body;

        Box(int size) {
            body = new ModelRenderer(this, 0, 0);
            body.func_78789_a(-size / 2.0F, -size, -size / 2.0F, size, size, size);
        }
    }

    private final Box model;
    /** The skins: a mimic's disguise picks one, any other mob has the first. */
    private final ResourceLocation[] skins;

    public RenderBoxMobSC(int size, String... skins) {
        model = new Box(size);
        field_76989_e = size / 32.0F;
        this.skins = new ResourceLocation[skins.length];
        for (int i = 0; i < skins.length; i++)
            this.skins[i] = new ResourceLocation("siliconage", "textures/entity/" + skins[i] + ".png");
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        int look = entity instanceof EntityMimicSC ? ((EntityMimicSC) entity).disguise() : 0;
        return skins[look >= 0 && look < skins.length ? look : 0];
    }

    @Override
    public void func_76986_a(Entity entity, double x, double y, double z, float yaw, float partial) {
        GL11.glPushMatrix();
        GL11.glTranslated(x, y, z);
        GL11.glRotatef(180.0F - yaw, 0.0F, 1.0F, 0.0F);
        GL11.glScalef(1.0F, -1.0F, 1.0F);
        func_110776_a(func_110775_a(entity));
        model.body.func_78785_a(0.0625F);
        GL11.glPopMatrix();
    }
}
