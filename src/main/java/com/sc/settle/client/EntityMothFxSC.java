/*
 * A moth particle that wanders with damped random motion. Every SEEK_EVERY ticks it samples nearby
 * blocks for block light of at least LIGHT_MIN and steers toward the nearest hit. Unlike the drone
 * it collides with blocks, takes its brightness from the world, and has a random lifetime and
 * size. It renders through EntityDroneFxSC.drawOwn with its own two-frame texture.
 */
package com.sc.settle.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.particle.EntityFX;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;

/** Client nocturnal moth that drifts toward nearby block light. */
@SideOnly(Side.CLIENT)
public class EntityMothFxSC extends EntityFX {

    public static final ResourceLocation TEXTURE =
        new ResourceLocation("siliconage", "textures/particles/moth.png");
    public static final int LIFE_MIN = 300, LIFE_MAX = 600;
    public static final int LIGHT_MIN = 8, SEEK = 6, SEEK_EVERY = 40;

    /**
     * Current light target at a block's centre, valid only while target is true.
     */
    private double tx, ty, tz;
    private boolean target;

    public EntityMothFxSC(World w, double x, double y, double z) {
        super(w, x, y, z, 0.0, 0.0, 0.0);
        // Lifetime of 300..600 ticks inclusive.
        field_70547_e = LIFE_MIN + field_70146_Z.nextInt(LIFE_MAX - LIFE_MIN + 1);
        field_70544_f = 0.8F + field_70146_Z.nextFloat() * 0.4F;
        // Collision stays on, so the move call in the update stops the moth at block faces.
        field_70145_X = false;
        field_70545_g = 0.0F;
        field_70159_w = (field_70146_Z.nextDouble() - 0.5) * 0.05;
        field_70181_x = 0.0;
        field_70179_y = (field_70146_Z.nextDouble() - 0.5) * 0.05;
    }

    @Override
    public void func_70071_h_() {
        field_70169_q = field_70165_t;
        field_70167_r = field_70163_u;
        field_70166_s = field_70161_v;

        if (field_70546_d++ >= field_70547_e) { func_70106_y(); return; }

        // Age is already incremented, so seeking runs at ages 1, 41, 81 and so on.
        if (field_70546_d % SEEK_EVERY == 1) seek();

        if (target) {
            double dx = tx - field_70165_t, dy = ty - field_70163_u, dz = tz - field_70161_v;
            // A floor of 0.3 on the distance avoids dividing by a tiny value once the moth is
            // almost on its target.
            double d = Math.max(0.3, Math.sqrt(dx * dx + dy * dy + dz * dz));
            // A pull of 0.01 per tick toward the target, plus jitter larger than when wandering,
            // so it flutters as it approaches.
            field_70159_w += dx / d * 0.01 + (field_70146_Z.nextDouble() - 0.5) * 0.03;
            field_70181_x += dy / d * 0.01 + (field_70146_Z.nextDouble() - 0.5) * 0.03;
            field_70179_y += dz / d * 0.01 + (field_70146_Z.nextDouble() - 0.5) * 0.03;
        } else {
            field_70159_w += (field_70146_Z.nextDouble() - 0.5) * 0.02;
            field_70181_x += (field_70146_Z.nextDouble() - 0.5) * 0.015;
            field_70179_y += (field_70146_Z.nextDouble() - 0.5) * 0.02;
        }
        // Damping by 0.9 bounds speed: a steady push of 0.01 per tick settles near 0.09.
        field_70159_w *= 0.9; field_70181_x *= 0.9; field_70179_y *= 0.9;
        func_70091_d(field_70159_w, field_70181_x, field_70179_y);

        // Same 20-tick fade in and out as the drone.
        field_82339_as = field_70546_d < 20 ? field_70546_d / 20.0F
            : (field_70546_d > field_70547_e - 20 ? (field_70547_e - field_70546_d) / 20.0F : 1.0F);
    }

    private void seek() {
        int x0 = MathHelper.func_76128_c(field_70165_t);
        int y0 = MathHelper.func_76128_c(field_70163_u);
        int z0 = MathHelper.func_76128_c(field_70161_v);
        // The target is cleared first, so a pass that finds no lit block returns the moth to
        // wandering.
        double best = Double.MAX_VALUE; target = false;
        for (int i = 0; i < 24; i++) {
            int x = x0 + field_70146_Z.nextInt(SEEK * 2 + 1) - SEEK;
            // Vertical offset of -3..3, half the horizontal range of -6..6.
            int y = y0 + field_70146_Z.nextInt(SEEK + 1) - SEEK / 2;
            int z = z0 + field_70146_Z.nextInt(SEEK * 2 + 1) - SEEK;
            // Unloaded blocks are skipped rather than read.
            if (!field_70170_p.func_72899_e(x, y, z)) continue;
            if (field_70170_p.func_72972_b(EnumSkyBlock.Block, x, y, z) < LIGHT_MIN) continue;
            double d = (x - field_70165_t) * (x - field_70165_t)
                + (y - field_70163_u) * (y - field_70163_u)
                + (z - field_70161_v) * (z - field_70161_v);
            // Keeps the nearest of the 24 samples; the aim point sits 0.8 above the block's base.
            if (d < best) { best = d; tx = x + 0.5; ty = y + 0.8; tz = z + 0.5; target = true; }
        }
    }

    @Override public int func_70537_b() { return 0; }

    @Override
    public void func_70539_a(Tessellator t, float partial,
                             float rx, float rz, float ryz, float rxy, float rxz) {
        // The frame flips every 3 ticks, faster than the drone's.
        int frame = (field_70546_d / 3) % 2;
        float u0 = frame * 0.5f, u1 = u0 + 0.5f;
        EntityDroneFxSC.drawOwn(t, TEXTURE, this, partial, rx, rz, ryz, rxy, rxz, u0, u1, 0f, 1f, 0.1f * field_70544_f, field_82339_as);
    }
}
