/*
 * What an EMP does to a player's worn suit: a piece of SC armour in an armour slot can be struck,
 * which suppresses it for some ticks (its EmpUntilSC tag holds the world time the suppression
 * ends), takes a share of its charge, and then leaves it immune for a while (EmpImmuneSC). A
 * piece that is still immune shrugs the strike off. Mobs answer a shot with a HitResult.
 */
package com.sc.emp;

import com.sc.item.ItemArmorSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** EMP effects on worn suits. */
public final class EmpSC {

    private EmpSC() {}

    private static final String UNTIL = "EmpUntilSC", IMMUNE = "EmpImmuneSC";

    /** How a shot went on a mob: no effect, shrugged off (immune or resisted), or suppressed. */
    public enum HitResult {
        NONE, RESISTED, SUPPRESSED
    }

    /** The SC armour piece in the player's armour slot (0 boots to 3 helmet), or null. */
    public static ItemStack modPiece(EntityPlayer p, int slot) {
        if (slot < 0 || slot > 3) return null;
        ItemStack s = p.field_71071_by.field_70460_b[slot];
        return s != null && s.func_77973_b() instanceof ItemArmorSC ? s : null;
    }

    /** Whether the piece is suppressed at this world time. */
    public static boolean suppressed(ItemStack piece, long now) {
        return piece != null && piece.func_77942_o() && piece.func_77978_p().func_74763_f(UNTIL) > now;
    }

    /**
     * A storm's strike on one worn piece: suppressed for ticks, drainPct percent of its charge
     * lost, then immune for immuneTicks after the suppression. Returns the ticks of suppression
     * given, 0 when there was no piece or it was still immune.
     */
    public static int stormHit(EntityPlayer p, int slot, int ticks, int drainPct, int immuneTicks) {
        ItemStack piece = modPiece(p, slot);
        if (piece == null || ticks <= 0) return 0;
        long now = p.field_70170_p.func_82737_E();
        if (!piece.func_77942_o()) piece.func_77982_d(new NBTTagCompound());
        NBTTagCompound t = piece.func_77978_p();
        if (t.func_74763_f(IMMUNE) > now) return 0;
        t.func_74772_a(UNTIL, now + ticks);
        t.func_74772_a(IMMUNE, now + ticks + Math.max(0, immuneTicks));
        ItemArmorSC.discharge(piece, (int) ((long) ItemArmorSC.chargeOf(piece) * Math.max(0, drainPct) / 100));
        return ticks;
    }
}
