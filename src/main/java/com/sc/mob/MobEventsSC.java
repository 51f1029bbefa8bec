/*
 * Keeps, for each mob players fight, a log of the damage each player dealt to it (what reached
 * it before its armour), and who struck last. From the log come the players' shares of the kill,
 * the participants above a share, and the killer. The logs are held weakly by the mob, so they go
 * with it. It also locks a dropped trophy against pickup for a while.
 */
package com.sc.mob;

import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** The damage logs of the mobs. */
public final class MobEventsSC {

    public static final MobEventsSC INSTANCE = new MobEventsSC();

    /** Least share the killer must have dealt. */
    public static final float KILLER_SHARE = 0.25F;

    private static final class Log {
        final Map<UUID, Float> dealt = new LinkedHashMap<UUID, Float>();
        float total;
        UUID last;
    }

    private static final Map<Entity, Log> LOGS = new WeakHashMap<Entity, Log>();

    private MobEventsSC() {}

    /** A real player's hit on a mob goes into the mob's log. */
    @SubscribeEvent
    public void onHurt(LivingHurtEvent e) {
        Entity by = e.source.func_76346_g();
        if (!(e.entityLiving instanceof EntityLiving) || e.entityLiving.field_70170_p.field_72995_K
                || !PlayerMsgSC.isReal(by) || e.ammount <= 0.0F) return;
        Log log = LOGS.get(e.entityLiving);
        if (log == null) LOGS.put(e.entityLiving, log = new Log());
        UUID id = by.func_110124_au();
        Float had = log.dealt.get(id);
        log.dealt.put(id, (had == null ? 0.0F : had) + e.ammount);
        log.total += e.ammount;
        log.last = id;
    }

    /** Each player's share of the damage dealt to the mob (0 to 1). */
    public static Map<UUID, Float> damageShares(EntityLivingBase mob) {
        Log log = LOGS.get(mob);
        if (log == null || log.total <= 0.0F) return Collections.emptyMap();
        Map<UUID, Float> out = new LinkedHashMap<UUID, Float>();
        for (Map.Entry<UUID, Float> en : log.dealt.entrySet()) out.put(en.getKey(), en.getValue() / log.total);
        return out;
    }

    /** The online players whose share reached minShare. */
    public static Iterable<EntityPlayerMP> participants(EntityLivingBase mob, float minShare) {
        List<EntityPlayerMP> out = new ArrayList<EntityPlayerMP>();
        for (Map.Entry<UUID, Float> en : damageShares(mob).entrySet()) {
            EntityPlayerMP p = PlayerMsgSC.online(en.getKey());
            if (p != null && en.getValue() + 0.0001F >= minShare) out.add(p);
        }
        return out;
    }

    /**
     * The killer: the player who struck last, or failing that the one with the largest share,
     * when that player is online and dealt at least KILLER_SHARE; else null.
     */
    public static EntityPlayerMP killerOf(EntityLivingBase mob) {
        Log log = LOGS.get(mob);
        Map<UUID, Float> shares = damageShares(mob);
        UUID who = log == null ? null : log.last;
        if (share(shares, who) < KILLER_SHARE) {
            who = null;
            float best = 0.0F;
            for (Map.Entry<UUID, Float> en : shares.entrySet())
                if (en.getValue() > best) {
                    best = en.getValue();
                    who = en.getKey();
                }
        }
        return share(shares, who) < KILLER_SHARE ? null : PlayerMsgSC.online(who);
    }

    private static float share(Map<UUID, Float> shares, UUID who) {
        Float f = who == null ? null : shares.get(who);
        return f == null ? 0.0F : f;
    }

    /** Puts back a log of damage dealt per player (with this total); no one struck last. */
    public static void restoreLog(EntityLivingBase mob, Map<UUID, Float> dealt, float total) {
        Log log = new Log();
        log.dealt.putAll(dealt);
        log.total = total;
        LOGS.put(mob, log);
    }

    public static void forget(EntityLivingBase mob) {
        LOGS.remove(mob);
    }

    /** No one picks the dropped stack up before that world time. */
    public static void lockTrophy(EntityItem e, long until) {
        e.field_145804_b = (int) Math.max(e.field_145804_b, Math.min(Integer.MAX_VALUE, until - e.field_70170_p.func_82737_E()));
    }
}
