/*
 * The wrench, plain or electric. Used on a block, mode 0 (the default) turns the block to face the
 * clicked side and mode 1 takes the block apart into the player's inventory. Sneak-use in the air
 * switches the mode, kept in the stack's WrenchMode tag. The electric wrench spends EU_PER_USE of
 * its charge (EnergySC tag) on each use and does nothing when it is empty.
 */
package com.sc.item;

import com.sc.energy.Tier;
import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** the wrench. */
public class ItemWrenchSC extends Item {

    public enum Kind {
        PLAIN(null, 0),
        ELECTRIC(Tier.MV, 40000);

        /** the tier that charges it, null for the plain wrench. */
        public final Tier chargeTier;
        public final int capacity;

        Kind(Tier chargeTier, int capacity) {
            this.chargeTier = chargeTier;
            this.capacity = capacity;
        }
    }

    public static final String MODE = "WrenchMode", ENERGY = "EnergySC";
    public static final int MODES = 2, EU_PER_USE = 100;

    public final Kind kind;

    public ItemWrenchSC(Kind kind) {
        this.kind = kind;
        String name = kind == Kind.PLAIN ? "wrench" : "wrenchElectric";
        func_77655_b("siliconage." + name);
        func_111206_d("siliconage:" + name);
        func_77625_d(1);
        func_77637_a(ModCreativeTab.TAB);
    }

    public static Kind tierOf(ItemStack s) {
        return ((ItemWrenchSC) s.func_77973_b()).kind;
    }

    public static boolean isElectric(ItemStack s) {
        return s != null && s.func_77973_b() instanceof ItemWrenchSC && tierOf(s).chargeTier != null;
    }

    public static int mode(ItemStack s) {
        return s.func_77942_o() ? s.func_77978_p().func_74762_e(MODE) % MODES : 0;
    }

    private static NBTTagCompound tag(ItemStack s) {
        if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
        return s.func_77978_p();
    }

    public static int energy(ItemStack s) {
        return s.func_77942_o() ? s.func_77978_p().func_74762_e(ENERGY) : 0;
    }

    /** Charges an electric wrench with up to max EU; returns what it took. */
    public static int charge(ItemStack s, int max) {
        int took = Math.max(0, Math.min(max, tierOf(s).capacity - energy(s)));
        if (took > 0) tag(s).func_74768_a(ENERGY, energy(s) + took);
        return took;
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (player.func_70093_af() && !world.field_72995_K) {
            int m = (mode(stack) + 1) % MODES;
            tag(stack).func_74768_a(MODE, m);
            player.func_145747_a(new ChatComponentTranslation("sc.wrench.mode." + m));
        }
        return stack;
    }

    @Override
    public boolean onItemUseFirst(ItemStack stack, EntityPlayer player, World world, int x, int y, int z,
            int side, float hitX, float hitY, float hitZ) {
        if (world.field_72995_K) return false;
        Block b = world.func_147439_a(x, y, z);
        if (b == null || b.func_149688_o() == net.minecraft.block.material.Material.field_151579_a) return false;
        if (kind.chargeTier != null && energy(stack) < EU_PER_USE) return false;
        boolean done;
        if (mode(stack) == 1) {
            if (b.func_149712_f(world, x, y, z) < 0) return false;
            int meta = world.func_72805_g(x, y, z);
            ArrayList<ItemStack> drops = b.getDrops(world, x, y, z, meta, 0);
            world.func_147468_f(x, y, z);
            for (ItemStack d : drops)
                if (!player.field_71071_by.func_70441_a(d)) player.func_71019_a(d, false);
            done = true;
        } else {
            done = b.rotateBlock(world, x, y, z, ForgeDirection.getOrientation(side));
        }
        if (done && kind.chargeTier != null) tag(stack).func_74768_a(ENERGY, energy(stack) - EU_PER_USE);
        return done;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a77" + Lang.tr("sc.wrench.mode." + mode(stack)));
        if (kind.chargeTier != null)
            list.add("\u00a77" + Lang.tr("sc.tooltip.charge", energy(stack), kind.capacity));
    }
}
