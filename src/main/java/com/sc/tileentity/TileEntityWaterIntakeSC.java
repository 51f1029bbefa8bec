/*
 * Keeps a water tank of TANK capacity that gains RATE on each func_145845_h call while at least
 * two water sources are counted nearby, and pushes stored water into adjacent fluid handlers. The
 * count is cached in sources and refreshed only on a staggered slice of func_82737_E values,
 * whereas getSources rescans on every call. Outside code can only drain water, since fill and
 * canFill refuse everything. The tank persists under the "Tank" key.
 */
package com.sc.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTank;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

public class TileEntityWaterIntakeSC extends TileEntity implements IFluidHandler {

    public static final int RATE = 50, TANK = 1000;
    /**
     * Each neighbour may take up to twice RATE per call, so a full tank of 1000 can drain into one
     * neighbour in ten calls.
     */
    private static final int PUSH = RATE * 2;

    private final FluidTank tank = new FluidTank(TANK);
    /**
     * Starts at 0, so no water is made until the first rescan sets it.
     */
    private int sources;

    @Override
    public void func_145845_h() {
        // Does nothing when field_145850_b is null or field_72995_K is set. The rescan runs when
        // func_82737_E() % 20 equals (field_145851_c + field_145849_e) & 0xF, e.g. 5 and 3 give
        // slot 8; slots 16 to 19 never match.
        if (field_145850_b == null || field_145850_b.field_72995_K)
            return;
        // rescan water sources once a second, staggered by position
        if (field_145850_b.func_82737_E() % 20 == ((field_145851_c + field_145849_e) & 0xF))
            sources = TileEntityMachineSC.waterSources(field_145850_b, field_145851_c, field_145848_d, field_145849_e);
        boolean changed = false;
        // FluidTank.fill caps at capacity, e.g. 980 stored accepts only 20 of the 50 offered.
        if (sources >= 2 && tank.getFluidAmount() < TANK) {
            tank.fill(new FluidStack(FluidRegistry.WATER, RATE), true);
            changed = true;
        }
        // Directions are visited in a fixed order, so earlier neighbours get first share, and the
        // loop ends once the tank is empty.
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            if (tank.getFluidAmount() <= 0)
                break;
            int tx = field_145851_c + d.offsetX, ty = field_145848_d + d.offsetY, tz = field_145849_e + d.offsetZ;
            TileEntity te = field_145850_b.func_72899_e(tx, ty, tz) ? field_145850_b.func_147438_o(tx, ty, tz) : null;
            if (!(te instanceof IFluidHandler) || te instanceof TileEntityWaterIntakeSC)
                continue;
            if (!((IFluidHandler) te).canFill(d.getOpposite(), FluidRegistry.WATER))
                continue;
            FluidStack offer = new FluidStack(FluidRegistry.WATER, Math.min(PUSH, tank.getFluidAmount()));
            // Clamping the reply to the offer keeps the tank from being drained by more than it
            // handed over.
            int took = Math.min(offer.amount,
                    ((IFluidHandler) te).fill(d.getOpposite(), offer, true));
            if (took > 0) {
                tank.drain(took, true);
                changed = true;
            }
        }
        if (changed)
            field_145850_b.func_147476_b(field_145851_c, field_145848_d, field_145849_e, this);
    }

    public int getSources() {
        // Ignores the cached sources field.
        return field_145850_b == null ? 0
                : TileEntityMachineSC.waterSources(field_145850_b, field_145851_c, field_145848_d, field_145849_e);
    }

    public int getWater() {
        return tank.getFluidAmount();
    }

    @Override
    public void func_145839_a(NBTTagCompound tag) {
        super.func_145839_a(tag);
        // Cleared first so that a tag saved with an empty tank reads back as empty instead of
        // keeping earlier contents.
        tank.setFluid(null);
        tank.readFromNBT(tag.func_74775_l("Tank"));
    }

    @Override
    public void func_145841_b(NBTTagCompound tag) {
        super.func_145841_b(tag);
        tag.func_74782_a("Tank", tank.writeToNBT(new NBTTagCompound()));
    }

    /* === IFluidHandler === */

    @Override
    public int fill(ForgeDirection from, FluidStack resource, boolean doFill) {
        return 0;
    }

    @Override
    public FluidStack drain(ForgeDirection from, FluidStack resource, boolean doDrain) {
        if (resource == null || resource.getFluid() != FluidRegistry.WATER)
            return null;
        return drain(from, resource.amount, doDrain);
    }

    @Override
    public FluidStack drain(ForgeDirection from, int maxDrain, boolean doDrain) {
        FluidStack out = tank.drain(maxDrain, doDrain);
        // Simulated or empty drains skip func_147476_b.
        if (doDrain && out != null && out.amount > 0 && field_145850_b != null)
            field_145850_b.func_147476_b(field_145851_c, field_145848_d, field_145849_e, this);
        return out;
    }

    @Override
    public boolean canFill(ForgeDirection from, Fluid fluid) {
        return false;
    }

    @Override
    public boolean canDrain(ForgeDirection from, Fluid fluid) {
        return fluid == null || fluid == FluidRegistry.WATER;
    }

    @Override
    public FluidTankInfo[] getTankInfo(ForgeDirection from) {
        return new FluidTankInfo[] { tank.getInfo() };
    }
}
