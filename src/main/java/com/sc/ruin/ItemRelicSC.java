/*
 * The relics of the ruins, one item with a kind per damage value: 0 a camp safe's key, 1 a
 * fragment, 2 a crumb of relic rock, 3 the breach key, 4 the warden's loot. A safe's key carries
 * the position of the one safe it opens in its tag; safeOf reads it back.
 */
package com.sc.ruin;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;

/** The relic item. */
public class ItemRelicSC extends Item {

    /** The kinds by damage value. */
    public static final String[] NAMES = {"safeKey", "fragment", "crumb", "breachKey", "wardenLoot"};
    public static final int SAFE_KEY = 0;

    private IIcon[] icons;

    public ItemRelicSC() {
        func_77655_b("siliconage.relic");
        func_77627_a(true);
        func_77637_a(ModCreativeTab.TAB);
    }

    private static int kind(int meta) {
        return meta >= 0 && meta < NAMES.length ? meta : SAFE_KEY;
    }

    /** The key of the safe at (x, y, z), or null while the relic item is not registered. */
    public static ItemStack keyFor(int x, int y, int z) {
        ItemStack key = RelicItemsSC.relic(SAFE_KEY, 1);
        if (key == null) return null;
        key.field_77990_d = new NBTTagCompound();
        key.field_77990_d.func_74783_a("Safe", new int[] {x, y, z});
        return key;
    }

    /** The position {x, y, z} of the safe the held stack is the key of, or null. */
    public static int[] safeOf(ItemStack s) {
        if (s == null || s.func_77973_b() != RelicItemsSC.relic || s.func_77960_j() != SAFE_KEY
                || s.field_77990_d == null) return null;
        int[] at = s.field_77990_d.func_74759_k("Safe");
        return at.length == 3 ? at : null;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return "item.siliconage.relic." + NAMES[kind(stack.func_77960_j())];
    }

    @Override
    public void func_94581_a(IIconRegister register) {
        icons = new IIcon[NAMES.length];
        for (int m = 0; m < NAMES.length; m++) icons[m] = register.func_94245_a("siliconage:relic_" + NAMES[m]);
    }

    @Override
    public IIcon func_77617_a(int damage) {
        return icons[kind(damage)];
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        for (int m = 1; m < NAMES.length; m++) list.add(new ItemStack(item, 1, m));
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a77" + Lang.tr("sc.tooltip.relic." + NAMES[kind(stack.func_77960_j())]));
        int[] at = safeOf(stack);
        if (at != null) list.add("\u00a78" + Lang.tr("sc.tooltip.relic.safeKey.at", at[0], at[1], at[2]));
    }
}
