/*
 * The weekly cap on singular crumbs a player may buy from the settlements, over every Elder
 * together. The count of the current week is kept in the part of the player's own saved data that
 * a respawn keeps, under "scCrumbs" as {w: week, n: crumbs}; a new week starts the count again.
 */
package com.sc.settle;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

/** How many singular crumbs a player may still buy this week. */
public final class CrumbLimitSC {

    /** Crumbs a player may buy in one week. */
    public static final int WEEKLY = 1;
    private static final String TAG = "scCrumbs";

    private CrumbLimitSC() {}

    /** Crumbs left to buy this week. */
    public static int left(EntityPlayer p) {
        NBTTagCompound kept = p.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        NBTTagCompound t = kept.func_74764_b(TAG) ? kept.func_74775_l(TAG) : p.getEntityData().func_74775_l(TAG);
        long week = SettlementSC.week(p.field_70170_p);
        int n = t.func_74764_b("w") && t.func_74763_f("w") == week ? t.func_74762_e("n") : 0;
        return Math.max(0, WEEKLY - n);
    }

    /** Counts n crumbs bought this week. */
    public static void take(EntityPlayer p, int n) {
        int used = WEEKLY - left(p);
        NBTTagCompound t = new NBTTagCompound();
        t.func_74772_a("w", SettlementSC.week(p.field_70170_p));
        t.func_74768_a("n", used + n);
        NBTTagCompound data = p.getEntityData();
        NBTTagCompound kept = data.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        kept.func_74782_a(TAG, t);
        data.func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, kept);
    }
}
