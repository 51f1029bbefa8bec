/*
 * The EMP storm's state in a Substrate world at its time of day: 0 calm, 1 the warning before a
 * storm, 2 the storm. It follows StormRulesSC for the world's seed and day while the config lets
 * storms begin; the client asks it of the world it shows, with the seed that StormNetSC sent it at
 * login, as the game gives a client's world no seed.
 */
package com.sc.hazard;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;

import net.minecraft.client.Minecraft;
import net.minecraft.world.World;

/** The storm phase of a world. */
public final class StormStateSC {

    public static final int CALM = 0, WARNING = 1, STORM = 2;

    /** The world seed the server sent this client. */
    static long clientSeed;

    private StormStateSC() {}

    /** The phase in the world now. */
    public static int phase(World w) {
        if (!SubstrateSC.is(w) || !SubstrateConfigSC.empStorms) return CALM;
        long time = w.func_72820_D();
        int[] s = StormRulesSC.storm(w.field_72995_K ? clientSeed : w.func_72905_C(), w.field_73011_w.field_76574_g,
                time / 24000);
        int t = (int) (time % 24000);
        if (s == null || t >= s[0] + s[1]) return CALM;
        return t >= s[0] ? STORM : t >= s[0] - StormRulesSC.WARNING ? WARNING : CALM;
    }

    /** The phase in the world the client shows. */
    public static int clientPhase() {
        return phase(Minecraft.func_71410_x().field_71441_e);
    }
}
