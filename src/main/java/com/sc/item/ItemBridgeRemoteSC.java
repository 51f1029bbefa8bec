/*
 * The Space Bridge remote: an electric item of one tier that keeps its charge in the EnergySC
 * tag, charged through ItemChargeSC like the other SC tools.
 */
package com.sc.item;

import com.sc.energy.Tier;
import com.sc.manual.Lang;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** the Space Bridge remote. */
public class ItemBridgeRemoteSC extends ItemSimpleSC {

    public static final Tier TIER = Tier.EV;
    public static final int CAPACITY = 1000000;
    private static final String ENERGY = "EnergySC";

    public ItemBridgeRemoteSC() {
        super("bridgeRemote", "bridgeRemote");
        func_77625_d(1);
    }

    public static boolean isRemote(ItemStack s) {
        return s != null && s.func_77973_b() instanceof ItemBridgeRemoteSC;
    }

    public static Tier tierOf(ItemStack s) {
        return TIER;
    }

    public static int energy(ItemStack s) {
        return s.func_77942_o() ? s.func_77978_p().func_74762_e(ENERGY) : 0;
    }

    /** Charges with up to max EU; returns what it took. */
    public static int charge(ItemStack s, int max) {
        int took = Math.max(0, Math.min(max, CAPACITY - energy(s)));
        if (took > 0) {
            if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
            s.func_77978_p().func_74768_a(ENERGY, energy(s) + took);
        }
        return took;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a77" + Lang.tr("sc.tooltip.charge", energy(stack), CAPACITY));
    }
}
