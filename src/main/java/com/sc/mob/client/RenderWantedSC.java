/*
 * Draws a wanted mob with the trooper renderer, then adds two floating text rows above it. The
 * lower row holds its elite mods; the upper one holds the name and alias chosen from its look
 * value. Each row is drawn like a vanilla name tag, once faintly with depth testing off and once
 * solidly with it on. The text therefore shows through walls but is crisp when nothing blocks it.
 */
package com.sc.mob.client;

import com.sc.manual.Lang;
import com.sc.mob.EliteModSC;
import com.sc.mob.EntityWantedSC;
import com.sc.mob.WantedRulesSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.EntityLiving;

import org.lwjgl.opengl.GL11;

/**
 * Renders a wanted mob as a trooper (inherited from {@link RenderTrooperSC}) and adds two
 * billboarded rows above it: its elite mods, and above those its full name and alias.
 */
@SideOnly(Side.CLIENT)
public class RenderWantedSC extends RenderTrooperSC
{
    /** One text row above the mob, world units. */
    private static final float ROW = 0.27F;

    @Override
    public void func_76986_a(EntityLiving entity, double x, double y, double z, float yaw, float partial)
    {
        // The mob is drawn first so the text rows land on top of it.
        super.func_76986_a(entity, x, y, z, yaw, partial);
        if (entity instanceof EntityWantedSC) names((EntityWantedSC) entity, x, y, z);
    }

    private void names(EntityWantedSC e, double x, double y, double z)
    {
        RenderManager rm = RenderManager.field_78727_a;
        // No text is drawn when any check fails; the null test on field_78734_h also guards the
        // distance check below.
        if (e.func_82150_aj() || !Minecraft.func_71382_s() || rm.field_78734_h == null) return;
        // Squared distance compared with 1024.
        if (e.func_70068_e(rm.field_78734_h) > 32.0D * 32.0D) return; // name-tag reach
        FontRenderer fr = func_76983_a();
        if (fr == null) return;

        int look = e.look();
        String name = "\u00A7c" + Lang.tr("sc.wanted.fullName",
                Lang.tr("sc.wanted.name." + WantedRulesSC.nameOf(look)),
                Lang.tr("sc.wanted.alias." + WantedRulesSC.aliasOf(look)));
        EliteModSC m1 = e.eliteMod();
        // m1 comes from the entity and m2 from the look value through WantedRulesSC; either may be
        // null and is then left out.
        EliteModSC m2 = EliteModSC.of(WantedRulesSC.mod2Of(look));
        String mods = "\u00A76" + (m1 == null ? "" : Lang.tr(m1.langKey()))
                + (m2 == null ? "" : (m1 == null ? "" : " + ") + Lang.tr(m2.langKey()));
        // Start above the head, one row higher still when func_94056_bM() holds.
        float base = e.field_70131_O + 0.5F + ROW * (e.func_94056_bM() ? 2 : 1);
        if (m1 != null || m2 != null) line(fr, rm, mods, x, y + base, z); // elite mods
        line(fr, rm, name, x, y + base + ROW, z);        // name on top
    }

    /** One billboarded row, drawn the way vanilla draws name tags. */
    private static void line(FontRenderer fr, RenderManager rm, String text, double x, double y, double z)
    {
        float scale = 0.02666667F; // vanilla name-tag world scale
        GL11.glPushMatrix();
        GL11.glTranslatef((float) x, (float) y, (float) z);
        GL11.glNormal3f(0.0F, 1.0F, 0.0F);
        GL11.glRotatef(-rm.field_78735_i, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(rm.field_78732_j, 1.0F, 0.0F, 0.0F);
        // The negative x and y scale flips the font's downward y axis and mirrors the text, so it
        // reads correctly facing the camera.
        GL11.glScalef(-scale, -scale, scale);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDepthMask(false);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        // 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, plain alpha blending for the
        // backdrop and the text.
        OpenGlHelper.func_148821_a(770, 771, 1, 0);
        // Half the text width, used to centre the row on x.
        int half = fr.func_78256_a(text) / 2;
        Tessellator t = Tessellator.field_78398_a; // untextured translucent backdrop
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        t.func_78382_b();
        // Black at 25% opacity; the box is one unit wider than the text on each side and spans y
        // -1 to 8.
        t.func_78369_a(0.0F, 0.0F, 0.0F, 0.25F);
        t.func_78377_a(-half - 1, -1.0D, 0.0D);
        t.func_78377_a(-half - 1, 8.0D, 0.0D);
        t.func_78377_a(half + 1, 8.0D, 0.0D);
        t.func_78377_a(half + 1, -1.0D, 0.0D);
        t.func_78381_a();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        fr.func_78276_b(text, -half, 0, 0x20FFFFFF); // faded through walls…
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        fr.func_78276_b(text, -half, 0, -1);          // …solid when the line of sight is clear
        // Restores the state this method changed, so later rendering starts from the usual
        // settings.
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glPopMatrix();
    }
}
