/*
 * Keeps, per world, one record for each rare mob by key ("wanted", "eclipse"): its state (0 not
 * spawned, 1 alive, 2 dead), the UUID of the living one, when it was last seen and when it died,
 * and a free extra compound its owner fills. The records are saved with the world's map storage.
 */
package com.sc.mob;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/** the rare mobs' records. */
public class RareRegistrySC extends WorldSavedData {

    public static final String NAME = "scRareMobs";

    /** One rare mob's record. */
    public static final class Rec {
        /** 0 not spawned, 1 alive, 2 dead. */
        public int state;
        public long uuidLeast, uuidMost;
        /** World time it was last seen alive, and when it died (0 if never). */
        public long seenAt, diedAt;
        public NBTTagCompound extra = new NBTTagCompound();

        public UUID uuid() {
            return new UUID(uuidMost, uuidLeast);
        }
    }

    private final Map<String, Rec> recs = new HashMap<String, Rec>();

    public RareRegistrySC(String name) {
        super(name);
    }

    /** The registry of this world's map storage, made on first use; null on a client. */
    public static RareRegistrySC get(World w) {
        if (w == null || w.field_72995_K || w.field_72988_C == null) return null;
        RareRegistrySC r = (RareRegistrySC) w.field_72988_C.func_75742_a(RareRegistrySC.class, NAME);
        if (r == null) {
            r = new RareRegistrySC(NAME);
            w.field_72988_C.func_75745_a(NAME, r);
        }
        return r;
    }

    public Rec recIfAny(String key) {
        return recs.get(key);
    }

    /** The record of the key, made empty if there is none. */
    public Rec rec(String key) {
        Rec r = recs.get(key);
        if (r == null) recs.put(key, r = new Rec());
        return r;
    }

    /** The mob of the key is alive: state 1 with its UUID, seen now. */
    public void alive(String key, Entity e, long now) {
        Rec r = rec(key);
        r.state = 1;
        r.uuidLeast = e.func_110124_au().getLeastSignificantBits();
        r.uuidMost = e.func_110124_au().getMostSignificantBits();
        r.seenAt = now;
        func_76185_a();
    }

    /** The mob of the key was seen alive now (it becomes the record's mob if there was none). */
    public void seen(String key, Entity e, long now) {
        Rec r = rec(key);
        if (r.state != 1) alive(key, e, now);
        else r.seenAt = now;
        func_76185_a();
    }

    /** The mob of the key died now. */
    public void died(String key, long now) {
        Rec r = rec(key);
        r.state = 2;
        r.diedAt = now;
        func_76185_a();
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        recs.clear();
        for (Object k : tag.func_150296_c()) {
            NBTTagCompound t = tag.func_74775_l((String) k);
            Rec r = new Rec();
            r.state = t.func_74762_e("state");
            r.uuidLeast = t.func_74763_f("uL");
            r.uuidMost = t.func_74763_f("uM");
            r.seenAt = t.func_74763_f("seen");
            r.diedAt = t.func_74763_f("died");
            r.extra = t.func_74775_l("extra");
            recs.put((String) k, r);
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound tag) {
        for (Map.Entry<String, Rec> e : recs.entrySet()) {
            Rec r = e.getValue();
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("state", r.state);
            t.func_74772_a("uL", r.uuidLeast);
            t.func_74772_a("uM", r.uuidMost);
            t.func_74772_a("seen", r.seenAt);
            t.func_74772_a("died", r.diedAt);
            t.func_74782_a("extra", r.extra);
            tag.func_74782_a(e.getKey(), t);
        }
    }
}
