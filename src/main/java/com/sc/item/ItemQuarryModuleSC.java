/*
 * The quarry's modules, a damage value per Kind: the chunk loader keeps the quarry's chunks
 * loaded while it runs, the trash module voids the plain stone the quarry digs.
 */
package com.sc.item;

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
import net.minecraft.util.IIcon;

/** the quarry modules. */
public class ItemQuarryModuleSC extends Item {

    public enum Kind {
        CHUNK_LOADER("chunkLoader"),
        TRASH("trash");

        /** name part of its keys and texture. */
        public final String key;

        Kind(String key) {
            this.key = key;
        }
    }

    private final IIcon[] icons = new IIcon[Kind.values().length];

    public ItemQuarryModuleSC() {
        func_77655_b("siliconage.quarryModule");
        func_77627_a(true);
        func_77625_d(1);
        func_77637_a(ModCreativeTab.TAB);
    }

    public ItemStack stackOf(Kind k) {
        return new ItemStack(this, 1, k.ordinal());
    }

    /** The module's kind, or null for anything that is not a quarry module. */
    public static Kind kindOf(ItemStack s) {
        if (s == null || !(s.func_77973_b() instanceof ItemQuarryModuleSC)) return null;
        int m = s.func_77960_j();
        return m >= 0 && m < Kind.values().length ? Kind.values()[m] : null;
    }

    private static Kind of(int meta) {
        return Kind.values()[meta >= 0 && meta < Kind.values().length ? meta : 0];
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return "item.siliconage.quarryModule." + of(stack.func_77960_j()).key;
    }

    @Override
    public void func_94581_a(IIconRegister register) {
        for (Kind k : Kind.values()) icons[k.ordinal()] = register.func_94245_a("siliconage:quarryModule_" + k.key);
    }

    @Override
    public IIcon func_77617_a(int damage) {
        return icons[of(damage).ordinal()];
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        for (Kind k : Kind.values()) list.add(stackOf(k));
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a77" + Lang.tr("sc.tooltip.quarryModule." + of(stack.func_77960_j()).key));
    }
}
