/*
 * Keeps the world-saved registry of settlements, with their resident slots and local opinion
 * records, plus one record per player, and answers position queries about settlements. Every
 * settlement lives in byId and is also listed under each 512-block tile that its reach() bounds
 * cover, in regions. The add, restore, reindex and load paths all go through index, so the two
 * maps stay in step, and remove sweeps every tile list. Lookups hash the query column to one tile
 * (candidates) or to a square of tiles (near), then run the settlement's own geometry test, so a
 * settlement missing from the tile map is invisible to them. Mutators mark the data dirty so the
 * world save calls the write method, which emits settlements, players and extras as NBT that the
 * read method parses back with defaults and range clamps.
 */
package com.sc.settle;

import com.sc.embassy.EmbassyAirfieldSC;
import com.sc.settle.npc.NpcNamesSC;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * Settlement registry saved with the world. Holds every settlement, spawn slot, local-opinion record and
 * per-player reputation / contract / penance record.
 *
 * <p>Missing fields on load take defaults, and each record carries an {@code extra} compound that is saved
 * and loaded as is.
 *
 * <p>Settlements are indexed in coarse tiles of {@code 1 << REGION_SHIFT} blocks so lookups near a position
 * test only nearby candidates instead of scanning the whole registry.
 */
public class SettlementRegistrySC extends WorldSavedData {

    /** Saved-data name. */
    public static final String NAME = "SiliconAgeSettlements";

    /** Settlement lookup tiles are this many blocks wide (1 << 9 = 512). */
    public static final int REGION_SHIFT = 9;

    // ---- spawn slot life-cycle ----

    /** Slot never filled, or reset. */
    public static final int NEVER = 0;
    /** A resident NPC is bound to the slot. */
    public static final int ALIVE = 1;
    /** The resident died. */
    public static final int DEAD = 2;

    /** Save version written for new settlements. */
    public static final int VERSION = 2;

    /** Named point keys. */
    public static final String P_PLAZA = "plaza";
    /**
     * These keys index Settlement.points, and read keeps only three-int entries, so each named
     * point is stored as {x, y, z}.
     */
    public static final String P_SQUARE = "square";
    public static final String P_CLONE = "clone";
    public static final String P_PAD = "pad";
    public static final String P_GATE = "gate";
    public static final String P_TOWER = "tower";

    /** id -> settlement. Insertion-ordered so save output is stable. */
    private final Map<Integer, Settlement> byId = new LinkedHashMap<Integer, Settlement>();

    /** tile key -> settlements whose indexed bounds overlap it. */
    private final Map<Long, List<Settlement>> regions = new HashMap<Long, List<Settlement>>();

    /** player uuid -> record. */
    private final Map<UUID, PlayerRec> players = new HashMap<UUID, PlayerRec>();

    /**
     * Next id that add hands out. It starts at 1, and load raises it past every id it reads, so 0
     * never names a stored settlement.
     */
    private int nextId = 1;

    /**
     * Saved and loaded as is; write stores a null value as an empty string, so it never reads back
     * as null.
     */
    public String anchorBy = "";
    public boolean anchorPaid = false;

    /** Extra data saved and loaded as is. */
    public NBTTagCompound extra = new NBTTagCompound();

    /** Construct with the name the save system expects. */
    public SettlementRegistrySC(String name) {
        super(name);
    }

    // ---- access ----

    /**
     * The registry held by this world's map storage, created on first use. Null on the client or without
     * a world.
     */
    public static SettlementRegistrySC get(World world) {
        // Callers must null-check the result: a client world, or a world without map storage, gets
        // no registry.
        if (world == null || world.field_72995_K || world.field_72988_C == null) {
            return null;
        }
        // Returns the instance already held by map storage under NAME when there is one, so every
        // call in the same world shares one registry.
        SettlementRegistrySC r = (SettlementRegistrySC) world.field_72988_C.func_75742_a(SettlementRegistrySC.class, NAME);
        if (r == null) {
            r = new SettlementRegistrySC(NAME);
            // Registering the new registry with storage is what gets it written with the world; an
            // unregistered instance would be discarded along with its changes.
            world.field_72988_C.func_75745_a(NAME, r);
        }
        return r;
    }

    /** Registry of the server's first loaded world, for code that has no World in hand. */
    public static SettlementRegistrySC get() {
        // Takes the running server and the first entry of its worlds array, returns null when
        // there is no server or the array is empty, and otherwise delegates to get(World) for the
        // same storage-backed instance.
        net.minecraft.server.MinecraftServer srv = net.minecraft.server.MinecraftServer.func_71276_C();
        if (srv == null || srv.field_71305_c == null || srv.field_71305_c.length == 0 || srv.field_71305_c[0] == null) {
            return null;
        }
        return get(srv.field_71305_c[0]);
    }

    // ---- settlement index ----

    /**
     * Add a settlement and index its boundary. Assigns the next id and marks the registry dirty so the
     * world save picks the change up.
     */
    public Settlement add(Settlement s) {
        // Any id already set on s is overwritten. add never reuses ids, even after remove, because
        // nextId only grows.
        s.id = nextId++;
        byId.put(s.id, s);
        // Indexing uses reach() as it is at this moment, so later changes to radius, dock or
        // airfield need reindex before the position lookups see them.
        index(s);
        func_76185_a();
        return s;
    }

    /** Move the id counter past the given id when it is already in use. */
    public void reserveIds(int used) {
        // Example: with nextId 5, used 9 moves nextId to 10, while used 3 leaves it at 5 and does
        // not mark the data dirty.
        if (used >= nextId) {
            nextId = used + 1;
            func_76185_a();
        }
    }

    /** Re-add a settlement keeping its own id. */
    public Settlement restore(Settlement s) {
        // Unlike add, the id already on s is kept. byId.put replaces any settlement stored under
        // the same id, and index adds s to the tiles of its current reach.
        byId.put(s.id, s);
        index(s);
        // Stops add from handing out this id again. Example: restoring id 7 while nextId is 4
        // moves nextId to 8.
        nextId = Math.max(nextId, s.id + 1);
        func_76185_a();
        return s;
    }

    /**
     * Remove a relay settlement. Returns the removed settlement, or null when the id is unknown or the
     * settlement is not a relay.
     */
    public Settlement remove(int id) {
        Settlement s = byId.get(id);
        // Only settlements whose size equals the RELAY ordinal can be removed. Any other size
        // returns null and leaves both maps untouched.
        if (s == null || s.size != SettlementSizeSC.RELAY.ordinal()) {
            return null;
        }
        byId.remove(id);
        // Every tile list is scanned, not just the tiles of the current reach, so the settlement
        // is dropped even from tiles of an older footprint. Lists left empty are removed so
        // regions keeps no dead keys.
        Iterator<List<Settlement>> it = regions.values().iterator();
        while (it.hasNext()) {
            List<Settlement> l = it.next();
            l.remove(s);
            if (l.isEmpty()) {
                it.remove();
            }
        }
        func_76185_a();
        return s;
    }

    /** Re-index a settlement after its footprint changed. */
    public void reindex(Settlement s) {
        // Removes s from every tile because its old footprint is not recorded. Lists that end up
        // empty stay in the map and simply yield no candidates.
        for (List<Settlement> l : regions.values()) {
            l.remove(s);
        }
        index(s);
        func_76185_a();
    }

    /**
     * Walks every tile from reach()'s minimum to maximum corner on both axes.
     */
    private void index(Settlement s) {
        int[] r = s.reach();
        // The arithmetic shift floors negative values: x -1 gives tile -1, 511 gives tile 0 and
        // 512 gives tile 1. So a settlement at x 0 with radius 30 (reach -55 to 55) lands in tiles
        // -1 and 0 on that axis.
        for (int rx = r[0] >> REGION_SHIFT; rx <= (r[2] >> REGION_SHIFT); rx++) {
            for (int rz = r[1] >> REGION_SHIFT; rz <= (r[3] >> REGION_SHIFT); rz++) {
                Long k = Long.valueOf(key(s.dim, rx, rz));
                List<Settlement> l = regions.get(k);
                if (l == null) {
                    l = new ArrayList<Settlement>(2);
                    regions.put(k, l);
                }
                // The contains check keeps s listed once per tile when index runs again for a
                // settlement already indexed, such as when the same object is restored.
                if (!l.contains(s)) {
                    l.add(s);
                }
            }
        }
    }

    static Long key(int dim, int rx, int rz) {
        // Packs the dimension into bits 48-63 and each tile coordinate into 24 bits. The fields
        // never overlap, so the XOR acts as an OR. Negative tiles keep their low 24
        // two's-complement bits, and coordinates are only distinct within 2^24 tiles, dimensions
        // within 2^16.
        return Long.valueOf(((dim & 0xFFFFL) << 48) ^ ((rx & 0xFFFFFFL) << 24) ^ (rz & 0xFFFFFFL));
    }

    public Settlement byId(int id) {
        return byId.get(id);
    }

    public Collection<Settlement> all() {
        // A read-only view backed by byId, so it reflects later adds and removes and iterates in
        // insertion order.
        return Collections.unmodifiableCollection(byId.values());
    }

    public int count() {
        return byId.size();
    }

    /** The settlement whose centre sits at this exact column, or null. */
    public Settlement atCentre(int dim, int x, int z) {
        // Only the query column's tile is searched. reach() always spans the centre, so while the
        // index is current the centre's tile lists the settlement.
        for (Settlement s : candidates(dim, x, z)) {
            if (s.x == x && s.z == z) {
                return s;
            }
        }
        return null;
    }

    /**
     * Candidate settlements whose indexed tiles overlap the given column - one hash lookup, so the
     * protection checks stay local instead of scanning all settlements.
     */
    public List<Settlement> candidates(int dim, int x, int z) {
        // Returns the live tile list, not a copy. Callers must not modify it, or add or reindex
        // settlements while iterating it. A tile with no entry yields the shared empty list.
        List<Settlement> l = regions.get(key(dim, x >> REGION_SHIFT, z >> REGION_SHIFT));
        return l == null ? Collections.<Settlement>emptyList() : l;
    }

    /** The settlement whose protected area contains this point, or null. */
    public Settlement protecting(int dim, double x, double y, double z) {
        // Math.floor before the cast maps -0.5 to -1 rather than 0, so the tile matches the block
        // the point is in.
        for (Settlement s : candidates(dim, (int) Math.floor(x), (int) Math.floor(z))) {
            // The first match in tile-list order wins when protected areas overlap.
            if (s.contains(x, y, z)) {
                return s;
            }
        }
        return null;
    }

    /** The settlement whose belt covers this column, or null. */
    public Settlement inBelt(int dim, double x, double z) {
        for (Settlement s : candidates(dim, (int) Math.floor(x), (int) Math.floor(z))) {
            // reach() extends one block past radius + 24 and spans the airfield zone box, so every
            // belt column lies in a tile this settlement is indexed in. There is no height test.
            if (s.inBelt(x, z)) {
                return s;
            }
        }
        return null;
    }

    /** The settlement whose radius plus {@code margin} reaches this column, or null. */
    public Settlement within(int dim, double x, double z, int margin) {
        // Searches tiles within margin of the column rather than just its own tile, because radius
        // + margin can pass the indexed reach when margin exceeds 25. Example: radius 40, margin
        // 10 matches columns within 50 blocks of the centre block's centre. A negative margin
        // searches one tile but still shrinks the radius test.
        for (Settlement s : near(dim, (int) Math.floor(x), (int) Math.floor(z), Math.max(0, margin))) {
            double r = s.radius + margin;
            if (s.distSq(x, z) <= r * r) {
                return s;
            }
        }
        return null;
    }

    /** A settlement whose dock zone contains this point, or null. */
    public Settlement dockZoneAt(int dim, double x, double y, double z) {
        for (Settlement s : candidates(dim, (int) Math.floor(x), (int) Math.floor(z))) {
            // reach() covers the dock zone plus one block, so the query column's own tile is
            // enough here.
            if (s.inDockZone(x, y, z)) {
                return s;
            }
        }
        return null;
    }

    /** A settlement with a dock within {@code radius} of this column, or null. */
    public Settlement dockNear(int dim, int x, int z, int radius) {
        // The squared radius is in long, so radii past 46340 don't overflow int.
        long r2 = (long) radius * radius;
        // Searching within radius reaches the dock's own tile, which reach() covers whenever
        // hasDock is set.
        for (Settlement s : near(dim, x, z, radius)) {
            if (!s.hasDock) {
                continue;
            }
            // Distance is taken between integer block coordinates without the +0.5 used by
            // inDockZone. Example: dock (10, 10) and column (13, 14) give 9 + 16 = 25, inside
            // radius 5.
            long dx = s.dockX - x;
            long dz = s.dockZ - z;
            if (dx * dx + dz * dz <= r2) {
                return s;
            }
        }
        return null;
    }

    /** All settlements indexed in the tiles a square of {@code reach} blocks around a column touches. */
    public List<Settlement> near(int dim, int x, int z, int reach) {
        // out.contains keeps each settlement once, although it may be listed in several tiles. The
        // check is a linear scan of out.
        List<Settlement> out = new ArrayList<Settlement>();
        // Tile range uses the same flooring shift as index. Example: x 600 with reach 100 spans x
        // 500 to 700, tiles 0 and 1.
        for (int rx = (x - reach) >> REGION_SHIFT; rx <= ((x + reach) >> REGION_SHIFT); rx++) {
            for (int rz = (z - reach) >> REGION_SHIFT; rz <= ((z + reach) >> REGION_SHIFT); rz++) {
                List<Settlement> l = regions.get(key(dim, rx, rz));
                if (l == null) {
                    continue;
                }
                for (Settlement s : l) {
                    if (!out.contains(s)) {
                        out.add(s);
                    }
                }
            }
        }
        return out;
    }

    /** The settlement whose protected box or airfield touches the given box, or null. */
    public Settlement overlapping(int dim, net.minecraft.util.AxisAlignedBB box) {
        // Search from the box centre out to its half-size plus the largest city radius.
        int reach = (int) Math.ceil(Math.max(box.field_72336_d - box.field_72340_a,
                box.field_72334_f - box.field_72339_c) / 2.0) + 1;
        // Example: a box from x 0 to 10 and z 0 to 4 gives reach ceil(10 / 2) + 1 = 6 and centre
        // column (5, 2).
        int cx = (int) Math.floor((box.field_72340_a + box.field_72336_d) / 2.0);
        int cz = (int) Math.floor((box.field_72339_c + box.field_72334_f) / 2.0);
        for (Settlement s : near(dim, cx, cz, reach + SettlementSizeSC.CITY.radiusMax)) {
            // protectedBox is the square around the radius, so a box near a corner of that square
            // counts as overlapping even outside the circle that contains() tests. An airfield
            // counts only when one of its zone cells is hit.
            if (s.protectedBox().func_72326_a(box) || s.airfieldMeets(box)) {
                return s;
            }
        }
        return null;
    }

    /** The settlement flagged as first on a dimension, or null. */
    public Settlement first(int dim) {
        // Scans all settlements rather than the tile index since there is no position to hash.
        // Returns the first flagged one in insertion order.
        for (Settlement s : byId.values()) {
            if (s.dim == dim && s.first) {
                return s;
            }
        }
        return null;
    }

    public List<Settlement> nearestDocks(int dim, final double x, final double z, int n, int skipId) {
        // Same search with relay settlements included.
        return nearestDocks(dim, x, z, n, skipId, true);
    }

    /**
     * Up to {@code n} settlements with a dock on this dimension, nearest first, skipping {@code skipId} and,
     * when {@code relays} is false, relay settlements.
     */
    public List<Settlement> nearestDocks(int dim, final double x, final double z, int n, int skipId, boolean relays) {
        List<Settlement> l = new ArrayList<Settlement>();
        for (Settlement s : byId.values()) {
            // A linear scan of every settlement rather than the tile index, because the nearest
            // docks may be anywhere in the dimension.
            if (s.dim != dim || !s.hasDock || s.id == skipId) {
                continue;
            }
            if (!relays && SettlementSC.isRelay(s)) {
                continue;
            }
            l.add(s);
        }
        Collections.sort(l, new Comparator<Settlement>() {
            @Override
            public int compare(Settlement a, Settlement b) {
                // Ordered by distance from each settlement's centre, not from its dock position.
                return Double.compare(a.distSq(x, z), b.distSq(x, z));
            }
        });
        // n must not be negative, because subList would throw. When trimming, the first n are
        // copied into a new list. Otherwise the working list itself is returned.
        return l.size() > n ? new ArrayList<Settlement>(l.subList(0, n)) : l;
    }

    /** Every embassy settlement. */
    public List<Settlement> embassies() {
        // A linear scan; the result is a new list in insertion order.
        List<Settlement> out = new ArrayList<Settlement>();
        for (Settlement s : byId.values()) {
            if (SettlementSC.isEmbassy(s)) {
                out.add(s);
            }
        }
        return out;
    }

    // ---- slots and locals ----

    /** Record a slot death: state -> DEAD with a timestamp, resident UUID cleared. */
    public void slotDied(int id, int slot, long now) {
        // An unknown settlement id or out-of-range slot number is ignored silently. Name, post,
        // home and seenAt are kept, so the last sighting survives the death.
        Slot sl = slot(id, slot);
        if (sl != null) {
            sl.state = DEAD;
            sl.diedAt = now;
            sl.uuidLeast = 0L;
            sl.uuidMost = 0L;
            func_76185_a();
        }
    }

    /** Drop a slot back to NEVER while keeping its name code. */
    public void slotNever(int id, int slot) {
        // Also clears diedAt, unlike slotDied, so a NEVER slot carries no death time. Kind, name,
        // post, home and seenAt stay as they were.
        Slot sl = slot(id, slot);
        if (sl != null) {
            sl.state = NEVER;
            sl.uuidLeast = 0L;
            sl.uuidMost = 0L;
            sl.diedAt = 0L;
            func_76185_a();
        }
    }

    /** Bind a slot to a live resident. */
    public void slotAlive(int id, int slot, UUID uuid, long now) {
        // uuid must not be null, since its bit halves are read directly. diedAt keeps whatever
        // value it held.
        Slot sl = slot(id, slot);
        if (sl != null) {
            sl.state = ALIVE;
            sl.uuidMost = uuid.getMostSignificantBits();
            sl.uuidLeast = uuid.getLeastSignificantBits();
            sl.seenAt = now;
            func_76185_a();
        }
    }

    public Slot slot(int id, int slot) {
        Settlement s = byId(id);
        // Negative or past-end slot numbers and unknown ids give null, which the slot mutators
        // treat as a no-op.
        return (s == null || slot < 0 || slot >= s.slots.size()) ? null : s.slots.get(slot);
    }

    /** A player's record, created on first contact. */
    public PlayerRec player(UUID id) {
        // Creating a record marks the data dirty even though it holds only defaults, so each new
        // UUID adds an entry to every later save.
        PlayerRec p = players.get(id);
        if (p == null) {
            p = new PlayerRec();
            players.put(id, p);
            func_76185_a();
        }
        return p;
    }

    /** Existing record only - for read paths that must not grow the saved data. */
    public PlayerRec playerIfAny(UUID id) {
        return id == null ? null : players.get(id);
    }

    public Map<UUID, PlayerRec> players() {
        // Read-only map, but the records inside stay mutable. Changing their fields does not mark
        // the registry dirty by itself, so callers that edit them need the dirty mark too.
        return Collections.unmodifiableMap(players);
    }

    // ---- saved form ----

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Clears everything first, so loading into an instance that already holds data does not
        // merge with it.
        byId.clear();
        regions.clear();
        players.clear();
        // A missing NextId reads as 0 and becomes 1. The settlement loop below then raises it past
        // the highest id read.
        nextId = Math.max(1, nbt.func_74762_e("NextId"));
        anchorBy = nbt.func_74779_i("AnchorBy");
        anchorPaid = nbt.func_74767_n("AnchorPaid");
        // A missing compound reads back as a new empty one, so extra is not left null after a
        // load.
        extra = nbt.func_74775_l("Extra");
        // Tag type 10 selects a list of compounds. A missing list reads as empty.
        NBTTagList ss = nbt.func_150295_c("Settlements", 10);
        for (int i = 0; i < ss.func_74745_c(); i++) {
            Settlement s = Settlement.read(ss.func_150305_b(i));
            // Records with an id of 0 or below are dropped, which also discards entries saved
            // without an Id.
            if (s.id > 0) {
                byId.put(s.id, s);
                index(s);
                nextId = Math.max(nextId, s.id + 1);
            }
        }
        NBTTagList ps = nbt.func_150295_c("Players", 10);
        for (int i = 0; i < ps.func_74745_c(); i++) {
            NBTTagCompound t = ps.func_150305_b(i);
            // Entries whose Id is missing or not a valid UUID string are skipped.
            UUID id = uuid(t.func_74779_i("Id"));
            if (id != null) {
                players.put(id, PlayerRec.read(t));
            }
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        // Settlements are written in byId insertion order. Players come from a HashMap, so their
        // order can differ between saves.
        nbt.func_74768_a("NextId", nextId);
        nbt.func_74778_a("AnchorBy", anchorBy == null ? "" : anchorBy);
        nbt.func_74757_a("AnchorPaid", anchorPaid);
        nbt.func_74782_a("Extra", extra);
        NBTTagList ss = new NBTTagList();
        for (Settlement s : byId.values()) {
            ss.func_74742_a(s.write());
        }
        nbt.func_74782_a("Settlements", ss);
        NBTTagList ps = new NBTTagList();
        for (Map.Entry<UUID, PlayerRec> e : players.entrySet()) {
            NBTTagCompound t = e.getValue().write();
            t.func_74778_a("Id", e.getKey().toString());
            ps.func_74742_a(t);
        }
        nbt.func_74782_a("Players", ps);
    }

    public static UUID uuid(String s) {
        // Null, empty or malformed strings all return null instead of throwing, so one bad entry
        // skips only that record.
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- records ----

    /** A settlement with its belt, dock, points and slots. */
    public static final class Settlement {
        /**
         * Assigned by add or kept by restore. A value of 0 or below is not kept by load.
         */
        public int id;
        public int dim;

        /** Centre block. */
        public int x, y, z;
        /** Floor level; protection starts 6 blocks below it. */
        public int floorY;

        /**
         * Ordinal of SettlementSizeSC stored as an int. sizeKind converts it back, and remove
         * compares it with RELAY's ordinal.
         */
        public int size;
        /**
         * Measured from the centre block's centre. read clamps it to at least 1. Every spatial
         * test and reach() derive from it, so changing it needs reindex.
         */
        public int radius;
        public long seed;

        /** Element + number of the settlement's name. */
        public int nameElement;
        public int nameNumber;

        /** Flagged as the first settlement on its dimension. */
        public boolean first;

        /**
         * read sets this only when a three-int Dock array is present. write omits the dock
         * entirely when it is false.
         */
        public boolean hasDock;
        public int dockX, dockY, dockZ;

        /** Dock zone radius around the dock. */
        public int dockZone = 5;

        /**
         * Read as stored, so a record saved without Version loads as 0 rather than VERSION.
         */
        public int version = VERSION;
        public long madeAt;

        /** Named points such as plaza/square/clone/pad/gate/tower. */
        public final Map<String, int[]> points = new LinkedHashMap<String, int[]>();

        /** Resident slots, index = slot number. */
        public final List<Slot> slots = new ArrayList<Slot>();

        /** Local opinion records keyed by player. */
        public final Map<UUID, LocalRec> locals = new HashMap<UUID, LocalRec>();

        public NBTTagCompound extra = new NBTTagCompound();

        public SettlementSizeSC sizeKind() {
            return SettlementSizeSC.of(size);
        }

        /** Horizontal squared distance from the centre of the centre block. */
        public double distSq(double px, double pz) {
            // Example: centre block (10, 20) and point (13.5, 24.5) give dx 3 and dz 4, so distSq
            // is 25.
            double dx = px - (x + 0.5);
            double dz = pz - (z + 0.5);
            return dx * dx + dz * dz;
        }

        /** Within the radius of the centre column and no lower than 6 below the floor. */
        public boolean contains(double px, double py, double pz) {
            // There is no upper bound on y. Example: floorY 64 with radius 30 protects a circle of
            // 30 from y 58 upward.
            return py >= floorY - 6 && distSq(px, pz) <= (double) radius * radius;
        }

        /** Within radius + 24 of the centre, or on the airfield. */
        public boolean inBelt(double px, double pz) {
            double r = radius + 24;
            return distSq(px, pz) <= r * r || inAirfield(px, pz);
        }

        /** Inside this settlement's airfield, when it has one. */
        public boolean inAirfield(double px, double pz) {
            // Only embassies have airfields. The zone test works on the floored block column.
            EmbassyAirfieldSC.Field f = SettlementSC.isEmbassy(this) ? EmbassyAirfieldSC.fieldOf(this) : null;
            return f != null && f.inZone((int) Math.floor(px), (int) Math.floor(pz));
        }

        /** Inside the dock zone: within dockZone of the dock and from 3 below to 16 above it. */
        public boolean inDockZone(double px, double py, double pz) {
            // The band is dockY - 3 to dockY + 16 inclusive; a dock at y 62 covers 59 to 78.
            // Horizontal distance is measured from the dock block's centre.
            if (!hasDock || py < dockY - 3 || py > dockY + 16) {
                return false;
            }
            double dx = px - (dockX + 0.5);
            double dz = pz - (dockZ + 0.5);
            return dx * dx + dz * dz <= (double) dockZone * dockZone;
        }

        /** The protected box around the settlement, up to height 256. */
        public net.minecraft.util.AxisAlignedBB protectedBox() {
            // A square of side 2 * radius around the centre column, starting at the same floor - 6
            // level as contains().
            return net.minecraft.util.AxisAlignedBB.func_72330_a(
                    x + 0.5 - radius, floorY - 6, z + 0.5 - radius,
                    x + 0.5 + radius, 256.0, z + 0.5 + radius);
        }

        /** The airfield zone's box, when the embassy has one. */
        public net.minecraft.util.AxisAlignedBB airfieldBox() {
            int[] f = SettlementSC.isEmbassy(this) ? EmbassyAirfieldSC.zoneBox(this) : null;
            // zoneBox gives inclusive block bounds {minX, minZ, maxX, maxZ}. Adding 1.0 to the
            // maxima moves them to the far block faces, and the vertical span matches
            // protectedBox.
            return f == null ? null : net.minecraft.util.AxisAlignedBB.func_72330_a(
                    f[0], floorY - 6, f[1], f[2] + 1.0, 256.0, f[3] + 1.0);
        }

        /** Whether a box touches one of the airfield's zone cells rather than just its whole zone box. */
        public boolean airfieldMeets(net.minecraft.util.AxisAlignedBB box) {
            EmbassyAirfieldSC.Field f = SettlementSC.isEmbassy(this) ? EmbassyAirfieldSC.fieldOf(this) : null;
            if (f == null) {
                return false;
            }
            // One cheap whole-box test before checking the cells.
            net.minecraft.util.AxisAlignedBB all = airfieldBox();
            if (all == null || !all.func_72326_a(box)) {
                return false;
            }
            // Each zone entry is mapped to world block bounds by f.world in the same {minX, minZ,
            // maxX, maxZ} order and given the protected vertical span. The first cell that
            // intersects returns true.
            for (int[] q : f.zone) {
                int[] w = f.world(q);
                net.minecraft.util.AxisAlignedBB cell = net.minecraft.util.AxisAlignedBB.func_72330_a(
                        w[0], floorY - 6, w[1], w[2] + 1.0, 256.0, w[3] + 1.0);
                if (cell.func_72326_a(box)) {
                    return true;
                }
            }
            return false;
        }

        /** Inclusive block bounds {minX, minZ, maxX, maxZ} covering belt, dock zone and airfield. */
        public int[] reach() {
            // The bounds reach one block past the belt, one past the dock zone and one past the
            // airfield box. Example: centre x 100, radius 40 gives r 65 and x from 35 to 165.
            int r = radius + 24 + 1;
            int[] b = new int[] {x - r, z - r, x + r, z + r};
            if (hasDock) {
                int d = dockZone + 1;
                b[0] = Math.min(b[0], dockX - d);
                b[1] = Math.min(b[1], dockZ - d);
                b[2] = Math.max(b[2], dockX + d);
                b[3] = Math.max(b[3], dockZ + d);
            }
            // Only embassies add the airfield box. These bounds are what index walks, so they
            // decide which tiles can find this settlement.
            int[] f = SettlementSC.isEmbassy(this) ? EmbassyAirfieldSC.zoneBox(this) : null;
            if (f != null) {
                b[0] = Math.min(b[0], f[0] - 1);
                b[1] = Math.min(b[1], f[1] - 1);
                b[2] = Math.max(b[2], f[2] + 1);
                b[3] = Math.max(b[3], f[3] + 1);
            }
            return b;
        }

        public String owner() {
            return SettlementSC.ownerName(id);
        }

        /** Named point lookup, or null. */
        public int[] point(String name) {
            // Returns the stored array itself, so writing into it changes the settlement's point.
            return points.get(name);
        }

        /** This player's local record, creating it. */
        public LocalRec local(UUID id) {
            // Creating a record does not mark the registry dirty; that is left to the caller.
            LocalRec l = locals.get(id);
            if (l == null) {
                l = new LocalRec();
                locals.put(id, l);
            }
            return l;
        }

        /** Existing local record only. */
        public LocalRec localIfAny(UUID id) {
            return id == null ? null : locals.get(id);
        }

        /** Indices of the slots of one kind. */
        public List<Integer> slotsOf(NpcKindSC kind) {
            List<Integer> out = new ArrayList<Integer>();
            for (int i = 0; i < slots.size(); i++) {
                // Compares the stored int with the kind's ordinal, so reordering NpcKindSC changes
                // which saved slots match.
                if (slots.get(i).kind == kind.ordinal()) {
                    out.add(i);
                }
            }
            return out;
        }

        /**
         * A zone of exactly 5 is omitted, and read supplies 5 when the tag is missing, so the
         * default round-trips without a DockZone entry.
         */
        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("Id", id);
            t.func_74768_a("Dim", dim);
            t.func_74783_a("Core", new int[] {x, y, z, floorY});
            t.func_74768_a("Size", size);
            t.func_74768_a("Radius", radius);
            t.func_74772_a("Seed", seed);
            t.func_74783_a("Name", new int[] {nameElement, nameNumber});
            t.func_74757_a("First", first);
            if (hasDock) {
                t.func_74783_a("Dock", new int[] {dockX, dockY, dockZ});
                if (dockZone != 5) {
                    t.func_74768_a("DockZone", dockZone);
                }
            }
            t.func_74768_a("Version", version);
            t.func_74772_a("Made", madeAt);
            NBTTagCompound pts = new NBTTagCompound();
            for (Map.Entry<String, int[]> e : points.entrySet()) {
                // Clones each point, so later edits to a live point array do not alter the tag
                // handed to the save.
                pts.func_74783_a(e.getKey(), e.getValue().clone());
            }
            t.func_74782_a("Points", pts);
            NBTTagList sl = new NBTTagList();
            for (Slot s : slots) {
                sl.func_74742_a(s.write());
            }
            t.func_74782_a("Slots", sl);
            NBTTagList ls = new NBTTagList();
            for (Map.Entry<UUID, LocalRec> e : locals.entrySet()) {
                NBTTagCompound l = e.getValue().write();
                l.func_74778_a("Id", e.getKey().toString());
                ls.func_74742_a(l);
            }
            t.func_74782_a("Locals", ls);
            t.func_74782_a("Extra", extra);
            return t;
        }

        /**
         * Missing fields read as zero or empty. Arrays of the wrong length are ignored field by
         * field, leaving those fields at their defaults.
         */
        static Settlement read(NBTTagCompound t) {
            Settlement s = new Settlement();
            s.id = t.func_74762_e("Id");
            s.dim = t.func_74762_e("Dim");
            int[] c = t.func_74759_k("Core");
            if (c.length == 4) {
                s.x = c[0];
                s.y = c[1];
                s.z = c[2];
                s.floorY = c[3];
            }
            s.size = t.func_74762_e("Size");
            // A radius below 1, including a missing tag, becomes 1, so the spatial tests always
            // cover at least the centre.
            s.radius = Math.max(1, t.func_74762_e("Radius"));
            s.seed = t.func_74763_f("Seed");
            int[] n = t.func_74759_k("Name");
            if (n.length == 2) {
                s.nameElement = n[0];
                s.nameNumber = n[1];
            }
            s.first = t.func_74767_n("First");
            int[] d = t.func_74759_k("Dock");
            if (d.length == 3) {
                s.hasDock = true;
                s.dockX = d[0];
                s.dockY = d[1];
                s.dockZ = d[2];
            }
            // A stored DockZone is clamped to 1..64; for example 100 becomes 64 and 0 becomes 1.
            // Without the tag the zone is 5.
            s.dockZone = t.func_74764_b("DockZone") ? Math.max(1, Math.min(64, t.func_74762_e("DockZone"))) : 5;
            s.version = t.func_74762_e("Version");
            s.madeAt = t.func_74763_f("Made");
            NBTTagCompound pts = t.func_74775_l("Points");
            // Only three-int arrays are kept; any other entry under Points is dropped.
            for (Object k : pts.func_150296_c()) {
                int[] p = pts.func_74759_k((String) k);
                if (p.length == 3) {
                    s.points.put((String) k, p);
                }
            }
            NBTTagList sl = t.func_150295_c("Slots", 10);
            for (int i = 0; i < sl.func_74745_c(); i++) {
                // List position is the slot number, so slot order must survive any edit of the
                // list.
                s.slots.add(Slot.read(sl.func_150305_b(i)));
            }
            NBTTagList ls = t.func_150295_c("Locals", 10);
            for (int i = 0; i < ls.func_74745_c(); i++) {
                NBTTagCompound l = ls.func_150305_b(i);
                UUID id = uuid(l.func_74779_i("Id"));
                if (id != null) {
                    s.locals.put(id, LocalRec.read(l));
                }
            }
            s.extra = t.func_74775_l("Extra");
            return s;
        }
    }

    /** One spawn slot. */
    public static final class Slot {
        /**
         * Ordinal of NpcKindSC. kindOf converts it, and slotsOf compares against it.
         */
        public int kind;
        public int nameElement;
        public int nameNumber;

        /** Standing post. */
        public int postX, postY, postZ;

        /** Home position. */
        public int homeX, homeY, homeZ;

        /** NEVER / ALIVE / DEAD. */
        public int state;

        /**
         * Halves of the resident's UUID, written by slotAlive and zeroed by slotDied and
         * slotNever.
         */
        public long uuidMost;
        public long uuidLeast;

        /** Death timestamp (world time). */
        public long diedAt;
        /**
         * World time set by slotAlive. Neither slotDied nor slotNever changes it.
         */
        public long seenAt;

        public NpcKindSC kindOf() {
            return NpcKindSC.of(kind);
        }

        public UUID uuid() {
            return (uuidMost == 0L && uuidLeast == 0L) ? null : new UUID(uuidMost, uuidLeast);
        }

        public int nameCode() {
            return NpcNamesSC.code(nameElement, nameNumber);
        }

        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("Kind", kind);
            t.func_74783_a("Name", new int[] {nameElement, nameNumber});
            t.func_74783_a("Post", new int[] {postX, postY, postZ});
            t.func_74783_a("Home", new int[] {homeX, homeY, homeZ});
            // Written as a byte. The three state values fit in it.
            t.func_74774_a("State", (byte) state);
            t.func_74772_a("UM", uuidMost);
            t.func_74772_a("UL", uuidLeast);
            t.func_74772_a("Died", diedAt);
            t.func_74772_a("Seen", seenAt);
            return t;
        }

        static Slot read(NBTTagCompound t) {
            Slot s = new Slot();
            s.kind = t.func_74762_e("Kind");
            int[] n = t.func_74759_k("Name");
            if (n.length == 2) {
                s.nameElement = n[0];
                s.nameNumber = n[1];
            }
            int[] p = t.func_74759_k("Post");
            if (p.length == 3) {
                s.postX = p[0];
                s.postY = p[1];
                s.postZ = p[2];
            }
            int[] h = t.func_74759_k("Home");
            if (h.length == 3) {
                s.homeX = h[0];
                s.homeY = h[1];
                s.homeZ = h[2];
            }
            // Clamped to NEVER..DEAD, so out-of-range bytes load as the nearer end; 5 becomes DEAD
            // and -1 becomes NEVER.
            s.state = Math.max(NEVER, Math.min(DEAD, t.func_74771_c("State")));
            s.uuidMost = t.func_74763_f("UM");
            s.uuidLeast = t.func_74763_f("UL");
            s.diedAt = t.func_74763_f("Died");
            s.seenAt = t.func_74763_f("Seen");
            return s;
        }
    }

    /** Local opinion record: enemy latch + per-locality daily counters. */
    public static final class LocalRec {
        /** Time until which this player counts as an enemy. */
        public long enemyUntil;

        /** Day key the counters last rolled for. */
        public long day = -1L;

        /** deal -> uses today. */
        public NBTTagCompound counts = new NBTTagCompound();

        public NBTTagCompound extra = new NBTTagCompound();

        /** Roll the daily counters when the day key moved on. @return whether it rolled */
        public boolean rollDay(long today) {
            // Any different key rolls, including an earlier one. The default day of -1 makes the
            // first call with a real day reset the counters. enemyUntil is not touched.
            if (today == day) {
                return false;
            }
            day = today;
            // Replaces the compound rather than clearing it, so a reference taken earlier from
            // counts no longer reaches this record.
            counts = new NBTTagCompound();
            return true;
        }

        public boolean enemy(long now) {
            // A strict comparison: at now equal to enemyUntil the player is no longer an enemy.
            return enemyUntil > now;
        }

        public int count(String deal) {
            // An unknown deal reads as 0.
            return counts.func_74762_e(deal);
        }

        public void addCount(String deal, int n) {
            // Does not roll the day itself; counts keep adding up until rollDay sees a new day
            // key.
            counts.func_74768_a(deal, counts.func_74762_e(deal) + n);
        }

        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74772_a("Enemy", enemyUntil);
            t.func_74772_a("Day", day);
            t.func_74782_a("Counts", counts);
            t.func_74782_a("Extra", extra);
            return t;
        }

        static LocalRec read(NBTTagCompound t) {
            LocalRec l = new LocalRec();
            l.enemyUntil = t.func_74763_f("Enemy");
            // A missing Day means never rolled and is kept as -1, so the next rollDay resets the
            // counters.
            l.day = t.func_74764_b("Day") ? t.func_74763_f("Day") : -1L;
            l.counts = t.func_74775_l("Counts");
            l.extra = t.func_74775_l("Extra");
            return l;
        }
    }

    /** Per-player reputation, counters, firsts and penance. */
    public static final class PlayerRec {
        public int reputation;

        /** Day key the daily counters last rolled for. */
        public long day = -1L;

        /** Rep trades and kills counted today. */
        public int repTrades, repKills;

        /** Chips counted today. */
        public int chips;

        /** Contracts taken today. */
        public int contractsTaken;

        /** Week key the weekly counter last rolled for. */
        public long week = -1L;

        public int crumbs;

        public boolean firstPass;

        /** Penance day key; -1 = none. */
        public long penanceDay = -1L;

        /** Known dock settlement ids. */
        public final Set<Integer> knownDocks = new LinkedHashSet<Integer>();

        /** deal -> {period, count} for period-keyed caps. */
        public NBTTagCompound globalCounts = new NBTTagCompound();

        /** Personal contracts. */
        public final List<ContractRec> contracts = new ArrayList<ContractRec>();

        /** Last death position - one per player. */
        public boolean hasDeath;
        public int deathDim, deathX, deathY, deathZ;
        public long deathAt;

        public NBTTagCompound extra = new NBTTagCompound();

        /** Roll the daily counters when the day key moved on. @return whether it rolled */
        public boolean rollDay(long today) {
            // Resets only the four daily counters. Reputation, crumbs, penance and contracts are
            // left alone.
            if (today == day) {
                return false;
            }
            day = today;
            contractsTaken = 0;
            chips = 0;
            repKills = 0;
            repTrades = 0;
            return true;
        }

        /**
         * The same rolling rule keyed on the week; only crumbs resets.
         */
        public boolean rollWeek(long thisWeek) {
            if (thisWeek == week) {
                return false;
            }
            week = thisWeek;
            crumbs = 0;
            return true;
        }

        public int globalCount(String deal, long period) {
            NBTTagCompound c = globalCounts.func_74775_l(deal);
            // Counts stored for any other period read as 0, so a cap resets lazily when the period
            // key changes. Example: stored {p 7, n 3} gives 3 for period 7 and 0 for period 8.
            return c.func_74763_f("p") == period ? c.func_74762_e("n") : 0;
        }

        public void addGlobalCount(String deal, long period, int n) {
            // The whole entry is rewritten for the given period. Adding 2 in period 8 over {p 7, n
            // 3} stores {p 8, n 2}, discarding the older count.
            NBTTagCompound c = new NBTTagCompound();
            c.func_74772_a("p", period);
            c.func_74768_a("n", globalCount(deal, period) + n);
            globalCounts.func_74782_a(deal, c);
        }

        public void clearDeath() {
            // Only the flag changes. write then omits the death fields, so they are gone after the
            // next save and load.
            hasDeath = false;
        }

        /** Open (not done) contracts. */
        public List<ContractRec> open() {
            List<ContractRec> out = new ArrayList<ContractRec>();
            for (ContractRec c : contracts) {
                if (!c.done) {
                    out.add(c);
                }
            }
            return out;
        }

        /** Drop done contracts older than this many days (keeps saved size bounded). */
        public void pruneContracts(long today, int keepDays) {
            // Example: with today 20 and keepDays 7, done contracts taken on day 12 or earlier are
            // removed and day 13 stays. Open contracts are kept whatever their age.
            Iterator<ContractRec> it = contracts.iterator();
            while (it.hasNext()) {
                ContractRec c = it.next();
                if (c.done && today - c.takenDay > keepDays) {
                    it.remove();
                }
            }
        }

        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("Rep", reputation);
            t.func_74772_a("Day", day);
            // The packing order is repTrades, repKills, chips, contractsTaken, and read needs
            // exactly four entries or all four stay 0.
            t.func_74783_a("Daily", new int[] {repTrades, repKills, chips, contractsTaken});
            t.func_74772_a("Week", week);
            t.func_74768_a("Crumbs", crumbs);
            t.func_74757_a("Pass", firstPass);
            t.func_74772_a("Penance", penanceDay);
            // Ids are written in the set's insertion order, which read restores by adding them
            // back in sequence.
            int[] docks = new int[knownDocks.size()];
            int i = 0;
            for (Integer d : knownDocks) {
                docks[i++] = d;
            }
            t.func_74783_a("Docks", docks);
            t.func_74782_a("Global", globalCounts);
            NBTTagList cl = new NBTTagList();
            for (ContractRec c : contracts) {
                cl.func_74742_a(c.write());
            }
            t.func_74782_a("Contracts", cl);
            if (hasDeath) {
                // Written only while hasDeath is set. read sets hasDeath again when the four-int
                // Death array is present.
                t.func_74783_a("Death", new int[] {deathDim, deathX, deathY, deathZ});
                t.func_74772_a("DeathAt", deathAt);
            }
            t.func_74782_a("Extra", extra);
            return t;
        }

        static PlayerRec read(NBTTagCompound t) {
            PlayerRec p = new PlayerRec();
            p.reputation = t.func_74762_e("Rep");
            // A missing key keeps -1, so the first rollDay after loading resets the counters. Week
            // and Penance below follow the same rule.
            p.day = t.func_74764_b("Day") ? t.func_74763_f("Day") : -1L;
            int[] d = t.func_74759_k("Daily");
            if (d.length == 4) {
                p.repTrades = d[0];
                p.repKills = d[1];
                p.chips = d[2];
                p.contractsTaken = d[3];
            }
            p.week = t.func_74764_b("Week") ? t.func_74763_f("Week") : -1L;
            p.crumbs = t.func_74762_e("Crumbs");
            p.firstPass = t.func_74767_n("Pass");
            p.penanceDay = t.func_74764_b("Penance") ? t.func_74763_f("Penance") : -1L;
            // A missing Docks tag reads as an empty array; repeated ids collapse in the set.
            for (int id : t.func_74759_k("Docks")) {
                p.knownDocks.add(id);
            }
            p.globalCounts = t.func_74775_l("Global");
            NBTTagList cl = t.func_150295_c("Contracts", 10);
            for (int i = 0; i < cl.func_74745_c(); i++) {
                p.contracts.add(ContractRec.read(cl.func_150305_b(i)));
            }
            int[] dm = t.func_74759_k("Death");
            if (dm.length == 4) {
                p.hasDeath = true;
                p.deathDim = dm[0];
                p.deathX = dm[1];
                p.deathY = dm[2];
                p.deathZ = dm[3];
                p.deathAt = t.func_74763_f("DeathAt");
            }
            p.extra = t.func_74775_l("Extra");
            return p;
        }
    }

    /** One personal contract. */
    public static final class ContractRec {
        public String key = "";
        public int target;
        public int progress;

        /** Settlement id, or -1. */
        public int settlement = -1;

        /**
         * Day key that pruneContracts compares with today.
         */
        public long takenDay;
        public boolean done;

        /** Per-contract payload; saved only when not empty. */
        public NBTTagCompound extra = new NBTTagCompound();

        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74778_a("Key", key);
            // target, progress and settlement share one array. read needs all three, or settlement
            // stays -1 and the others stay 0.
            t.func_74783_a("P", new int[] {target, progress, settlement});
            t.func_74772_a("Day", takenDay);
            t.func_74757_a("Done", done);
            if (extra != null && !extra.func_82582_d()) {
                t.func_74782_a("Extra", extra);
            }
            return t;
        }

        static ContractRec read(NBTTagCompound t) {
            ContractRec c = new ContractRec();
            c.key = t.func_74779_i("Key");
            int[] p = t.func_74759_k("P");
            if (p.length == 3) {
                c.target = p[0];
                c.progress = p[1];
                c.settlement = p[2];
            }
            c.takenDay = t.func_74763_f("Day");
            c.done = t.func_74767_n("Done");
            // A missing Extra loads as an empty compound, matching the write side, which omits
            // empty ones.
            c.extra = t.func_74775_l("Extra");
            return c;
        }
    }
}
