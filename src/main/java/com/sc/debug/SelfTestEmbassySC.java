/*
 * The embassy's helpers for the self-tests: record makes a settlement record as the embassy's
 * generation makes it, from a site planned on plains ground at the given place, without a world;
 * positional counts the arguments a translation reads, so that the two languages of a key can be
 * compared.
 */
package com.sc.debug;

import com.sc.embassy.EmbassyLayoutSC;
import com.sc.embassy.EmbassySiteSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSizeSC;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.biome.BiomeGenBase;

/** Embassy records and translation arguments for the self-tests. */
final class SelfTestEmbassySC {

    /** A format specifier: an optional argument index, then flags, width, precision and conversion. */
    private static final Pattern SPEC = Pattern.compile("%(\\d+\\$)?[-#+ 0,(<]*\\d*(\\.\\d+)?([a-zA-Z%])");

    private SelfTestEmbassySC() {}

    /**
     * The record of an embassy of this size planned at x, z of dimension dim: its seed, radius,
     * floor on plains ground, posts and slots, with no airfield decision yet.
     */
    static SettlementRegistrySC.Settlement record(SettlementSizeSC size, int dim, int x, int z) {
        long seed = EmbassySiteSC.siteSeed(0L, x, z);
        int floor = EmbassyLayoutSC.floorY(BiomeGenBase.field_76772_c.field_76748_D);
        EmbassySiteSC.Site site = new EmbassySiteSC.Site(x, z, size.radius(seed), floor, seed, false);
        SettlementRegistrySC.Settlement s = EmbassyLayoutSC.record(EmbassyLayoutSC.plan(0L, site, floor), dim, 0L);
        s.size = size.ordinal();
        return s;
    }

    /**
     * How many arguments a translation reads: the highest index it names, plain specifiers
     * counting one after another ("%s and %s" reads 2, "%2$s" reads 2, "%%" and "%n" none).
     */
    static int positional(String fmt) {
        int most = 0, next = 0;
        Matcher m = SPEC.matcher(fmt);
        while (m.find()) {
            char conv = m.group(3).charAt(0);
            if (conv == '%' || conv == 'n') continue;
            int i = m.group(1) != null ? Integer.parseInt(m.group(1).substring(0, m.group(1).length() - 1)) : ++next;
            most = Math.max(most, i);
        }
        return most;
    }
}
