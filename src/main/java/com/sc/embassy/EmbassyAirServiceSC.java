/*
 * Runs an air-field's paid services and the first-landing reward. A column click goes through
 * useColumn, which drops repeat clicks, finds the column, offers the click to the hook, and
 * otherwise hands it to armourGas. armourGas builds a GasQuote with gasQuote, arms a per-player
 * Column state on the first click, and charges and fills on a matching second click. quote and pay
 * both run charge, so they apply the same gate; pay then takes the chips and counts the units on
 * today's local record. The COLUMNS map is the only shared memory state, and forget or clearAll
 * drops it.
 */
package com.sc.embassy;

import com.sc.embassy.api.AirfieldInfoSC;
import com.sc.embassy.api.EmbassyAirApiSC;
import com.sc.embassy.api.IEmbassyAirHookSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.util.ArmorGasSC;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.common.FMLLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

/**
 * The air-field's paid services: the Decompression Column's armour-gas fill
 * with its two-click confirmation, and the chip charge and per-day accounting
 * on the settlement's local record behind the {@link #quote} / {@link #pay} API.
 * Prices and refusals come from {@link EmbassyAirRulesSC}.
 */
public final class EmbassyAirServiceSC {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private EmbassyAirServiceSC() {}

    /** A click within this many world ticks of the previous one is ignored as a repeat. */
    public static final int HOLD_TICKS = 6;

    /** Star-chart count key (X compound of the local record - lifetime, not daily). */
    public static final String CHARTS = "c";

    /** Gas-quote refusal: the suit has no gas capacity at all. */
    private static final int NO_TANKS = -1;

    /** Gas-quote refusal: every gas meter is already full. */
    private static final int FULL = -2;

    // =====================================================================
    // The Decompression Column's gas fill - gated by a confirming second
    // click, because it costs chips.
    // =====================================================================

    /** Per-player two-click confirmation state; memory-only. */
    private static final class Column {
        /**
         * Every path that does not arm a quote sets this back to -1, so a stale quote can never be
         * confirmed later.
         */
        long at = -1;                          // first-click world tick; <0 = disarmed
        int dim, x, y, z, id, price;           // what the first click quoted
        /**
         * Zero means no click has been seen; useColumn stores at least 1, so a click at world tick
         * 0 still counts as recorded.
         */
        long click;                            // last click, for the repeat filter
    }

    /**
     * Keyed by player UUID. Entries are created lazily by column() and stay until forget or
     * clearAll removes them.
     */
    private static final Map<UUID, Column> COLUMNS = new HashMap<UUID, Column>();

    /**
     * The column block was right-clicked at {@code x,y,z} by {@code p}. A
     * non-sneaking click first offers the field's {@code openService} hook;
     * a sneak-click, no hook, or a hook that declines goes to the core's own
     * gas fill.
     */
    public static void useColumn(World w, int x, int y, int z, EntityPlayer p) {
        // Only a real player in the same world as the clicked block gets past this line; the cast
        // below is reached only after isReal has passed.
        if (w == null || w.field_72995_K || !PlayerMsgSC.isReal(p) || p.field_70170_p != w) return;
        EntityPlayerMP mp = (EntityPlayerMP) p;
        long now = w.func_82737_E();
        Column c = column(mp.func_110124_au());

        // A click within HOLD_TICKS of the last one is a repeat: it only
        // moves the last-click time and does nothing else.
        if (c.click > 0 && now >= c.click && now - c.click < HOLD_TICKS) {
            c.click = now;
            return;
        }
        c.click = Math.max(1, now);

        // The block centre is used to find the settlement whose air-field covers this column.
        SettlementRegistrySC.Settlement s = SettlementSC.airfieldAt(w, x + 0.5, z + 0.5);
        EmbassyAirfieldSC.Field f = s == null ? null : EmbassyAirfieldSC.fieldOf(s);
        // i is -1 when there is no settlement, no field, or no column of that field at this block.
        int i = f == null ? -1 : columnIndex(f, x, y, z);
        if (i < 0) {
            // Not a column of any air-field: disarm any pending confirmation.
            c.at = -1;
            PlayerMsgSC.tell(mp, EnumChatFormatting.GRAY, "sc.airfield.column.offline");
            return;
        }

        IEmbassyAirHookSC h = EmbassyAirApiSC.hook();
        // A sneak-click skips the hook. When the hook takes the click, any armed gas quote is
        // disarmed, so a later click cannot confirm a quote made before the menu opened.
        if (!mp.func_70093_af() && h != null && openService(h, mp, s, i)) {
            c.at = -1;
            return;                                        // the hook owns the rest
        }
        // h != null is passed as engaged, so the confirm prompt tells the player to sneak when a
        // plain second click would go to the hook instead.
        armourGas(mp, s, c, x, y, z, now, h != null);
    }

    /**
     * Hand the click to the field's hook menu, guarded: a hook exception is
     * logged and the core's column serves the click instead.
     */
    private static boolean openService(IEmbassyAirHookSC h, EntityPlayerMP p,
                                       SettlementRegistrySC.Settlement s, int i) {
        // With no airfield info the hook is never asked, and the core's gas fill serves the click.
        AirfieldInfoSC info = EmbassyAirApiSC.airfield(p.field_70170_p, s.id);
        if (info == null) return false;
        try {
            return h.openService(p, info, i);
        } catch (Throwable t) {
            FMLLog.warning("[Silicon Age] Embassy airfields: the hook's openService threw %s "
                    + "- the core's column serves the click", new Object[]{t});
            return false;
        }
    }

    /** The index of the column whose block occupies {@code x,y,z}, or -1. */
    private static int columnIndex(EmbassyAirfieldSC.Field f, int x, int y, int z) {
        // A null columns array counts as no columns. columnBlock gives the x, y and z of column i.
        for (int i = 0; f.columns != null && i < f.columns.length; i++) {
            int[] b = f.columnBlock(i);
            if (b[0] == x && b[1] == y && b[2] == z) return i;
        }
        return -1;
    }

    /**
     * The column's own gas fill: the first click quotes what the suit can take
     * of the column's gases (see {@link ArmorGasSC}) and arms a confirmation;
     * a second click at the same column for the same price within 100 ticks
     * takes the chips and fills.
     */
    private static void armourGas(EntityPlayerMP p, SettlementRegistrySC.Settlement s,
                                  Column c, int x, int y, int z, long now, boolean engaged) {
        World w = p.field_70170_p;
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        // With no registry the method does nothing, not even disarming.
        if (r == null) return;

        GasQuote q = gasQuote(p, s);
        // A refusal disarms, so the next click starts a new quote.
        if (q.why != 0) {                       // refused: one row
            c.at = -1;
            refuse(p, s, q);
            return;
        }

        // Confirmation: same dimension, column, settlement and price, within 100 ticks.
        int dim = w.field_73011_w.field_76574_g;
        // Trace: the first click arms at tick 1000, and a second click at tick 1060 with the same
        // price confirms. If the suit's contents changed in between and the price moved, the click
        // falls through and quotes again.
        boolean confirm = c.at >= 0 && now >= c.at && now - c.at <= 100
                && c.dim == dim && c.x == x && c.y == y && c.z == z && c.id == s.id
                && c.price == q.price;
        if (!confirm) {
            c.at = -1;
            // The quote is shown even when the player cannot afford it. Only an affordable quote
            // is armed, so with too few chips every click just repeats the quote.
            PlayerMsgSC.tell(p, EnumChatFormatting.AQUA, "sc.airfield.column.quote",
                    parts(q.fill), String.valueOf(q.price));
            if (q.capped) PlayerMsgSC.tell(p, EnumChatFormatting.GRAY,
                    "sc.airfield.column.capped", String.valueOf(EmbassyAirRulesSC.PER_DAY[4]));
            int held = TradeServerSC.chipsHeld(p);
            if (held < q.price) {
                PlayerMsgSC.tell(p, EnumChatFormatting.GOLD, "sc.airfield.column.chips",
                        String.valueOf(q.price), String.valueOf(held));
                return;
            }
            // Every field recorded here must match on the second click for it to confirm.
            c.at = now; c.dim = dim; c.x = x; c.y = y; c.z = z; c.id = s.id; c.price = q.price;
            PlayerMsgSC.tell(p, EnumChatFormatting.GRAY,
                    engaged ? "sc.airfield.column.againSneak" : "sc.airfield.column.again",
                    String.valueOf(5));                     // the 100-tick window, in seconds
            return;
        }

        // Confirm: take the chips first (a failure stops before any gas
        // moves), then fill and hand back what went unused.
        c.at = -1;
        // The chips are checked again here because the player may have spent them between the two
        // clicks.
        if (!TradeServerSC.takeChips(p, q.price)) {
            PlayerMsgSC.tell(p, EnumChatFormatting.GOLD, "sc.airfield.column.chips",
                    String.valueOf(q.price), String.valueOf(TradeServerSC.chipsHeld(p)));
            return;
        }
        int[] put = new int[q.fill.length];
        int total = 0;
        for (int i = 0; i < put.length; i++) {
            // This is the real fill. put[i] can be less than fill[i] when the suit changed after
            // the quote.
            put[i] = q.fill[i] <= 0 ? 0
                    : ArmorGasSC.suitFill(p, EmbassyAirRulesSC.COLUMN_GASES[i], q.fill[i], false);
            total += put[i];
        }
        // Only what actually went into the suit is billed, never more than
        // the quote; the rest of the chips go back.
        int owed = total <= 0 ? 0 : Math.min(q.price,
                EmbassyAirRulesSC.price(4, q.level, s.seed, total, false));
        if (owed < q.price) TradeServerSC.giveChips(p, q.price - owed);
        p.field_71071_by.func_70296_d();

        // When nothing went in, owed is 0 and the full price was already handed back above, so
        // nothing is counted.
        if (total <= 0) {                       // nothing took: nothing billed
            PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.airfield.column.full");
            return;
        }
        SettlementRegistrySC.LocalRec l = s.local(p.func_110124_au());
        // rollDay runs before addCount so the units land on today's record. usedToday reads a
        // record from an older day as 0.
        l.rollDay(SettlementSC.day(w));
        // The count is kept in gas units filled, not in chips, and it is what the per-day limit in
        // gasQuote reads.
        l.addCount(countKey(4), total);
        r.func_76185_a();
        PlayerMsgSC.tell(p, EnumChatFormatting.GREEN, "sc.airfield.column.paid",
                parts(put), String.valueOf(owed));
    }

    /** One gas quote: a refusal code, or the level, per-gas fill and price. */
    private static final class GasQuote {
        /**
         * why is 0 for a good quote, a positive code from EmbassyAirRulesSC.refusal, or one of the
         * negative codes NO_TANKS and FULL.
         */
        int why = 0, level, price;
        boolean capped;
        /**
         * fill runs in step with COLUMN_GASES, index for index.
         */
        final int[] fill = new int[EmbassyAirRulesSC.COLUMN_GASES.length];
    }

    // =====================================================================
    // The catalogue API. Every failure returns its own code.
    // =====================================================================

    /**
     * The chip cost of {@code amount} of {@code service} right now, through
     * {@link EmbassyAirRulesSC#price}, with the free first unit already
     * netted off. Negative = the refusal code; otherwise the price.
     */
    @SuppressWarnings("unused")
    public static int quote(EntityPlayer p, SettlementRegistrySC.Settlement s,
                            int service, long amount, boolean free) {
        // Refusal codes come back negated, so any value of 0 or more is a price, and 0 is a valid
        // free quote. Code 4 also comes back as -4, even though charge computed a price for it.
        int[] c = charge(p, s, service, amount, free);
        return c[0] != 0 ? -c[0] : c[1];
    }

    /**
     * Charge for a service, gated exactly as {@link #quote} for the same
     * arguments: 0 = charged, otherwise the refusal code. The chips are taken
     * first; only then is the amount counted on today's local record. A star
     * chart also bumps the lifetime chart total in the X compound.
     */
    @SuppressWarnings("unused")
    public static int pay(EntityPlayer p, SettlementRegistrySC.Settlement s,
                          int service, long amount, boolean free) {
        // The gate is run again rather than trusting an earlier quote, so changes since then, such
        // as chips spent or the day rolling over, are applied.
        int[] c = charge(p, s, service, amount, free);
        if (c[0] != 0) return c[0];
        SettlementRegistrySC r = SettlementRegistrySC.get(p.field_70170_p);
        // These codes match charge's: 5 for no registry, 4 when the chips could not be taken.
        if (r == null) return 5;
        if (!TradeServerSC.takeChips(p, c[1])) return 4;
        // The full amount is counted, clamped to int, even when some of it was free. Example:
        // service 7 with amount 3 as the first use of the day charges for 2 and counts 3.
        int n = (int) Math.min(Integer.MAX_VALUE, Math.max(0, amount));
        SettlementRegistrySC.LocalRec l = s.local(p.func_110124_au());
        l.rollDay(SettlementSC.day(p.field_70170_p));
        l.addCount(countKey(service), n);
        // The lifetime chart total is what charts() reads, so once any chart is recorded the
        // first-chart discount in charge stops applying.
        if (service == 8 && n > 0) {
            // The compound is written back after the change, so the update holds whether or not
            // the record already held an X compound.
            NBTTagCompound x = l.extra.func_74775_l("X");
            x.func_74768_a(CHARTS, x.func_74762_e(CHARTS) + n);
            l.extra.func_74782_a("X", x);
        }
        r.func_76185_a();
        if (c[1] > 0) p.field_71071_by.func_70296_d();
        return 0;
    }

    /** {code, price}: code 0 = may be charged; 5 = no field here, 6 = bad arguments, 4 = not enough chips. */
    private static int[] charge(EntityPlayer p, SettlementRegistrySC.Settlement s,
                                int service, long amount, boolean free) {
        // Every failure about place or player gives code 5: a player who is not real, no
        // settlement, the wrong dimension, no air-field, or no registry.
        if (!PlayerMsgSC.isReal(p) || s == null
                || p.field_70170_p.field_73011_w.field_76574_g != s.dim
                || EmbassyAirfieldSC.fieldOf(s) == null
                || SettlementRegistrySC.get(p.field_70170_p) == null) {
            return new int[]{5, 0};
        }
        // Arguments are checked only after place. A service index outside SERVICE_KEYS or a
        // negative amount gives 6, while an amount of 0 is allowed.
        if (service < 0 || service >= EmbassyAirRulesSC.SERVICE_KEYS.length || amount < 0) {
            return new int[]{6, 0};
        }
        World w = p.field_70170_p;
        SettlementRegistrySC.LocalRec l = s.localIfAny(p.func_110124_au());
        // Enemy status is read at the current world time, so the same record can give different
        // results at different times.
        boolean enemy = l != null && l.enemy(w.func_82737_E());
        int level = level(p, s, enemy);
        long used = usedToday(l, SettlementSC.day(w), service);
        int why = EmbassyAirRulesSC.refusal(service, level, enemy, amount, used);
        if (why != 0) return new int[]{why, 0};
        long charged = amount;
        // The free flag, or a talon for service 0, makes the charge zero, but the refusal check
        // above has already run for the full amount.
        if (free || (service == 0 && EmbassyAirApiSC.hasTalon(p, s.id))) {
            charged = 0;
        } else if (service == 7) {       // the first unit of the day is not charged
            // Example: with used 0 and amount 3, charged is 3 - 1 = 2. With used 1 or more, all 3
            // are charged.
            charged = Math.max(0, amount - Math.max(0, 1 - used));
        } else if (service == 8) {       // the first chart at this settlement is not charged
            // Here the lifetime chart total is used instead of today's count, so only the first
            // chart ever at this settlement is free.
            charged = Math.max(0, amount - Math.max(0, 1 - charts(l)));
        }
        int price = EmbassyAirRulesSC.price(service, level, s.seed, charged, false);
        // Code 4 still carries the price, so the caller can see how much was short.
        if (TradeServerSC.chipsHeld(p) < price) {
            return new int[]{4, price};
        }
        return new int[]{0, price};
    }

    /**
     * The first-landing reward at this field: logbook chips and reputation,
     * unless the settlement is the player's enemy or the player has landed
     * here before. Returns true when the reward was given.
     */
    public static boolean firstLanding(EntityPlayer p, SettlementRegistrySC.Settlement s) {
        // Same place checks as charge, minus the registry, which is checked just below.
        if (!PlayerMsgSC.isReal(p) || s == null
                || p.field_70170_p.field_73011_w.field_76574_g != s.dim
                || EmbassyAirfieldSC.fieldOf(s) == null) return false;
        World w = p.field_70170_p;
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        if (r == null) return false;
        SettlementRegistrySC.LocalRec local = s.localIfAny(p.func_110124_au());
        if (local != null && local.enemy(w.func_82737_E())) return false;
        SettlementRegistrySC.PlayerRec rec = r.player(p.func_110124_au());
        // The reward is given once per player per settlement, tracked by the landed list in the
        // player record's X compound.
        if (landed(rec, s.id)) return false;
        NBTTagCompound x = rec.extra.func_74775_l("X");
        int[] f = x.func_74759_k("f");
        // The settlement id is appended to the landed list, which is what landed() checks next
        // time.
        int[] g = Arrays.copyOf(f, f.length + 1);
        g[f.length] = s.id;
        x.func_74783_a("f", g);
        rec.extra.func_74782_a("X", x);
        long day = SettlementSC.day(w);
        // rollDay runs before logbookChips reads rec.chips. When logbookChips allows nothing, n is
        // 0 and the capped message is shown, but reputation is still given.
        rec.rollDay(day);
        int n = EmbassyAirRulesSC.logbookChips(rec.chips);
        if (n > 0) {
            TradeServerSC.giveChips(p, n);
            rec.chips += n;
        }
        int got = ReputationSC.give(rec, 5, 14, day, ReputationSC.ceiling(s));
        r.func_76185_a();
        if (n > 0) {
            PlayerMsgSC.tell(p, EnumChatFormatting.AQUA, "sc.airfield.logbook.first",
                    SettlementSC.displayName(s), String.valueOf(n), ReputationSC.signed(got));
        } else {
            PlayerMsgSC.tell(p, EnumChatFormatting.AQUA, "sc.airfield.logbook.capped",
                    SettlementSC.displayName(s), ReputationSC.signed(got));
        }
        return true;
    }

    /** True once the player's landed list holds this settlement. */
    public static boolean landed(SettlementRegistrySC.PlayerRec rec, int id) {
        if (rec == null) return false;
        // A linear scan of the landed list. A record with no list never matches.
        int[] f = rec.extra.func_74775_l("X").func_74759_k("f");
        for (int i : f) if (i == id) return true;
        return false;
    }

    /** The effective local level at this settlement; 2 when it cannot be read on this side. */
    public static int level(EntityPlayer p, SettlementRegistrySC.Settlement s) {
        // Returns 2 for any missing input, and also for the world side that this flag marks.
        if (p == null || s == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return 2;
        SettlementRegistrySC.LocalRec l = s.localIfAny(p.func_110124_au());
        return level(p, s, l != null && l.enemy(p.field_70170_p.func_82737_E()));
    }

    /** Units drawn for {@code service} today. */
    public static long usedToday(EntityPlayer p, SettlementRegistrySC.Settlement s, int service) {
        // Returns 0 when the player, settlement or world is missing; otherwise it defers to the
        // record-level overload.
        return p == null || s == null || p.field_70170_p == null ? 0
                : usedToday(s.localIfAny(p.func_110124_au()), SettlementSC.day(p.field_70170_p), service);
    }

    /** Drop one player's column state, or everyone's when {@code player} is null. */
    public static void forget(UUID player) {
        // Every access to the map goes through this lock, in forget and in column().
        synchronized (COLUMNS) {
            if (player == null) COLUMNS.clear();
            else COLUMNS.remove(player);
        }
    }

    public static void clearAll() { forget(null); }

    private static Column column(UUID id) {
        synchronized (COLUMNS) {
            Column c = COLUMNS.get(id);
            // The first click of a player creates that player's state, with at = -1 and click = 0,
            // so it is disarmed.
            if (c == null) { c = new Column(); COLUMNS.put(id, c); }
            return c;
        }
    }

    /**
     * The effective local level: from the player's reputation record when
     * there is one, otherwise 0 for an enemy settlement and 2 for any other.
     */
    private static int level(EntityPlayer p, SettlementRegistrySC.Settlement s, boolean enemy) {
        SettlementRegistrySC r = SettlementRegistrySC.get(p.field_70170_p);
        SettlementRegistrySC.PlayerRec pr = r == null ? null : r.playerIfAny(p.func_110124_au());
        // Without a player record the level is a fixed 0 for an enemy settlement or 2 otherwise;
        // with one, ReputationSC.localLevel derives it.
        return pr == null ? (enemy ? 0 : 2)
                : ReputationSC.localLevel(pr.reputation, enemy);
    }

    private static long usedToday(SettlementRegistrySC.LocalRec l, long today, int service) {
        // A record stamped with an earlier day reads as 0, so daily counts reset on day change
        // without being cleared. An out-of-range service also reads 0.
        return l == null || l.day != today || service < 0
                || service >= EmbassyAirRulesSC.SERVICE_KEYS.length ? 0 : l.count(countKey(service));
    }

    private static int charts(SettlementRegistrySC.LocalRec l) {
        // Reads the lifetime chart total that pay adds to; 0 when the player has no local record.
        return l == null ? 0 : l.extra.func_74775_l("X").func_74762_e(CHARTS);
    }

    /** A service's local-record count key: {@code "air."} + its rules key. */
    private static String countKey(int service) {
        // pay, armourGas and usedToday all build keys here, so the column fill and pay with
        // service 4 share one daily count.
        return "air." + EmbassyAirRulesSC.SERVICE_KEYS[service];
    }

    /** One row's parts, in the catalogue's own fixed gas order, the zeros dropped. */
    private static IChatComponent parts(int[] mb) {
        IChatComponent out = new ChatComponentText("");
        boolean first = true;
        for (int i = 0; i < mb.length; i++) {
            // Zero amounts are skipped, and a comma goes only between parts that are shown.
            if (mb[i] <= 0) continue;
            if (!first) out.func_150257_a(new ChatComponentText(", "));
            first = false;
            out.func_150257_a(new ChatComponentTranslation("sc.airfield.column.part",
                    gasName(EmbassyAirRulesSC.COLUMN_GASES[i]), String.valueOf(mb[i])));
        }
        return out;
    }

    /** The column's gas names, comma-separated. */
    private static IChatComponent names() {
        // Every column gas is listed, even ones the suit lacks, for the no-armour message.
        IChatComponent out = new ChatComponentText("");
        ArmorGasSC.Gas[] gases = EmbassyAirRulesSC.COLUMN_GASES;
        for (int i = 0; i < gases.length; i++) {
            if (i > 0) out.func_150257_a(new ChatComponentText(", "));
            out.func_150257_a(gasName(gases[i]));
        }
        return out;
    }

    private static IChatComponent gasName(ArmorGasSC.Gas g) {
        return new ChatComponentTranslation("sc.gas." + g.key());
    }

    /**
     * The column's quote, computed fully: refused, or what to fill. Amounts
     * are clamped to what the suit can take and to what today's per-day and
     * per-service caps still allow, then checked by {@link EmbassyAirRulesSC#refusal}.
     */
    private static GasQuote gasQuote(EntityPlayer p, SettlementRegistrySC.Settlement s) {
        GasQuote q = new GasQuote();
        int svc = 4;                     // the column's catalogue row
        World w = p.field_70170_p;
        SettlementRegistrySC.LocalRec l = s.localIfAny(p.func_110124_au());
        boolean enemy = l != null && l.enemy(w.func_82737_E());
        q.level = level(p, s, enemy);
        // A first check with zero amount and zero usage, so any refusal it gives that way is
        // reported before the suit is looked at.
        int why = EmbassyAirRulesSC.refusal(svc, q.level, enemy, 0, 0);
        if (why != 0) { q.why = why; return q; }
        // What the suit will take of each gas.
        ArmorGasSC.Gas[] gases = EmbassyAirRulesSC.COLUMN_GASES;
        int[] need = new int[gases.length];
        long cap = 0, lack = 0;
        for (int i = 0; i < gases.length; i++) {
            int c = ArmorGasSC.suitCapacity(p, gases[i]);
            // room is each meter's free space, never negative.
            int room = Math.max(0, c - ArmorGasSC.suitAmount(p, gases[i]));
            // Simulated fill: how much could this suit take - nothing moves here.
            need[i] = room <= 0 ? 0 : Math.max(0, Math.min(room,
                    ArmorGasSC.suitFill(p, gases[i], room, true)));
            cap += Math.max(0, c);
            lack += need[i];
        }
        // No capacity is checked before full, so a suit with no tanks is never reported as full.
        if (cap <= 0) { q.why = NO_TANKS; return q; }  // nothing to fill
        if (lack <= 0) { q.why = FULL; return q; }     // every meter is full
        long used = usedToday(l, SettlementSC.day(w), svc);
        // A PER_DAY of 0 or less means no daily limit, and PER_SERVICE caps a single fill.
        // Example: lack 300, PER_DAY 500, used 400, PER_SERVICE 250 gives left = min(100, 250) =
        // 100, so amount is 100 and capped is true.
        long left = EmbassyAirRulesSC.PER_DAY[svc] > 0
                ? EmbassyAirRulesSC.PER_DAY[svc] - used : Long.MAX_VALUE;
        if (EmbassyAirRulesSC.PER_SERVICE[svc] > 0) left = Math.min(left, EmbassyAirRulesSC.PER_SERVICE[svc]);
        if (left <= 0) { q.why = 3; return q; }
        long amount = Math.min(lack, left);
        q.capped = amount < lack;
        // Split the units across the gases in the catalogue's fixed order.
        long rest = amount;
        for (int i = 0; i < gases.length; i++) {
            // Gases fill in catalogue order. Example: need [60, 80] with amount 100 gives fill
            // [60, 40].
            q.fill[i] = (int) Math.min(need[i], rest);
            rest -= q.fill[i];
        }
        // A second check with the real amount and today's usage, which the first check could not
        // know.
        why = EmbassyAirRulesSC.refusal(svc, q.level, enemy, amount, used);
        if (why != 0) { q.why = why; return q; }
        q.price = EmbassyAirRulesSC.price(svc, q.level, s.seed, amount, false);
        return q;
    }

    /** Say why a quote refused. */
    private static void refuse(EntityPlayer p, SettlementRegistrySC.Settlement s, GasQuote q) {
        int svc = 4;                     // the column's catalogue row
        // Codes 1 to 3 come from EmbassyAirRulesSC.refusal and the negative ones from gasQuote.
        // Any other code gets the offline message.
        switch (q.why) {
            case 1:                                                // enemy settlement
                PlayerMsgSC.tell(p, EnumChatFormatting.RED, "sc.airfield.column.enemy",
                        SettlementSC.displayName(s)); break;
            case 2:                                                // level too low
                PlayerMsgSC.tell(p, EnumChatFormatting.GOLD, "sc.airfield.column.level",
                        new ChatComponentTranslation(ReputationSC.levelKey(
                                EmbassyAirRulesSC.MIN_LEVEL[svc])),
                        new ChatComponentTranslation(ReputationSC.levelKey(q.level))); break;
            case 3:                                                // daily limit reached
                PlayerMsgSC.tell(p, EnumChatFormatting.GOLD, "sc.airfield.column.limit",
                        String.valueOf(EmbassyAirRulesSC.PER_DAY[svc])); break;
            case NO_TANKS:                     // suit holds no gas meter at all
                PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.airfield.column.noArmour", names());
                break;
            case FULL:                         // every meter is already full
                PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.airfield.column.full"); break;
            default: PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.airfield.column.offline");
        }
    }
}
