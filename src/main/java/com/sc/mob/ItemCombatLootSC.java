/*
 * What armoured mobs and raiders drop besides their gear: suit scrap by suit, shield cores, plasma
 * condensate, shell firmware, induction thread, boiled loops, natural wafers, nanite dust and
 * stolen cargo. One damage value per LootKind (its ordinal); each has its own name, texture and a
 * tooltip line, with a how-to layer where the lang file has one.
 */
package com.sc.mob;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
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

/** the combat loot item. */
public class ItemCombatLootSC extends Item {

    /** the loot kinds; the ordinal is the item's damage. */
    public enum LootKind {
        NANO_SCRAP,
        QUANTUM_SCRAP,
        EXO_SCRAP,
        SINGULAR_SCRAP,
        SHIELD_CORE,
        PLASMA_CONDENSATE,
        SHELL_FIRMWARE,
        INDUCTION_THREAD,
        BOILED_LOOP,
        NATURAL_WAFER,
        NANITE_DUST,
        STOLEN_CARGO;

        /** camel-case name of its keys and texture, e.g. singularScrap. */
        public final String key;

        LootKind() {
            StringBuilder b = new StringBuilder();
            for (String part : name().toLowerCase(Locale.ROOT).split("_"))
                b.append(b.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            key = b.toString();
        }
    }

    private final IIcon[] icons = new IIcon[LootKind.values().length];

    public ItemCombatLootSC() {
        func_77655_b("siliconage.combatLoot");
        func_77627_a(true);
        func_77637_a(ModCreativeTab.TAB);
    }

    private static LootKind of(int meta) {
        return LootKind.values()[meta >= 0 && meta < LootKind.values().length ? meta : 0];
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return "item.siliconage.loot." + of(stack.func_77960_j()).key;
    }

    @Override
    public void func_94581_a(IIconRegister register) {
        for (LootKind k : LootKind.values()) icons[k.ordinal()] = register.func_94245_a("siliconage:loot_" + k.key);
    }

    @Override
    public IIcon func_77617_a(int damage) {
        return icons[of(damage).ordinal()];
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        for (LootKind k : LootKind.values()) list.add(new ItemStack(item, 1, k.ordinal()));
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        String key = "sc.tooltip.loot." + of(stack.func_77960_j()).key;
        list.add("\u00a77" + Lang.tr(key));
        TooltipSC.more(list, null, Lang.trOr(key + ".howto", null));
    }
}
