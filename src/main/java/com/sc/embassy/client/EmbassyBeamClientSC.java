/*
 * Receives beam and light positions as NBT payloads and draws them in the overworld after the
 * world has rendered. onBeams may be called from any thread and only queues. At the end of each
 * client tick, onClientTick applies disconnect resets, clears positions on a world change and
 * drains the queue into the beams and lights lists, and it is the only writer of those lists.
 * onRenderLast reads the lists, sets up additive GL state through begin only when something is in
 * range, and fills one tessellator batch through strip, vertex and glow. It then draws that batch
 * and restores the GL state once at the end.
 */
package com.sc.embassy.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/**
 * Client renderer for embassy beams and lights.
 *
 * <p>Positions arrive as NBT payloads, are queued from the network thread and loaded on
 * the client tick. In the overworld each beam is drawn as a vertical additive strip with
 * a wider soft glow, pulsing slowly; at night each light is drawn as a camera-facing glow
 * that flashes white and green. Geometry further than the reach is pulled in toward the
 * camera.</p>
 *
 * <p>Disconnecting or changing worlds clears the retained positions.</p>
 */
@SideOnly(Side.CLIENT)
public final class EmbassyBeamClientSC
{
    /**
     * The single registered instance; the per-world position lists live on it, while the queue and
     * the reset flag are static.
     */
    private static final EmbassyBeamClientSC INSTANCE = new EmbassyBeamClientSC();

    /**
     * Dimension number checked in both the tick and the render pass; positions are loaded and
     * drawn only there.
     */
    private static final int OVERWORLD = 0;

    // Height the beams reach up to.
    private static final int BEAM_TOP = 256;

    /** Core half-width before the distance growth. */
    private static final double HALF_WIDTH = 0.40D;

    /** Extra half-width per block of horizontal distance. */
    private static final double GROW = 0.0024D;

    /** Outer soft glow sits this many times wider than the core. */
    private static final double GLOW_WIDTH = 3.0D;

    /** Glow opacity when the core is at {@link #CORE_ALPHA}; it scales with the core. */
    private static final float GLOW_ALPHA = 0.25F;

    /** Peak opacity of the core strip. */
    private static final float CORE_ALPHA = 0.80F;

    /** Opacity falls by this fraction out to 1024 blocks of horizontal distance. */
    private static final float FAR_DIM = 0.30F;

    /** Lowest point of the brightness pulse. */
    private static final float PULSE_LOW = 0.80F;

    /** Length of the brightness pulse. */
    private static final int PULSE_TICKS = 100;

    /** Vertical segments in the strip, so the opacity can ease along its height. */
    private static final int SEGMENTS = 12;

    /** Core strip colour. */
    private static final float CORE_R = 0.28235295F;
    private static final float CORE_G = 0.9411765F;
    private static final float CORE_B = 0.8627451F;

    /** Outer glow colour. */
    private static final float GLOW_R = 0.12F;
    private static final float GLOW_G = 0.62F;
    private static final float GLOW_B = 0.58F;

    /** Reach as a multiple of the render distance in blocks. */
    private static final double REACH_K = 1.5D;

    /** Smallest reach in blocks. */
    private static final double MIN_REACH = 48.0D;

    /** Fraction of the beam's height above which it fades out to nothing. */
    private static final float FADE_FROM = 0.75F;

    /** Most payloads kept queued; older ones are dropped. */
    private static final int PENDING_MAX = 8;

    /** Height of a light above the base of its block. */
    private static final double LIGHT_DY = 1.05D;

    /** Lights appear once the sun brightness drops below {@link #NIGHT_FROM} and reach full
     *  strength {@link #NIGHT_FADE} below it. */
    private static final float NIGHT_FROM = 0.65F;
    private static final float NIGHT_FADE = 0.25F;

    /** Light size near the camera. */
    private static final double LIGHT_SIZE = 0.8D;

    /** Extra light size per block of horizontal distance. */
    private static final double LIGHT_GROW = 0.005D;

    /** Halo radius as a multiple of the light's size, and its opacity factor. */
    private static final double HALO = 3.0D;
    private static final float HALO_ALPHA = 0.35F;

    /** Opacity of the steady white glow shown between flashes. */
    private static final float STEADY = 0.18F;

    /** Cycle length of a light's white and green flash, and the half-width of one flash. */
    private static final int FLASH_TICKS = 40;
    private static final float FLASH_HALF = FLASH_TICKS * 0.10F;

    /** Flash colours. */
    private static final float WHITE_R = 1.0F;
    private static final float WHITE_G = 0.98F;
    private static final float WHITE_B = 0.90F;
    private static final float GREEN_R = 0.30F;
    private static final float GREEN_G = 1.0F;
    private static final float GREEN_B = 0.50F;

    /** Segments of the camera-facing glow disc. */
    private static final int FAN = 16;
    /**
     * One entry more than FAN, so glow can read index i + 1 on the last segment; entry FAN repeats
     * the full-turn angle and closes the disc.
     */
    private static final double[] FAN_COS = new double[FAN + 1];
    private static final double[] FAN_SIN = new double[FAN + 1];

    static
    {
        for (int i = 0; i <= FAN; i++)
        {
            FAN_COS[i] = Math.cos(2.0D * Math.PI * i / FAN);
            FAN_SIN[i] = Math.sin(2.0D * Math.PI * i / FAN);
        }
    }

    /**
     * Payloads handed over from the network thread, drained on the client tick.
     */
    private static final ConcurrentLinkedQueue<NBTTagCompound> PENDING = new ConcurrentLinkedQueue<NBTTagCompound>();

    /** Raised on disconnect, acted on by the tick. */
    private static volatile boolean resetAsked;

    /** Beam positions as {x, y, z}. */
    private final List<int[]> beams = new ArrayList<int[]>();

    /** Light positions as {x, y, z}. */
    private final List<int[]> lights = new ArrayList<int[]>();

    /** The world the retained positions belong to; they are cleared when it changes. */
    private World seen;

    private EmbassyBeamClientSC()
    {
    }

    /**
     * RenderWorldLastEvent comes on Forge's bus, and the tick and disconnect events come on FML's
     * bus, so the instance must be on both for loading and drawing to happen.
     */
    public static void register()
    {
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        FMLCommonHandler.instance().bus().register(INSTANCE);
    }

    /**
     * Queue a beam payload for the client tick.
     */
    public static void onBeams(final NBTTagCompound data)
    {
        if (data == null)
        {
            return;
        }
        // Oldest payloads are dropped until at most PENDING_MAX remain. Each drained payload
        // replaces both lists outright, so a dropped payload is one that a later payload overrides
        // anyway.
        PENDING.add(data);
        while (PENDING.size() > PENDING_MAX)
        {
            PENDING.poll();
        }
    }

    @SubscribeEvent
    public void onDisconnect(final FMLNetworkEvent.ClientDisconnectionFromServerEvent event)
    {
        // Queued payloads belong to the old connection and go at once; the lists are left for the
        // tick to clear, so only the tick ever writes them.
        PENDING.clear();
        resetAsked = true;
    }

    /**
     * Clears the retained positions on disconnect or world change, and loads queued
     * payloads while in the overworld.
     */
    @SubscribeEvent
    public void onClientTick(final TickEvent.ClientTickEvent event)
    {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }
        if (resetAsked)
        {
            resetAsked = false;
            this.beams.clear();
            this.lights.clear();
        }
        final Minecraft mc = Minecraft.func_71410_x();
        final World valid = mc.field_71441_e;
        // Also catches leaving a world: seen then becomes null and the lists stay empty.
        if (valid != this.seen)
        {
            // Positions from another world no longer apply.
            this.beams.clear();
            this.lights.clear();
            this.seen = valid;
        }
        // Outside the overworld the queue is left intact, and onBeams caps it at PENDING_MAX. It
        // is drained once the overworld is entered, after the world-change clear above.
        if ((valid == null) || (valid.field_73011_w == null) || (valid.field_73011_w.field_76574_g != OVERWORLD))
        {
            return;
        }
        NBTTagCompound msg;
        while ((msg = PENDING.poll()) != null)
        {
            // Tag type 10 selects compound entries. Payloads are drained in arrival order, so the
            // last one drained this tick decides both lists.
            read(msg.func_150295_c("list", 10), this.beams);
            read(msg.func_150295_c("lights", 10), this.lights);
        }
    }

    /** Replaces the list with the positions in the tag list. */
    private static void read(final NBTTagList list, final List<int[]> out)
    {
        // Clearing first means a payload with an empty tag list removes every position of that
        // kind.
        out.clear();
        for (int i = 0; i < list.func_74745_c(); i++)
        {
            final NBTTagCompound tag = list.func_150305_b(i);
            out.add(new int[]{tag.func_74762_e("x"), tag.func_74762_e("y"), tag.func_74762_e("z")});
        }
    }

    /** Draws the beams and, at night, the lights. */
    @SubscribeEvent
    public void onRenderLast(final RenderWorldLastEvent event)
    {
        if (this.beams.isEmpty() && this.lights.isEmpty())
        {
            return;
        }
        final Minecraft mc = Minecraft.func_71410_x();
        final World world = mc.field_71441_e;
        // The seen check skips frames between a world change and the next tick, when the lists may
        // still hold the old world's positions.
        if ((world == null) || (world != this.seen) || (mc.field_71451_h == null))
        {
            return;
        }
        if ((world.field_73011_w == null) || (world.field_73011_w.field_76574_g != OVERWORLD))
        {
            return;
        }

        // Every vertex is emitted relative to this position, so all geometry below is
        // camera-relative.
        final double cx = RenderManager.field_78725_b;
        final double cy = RenderManager.field_78726_c;
        final double cz = RenderManager.field_78723_d;
        // Geometry further than this from the camera is pulled in to it.
        final double reach = Math.max(MIN_REACH, mc.field_71474_y.field_151451_c * 16.0D * REACH_K);
        // Pulse example: t = 25 gives sin(π/2) = 1 and pulse 1.0; t = 75 gives the low point,
        // 0.80.
        final float t = (world.func_82737_E() % PULSE_TICKS) + event.partialTicks;
        final float pulse = PULSE_LOW + (1.0F - PULSE_LOW)
            * (0.5F + 0.5F * MathHelper.func_76126_a(t / PULSE_TICKS * (float) Math.PI * 2.0F));

        // begin runs on the first beam or light actually drawn, so frames with everything out of
        // range touch no GL state. any also gates the draw and glPopAttrib at the end, which must
        // pair with begin's push.
        boolean any = false;
        final Tessellator tes = Tessellator.field_78398_a;
        boolean lightmap = false;
        for (final int[] b : this.beams)
        {
            final double bx = b[0] + 0.5D;
            final double bz = b[2] + 0.5D;
            final double dx = bx - cx;
            final double dz = bz - cz;
            final double flat = Math.sqrt(dx * dx + dz * dz);
            // Skips beams over 1024 blocks away horizontally, and bases at or above BEAM_TOP,
            // where the strip would have no height or run downward.
            if ((flat > 1024.0D) || (b[1] >= BEAM_TOP))
            {
                continue;
            }
            if (!any)
            {
                any = true;
                lightmap = begin(tes);
            }
            // Widen sideways, perpendicular to the horizontal direction to the camera.
            final double px = flat < 0.001D ? 1.0D : -dz / flat;
            final double pz = flat < 0.001D ? 0.0D : dx / flat;
            // Example: at 500 blocks, half = 0.4 + 1.2 = 1.6, and the glow reaches 4.8 to each
            // side.
            final double half = HALF_WIDTH + flat * GROW;
            // Example: at 512 blocks with pulse 1, alpha = 0.8 * (1 - 0.15) = 0.68, and the glow
            // gets 0.68 * 0.25 / 0.8 = 0.2125.
            final float alpha = CORE_ALPHA * pulse * (1.0F - FAR_DIM * (float) (flat / 1024.0D));
            // With the additive blend the two strips simply sum, so drawing the wider glow first
            // does not change the result.
            strip(tes, dx, b[1] - cy, dz, BEAM_TOP - cy,
                px * half * GLOW_WIDTH, pz * half * GLOW_WIDTH, reach, GLOW_R, GLOW_G, GLOW_B,
                alpha * GLOW_ALPHA / CORE_ALPHA);
            strip(tes, dx, b[1] - cy, dz, BEAM_TOP - cy,
                px * half, pz * half, reach, CORE_R, CORE_G, CORE_B, alpha);
        }
        // Lights fade in as the sun dims.
        final float night = this.lights.isEmpty() ? 0.0F
            : MathHelper.func_76131_a((NIGHT_FROM - world.func_72971_b(event.partialTicks)) / NIGHT_FADE,
                0.0F, 1.0F);
        // Example: a sun brightness of 0.5 gives (0.65 - 0.5) / 0.25 = 0.6. At 0.40 or less it
        // clamps to 1, and at 0.65 or more it is 0 and no lights are drawn.
        if (night > 0.0F)
        {
            // Cycle position from 0 up to 40, with partial ticks for smooth motion between ticks.
            final float phase = (world.func_82737_E() % FLASH_TICKS) + event.partialTicks;
            for (final int[] b : this.lights)
            {
                final double dx = b[0] + 0.5D - cx;
                final double dy = b[1] + LIGHT_DY - cy;
                final double dz = b[2] + 0.5D - cz;
                final double flat = Math.sqrt(dx * dx + dz * dz);
                // Only horizontal distance limits lights; unlike beams, there is no height check.
                if (flat > 1024.0D)
                {
                    continue;
                }
                if (!any)
                {
                    any = true;
                    lightmap = begin(tes);
                }
                // Each light gets its own phase offset from its position.
                final float off = phase + (((b[0] * 31 + b[2] * 17) & 0x7FFFFFFF) % FLASH_TICKS);
                // Green flashes half a cycle after white.
                final float white = flash(off);
                // Offset example: x = 10, z = 3 gives 310 + 51 = 361, and 361 % 40 = 1. The mask
                // keeps an overflowed or negative sum non-negative, so the offset stays within 0
                // to 39.
                final float green = flash(off + FLASH_TICKS * 0.5F);
                // Lights dim with distance like beams, but take no pulse.
                final float a = night * (1.0F - FAR_DIM * (float) (flat / 1024.0D));
                // Example: at 200 blocks, size = 0.8 + 1.0 = 1.8.
                final double size = LIGHT_SIZE + flat * LIGHT_GROW;
                // Pull lights beyond the reach in toward the camera, like the beam vertices.
                double dd = Math.sqrt(flat * flat + dy * dy);
                double rx = dx;
                double ry = dy;
                double rz = dz;
                double rs = size;
                // Scaling the size by the same k keeps the light's apparent size. Example: reach
                // 288 and dd 576 give k = 0.5.
                if (dd > reach)
                {
                    final double k = reach / dd;
                    rx *= k;
                    ry *= k;
                    rz *= k;
                    rs *= k;
                }
                // The faint steady white glow, halo then core, is always drawn; the flashes add on
                // top of it.
                glow(tes, rx, ry, rz, rs * HALO, WHITE_R, WHITE_G, WHITE_B, a * STEADY * HALO_ALPHA);
                glow(tes, rx, ry, rz, rs, WHITE_R, WHITE_G, WHITE_B, a * STEADY);
                // Colours that are off this moment add no vertices.
                if (white > 0.0F)
                {
                    glow(tes, rx, ry, rz, rs * HALO, WHITE_R, WHITE_G, WHITE_B, a * white * HALO_ALPHA);
                    glow(tes, rx, ry, rz, rs, WHITE_R, WHITE_G, WHITE_B, a * white);
                }
                if (green > 0.0F)
                {
                    glow(tes, rx, ry, rz, rs * HALO, GREEN_R, GREEN_G, GREEN_B, a * green * HALO_ALPHA);
                    glow(tes, rx, ry, rz, rs, GREEN_R, GREEN_G, GREEN_B, a * green);
                }
            }
        }
        if (!any)
        {
            return;
        }
        // Draws the batch begun in begin, then restores the attributes it pushed.
        tes.func_78381_a();
        GL11.glPopAttrib();
        // Re-enables the lightmap texture on its unit, then makes the default unit active again.
        if (lightmap)
        {
            OpenGlHelper.func_77473_a(OpenGlHelper.field_77476_b);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a);
        }
    }

    /**
     * Pushes attributes that onRenderLast pops and starts the tessellator batch, which strip and
     * glow fill with four-vertex quads. It returns whether the lightmap texture was on, so
     * onRenderLast can turn it back on.
     */
    private static boolean begin(final Tessellator tes)
    {
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_CURRENT_BIT
            | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_FOG_BIT);
        // Switch off the lightmap texture, remembering whether it was on.
        OpenGlHelper.func_77473_a(OpenGlHelper.field_77476_b);
        final boolean lightmap = GL11.glIsEnabled(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_FOG);
        // Strips face any direction around the beam, so both sides must show.
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        // Additive blending: each layer brightens what is behind it by its colour times its alpha,
        // and overlaps sum.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        // Depth testing stays on, so terrain hides beams, but depth writes are off, so beams and
        // lights never hide each other.
        GL11.glDepthMask(false);
        GL11.glShadeModel(GL11.GL_SMOOTH);
        tes.func_78382_b();
        return lightmap;
    }

    /** 1 at the start of each cycle, down to 0 over {@link #FLASH_HALF} ticks either side of it. */
    private static float flash(final float phase)
    {
        // Phase can exceed one cycle and is wrapped here. With FLASH_HALF = 4, x = 2 or x = 38
        // gives d = 2 and 0.5, and x from 4 to 36 gives 0.
        final float x = phase % FLASH_TICKS;
        final float d = Math.min(x, FLASH_TICKS - x);
        return d >= FLASH_HALF ? 0.0F : 1.0F - d / FLASH_HALF;
    }

    /**
     * Draws a camera-facing disc, at full opacity in the centre and fading to nothing at
     * the rim.
     */
    private static void glow(final Tessellator tes, final double x, final double y, final double z,
        final double s, final float r, final float g, final float b, final float a)
    {
        // Camera-facing axes scaled by s; the sideways axis has no vertical part here.
        final double rx = ActiveRenderInfo.field_74588_d * s;
        final double rz = ActiveRenderInfo.field_74586_f * s;
        final double ux = ActiveRenderInfo.field_74587_g * s;
        final double uy = ActiveRenderInfo.field_74589_e * s;
        final double uz = ActiveRenderInfo.field_74596_h * s;
        for (int i = 0; i < FAN; i++)
        {
            // The fourth vertex repeats the centre, so each quad draws as one triangle of the fan.
            // Alpha a at the centre and 0 at the rim shades smoothly across it.
            tes.func_78369_a(r, g, b, a);
            tes.func_78377_a(x, y, z);
            tes.func_78369_a(r, g, b, 0.0F);
            tes.func_78377_a(x + rx * FAN_COS[i] + ux * FAN_SIN[i], y + uy * FAN_SIN[i],
                z + rz * FAN_COS[i] + uz * FAN_SIN[i]);
            tes.func_78377_a(x + rx * FAN_COS[i + 1] + ux * FAN_SIN[i + 1], y + uy * FAN_SIN[i + 1],
                z + rz * FAN_COS[i + 1] + uz * FAN_SIN[i + 1]);
            tes.func_78369_a(r, g, b, a);
            tes.func_78377_a(x, y, z);
        }
    }

    /** Draws a vertical strip from {@code y0} to {@code y1}, offset by {@code (ox, oz)} to
     *  each side, in {@link #SEGMENTS} quads whose opacity follows {@link #fade}. */
    private static void strip(final Tessellator tes, final double x, final double y0, final double z,
        final double y1, final double ox, final double oz, final double reach, final float r, final float g,
        final float b, final float centre)
    {
        // Example: with y0 = -60 and y1 = 190, each of the 12 segments spans about 20.8 blocks.
        for (int k = 0; k < SEGMENTS; k++)
        {
            final float f0 = (float) k / SEGMENTS;
            final float f1 = (float) (k + 1) / SEGMENTS;
            final double ya = y0 + (y1 - y0) * f0;
            final double yb = y0 + (y1 - y0) * f1;
            final float a0 = centre * fade(f0);
            final float a1 = centre * fade(f1);
            // Corners run around the quad: lower left, lower right, upper right, upper left.
            vertex(tes, x - ox, ya, z - oz, reach, r, g, b, a0);
            vertex(tes, x + ox, ya, z + oz, reach, r, g, b, a0);
            vertex(tes, x + ox, yb, z + oz, reach, r, g, b, a1);
            vertex(tes, x - ox, yb, z - oz, reach, r, g, b, a1);
        }
    }

    /** Opacity factor at fraction {@code f} of the beam's height: a slight linear drop, then
     *  a fade to nothing above {@link #FADE_FROM}. */
    private static float fade(final float f)
    {
        // Example: f = 0.5 gives 0.825 and f = 0.75 gives 0.7375. f = 0.875 gives 0.7375 * 0.125 /
        // 0.25 ≈ 0.369, reaching 0 at the top.
        final float body = 1.0F - 0.35F * Math.min(f, FADE_FROM);
        return f <= FADE_FROM ? body : body * (1.0F - f) / (1.0F - FADE_FROM);
    }

    /** Emits a vertex, pulled in along its direction from the camera to {@code reach} when it
     *  lies further away. */
    private static void vertex(final Tessellator tes, double x, double y, double z, final double reach,
        final float r, final float g, final float b, final float a)
    {
        // Example: d = 400 with reach 288 gives k = 0.72. Scaling all three coordinates keeps the
        // direction from the camera, so the point stays where it appears on screen.
        final double d = Math.sqrt(x * x + y * y + z * z);
        if (d > reach)
        {
            final double k = reach / d;
            x *= k;
            y *= k;
            z *= k;
        }
        tes.func_78369_a(r, g, b, a);
        tes.func_78377_a(x, y, z);
    }
}
