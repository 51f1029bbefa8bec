/*
 * Restoring a trophy through the example host: used on an armour station, the trophy in hand becomes
 * its real item for the station's parts, taken from the inventory, and EU, taken from the station;
 * a missing part, a short charge or a singular trophy are refused and take nothing. The singular
 * station restores the singular trophy for its own price.
 */
package com.sc.tileentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.init.ModItems;
import com.sc.mob.MobItemsSC;
import com.sc.mob.TrophyRestoreSC;
import com.sc.util.ArmorSuit;

import net.minecraft.item.ItemStack;

import org.junit.Test;

/** The stations' trophy restore. */
public class TrophyRestoreJobTest extends HostJobsBase {

    @Test
    public void theStationsRestoreATrophyForTheirPartsAndEu() {
        host.command("setblock 3 64 3 SiliconAge:armorStation");
        host.command("setblock 5 64 3 SiliconAge:singularStation");
        TileEntityArmorStationSC st = (TileEntityArmorStationSC) w.func_147438_o(3, 64, 3),
                sing = (TileEntityArmorStationSC) w.func_147438_o(5, 64, 3);
        sing.setEnergyStoredClient(sing.getMaxEnergyStored());
        ItemStack[] inv = p.field_71071_by.field_70462_a;
        // the quantum chestplate's trophy: 6 titanium ingots, 3 tantalum capacitors and 6000 EU
        host.command("give SiliconAge:trophy 1 5");
        host.command("give SiliconAge:ingot 6 5");
        host.command("give SiliconAge:tantalumCapacitor 2");
        st.setEnergyStoredClient(st.getMaxEnergyStored());
        assertTrue(host.command("use 3 64 3").contains("[chat] You do not have what it takes."));
        host.command("give SiliconAge:tantalumCapacitor");
        st.setEnergyStoredClient(5999);
        assertTrue(host.command("use 3 64 3").contains("[chat] The restore needs 6000 EU in the station"));
        assertEquals(5999, st.getEnergyStored());
        assertEquals(6, inv[1].field_77994_a);
        assertSame(MobItemsSC.trophy, inv[0].func_77973_b());
        st.setEnergyStoredClient(10240);
        assertTrue(host.command("use 3 64 3").contains("[chat] Restored: Quantum Chestplate"));
        assertSame(ModItems.ARMOR.get(ArmorSuit.QUANTUM)[1], inv[0].func_77973_b());
        assertNull(inv[1]);
        assertNull(inv[2]);
        assertEquals(4240, st.getEnergyStored());

        // a singular trophy: refused at the armour station, restored at the singular station
        host.command("give SiliconAge:trophy 1 13");
        host.command("give SiliconAge:ingot 10 5");
        host.command("give SiliconAge:nb3SnCoil 5");
        host.command("slot 1");
        assertTrue(host.command("use 3 64 3").contains("[chat] Only the Singular Station restores a singular trophy"));
        assertSame(MobItemsSC.trophy, inv[1].func_77973_b());
        assertTrue(host.command("use 5 64 3").contains("[chat] Restored: Singular Chestplate"));
        assertSame(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1], inv[1].func_77973_b());
        assertNull(inv[2]);
        assertNull(inv[3]);
        assertEquals(sing.getMaxEnergyStored() - TrophyRestoreSC.SINGULAR_EU, sing.getEnergyStored());
    }
}
