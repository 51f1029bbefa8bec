/*
 * What armoured mobs and raiders drop besides their gear: suit scrap by suit, shield cores, plasma
 * condensate, shell firmware, induction thread, boiled loops, natural wafers, nanite dust and
 * stolen cargo. One damage value per LootKind (its ordinal); each has its own name, texture and a
 * tooltip line, with a how-to layer where the lang file has one.
 */
package com.sc.mob;

import com.sc.item.ItemSubtypesSC;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** the combat loot item. */
public class ItemCombatLootSC extends ItemSubtypesSC<ItemCombatLootSC.LootKind> {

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

    public ItemCombatLootSC() {
        super("combatLoot", LootKind.values());
    }

    @Override
    protected String key(LootKind kind) {
        return kind.key;
    }

    @Override
    protected String texture(LootKind kind) {
        return "siliconage:loot_" + kind.key;
    }

    /** The kinds are named item.siliconage.loot.<key>. */
    @Override
    public String func_77667_c(ItemStack stack) {
        return "item.siliconage.loot." + key(stack);
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        String key = "sc.tooltip.loot." + key(stack);
        list.add("\u00a77" + Lang.tr(key));
        TooltipSC.more(list, null, Lang.trOr(key + ".howto", null));
    }
}
