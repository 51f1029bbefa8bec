/*
 * The quarry rig's ore table in the Substrate: every ore of the mod, weighted by its vein size
 * (tantalite four times as rich there), each behind the lens of its own meta; and the deep pair,
 * the monocrystal rock and the crystal druse, which no lens selects, shared out by depth. Each
 * block the rig digs there gives one draw() of it.
 */
package com.sc.machine;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.init.ModBlocks;
import com.sc.util.OreEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.item.ItemStack;

/** the rig's Substrate table. */
public final class ExoOreTableSC {

    /** How much richer tantalite is in the Substrate than its vein size says. */
    public static final int TANTALITE_RICHNESS = 4;
    /** Weight of the deep pair in the table. */
    public static final int DEEP_WEIGHT = 10;

    /** One ore of the table: its stack, the lens that selects it (-1: none) and its weight. */
    public static final class Entry {
        public final ItemStack ore;
        public final int lens;
        public final int weight;

        Entry(ItemStack ore, int lens, int weight) {
            this.ore = ore;
            this.lens = lens;
            this.weight = weight;
        }
    }

    private ExoOreTableSC() {}

    /** The mod's ores, each with the lens of its meta. */
    public static List<Entry> substrateEntries() {
        List<Entry> l = new ArrayList<Entry>();
        if (ModBlocks.oreSC == null) return l;
        for (OreEntry e : OreEntry.values())
            l.add(new Entry(new ItemStack(ModBlocks.oreSC, 1, e.meta()), e.meta(),
                    e.defaultVeinSize * (e == OreEntry.TANTALITE ? TANTALITE_RICHNESS : 1)));
        return l;
    }

    /** The monocrystal and the druse, without a lens. */
    public static List<Entry> substrateDeep() {
        List<Entry> l = new ArrayList<Entry>();
        if (SubstrateBlocksSC.rock != null)
            l.add(new Entry(new ItemStack(SubstrateBlocksSC.rock, 1, SubstrateBlocksSC.MONOCRYSTAL), -1, DEEP_WEIGHT));
        if (SubstrateBlocksSC.druse != null) l.add(new Entry(new ItemStack(SubstrateBlocksSC.druse), -1, DEEP_WEIGHT));
        return l;
    }

    /** What the rig takes out of one block it digs in the Substrate at a depth below it: an ore by
     *  its weight, or the deep pair by theirs, shared between the two by deepWeights. */
    public static List<ItemStack> draw(Random rand, int depth) {
        List<Entry> ores = substrateEntries(), deep = substrateDeep();
        int n = DEEP_WEIGHT;
        for (Entry e : ores) n += e.weight;
        n = rand.nextInt(n);
        for (Entry e : ores) if ((n -= e.weight) < 0) return Collections.singletonList(e.ore.func_77946_l());
        Entry d = deep.get(rand.nextInt(100) < deepWeights(depth)[0] ? 0 : deep.size() - 1);
        return Collections.singletonList(d.ore.func_77946_l());
    }

    /** The deep pair's shares in percent at a depth in blocks: the monocrystal gains one point
     *  every ten blocks, neither falls below one. */
    public static int[] deepWeights(int depth) {
        int mono = Math.max(1, Math.min(99, depth / 10));
        return new int[] { mono, 100 - mono };
    }
}
