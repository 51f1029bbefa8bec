/*
 * The singular schemes a player has unlocked: a mask in the player's entity data (bit
 * SingularScheme.unlockBit()), which the warden's loot adds to.
 */
package com.sc.finale;

import com.sc.util.SingularScheme;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;

/** The finale's unlocks. */
public final class FinaleRulesSC {

    /** The player's entity-data key of the unlock mask. */
    public static final String SCHEMES = "scSchemes";

    private FinaleRulesSC() {}

    /** Unlocks the scheme for the player; true when it was not unlocked before. */
    public static boolean unlock(EntityPlayerMP p, SingularScheme s) {
        int bit = s.unlockBit();
        if (p == null || bit < 0) return false;
        NBTTagCompound d = p.getEntityData();
        int mask = d.func_74762_e(SCHEMES);
        if ((mask & 1 << bit) != 0) return false;
        d.func_74768_a(SCHEMES, mask | 1 << bit);
        return true;
    }
}
