/*
 * Creates and registers the embassy's item: the Embassy Finder, a compass crafted from a compass
 * and redstone. Used in the Overworld it names the nearest embassy site within 6000 blocks, with
 * its compass direction, distance and whether it is built yet; then it rests 40 seconds.
 */
package com.sc.embassy;

import com.sc.init.ModCreativeTab;
import com.sc.ruin.ItemRuinFinderSC;
import com.sc.settle.SettlementSC;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;

/** The embassy's items. */
public final class EmbassyItemsSC {

    private EmbassyItemsSC() {}

    /** The Embassy Finder. */
    public static Item finder;

    public static void init() {
        finder = new Finder();
        GameRegistry.registerItem(finder, "embassyFinder");
        GameRegistry.addRecipe(new ItemStack(finder), " R ", "RCR", " R ", 'R', Items.field_151137_ax, 'C', Items.field_151111_aL);
    }

    /** n finders, or null before init. */
    public static ItemStack finder(int n) {
        return finder == null ? null : new ItemStack(finder, n);
    }

    /** The Embassy Finder. */
    public static class Finder extends Item {
        /** How far it looks, blocks; how long it rests, ticks. */
        public static final int REACH = 6000, REST = 40 * 20;

        public Finder() {
            func_77655_b("siliconage.embassyFinder");
            func_111206_d("siliconage:embassyFinder");
            func_77625_d(1);
            func_77637_a(ModCreativeTab.TAB);
        }

        @Override
        public ItemStack func_77659_a(ItemStack stack, World w, EntityPlayer p) {
            if (w.field_72995_K) return stack;
            if (w.field_73011_w.field_76574_g != 0 || !EmbassySiteSC.worldFits(w) || !SettlementSC.embassiesGenerate()) {
                PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.finder.embassy.offworld");
                return stack;
            }
            long now = w.func_82737_E();
            NBTTagCompound t = stack.func_77942_o() ? stack.func_77978_p() : new NBTTagCompound();
            if (now < t.func_74763_f("Next")) {
                PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.finder.rest", String.valueOf((t.func_74763_f("Next") - now + 19) / 20));
                return stack;
            }
            t.func_74772_a("Next", now + REST);
            stack.func_77982_d(t);
            int px = (int) Math.floor(p.field_70165_t), pz = (int) Math.floor(p.field_70161_v);
            EmbassySiteSC.Site s = EmbassySiteSC.nearest(w, px, pz, REACH);
            if (s == null) {
                PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.finder.embassy.none", String.valueOf(REACH));
                return stack;
            }
            PlayerMsgSC.tell(p, EnumChatFormatting.AQUA, s.made ? "sc.finder.embassy.made" : "sc.finder.embassy",
                    new ChatComponentTranslation("sc.finder.dir." + ItemRuinFinderSC.DIRS[ItemRuinFinderSC.direction(s.x - px, s.z - pz)]),
                    String.valueOf((int) Math.round(Math.sqrt(s.distSq(px, pz)))));
            return stack;
        }
    }
}
