/*
 * A hovering drone particle that circles a fixed centre on a sine path, fades in and out over its
 * 600-tick life, and now and then drops a spark below itself. Its rendering bypasses the shared
 * particle sheet. drawOwn flushes the current batch, draws one quad with the drone's own two-frame
 * texture and then restores the sheet. EntityMothFxSC reuses the same helper. groupX and groupZ
 * let the spawner tell which 8x8 column group a drone already occupies.
 */
package com.sc.settle.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.EntityFX;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;

/** Small drone particle hovering above a showcase (client only). */
@SideOnly(Side.CLIENT)
public class EntityDroneFxSC extends EntityFX {

    public static final ResourceLocation TEXTURE =
        new ResourceLocation("siliconage", "textures/particles/tunerDrone.png");
    private static final ResourceLocation PARTICLES =
        new ResourceLocation("textures/particle/particles.png");
    public static final int LIFE = 600;
    public static final double HOVER_MIN = 3.0, HOVER_MAX = 5.0;

    /**
     * Orbit centre, fixed at spawn; the particle's position swings around it.
     */
    private final double cx, cy, cz;
    /**
     * Random start angle so drones spawned together do not move in step.
     */
    private final double phase;

    public EntityDroneFxSC(World w, double x, double y, double z) {
        super(w, x, y, z, 0.0, 0.0, 0.0);
        cx = x; cy = y; cz = z;
        phase = field_70146_Z.nextDouble() * Math.PI * 2.0;
        field_70547_e = LIFE;
        field_70544_f = 1.4F; // amplify tiny 0.1 quad size
        // No collision, and gravity and starting motion are zero, because the position is set
        // directly every tick.
        field_70145_X = true;
        field_70545_g = 0.0F;
        field_70179_y = 0.0; field_70181_x = 0.0; field_70159_w = 0.0;
    }

    /**
     * The centre was spawned at tile x + 0.5, so flooring recovers the tile coordinate and the
     * shift yields the same group as the spawner's key.
     */
    public int groupX() { return (int) Math.floor(cx) >> 3; }
    public int groupZ() { return (int) Math.floor(cz) >> 3; }

    @Override
    public void func_70071_h_() {
        // Keep the old position so rendering can interpolate between ticks.
        field_70169_q = field_70165_t;
        field_70167_r = field_70163_u;
        field_70166_s = field_70161_v;

        // Age rises before the check, so the drone dies on the tick after its age reaches LIFE.
        if (field_70546_d++ >= field_70547_e) { func_70106_y(); return; }

        // Phase advances 0.03 radians per tick; the unequal multipliers give a loop about 1.2
        // blocks wide horizontally and 0.25 high that does not repeat quickly.
        double t = field_70546_d * 0.03 + phase;
        double x = cx + Math.sin(t) * 1.2;
        double y = cy + Math.sin(t * 1.7) * 0.25;
        double z = cz + Math.cos(t * 0.8) * 1.2;
        func_70107_b(x, y, z);

        // About one tick in sixty emits a slowly falling spark a quarter block below.
        if (field_70146_Z.nextInt(60) == 0) {
            field_70170_p.func_72869_a("fireworksSpark",
                field_70165_t, field_70163_u - 0.25, field_70161_v,
                (field_70146_Z.nextDouble() - 0.5) * 0.05, -0.05,
                (field_70146_Z.nextDouble() - 0.5) * 0.05);
        }

        // Alpha ramps over the first and last 20 ticks: age 10 gives 0.5, and age 590 of 600 also
        // gives 0.5.
        field_82339_as = field_70546_d < 20 ? field_70546_d / 20.0F
            : (field_70546_d > field_70547_e - 20 ? (field_70547_e - field_70546_d) / 20.0F : 1.0F);
    }

    @Override public int func_70537_b() { return 0; }
    /**
     * Fixed packed brightness, returned whatever the world light is.
     */
    @Override public int func_70070_b(float partialTick) { return 15728880; }
    @Override public float func_70013_c(float partialTick) { return 1.0F; }

    @Override
    public void func_70539_a(Tessellator t, float partial,
                             float rx, float rz, float ryz, float rxy, float rxz) {
        // The texture holds two frames side by side; the frame switches every 10 ticks, selecting
        // u 0..0.5 or 0.5..1.
        int frame = (field_70546_d / 10) % 2;
        float u0 = frame * 0.5f, u1 = u0 + 0.5f;
        drawOwn(t, TEXTURE, this, partial, rx, rz, ryz, rxy, rxz, u0, u1, 0f, 1f, 0.1f * field_70544_f, field_82339_as);
    }

    /** Flushes the batch, draws one quad with its own texture, then rebinds the particle sheet. */
    static void drawOwn(Tessellator t, ResourceLocation tex, EntityFX fx,
                        float partial, float rx, float rz, float ryz, float rxy, float rxz,
                        float u0, float u1, float v0, float v1, float size, float alpha) {
        // Drawing the pending batch first keeps other particles on the sheet texture; binding a
        // new texture mid-batch would apply it to them.
        t.func_78381_a();
        Minecraft.func_71410_x().func_110434_K().func_110577_a(tex);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // A low threshold keeps nearly transparent fade frames visible.
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.004F);
        t.func_78382_b();
        t.func_78380_c(fx.func_70070_b(partial));
        // Interpolated position, relative to the shared particle render offset.
        float x = (float) (fx.field_70169_q + (fx.field_70165_t - fx.field_70169_q) * partial - field_70556_an);
        float y = (float) (fx.field_70167_r + (fx.field_70163_u - fx.field_70167_r) * partial - field_70554_ao);
        float z = (float) (fx.field_70166_s + (fx.field_70161_v - fx.field_70166_s) * partial - field_70555_ap);
        t.func_78369_a(1f, 1f, 1f, alpha);
        // Corners are built from the camera axes so the quad faces the viewer.
        t.func_78374_a(x - rx * size - ryz * size, y - rz * size, z - rxy * size - rxz * size, u1, v1);
        t.func_78374_a(x - rx * size + ryz * size, y + rz * size, z - rxy * size + rxz * size, u1, v0);
        t.func_78374_a(x + rx * size + ryz * size, y + rz * size, z + rxy * size + rxz * size, u0, v0);
        t.func_78374_a(x + rx * size - ryz * size, y - rz * size, z + rxy * size - rxz * size, u0, v1);
        t.func_78381_a();
        // Restores the alpha threshold, the sheet texture and an open batch, because the caller
        // keeps adding quads after this returns.
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.1F);
        Minecraft.func_71410_x().func_110434_K().func_110577_a(PARTICLES);
        t.func_78382_b();
    }
}
