/*
 * The guards' memory of offenders, per settlement and player, in memory only. A charged hit on a
 * guard is noted so the next one is charged only after its pause; a provoked settlement sends its
 * guards after the player until the provocation runs out; a watched player is looked at by the
 * guards near him. tick, every 10 server ticks, hands the provoked players to the guards of their
 * settlement as attack targets, turns the guards' heads to the watched ones and forgets what ran
 * out. Dying or logging out forgets a player everywhere.
 */
package com.sc.settle;

import com.sc.util.PlayerMsgSC;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;

/** Alerts of the settlement guards. */
public final class GuardAlertSC {

    /** Ticks a watched player stays watched. */
    public static final int WATCH_TICKS = 1200;
    /** How far a guard is looked for around a point. */
    public static final double NEAR = 64;

    private static final class Alert {
        long chargedAt, provokedUntil, watchedUntil;
    }

    /** Settlement id -> player -> alert. */
    private static final Map<Integer, Map<UUID, Alert>> ALERTS = new HashMap<Integer, Map<UUID, Alert>>();

    private GuardAlertSC() {}

    private static Alert alert(int sid, UUID id, boolean make) {
        Map<UUID, Alert> m = ALERTS.get(sid);
        if (m == null) {
            if (!make) return null;
            ALERTS.put(sid, m = new HashMap<UUID, Alert>());
        }
        Alert a = m.get(id);
        if (a == null && make) m.put(id, a = new Alert());
        return a;
    }

    /** When a hit on this settlement's guards was last charged to the player, 0 for never. */
    public static long chargedAt(int sid, EntityPlayer p) {
        Alert a = alert(sid, p.func_110124_au(), false);
        return a == null ? 0L : a.chargedAt;
    }

    public static void noteCharged(int sid, EntityPlayer p, long now) {
        alert(sid, p.func_110124_au(), true).chargedAt = Math.max(1L, now);
    }

    /** The settlement's guards go after the player for the given ticks. */
    public static void provoke(int sid, EntityPlayer p, int ticks, long now) {
        Alert a = alert(sid, p.func_110124_au(), true);
        a.provokedUntil = Math.max(a.provokedUntil, now + ticks);
        rally(p.field_70170_p, sid, p);
    }

    /** The settlement's guards keep an eye on the player for a while. */
    public static void watch(int sid, EntityPlayer p, long now) {
        Alert a = alert(sid, p.func_110124_au(), true);
        a.watchedUntil = Math.max(a.watchedUntil, now + WATCH_TICKS);
    }

    /** Forgets the player in every settlement. */
    public static void forgetAll(UUID id) {
        for (Map<UUID, Alert> m : ALERTS.values()) m.remove(id);
    }

    /** Sends the guards after the provoked players, turns them to the watched, forgets the stale. */
    public static void tick(long now) {
        for (Iterator<Map.Entry<Integer, Map<UUID, Alert>>> it = ALERTS.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Map<UUID, Alert>> e = it.next();
            for (Iterator<Map.Entry<UUID, Alert>> jt = e.getValue().entrySet().iterator(); jt.hasNext(); ) {
                Map.Entry<UUID, Alert> pe = jt.next();
                Alert a = pe.getValue();
                EntityPlayerMP p = PlayerMsgSC.online(pe.getKey());
                if (p != null && p.func_70089_S() && a.provokedUntil > now) rally(p.field_70170_p, e.getKey(), p);
                else if (p != null && a.watchedUntil > now) look(p.field_70170_p, e.getKey(), p);
                if (a.provokedUntil <= now && a.watchedUntil <= now
                        && ViolationRulesSC.chargesAgain(a.chargedAt, now)) jt.remove();
            }
            if (e.getValue().isEmpty()) it.remove();
        }
    }

    /** Whether the settlement's guards are after the player. */
    public static boolean provoked(int sid, EntityPlayer p, long now) {
        Alert a = alert(sid, p.func_110124_au(), false);
        return a != null && a.provokedUntil > now;
    }

    /** The nearest living guard of the settlement within NEAR of the point, or null. */
    public static EntityLivingBase nearestGuard(World w, int sid, double x, double y, double z) {
        EntityLivingBase best = null;
        double bestD = NEAR * NEAR;
        if (w == null) return null;
        for (Object o : w.field_72996_f) {
            if (!(o instanceof ISettlementGuardSC) || !(o instanceof EntityLivingBase)
                    || ((ISettlementMemberSC) o).settlementId() != sid) continue;
            EntityLivingBase g = (EntityLivingBase) o;
            double d = g.func_70092_e(x, y, z);
            if (g.func_70089_S() && d <= bestD) {
                bestD = d;
                best = g;
            }
        }
        return best;
    }

    /** The settlement's guards near the player take him as their target. */
    private static void rally(World w, int sid, EntityPlayer p) {
        if (w == null || p.field_71075_bZ.field_75098_d) return;
        for (Object o : w.field_72996_f) {
            if (!(o instanceof ISettlementGuardSC) || !(o instanceof EntityCreature)
                    || ((ISettlementMemberSC) o).settlementId() != sid) continue;
            EntityCreature g = (EntityCreature) o;
            EntityLivingBase t = g.func_70638_az();
            if (g.func_70089_S() && (t == null || !t.func_70089_S())
                    && g.func_70068_e(p) <= NEAR * NEAR) g.func_70624_b(p);
        }
    }

    private static void look(World w, int sid, Entity p) {
        for (Object o : w.field_72996_f) {
            if (!(o instanceof ISettlementGuardSC) || !(o instanceof EntityCreature)
                    || ((ISettlementMemberSC) o).settlementId() != sid) continue;
            EntityCreature g = (EntityCreature) o;
            if (g.func_70638_az() == null && g.func_70068_e(p) <= 16 * 16)
                g.func_70671_ap().func_75651_a(p, 30.0F, 30.0F);
        }
    }
}
