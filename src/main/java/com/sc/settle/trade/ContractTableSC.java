/*
 * Holds every contract definition and deals the boards players choose from. build fills the full
 * pool and the embassy pool together, once, under the class lock; pool, embassyPool, group and
 * byKey all go through it, so any lookup may be the one that builds. A board is a list of keys:
 * the pool is filtered by group, and shuffled then turns player, day and a salt into a fixed order
 * and cuts it, so the same inputs always give the same board. The remaining static helpers do the
 * day and time-of-day arithmetic for urgent and dispatch contracts.
 */
package com.sc.settle.trade;

import com.sc.init.ModItems;
import com.sc.util.SiliconMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** Contract definitions and board dealing. The pools are built on first use
 *  and stay empty while a needed item is missing; boards are a deterministic
 *  shuffle on player and day. */
public final class ContractTableSC {

    /** Completion goals. */
    public static final int KILL = 0,
                            DELIVER = 1,
                            SUPPRESS_KILL = 2,
                            CARGO = 3,
                            ANCHOR = 4,
                            DISPATCH = 5,
                            STORM_KILL = 6,
                            READINGS = 7, SAFE = 8,
                            URGENT = 9, SIGNAL = 10,
                            BIG_ORDER = 11;

    /** Board groups. */
    public static final int G_GENERAL = 0, G_LOCAL = 1, G_ORDER = 2, G_BIG = 3;
    /** General contracts a board shows. */
    public static final int BOARD = 3;

    // ---- keys ---------------------------------------------------------
    public static final String KILL_MARAUDERS    = "killMarauders",
                               DELIVER_TANTALUM_CAPS = "deliverTantalumCaps",
                               SUPPRESS_KILL_KEY = "suppressKill",
                               RETURN_CARGO      = "returnCargo",
                               ANCHOR_KEY        = "anchor",
                               EMB_SUPPLY_BREAD = "embSupplyBread",
                               EMB_SUPPLY_LOGS  = "embSupplyLogs",
                               EMB_SUPPLY_IRON  = "embSupplyIron",
                               EMB_DISPATCH     = "embDispatch",
                               HUNT_TROOPERS    = "huntTroopers",
                               STORM_ARMOURED   = "stormArmoured",
                               NODE_READINGS    = "nodeReadings",
                               CRACK_SAFE       = "crackSafe",
                               URGENT_DISPATCH  = "urgentDispatch",
                               SIGNAL_CACHE     = "signalCache",
                               HUNT_COLOSSUS    = "huntColossus",
                               HUNT_LEECHES     = "huntLeeches",
                               HUNT_OVERHEATED  = "huntOverheated",
                               DOWN_DRONES      = "downDrones",
                               HUNT_SHELLS      = "huntShells",
                                ORDER_TRANSISTORS = "orderTransistors",
                                ORDER_CONTROLLERS = "orderControllers",
                                ORDER_COILS       = "orderCoils",
                                ORDER_EV_BATTERY  = "orderEvBattery",
                                BIG_ORDER_KEY      = "bigOrder";

    /** Time of day before which an urgent contract can be taken. */
    public static final int URGENT_TAKE_UNTIL = 6000;
    public static final int URGENT_MAX = 1500;
    /** Time of day an urgent contract is due. */
    public static final int URGENT_SUNSET = 12000;

    public static final String BIG_EXTRA = "O";

    /** Contract extra-data keys. */
    public static final String X_TO = "to", X_BY = "by";

    /** Extra-data key of the nodes already read on a readings contract,
     *  packed as i,j pairs. */
    public static final String X_NODES = "nodes";

    /** Metadata of the battery the battery order asks for. */
    public static final int EV_BATTERY_META = 3;

    /** A contract definition. {@code what} is an ore-dict name to hand in or,
     *  for a kill, the mob; {@code item} an exact stack to hand in;
     *  {@code bundle} a multi-ingredient hand-in. {@code target} is the count
     *  the progress must reach. */
    public static final class Contract {
        public final String key;
        public final int goal;        // completion goal
        public final int target;      // progress needed
        public final int chips;       // chips paid
        public final int reputation;  // reputation paid
        public final int modulePct;   // module chance, percent
        public final String what;     // ore-dict name or mob, else empty
        private final TradeOfferSC.Ingredient[] bundle; // multi-ingredient hand-in, or null
        public final ItemStack item;  // exact item stack to hand in, or null
        /** Board group and, for a local contract, the {@link ContractLocalSC}
         *  tag that gates it. */
        public final int group, localTag;
        public Contract(String key, int goal, int target, int chips, int reputation,
                        int modulePct, String what) {
            // Passes a null item; like the next form, this leaves the contract in G_GENERAL with
            // no tag and no bundle.
            this(key, goal, target, chips, reputation, modulePct, what, null);
        }
        public Contract(String key, int goal, int target, int chips, int reputation,
                        int modulePct, String what, ItemStack item) {
            // Only the full constructor sets group, localTag and bundle, so both short forms give
            // G_GENERAL, tag 0 and no bundle.
            this(key, goal, target, chips, reputation, modulePct, what, item, G_GENERAL, 0, null);
        }
        public Contract(String key, int goal, int target, int chips, int reputation,
                        int modulePct, String what, ItemStack item, int group, int localTag,
                        TradeOfferSC.Ingredient[] bundle) {
            this.key = key; this.goal = goal; this.target = target; this.chips = chips;
            this.reputation = reputation; this.modulePct = modulePct; this.what = what;
            this.item = item; this.group = group; this.localTag = localTag;
            // The array is cloned here and again in bundle(), so callers never hold the stored
            // array, though the Ingredient objects themselves are shared.
            this.bundle = bundle == null ? null : bundle.clone();
        }
        /** A copy of the multi-ingredient hand-in, empty when there is none. */
        public TradeOfferSC.Ingredient[] bundle() {
            return bundle == null ? new TradeOfferSC.Ingredient[0] : bundle.clone();
        }
        /** The single hand-in of a DELIVER or CARGO contract — by ore-dict
         *  name when set, else by item; null otherwise. */
        public TradeOfferSC.Ingredient handIn() {
            // Every other goal, BIG_ORDER included, gives null even when a bundle or an item is
            // set.
            if ((goal != DELIVER && goal != CARGO)) return null;
            // A non-empty ore-dict name wins over the item, and the amount asked is target.
            // DELIVER_TANTALUM_CAPS has an empty name, so it asks for 32 of its item;
            // EMB_SUPPLY_LOGS asks for 48 of "logWood".
            if (what != null && !what.isEmpty())
                return TradeOfferSC.Ingredient.ore(what, target);
            return item == null ? null : TradeOfferSC.Ingredient.of(item, target);
        }
        /** Lang key for the board. */
        public String langKey() { return "sc.contract." + key; }
    }

    /** The anchor contract; in no pool, found through {@link #byKey}. */
    public static final Contract ANCHOR_CONTRACT =
        new Contract(ANCHOR_KEY, ANCHOR, 1, 20, 50, 0, "");

    /**
     * pool() and embassyPool() read this once into a local, so the null check and the returned
     * value always come from the same read.
     */
    private static volatile List<Contract> pool;   // null until first use (lazy)
    /** The smaller embassy board, built together with {@link #pool}. */
    private static volatile List<Contract> embassyPool;

    private ContractTableSC() {}

    /** The full contract pool, built on first use. */
    public static List<Contract> pool() {
        List<Contract> p = pool;
        return p != null ? p : build();
    }

    /** The embassy pool. */
    public static List<Contract> embassyPool() {
        List<Contract> p = embassyPool;
        // build sets embassyPool as a side effect. When build fails, both stay null and the empty
        // list below is returned.
        if (p == null) { build(); p = embassyPool; }
        return p != null ? p : Collections.<Contract>emptyList();
    }

    /** The embassy pool inside an embassy, else the full pool. */
    public static List<Contract> pool(boolean embassy) {
        return embassy ? embassyPool() : pool();
    }

    /** builds + caches; EMPTY pool if any needed item is absent (safe no-op). */
    private static synchronized List<Contract> build() {
        // Checked again under the lock, so a caller that waited while another thread built returns
        // that result instead of building twice.
        if (pool != null) return pool;
        Item caps = ModItems.component("tantalumCapacitor");
        Item coil = ModItems.component("nb3SnCoil");
        ItemStack cargo = com.sc.mob.MobItemsSC.loot(
            com.sc.mob.ItemCombatLootSC.LootKind.STOLEN_CARGO, 1);
        // The empty list is returned without being stored, so every later pool() call runs build
        // again until the items exist. Until then byKey resolves only the anchor.
        if (caps == null || cargo == null || coil == null
                || ModItems.siliconMaterial == null || ModItems.battery == null)
            return Collections.<Contract>emptyList();
        List<Contract> l = new ArrayList<Contract>();
        // The order of adds matters: shuffled works on keys in pool order, so inserting a contract
        // changes every board, and the embassy list takes l.get(1).
        l.add(new Contract(KILL_MARAUDERS,    KILL,    10, 8,  20, 0, "marauder"));
        l.add(new Contract(DELIVER_TANTALUM_CAPS, DELIVER, 32, 14, 25, 0, "",
                           new ItemStack(caps)));
        l.add(new Contract(SUPPRESS_KILL_KEY, SUPPRESS_KILL, 5, 10, 25, 20, ""));
        l.add(new Contract(RETURN_CARGO,      CARGO,   3, 10, 35, 0, "", cargo));
        l.add(new Contract(HUNT_TROOPERS,     KILL,    4, 10, 25, 0, "trooper"));
        l.add(new Contract(STORM_ARMOURED,    STORM_KILL, 3, 12, 30, 0, ""));
        l.add(new Contract(NODE_READINGS,  READINGS,  2,  8, 20, 0, ""));
        l.add(new Contract(CRACK_SAFE,     SAFE,      1, 14, 30, 0, ""));
        l.add(new Contract(URGENT_DISPATCH, URGENT,   1, 10, 25, 0, ""));
        l.add(new Contract(SIGNAL_CACHE,    SIGNAL,   1, 16, 40, 0, ""));

        /** Local kill contracts, each gated by a ground tag. */
        l.add(local(HUNT_COLOSSUS, 1, 12, 30, "colossus", ContractLocalSC.TAG_RIDGES));
        l.add(local(HUNT_LEECHES, 4, 8, 20, "leech", ContractLocalSC.TAG_RIDGES));
        l.add(local(HUNT_OVERHEATED, 3, 10, 25, "overheated", ContractLocalSC.TAG_OXIDE));
        l.add(local(DOWN_DRONES,  4, 8, 20, "sentryDrone", ContractLocalSC.TAG_NODE));
        l.add(local(HUNT_SHELLS,   4, 10, 25, "hollowShell", ContractLocalSC.TAG_NODE));
        /** Delivery orders for exact stacks. */
        ItemStack transistor = ModItems.siliconMaterial.stackOf(SiliconMaterial.TRANSISTOR),
                  controller = ModItems.siliconMaterial.stackOf(SiliconMaterial.CONTROLLER),
                  coils = new ItemStack(coil),
                  battery = new ItemStack(ModItems.battery, 1, 3);
        // The big order below reuses these stacks, asking for 32 of the 64 transistors, 4 of the 6
        // controllers, 4 of the 6 coils and the single battery, all at once.
        l.add(order(ORDER_TRANSISTORS, 64, 8, 15, transistor));
        l.add(order(ORDER_CONTROLLERS,  6, 12, 25, controller));
        l.add(order(ORDER_COILS,        6, 12, 25, coils));
        l.add(order(ORDER_EV_BATTERY,   1, 10, 20, battery));
        /** The big order: all four pieces handed in together. */
        l.add(new Contract(BIG_ORDER_KEY, BIG_ORDER, 1, 16, 40, 0, "", null, G_BIG, 0,
            new TradeOfferSC.Ingredient[] {
                TradeOfferSC.Ingredient.of(transistor, 32),
                TradeOfferSC.Ingredient.of(controller, 4),
                TradeOfferSC.Ingredient.of(coils, 4),
                TradeOfferSC.Ingredient.of(battery, 1) }));

        /** The embassy board. */
        List<Contract> e = new ArrayList<Contract>();
        e.add(new Contract(EMB_SUPPLY_BREAD, DELIVER, 64, 6, 15, 0, "",
                           new ItemStack(Items.field_151025_P)));
        e.add(new Contract(EMB_SUPPLY_LOGS,  DELIVER, 48, 6, 15, 0, "logWood"));
        e.add(new Contract(EMB_SUPPLY_IRON,  DELIVER, 24, 6, 15, 0, "ingotIron"));
        // This shares the same Contract object, so both boards refer to one definition; it relies
        // on the tantalum contract being the second add.
        e.add(l.get(1));                                 // DELIVER_TANTALUM_CAPS
        e.add(new Contract(EMB_DISPATCH, DISPATCH, 1, 10, 30, 0, ""));
        // embassyPool is written before pool, and callers treat a non-null pool as done, so anyone
        // who sees pool set also sees embassyPool set.
        embassyPool = Collections.unmodifiableList(e);
        pool = Collections.unmodifiableList(l);
        return pool;
    }

    /** A local kill contract gated by a ground tag. */
    private static Contract local(String key, int target, int chips, int rep,
                                  String mob, int tag) {
        // Local contracts are kills with the mob in what; their tag is read only by
        // substrateBoard.
        return new Contract(key, KILL, target, chips, rep, 0, mob, null,
            G_LOCAL, tag, null);
    }

    /** A delivery order for an exact stack. */
    private static Contract order(String key, int target, int chips, int rep,
                                  ItemStack what) {
        // what is empty, so handIn asks for target copies of the exact stack.
        return new Contract(key, DELIVER, target, chips, rep, 0, "", what,
            G_ORDER, 0, null);
    }

    /** The contracts of one board group, in pool order. */
    public static List<Contract> group(int g) {
        // Returns a new list on each call, which is empty while the pool cannot be built.
        List<Contract> out = new ArrayList<Contract>();
        for (Contract c : pool()) if (c.group == g) out.add(c);
        return out;
    }

    /** The contract with this key: the anchor, or one from either pool; else
     *  null. */
    public static Contract byKey(String key) {
        // The anchor is in no pool, so it is matched first and is found even while the pools are
        // empty.
        if (ANCHOR_KEY.equals(key)) return ANCHOR_CONTRACT;
        for (Contract c : pool()) if (c.key.equals(key)) return c;
        for (Contract c : embassyPool()) if (c.key.equals(key)) return c;
        return null;
    }

    /** Whether the key is one of the embassy-only contracts. */
    public static boolean embassyOnly(String key) {
        // DELIVER_TANTALUM_CAPS also sits on the embassy board but is not listed here, so it is
        // not embassy-only.
        return EMB_SUPPLY_BREAD.equals(key) || EMB_SUPPLY_LOGS.equals(key)
            || EMB_SUPPLY_IRON.equals(key) || EMB_DISPATCH.equals(key);
    }

    /** Days a dispatch may run before it is late. */
    public static final int DISPATCH_DAYS = 3;

    /** Whether more than {@link #DISPATCH_DAYS} have passed since
     *  {@code takenDay}. */
    public static boolean dispatchLate(long takenDay, long day) {
        // The test is strictly greater: taken on day 10, the dispatch is not late on day 13 (3 is
        // not above 3) but is late on day 14.
        return day - takenDay > (long) DISPATCH_DAYS;
    }

    /** Take level: 2 in an embassy, 3 elsewhere. */
    public static int takeLevel(boolean embassy) {
        return embassy ? 2 : 3;
    }

    /** The general contracts offered to a player on a day, shuffled
     *  deterministically on player and day. */
    public static List<String> board(UUID player, long day) {
        List<Contract> common = group(G_GENERAL);
        // Salt 0 and the same general list as substrateBoard use one seed and one order, so this
        // board is the first three keys of the substrate board's general shuffle. The urgent
        // contract is not filtered here.
        return shuffled(common, player, day, 0L, BOARD);
    }

    /** The substrate board: up to {@link #BOARD} general contracts (the urgent
     *  one only when {@code urgentOk}), one local contract matching
     *  {@code tags}, one order, and the big order when {@code bigOn}. */
    public static List<String> substrateBoard(UUID player, long day, int tags,
                                              boolean urgentOk, boolean bigOn) {
        List<Contract> common = new ArrayList<Contract>();
        List<Contract> locals = new ArrayList<Contract>();
        List<Contract> orders = new ArrayList<Contract>();
        Contract big = null;
        String urgent = null;
        // One pass sorts the pool into groups. A local contract qualifies when its tag is 0 or
        // shares a bit with tags: with tags 5 (NODE and RIDGES), the colossus, leech, drone and
        // shell hunts qualify and the overheated hunt does not.
        for (Contract c : pool()) {
            if (c.group == G_GENERAL) { common.add(c);
                if (c.goal == URGENT) urgent = c.key; }
            else if (c.group == G_LOCAL
                     && (c.localTag == 0 || (c.localTag & tags) != 0)) locals.add(c);
            else if (c.group == G_ORDER) orders.add(c);
            else if (c.group == G_BIG) big = c;
        }
        List<String> out = new ArrayList<String>();
        /** Shuffled general contracts, capped at BOARD; the urgent one is
         *  skipped unless urgentOk. */
        for (String k : shuffled(common, player, day, 0L, common.size())) {
            // The whole general list is shuffled before the cut, so a skipped urgent contract is
            // replaced by the next key. With urgent in second place and urgentOk false, the first,
            // third and fourth keys are taken.
            if (out.size() < BOARD && (urgentOk || !k.equals(urgent))) out.add(k);
        }
        /** One local contract, salted by the tags, and one order. */
        out.addAll(shuffled(locals, player, day, 0x10ca1c0dL ^ ((long) tags << 40), 1));
        // Orders have their own salt, so their pick does not follow the general or local order.
        out.addAll(shuffled(orders, player, day, ORDER_SALT, 1));
        // The big order goes last, and only when bigOn is set and the pool holds it.
        if (bigOn && big != null) out.add(big.key);
        return out;
    }
    /** Shuffle salt of the local group. */
    private static final long LOCAL_SALT = 0x10ca1c0dL;
    /** Shuffle salt of the order group. */
    private static final long ORDER_SALT = 232963823L;
    /** Shuffle salt of the embassy board. */
    private static final long EMBASSY_SALT = 3820639661L;

    /** Whether a kill counts for a storm contract: armoured and in a storm. */
    public static boolean stormCounts(boolean armoured, boolean storm) {
        return armoured && storm;
    }

    /** Whether an urgent contract due at {@code by} is late at {@code now}. */
    public static boolean urgentLate(long by, long now) {
        // The test is strict: a contract due at 60000 is still on time at 60000 and late at 60001.
        return now > by;
    }

    /** Whether an urgent contract can be taken at this world time. */
    public static boolean urgentTakeable(long worldTime) {
        // Negative times are clamped to 0 and so count as takeable. Example: 29999 % 24000 = 5999
        // is takeable, while 30000 gives 6000 and is not.
        return Math.max(0L, worldTime) % 24000L < URGENT_TAKE_UNTIL;
    }

    /** World time by which an urgent contract taken on {@code day} is due. */
    public static long urgentBy(long day) {
        // Example: day 2 gives 48000 + 12000 = 60000.
        return day * 24000L + URGENT_SUNSET;
    }

    /** The embassy contracts offered to a player on a day. */
    public static List<String> embassyBoard(UUID player, long day) {
        // Uses the four-argument shuffled, so three of the five embassy contracts are offered.
        return shuffled(embassyPool(), player, day, EMBASSY_SALT);
    }

    /** The embassy board inside an embassy, else the general board. */
    public static List<String> board(UUID player, long day, boolean embassy) {
        return embassy ? embassyBoard(player, day) : board(player, day);
    }

    private static List<String> shuffled(List<Contract> p, UUID player, long day,
                                         long salt) {
        return shuffled(p, player, day, salt, BOARD);
    }

    /** Deterministic shuffle of the pool keys on player, day and salt, cut to
     *  {@code n}. A different salt gives an independent list for the same
     *  player and day. */
    private static List<String> shuffled(List<Contract> p, UUID player, long day,
                                         long salt, int n) {
        List<String> keys = new ArrayList<String>(p.size());
        for (Contract c : p) keys.add(c.key);
        // The seed mixes the day, both halves of the UUID and the salt by multiplication and XOR.
        // A null player leaves only day and salt, so every such call on one day gets the same
        // order.
        long seed = day * 0x9E3779B97F4A7C15L;
        if (player != null)
            seed ^= player.getMostSignificantBits() * 31L ^ player.getLeastSignificantBits();
        seed ^= salt;                  // independent boards from one (player, day)
        Random r = new Random(seed);
        // Fisher–Yates: swap each slot with a uniform earlier-or-equal index.
        for (int i = keys.size() - 1; i > 0; i--) Collections.swap(keys, i, r.nextInt(i + 1));
        // A cut result is copied out of the subList view. A list no longer than n is returned
        // whole, as happens with substrateBoard's n = common.size().
        return keys.size() > n ? new ArrayList<String>(keys.subList(0, n)) : keys;
    }
}
