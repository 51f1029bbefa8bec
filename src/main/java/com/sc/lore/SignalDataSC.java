/*
 * The Signal of a Substrate world, saved with it: the day it sounds for, its node (i, j) and its
 * block (x, y, z), whether it sounds now, and whether its cache is already made.
 */
package com.sc.lore;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/** A world's Signal. */
public class SignalDataSC extends WorldSavedData {

    public static final String NAME = "SCSignal";

    public long day = -1;
    public int x, y, z, i, j;
    public boolean on, cacheDone;

    public SignalDataSC(String name) {
        super(name);
    }

    /** The world's Signal, made empty the first time. */
    public static SignalDataSC get(World w) {
        SignalDataSC d = (SignalDataSC) w.perWorldStorage.func_75742_a(SignalDataSC.class, NAME);
        if (d == null) {
            d = new SignalDataSC(NAME);
            w.perWorldStorage.func_75745_a(NAME, d);
        }
        return d;
    }

    @Override
    public void func_76184_a(NBTTagCompound t) {
        day = t.func_74763_f("Day");
        int[] at = t.func_74759_k("At");
        if (at.length == 5) {
            x = at[0];
            y = at[1];
            z = at[2];
            i = at[3];
            j = at[4];
        }
        on = t.func_74767_n("On");
        cacheDone = t.func_74767_n("CacheDone");
    }

    @Override
    public void func_76187_b(NBTTagCompound t) {
        t.func_74772_a("Day", day);
        t.func_74783_a("At", new int[] {x, y, z, i, j});
        t.func_74757_a("On", on);
        t.func_74757_a("CacheDone", cacheDone);
    }
}
