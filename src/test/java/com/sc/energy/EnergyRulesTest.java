/*
 * The rules the energy jobs rest on: what an energy tile takes (sides, voltage, room, simulation),
 * and the thousands grouping the screens show numbers with.
 */
package com.sc.energy;

import static org.junit.Assert.assertEquals;

import com.sc.bridge.BridgeMathSC;
import com.sc.tileentity.TileEntityEnergyStorageSC;

import net.minecraftforge.common.util.ForgeDirection;

import org.junit.Test;

/** Energy intake and number grouping. */
public class EnergyRulesTest {

    @Test
    public void aTileTakesOnlyThroughItsInputSidesAtItsVoltageAndUpToItsRoom() {
        TileEntityEnergyStorageSC s = new TileEntityEnergyStorageSC(Tier.LV);
        s.setFacing(ForgeDirection.EAST);
        assertEquals(0, s.receiveEnergy(ForgeDirection.EAST, 32, 32, false));
        assertEquals(0, s.receiveEnergy(ForgeDirection.WEST, Tier.MV.getVoltage(), 32, false));
        assertEquals(32, s.receiveEnergy(ForgeDirection.WEST, 32, 32, true));
        assertEquals(0, s.getEnergyStored());
        s.setStoredFromItem(s.getMaxEnergyStored() - 10);
        assertEquals(10, s.receiveEnergy(ForgeDirection.UP, 32, 32, false));
        assertEquals(0, s.demandedEnergy());
        assertEquals(10, s.removeEnergy(10));
        assertEquals(s.getMaxEnergyStored() - 10, s.getEnergyStored());
    }

    @Test
    public void numbersAreGroupedByThousands() {
        assertEquals("0", BridgeMathSC.group(0));
        assertEquals("999", BridgeMathSC.group(999));
        assertEquals("1 000", BridgeMathSC.group(1000));
        assertEquals("1 234 567", BridgeMathSC.group(1234567));
        assertEquals("-12 345", BridgeMathSC.group(-12345));
    }
}
