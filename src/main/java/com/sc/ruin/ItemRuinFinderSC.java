/*
 * The ruin finder, a compass the Elder trades: used in the Substrate it names the nearest
 * lithograph, camp or vault within two cells, with its compass direction and distance; elsewhere
 * it finds nothing. DIRS and direction turn any offset into a compass word, north being -z.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateSC;
import com.sc.init.ModCreativeTab;
import com.sc.util.PlayerMsgSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;

/** The ruin finder. */
public class ItemRuinFinderSC extends Item {

    /** Compass words, clockwise from north; lang keys sc.finder.dir.&lt;word&gt;. */
    public static final String[] DIRS = {"n", "ne", "e", "se", "s", "sw", "w", "nw"};
    /** Cells searched either side of the player's. */
    public static final int REACH = 2;

    public ItemRuinFinderSC() {
        func_77655_b("siliconage.ruinFinder");
        func_111206_d("siliconage:ruinFinder");
        func_77625_d(1);
        func_77637_a(ModCreativeTab.TAB);
    }

    /** The index in DIRS of the offset (dx, dz). */
    public static int direction(int dx, int dz) {
        double a = Math.toDegrees(Math.atan2(dx, -dz));
        return ((int) Math.round(a / 45.0D) % 8 + 8) % 8;
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World w, EntityPlayer p) {
        if (w.field_72995_K) return stack;
        if (!SubstrateSC.is(w)) {
            PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.finder.offworld");
            return stack;
        }
        long seed = w.func_72905_C();
        int px = (int) Math.floor(p.field_70165_t), pz = (int) Math.floor(p.field_70161_v);
        int cx = px >> 8, cz = pz >> 8;
        int[] best = null;
        String kind = null;
        for (int i = cx - REACH; i <= cx + REACH; i++)
            for (int j = cz - REACH; j <= cz + REACH; j++) {
                int[][] found = {RuinLayoutSC.lithoSite(seed, i, j), CampLayoutSC.site(seed, i, j),
                        VaultLayoutSC.hasVault(seed, i, j) ? new int[] {i * 256, j * 256} : null};
                String[] kinds = {"litho", "camp", "vault"};
                for (int k = 0; k < found.length; k++)
                    if (found[k] != null && (best == null || dist(found[k], px, pz) < dist(best, px, pz))) {
                        best = found[k];
                        kind = kinds[k];
                    }
            }
        if (best == null) {
            PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.finder.none");
        } else {
            PlayerMsgSC.tell(p, EnumChatFormatting.AQUA, "sc.finder.found",
                    new ChatComponentTranslation("sc.finder.kind." + kind),
                    new ChatComponentTranslation("sc.finder.dir." + DIRS[direction(best[0] - px, best[1] - pz)]),
                    String.valueOf((int) Math.round(Math.sqrt(dist(best, px, pz)))));
        }
        return stack;
    }

    private static double dist(int[] at, int x, int z) {
        double dx = at[0] - x, dz = at[1] - z;
        return dx * dx + dz * dz;
    }
}
