/*
 * Buckets of the mod's fluids, one damage value per name in FLUIDS. Each registers itself with
 * Forge's container registry as 1000 mB of its fluid in an empty vanilla bucket, so tanks, pipes
 * and machines fill and empty it like any bucket. New fluids go at the end of FLUIDS: the index
 * is the damage in saved worlds.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidContainerRegistry;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/** buckets of the mod's fluids. */
public class ItemFluidBucketSC extends Item {

    /** fluid registry names by damage value. */
    public static final String[] FLUIDS = {
        "oxygen", "hydrogen", "chlorine", "fluorine", "argon", "krypton", "liquidhelium",
        "deuterium", "heavywater", "naoh", "hcl", "hf", "crudeoil", "diesel", "photoresist",
        "developer", "ph3", "bcl3", "ash3", "ticl4", "sihcl3", "singularmatter", "steam",
        "superheatedsteam", "zrcl4"
    };

    private final IIcon[] icons = new IIcon[FLUIDS.length];

    public ItemFluidBucketSC() {
        func_77655_b("siliconage.bucket");
        func_77627_a(true);
        func_77625_d(1);
        func_77642_a(Items.field_151133_ar);
        func_77637_a(ModCreativeTab.TAB);
    }

    private static int index(int meta) {
        return meta >= 0 && meta < FLUIDS.length ? meta : 0;
    }

    /** Registers each bucket whose fluid exists as a filled vanilla bucket. */
    public void registerContainers() {
        for (int i = 0; i < FLUIDS.length; i++) {
            Fluid f = FluidRegistry.getFluid(FLUIDS[i]);
            if (f != null) FluidContainerRegistry.registerFluidContainer(
                    new FluidStack(f, FluidContainerRegistry.BUCKET_VOLUME),
                    new ItemStack(this, 1, i), new ItemStack(Items.field_151133_ar));
        }
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return "item.siliconage.bucket." + FLUIDS[index(stack.func_77960_j())];
    }

    @Override
    public void func_94581_a(IIconRegister register) {
        for (int i = 0; i < FLUIDS.length; i++)
            icons[i] = register.func_94245_a("siliconage:bucket_" + FLUIDS[i]);
    }

    @Override
    public IIcon func_77617_a(int damage) {
        return icons[index(damage)];
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        for (int i = 0; i < FLUIDS.length; i++)
            if (FluidRegistry.getFluid(FLUIDS[i]) != null) list.add(new ItemStack(item, 1, i));
    }
}
