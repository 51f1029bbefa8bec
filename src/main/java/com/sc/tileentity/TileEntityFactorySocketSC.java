/*
 * Energy port for a factory that takes in energy only while its link reports a controller, buffers
 * it, and lets the controller pull from the buffer through drainForFactory. Its input tier and
 * voltage acceptance come from the bound controller when there is one.
 */
package com.sc.tileentity;

import com.sc.block.BlockFactorySC;
import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * A factory's power port. It buffers energy for the controller, takes power
 * only while linked to one, and follows the bound controller's input tier
 * and voltage rules.
 */
public class TileEntityFactorySocketSC extends TileEntityEnergyBase implements FactoryLinkSC.Part {

    private final FactoryLinkSC link = new FactoryLinkSC(this);

    public TileEntityFactorySocketSC() { super(Tier.MV); }

    @Override public FactoryLinkSC link() { return link; }
    public boolean canUpdate() { return false; }

    /** Buffer holds four times the input tier's voltage. */
    @Override public int getMaxEnergyStored() { return 4 * inputTier().getVoltage(); }

    @Override
    public Tier inputTier() {
        TileEntityFactorySC ctrl = link.bound();
        // Without a bound controller, falls back to the placed factory block's tier, then to the
        // base class's tier when there is no world or the block is another kind.
        return ctrl != null ? ctrl.inputTier()
                : field_145850_b != null && func_145838_q() instanceof BlockFactorySC
                        ? ((BlockFactorySC) func_145838_q()).tier() : super.inputTier();
    }

    @Override public boolean acceptsAnyVoltage() {
        TileEntityFactorySC ctrl = link.bound();
        // An unbound socket never accepts any voltage.
        return ctrl != null && ctrl.acceptsAnyVoltage();
    }

    /** Controller pull: removes up to {@code want} energy from the buffer. */
    int drainForFactory(int want) {
        if (want <= 0) return 0;
        // Returns whatever removeEnergy reports; a want of zero or less takes nothing.
        return removeEnergy(Math.min(want, getEnergyStored()));
    }

    /** No demand until linked to a controller. */
    @Override public int demandedEnergy() {
        return link.controller() == null ? 0 : super.demandedEnergy();
    }

    @Override public int receiveEnergy(ForgeDirection from, int voltage, int usedAmps, boolean simulate) {
        // Refusing here as well as in demandedEnergy keeps an unlinked socket from filling even
        // when offered energy directly.
        return link.controller() == null ? 0
                : super.receiveEnergy(from, voltage, usedAmps, simulate);
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        link.read(nbt);
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        link.write(nbt);
    }
}
