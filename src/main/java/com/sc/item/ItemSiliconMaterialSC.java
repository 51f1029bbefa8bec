/*
 * The silicon chain as one item with a damage value per SiliconMaterial (its ordinal): the name
 * item.siliconage.siliconMaterial.<material>, the texture of the material's textureName and a
 * tooltip line sc.si.tooltip.<material>, with a how-to layer where the lang file has one.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.SiliconMaterial;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/** the silicon materials, from sand to the Singular Matrix. */
public class ItemSiliconMaterialSC extends Item {

    private final IIcon[] icons = new IIcon[SiliconMaterial.values().length];

    public ItemSiliconMaterialSC() {
        func_77655_b("siliconage.siliconMaterial");
        func_77627_a(true);
        func_77637_a(ModCreativeTab.TAB);
    }

    /** One of the material; callers may change its count. */
    public ItemStack stackOf(SiliconMaterial m) {
        return new ItemStack(this, 1, m.ordinal());
    }

    private static SiliconMaterial of(int meta) {
        SiliconMaterial[] all = SiliconMaterial.values();
        return all[meta >= 0 && meta < all.length ? meta : 0];
    }

    private static String key(ItemStack stack) {
        return of(stack.func_77960_j()).name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return "item.siliconage.siliconMaterial." + key(stack);
    }

    @Override
    public void func_94581_a(IIconRegister register) {
        for (SiliconMaterial m : SiliconMaterial.values())
            icons[m.ordinal()] = register.func_94245_a("siliconage:" + m.textureName);
    }

    @Override
    public IIcon func_77617_a(int damage) {
        return icons[of(damage).ordinal()];
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        for (SiliconMaterial m : SiliconMaterial.values()) list.add(stackOf(m));
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        String key = "sc.si.tooltip." + key(stack);
        list.add("\u00a77" + Lang.tr(key));
        TooltipSC.more(list, null, Lang.trOr(key + ".howto", null));
    }
}
