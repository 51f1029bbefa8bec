/*
 * The rules of the warden's loot as plain functions: who has done enough of the fight to be owed
 * loot, when a player is owed it again (the config's cooldown in game days), and which trophy, if
 * any, one roll draws.
 */
package com.sc.mob;

import com.sc.dim.SubstrateConfigSC;

/** the warden's loot rules. */
public final class WardenRulesSC {

    /** Least share of the warden's damage that earns loot. */
    public static final float LOOT_SHARE = 0.05F;
    /** Base chance of a trophy, before the multipliers. */
    public static final float TROPHY_CHANCE = 0.35F;
    /** The trophies the warden may give: its singular pieces, its blade and the PE-1M. */
    public static final int[] TROPHY_METAS = { 12, 13, 14, 15, 19, 24 };

    private WardenRulesSC() {}

    public static boolean lootEligible(float share) {
        return share >= LOOT_SHARE;
    }

    public static int lootCooldownDays() {
        return SubstrateConfigSC.wardenLootCooldownDays;
    }

    /** Owed loot on this day: never had any, or the cooldown has passed since the last. */
    public static boolean lootDue(boolean had, long lastDay, long day) {
        return !had || day - lastDay >= lootCooldownDays();
    }

    /**
     * The trophy one roll in [0, 1) draws at this multiplier: below the chance, the roll's place
     * within it picks one of TROPHY_METAS; otherwise -1 (none).
     */
    public static int trophyMeta(float roll, float mul) {
        float chance = Math.min(1.0F, TROPHY_CHANCE * Math.max(0.0F, mul));
        if (roll >= chance) return -1;
        int i = (int) (roll / chance * TROPHY_METAS.length);
        return TROPHY_METAS[Math.min(TROPHY_METAS.length - 1, i)];
    }
}
