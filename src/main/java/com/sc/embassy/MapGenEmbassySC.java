/*
 * Places embassies by chunk: a cheap candidate filter, then a full site check, then a start
 * holding a ground piece and the embassy pieces under a registry id. When a start is made, a new
 * site gets a fresh plan and registry record. A site that already has a record is replanned from
 * that record, and when its ground is unexplored the record is renewed for the rebuild. Explored
 * ground or a nearby player field zone with no record yields an empty start. Outside generation,
 * builtIn, startAt and covers read the saved starts, which ensureLoaded puts into the start map
 * once per world before any lookup.
 */
package com.sc.embassy;

import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.FMLLog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureData;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * Sites the embassies by the region rule, asks each candidate chunk whether it holds an
 * embassy site, and builds the start of each embassy with its registry record.
 */
public class MapGenEmbassySC extends MapGenStructure {
    public MapGenEmbassySC() {
        // Holds the same value as RANGE below.
        field_75040_a = 26;
    }

    public String func_143025_a() {
        // The same key is used by registerStructures and by ensureLoaded's per-world storage
        // lookup, so all three must stay equal.
        return "SCOwEmbassy";
    }

    @Override
    protected boolean func_75047_a(int cx, int cz) {
        // With no world yet, or embassies switched off, no chunk qualifies.
        if (field_75039_c == null || !SettlementSC.embassiesGenerate()) return false;
        // cheap gate first: a chunk that is no candidate and no guaranteed site
        if (!mayHold(field_75039_c, cx, cz)) return false;
        // the expensive site check
        return EmbassySiteSC.siteAtChunk(field_75039_c, cx, cz) != null;
    }

    /** cheap chunk filter: one of this world's region candidates, or the guaranteed site. */
    private boolean mayHold(World w, int cx, int cz) {
        if (!EmbassySiteSC.worldFits(w)) return false;
        long seed = w.func_72905_C();
        int grid = EmbassySiteSC.grid();
        // cx << 4 turns a chunk into its first block x; EmbassySiteSC.region maps that block onto
        // a region of the current grid.
        int rx = EmbassySiteSC.region(cx << 4, grid);
        int rz = EmbassySiteSC.region(cz << 4, grid);
        // the 16 candidate chunks, cached for the last region, seed and grid
        if (seed != candSeed || grid != candGrid || rx != candRx || rz != candRz) {
            // Candidates come back in block coordinates; >> 4 turns them into chunks. Unused slots
            // are padded with Integer.MIN_VALUE so they match no ordinary chunk, and candidates
            // past 16 are ignored.
            int[][] c = EmbassySiteSC.candidates(seed, rx, rz, grid);
            for (int i = 0; i < 16; i++) {
                candChunks[2 * i] = i < c.length ? c[i][0] >> 4 : Integer.MIN_VALUE;
                candChunks[2 * i + 1] = i < c.length ? c[i][1] >> 4 : Integer.MIN_VALUE;
            }
            // The cache holds one region only, so chunks from alternating regions recompute it
            // each time.
            candSeed = seed; candGrid = grid; candRx = rx; candRz = rz;
        }
        for (int i = 0; i < 16; i++)
            if (candChunks[2 * i] == cx && candChunks[2 * i + 1] == cz) return true;
        // the guaranteed site's own chunk
        EmbassySiteSC.Site g = EmbassySiteSC.guaranteed(w);
        // The guaranteed site may lie outside the region's candidates, so its chunk is let through
        // as well.
        return g != null && g.chunkX() == cx && g.chunkZ() == cz;
    }

    /**
     * candRx and candRz start at Integer.MIN_VALUE so that the first call misses the cache even
     * with a zero seed and grid.
     */
    private long candSeed; private int candGrid, candRx = Integer.MIN_VALUE,
        candRz = Integer.MIN_VALUE;
    private final int[] candChunks = new int[32];
    /**
     * The world whose saved starts were last loaded; compared by identity in ensureLoaded.
     */
    private World loadedFor;

    @Override
    protected StructureStart func_75049_b(int cx, int cz) {
        EmbassySiteSC.Site site = field_75039_c == null ? null
            : EmbassySiteSC.siteAtChunk(field_75039_c, cx, cz);
        SettlementRegistrySC reg = site == null ? null : SettlementRegistrySC.get(field_75039_c);
        // An empty start is still returned so the chunk gets a start entry even when nothing is
        // built.
        if (reg == null || !(field_75039_c instanceof WorldServer)) {
            // no site or no registry: an empty start
            return new StructureEmbassyStartSC(cx, cz);
        }
        WorldServer w = (WorldServer) field_75039_c;
        long seed = w.func_72905_C();
        long now = w.func_82737_E();
        // Registry records are looked up in dimension 0 by the site's centre.
        SettlementRegistrySC.Settlement rec = reg.atCentre(0, site.x, site.z);
        // ground that was explored before and holds no embassy record gets no embassy
        boolean explored = EmbassySiteSC.explored(w, site);
        // Explored ground is checked before the zone test; both refuse only when no record exists,
        // so a known embassy is never refused here.
        if (rec == null && explored) {
            FMLLog.info("[Silicon Age] Tuners' Embassies: no embassy at %d %d - its ground was"
                + " explored before (old land)", site.x, site.z);
            return new StructureEmbassyStartSC(cx, cz);
        }
        if (rec == null && EmbassySiteSC.zoneNear(w, site)) {
            // a player's field zone reaches this land
            FMLLog.info("[Silicon Age] Tuners' Embassies: no embassy at %d %d - a player's"
                + " field zone reaches its land", site.x, site.z);
            return new StructureEmbassyStartSC(cx, cz);
        }
        EmbassyLayoutSC.Plan p;
        if (rec == null) {
            // a new embassy: decide its airfield, plan it and add its record
            int[] air = EmbassyAirfieldSC.decideFor(w, site);
            p = EmbassyLayoutSC.plan(seed, site, site.floorY, air);
            // Must run before add, or the new record could take an id that a loaded start already
            // uses.
            reg.reserveIds(maxStartId()); // ids already used by loaded starts stay used
            rec = reg.add(EmbassyLayoutSC.record(p, 0, now));
            FMLLog.info("[Silicon Age] Tuners' Embassies: embassy %d at %d %d (dome %d, floor %d"
                    + "%s) - its start is made%s",
                rec.id, p.coreX, p.coreZ, p.radius, p.floorY, site.guaranteed ? ", the guaranteed one" : "",
                air == null ? "" : ", airfield " + EmbassyAirfieldSC.KIND_KEYS[
                    Math.max(0, Math.min(3, air[0]))] + " (side " + air[1] + ")");
            EmbassyBeamSC.recordMade(w, rec);
            if (p.field != null) EmbassyAirfieldSC.changed(w); // a new field: the airfields change
        } else {
            // A known embassy is planned with the airfield decision kept on its record, so it is
            // not decided afresh.
            p = EmbassyLayoutSC.plan(seed, site, site.floorY, EmbassyAirfieldSC.decisionOf(rec));
            // the kept record no longer matches the fresh plan: plan from the record instead
            if (rec.floorY != p.floorY || rec.radius != p.radius || rec.seed != site.seed)
                p = EmbassyLayoutSC.planOf(rec, seed);
            // a known embassy on unexplored ground is built again: its record is renewed
            if (!explored) {
                // Renewing changes layout fields, so the record is reindexed before the registry
                // call that follows.
                renew(rec, p, now);
                reg.reindex(rec);
                reg.func_76185_a();
                FMLLog.info("[Silicon Age] Tuners' Embassies: embassy %d at %d %d is built again"
                    + " on new ground - its roster starts afresh", rec.id, p.coreX, p.coreZ);
                if (p.field != null) EmbassyAirfieldSC.changed(w); // a new field: the airfields change
            }
        }
        List<StructureComponent> parts = new ArrayList<StructureComponent>();
        // The ground piece goes first, ahead of the embassy pieces.
        parts.add(new ComponentEmbGroundSC(rec.id, p));
        parts.addAll(EmbassyPiecesSC.pieces(rec.id, p));
        StructureEmbassyStartSC start = new StructureEmbassyStartSC(cx, cz, rec.id, parts);
        return start;
    }

    private int maxStartId() {
        // Scans every start in the map; 0 when no embassy start is loaded.
        int max = 0;
        for (Object o : field_75053_d.values())
            if (o instanceof StructureEmbassyStartSC) max = Math.max(max,
                ((StructureEmbassyStartSC) o).settlementId());
        return max;
    }

    /**
     * Renews a kept record for a rebuild: its id stays, its layout fields, slots and the
     * "CloneDay" and "G" extra data are taken from the new plan or cleared.
     */
    private static void renew(SettlementRegistrySC.Settlement rec, EmbassyLayoutSC.Plan p, long now) {
        // The plan record is built in rec's own dimension and read only for its fields; rec keeps
        // its id and dimension.
        SettlementRegistrySC.Settlement plan = EmbassyLayoutSC.record(p, rec.dim, now);
        rec.y = plan.y;
        rec.floorY = plan.floorY;
        rec.radius = plan.radius;
        rec.version = plan.version;
        rec.madeAt = now;
        EmbassyLayoutSC.fill(rec, p);
        // Slots are replaced wholesale, so slots from the old build do not carry over.
        rec.slots.clear();
        rec.slots.addAll(plan.slots);
        NBTTagCompound c = rec.extra.func_74775_l("C");
        c.func_82580_o("CloneDay");
        // The edited "C" compound is written back under the same key.
        rec.extra.func_74782_a("C", c);
        rec.extra.func_82580_o("G");
    }

    /** the embassy starts already made whose bounds touch the box. */
    public List<StructureEmbassyStartSC> builtIn(World w, int minX, int minZ, int maxX, int maxZ) {
        // Loads saved starts first so that starts from earlier sessions are included.
        ensureLoaded(w);
        List<StructureEmbassyStartSC> out = new ArrayList<StructureEmbassyStartSC>();
        for (Object o : field_75053_d.values())
            if (o instanceof StructureEmbassyStartSC && ((StructureEmbassyStartSC) o).func_75069_d()
                    && ((StructureEmbassyStartSC) o).func_75071_a().func_78885_a(minX, minZ, maxX, maxZ))
                out.add((StructureEmbassyStartSC) o);
        return out;
    }

    /** Loads the saved starts of this world into the start map, once per world. */
    @SuppressWarnings("unchecked")
    public void ensureLoaded(World w) {
        // Returns at once for a null world, a world with field_72995_K set, or the world already
        // loaded, so repeat calls cost nothing.
        if (w == null || w.field_72995_K || loadedFor == w) return;
        loadedFor = w;
        // Lets the lookups run before generation has set a world.
        if (field_75039_c == null) field_75039_c = w;
        MapGenStructureData d = (MapGenStructureData) w.perWorldStorage
            .func_75742_a(MapGenStructureData.class, func_143025_a());
        if (d == null) return;
        net.minecraft.nbt.NBTTagCompound all = d.func_143041_a();
        for (Object k : all.func_150296_c()) {
            net.minecraft.nbt.NBTBase b = all.func_74781_a((String) k);
            // Only compound entries (NBT type 10) can hold a start; anything else is skipped.
            if (b == null || b.func_74732_a() != 10) continue;
            net.minecraft.nbt.NBTTagCompound t = (net.minecraft.nbt.NBTTagCompound) b;
            if (!t.func_74764_b("ChunkX") || !t.func_74764_b("ChunkZ")) continue;
            Long key = net.minecraft.world.ChunkCoordIntPair.func_77272_a(
                t.func_74762_e("ChunkX"), t.func_74762_e("ChunkZ"));
            // Starts already in the map are kept, so a live start is not replaced by its saved
            // copy.
            if (field_75053_d.containsKey(key)) continue;
            StructureStart s = net.minecraft.world.gen.structure.MapGenStructureIO
                .func_143035_a(t, w);
            if (s != null) field_75053_d.put(key, s);
        }
    }

    /** the embassy start at this chunk, or null. */
    public StructureEmbassyStartSC startAt(World w, int cx, int cz) {
        ensureLoaded(w);
        Object st = field_75053_d.get(net.minecraft.world.ChunkCoordIntPair.func_77272_a(cx, cz));
        return st instanceof StructureEmbassyStartSC ? (StructureEmbassyStartSC) st : null;
    }

    /** Does a piece of a made start reach the box of the given margin around x, z? */
    public boolean covers(World w, int x, int z, int margin) {
        ensureLoaded(w);
        // reach is always 380 plus margin; the square test adds 16 more, so with margin 10 a start
        // whose chunk centre lies over 406 blocks away on either axis is skipped.
        int reach = Math.max(135, 380) + margin;
        for (Object o : field_75053_d.values()) {
            // Any StructureStart in the map is checked here, not only embassy starts, as long as
            // func_75069_d holds.
            if (!(o instanceof StructureStart) || !((StructureStart) o).func_75069_d()) continue;
            StructureStart st = (StructureStart) o;
            // cheap square reject before the bounds are read
            int cx = (st.func_143019_e() << 4) + 8, cz = (st.func_143018_f() << 4) + 8;
            if (Math.abs(cx - x) > reach + 16 || Math.abs(cz - z) > reach + 16) continue;
            // the start's whole bounds first, then its pieces
            if (st.func_75071_a().func_78885_a(x - margin, z - margin, x + margin, z + margin)
                && piecesMeet(st, x, z, margin)) return true;
        }
        return false;
    }

    /** Does a piece of the start reach the box? */
    private static boolean piecesMeet(StructureStart st, int x, int z, int margin) {
        for (Object c : st.func_75073_b()) {
            if (!(c instanceof net.minecraft.world.gen.structure.StructureComponent)) continue;
            // A piece counts when its own box meets the square of side 2 × margin around x, z.
            if (((net.minecraft.world.gen.structure.StructureComponent) c).func_74874_b()
                    .func_78885_a(x - margin, z - margin, x + margin, z + margin))
                return true;
        }
        return false;
    }

    /** Registers the start and component types for saving. */
    public static void registerStructures() {
        // The names here are the keys that saved data is read back by, so changing them breaks
        // loading of starts already saved.
        MapGenStructureIO.func_143034_b(StructureEmbassyStartSC.class, "SCOwEmbassy");
        MapGenStructureIO.func_143031_a(ComponentEmbassySC.class, "SCOwEmbPart");
        MapGenStructureIO.func_143031_a(ComponentEmbGroundSC.class, "SCOwEmbGround");
        EmbassyPiecesSC.register();
    }

    /**
     * The same value the constructor puts in field_75040_a.
     */
    public static final int RANGE = 26;
}
