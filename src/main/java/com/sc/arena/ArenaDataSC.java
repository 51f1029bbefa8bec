/*
 * The arenas of a world, saved with its map storage: one record per arena node (ri, rj) with its
 * place, its state (0 idle, 1 keyed, 2 a fight, 3 cooling down after one), whether the breach key
 * sits in the console, the countdown, the current fight's id and start, its warden, and a free
 * extra compound (the Breach Protocol cores live there under P).
 */
package com.sc.arena;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/** the arenas of a world. */
public class ArenaDataSC extends WorldSavedData {

    public static final String NAME = "scArenas";

    public static final int IDLE = 0, KEYED = 1, FIGHT = 2, COOLING = 3;

    /** One arena. */
    public static final class Arena {
        public int ri, rj, x, z, floorY;
        public int state;
        public boolean keyIn;
        /** World time the countdown ends (0: none), and when a cooling arena is idle again. */
        public long countUntil, resetAt;
        public long fightId, fightStartedAt;
        /** The fight's warden (0, 0: none). */
        public long wardenMost, wardenLeast;
        public NBTTagCompound extra = new NBTTagCompound();

        public UUID warden() {
            return wardenMost == 0L && wardenLeast == 0L ? null : new UUID(wardenMost, wardenLeast);
        }
    }

    private final Map<Long, Arena> arenas = new LinkedHashMap<Long, Arena>();

    public ArenaDataSC(String name) {
        super(name);
    }

    /** The arenas of this world's map storage, made on first use; null on a client. */
    public static ArenaDataSC get(World w) {
        if (w == null || w.field_72995_K || w.field_72988_C == null) return null;
        ArenaDataSC d = (ArenaDataSC) w.field_72988_C.func_75742_a(ArenaDataSC.class, NAME);
        if (d == null) {
            d = new ArenaDataSC(NAME);
            w.field_72988_C.func_75745_a(NAME, d);
        }
        return d;
    }

    private static long key(int ri, int rj) {
        return (long) ri << 32 | rj & 0xFFFFFFFFL;
    }

    /** The arena of node (ri, rj), or null when none was built there. */
    public Arena arena(int ri, int rj) {
        return arenas.get(key(ri, rj));
    }

    public List<Arena> all() {
        return new ArrayList<Arena>(arenas.values());
    }

    /** Records an arena (replacing one of the same node). */
    public void add(Arena a) {
        arenas.put(key(a.ri, a.rj), a);
        func_76185_a();
    }

    @Override
    public void func_76184_a(NBTTagCompound tag) {
        arenas.clear();
        NBTTagList list = tag.func_150295_c("Arenas", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound t = list.func_150305_b(i);
            Arena a = new Arena();
            a.ri = t.func_74762_e("ri");
            a.rj = t.func_74762_e("rj");
            a.x = t.func_74762_e("x");
            a.z = t.func_74762_e("z");
            a.floorY = t.func_74762_e("floorY");
            a.state = t.func_74762_e("state");
            a.keyIn = t.func_74767_n("keyIn");
            a.countUntil = t.func_74763_f("countUntil");
            a.resetAt = t.func_74763_f("resetAt");
            a.fightId = t.func_74763_f("fightId");
            a.fightStartedAt = t.func_74763_f("fightStartedAt");
            a.wardenMost = t.func_74763_f("wardenM");
            a.wardenLeast = t.func_74763_f("wardenL");
            a.extra = t.func_74775_l("extra");
            arenas.put(key(a.ri, a.rj), a);
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound tag) {
        NBTTagList list = new NBTTagList();
        for (Arena a : arenas.values()) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("ri", a.ri);
            t.func_74768_a("rj", a.rj);
            t.func_74768_a("x", a.x);
            t.func_74768_a("z", a.z);
            t.func_74768_a("floorY", a.floorY);
            t.func_74768_a("state", a.state);
            t.func_74757_a("keyIn", a.keyIn);
            t.func_74772_a("countUntil", a.countUntil);
            t.func_74772_a("resetAt", a.resetAt);
            t.func_74772_a("fightId", a.fightId);
            t.func_74772_a("fightStartedAt", a.fightStartedAt);
            t.func_74772_a("wardenM", a.wardenMost);
            t.func_74772_a("wardenL", a.wardenLeast);
            t.func_74782_a("extra", a.extra);
            list.func_74742_a(t);
        }
        tag.func_74782_a("Arenas", list);
    }
}
