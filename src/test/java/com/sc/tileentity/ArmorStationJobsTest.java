/*
 * The armour station through the example host: it charges the gear of its tier in its charging
 * slots and gives everything back to an empty hand; a sneak-use with an empty hand salvages slot 8
 * for 5000 EU as SalvageSC decides, while a refused item or a short buffer costs nothing.
 */
package com.sc.tileentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.util.ArmorSuit;
import com.sc.util.ChipType;

import net.minecraft.item.ItemStack;

import org.junit.Before;
import org.junit.Test;

/** The armour station's charging and salvage. */
public class ArmorStationJobsTest extends HostJobsBase {

    private TileEntityArmorStationSC st;

    @Before
    public void placeStation() {
        host.command("setblock 3 64 3 SiliconAge:armorStation");
        st = (TileEntityArmorStationSC) p.field_70170_p.func_147438_o(3, 64, 3);
        st.setEnergyStoredClient(st.getMaxEnergyStored());
    }

    private ItemStack chest(ArmorSuit suit) {
        return new ItemStack(ModItems.ARMOR.get(suit)[1]);
    }

    @Test
    public void itChargesTheGearOfItsTierAndGivesItBack() {
        p.field_71071_by.field_70462_a[0] = chest(ArmorSuit.QUANTUM);
        p.field_71071_by.field_70462_a[1] = chest(ArmorSuit.SINGULAR);
        host.command("use 3 64 3");
        host.command("slot 1");
        host.command("use 3 64 3");
        ItemStack quantum = st.func_70301_a(0), singular = st.func_70301_a(1);
        host.command("tick 20");
        assertTrue(ItemArmorSC.chargeOf(quantum) > 0);
        assertEquals(0, ItemArmorSC.chargeOf(singular));        // SV gear, above the HV station
        host.command("use 3 64 3");
        assertNull(st.func_70301_a(0));
        assertEquals(ItemArmorSC.chargeOf(quantum), ItemArmorSC.chargeOf(p.field_71071_by.field_70462_a[0]));
        assertEquals(singular.func_77973_b(), p.field_71071_by.field_70462_a[1].func_77973_b());
    }

    @Test
    public void aSneakWithAnEmptyHandSalvagesSlotEightForItsEu() {
        // a piece run down to no charge: the suit wears its charge, not its damage
        ItemStack worn = new ItemStack(ModItems.ARMOR.get(ArmorSuit.QUANTUM)[1]);
        ItemArmorSC.chipsTag(worn).func_74768_a(ChipType.SENSOR.name(), 2);
        ItemArmorSC.chipsTag(worn).func_74768_a(ChipType.POWER.name(), 1);
        host.command("sneak");
        // the PE-1M is refused with its code's line and costs nothing
        ItemStack gun = new ItemStack(ModItems.empGun, 1, 1);
        st.func_70299_a(8, gun);
        assertTrue(host.command("use 3 64 3").contains("[chat] The PE-1M cannot be taken apart"));
        assertSame(gun, st.func_70301_a(8));
        assertEquals(st.getMaxEnergyStored(), st.getEnergyStored());
        // a short buffer keeps the piece
        st.func_70299_a(8, worn);
        st.setEnergyStoredClient(4999);
        assertTrue(host.command("use 3 64 3").contains("needs 5000 EU"));
        assertSame(worn, st.func_70301_a(8));
        // with the buffer full: the chips back whole and a share of the recipe, the piece gone, 5000 EU spent
        st.setEnergyStoredClient(st.getMaxEnergyStored());
        String done = host.command("use 3 64 3");
        assertNull(st.func_70301_a(8));
        assertEquals(st.getMaxEnergyStored() - 5000, st.getEnergyStored());
        int chips = 0, parts = 0;
        for (ItemStack s : p.field_71071_by.field_70462_a) {
            if (s != null && s.func_77973_b() == ModItems.armorChip) chips += s.field_77994_a;
            else if (s != null) parts += s.field_77994_a;
        }
        assertEquals(2, chips);
        assertTrue(done, parts > 0 && done.contains("[chat] Salvaged: " + (chips + parts) + " parts"));
    }

    @Test
    public void brokenItKeepsItsChargeInItsItem() {
        st.setEnergyStoredClient(4321);
        host.command("give diamond_pickaxe");
        assertTrue(host.command("break 3 64 3").startsWith("Broke"));
        host.command("tp 3.5 64 3.5");
        host.command("tick 20");
        String inv = host.command("inv");
        assertTrue(inv, inv.contains("{EnergySC:4321}"));
        host.command("slot 1");
        host.command("use 3 63 6 1");
        assertEquals(4321, ((TileEntityArmorStationSC) w.func_147438_o(3, 64, 6)).getEnergyStored());
    }
}
