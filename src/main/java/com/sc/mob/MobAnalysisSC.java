/*
 * Reads the analyzer's flags word of a mob: its suit (bits 0-2: the suit's ordinal + 1, 0 for
 * none) and its reserve percent (bits 16-23: percent + 1, 0 for none); the bits from 0x40 up are
 * the lines MobAnalysisClientSC shows (EMP-able, down, emergency, shield, screen, elite, reactive,
 * useless). It makes that word of a mob, and names a mob's own EMP reaction.
 */
package com.sc.mob;

import com.sc.dim.SubstrateConfigSC;
import com.sc.emp.IEmpReactiveSC;
import com.sc.emp.IEmpTargetSC;
import com.sc.emp.IEmpUselessSC;
import com.sc.util.ArmorSuit;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;

/** the analyzer's reading of a mob. */
public final class MobAnalysisSC {

    private MobAnalysisSC() {}

    /** The suit in the flags, or null. */
    public static ArmorSuit suitOf(int flags) {
        int s = (flags & 7) - 1;
        return s >= 0 && s < ArmorSuit.values().length ? ArmorSuit.values()[s] : null;
    }

    /** The reserve percent in the flags, or -1 for none. */
    public static int reserveOf(int flags) {
        return ((flags >> 16) & 255) - 1;
    }

    /**
     * The flags word of a mob, as suitOf, reserveOf and MobAnalysisClientSC read it: a suited
     * mob's suit, reserve (none without a maximum), emergency 0x80, shield 0x200, down 0x400 and
     * screen 0x800 from its armour's word; EMP-able 0x40 and reactive 0x1000 (only with
     * empMobTargets, as Waila shows them), elite 0x100, useless 0x2000.
     */
    public static int flags(Entity e) {
        int f = 0;
        MobArmorSC a = e instanceof IArmoredMobSC ? ((IArmoredMobSC) e).mobArmor() : null;
        if (a != null && a.suit() != null) {
            int w = a.packed();
            f = (w >> 16 & 7) | (a.reserveMax > 0.0F ? (w >> 8 & 255) + 1 : 0) << 16
                    | ((w & MobArmorSC.F_EMERGENCY) != 0 ? 0x80 : 0) | ((w & MobArmorSC.F_SHIELD) != 0 ? 0x200 : 0)
                    | ((w & MobArmorSC.F_DOWN) != 0 ? 0x400 : 0) | ((w & MobArmorSC.F_SCREEN) != 0 ? 0x800 : 0);
        }
        boolean emp = SubstrateConfigSC.empMobTargets;
        if (emp && e instanceof IEmpTargetSC && ((IEmpTargetSC) e).empArmoured()) f |= 0x40;
        if (e instanceof EntityLivingBase && elite((EntityLivingBase) e)) f |= 0x100;
        if (emp && e instanceof IEmpReactiveSC) f |= 0x1000;
        if (e instanceof IEmpUselessSC) f |= 0x2000;
        return f;
    }

    /** The key of a reactive mob's own EMP reaction (its kind's name), or null. */
    public static String reactiveKey(Entity e) {
        if (!(e instanceof IEmpReactiveSC)) return null;
        String name = EntityList.func_75621_b(e);
        return name == null ? null : name.substring(name.indexOf('.') + 1);
    }

    /** Whether the mob is elite: it carries an elite modifier, or its armour says so. */
    public static boolean elite(EntityLivingBase e) {
        return e instanceof EntityArmoredMobSC && ((EntityArmoredMobSC) e).eliteMod() != null
                || MobArmorSC.clientFlag(e, MobArmorSC.F_ELITE);
    }

    /** How many SC armour pieces the mob wears. */
    public static int modPieces(EntityLivingBase e) {
        int n = 0;
        for (int i = 0; i < 4; i++) if (MobArmorSC.modPiece(e, i) != null) n++;
        return n;
    }
}
