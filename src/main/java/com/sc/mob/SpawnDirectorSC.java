/*
 * Makes the Substrate's mobs by kind (SpawnRulesSC) where raids, relay defences, ambushes, patrols
 * and escorts ask for them, and where the server spawns one of its kinds naturally (the biomes name
 * them): it takes that spawn over at its CheckSpawn, unless another handler refused it. It keeps the
 * rare gate: the rare kind (the Eclipse) reports itself while it lives and when it dies, into the
 * world's rare registry, and a natural spawn of the rare kind waits while one is about or one died
 * within RARE_COOLDOWN.
 */
package com.sc.mob;

import com.sc.SCMod;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;

/** the spawn director. */
public final class SpawnDirectorSC {

    /** The rare registry's key of the rare kind. */
    public static final String RARE_KEY = SpawnRulesSC.NAMES[SpawnRulesSC.RARE];
    /** A rare mob not seen for this long is taken to be gone. */
    public static final long RARE_LOST = 6000L;
    /** How long after a rare mob's death the gate stays shut: two game days. */
    public static final long RARE_COOLDOWN = 48000L;

    /** The instance whose handler takes the natural spawns over. */
    public static final SpawnDirectorSC INSTANCE = new SpawnDirectorSC();

    private SpawnDirectorSC() {}

    /**
     * A mob of the kind at (x, y, z), spawned and set up, or null (an unknown kind, a spot it does
     * not fit when fit is asked, the rare gate for a natural spawn, or a world that refuses it).
     */
    public static EntityLiving spawnAt(World w, int kind, double x, double y, double z, boolean fit, boolean natural) {
        if (w == null || w.field_72995_K || kind < 0 || kind >= SpawnRulesSC.NAMES.length) return null;
        if (natural && kind == SpawnRulesSC.RARE && !rareOpen(w)) return null;
        Entity e = EntityList.func_75620_a(SCMod.MODID + "." + SpawnRulesSC.NAMES[kind], w);
        if (!(e instanceof EntityLiving)) return null;
        EntityLiving mob = (EntityLiving) e;
        mob.func_70012_b(x, y, z, w.field_73012_v.nextFloat() * 360.0F, 0.0F);
        if (fit && (!w.func_72945_a(mob, mob.field_70121_D).isEmpty() || w.func_72953_d(mob.field_70121_D))) return null;
        mob.func_110161_a(null);
        if (!w.func_72838_d(mob)) return null;
        // the gate knows of a rare mob from its spawn, not only from its first report
        if (kind == SpawnRulesSC.RARE) rareSeen(mob);
        return mob;
    }

    /**
     * The server's natural spawn of one of the kinds is refused and made here in its stead, as a
     * natural spawn (through the rare gate), unless another handler refused it first.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onCheckSpawn(LivingSpawnEvent.CheckSpawn e) {
        String name = EntityList.func_75621_b(e.entityLiving);
        for (int kind = 0; kind < SpawnRulesSC.NAMES.length; kind++)
            if (e.getResult() != Event.Result.DENY && (SCMod.MODID + "." + SpawnRulesSC.NAMES[kind]).equals(name)) {
                e.setResult(Event.Result.DENY);
                spawnAt(e.world, kind, e.x, e.y, e.z, true, true);
            }
    }

    /** The rare mob is alive here now. */
    public static void rareSeen(EntityLivingBase mob) {
        RareRegistrySC reg = RareRegistrySC.get(mob.field_70170_p);
        if (reg != null) reg.seen(RARE_KEY, mob, mob.field_70170_p.func_82737_E());
    }

    /** The rare mob died: the gate shuts for RARE_COOLDOWN, and the kill is counted. */
    public static void rareDied(EntityLivingBase mob) {
        RareRegistrySC reg = RareRegistrySC.get(mob.field_70170_p);
        if (reg == null) return;
        RareRegistrySC.Rec r = reg.rec(RARE_KEY);
        r.extra.func_74768_a("kills", r.extra.func_74762_e("kills") + 1);
        reg.died(RARE_KEY, mob.field_70170_p.func_82737_E());
    }

    /** Whether a natural spawn of the rare kind may happen now. */
    public static boolean rareOpen(World w) {
        RareRegistrySC reg = RareRegistrySC.get(w);
        RareRegistrySC.Rec r = reg == null ? null : reg.recIfAny(RARE_KEY);
        if (r == null) return true;
        long now = w.func_82737_E();
        if (r.state == 1) return now - r.seenAt > RARE_LOST;
        return r.state != 2 || now - r.diedAt >= RARE_COOLDOWN;
    }
}
