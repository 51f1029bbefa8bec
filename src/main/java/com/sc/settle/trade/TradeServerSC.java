/*
 * Runs a trader NPC's dialog on the server, for the offers and for the elder's contract board.
 * open builds a Ctx, refuses enemies in chat, opens the GUI and sends a state snapshot. onMessage
 * then routes client packets to run, take, turnIn or drop and always answers with a fresh
 * snapshot. An offer passes through refusal, affordable and perform in that order, which take the
 * inputs, pay out and update usage counters and reputation. Nothing is held between calls: each
 * request rebuilds Ctx from the world's SettlementRegistrySC, and every change is followed by the
 * registry's func_76185_a call.
 */
package com.sc.settle.trade;

import com.sc.SCMod;
import com.sc.embassy.EmbassyAirServerSC;
import com.sc.embassy.EmbassyTradeSC;
import com.sc.embassy.FlightServerSC;
import com.sc.emp.EmpModule;
import com.sc.hazard.RaidAlarmSC;
import com.sc.hazard.RaidSC;
import com.sc.init.ModItems;
import com.sc.inventory.ContainerTradeSC;
import com.sc.mob.WantedSC;
import com.sc.settle.CrumbLimitSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettleNetSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.caravan.CaravanSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.travel.ItemSettlementMapSC;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The server-side trade engine: opens the trade dialog, runs offers and the contract
 * board, and sends the state snapshot to the screen. */
public final class TradeServerSC {

    /**
     * Only static members are used, so no instance is ever made.
     */
    private TradeServerSC() {}

    /** Key of the per-player usage counters kept when the tuner has no settlement. */
    private static final String EXTRA = "T";

    /**
     * Passed to pruneContracts after a successful turn-in, as the number of days finished
     * contracts are kept on the player record.
     */
    private static final int KEEP_DONE_DAYS = 1;

    // result codes; RESULT_KEYS holds their translation keys
    public static final int OK = 0, R_UNKNOWN = 1, R_ENEMY = 2, R_LEVEL = 3, R_LIMIT = 4,
            R_CHIPS_CAP = 5, R_MISSING = 6, R_NO_SETTLEMENT = 7, R_NOT_HERE = 8,
            R_CONTRACTS_CAP = 9, R_TAKEN = 10, R_NOT_ON_BOARD = 11, R_NOT_DONE = 12,
            R_NO_CONTRACT = 13, R_ANCHOR = 14, R_PARTIAL = 15, R_NO_ITEM = 16,
            R_RAID = 17, R_CRUMBS = 18, R_CARAVAN_DEAL = 19, R_DISPATCH_LATE = 20,
            R_ELSEWHERE = 21, R_CEILING = 22, R_URGENT_TIME = 23, R_BIG_WEEK = 24,
            R_ALARM = 25, R_NO_WANTED = 26;

    /** Translator keys, indexed by code. */
    public static final String[] RESULT_KEYS = {"ok", "unknown", "enemy", "level", "limit",
            "chipsCap", "missing", "noSettlement", "notHere", "contractsCap", "taken",
            "notOnBoard", "notDone", "noContract", "anchor", "partial", "noItem", "raid",
            "crumbs", "caravanDeal", "dispatchLate", "elsewhere", "ceiling", "urgentTime",
            "bigWeek", "alarm", "noWanted"};

    /** Anchor states, sent in the state snapshot. */
    public static final int ANCHOR_OPEN = 0, ANCHOR_YOURS = 1, ANCHOR_PAID = 2,
            ANCHOR_OTHER = 3;

    /** Contract board cell states, for the screen. */
    public static final int C_FREE = 0, C_OPEN = 1, C_DONE = 2;

    // ---- the dialog ------------------------------------------------------------

    static final class Ctx {
        /**
         * A per-request snapshot of who is trading with which tuner, built fresh for every call,
         * so its values can't go stale between packets.
         */
        final EntityPlayer p;
        final EntityTunerSC t;
        final UUID id;
        final SettlementRegistrySC reg;
        final SettlementRegistrySC.Settlement s;
        final SettlementRegistrySC.PlayerRec rec;
        final long day;
        final long now;
        final boolean enemy;
        int level;

        private Ctx(EntityPlayer p, EntityTunerSC t, SettlementRegistrySC reg) {
            this.p = p;
            this.t = t;
            this.id = p.func_110124_au();
            this.reg = reg;
            // A negative settlementId leaves s null, and every later use of s has to handle that
            // case.
            this.s = t.settlementId() >= 0 ? reg.byId(t.settlementId()) : null;
            this.rec = reg.player(id);
            this.day = SettlementSC.day(p.field_70170_p);
            this.now = p.field_70170_p.func_82737_E();
            // Rolling the player record to the current day can change it, so the registry's
            // func_76185_a call runs only when rollDay reports a change.
            if (rec.rollDay(day)) reg.func_76185_a();
            SettlementRegistrySC.LocalRec l = s == null ? null : s.localIfAny(id);
            // Enmity is decided once, when the context is built. refreshLevel feeds it into the
            // level, so an enemy's level comes from ReputationSC.localLevel with enemy set.
            this.enemy = l != null && l.enemy(now);
            refreshLevel();
        }

        static Ctx of(EntityPlayer p, EntityTunerSC t) {
            // On the client side (field_72995_K true) no registry is fetched, so of returns null
            // and every caller stops early.
            SettlementRegistrySC reg = p.field_70170_p.field_72995_K ? null : SettlementRegistrySC.get(p.field_70170_p);
            return reg == null ? null : new Ctx(p, t, reg);
        }

        void refreshLevel() { level = ReputationSC.localLevel(rec.reputation, enemy); }

        /**
         * Without a settlement the seeded percentage is 0, so offer counts come from TradeRulesSC
         * with no per-settlement variation.
         */
        int pct(TradeOfferSC o) { return s == null ? 0 : TradeRulesSC.seedPct(s.seed, o.key); }
        boolean embassy() { return SettlementSC.isEmbassy(s); }
        int ceiling() { return ReputationSC.ceiling(s); }
    }

    /** Opens the trade dialog and sends its state. An enemy of the settlement is refused
     *  in chat with the minutes left, and the dialog never opens. */
    public static void open(EntityPlayerMP p, EntityTunerSC t) {
        // Fake players, client worlds and tuners for which func_70089_S is false never get a
        // dialog.
        if (p == null || t == null || p instanceof FakePlayer || p.field_70170_p.field_72995_K
                || !t.func_70089_S()) return;
        Ctx c = Ctx.of(p, t);
        if (c == null) return;
        if (c.enemy) {
            SettlementRegistrySC.LocalRec l = c.s.localIfAny(c.id);
            // The remaining ticks are rounded up to whole units of 1200 and never shown below 1.
            // For example, 1201 ticks left gives (1201 + 1199) / 1200 = 2, and 1 tick left gives
            // 1.
            long minutes = l == null ? 0 : Math.max(1, (l.enemyUntil - c.now + 1199) / 1200);
            ChatComponentTranslation m = new ChatComponentTranslation(
                    "sc.trade.refuse.enemy", SettlementSC.displayName(c.s), String.valueOf(minutes));
            m.func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.RED));
            p.func_146105_b(m);
            return;
        }
        // GUI id 21 is opened with the tuner's entity id as its first coordinate, so the container
        // can find the tuner again.
        p.openGui(SCMod.instance, 21, p.field_70170_p, t.func_145782_y(), 0, 0);
        // the state goes only to a trade container that actually opened for this tuner
        if (p.field_71070_bA instanceof ContainerTradeSC
                && ((ContainerTradeSC) p.field_71070_bA).getTuner() == t) {
            SettleNetSC.send(p, 1, state(c));
            // Dispatchers also get the flight and embassy-air state, sent after the trade state.
            if (t.kind() == NpcKindSC.DISPATCHER) {
                FlightServerSC.sendState(p, t);
                EmbassyAirServerSC.sendState(p, t);
            }
        }
    }

    /** Handles a trade packet from the client. It only acts on the tuner of the trade
     *  container the player has open. */
    public static void onMessage(EntityPlayerMP p, int kind, NBTTagCompound data) {
        if (p == null || p instanceof FakePlayer || data == null) return;
        // openTuner checks that the open container belongs to this player and is still valid, so a
        // packet can only act on the tuner the player is actually facing.
        EntityTunerSC t = openTuner(p);
        if (t == null) return;
        Ctx c = Ctx.of(p, t);
        if (c == null) return;
        int[] r;
        // The key is read for every kind. A missing key reads as an empty string, which the later
        // lookups treat as unknown.
        String key = data.func_74779_i("key");
        switch (kind) {
            case 1:
                // Bulk runs are clamped to 1 through 64. For example, a times of 0 becomes 1 and
                // 500 becomes 64.
                r = run(c, key, Math.max(1, Math.min(64, data.func_74762_e("times"))));
                break;
            case 2:
                r = new int[]{take(c, key), 0};
                break;
            case 3:
                r = turnIn(c, key);
                break;
            case 4:
                r = new int[]{drop(c, key), 0};
                break;
            case 5:
                // Kind 5 performs no action, so no result packet is sent, only the refreshed state
                // below.
                r = null;
                break;
            // Unknown kinds are ignored completely, with no result and no state.
            default:
                return;
        }
        if (r != null) {
            NBTTagCompound n = new NBTTagCompound();
            n.func_74768_a("kind", kind);
            n.func_74778_a("key", key);
            n.func_74768_a("code", r[0]);
            n.func_74768_a("done", r[1]);
            // Only alarm results carry a third element, and for all other actions the alarm field
            // is sent as 0.
            n.func_74768_a("alarm", r.length > 2 ? r[2] : 0);
            // When the alarm refusal's sub-code is 3, the number of days left for that alarm kind
            // is added so the screen can show it.
            if (r[0] == R_ALARM && r.length > 2 && r[2] == 3) {
                int ak = RaidAlarmSC.kindOf(key);
                n.func_74768_a("alarmDays", RaidAlarmSC.daysLeft(ak,
                        RaidAlarmSC.lastDay(c.rec, ak), c.day));
            }
            n.func_74768_a("tuner", t.func_145782_y());
            SettleNetSC.send(p, 2, n);
            // The container's func_75142_b runs after the result is sent, so inventory changes
            // made by the action reach the client.
            p.field_71070_bA.func_75142_b();
        }
        // always send the fresh state, refusals included
        SettleNetSC.send(p, 1, state(Ctx.of(p, t)));
    }

    /** Runs an offer without the GUI. Returns OK if at least one trade went through,
     *  otherwise the refusal code. */
    public static int execute(EntityPlayer p, EntityTunerSC t, String key, int times) {
        Ctx c = p == null || t == null ? null : Ctx.of(p, t);
        if (c == null) return R_NOT_HERE;
        int[] r = run(c, key, Math.max(1, times));
        // Partial success counts as success here. If 5 were asked and 2 went through, OK is
        // returned even though run reported a refusal code.
        return r[1] > 0 ? OK : r[0];
    }

    /** A contract action without the GUI: kind 2 takes, 4 drops, anything else turns in. */
    public static int contract(EntityPlayer p, EntityTunerSC t, int kind, String key) {
        Ctx c = p == null || t == null ? null : Ctx.of(p, t);
        if (c == null) return R_NOT_HERE;
        if (kind == 2) return take(c, key);
        if (kind == 4) return drop(c, key);
        // Any kind other than 2 or 4 falls through to turnIn, whose first element is the result
        // code.
        return turnIn(c, key)[0];
    }

    /** How often this player has used the offer in its current period; -1 if unknown. */
    public static int usedNow(EntityPlayer p, EntityTunerSC t, String key) {
        Ctx c = p == null || t == null ? null : Ctx.of(p, t);
        TradeOfferSC o = TradeTableSC.byKey(key);
        // Returns -1 both when no Ctx could be built and when the key names no offer.
        return c == null || o == null ? -1 : used(c, o);
    }

    /** Nothing is held between calls, so there is nothing to clear. */
    public static void clearAll() {}

    // ---- chips, as the server sees them ----

    public static int chipsHeld(EntityPlayer p) {
        TradeOfferSC.Ingredient chips = TradeOfferSC.Ingredient.chips(1);
        // Counts chip stacks in the main inventory using the chips ingredient's own matching. If
        // that ingredient has no stack, the count is 0.
        return p == null || chips.stack == null ? 0 : chips.countIn(p.field_71071_by.field_70462_a);
    }

    public static boolean takeChips(EntityPlayer p, int n) {
        // Refuses negative amounts and amounts the player doesn't hold, so a false result means
        // nothing was taken. Asking for 0 always succeeds without touching the inventory.
        if (p == null || n < 0 || chipsHeld(p) < n) return false;
        if (n > 0) {
            TradeOfferSC.Ingredient.chips(1).takeFrom(p.field_71071_by.field_70462_a, n);
            p.field_71071_by.func_70296_d();
        }
        return true;
    }

    public static void giveChips(EntityPlayer p, int n) {
        int left = n;
        while (p != null && left > 0) {
            // Chips are handed out in stacks of at most 64. For example, 150 becomes 64, 64 and
            // 22, and whatever doesn't fit lands at the player's feet through give.
            int part = Math.min(64, left);
            give(p, SettlementItemsSC.chips(part));
            left -= part;
        }
        if (p != null && n > 0) p.field_71071_by.func_70296_d();
    }

    // ---- internals --------------------------------------------------------------

    private static EntityTunerSC openTuner(EntityPlayerMP p) {
        if (!(p.field_71070_bA instanceof ContainerTradeSC)) return null;
        ContainerTradeSC box = (ContainerTradeSC) p.field_71070_bA;
        EntityTunerSC t = box.getTuner();
        // The container must belong to this very player and func_75145_c must pass; otherwise the
        // packet is dropped.
        return box.getPlayer() == p && t != null && box.func_75145_c(p) ? t : null;
    }

    /** Up to {@code times} back-to-back trades; stops at the first refusal. */
    private static int[] run(Ctx c, String key, int times) {
        TradeOfferSC o = TradeTableSC.byKey(key);
        // an alarm order is a single press, never a bulk run
        if (o != null && o.outKind == 5)
            return alarm(c, o);
        int done = 0, why = OK;
        // Each pass rechecks refusal and cost against the inventory as it stands after the
        // previous trade, so limits, chip caps and level changes take effect mid-run.
        while (done < times) {
            why = refusal(c, o);
            // a service needs an item to work on
            if (why == OK && o.service() && TradeServicesSC.slot(c.p, o) < 0) why = R_NO_ITEM;
            if (why == OK && !affordable(c, o)) why = R_MISSING;
            if (why != OK) break;
            perform(c, o);
            done++;
        }
        // Nothing is written back when no trade went through, so a refused press leaves no trace.
        if (done > 0) {
            c.p.field_71071_by.func_70296_d();
            c.reg.func_76185_a();
        }
        // OK only if every requested trade ran. For example, with times 5 and a refusal on the
        // third pass, the result is {R_MISSING, 2}.
        return new int[]{done >= times ? OK : why, done};
    }

    /** The first reason the player may not take this offer, or OK. */
    static int refusal(Ctx c, TradeOfferSC o) {
        // The checks run in a fixed order and the first failure wins, so for example an enemy
        // asking for a locked offer is told R_ENEMY, not R_LEVEL. A null offer stops at the first
        // check, before any of its fields are read.
        if (o == null || o.kind != c.t.kind()) return R_UNKNOWN;
        if (!EmbassyTradeSC.allowed(o, c.s)) return R_NOT_HERE;
        if (c.enemy) return R_ENEMY;
        if (RaidSC.tradeClosed(c.p.field_70170_p, c.s)) return R_RAID;
        if (!TradeRulesSC.available(o, c.level)) return R_LEVEL;
        // a pending alarm passes, so the press can cancel it
        if (o.outKind == 5) {
            int ak = RaidAlarmSC.kindOf(o.key);
            // While an alarm of this kind is pending by this player, every later check is skipped,
            // so a limit or chip cap can't stop the cancelling press.
            if (RaidAlarmSC.pendingBy(c.s, c.id, ak)) return OK;
            if (RaidAlarmSC.refusal(c.p, c.s, ak) != OK) return R_ALARM;
        }
        if (o.outKind == 6
                && !WantedSC.active(c.p.field_70170_p)) return R_NO_WANTED;
        if ("armModWide".equals(o.key) && !CaravanSC.dealOpen(c.p)) return R_CARAVAN_DEAL;
        // remaining compares the offer's limit with what used reports for its current period.
        // Unlimited offers report 0 used.
        if (TradeRulesSC.remaining(o, used(c, o)) <= 0) return R_LIMIT;
        if ("elderCrumb".equals(o.key) && CrumbLimitSC.left(c.p) <= 0) return R_CRUMBS;
        // penance is refused once reputation has reached the settlement's ceiling
        if ("elderPenance".equals(o.key) && c.ceiling() < 5000
                && c.rec.reputation >= c.ceiling())
            return R_CEILING;
        int out = o.sell() ? TradeRulesSC.outCount(o, c.level, c.pct(o)) : 0;
        // For sell offers, the chips this trade would pay must fit within what chipsAllowed lets
        // the player still earn, or the whole trade is refused.
        if (o.sell() && TradeRulesSC.chipsAllowed(c.rec.chips, out) < out) return R_CHIPS_CAP;
        // a map needs a settlement
        if (o.outKind == 2 && c.s == null) return R_NO_SETTLEMENT;
        return OK;
    }

    /** Whether the player holds every input; a service skips its first input. */
    private static boolean affordable(Ctx c, TradeOfferSC o) {
        // The same playerCounts call as perform, so the amounts checked here are exactly the
        // amounts later taken.
        int[] n = TradeRulesSC.playerCounts(o, c.level, c.pct(o));
        for (int k = o.service() ? 1 : 0; k < o.in.length; k++)
            if (o.in[k].countIn(c.p.field_71071_by.field_70462_a) < n[k]) return false;
        return true;
    }

    private static void perform(Ctx c, TradeOfferSC o) {
        // Counts are computed once, from the level before the trade. The level change at the end
        // of this method only affects the next pass of run.
        int[] n = TradeRulesSC.playerCounts(o, c.level, c.pct(o));
        // the service slot is looked up before the inputs are taken
        int slot = o.service() ? TradeServicesSC.slot(c.p, o) : -1;
        for (int k = o.service() ? 1 : 0; k < o.in.length; k++)
            o.in[k].takeFrom(c.p.field_71071_by.field_70462_a, n[k],
                    o.in[k].any() ? c.p.field_71071_by.field_70461_c : -1);
        if (o.service()) {
            TradeServicesSC.apply(c.p, o, slot);
        } else if (o.outKind == 0) {
            ItemStack out = o.out.display();
            if ("elderCrumb".equals(o.key)) CrumbLimitSC.take(c.p, 1);
            if (o.sell()) {
                // The paid count of a sell offer is also added to rec.chips, which is what
                // chipsAllowed in refusal measures against.
                out.field_77994_a = TradeRulesSC.outCount(o, c.level, c.pct(o));
                c.rec.chips += out.field_77994_a;
            }
            give(c.p, out);
            if ("armModWide".equals(o.key))
                CaravanSC.useDeal(c.p);
        } else if (o.outKind == 2) {
            give(c.p, ItemSettlementMapSC.make(c.reg, c.s));
        } else if (o.outKind == 6) {
            WantedSC.hint(c.p);
        } else {
            // reputation; penance uses its own cause and records the day
            boolean penance = "elderPenance".equals(o.key);
            ReputationSC.give(c.rec, o.outAmount,
                    penance ? 6 : 4,
                    c.day, c.ceiling());
            if (penance) c.rec.penanceDay = c.day;
        }
        // Usage is counted only after a trade that went through, so refused presses never use up a
        // limit.
        count(c, o);
        // every trade except a reputation purchase adds one reputation
        if (o.outKind != 1)
            ReputationSC.give(c.rec, 1, 0, c.day, c.ceiling());
        // The level is recomputed right away, so the next pass of a bulk run sees the new
        // reputation.
        c.refreshLevel();
    }

    // ---- usage limits ----

    static int used(Ctx c, TradeOfferSC o) {
        // Usage is read from one of three stores: the player's global counters per period, the
        // settlement's local record for this player, or the player's own extra tag when the tuner
        // has no settlement.
        if (o.unlimited()) return 0;
        if (o.global) {
            int n = c.rec.globalCount(o.counter, TradeRulesSC.period(c.day, o.periodDays));
            // crumbs also count against the weekly crumb tally
            if ("elderCrumb".equals(o.key)) {
                c.rec.rollWeek(SettlementSC.week(c.p.field_70170_p));
                // Crumbs report the larger of the period counter and the weekly tally after
                // rollWeek. For example, 1 in the period and 3 this week reads as 3 used.
                n = Math.max(n, c.rec.crumbs);
            }
            return n;
        }
        if (c.s != null) {
            SettlementRegistrySC.LocalRec l = c.s.localIfAny(c.id);
            // Local counts only hold for the day the local record is on. A record from an earlier
            // day reads as 0 without being touched.
            return l != null && l.day == c.day ? l.count(o.counter) : 0;
        }
        // no settlement under this tuner: count on the player record
        NBTTagCompound u = c.rec.extra.func_74775_l(EXTRA);
        // The fallback counters reset the same way: an earlier uDay reads as 0.
        return u.func_74763_f("uDay") != c.day ? 0 : u.func_74775_l("uCounts").func_74762_e(o.counter);
    }

    /**
     * Mirrors used, and always writes to the same store that used reads for this offer.
     */
    private static void count(Ctx c, TradeOfferSC o) {
        if (o.unlimited()) return;
        if (o.global) {
            long period = TradeRulesSC.period(c.day, o.periodDays);
            c.rec.addGlobalCount(o.counter, period, 1);
            if ("elderCrumb".equals(o.key)) {
                c.rec.rollWeek(SettlementSC.week(c.p.field_70170_p));
                c.rec.crumbs++;
            }
        } else if (c.s != null) {
            // local is used here, while used calls localIfAny, so the first counted trade creates
            // the player's local record.
            SettlementRegistrySC.LocalRec l = c.s.local(c.id);
            l.rollDay(c.day);
            l.addCount(o.counter, 1);
        } else {
            NBTTagCompound u = c.rec.extra.func_74775_l(EXTRA);
            NBTTagCompound counts = u.func_74763_f("uDay") == c.day
                    ? u.func_74775_l("uCounts") : new NBTTagCompound(); // day rolled
            counts.func_74768_a(o.counter, counts.func_74762_e(o.counter) + 1);
            u.func_74772_a("uDay", c.day);
            u.func_74782_a("uCounts", counts);
            // The compound is written back explicitly, so the update is stored whether or not
            // func_74775_l returned a live child tag.
            c.rec.extra.func_74782_a(EXTRA, u);
        }
    }

    static void give(EntityPlayer p, ItemStack s) {
        if (s == null || s.field_77994_a <= 0) return;
        // func_74441_a lowers the stack's size by whatever it placed, so a remaining size above 0
        // means the inventory ran out of room.
        if (p.field_71071_by.func_70441_a(s) && s.field_77994_a <= 0) return;
        if (s.field_77994_a > 0) { // what does not fit is dropped at the player
            // Only a copy is dropped, and the passed stack is then set to 0, so a caller never
            // hands the same stack out twice.
            EntityItem e = new EntityItem(p.field_70170_p, p.field_70165_t, p.field_70163_u + 0.5, p.field_70161_v, s.func_77946_l());
            e.field_145804_b = 0;
            p.field_70170_p.func_72838_d(e);
            s.field_77994_a = 0;
        }
    }

    // ---- the contract board ------------------------------------------------------

    private static int take(Ctx c, String key) {
        // Every contract action goes through the same gate: elder tuners only, and no enemies.
        int why = contractGate(c);
        if (why != OK) return why;
        ContractTableSC.Contract k = ContractTableSC.byKey(key);
        // Contracts with goal 4 can't be taken through this method at all.
        if (k == null || k.goal == 4) return R_UNKNOWN;
        if (c.level < ContractTableSC.takeLevel(c.embassy())) return R_LEVEL;
        // Late urgent dispatches are removed before the checks that look for an existing contract,
        // so an expired one doesn't block taking it again.
        expireUrgent(c);
        // a big contract may be taken once a week, outside embassies
        if (k.goal == 11 && !c.embassy() && bigTakenWeek(c) && !bigTakenToday(c)) return R_BIG_WEEK;
        if (!boardOf(c).contains(key)) return R_NOT_ON_BOARD;
        SettlementRegistrySC.Settlement dest = null;
        if (k.goal == 9) {
            if (!ContractTableSC.urgentTakeable(c.p.field_70170_p.func_72820_D())) return R_URGENT_TIME;
            // The destination is fixed when the contract is taken and stored in the record's extra
            // tag, so later moves of the board don't change it.
            dest = urgentDest(c);
            if (dest == null) return R_NOT_ON_BOARD;
        }
        if ("embDispatch".equals(key)) {
            // late dispatches are dropped so the contract can be taken again
            for (java.util.Iterator<SettlementRegistrySC.ContractRec> it =
                    c.rec.contracts.iterator(); it.hasNext(); ) {
                SettlementRegistrySC.ContractRec old = it.next();
                if (!old.done && old.key.equals(key)
                        && ContractTableSC.dispatchLate(old.takenDay, c.day)) it.remove();
            }
        }
        for (SettlementRegistrySC.ContractRec r : c.rec.contracts)
            if (r.key.equals(key) && (!r.done || r.takenDay == c.day)) return R_TAKEN;
        // Once contractsTaken reaches 3, further takes are refused. This method only ever
        // increments it.
        if (c.rec.contractsTaken >= 3) return R_CONTRACTS_CAP;
        SettlementRegistrySC.ContractRec r = new SettlementRegistrySC.ContractRec();
        r.key = key;
        r.target = k.target;
        r.settlement = c.s == null ? -1 : c.s.id;
        r.takenDay = c.day;
        if (dest != null) {
            r.extra.func_74768_a("to", dest.id);
            r.extra.func_74772_a("by", ContractTableSC.urgentBy(c.day));
        }
        // The stamp written here is what bigTakenWeek and bigTakenToday read back.
        if (k.goal == 11) {
            // stamp the week and day the big contract was taken
            NBTTagCompound o = new NBTTagCompound();
            o.func_74772_a("w", SettlementSC.week(c.p.field_70170_p));
            o.func_74772_a("d", c.day);
            c.rec.extra.func_74782_a("O", o);
        }
        c.rec.contracts.add(r);
        c.rec.contractsTaken++;
        c.reg.func_76185_a();
        return OK;
    }

    /** The raid alarm: a press orders it for 8 chips, a press while pending cancels it,
     *  and the chips are given back if the order fails. */
    private static int[] alarm(Ctx c, TradeOfferSC o) {
        int ak = RaidAlarmSC.kindOf(o.key);
        if (RaidAlarmSC.pendingBy(c.s, c.id, ak)) {
            RaidAlarmSC.cancel(c.p, c.s, ak);
            c.p.field_71071_by.func_70296_d();
            // Cancelling reports one action done and returns no chips.
            return new int[]{OK, 1, 0};
        }
        int why = refusal(c, o);
        // An alarm refusal is passed on with RaidAlarmSC's own sub-code as the third element,
        // which onMessage sends as "alarm".
        if (why == R_ALARM) return new int[]{R_ALARM, 0, RaidAlarmSC.refusal(c.p, c.s, ak)};
        if (why != OK) return new int[]{why, 0, 0};
        TradeOfferSC.Ingredient chips = TradeOfferSC.Ingredient.chips(1);
        if (!(c.p instanceof EntityPlayerMP)
                || chips.countIn(c.p.field_71071_by.field_70462_a) < 8)
            return new int[]{R_MISSING, 0, 0};
        // The chips are taken before ordering, so a failed order has to refund them with
        // giveChips.
        chips.takeFrom(c.p.field_71071_by.field_70462_a, 8);
        int r = RaidAlarmSC.order((EntityPlayerMP) c.p, c.s, ak);
        if (r != OK) {
            giveChips(c.p, 8);
            return new int[]{R_ALARM, 0, r};
        }
        c.p.field_71071_by.func_70296_d();
        c.reg.func_76185_a();
        return new int[]{OK, 1, 0};
    }

    /** The contract keys this elder offers the player. */
    static List<String> boardOf(Ctx c) {
        if (c.embassy())
            return ContractTableSC.embassyBoard(c.id, c.day);
        // Without a settlement, 4 is passed as the tags value.
        int tags = c.s == null ? 4 : ContractLocalSC.tags(c.p.field_70170_p, c.s);
        // The big contract stays on the board until one is taken in a week, and on the day it was
        // taken it stays on so it can show as done.
        boolean bigOn = !bigTakenWeek(c) || bigTakenToday(c);
        return ContractTableSC.substrateBoard(c.id, c.day, tags, urgentDest(c) != null, bigOn);
    }

    /** Whether a big contract was taken this week. */
    private static boolean bigTakenWeek(Ctx c) {
        NBTTagCompound o = c.rec.extra.func_74775_l("O");
        return o.func_74764_b("w") && o.func_74763_f("w") == SettlementSC.week(c.p.field_70170_p);
    }

    /** Whether a big contract was taken today. */
    private static boolean bigTakenToday(Ctx c) {
        NBTTagCompound o = c.rec.extra.func_74775_l("O");
        return o.func_74764_b("d") && o.func_74763_f("d") == c.day;
    }

    /** Destination of an urgent dispatch from this elder's settlement. */
    static SettlementRegistrySC.Settlement urgentDest(Ctx c) {
        return urgentDest(c.reg, c.s);
    }

    /** The nearest other elder settlement in the same dimension within range, or null. */
    public static SettlementRegistrySC.Settlement urgentDest(
            SettlementRegistrySC reg, SettlementRegistrySC.Settlement from) {
        if (reg == null || from == null || !elderHere(from)) return null;
        SettlementRegistrySC.Settlement best = null;
        // The starting bound is a squared distance, so only elders within sqrt(2.25E06) = 1500
        // qualify. Because the comparison is <=, a later settlement at exactly the same distance
        // replaces an earlier one.
        double bestD = 2.25E06;
        for (SettlementRegistrySC.Settlement s : reg.all()) {
            if (s.id == from.id || s.dim != from.dim || !elderHere(s)) continue;
            double d = from.distSq(s.x + 0.5, s.z + 0.5);
            if (d <= bestD) { bestD = d; best = s; }
        }
        return best;
    }

    private static boolean elderHere(SettlementRegistrySC.Settlement s) {
        // Only substrate-sized settlements that are neither embassies nor relays and lie in the
        // substrate count as elder settlements, both as a starting point and as a destination.
        return s != null && s.sizeKind().substrate() && !SettlementSC.isEmbassy(s)
                && !SettlementSC.isRelay(s) && SettlementSC.inSubstrate(s);
    }

    static void expireUrgent(Ctx c) {
        if (expireUrgent(c.p, c.rec, c.p.field_70170_p.func_72820_D())) c.reg.func_76185_a();
    }

    /** Whether the player holds the contract's whole bundle. Nothing is taken. */
    private static boolean bundleHeld(EntityPlayer p, ContractTableSC.Contract k) {
        TradeOfferSC.Ingredient[] b = k.bundle();
        for (TradeOfferSC.Ingredient in : b)
            if (in.countIn(p.field_71071_by.field_70462_a) < in.count) return false;
        // An empty bundle counts as not held, so a big contract without a bundle can never be
        // turned in.
        return b.length > 0;
    }

    /** Drops late urgent dispatches and tells the player; true if any were dropped. */
    public static boolean expireUrgent(EntityPlayer p,
            SettlementRegistrySC.PlayerRec rec, long now) {
        boolean lost = false;
        for (java.util.Iterator<SettlementRegistrySC.ContractRec> it =
                rec.contracts.iterator(); it.hasNext(); ) {
            SettlementRegistrySC.ContractRec r = it.next();
            // Only open urgent dispatches that carry a "by" deadline and are late by
            // ContractTableSC.urgentLate are removed.
            if (r.done || !"urgentDispatch".equals(r.key)
                    || !r.extra.func_74764_b("by")
                    || !ContractTableSC.urgentLate(r.extra.func_74763_f("by"), now)) continue;
            it.remove();
            lost = true;
            // Every removed contract sends its own chat line, so two late dispatches give two
            // messages.
            if (p != null && !(p instanceof FakePlayer))
                p.func_146105_b(new ChatComponentTranslation("sc.contract.urgent.late")
                        .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.RED)));
        }
        return lost;
    }

    private static int[] turnIn(Ctx c, String key) {
        int why = contractGate(c);
        if (why != OK) return new int[]{why, 0};
        if ("anchor".equals(key)) return new int[]{anchor(c), 0};
        SettlementRegistrySC.ContractRec r = openContract(c, key);
        ContractTableSC.Contract k = r == null ? null : ContractTableSC.byKey(r.key);
        if (k == null)
            return new int[]{R_NO_CONTRACT, 0};
        // The place is checked before any item or chip checks, so a contract handed in at the
        // wrong kind of elder never touches the inventory.
        if (!handsInHere(c, r)) return new int[]{R_ELSEWHERE, 0};
        boolean dispatch = k.goal == 5;
        boolean urgent = k.goal == 9;
        boolean big = k.goal == 11;
        if (urgent) {
            // A late urgent dispatch is removed through expireUrgent, which also tells the player
            // in chat.
            if (ContractTableSC.urgentLate(r.extra.func_74763_f("by"), c.p.field_70170_p.func_72820_D())) {
                expireUrgent(c);
                return new int[]{R_DISPATCH_LATE, 0};
            }
            if (c.s == null || c.s.id != r.extra.func_74762_e("to"))
                return new int[]{R_ELSEWHERE, 0};
            // For an urgent dispatch, reaching the destination settlement sets progress to the
            // target, so the hand-in branches below treat it as finished.
            r.progress = r.target; // arriving at the destination completes it
        }
        if (big && !bundleHeld(c.p, k)) return new int[]{R_MISSING, 0};
        // Only plain dispatches are judged late by taken day. A late one is removed here, and
        // nothing is paid for it.
        if (dispatch && ContractTableSC.dispatchLate(r.takenDay, c.day)) {
            c.rec.contracts.remove(r);
            c.reg.func_76185_a();
            return new int[]{R_DISPATCH_LATE, 0};
        }
        int handed = 0;
        TradeOfferSC.Ingredient in = k.handIn();
        if (dispatch) {
            r.progress = r.target;
        } else if (in != null) {
            // hand-ins may be split over several trips; a partial one pays nothing yet
            int need = Math.max(0, r.target - r.progress);
            handed = Math.min(need, in.countIn(c.p.field_71071_by.field_70462_a));
            if (handed <= 0 && need > 0) return new int[]{R_MISSING, 0};
            // A partial trip takes the items right away and pays nothing. For example, with target
            // 10, progress 3 and 4 held, 4 are taken, progress becomes 7 and R_PARTIAL is returned
            // with 4.
            if (r.progress + handed < r.target) {
                in.takeFrom(c.p.field_71071_by.field_70462_a, handed);
                r.progress += handed;
                c.p.field_71071_by.func_70296_d();
                c.reg.func_76185_a();
                return new int[]{R_PARTIAL, handed};
            }
        } else if (r.progress < r.target && !big) {
            return new int[]{R_NOT_DONE, 0};
        }
        // The chip cap is checked before the final hand-in takes anything, so a capped player
        // keeps the items and can return later.
        if (TradeRulesSC.chipsAllowed(c.rec.chips, k.chips) < k.chips)
            return new int[]{R_CHIPS_CAP, 0};
        // The last batch is taken only after every check has passed. For example, with progress 7
        // of 10 and 5 held, 3 are taken and the contract completes.
        if (in != null && handed > 0) { in.takeFrom(c.p.field_71071_by.field_70462_a, handed); r.progress += handed; }
        // a big contract takes its whole bundle
        if (big) {
            for (TradeOfferSC.Ingredient side : k.bundle()) {
                side.takeFrom(c.p.field_71071_by.field_70462_a, side.count);
                // handed counts bundle items as well, so the reported number covers everything
                // taken.
                handed += side.count;
            }
            r.progress = r.target;
        }
        r.done = true;
        // done is set before reward runs, so the record already counts as finished when
        // pruneContracts runs.
        reward(c, k);
        if (dispatch)
            c.p.func_146105_b(new ChatComponentTranslation("sc.contract.dispatch.turnIn")
                    .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.AQUA)));
        c.rec.pruneContracts(c.day, KEEP_DONE_DAYS);
        c.p.field_71071_by.func_70296_d();
        c.reg.func_76185_a();
        return new int[]{OK, handed};
    }

    /** Pays the anchor contract once, to the player it is recorded for. */
    private static int anchor(Ctx c) {
        if (c.embassy()) return R_ELSEWHERE;
        // anchorBy holds the id of the recorded player as a string. A null or empty value means no
        // one has done the anchor yet.
        String by = c.reg.anchorBy == null ? "" : c.reg.anchorBy;
        if (by.isEmpty()) return R_NOT_DONE;
        // Once anchorPaid is set on the registry, no one can claim the anchor again.
        if (c.reg.anchorPaid) return R_ANCHOR;
        if (!by.equals(c.id.toString())) return R_ANCHOR;
        ContractTableSC.Contract k = ContractTableSC.ANCHOR_CONTRACT;
        if (TradeRulesSC.chipsAllowed(c.rec.chips, k.chips) < k.chips) return R_CHIPS_CAP;
        c.reg.anchorPaid = true;
        give(c.p, SettlementItemsSC.chips(k.chips));
        c.rec.chips += k.chips;
        ReputationSC.give(c.rec, k.reputation, 7, c.day, c.ceiling());
        c.p.field_71071_by.func_70296_d();
        c.reg.func_76185_a();
        return OK;
    }

    private static int drop(Ctx c, String key) {
        int why = contractGate(c);
        if (why != OK) return why;
        for (java.util.Iterator<SettlementRegistrySC.ContractRec> it = c.rec.contracts.iterator(); it.hasNext(); ) {
            SettlementRegistrySC.ContractRec r = it.next();
            // Only the first open contract with the key is removed. Finished records stay for
            // pruning, and contractsTaken is left unchanged.
            if (!r.done && r.key.equals(key)) { it.remove(); c.reg.func_76185_a(); return OK; }
        }
        return R_NO_CONTRACT;
    }

    /** Only elders deal in contracts, and not with enemies. */
    private static int contractGate(Ctx c) {
        if (c.t.kind() != NpcKindSC.ELDER) return R_UNKNOWN;
        if (c.enemy) return R_ENEMY;
        return OK;
    }

    /** The player's open contract with this key, or null. */
    private static SettlementRegistrySC.ContractRec openContract(Ctx c, String key) {
        for (SettlementRegistrySC.ContractRec r : c.rec.contracts)
            if (!r.done && r.key.equals(key)) return r;
        return null;
    }

    /** Whether the contract is handed in at an embassy rather than a substrate settlement. */
    static boolean embassyContract(SettlementRegistrySC reg,
            SettlementRegistrySC.ContractRec r) {
        if ("embDispatch".equals(r.key))
            return false;
        if (ContractTableSC.embassyOnly(r.key))
            return true;
        // Otherwise the contract follows where it was taken: a settlement that is an embassy makes
        // it an embassy contract. A settlement of -1 never does.
        return r.settlement >= 0 && SettlementSC.isEmbassy(reg.byId(r.settlement));
    }

    /** Whether the contract can be handed in at this elder. */
    private static boolean handsInHere(Ctx c, SettlementRegistrySC.ContractRec r) {
        // Embassy elders accept only embassy contracts, and other elders accept only non-embassy
        // ones, and only when they have a settlement.
        return c.embassy() ? embassyContract(c.reg, r)
                           : c.s != null && !embassyContract(c.reg, r);
    }

    /** Progress shown on the board: dispatches read complete where they can be handed
     *  in, everything else shows its real progress. */
    private static int shownProgress(Ctx c, SettlementRegistrySC.ContractRec r) {
        if ("urgentDispatch".equals(r.key))
            return c.s != null && c.s.id == r.extra.func_74762_e("to") ? r.target : 0;
        if ("embDispatch".equals(r.key))
            return handsInHere(c, r) ? r.target : 0;
        return r.progress;
    }

    private static void reward(Ctx c, ContractTableSC.Contract k) {
        // Chips are both given and added to rec.chips, which is the total the chip cap in refusal
        // and turnIn measures.
        if (k.chips > 0) { give(c.p, SettlementItemsSC.chips(k.chips)); c.rec.chips += k.chips; }
        ReputationSC.give(c.rec, k.reputation, 3, c.day, c.ceiling());
        // a random module at the contract's chance
        if (k.modulePct > 0 && ModItems.empModule != null
                && c.p.field_70170_p.field_73012_v.nextInt(100) < k.modulePct) {
            EmpModule[] all = EmpModule.values();
            give(c.p, ModItems.empModule.stackOf(all[c.p.field_70170_p.field_73012_v.nextInt(all.length)]));
            c.p.func_146105_b(new ChatComponentTranslation("sc.contract.module")
                    .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.AQUA)));
        }
        c.refreshLevel();
    }

    // ---- the state snapshot (server -> screen) ------------------------------------

    private static NBTTagCompound state(Ctx c) {
        NBTTagCompound n = new NBTTagCompound();
        // A null Ctx gives an empty compound, which open and onMessage still send.
        if (c == null) return n;
        n.func_74768_a("tuner", c.t.func_145782_y());
        n.func_74774_a("kind", (byte) c.t.kind().ordinal());
        n.func_74768_a("sid", c.s == null ? -1 : c.s.id);
        n.func_74768_a("sname", c.s == null ? 0 : NpcNamesSC.code(c.s.nameElement, c.s.nameNumber));
        n.func_74768_a("rep", c.rec.reputation);
        n.func_74774_a("level", (byte) c.level);
        n.func_74757_a("enemy", c.enemy);
        n.func_74768_a("chips", c.rec.chips);
        n.func_74757_a("emb", c.embassy());
        NBTTagList offers = new NBTTagList();
        for (TradeOfferSC o : TradeTableSC.offers(c.t.kind())) {
            // offers not allowed here are left out
            if (!EmbassyTradeSC.allowed(o, c.s)) continue;
            NBTTagCompound e = new NBTTagCompound();
            e.func_74778_a("k", o.key);
            // Counts and output are computed with the same level and percentage that refusal and
            // perform use, so the screen shows what a press would cost and pay.
            e.func_74783_a("n", TradeRulesSC.playerCounts(o, c.level, c.pct(o)));
            e.func_74768_a("o", TradeRulesSC.outCount(o, c.level, c.pct(o)));
            e.func_74768_a("left", TradeRulesSC.remaining(o, used(c, o)));
            // The refusal code is stored as a byte, and its value indexes RESULT_KEYS on the
            // screen.
            e.func_74774_a("why", (byte) refusal(c, o)); // 0 = available
            if (o.outKind == 5) {
                int ak = RaidAlarmSC.kindOf(o.key);
                // Alarm offers overwrite "n" with a fixed cost of 8 chips, matching what alarm
                // takes.
                e.func_74783_a("n", new int[]{8});
                e.func_74757_a("ap", RaidAlarmSC.pendingBy(c.s, c.id, ak));
                e.func_74774_a("aw", (byte) RaidAlarmSC.refusal(c.p, c.s, ak));
                e.func_74768_a("ad", RaidAlarmSC.daysLeft(ak,
                        RaidAlarmSC.lastDay(c.rec, ak), c.day));
            }
            offers.func_74742_a(e);
        }
        n.func_74782_a("offers", offers);
        if (c.t.kind() == NpcKindSC.ELDER) {
            // Late urgent dispatches are removed before the board is built, so the snapshot never
            // lists them as open.
            expireUrgent(c);
            NBTTagList board = new NBTTagList();
            List<String> keys = boardOf(c);
            for (String key : keys) {
                NBTTagCompound e = new NBTTagCompound();
                e.func_74778_a("k", key);
                int st = C_FREE, progress = 0;
                SettlementRegistrySC.ContractRec mine = null;
                for (SettlementRegistrySC.ContractRec r : c.rec.contracts) {
                    // An open record always wins over a finished one, while a record finished
                    // today only marks the cell done if nothing open has been seen yet.
                    if (r.key.equals(key) && !r.done) { st = C_OPEN; progress = shownProgress(c, r); mine = r; }
                    else if (r.key.equals(key) && r.takenDay == c.day && st == C_FREE) { st = C_DONE; progress = r.target; }
                }
                e.func_74774_a("st", (byte) st);
                e.func_74768_a("p", progress);
                contractExtras(c, key, mine, e);
                board.func_74742_a(e);
            }
            n.func_74782_a("board", board);
            // open contracts that are not on this board
            NBTTagList open = new NBTTagList();
            for (SettlementRegistrySC.ContractRec r : c.rec.contracts) {
                if (r.done || keys.contains(r.key)) continue;
                NBTTagCompound e = new NBTTagCompound();
                e.func_74778_a("k", r.key);
                e.func_74774_a("st", (byte) C_OPEN);
                e.func_74768_a("p", shownProgress(c, r));
                contractExtras(c, r.key, r, e);
                open.func_74742_a(e);
            }
            n.func_74782_a("open", open);
            n.func_74768_a("taken", c.rec.contractsTaken);
            n.func_74774_a("cLevel", (byte) ContractTableSC.takeLevel(c.embassy()));
            n.func_74757_a("noAnchor", c.embassy());
            // anchorTaken is called with three Integer.MIN_VALUE arguments before anchorBy is
            // read, so the anchor state below sees whatever that call leaves in the registry.
            EconomyEventsSC.anchorTaken(c.p.field_70170_p, c.reg, Integer.MIN_VALUE,
                    Integer.MIN_VALUE, Integer.MIN_VALUE);
            String by = c.reg.anchorBy == null ? "" : c.reg.anchorBy;
            // The anchor state is derived in order: nobody recorded gives open, another player
            // gives other, and this player gives paid or yours depending on anchorPaid.
            int anchor = by.isEmpty() ? ANCHOR_OPEN
                    : !by.equals(c.id.toString()) ? ANCHOR_OTHER
                    : c.reg.anchorPaid ? ANCHOR_PAID : ANCHOR_YOURS;
            n.func_74774_a("anchor", (byte) anchor);
        }
        return n;
    }

    /** The contract's group, and for urgent dispatches the destination name code,
     *  distance and ticks left. */
    private static void contractExtras(Ctx c, String key,
            SettlementRegistrySC.ContractRec mine, NBTTagCompound e) {
        ContractTableSC.Contract k = ContractTableSC.byKey(key);
        if (k == null) return;
        e.func_74774_a("g", (byte) k.group);
        // Only urgent dispatches get more than the group.
        if (k.goal != 9) return;
        long now = c.p.field_70170_p.func_72820_D();
        // A taken dispatch shows its stored destination and deadline, while a free cell shows
        // where and by when it would go if taken now.
        SettlementRegistrySC.Settlement to = mine != null
                ? c.reg.byId(mine.extra.func_74762_e("to")) : urgentDest(c);
        long by = mine != null ? mine.extra.func_74763_f("by") : ContractTableSC.urgentBy(c.day);
        if (to != null) {
            e.func_74768_a("to", NpcNamesSC.code(to.nameElement, to.nameNumber));
            // The distance is the square root of distSq rounded to a whole number, or -1 when the
            // tuner has no settlement.
            e.func_74768_a("far", c.s == null ? -1
                    : (int) Math.round(Math.sqrt(c.s.distSq(to.x + 0.5, to.z + 0.5))));
        }
        // The ticks left are clamped to 0 through Integer.MAX_VALUE. A deadline already passed
        // shows 0, and a far-off one can't overflow the int.
        e.func_74768_a("dl", (int) Math.max(0L, Math.min(Integer.MAX_VALUE, by - now)));
    }
}
