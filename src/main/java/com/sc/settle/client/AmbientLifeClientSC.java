/*
 * Spawns and tracks ambient client particles in the substrate dimension. A client tick handler,
 * put on the FML bus by register(), runs every EVERY ticks. It removes dead particles from two
 * tracking lists, then adds drones above nearby showcase tile entities and night moths near the
 * player in the canyon belt. The two static lists and the remembered world are shared state,
 * cleared whenever the client world object changes. register() also installs the gatherer renderer
 * and must run once on the client before any of this happens.
 */
package com.sc.settle.client;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.settle.npc.EntityGathererSC;
import com.sc.tileentity.TileEntityShowcaseSC;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.EntityFX;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

/** Client-side scheduler for the ambient drone and moth particles. */
@SideOnly(Side.CLIENT)
public final class AmbientLifeClientSC {

    /**
     * Drones are capped at DRONES alive at once, one per 8x8 column group, within DRONE_REACH
     * blocks horizontally; the scan runs when the player's tick counter is a multiple of EVERY.
     */
    public static final int EVERY = 20, DRONE_REACH = 48, GROUP = 8, DRONES = 6;
    /**
     * Moths spawn only while the day time lies in [MOTH_FROM, MOTH_TO), within MOTH_REACH blocks
     * of the player, up to MOTHS alive.
     */
    public static final int MOTH_FROM = 13000, MOTH_TO = 23000, MOTH_REACH = 24, MOTHS = 24;
    /**
     * Random columns sampled per pass; a pass adds fewer moths when the sampled columns hold no
     * fitting surface.
     */
    public static final int MOTH_TRIES = 12;

    /**
     * Only particles this class spawned, so the caps count only its own; entries leave through
     * prune once a particle is marked dead.
     */
    private static final List<EntityDroneFxSC> DRONE_LIST = new ArrayList<>();
    private static final List<EntityMothFxSC> MOTH_LIST = new ArrayList<>();
    private static final Random RAND = new Random();
    private static World seenWorld;

    private AmbientLifeClientSC() {}

    public static void register() {
        RenderingRegistry.registerEntityRenderingHandler(EntityGathererSC.class, new RenderGathererSC());
        FMLCommonHandler.instance().bus().register(new Handler());
    }

    /** True during the night part of the day cycle. */
    public static boolean mothTime(long worldTime) {
        // The double modulo keeps negative times in 0..23999: -1000 gives 23000, which fails the
        // upper bound, while 37000 gives 13000 and counts as night.
        long t = ((worldTime % 24000L) + 24000L) % 24000L;
        return t >= MOTH_FROM && t < MOTH_TO;
    }

    /** Spawns ambient particles every EVERY client ticks in the substrate dimension. */
    public static final class Handler {
        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent e) {
            if (e.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.func_71410_x();
            World w = mc.field_71441_e;
            EntityPlayer p = mc.field_71439_g;
            // Checked before the null return so that leaving a world (w becomes null) also clears
            // the lists; stale particles from an old world would otherwise fill the caps.
            if (w != seenWorld) { DRONE_LIST.clear(); MOTH_LIST.clear(); seenWorld = w; }
            if (w == null || p == null || mc.func_147113_T()) return;
            // Timed from the player's own tick counter, so the pass runs once per EVERY ticks of
            // that player's life.
            if (p.field_70173_aa % EVERY != 0 || !SubstrateSC.is(w)) return;
            if (!SubstrateConfigSC.ambientLife() || mc.field_71452_i == null) return;

            // Pruning first frees cap slots before any spawning.
            prune(DRONE_LIST);
            prune(MOTH_LIST);
            drones(mc, w, p);
            moths(mc, w, p);
        }
    }

    private static void prune(List<? extends EntityFX> l) {
        Iterator<? extends EntityFX> it = l.iterator();
        while (it.hasNext()) if (it.next().field_70128_L) it.remove();
    }

    private static void drones(Minecraft mc, World w, EntityPlayer p) {
        if (DRONE_LIST.size() >= DRONES) return;
        Set<Long> taken = new HashSet<>();
        // Rebuild the occupied group keys from live drones, packed the same way as the tile keys
        // below so equal groups compare equal; masking the low half keeps a negative z group from
        // filling the high 32 bits.
        for (EntityDroneFxSC d : DRONE_LIST) taken.add(((long) d.groupX() << 32) ^ (((long) d.groupZ()) & 0xffffffffL));
        @SuppressWarnings("unchecked")
        List<Object> tiles = (List<Object>) (List<?>) w.field_147482_g;
        for (int i = 0; i < tiles.size() && DRONE_LIST.size() < DRONES; i++) {
            Object o = tiles.get(i);
            if (!(o instanceof TileEntityShowcaseSC)) continue;
            TileEntityShowcaseSC t = (TileEntityShowcaseSC) o;
            double dx = t.field_145851_c + 0.5 - p.field_70165_t, dz = t.field_145849_e + 0.5 - p.field_70161_v;
            // Horizontal distance only: a tile 30 east and 40 south gives 2500, above 2304, and is
            // skipped.
            if (dx * dx + dz * dz > DRONE_REACH * DRONE_REACH) continue;
            // One drone per 8x8 column group.
            Long key = ((long) (t.field_145851_c >> 3) << 32) ^ (((long) (t.field_145849_e >> 3)) & 0xffffffffL);
            // Shifting by 3 floors toward negative, so x of -3 lands in group -1 covering -8..-1;
            // add returns false when that group already has a drone.
            if (!taken.add(key)) continue;
            // Hover height between 3 and 5 blocks above the tile.
            double h = 3.0 + RAND.nextDouble() * 2.0;
            EntityDroneFxSC d = new EntityDroneFxSC(w, t.field_145851_c + 0.5, t.field_145848_d + h, t.field_145849_e + 0.5);
            mc.field_71452_i.func_78873_a(d);
            DRONE_LIST.add(d);
        }
    }

    private static void moths(Minecraft mc, World w, EntityPlayer p) {
        int px = MathHelper.func_76128_c(p.field_70165_t);
        int pz = MathHelper.func_76128_c(p.field_70161_v);
        // No new moths by day or outside the canyon belt; moths already alive are kept and still
        // counted.
        if (!mothTime(w.func_72820_D()) || !SubstrateTerrainSC.inCanyonBelt(px, pz)) return;
        for (int i = 0; i < MOTH_TRIES && MOTH_LIST.size() < MOTHS; i++) {
            // Offset of -24..24 inclusive on each axis.
            int x = px + RAND.nextInt(MOTH_REACH * 2 + 1) - MOTH_REACH;
            int z = pz + RAND.nextInt(MOTH_REACH * 2 + 1) - MOTH_REACH;
            int y0 = MathHelper.func_76128_c(p.field_70163_u);
            // Scans downward from 6 above to 8 below the player's feet and stops early at an
            // unloaded block, so the highest fitting surface wins.
            for (int y = y0 + 6; y >= y0 - 8 && w.func_72899_e(x, y, z); y--) {
                Block b = w.func_147439_a(x, y, z);
                // Rock counts only with metadata 5; flora counts with any metadata.
                boolean trace = b == SubstrateBlocksSC.rock && w.func_72805_g(x, y, z) == 5;
                // An air block above is required so the moth starts in open space, 1.2 to 2.2
                // above the block.
                if ((trace || b == SubstrateWildBlocksSC.flora) && w.func_147437_c(x, y + 1, z)) {
                    EntityMothFxSC m = new EntityMothFxSC(w, x + 0.5, y + 1.2 + RAND.nextDouble(), z + 0.5);
                    mc.field_71452_i.func_78873_a(m);
                    MOTH_LIST.add(m);
                    // At most one moth per sampled column.
                    break;
                }
            }
        }
    }
}
