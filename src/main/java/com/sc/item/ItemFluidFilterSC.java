/*
 * Item holding a fluid filter whose settings are stored on the stack. Using it opens GUI 23,
 * passing the held slot, and its tooltip reads the mode flag and fluid names through
 * FluidFilterSC.
 */
package com.sc.item;

import com.sc.SCMod;
import com.sc.conduit.FluidFilterSC;
import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class ItemFluidFilterSC extends Item {
    public ItemFluidFilterSC() {
        func_77625_d(1);
        func_77637_a(ModCreativeTab.TAB);
        func_77655_b("siliconage.fluidFilter");
        func_111206_d("siliconage:fluidFilter");
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        // The GUI is opened only when this world flag is false, and the same stack is always
        // returned, so using the filter never consumes it.
        if (!world.field_72995_K) {
            // GUI id 23; the held slot is passed as the x argument.
            player.openGui(SCMod.instance, 23, world, player.field_71071_by.field_70461_c, 0, 0);
        }
        return stack;
    }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        // A set Blacklist flag shows the blacklist line; otherwise the whitelist line is shown.
        list.add(Lang.tr(FluidFilterSC.flag(stack, "Blacklist") ? "sc.filter.blacklist" : "sc.filter.whitelist"));
        int n = 0;
        for (String name : FluidFilterSC.names(stack)) {
            // Null entries are skipped and not counted, so a list holding only nulls still gets
            // the empty-filter line.
            if (name == null) continue;
            n++;
            list.add("\u00a77- " + FluidFilterSC.displayName(name));
        }
        if (n == 0) list.add("\u00a77" + Lang.tr("sc.filter.empty"));
        TooltipSC.more(list, Lang.tr("sc.fluidfilter.details"), Lang.tr("sc.fluidfilter.howto"));
    }
}
