/*
 * Fluid sink: fill() accepts the whole offered amount from any side and for any fluid, and on a
 * real fill adds it to a running total. Every drain path returns nothing, and the tank info
 * reports one empty tank of maximum capacity. The total is saved as a long under "gone", and the
 * tile never ticks.
 */
package com.sc.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

/**
 * <b>Fluid disposal.</b> Accepts any amount of any fluid on every side, gives nothing back,
 * and counts the total absorbed. It does not tick.
 */
public class TileEntityDisposalSC extends TileEntity implements IFluidHandler {

    /** One empty tank row of unlimited capacity. */
    private static final FluidTankInfo[] INFO = { new FluidTankInfo(null, Integer.MAX_VALUE) };

    /**
     * A long, so the total does not overflow the int range of a single fill amount.
     */
    private long gone; // total millibuckets absorbed

    /** Total millibuckets poured in. */
    public long gone() { return gone; }

    @Override
    public boolean canUpdate() { return false; }

    @Override
    public int fill(ForgeDirection from, FluidStack resource, boolean doFill) {
        // Null or non-positive offers are refused so the total can only grow.
        if (resource == null || resource.amount <= 0) return 0;
        // A simulated fill (doFill false) reports the same amount without counting it or marking
        // the tile dirty.
        if (doFill) { // everything offered is accepted and disposed of
            gone += resource.amount;
            func_70296_d();
        }
        return resource.amount;
    }

    @Override
    public boolean canFill(ForgeDirection from, Fluid fluid) { return true; }

    @Override // no face drains
    public FluidStack drain(ForgeDirection from, FluidStack resource, boolean doDrain) { return null; }

    @Override
    public FluidStack drain(ForgeDirection from, int maxDrain, boolean doDrain) { return null; }

    @Override
    public boolean canDrain(ForgeDirection from, Fluid fluid) { return false; }

    /**
     * The same shared array is returned for every side.
     */
    @Override
    public FluidTankInfo[] getTankInfo(ForgeDirection from) { return INFO; }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        // A save without the key reads as 0.
        gone = nbt.func_74763_f("gone");
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        nbt.func_74772_a("gone", gone);
    }
}
