/*
 * Turns boss fx packets into client particles, sounds and expanding floor rings. onFx, called off
 * the game thread, only queues packets. The client-tick handler drains that queue into handle,
 * which spawns particles at once and records ring entries, and the same tick ages and expires the
 * rings. The render-last handler then draws every live ring from the shared ring list and tick
 * counter. Rings are created and timed in client ticks and blended with the partial tick only when
 * drawn.
 */
package com.sc.mob.client;

import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.EntityContainmentCoilSC;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/**
 * Client presentation for the boss entities:
 *
 * <ul>
 *   <li><b>fx packets</b> ({@link #onFx}, queued from the network thread, drained on the client
 *       tick): particles, sounds and floor rings per fx kind;</li>
 *   <li><b>expanding floor rings</b> ({@link #register} registers an {@code Events} instance on
 *       both buses): additive tessellated quads drawn after the world.</li>
 * </ul>
 *
 * <p>Particle counts follow the particle setting; rings are dropped on world change and time
 * themselves out.
 */
@SideOnly(Side.CLIENT)
public final class BossClientSC
{
    private BossClientSC() {}

    // ---- FX channel ids (server ↔ client contract) ----
    /** Core reset: gold floor ring, huge explosion and spark burst. x/y/z = origin. */
    public static final int FX_CORE_RESET = 1;
    /** Silence: violet floor ring and a swirl of witch magic. x/y/z = origin. */
    public static final int FX_SILENCE = 2;
    /** A coil goes dark: sparks and smoke. x/y/z = coil. */
    public static final int FX_COIL_DARK = 3;
    /** A coil breaks: explosion, smoke and lava drips. x/y/z = coil. */
    public static final int FX_COIL_BROKEN = 4;
    /** A coil lights: a ring of blue dust and sparks. x/y/z = coil. */
    public static final int FX_COIL_LIT = 5;
    /** Jamming: wide floor ring; nearby players get a glitch burst and fizz. x/y/z = field centre. */
    public static final int FX_JAMMING = 6;

    /**
     * Packed 0xRRGGBB colour, passed with a separate alpha to the tessellator when the ring is
     * drawn.
     */
    public static final int JAMMING_RGB = 0xFF2E6E;
    /** Ring lifetime in client ticks. */
    public static final int JAMMING_TICKS = 18;

    public static final int SILENCE_RGB = 0xA06EFF;
    public static final int RESET_RGB = 0xFFF0C8;

    /**
     * Lifetimes in client ticks; a ring's age fraction is the elapsed ticks divided by this value.
     */
    public static final int SILENCE_TICKS = 14;
    public static final int RESET_TICKS = 22;
    /** Reach of the core-reset sky flash. */
    public static final int FLASH_RANGE = 64;

    /**
     * The ring band runs from the radius minus 0.3 to the radius plus 0.3.
     */
    private static final double BAND = 0.60;               // floor ring line width
    private static final double WALL = 2.2;                // curtain height
    private static final int SEGMENTS = 48;                // ground circle facets
    /**
     * Once this many packets are waiting, onFx discards new ones rather than the oldest.
     */
    private static final int FX_MAX = 64;                 // queue bound
    /**
     * Concurrent because onFx adds from the network thread while clientTick polls on the game
     * side.
     */
    private static final Queue<NBTTagCompound> FX = new ConcurrentLinkedQueue<>();
    /**
     * Entries are read by index (r[3] to r[6] in render and clientTick), so handle must always
     * fill all seven slots in this order.
     */
    private static final List<double[]> RINGS = new ArrayList<>();   // {x, y, z, maxR, spawnTick, life, rgb}
    private static final Random RAND = new Random();

    /**
     * Compared by reference each tick to notice a switch to a different world object.
     */
    private static World lastWorld;
    /**
     * Counts unpaused ticks spent in a world and is never reset, so ring ages are differences of
     * this value.
     */
    private static long tick;

    /** Registers the boss renderers and the tick/render event handler. */
    public static void register()
    {
        RenderingRegistry.registerEntityRenderingHandler(EntityBreakdownWardenSC.class,
                new RenderBreakdownWardenSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityContainmentCoilSC.class,
                new RenderContainmentCoilSC());
        // One handler instance on both the FML bus (client tick) and the Forge bus (render last).
        Events ev = new Events();
        FMLCommonHandler.instance().bus().register(ev);
        MinecraftForge.EVENT_BUS.register(ev);
    }

    /** Netty thread → game queue. */
    public static void onFx(NBTTagCompound data)
    {
        // Null packets are ignored; below the cap, packets are appended in arrival order.
        if (data != null && FX.size() < FX_MAX) FX.add(data);
    }

    /** FX drain on client tick end, floor rings drawn after the world. */
    public static final class Events
    {
        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent e)
        {
            // Only the END phase is used, so the queue drains once per tick rather than twice.
            if (e.phase == TickEvent.Phase.END) clientTick(Minecraft.func_71410_x());
        }

        @SubscribeEvent
        public void onRenderLast(RenderWorldLastEvent e)
        {
            render(Minecraft.func_71410_x(), e.partialTicks);
        }
    }

    // ---- fx reception ----

    private static void clientTick(Minecraft mc)
    {
        // New world (join/respawn): drop whatever the old one left airborne.
        World w = mc.field_71441_e;
        // Runs before the null check, so leaving a world also empties the rings.
        if (w != lastWorld) { lastWorld = w; RINGS.clear(); }
        // With no world or no field_71439_g, queued packets are discarded, because handle
        // dereferences both.
        if (w == null || mc.field_71439_g == null) { FX.clear(); return; }
        // Returning before tick++ leaves ring ages and the queue unchanged while paused; packets
        // wait until play resumes.
        if (mc.func_147113_T()) return;           // paused — rings frozen with the world
        // Incremented before draining, so rings created this tick carry the current value.
        tick++;

        NBTTagCompound d;
        while ((d = FX.poll()) != null) handle(mc, w, d);

        for (Iterator<double[]> it = RINGS.iterator(); it.hasNext(); )
        {
            double[] r = it.next();
            // A ring is removed once elapsed ticks exceed its lifetime: one spawned at tick 100
            // with life 18 lasts through tick 118 and is removed at 119.
            if (tick - r[4] > r[5]) it.remove();
        }
    }

    private static void handle(Minecraft mc, World w, NBTTagCompound d)
    {
        // Kinds with no matching case fall to the default and do nothing.
        int k = d.func_74762_e("k");
        double x = d.func_74769_h("x"), y = d.func_74769_h("y"), z = d.func_74769_h("z");
        switch (k)
        {
            case FX_CORE_RESET:
                // gold floor ring, a huge explosion and an expanding volley of sparks
                RINGS.add(new double[]{x, y - 0.9, z, 30.0, tick, RESET_TICKS, RESET_RGB});
                w.func_72869_a("hugeexplosion", x, y + 1.0, z, 0, 0, 0);
                // Each spark leaves in a random horizontal direction at speed 0.6 to 1.8, starting
                // 1 to 3 blocks above the origin.
                for (int i = 0; i < scaled(mc, 60); i++)
                {
                    double ang = RAND.nextDouble() * Math.PI * 2.0;
                    double s = 0.6 + RAND.nextDouble() * 1.2;
                    w.func_72869_a("fireworksSpark", x, y + 1.0 + RAND.nextDouble() * 2.0, z,
                            Math.cos(ang) * s, RAND.nextDouble() * 0.3, Math.sin(ang) * s);
                }
                // Compares squared distances, so the 64-block reach becomes 4096.
                if (mc.field_71439_g.func_70092_e(x, y, z) <= (double) (FLASH_RANGE * FLASH_RANGE))
                    w.field_73016_r = 2;          // lightning-style sky flash
                break;

            case FX_SILENCE:
                // This ring sits at the origin height and grows to radius 16.
                RINGS.add(new double[]{x, y, z, 16.0, tick, SILENCE_TICKS, SILENCE_RGB});
                for (int i = 0; i < scaled(mc, 40); i++)   // outward swirl of witch magic
                {
                    double a = RAND.nextDouble() * Math.PI * 2.0;
                    // Outward speed runs from 0.8 to 1.4, with a vertical jitter of up to ±0.1.
                    double s = 0.8 + RAND.nextDouble() * 0.6;
                    w.func_72869_a("witchMagic", x, y + 2.1, z,
                            Math.cos(a) * s, (RAND.nextDouble() - 0.5) * 0.2, Math.sin(a) * s);
                }
                break;

            case FX_COIL_DARK:
                // Coil kinds add no ring; they only spawn particles around the coil position.
                burst(mc, w, "fireworksSpark", x, y, z, 16, 0.25);
                burst(mc, w, "smoke", x, y, z, 8, 0.05);
                break;

            case FX_COIL_BROKEN:
                // The explosion is placed 0.6 below the coil position, with the smoke and lava 0.5
                // below.
                w.func_72869_a("largeexplode", x, y - 0.6, z, 0, 0, 0);
                burst(mc, w, "largesmoke", x, y - 0.5, z, 14, 0.08);
                burst(mc, w, "lava", x, y - 0.5, z, 4, 0.0);
                break;

            case FX_COIL_LIT:
                // a ring of blue dust around the coil
                for (int i = 0; i < scaled(mc, 20); i++)
                {
                    double t = (i / (double) scaled(mc, 20)) * Math.PI * 2.0;
                    w.func_72869_a("reddust", x + Math.cos(t) * 0.7, y - 0.8 + RAND.nextDouble() * 1.4,
                            z + Math.sin(t) * 0.7, 0.35, 0.78, 1.0);
                }
                burst(mc, w, "fireworksSpark", x, y, z, 8, 0.15);
                break;

            case FX_JAMMING:
                // wide ring; players within 48 blocks get a burst at their own position and a fizz
                RINGS.add(new double[]{x, y, z, 48.0, tick, JAMMING_TICKS, JAMMING_RGB});
                // 48 squared is 2304, the same reach as the ring's final radius; the burst and
                // sound go to the local player's own position.
                if (mc.field_71439_g.func_70092_e(x, y, z) <= 48.0 * 48.0)
                {
                    burst(mc, w, "witchMagic", mc.field_71439_g.field_70165_t,
                            mc.field_71439_g.field_70163_u + 1.0, mc.field_71439_g.field_70161_v, 20, 0.2);
                    w.func_72980_b(mc.field_71439_g.field_70165_t, mc.field_71439_g.field_70163_u,
                            mc.field_71439_g.field_70161_v, "random.fizz", 1f, 0.5f, false);
                }
                break;

            default:
                break;
        }
    }

    private static void burst(Minecraft mc, World w, String name, double x, double y, double z,
                              int n, double speed)
    {
        // Each particle is jittered up to 0.2 on every axis around the point. Horizontal velocity
        // lies within ±speed and vertical velocity within 0 to speed, so no particle starts moving
        // downward.
        for (int i = 0; i < scaled(mc, n); i++)
            w.func_72869_a(name, x + (RAND.nextDouble() - 0.5) * 0.4, y + (RAND.nextDouble() - 0.5) * 0.4,
                    z + (RAND.nextDouble() - 0.5) * 0.4,
                    (RAND.nextDouble() - 0.5) * 2.0 * speed, RAND.nextDouble() * speed,
                    (RAND.nextDouble() - 0.5) * 2.0 * speed);
    }

    /** Particle setting 0/1/2 (ALL/DECREASED/MINIMAL) → ×1 / ×0.5 / ×0.2. */
    private static int scaled(Minecraft mc, int n)
    {
        int ps = mc.field_71474_y.field_74362_aa;
        // Example for n = 8: setting 0 gives 8, 1 gives 4 and 2 gives 1. Any value other than 0 or
        // 1 takes a fifth, and the max keeps at least one particle.
        return ps == 0 ? n : (ps == 1 ? Math.max(1, n / 2) : Math.max(1, n / 5));
    }

    // ---- ring rendering ----

    private static void render(Minecraft mc, float pt)
    {
        // Skips all GL state changes when there is nothing to draw.
        if (RINGS.isEmpty() || mc.field_71441_e == null) return;

        Entity cam = mc.field_71451_h != null ? mc.field_71451_h : mc.field_71439_g;
        // The camera position is blended between the previous and current tick coordinates by the
        // partial tick, so rings stay fixed relative to the moving view.
        double cx = cam.field_70142_S + (cam.field_70165_t - cam.field_70142_S) * pt;
        double cy = cam.field_70137_T + (cam.field_70163_u - cam.field_70137_T) * pt;
        double cz = cam.field_70136_U + (cam.field_70161_v - cam.field_70136_U) * pt;

        // Full light + additive glow, restored in finally.
        float lastX = OpenGlHelper.lastBrightnessX, lastY = OpenGlHelper.lastBrightnessY;
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glPushMatrix();
        try
        {
            // Shifting by the camera position lets ring vertices be given in world coordinates.
            GL11.glTranslated(-cx, -cy, -cz);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            // Culling is off so bands and curtains show from below and behind. Additive blending
            // with depth writes off keeps overlapping rings from hiding each other.
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDepthMask(false);
            // Full brightness makes rings glow whatever the surrounding light; the old values
            // saved above are restored in finally.
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);

            Tessellator t = Tessellator.field_78398_a;
            // All rings go into a single tessellator batch, drawn at once below.
            t.func_78382_b();
            // Adding the partial tick makes growth and fade smooth between client ticks.
            float now = tick + pt;
            for (double[] r : RINGS)
            {
                float age = (float) ((now - r[4]) / r[5]);
                if (age < 0.0F || age > 1.0F) continue;          // future spawn / expired
                // expand with the square root of age, fade linearly
                double radius = 0.5 + (r[3] - 0.5) * Math.sqrt(age);
                drawRing(t, r[0], r[1], r[2], radius, (int) r[6], 0.8F * (1.0F - age));
            }
            t.func_78381_a();
        }
        finally
        {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lastX, lastY);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    private static void drawRing(Tessellator t, double x, double y, double z,
                                 double radius, int rgb, float alpha)
    {
        // Alpha is clamped to 0..1 and then scaled, so 0.6 becomes 153.
        int a = (int) (Math.max(0f, Math.min(1f, alpha)) * 255f);
        // The inner edge never drops below zero; at the starting radius of 0.5 the band spans 0.2
        // to 0.8.
        double r0 = Math.max(0.0, radius - BAND * 0.5);
        double r1 = radius + BAND * 0.5;
        for (int i = 0; i < SEGMENTS; i++)
        {
            // 48 segments of 7.5 degrees each, the last one ending back at angle 0.
            double a0 = Math.PI * 2.0 * i / SEGMENTS, a1 = Math.PI * 2.0 * (i + 1) / SEGMENTS;
            double c0 = Math.cos(a0), s0 = Math.sin(a0), c1 = Math.cos(a1), s1 = Math.sin(a1);
            // bright floor band
            t.func_78384_a(rgb, a);
            // Four vertices per segment form one quad of the flat band, lifted 0.1 above y so it
            // sits over the floor.
            t.func_78377_a(x + c0 * r0, y + 0.10, z + s0 * r0);
            t.func_78377_a(x + c0 * r1, y + 0.10, z + s0 * r1);
            t.func_78377_a(x + c1 * r1, y + 0.10, z + s1 * r1);
            t.func_78377_a(x + c1 * r0, y + 0.10, z + s1 * r0);
            // vertical curtain rising from the band, fading to nothing at the top
            t.func_78384_a(rgb, a / 2);
            // The bottom edge takes half the band alpha and the top edge alpha 0, so each curtain
            // quad fades out upward over WALL blocks.
            t.func_78377_a(x + c0 * radius, y + 0.10, z + s0 * radius);
            t.func_78377_a(x + c1 * radius, y + 0.10, z + s1 * radius);
            t.func_78384_a(rgb, 0);
            t.func_78377_a(x + c1 * radius, y + WALL, z + s1 * radius);
            t.func_78377_a(x + c0 * radius, y + WALL, z + s0 * radius);
        }
    }
}
