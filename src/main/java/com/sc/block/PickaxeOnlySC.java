/*
 * The rule of the mod's machine blocks: they come off only with a pickaxe. hardness passes the
 * block's break speed through when the player holds a pickaxe and gives 0 (no progress) otherwise;
 * tooltip adds the note to an item's tooltip.
 */
package com.sc.block;

import com.sc.manual.Lang;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** pickaxe-only breaking. */
public final class PickaxeOnlySC {

    private PickaxeOnlySC() {}

    /** The break speed if the player holds a pickaxe, else 0. */
    public static float hardness(float speed, EntityPlayer player) {
        ItemStack held = player == null ? null : player.func_71045_bC();
        return held != null && held.func_77973_b().getToolClasses(held).contains("pickaxe") ? speed : 0F;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void tooltip(List list) {
        list.add("\u00a78" + Lang.tr("sc.tooltip.pickaxeOnly"));
    }
}
