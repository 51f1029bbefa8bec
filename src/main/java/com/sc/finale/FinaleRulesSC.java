/*
 * The singular schemes a player has unlocked: a mask in the part of the player's entity data that
 * a respawn keeps (bit SingularScheme.unlockBit()), which the warden's loot adds to.
 */
package com.sc.finale;

import com.sc.util.SingularScheme;

import net.minecraft.entity.player.EntityPlayer;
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
        int mask = mask(p);
        if ((mask & 1 << bit) != 0) return false;
        NBTTagCompound kept = p.getEntityData().func_74775_l(EntityPlayer.PERSISTED_NBT_TAG);
        kept.func_74768_a(SCHEMES, mask | 1 << bit);
        p.getEntityData().func_74782_a(EntityPlayer.PERSISTED_NBT_TAG, kept);
        return true;
    }

    /** The player's unlock mask, kept through his deaths; a mask saved outside that part is read too. */
    public static int mask(EntityPlayer p) {
        NBTTagCompound d = p.getEntityData();
        return d.func_74775_l(EntityPlayer.PERSISTED_NBT_TAG).func_74762_e(SCHEMES) | d.func_74762_e(SCHEMES);
    }
}
