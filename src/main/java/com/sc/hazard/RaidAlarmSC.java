/*
 * Runs the player-ordered raid alarm for settlements: refusal decides whether a player may order a
 * plain or heavy call, order stores the pending call on the settlement and stamps the player's
 * cooldown, and cancel or maintain later clears it and returns the deposit. State lives in two
 * compounds under EXTRA, one on the settlement (buyer, kind, called day, running flag) and one on
 * the player record (last order days and owed chips). maintain runs before the pending check, so a
 * finished raid restarts the term and an unused call expires into a refund. Deposits go straight
 * to an online, living buyer, or build up per reason until payOwed hands them out.
 */
package com.sc.hazard;

import com.sc.dim.SubstrateConfigSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.util.PlayerMsgSC;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.common.util.FakePlayer;

public final class RaidAlarmSC {

    public static final int KIND_ALARM = 1;
    public static final int KIND_HEAVY = 2;

    /**
     * EXTRA keys the compound in both settlement extra and player record extra; the short keys
     * below are stored inside that compound.
     */
    public static final String EXTRA = "A";
    public static final String BY = "by";
    public static final String KIND = "k";
    public static final String DAY = "d";
    public static final String LAST_ALARM = "a";
    public static final String LAST_HEAVY = "h";
    public static final String OWED = "o";
    public static final String RUN = "run";
    public static final String OWED_VOID = "ov";
    public static final String OWED_EXPIRED = "ox";

    /**
     * A pending call lasts this many days, counted from the day it was ordered or from the day a
     * raid it triggered ended.
     */
    public static final int TERM_DAYS = 3;
    /**
     * Each reason code for a returned deposit selects its own owed counter and its own message
     * key.
     */
    public static final int BACK_WON = 0;
    public static final int BACK_VOID = 1;
    public static final int BACK_EXPIRED = 2;

    public static final int DEPOSIT = 8;
    public static final int ALARM_DAYS = 2;
    public static final int HEAVY_DAYS = 3;
    public static final float HEAVY_MUL = 1.5F;
    public static final int ALARM_LEVEL = 3;
    public static final int HEAVY_LEVEL = 5;

    /**
     * The refusal codes index REFUSE_KEYS, so the order of both must match; OK points at the empty
     * first entry and never produces a key.
     */
    public static final int OK = 0;
    public static final int R_OFF = 1;
    public static final int R_LEVEL = 2;
    public static final int R_COOLDOWN = 3;
    public static final int R_PENDING = 4;
    public static final int R_RUNNING = 5;
    public static final int R_SIZE = 6;
    public static final int R_CAPTAIN = 7;

    public static final String[] REFUSE_KEYS = {"", "off", "level", "cooldown", "pending",
            "running", "size", "captain"};

    private RaidAlarmSC() {}

    /**
     * A negative lastDay means the player has never ordered, so the call is due. Otherwise an
     * alarm last ordered on day 10 is due again from day 12, and a heavy call from day 13.
     */
    public static boolean due(int kind, long lastDay, long today) {
        if (lastDay < 0L) {
            return true;
        }
        return today - lastDay >= (kind == KIND_HEAVY ? HEAVY_DAYS : ALARM_DAYS);
    }

    /**
     * Example: a heavy call ordered on day 10, checked on day 11, gives 3 - 1 = 2 days left. Once
     * due, the result is 0, never negative.
     */
    public static int daysLeft(int kind, long lastDay, long today) {
        if (due(kind, lastDay, today)) {
            return 0;
        }
        int gap = kind == KIND_HEAVY ? HEAVY_DAYS : ALARM_DAYS;
        return (int) (gap - (today - lastDay));
    }

    /**
     * With TERM_DAYS 3, a call made on day 4 expires on day 7.
     */
    public static boolean expired(long calledDay, long today) {
        return today - calledDay >= (long) TERM_DAYS;
    }

    /**
     * Unknown offer keys give 0, which matches no kind constant.
     */
    public static int kindOf(String offerKey) {
        if ("elderHeavyNight".equals(offerKey)) {
            return KIND_HEAVY;
        }
        if ("elderAlarm".equals(offerKey)) {
            return KIND_ALARM;
        }
        return 0;
    }

    /**
     * Codes outside 1..7, OK included, give null so callers can test for it.
     */
    public static String refuseKey(int code) {
        if (code <= OK || code >= REFUSE_KEYS.length) {
            return null;
        }
        return "sc.alarm.refuse." + REFUSE_KEYS[code];
    }

    /**
     * A null record or a missing key gives -1, which due treats as never ordered.
     */
    public static long lastDay(SettlementRegistrySC.PlayerRec rec, int kind) {
        NBTTagCompound alarm = rec == null ? null : rec.extra.func_74775_l(EXTRA);
        String key = kind == KIND_HEAVY ? LAST_HEAVY : LAST_ALARM;
        return alarm != null && alarm.func_74764_b(key) ? alarm.func_74763_f(key) : -1L;
    }

    /**
     * A settlement has a pending call only when its alarm compound holds a buyer UUID string;
     * every other pending test goes through this method.
     */
    public static UUID pendingBy(SettlementRegistrySC.Settlement s) {
        NBTTagCompound alarm = s == null ? null : s.extra.func_74775_l(EXTRA);
        if (alarm == null || !alarm.func_74764_b(BY)) {
            return null;
        }
        return SettlementRegistrySC.uuid(alarm.func_74779_i(BY));
    }

    /**
     * The kind is read only after a buyer is found, so a null settlement yields 0 without being
     * dereferenced.
     */
    public static int pendingKind(SettlementRegistrySC.Settlement s) {
        return pendingBy(s) == null ? 0 : s.extra.func_74775_l(EXTRA).func_74762_e(KIND);
    }

    /**
     * Matches only the same buyer and kind while the call is not running, so cancel is refused
     * once a raid has started.
     */
    public static boolean pendingBy(SettlementRegistrySC.Settlement s, UUID player, int kind) {
        UUID by = pendingBy(s);
        return by != null && by.equals(player) && pendingKind(s) == kind && !runningCall(s);
    }

    /**
     * Both the stored RUN flag and a live raid are needed, so a flag left over after the raid
     * ended reads as not running.
     */
    public static boolean runningCall(SettlementRegistrySC.Settlement s) {
        return pendingBy(s) != null
                && s.extra.func_74775_l(EXTRA).func_74767_n(RUN)
                && RaidSC.running(s.id);
    }

    /**
     * Does nothing without a pending call. The compound is stored back under EXTRA so the flag
     * lands in extra.
     */
    static void markRunning(SettlementRegistrySC.Settlement s) {
        if (pendingBy(s) == null) {
            return;
        }
        NBTTagCompound alarm = s.extra.func_74775_l(EXTRA);
        alarm.func_74757_a(RUN, true);
        s.extra.func_74782_a(EXTRA, alarm);
    }

    /** Restarts the term after a finished raid; refunds and returns true once an unused call has expired. */
    public static boolean maintain(SettlementRegistrySC reg, SettlementRegistrySC.Settlement s,
            long today) {
        UUID by = pendingBy(s);
        if (reg == null || by == null) {
            return false;
        }
        NBTTagCompound alarm = s.extra.func_74775_l(EXTRA);
        // For a call that a raid used, nothing changes while the raid runs. Once it ends, the flag
        // is dropped and DAY is reset to today, so the buyer gets a fresh TERM_DAYS window instead
        // of an instant expiry.
        if (alarm.func_74767_n(RUN)) {
            if (RaidSC.running(s.id)) {
                return false;
            }
            alarm.func_82580_o(RUN);
            alarm.func_74772_a(DAY, today);
            s.extra.func_74782_a(EXTRA, alarm);
            reg.func_76185_a();
            return false;
        }
        // An unused call stays untouched until TERM_DAYS have passed since DAY.
        if (!expired(alarm.func_74763_f(DAY), today)) {
            return false;
        }
        // The call is cleared and saved before the refund, so a later maintain finds no buyer and
        // cannot refund the same call again.
        clear(s);
        reg.func_76185_a();
        returnDeposit(reg, by, BACK_EXPIRED);
        return true;
    }

    public static void clear(SettlementRegistrySC.Settlement s) {
        if (s != null) {
            s.extra.func_82580_o(EXTRA);
        }
    }

    /**
     * Checks run in a fixed order and the first failure decides the code: feature switches,
     * settlement eligibility, captain for heavy calls, registry access on the server, reputation
     * level, a running raid, a pending call, and last the cooldown.
     */
    public static int refusal(EntityPlayer player, SettlementRegistrySC.Settlement s, int kind) {
        if (!SubstrateConfigSC.raidAlarms || !SubstrateConfigSC.raids) {
            return R_OFF;
        }
        if (player == null || s == null || !s.sizeKind().substrate()
                || SettlementSC.isEmbassy(s) || SettlementSC.isRelay(s)
                || !SettlementSC.inSubstrate(s)) {
            return R_SIZE;
        }
        if (kind == KIND_HEAVY && !s.sizeKind().captain(s.seed)) {
            return R_CAPTAIN;
        }
        // A client-side player or one without a world has no registry, and this is reported as
        // R_SIZE.
        SettlementRegistrySC reg = player.field_70170_p == null || player.field_70170_p.field_72995_K
                ? null : SettlementRegistrySC.get(player.field_70170_p);
        if (reg == null) {
            return R_SIZE;
        }
        SettlementRegistrySC.PlayerRec rec = reg.player(player.func_110124_au());
        SettlementRegistrySC.LocalRec loc = s.localIfAny(player.func_110124_au());
        // The local level comes from the player's global reputation plus whether this settlement
        // lists them as an enemy at the current world time.
        int level = ReputationSC.localLevel(rec.reputation,
                loc != null && loc.enemy(player.field_70170_p.func_82737_E()));
        if (level < (kind == KIND_HEAVY ? HEAVY_LEVEL : ALARM_LEVEL)) {
            return R_LEVEL;
        }
        if (RaidSC.running(s.id)) {
            return R_RUNNING;
        }
        // maintain runs here so that an expired call is refunded and cleared before the pending
        // test. Because of this, refusal itself can write to the registry.
        maintain(reg, s, SettlementSC.day(player.field_70170_p));
        if (pendingBy(s) != null) {
            return R_PENDING;
        }
        // The cooldown is measured against the player's own last order of this kind, not the
        // settlement's history.
        return due(kind, lastDay(rec, kind), SettlementSC.day(player.field_70170_p))
                ? OK : R_COOLDOWN;
    }

    public static int order(EntityPlayerMP player, SettlementRegistrySC.Settlement s, int kind) {
        int refusal = refusal(player, s, kind);
        if (refusal != OK) {
            return refusal;
        }
        SettlementRegistrySC reg = SettlementRegistrySC.get(player.field_70170_p);
        long today = SettlementSC.day(player.field_70170_p);

        // The settlement's alarm compound is replaced whole, so no RUN flag carries over from an
        // earlier call.
        NBTTagCompound alarm = new NBTTagCompound();
        alarm.func_74778_a(BY, player.func_110124_au().toString());
        alarm.func_74768_a(KIND, kind);
        alarm.func_74772_a(DAY, today);
        s.extra.func_74782_a(EXTRA, alarm);

        // The player's last day is stamped at order time, so the cooldown stands even if the call
        // is later cancelled.
        SettlementRegistrySC.PlayerRec rec = reg.player(player.func_110124_au());
        NBTTagCompound mine = rec.extra.func_74775_l(EXTRA);
        mine.func_74772_a(kind == KIND_HEAVY ? LAST_HEAVY : LAST_ALARM, today);
        rec.extra.func_74782_a(EXTRA, mine);
        reg.func_76185_a();

        // Fake players get the state changes but no chat message. The message carries the raid
        // reach for the settlement's size.
        if (!(player instanceof FakePlayer)) {
            EmpStormSC.tell(player, EnumChatFormatting.GOLD,
                    kind == KIND_HEAVY ? "sc.alarm.orderedHeavy" : "sc.alarm.ordered",
                    String.valueOf(RaidRulesSC.reach(s.size)), SettlementSC.displayName(s));
        }
        return OK;
    }

    public static boolean cancel(EntityPlayer player, SettlementRegistrySC.Settlement s,
            int kind) {
        // Only the buyer's own not-yet-running call of the matching kind can be cancelled. The
        // full DEPOSIT goes straight back, and the cooldown stamp stays.
        if (player == null || !pendingBy(s, player.func_110124_au(), kind)) {
            return false;
        }
        clear(s);
        SettlementRegistrySC reg = SettlementRegistrySC.get(player.field_70170_p);
        if (reg != null) {
            reg.func_76185_a();
        }
        TradeServerSC.giveChips(player, DEPOSIT);
        if (!(player instanceof FakePlayer)) {
            EmpStormSC.tell(player, EnumChatFormatting.GRAY, "sc.alarm.cancelled",
                    String.valueOf(DEPOSIT));
        }
        return true;
    }

    public static void returnDeposit(SettlementRegistrySC reg, UUID buyer) {
        // A refund without a reason counts as BACK_WON.
        returnDeposit(reg, buyer, BACK_WON);
    }

    /** Pays the deposit to the buyer if online, otherwise records it as owed under the reason's key. */
    public static void returnDeposit(SettlementRegistrySC reg, UUID buyer, int why) {
        if (reg == null || buyer == null) {
            return;
        }
        // Only a living online buyer is paid directly, followed by an inventory sync. Otherwise
        // the chips are added to this reason's owed counter, so repeated returns accumulate.
        EntityPlayerMP online = PlayerMsgSC.online(buyer);
        if (online != null && online.func_70089_S()) {
            TradeServerSC.giveChips(online, DEPOSIT);
            online.field_71069_bz.func_75142_b();
            tellBack(online, why, DEPOSIT);
            return;
        }
        SettlementRegistrySC.PlayerRec rec = reg.player(buyer);
        NBTTagCompound mine = rec.extra.func_74775_l(EXTRA);
        String key = owedKey(why);
        mine.func_74768_a(key, mine.func_74762_e(key) + DEPOSIT);
        rec.extra.func_74782_a(EXTRA, mine);
        reg.func_76185_a();
    }

    private static String owedKey(int why) {
        // BACK_WON and any unknown reason share the OWED counter.
        return why == BACK_VOID ? OWED_VOID : why == BACK_EXPIRED ? OWED_EXPIRED : OWED;
    }

    public static String backKey(int why) {
        return why == BACK_VOID ? "sc.raid.deposit.void"
                : why == BACK_EXPIRED ? "sc.alarm.expired" : "sc.raid.deposit.owed";
    }

    static void tellBack(EntityPlayer player, int why, int chips) {
        // Expiry messages also state TERM_DAYS.
        if (why == BACK_EXPIRED) {
            EmpStormSC.tell(player, EnumChatFormatting.AQUA, backKey(why),
                    String.valueOf(TERM_DAYS), String.valueOf(chips));
        } else {
            EmpStormSC.tell(player, EnumChatFormatting.AQUA, backKey(why), String.valueOf(chips));
        }
    }

    public static boolean payOwed(EntityPlayer player) {
        // Pays only real, living players on the server side.
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K
                || player instanceof FakePlayer || !player.func_70089_S()) {
            return false;
        }
        SettlementRegistrySC reg = SettlementRegistrySC.get(player.field_70170_p);
        SettlementRegistrySC.PlayerRec rec = reg == null ? null : reg.playerIfAny(player.func_110124_au());
        // 10 is the NBT compound tag type
        if (rec == null || !rec.extra.func_150297_b(EXTRA, 10)) {
            return false;
        }
        NBTTagCompound mine = rec.extra.func_74775_l(EXTRA);
        boolean any = false;
        // Each owed counter above zero is removed, paid and announced, in reason order. The
        // inventory is synced once at the end.
        for (int why : new int[]{BACK_WON, BACK_VOID, BACK_EXPIRED}) {
            String key = owedKey(why);
            int owed = mine.func_74762_e(key);
            if (owed > 0) {
                // The counter is removed before paying, so a repeated call finds nothing owed.
                mine.func_82580_o(key);
                reg.func_76185_a();
                TradeServerSC.giveChips(player, owed);
                tellBack(player, why, owed);
                any = true;
            }
        }
        if (any) {
            player.field_71069_bz.func_75142_b();
        }
        return any;
    }

    /**
     * Moves the buyer's last day to one past the later of the stored day and today. Example:
     * stored 5, today 7 gives 8, so an alarm is not due until day 10. A missing key uses today,
     * giving today + 1.
     */
    static void lostCooldown(SettlementRegistrySC reg, UUID buyer, int kind, long today) {
        if (reg == null || buyer == null) {
            return;
        }
        SettlementRegistrySC.PlayerRec rec = reg.player(buyer);
        NBTTagCompound mine = rec.extra.func_74775_l(EXTRA);
        String key = kind == KIND_HEAVY ? LAST_HEAVY : LAST_ALARM;
        long prev = mine.func_74764_b(key) ? mine.func_74763_f(key) : today;
        mine.func_74772_a(key, Math.max(prev, today) + 1L);
        rec.extra.func_74782_a(EXTRA, mine);
        reg.func_76185_a();
    }

    public static void clearAll() {}
}
