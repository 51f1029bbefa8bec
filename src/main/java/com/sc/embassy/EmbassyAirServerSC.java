/*
 * Answers Dispatcher tab messages on the host side by building an NBT state snapshot of an embassy
 * airfield and sending it to the player. onMessage first resolves the open Dispatcher through the
 * player's trade container, then the embassy settlement and its airfield. For a tab action it
 * calls the optional hook, then sends an outcome and a fresh state; for a state pull it only sends
 * the state. state() combines the settlement registry, the local record's ledger, the armour-gas
 * limits from EmbassyAirRulesSC and hook-provided chat JSON. Every hook call is wrapped so that a
 * throwing hook leaves empty rows or no status line, and logs a warning at most once per minute.
 */
package com.sc.embassy;

import com.sc.embassy.api.AirfieldInfoSC;
import com.sc.embassy.api.EmbassyAirApiSC;
import com.sc.embassy.api.IEmbassyAirHookSC;
import com.sc.inventory.ContainerTradeSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettleNetSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.NpcNamesSC;

import cpw.mods.fml.common.FMLLog;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Host-side answers to the Dispatcher's tab.  Kind 8 is a tab action and
 * kind 9 a state pull; both are answered with kind 5 (state), and kind 8
 * first also with kind 6 (outcome).
 */
public final class EmbassyAirServerSC {

    private EmbassyAirServerSC() {}

    /** Result lang keys sent back to the tab. */
    public static final String R_SENT = "sc.airfield.tab.result.sent";
    public static final String R_NO_LINK = "sc.airfield.tab.result.noLink";
    public static final String R_UNKNOWN = "sc.airfield.tab.result.unknown";
    public static final String R_FAILED = "sc.airfield.tab.result.failed";

    /** Values of the state's pass field. */
    public static final int PASS_NONE = 0;
    public static final int PASS_RUNNING = 1;
    public static final int PASS_USED = 2;

    /** Longest chat JSON passed on from the hook. */
    private static final int MAX_JSON = 4096;
    /** At most one hook warning per minute. */
    private static final long WARN_GAP = 60_000L;
    /**
     * Holds the wall-clock millisecond of the last logged warning and is shared by every caller
     * through volatile. It starts at 0, so the first warning is always logged.
     */
    private static volatile long lastWarn;

    /**
     * Handles a tab action (kind 8) or a state pull (kind 9) from a player
     * who has a Dispatcher open.  Other kinds are ignored.
     */
    public static void onMessage(EntityPlayerMP p, int kind, NBTTagCompound data) {
        // Only real players on the host side with a payload are answered.
        if (p == null || p instanceof FakePlayer || data == null
            || p.field_70170_p == null || p.field_70170_p.field_72995_K) return;
        // An action or pull counts only while the player's container is a usable Dispatcher trade
        // container.
        EntityTunerSC t = openDispatcher(p);
        if (t == null) return;
        if (kind == 8) {
            AirfieldInfoSC f = field(p, t);
            // With no airfield behind the Dispatcher the action gets no reply at all, not even a
            // state.
            if (f == null) return;
            String act = data.func_74779_i("act");
            IEmbassyAirHookSC h = EmbassyAirApiSC.hook();
            boolean ok = false;
            String key;
            if (h == null) {
                key = R_NO_LINK;
            } else if (!"service".equals(act)) {
                key = R_UNKNOWN;
            } else {
                // Throwable is caught, so even an Error from the hook becomes a failed outcome
                // instead of escaping the message handler.
                try {
                    h.tabAction(p, f, act);
                    ok = true;
                    key = R_SENT;
                } catch (Throwable e) {
                    warn("tabAction", e);
                    key = R_FAILED;
                }
            }
            // Only answer while the same Dispatcher is still open.
            if (openDispatcher(p) != t) return;
            NBTTagCompound res = new NBTTagCompound();
            res.func_74768_a("tuner", t.func_145782_y());
            res.func_74757_a("ok", ok);
            res.func_74778_a("key", key);
            // The outcome always carries an empty argument list.
            res.func_74782_a("args", new NBTTagList());
            SettleNetSC.send(p, 6, res);
            // Refresh the tab after the action, whatever its outcome.
            sendState(p, t);
            return;
        }
        if (kind != 9) return;
        sendState(p, t);
    }

    /** Builds a fresh state and sends it; nothing is sent when there is no
     *  airfield behind the Dispatcher. */
    public static void sendState(EntityPlayerMP p, EntityTunerSC t) {
        if (p == null || p instanceof FakePlayer || t == null
            || t.kind() != NpcKindSC.DISPATCHER) return;
        // state returns null when there is no embassy airfield, and then nothing is sent.
        NBTTagCompound n = state(p, t);
        if (n != null) SettleNetSC.send(p, 5, n);
    }

    /**
     * State of the tab for this player, or null when the Dispatcher has no
     * embassy airfield.
     */
    public static NBTTagCompound state(EntityPlayer p, EntityTunerSC t) {
        SettlementRegistrySC.Settlement s = embassy(p, t);
        // Each lookup runs only if the one before it succeeded, so a non-null reg means s and f
        // are also set for the rest of the method.
        AirfieldInfoSC f = s == null ? null : EmbassyAirApiSC.airfield(p.field_70170_p, s.id);
        SettlementRegistrySC reg = f == null ? null : SettlementRegistrySC.get(p.field_70170_p);
        if (reg == null) return null;

        long now = p.field_70170_p.func_82737_E();
        long today = SettlementSC.day(p.field_70170_p);
        SettlementRegistrySC.PlayerRec rec = reg.playerIfAny(p.func_110124_au());
        SettlementRegistrySC.LocalRec l = s.localIfAny(p.func_110124_au());
        // A player without a local record is never treated as an enemy.
        boolean enemy = l != null && l.enemy(now);
        int level = EmbassyAirApiSC.levelOf(p, s.id);

        NBTTagCompound n = new NBTTagCompound();
        n.func_74768_a("tuner", t.func_145782_y());
        n.func_74768_a("id", s.id);
        n.func_74768_a("n", NpcNamesSC.code(s.nameElement, s.nameNumber));
        n.func_74774_a("k", (byte) f.kind);
        n.func_74778_a("icao", EmbassyAirfieldSC.icaoShown(reg, s));
        n.func_74778_a("rl", f.numberLow == null ? "" : f.numberLow);
        n.func_74778_a("rh", f.numberHigh == null ? "" : f.numberHigh);

        // lore segment
        n.func_74774_a("lore", (byte) (EmbassyAirApiSC.hook() != null ? 1 : 0));
        n.func_74757_a("adm", EmbassyAirApiSC.admitted(p, s.id));
        n.func_74774_a("lvl", (byte) level);

        // The pass is kept in the local record's ledger: `u` is the tick it
        // runs until, `d` the day it was last taken (-1 = never).
        NBTTagCompound x = l == null ? new NBTTagCompound()
            : l.extra.func_74775_l(EmbassyAirRulesSC.LEDGER);
        long until = x.func_74763_f(EmbassyAirRulesSC.PASS_UNTIL);
        // The has-check makes a missing day read as -1, which passAvailable counts as never taken.
        long last = x.func_74764_b(EmbassyAirRulesSC.PASS_DAY)
            ? x.func_74763_f(EmbassyAirRulesSC.PASS_DAY) : -1L;
        // If until is 5000 and now is 4000, the pass is running with 1000 ticks left. Once
        // expired, a pass last taken today reads as USED, and one taken earlier or never reads as
        // NONE.
        int pass = until > now ? PASS_RUNNING
            : (EmbassyAirRulesSC.passAvailable(last, today) ? PASS_NONE : PASS_USED);
        n.func_74774_a("pass", (byte) pass);
        // Ticks left on a running pass, clamped to the int range.
        n.func_74768_a("pt", pass == PASS_RUNNING
            ? (int) Math.min(Integer.MAX_VALUE, until - now) : 0);

        n.func_74757_a("book", EmbassyAirServiceSC.landed(rec, s.id));

        // The armour-gas block is computed here from the rules tables, independent of the hook.
        n.func_74782_a("gas", gas(s, l, level, enemy, today));
        n.func_74768_a("ad", EmbassyAirRulesSC.AD_RADIUS);
        n.func_74768_a("af", f.adFireHalf);
        // Timings and the admission floor, sent so the tab shows the values
        // the server checks against.
        n.func_74768_a("ws", EmbassyAirRulesSC.WARN_SECONDS);
        n.func_74768_a("ps", EmbassyAirRulesSC.PASS_SECONDS);
        n.func_74774_a("al", (byte) EmbassyAirRulesSC.ADMIT_LEVEL);
        n.func_74768_a("bc", EmbassyAirRulesSC.LOGBOOK_CHIPS);
        n.func_74768_a("bt", EmbassyAirRulesSC.LOGBOOK_TRUST);
        IEmbassyAirHookSC h = EmbassyAirApiSC.hook();
        n.func_74782_a("rows", rows(h, p, f));
        // Optional status line from the linked mod.
        String atis = atis(h, p, f);
        if (atis != null) n.func_74778_a("atis", atis);
        // Tells the tab whether actions can reach a hook at all.
        n.func_74757_a("act", h != null);
        return n;
    }

    /**
     * The armour gas column: price, volume, daily limits and the refusal
     * code for this player.
     */
    private static NBTTagCompound gas(SettlementRegistrySC.Settlement s,
        SettlementRegistrySC.LocalRec l, int level, boolean enemy, long today) {
        int sv = EmbassyAirRulesSC.S_ARMOUR_GAS;
        int unit = EmbassyAirRulesSC.UNIT[sv];
        int cap = EmbassyAirRulesSC.PER_DAY[sv];
        // Counters are read only when the local record's day is today, so counts from an earlier
        // day are treated as 0.
        int used = l != null && l.day == today
            ? l.count(EmbassyAirRulesSC.COUNT_PREFIX + EmbassyAirRulesSC.SERVICE_KEYS[sv]) : 0;
        // -1 means no daily cap; the volume offered is then one unit.
        int left = cap > 0 ? Math.max(0, cap - used) : -1;
        // With a cap of 16000 and 4000 used, 12000 is left and offered, and the price is for 3
        // units.
        int volume = left >= 0 ? left : unit;
        NBTTagCompound g = new NBTTagCompound();
        g.func_74768_a("p", EmbassyAirRulesSC.price(sv, level, s.seed, volume, false));
        g.func_74768_a("v", volume);
        g.func_74768_a("l", left);
        g.func_74768_a("u", unit);
        g.func_74768_a("d", cap);
        // The refusal is checked for a single mB, so it shows whether anything at all can still be
        // bought. With 16000 already used, 1 > 0 and the code is PAY_LIMIT.
        g.func_74774_a("c", (byte) EmbassyAirRulesSC.refusal(sv, level, enemy, 1, used));
        g.func_74774_a("m", (byte) EmbassyAirRulesSC.MIN_LEVEL[sv]);
        return g;
    }

    /**
     * The hook's service rows as chat JSON, at most eight.  Empty without a
     * hook or when the hook fails.
     */
    private static NBTTagList rows(IEmbassyAirHookSC h, EntityPlayer p, AirfieldInfoSC f) {
        NBTTagList out = new NBTTagList();
        if (h == null || !(p instanceof EntityPlayerMP) || p instanceof FakePlayer) return out;
        try {
            List<IChatComponent> l = h.serviceRows((EntityPlayerMP) p, f);
            // Entries that are null, empty or too long are skipped and do not count toward the
            // limit of eight.
            for (int i = 0; l != null && i < l.size()
                    && out.func_74745_c() < 8; i++) {
                String j = json(l.get(i));
                if (j != null) out.func_74742_a(new NBTTagString(j));
            }
        } catch (Throwable e) {
            // Rows gathered before the failure are discarded, so the tab gets either a complete
            // list or none.
            warn("serviceRows", e); out = new NBTTagList();
        }
        return out;
    }

    /**
     * The hook's status line as chat JSON, or null without a hook or when
     * the hook fails.
     */
    private static String atis(IEmbassyAirHookSC h, EntityPlayer p, AirfieldInfoSC f) {
        if (h == null || !(p instanceof EntityPlayerMP) || p instanceof FakePlayer) return null;
        try {
            return json(h.atisLine(p.field_70170_p, f));
        } catch (Throwable e) {
            warn("atisLine", e); return null;
        }
    }

    /** Null when missing, empty, or over MAX_JSON. */
    private static String json(IChatComponent c) {
        if (c == null) return null;
        String j = IChatComponent.Serializer.func_150696_a(c);
        // Limits the size of hook-supplied JSON sent to the client.
        return j != null && !j.isEmpty() && j.length() <= MAX_JSON ? j : null;
    }

    private static void warn(String what, Throwable e) {
        long ms = System.currentTimeMillis();
        // Warnings inside the gap are dropped, not queued.
        if (ms - lastWarn < WARN_GAP) return;
        lastWarn = ms;
        FMLLog.warning("[Silicon Age] Embassy airfields: the hook's %s threw %s"
            + " (the Dispatcher's tab shows the rest)", what, e);
    }

    /**
     * The embassy settlement behind a server-side Dispatcher, or null.
     */
    private static SettlementRegistrySC.Settlement embassy(EntityPlayer p, EntityTunerSC t) {
        // Requires a host-side Dispatcher tied to a settlement, and returns null unless that
        // settlement is an embassy.
        if (p == null || t == null || p.field_70170_p == null || p.field_70170_p.field_72995_K
            || t.kind() != NpcKindSC.DISPATCHER || t.settlementId() < 0) return null;
        SettlementRegistrySC reg = SettlementRegistrySC.get(p.field_70170_p);
        SettlementRegistrySC.Settlement s = reg == null ? null : reg.byId(t.settlementId());
        return s != null && SettlementSC.isEmbassy(s) ? s : null;
    }

    private static AirfieldInfoSC field(EntityPlayer p, EntityTunerSC t) {
        SettlementRegistrySC.Settlement s = embassy(p, t);
        return s == null ? null : EmbassyAirApiSC.airfield(p.field_70170_p, s.id);
    }

    /**
     * The Dispatcher whose trade container this player has open and may
     * still use, or null.
     */
    private static EntityTunerSC openDispatcher(EntityPlayerMP p) {
        // The container must belong to this same player, hold a Dispatcher, and still pass
        // func_75145_c for the player.
        if (!(p.field_71070_bA instanceof ContainerTradeSC)) return null;
        ContainerTradeSC box = (ContainerTradeSC) p.field_71070_bA;
        EntityTunerSC t = box.getTuner();
        return box.getPlayer() != p || t == null || t.kind() != NpcKindSC.DISPATCHER
            || !box.func_75145_c(p) ? null : t;
    }

}
