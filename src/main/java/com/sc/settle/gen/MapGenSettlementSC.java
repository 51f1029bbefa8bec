/*
 * Builds the Tuners' settlements in the Substrate. Each site of SettlementLayoutSC starts in the
 * chunk of its centre; the start gets its plan, a registry record (kept when the registry already
 * holds one at that centre), and its pieces: the ground (the levelled floor, the plaza, the core
 * with its tile claimed for the record, the lamps, the clone capsule and the dock) and a house on
 * every lot, with the showcases of its trade. A site whose land was made before holds nothing, so
 * no settlement is laid half. The starts and pieces are saved under the names registerStructures
 * gives them. The core's tile runs the roster, which spawns the residents into their posts.
 */
package com.sc.settle.gen;

import com.sc.block.BlockShowcase2SC;
import com.sc.block.BlockShowcaseSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.ruin.StructureRuinStartSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;
import com.sc.util.Material;

import cpw.mods.fml.common.FMLLog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/** Places the settlements. */
public class MapGenSettlementSC extends MapGenStructure {

    /**
     * These names are what MapGenStructureIO stores with each saved start and piece and uses to
     * find the class again on load, so renaming one leaves settlements saved earlier without a
     * matching class.
     */
    public static final String START_NAME = "SCSettlement", GROUND_NAME = "SCSetGround",
            HOUSE_NAME = "SCSetHouse";
    /** Height cleared above the floor, depth filled below it. */
    public static final int CLEAR = 30, FILL = 24;

    /**
     * The structure's name is the start's saved name, so the name of the generator and of its
     * starts stay one string.
     */
    @Override
    public String func_143025_a() {
        return START_NAME;
    }

    @Override
    protected boolean func_75047_a(int cx, int cz) {
        // No chunk starts a settlement while the world is unset, generation is switched off or the
        // core block was never registered.
        if (field_75039_c == null || !SettlementSC.generates() || SettlementBlocksSC.core == null) return false;
        // regionOf takes block coordinates, hence cx << 4; the region's site, if any, is then
        // tested for lying in this very chunk, so each settlement has exactly one starting chunk.
        // For example, a centre at x = 1000 gives 1000 >> 4 = 62, and only chunk 62 on x may start
        // it.
        SettlementLayoutSC.Site s = SettlementLayoutSC.site(field_75039_c.func_72905_C(),
                SettlementLayoutSC.regionOf(cx << 4), SettlementLayoutSC.regionOf(cz << 4));
        return s != null && s.x >> 4 == cx && s.z >> 4 == cz;
    }

    @Override
    protected StructureStart func_75049_b(int cx, int cz) {
        // The site is worked out again from the seed rather than carried over from func_75047_a,
        // so both calls must agree on site and regionOf.
        World w = field_75039_c;
        long seed = w.func_72905_C();
        SettlementLayoutSC.Site site = SettlementLayoutSC.site(seed,
                SettlementLayoutSC.regionOf(cx << 4), SettlementLayoutSC.regionOf(cz << 4));
        SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        // An empty Start fails func_75069_d, so nothing is built for it.
        if (site == null || reg == null) return new Start(cx, cz, new ArrayList<StructureComponent>());
        SettlementLayoutSC.Plan p = SettlementLayoutSC.plan(seed, site);
        int dim = w.field_73011_w.field_76574_g;
        // A record already at the plan's core is reused, so a start made again for the same site
        // keeps its id and state instead of adding a second record.
        SettlementRegistrySC.Settlement rec = reg.atCentre(dim, p.coreX, p.coreZ);
        if (rec == null) {
            // Only a new record checks the footprint: if any chunk of it was made already, the
            // settlement is not laid at all rather than cut off at old chunks.
            if (explored(w, p.footprint)) return new Start(cx, cz, new ArrayList<StructureComponent>());
            // The record is stamped with the world's total time as its making time.
            rec = reg.add(record(p, dim, w.func_82737_E()));
            FMLLog.info("[Silicon Age] Si-14 settlements: settlement %d (%s, radius %d) at %d %d, floor %d",
                    rec.id, site.size.key, p.radius, p.coreX, p.coreZ, p.floorY);
        }
        List<StructureComponent> parts = new ArrayList<StructureComponent>();
        // Every piece carries the record's id, which the ground uses to claim the core tile.
        parts.add(new Ground(rec.id, p));
        for (SettlementLayoutSC.Lot lot : p.lots) parts.add(new House(rec.id, p.floorY, lot));
        return new Start(cx, cz, parts);
    }

    /** Whether a chunk of the footprint was made already. */
    private static boolean explored(World w, int[] f) {
        // The four footprint values are passed on in their order; explored is true once any chunk
        // of that area was made.
        return StructureRuinStartSC.explored(w, f[0], f[1], f[2], f[3]);
    }

    /** The registry record of a plan. */
    public static SettlementRegistrySC.Settlement record(SettlementLayoutSC.Plan p, int dim, long now) {
        // Copies the plan into a fresh registry record; the id is left to reg.add.
        SettlementRegistrySC.Settlement s = new SettlementRegistrySC.Settlement();
        s.dim = dim;
        s.x = p.coreX;
        s.y = p.coreY;
        s.z = p.coreZ;
        s.floorY = p.floorY;
        s.size = p.site.size.ordinal();
        s.radius = p.radius;
        s.seed = p.site.seed;
        s.first = p.site.first;
        s.nameElement = p.nameElement;
        s.nameNumber = p.nameNumber;
        s.hasDock = p.dock;
        s.dockX = p.dockX;
        s.dockY = p.dockY;
        s.dockZ = p.dockZ;
        s.version = SettlementRegistrySC.VERSION;
        s.madeAt = now;
        // Names and points are paired by index, up to the shorter list; points are cloned so the
        // record shares no arrays with the plan.
        for (int i = 0; i < p.pointNames.size() && i < p.points.size(); i++)
            s.points.put(p.pointNames.get(i), p.points.get(i).clone());
        // One slot per post, in post order, with the resident's name split into element and number
        // as the registry stores it.
        for (SettlementLayoutSC.Post q : p.posts) {
            SettlementRegistrySC.Slot sl = new SettlementRegistrySC.Slot();
            sl.kind = q.kind.ordinal();
            sl.nameElement = NpcNamesSC.element(q.name);
            sl.nameNumber = NpcNamesSC.number(q.name);
            sl.postX = q.x;
            sl.postY = q.y;
            sl.postZ = q.z;
            sl.homeX = q.homeX;
            sl.homeY = q.homeY;
            sl.homeZ = q.homeZ;
            s.slots.add(sl);
        }
        return s;
    }

    /** The names the settlements are saved under. */
    public static void registerStructures() {
        // These must be registered before any world with settlements is read, or the saved starts
        // and pieces cannot be rebuilt.
        MapGenStructureIO.func_143034_b(Start.class, START_NAME);
        MapGenStructureIO.func_143031_a(Ground.class, GROUND_NAME);
        MapGenStructureIO.func_143031_a(House.class, HOUSE_NAME);
    }

    /** A settlement's start. */
    public static class Start extends StructureStart {
        /**
         * The empty constructor is the one MapGenStructureIO calls when it rebuilds a start from
         * saved data.
         */
        public Start() {
        }

        public Start(int cx, int cz, List<StructureComponent> parts) {
            super(cx, cz);
            field_75075_a.addAll(parts);
            // The start's bounding box is worked out from its pieces, so the pieces must be added
            // first.
            func_75072_c();
        }

        @Override
        public boolean func_75069_d() {
            // A start with no pieces is invalid, which is how sites left empty above are skipped.
            return !field_75075_a.isEmpty();
        }
    }

    /** The ground of a settlement: floor, plaza, core, lamps, clone capsule and dock. */
    public static class Ground extends ComponentSettlementSC {
        private int coreX, coreZ, radius;
        /**
         * An empty array means the settlement has no dock or no clone point; build checks for
         * length 3.
         */
        private int[] dock = new int[0], clone = new int[0];

        public Ground() {
        }

        public Ground(int id, SettlementLayoutSC.Plan p) {
            // The ground spans the whole footprint as one lot with id -1, reaching FILL below the
            // floor and CLEAR above it.
            super(id, p.floorY, new SettlementLayoutSC.Lot(-1, p.footprint[0], p.footprint[1], p.footprint[2],
                    p.footprint[3], 0, 0, 0), -FILL, CLEAR);
            coreX = p.coreX;
            coreZ = p.coreZ;
            radius = p.radius;
            if (p.dock) dock = new int[] {p.dockX, p.dockY, p.dockZ};
            // indexOf gives -1 when the plan has no clone point, leaving clone empty.
            int i = p.pointNames.indexOf(SettlementRegistrySC.P_CLONE);
            if (i >= 0) clone = p.points.get(i).clone();
        }

        @Override
        protected void build(World w, StructureBoundingBox b) {
            // The loops cover only the part of the core's square inside this call's box b, and the
            // circle test below trims the square's corners. With radius 20, dx = 12, dz = 16 gives
            // 400 and is built; dx = 15, dz = 15 gives 450 and is skipped.
            int x0 = Math.max(b.field_78897_a, coreX - radius), x1 = Math.min(b.field_78893_d, coreX + radius);
            int z0 = Math.max(b.field_78896_c, coreZ - radius), z1 = Math.min(b.field_78892_f, coreZ + radius);
            for (int x = x0; x <= x1; x++)
                for (int z = z0; z <= z1; z++) {
                    int dx = x - coreX, dz = z - coreZ, d2 = dx * dx + dz * dz;
                    if (d2 > radius * radius) continue;
                    // Any solid block in the CLEAR blocks above the floor is set to air, but only
                    // inside b.
                    for (int y = floorY + 1; y <= floorY + CLEAR; y++)
                        if (b.func_78890_b(x, y, z) && !w.func_147437_c(x, y, z)) w.func_147468_f(x, y, z);
                    // The fill goes down from just below the floor while it finds air, so it stops
                    // at the first solid block, after FILL blocks, or at y 1.
                    for (int y = floorY - 1; y >= floorY - FILL && y > 0 && w.func_147437_c(x, y, z); y--)
                        put(w, b, x, y, z, rock(), SubstrateBlocksSC.CRYSTALLITE);
                    // The plaza is the disc within six blocks of the core: dx = 4, dz = 4 gives 32
                    // and is plaza, dx = 5, dz = 4 gives 41 and is rock.
                    boolean plaza = d2 <= 36;
                    put(w, b, x, floorY, z, plaza ? SettlementBlocksSC.decor : rock(), plaza ? 0 : SubstrateBlocksSC.CRYSTALLITE);
                }
            // The tile is set up only when the core was placed here and is not yet bound to this
            // settlement, so building a chunk again does not reset a core that already holds this
            // id.
            if (put(w, b, coreX, floorY + 1, coreZ, SettlementBlocksSC.core, 0)) {
                TileEntity te = w.func_147438_o(coreX, floorY + 1, coreZ);
                if (te instanceof TileEntitySettlementCoreSC && ((TileEntitySettlementCoreSC) te).settlementId() != settlementId)
                    ((TileEntitySettlementCoreSC) te).setup(settlementId, radius, floorY);
            }
            int lr = radius - 3;
            // Eight lamps stand three blocks in from the edge at angles of 22.5 + 45k degrees.
            // With radius 20 (lr 17), k = 0 lands at coreX + 16, coreZ + 7.
            for (int k = 0; k < 8; k++) {
                double a = Math.PI / 4 * k + Math.PI / 8;
                int lx = coreX + (int) Math.round(lr * Math.cos(a)), lz = coreZ + (int) Math.round(lr * Math.sin(a));
                put(w, b, lx, floorY + 1, lz, SettlementBlocksSC.decor, 1);
                put(w, b, lx, floorY + 2, lz, Blocks.field_150426_aN, 0);
            }
            // The clone capsule stands one block east of the clone point.
            if (clone.length == 3)
                put(w, b, clone[0] + 1, clone[1], clone[2], SettlementBlocksSC.showcase, BlockShowcaseSC.CLONE_CAPSULE);
            // The dock is a 7 by 7 pad centred on the dock point, its centre block with meta 1.
            if (dock.length == 3)
                for (int a = -3; a <= 3; a++)
                    for (int c = -3; c <= 3; c++)
                        put(w, b, dock[0] + a, dock[1], dock[2] + c, SettlementBlocksSC.dock, a == 0 && c == 0 ? 1 : 0);
        }

        @Override
        protected void func_143012_a(NBTTagCompound tag) {
            super.func_143012_a(tag);
            // Core, dock and clone are saved so a reloaded ground can go on building chunks made
            // later.
            tag.func_74783_a("Core", new int[] {coreX, coreZ, radius});
            tag.func_74783_a("Dock", dock);
            tag.func_74783_a("Clone", clone);
        }

        @Override
        protected void func_143011_b(NBTTagCompound tag) {
            super.func_143011_b(tag);
            int[] c = ints(tag, "Core", 3);
            coreX = c[0];
            coreZ = c[1];
            radius = c[2];
            // func_74759_k gives an empty array for a missing key, so a ground saved without a
            // dock or clone stays without one.
            dock = tag.func_74759_k("Dock");
            clone = tag.func_74759_k("Clone");
        }
    }

    /** A tuner's house on its lot: clad walls with glass windows, a door to the front, a roof, and
     *  the showcases of its trade against the back wall. */
    public static class House extends ComponentSettlementSC {

        /** Claddings by house, in turn. */
        private static final Material[] CLAD = {Material.STEEL, Material.TITANIUM, Material.COPPER,
                Material.NIOBIUM, Material.TANTALUM, Material.HAFNIUM};

        public House() {
        }

        public House(int id, int floorY, SettlementLayoutSC.Lot lot) {
            // A house runs from its floor up to one block above its lot's height.
            super(id, floorY, lot, 0, lot.height + 1);
        }

        @Override
        protected void build(World w, StructureBoundingBox b) {
            int wd = width(), dp = depth(), h = 5;
            // floorMod keeps a negative variant inside the table, and the claddings repeat every
            // six houses.
            net.minecraft.item.ItemStack wall = metal(CLAD[Math.floorMod(variant, CLAD.length)]);
            for (int u = 0; u < wd; u++)
                for (int v = 0; v < dp; v++) {
                    // Edge cells make the walls; inner cells are cleared up to the ceiling.
                    boolean edge = u == 0 || v == 0 || u == wd - 1 || v == dp - 1;
                    set(w, b, u, 0, v, SettlementBlocksSC.decor, 0);
                    for (int dy = 1; dy < h; dy++) {
                        // The doorway is two blocks high in the middle of the front wall, where v
                        // is 0. Windows sit at height 2 on the front and back walls at u = 1 and
                        // wd - 2, and on the side walls at v = 2. With width 7 the door is at u =
                        // 3 and the windows at u = 1 and 5.
                        if (!edge) clear(w, b, u, dy, v);
                        else if (v == 0 && u == wd / 2 && dy <= 2) clear(w, b, u, dy, v);
                        else if (dy == 2 && (u == 1 || u == wd - 2 || v == 2)) set(w, b, u, dy, v, leadGlass(), 0);
                        else set(w, b, u, dy, v, wall);
                    }
                    set(w, b, u, h, v, steel());
                }
            // The variant picks the showcases by NpcKindSC ordinal, with floorMod as for the
            // cladding.
            int[] shows = SHOWCASES[Math.floorMod(variant, SHOWCASES.length)];
            for (int i = 0; i < shows.length; i++) {
                // The first showcase goes one block left of the middle and any other one block
                // right, on the row just inside the back wall.
                int u = wd / 2 + (i == 0 ? -1 : 1), v = dp - 2;
                // Values of 100 or more mean the second showcase block, with the value less 100 as
                // its meta.
                if (shows[i] >= 100) set(w, b, u, 1, v, SettlementBlocksSC.showcase2, shows[i] - 100);
                else showcase(w, b, u, 1, v, shows[i], 0, -1);
            }
            set(w, b, wd / 2, h - 1, dp / 2, coil());
        }

        /** The showcases of each kind's house, by NpcKindSC ordinal (100 + meta: the second block). */
        private static final int[][] SHOWCASES = new int[NpcKindSC.values().length][];
        static {
            // Only the kinds set here get their own pair of showcases.
            int[][] s = SHOWCASES;
            s[NpcKindSC.TECHNOLOGIST.ordinal()] = new int[] {BlockShowcaseSC.CVD, BlockShowcaseSC.STEPPER};
            s[NpcKindSC.METALLURGIST.ordinal()] = new int[] {BlockShowcaseSC.BLAST_FURNACE, BlockShowcaseSC.CRUSHER};
            s[NpcKindSC.GAS_TECH.ordinal()] = new int[] {BlockShowcaseSC.GAS_TANK, BlockShowcaseSC.AIR_SEPARATOR};
            s[NpcKindSC.CARTOGRAPHER.ordinal()] = new int[] {BlockShowcaseSC.FOCUSER, 100 + BlockShowcase2SC.RACK};
            s[NpcKindSC.ELDER.ordinal()] = new int[] {100 + BlockShowcase2SC.RACK, 100 + BlockShowcase2SC.CRATE};
            s[NpcKindSC.POWER_ENGINEER.ordinal()] = new int[] {BlockShowcaseSC.CHARGE_PAD, 100 + BlockShowcase2SC.TRANSFORMER};
            s[NpcKindSC.ARMOURER.ordinal()] = new int[] {BlockShowcaseSC.ARMOUR_STATION, BlockShowcaseSC.SHOWER};
            s[NpcKindSC.SALVAGER.ordinal()] = new int[] {BlockShowcaseSC.CRUSHER, 100 + BlockShowcase2SC.SCRAP_PILE};
            s[NpcKindSC.QUARTERMASTER.ordinal()] = new int[] {100 + BlockShowcase2SC.CRATE, 100 + BlockShowcase2SC.RACK};
            s[NpcKindSC.DISPATCHER.ordinal()] = new int[] {100 + BlockShowcase2SC.DISPATCH_CONSOLE, 100 + BlockShowcase2SC.CRATE};
            // A kind not set above gets a single rack, so no entry is ever null when build reads
            // it.
            for (int i = 0; i < s.length; i++) if (s[i] == null) s[i] = new int[] {100 + BlockShowcase2SC.RACK};
        }
    }
}
