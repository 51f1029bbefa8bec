/*
 * Reads the analyzer's flags word of a mob: its suit (bits 0-2: the suit's ordinal + 1, 0 for
 * none) and its reserve percent (bits 16-23: percent + 1, 0 for none); the bits from 0x40 up are
 * the lines MobAnalysisClientSC shows (EMP-able, down, emergency, shield, screen, elite, reactive,
 * useless). It also names a mob's own EMP reaction.
 */
package com.sc.mob;

import com.sc.emp.IEmpReactiveSC;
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
