/*
 * Decides how one settlement's airfield defence treats a player, stores the warning and pass state
 * behind that decision, and builds the chat lines. admitted combines the player's stored
 * reputation and the settlement's enemy mark through EmbassyAirRulesSC. holdFire widens this to an
 * admitted squad mate nearby, a running pass and the player's own base. requestWarn and
 * requestPass write to the compound "X" in the player's local record and then call func_76185_a on
 * the registry; warnUntil and passUntil only read it back. The writers return early on the client
 * and for fake players.
 */
package com.sc.embassy;

import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SquadSC;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Air defence of a settlement's airfield: who it holds fire on, the daily
 * warning and pass a player can request, and the chat lines it sends.
 */
public final class EmbassyAirDefenceSC
{
    public static final int PASS_GRANTED = 0;
    public static final int PASS_RUNNING = 1;   // a pass is still running
    public static final int PASS_USED = 2;      // today's pass was already used
    public static final int PASS_NO_FIELD = 3; // no airfield, or no valid player
    public static final int PASS_ADMITTED = 4;  // already admitted, no pass needed

    // Chat line codes, indexes into AD_KEYS.
    public static final int AD_WARN = 0;
    public static final int AD_FIRE = 1;
    public static final int AD_PASS = 2;
    public static final int AD_PASS_USED = 3;
    public static final int AD_PASS_OVER = 4;
    public static final int AD_LEFT = 5;
    public static final int AD_NEAR = 6;

    /**
     * Order must match the AD_ codes, since each code is the index of its key; AD_PASS_OVER (4)
     * gives "passOver".
     */
    public static final String[] AD_KEYS = {"warn", "fire", "pass", "passUsed", "passOver",
        "left", "near"};

    private EmbassyAirDefenceSC() { }

    /**
     * Whether the player's reputation, and whether the settlement counts them an
     * enemy, admit them to its airspace. Always false on the client and for fake
     * players.
     */
    public static boolean admitted(EntityPlayer p, SettlementRegistrySC.Settlement s)
    {
        if (p == null || s == null || p.field_70170_p == null || p.field_70170_p.field_72995_K
                || p instanceof FakePlayer) return false;
        SettlementRegistrySC r = SettlementRegistrySC.get(p.field_70170_p);
        SettlementRegistrySC.PlayerRec pr = r == null ? null : r.playerIfAny(p.func_110124_au());
        // With no registry record the player is never admitted, whatever the settlement's local
        // record says.
        if (pr == null) return false;
        SettlementRegistrySC.LocalRec l = s.localIfAny(p.func_110124_au());
        // The enemy mark is checked against the current world time.
        boolean enemy = l != null && l.enemy(p.field_70170_p.func_82737_E());
        return EmbassyAirRulesSC.admitted(ReputationSC.localLevel(pr.reputation, enemy), enemy);
    }

    /**
     * The first living squad mate within 64 blocks who is admitted here, or null.
     */
    public static EntityPlayerMP escortOf(EntityPlayer p, SettlementRegistrySC.Settlement s)
    {
        if (p == null || s == null || p.field_70170_p == null || p.field_70170_p.field_72995_K
                || p instanceof FakePlayer) return null;
        double r2 = 64.0 * 64.0; // squared distance
        // The scan covers players in p's own world in list order, so if several mates qualify the
        // first one listed is returned.
        List<?> all = p.field_70170_p.field_73010_i;
        for (Object o : all)
        {
            if (!(o instanceof EntityPlayerMP) || o == p || o instanceof FakePlayer) continue;
            EntityPlayerMP m = (EntityPlayerMP) o;
            if (!m.func_70089_S() || m.func_70068_e(p) > r2 || !SquadSC.mates(p, m)
                    || !admitted(m, s)) continue;
            return m;
        }
        return null;
    }

    /**
     * Whether the defence holds fire on this player: admitted, escorted by an
     * admitted mate, holding a running pass, or at the player's own base.
     */
    public static boolean holdFire(EntityPlayer p, SettlementRegistrySC.Settlement s)
    {
        // A pass counts only while its end is strictly after the current time, so at the end tick
        // the defence fires again. With no world, the pass is compared against 0.
        return admitted(p, s) || escortOf(p, s) != null
                || passUntil(p, s) > (p == null || p.field_70170_p == null ? 0L : p.field_70170_p.func_82737_E())
                || (p != null && EmbassyAirfieldSC.playerBaseAt(p.field_70170_p, p.field_70165_t, p.field_70161_v));
    }

    /**
     * Returns the end time of today's warning, starting it on the first request
     * of the day; 0 when no warning applies (no airfield, or already admitted).
     */
    public static long requestWarn(EntityPlayer p, SettlementRegistrySC.Settlement s)
    {
        if (p == null || s == null || p.field_70170_p == null || p.field_70170_p.field_72995_K
                || p instanceof FakePlayer) return 0L;
        if (EmbassyAirfieldSC.fieldOf(s) == null) return 0L;
        // Admitted players, and settlements without an airfield, never start a warning, so nothing
        // is stored for them.
        if (admitted(p, s)) return 0L;

        long now = p.field_70170_p.func_82737_E();
        long today = SettlementSC.day(p.field_70170_p);
        SettlementRegistrySC.LocalRec l = s.local(p.func_110124_au());
        NBTTagCompound x = l.extra.func_74775_l("X");
        // "w" is the day of the last warning, "e" its end time; stored once per day.
        long day = x.func_74764_b("w") ? x.func_74763_f("w") : -1L;
        // warnEnd takes the stored day and end together with today and now. A missing "e" reads as
        // 0.
        long end = EmbassyAirRulesSC.warnEnd(day, x.func_74763_f("e"), today, now);
        // Stored values change only on the first request of a new day, so repeat requests on the
        // same day return without writing. Storing x again under "X" keeps the edit even when the
        // lookup returned a new compound.
        if (day != today)
        {
            x.func_74772_a("w", today);
            x.func_74772_a("e", end);
            l.extra.func_74782_a("X", x);
            SettlementRegistrySC r = SettlementRegistrySC.get(p.field_70170_p);
            if (r != null) r.func_76185_a();
        }
        return end;
    }

    /** End time of today's warning, or 0. */
    public static long warnUntil(EntityPlayer p, SettlementRegistrySC.Settlement s)
    {
        SettlementRegistrySC.LocalRec l = p == null || s == null || p.field_70170_p == null
                ? null : s.localIfAny(p.func_110124_au());
        NBTTagCompound x = l == null ? null : l.extra.func_74775_l("X");
        // A warning counts only on the day it was stored, so from the next day this returns 0 even
        // if the stored end lies later.
        return x == null || !x.func_74764_b("w")
                || x.func_74763_f("w") != SettlementSC.day(p.field_70170_p) ? 0L : x.func_74763_f("e");
    }

    /**
     * Requests a pass. Returns one of the PASS_ codes; a granted pass runs for
     * 1200 ticks and is available at most as often as the air rules allow.
     */
    public static int requestPass(EntityPlayer p, SettlementRegistrySC.Settlement s)
    {
        if (p == null || s == null || p.field_70170_p == null || p.field_70170_p.field_72995_K
                || p instanceof FakePlayer) return PASS_NO_FIELD;
        if (EmbassyAirfieldSC.fieldOf(s) == null) return PASS_NO_FIELD;
        if (admitted(p, s)) return PASS_ADMITTED;

        long now = p.field_70170_p.func_82737_E();
        long today = SettlementSC.day(p.field_70170_p);
        SettlementRegistrySC.LocalRec l = s.local(p.func_110124_au());
        NBTTagCompound x = l.extra.func_74775_l("X");
        // "u" is the pass end time, "d" the day of the last pass.
        if (x.func_74763_f("u") > now) return PASS_RUNNING;
        // -1 stands for no earlier pass when passAvailable decides.
        long last = x.func_74764_b("d") ? x.func_74763_f("d") : -1L;
        if (!EmbassyAirRulesSC.passAvailable(last, today)) return PASS_USED;
        x.func_74772_a("d", today);

        // The pass runs 1200 ticks from now: granted at 24000, it lasts until 25200.
        x.func_74772_a("u", now + 1200L);
        l.extra.func_74782_a("X", x);
        SettlementRegistrySC r = SettlementRegistrySC.get(p.field_70170_p);
        if (r != null) r.func_76185_a();

        return PASS_GRANTED;
    }

    /** World time the current pass ends, or 0. */
    public static long passUntil(EntityPlayer p, SettlementRegistrySC.Settlement s)
    {
        SettlementRegistrySC.LocalRec l = p == null || s == null ? null
                : s.localIfAny(p.func_110124_au());
        // With no record the result is 0, and a record without "u" also reads as 0. A pass that
        // was never granted therefore never outlasts the current time.
        return l == null ? 0L : l.extra.func_74775_l("X").func_74763_f("u");
    }

    /**
     * The chat line for an AD_ code, translated under "sc.airfield.ad."; warnings
     * and fire in red, the rest in yellow.
     */
    public static IChatComponent line(int line, SettlementRegistrySC.Settlement s, String callsign)
    {
        // Codes out of range fall back to the warning line; both -1 and 7 give "warn".
        int i = line >= 0 && line < AD_KEYS.length ? line : AD_WARN;
        // 60 seconds matches the 1200-tick pass at 20 ticks per second. Every other line says 10.
        int secs = i == AD_PASS ? 60 : 10;
        IChatComponent name = s == null ? new ChatComponentTranslation("sc.airfield.unknown") : SettlementSC.displayName(s);
        // The arguments are, in order: the settlement name (or the unknown key), the callsign or
        // an empty string, the seconds as text, and the translated ReputationSC.levelKey(3).
        ChatComponentTranslation c = new ChatComponentTranslation("sc.airfield.ad." + AD_KEYS[i],
                name, callsign == null ? "" : callsign, String.valueOf(secs),
                new ChatComponentTranslation(ReputationSC.levelKey(3)));
        c.func_150255_a(new ChatStyle().func_150238_a(i == AD_WARN || i == AD_FIRE
                ? EnumChatFormatting.RED : EnumChatFormatting.YELLOW));
        return c;
    }

    /** Sends the line to a connected, real server player; the callsign defaults
        to the player's name. */
    public static void tell(EntityPlayer p, SettlementRegistrySC.Settlement s, int line, String callsign)
    {
        // Players who are not server players, fake players, or have a null field_71135_a receive
        // nothing, and the line is not built for them.
        if (p instanceof EntityPlayerMP && !(p instanceof FakePlayer) && ((EntityPlayerMP) p).field_71135_a != null)
            p.func_146105_b(line(line, s, callsign == null ? p.func_70005_c_() : callsign));
    }
}
