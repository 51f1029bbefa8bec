/*
 * The armour station through the example host: it charges the gear of its tier in its charging
 * slots, and an empty hand opens its screen, where the gear is taken back; the screen's salvage
 * button shows what comes out and salvages at the second press, or says at once why not; a
 * sneak-use with an empty hand salvages slot 8 for 5000 EU as SalvageSC decides, while a refused
 * item or a short buffer costs nothing. The singular station's screen has no salvage.
 */
package com.sc.tileentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.emp.EmpModule;
import com.sc.emp.ItemEmpGunSC;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.mob.MobItemsSC;
import com.sc.util.ArmorSuit;
import com.sc.util.ChipType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

import org.junit.Before;
import org.junit.Test;

/** The armour station's charging, screen and salvage. */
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

    /** Clicks the open screen's slot of that number, or its salvage button, and says what came of it. */
    private String click(String what) {
        Matcher m = Pattern.compile(what + " at (\\d+) (\\d+)").matcher(host.command("gui"));
        assertTrue(what + " shown", m.find());
        return host.command("gui click " + (Integer.parseInt(m.group(1)) + 8) + " " + (Integer.parseInt(m.group(2)) + 8));
    }

    /** Moves a stack from one slot of the open screen to another. */
    private void move(int from, int to) {
        click("slot " + from);
        click("slot " + to);
    }

    @Test
    public void itChargesTheGearOfItsTierAndItsScreenGivesItBack() {
        p.field_71071_by.field_70462_a[0] = chest(ArmorSuit.QUANTUM);
        p.field_71071_by.field_70462_a[1] = chest(ArmorSuit.SINGULAR);
        host.command("use 3 64 3");
        host.command("slot 1");
        host.command("use 3 64 3");
        ItemStack quantum = st.func_70301_a(0), singular = st.func_70301_a(1);
        host.command("tick 20");
        assertTrue(ItemArmorSC.chargeOf(quantum) > 0);
        assertEquals(0, ItemArmorSC.chargeOf(singular));        // SV gear, above the HV station
        // the hand is empty now: the station's screen, where the gear goes back to the hotbar
        host.command("use 3 64 3");
        move(0, 36);
        move(1, 37);
        assertNull(st.func_70301_a(0));
        assertEquals(ItemArmorSC.chargeOf(quantum), ItemArmorSC.chargeOf(p.field_71071_by.field_70462_a[0]));
        assertEquals(singular.func_77973_b(), p.field_71071_by.field_70462_a[1].func_77973_b());
    }

    @Test
    public void itsScreenSalvagesAfterThePreviewOrSaysWhyNot() {
        ItemStack worn = chest(ArmorSuit.QUANTUM);                  // run down, with a chip
        ItemArmorSC.chipsTag(worn).func_74768_a(ChipType.SENSOR.name(), 2);
        ItemStack gun = new ItemStack(ModItems.empGun);             // hot, with a module
        ItemEmpGunSC.addHeat(gun, 60);
        ItemEmpGunSC.installModule(gun, EmpModule.CAPACITY);
        ItemStack[] hotbar = { worn, gun, MobItemsSC.trophyStack(5), new ItemStack(ModItems.empGun, 1, 1),
                new ItemStack(Blocks.field_150348_b) };
        for (int i = 0; i < hotbar.length; i++) p.field_71071_by.field_70462_a[i] = hotbar[i];
        host.command("slot 8");
        host.command("use 3 64 3");
        for (int i = 0; i < 3; i++) {
            move(36 + i, 8);
            assertFalse(click("button 0").contains("[chat]"));      // the preview and the question
            assertNotNull(st.func_70301_a(8));
            assertTrue(click("button 0").contains("[chat] Salvaged: "));
            assertNull(st.func_70301_a(8));
            assertEquals(st.getMaxEnergyStored() - 5000, st.getEnergyStored());
            st.setEnergyStoredClient(st.getMaxEnergyStored());
        }
        assertTrue(host.command("inv").contains("SiliconAge:armorChip") && host.command("inv").contains("SiliconAge:empModule"));
        // the PE-1M is refused at the first press; the stone does not go in, and the empty slot is refused
        move(39, 8);
        assertTrue(click("button 0").contains("[chat] The PE-1M cannot be taken apart"));
        move(8, 39);
        move(40, 8);
        assertNull(st.func_70301_a(8));
        click("slot 40");
        assertTrue(click("button 0").contains("[chat] There is nothing to take apart"));
        assertEquals(st.getMaxEnergyStored(), st.getEnergyStored());

        // the singular station's screen: its charging slots and the inventory, no salvage
        host.command("gui key esc");
        host.command("setblock 5 64 3 SiliconAge:singularStation");
        host.command("use 5 64 3");
        String gui = host.command("gui");
        assertTrue(gui, gui.contains("slot 43 ") && !gui.contains("slot 44 ") && !gui.contains("button 0 "));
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
