/*
 * The rules the gear rests on: the charging router gives each kind of gear its own tier gate and
 * falls back to IC2 for foreign electric items; the suit's gas fills and drains across the worn
 * pieces within each suit's tanks; the vortex sizes grow with the singular level.
 */
package com.sc.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mojang.authlib.GameProfile;
import com.sc.emp.EmpMathSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.energy.Tier;
import com.sc.util.ArmorGasSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.DrillType;
import com.sc.util.DrillZoneSC;
import com.sc.util.SawType;
import com.sc.util.WeaponType;

import cpw.mods.fml.common.Loader;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;
import ic2.core.ElectricItemManager;
import ic2.core.IC2;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;

import org.junit.Test;

/** Charging, suit gas and bore sizes. */
public class GearRulesTest {

    /** A foreign electric item (MV, 1000 EU, 100 EU a transfer) that gives its charge out. */
    private static class Ic2Battery extends Item implements IElectricItem {
        /**
         * With IC2 loaded, getTier's 2 reads back as Tier.MV and the transfer limit of 100 caps an
         * offered 500 EU at 100, as the second half of the charging test shows; before IC2 is
         * loaded none of these answers are consulted.
         */
        public boolean canProvideEnergy(ItemStack s) { return true; }
        public Item getChargedItem(ItemStack s) { return this; }
        public Item getEmptyItem(ItemStack s) { return this; }
        public double getMaxCharge(ItemStack s) { return 1000; }
        public int getTier(ItemStack s) { return 2; }
        public double getTransferLimit(ItemStack s) { return 100; }
    }

    @Test
    public void eachGearIsChargedFromItsOwnTierUpAndIc2TakesTheRest() {
        ItemStack armour = new ItemStack(new ItemArmorSC(ArmorSuit.QUANTUM, 1));
        ItemStack blade = new ItemStack(new ItemBladeSC(BladeType.EXO));
        ItemStack drill = new ItemStack(new ItemDrillSC(DrillType.NANO));
        ItemStack saw = new ItemStack(new ItemSawSC(SawType.SINGULAR));
        ItemStack gun = new ItemStack(new ItemWeaponSC(WeaponType.PLASMA_RIFLE));
        ItemStack emp = new ItemStack(new ItemEmpGunSC());
        // Each row pairs a gear with the lowest tier that charges it: one tier below gets 0 EU,
        // while the tier itself takes the whole 500 offered.
        Object[][] cases = { { armour, Tier.HV }, { blade, Tier.EV }, { drill, Tier.MV }, { saw, Tier.SV },
            { gun, Tier.HV }, { emp, EmpMathSC.CHARGE_TIER } };
        for (Object[] c : cases) {
            ItemStack s = (ItemStack) c[0];
            Tier t = (Tier) c[1];
            assertEquals(t, ItemChargeSC.requiredTier(s));
            // Tier.byOrdinal with the ordinal minus one picks the tier just below the gate, so
            // this checks that the gate refuses anything lower.
            assertEquals(0, ItemChargeSC.charge(s, 500, Tier.byOrdinal(t.ordinal() - 1)));
            assertEquals(500, ItemChargeSC.charge(s, 500, t));
        }
        // The 500 EU stored by the loop stays on the stack and is read back through each item's
        // own chargeOf.
        assertEquals(500, ItemArmorSC.chargeOf(armour));
        assertEquals(500, ItemSawSC.chargeOf(saw));
        // full gear takes only its free room
        assertEquals(DrillType.NANO.maxCharge - 500, ItemChargeSC.charge(drill, Integer.MAX_VALUE, Tier.SV));
        assertEquals(0, ItemChargeSC.charge(drill, 1, Tier.SV));

        ItemStack battery = new ItemStack(new Ic2Battery());
        // Before IC2 is loaded the foreign battery has no tier, takes no charge and is not a
        // battery, while the mod's own ItemBatterySC is.
        assertNull(ItemChargeSC.requiredTier(battery));
        assertEquals(0, ItemChargeSC.charge(battery, 500, Tier.HV));
        assertTrue(ItemChargeSC.isBattery(new ItemStack(new ItemBatterySC())));
        assertFalse(ItemChargeSC.isBattery(battery));

        // The mod is loaded before the manager is set; after both steps the foreign item is routed
        // through IC2: LV is below its MV tier and gets 0, and HV is capped at the 100 transfer
        // limit.
        Loader.instance().loadMod(IC2.class);
        ElectricItem.manager = new ElectricItemManager();
        assertEquals(Tier.MV, ItemChargeSC.requiredTier(battery));
        assertEquals(0, ItemChargeSC.charge(battery, 500, Tier.LV));
        assertEquals(100, ItemChargeSC.charge(battery, 500, Tier.HV));
        assertTrue(ItemChargeSC.isBattery(battery));
        // A plain stone block is still no battery with IC2 present.
        assertFalse(ItemChargeSC.isBattery(new ItemStack(Blocks.field_150348_b)));
    }

    @Test
    public void theSuitsGasFillsAndDrainsAcrossItsPieces() {
        EntityPlayer p = new FakePlayer(null, new GameProfile(UUID.randomUUID(), "gas"));
        ArmorSuit[] worn = { ArmorSuit.EXO, ArmorSuit.EXO, ArmorSuit.QUANTUM, ArmorSuit.NANO };
        // worn[i] goes into armour slot 3 - i, so the first Exo piece sits in slot 3, the Quantum
        // piece in slot 1 and the Nano piece in slot 0.
        for (int i = 0; i < 4; i++) p.field_71071_by.field_70460_b[3 - i] = new ItemStack(new ItemArmorSC(worn[i], i));
        // hydrogen from Quantum up, doubled per suit above; argon from Exo; no singular matter
        assertEquals(4000 + 4000 + 2000, ArmorGasSC.suitCapacity(p, ArmorGasSC.Gas.HYDROGEN));
        assertEquals(2000, ArmorGasSC.suitCapacity(p, ArmorGasSC.Gas.ARGON));
        assertEquals(0, ArmorGasSC.suitCapacity(p, ArmorGasSC.Gas.SINGULAR_MATTER));
        // With the last argument true the fill reports the 5000 it would take but stores nothing,
        // as the zero amount after it shows.
        assertEquals(5000, ArmorGasSC.suitFill(p, ArmorGasSC.Gas.HYDROGEN, 5000, true));
        assertEquals(0, ArmorGasSC.suitAmount(p, ArmorGasSC.Gas.HYDROGEN));
        // A real fill of 12000 stops at the suit's 10000 capacity, and the Quantum piece in slot 1
        // ends full at 2000.
        assertEquals(10000, ArmorGasSC.suitFill(p, ArmorGasSC.Gas.HYDROGEN, 12000, false));
        assertEquals(2000, ArmorGasSC.amount(p.field_71071_by.field_70460_b[1], ArmorGasSC.Gas.HYDROGEN));
        // Draining 6000 returns the full 6000, empties the Exo piece in slot 3 and leaves 4000
        // across the rest.
        assertEquals(6000, ArmorGasSC.suitDrain(p, ArmorGasSC.Gas.HYDROGEN, 6000));
        assertEquals(0, ArmorGasSC.amount(p.field_71071_by.field_70460_b[3], ArmorGasSC.Gas.HYDROGEN));
        assertEquals(4000, ArmorGasSC.suitAmount(p, ArmorGasSC.Gas.HYDROGEN));
        // a piece never holds more than its tank
        ArmorGasSC.setAmount(p.field_71071_by.field_70460_b[0], ArmorGasSC.Gas.ARGON, 50);
        // Slot 0 holds the Nano piece, which has no argon tank, so the 50 written reads back as 0.
        assertEquals(0, ArmorGasSC.amount(p.field_71071_by.field_70460_b[0], ArmorGasSC.Gas.ARGON));
        p.field_71071_by.field_70460_b[0] = null;
        // With slot 0 emptied, bonusSet gives null for the three pieces left.
        assertEquals(null, ArmorLogicSC.bonusSet(p));
    }

    @Test
    public void theVortexGrowsWithTheLevel() {
        // With 12 as the first argument, levels 2 and 3 give holes of 5 and 9, level 5 reaches 12,
        // and level 0 gives no hole at all.
        assertEquals(0, DrillZoneSC.effectiveHole(9, 0));
        assertEquals(5, DrillZoneSC.effectiveHole(12, 2));
        assertEquals(9, DrillZoneSC.effectiveHole(12, 3));
        assertEquals(12, DrillZoneSC.effectiveHole(12, 5));
        // From size 0 a step of 1 lands on 5; from 5 with a third argument of 2 it stays at 5;
        // from 9 a step of 3 reaches 12; and a step of -1 from 5 gives 0.
        assertEquals(5, DrillZoneSC.nextHole(0, 1, 1));
        assertEquals(5, DrillZoneSC.nextHole(5, 1, 2));
        assertEquals(12, DrillZoneSC.nextHole(9, 3, 5));
        assertEquals(0, DrillZoneSC.nextHole(5, -1, 5));
        // The need is rounded up: 225 blocks at 25 a unit is exactly 9, and one block more, 226,
        // already needs 10.
        assertEquals(9, DrillZoneSC.holeGasNeed(5 * 9 * 5, 25));
        assertEquals(10, DrillZoneSC.holeGasNeed(5 * 9 * 5 + 1, 25));
    }
}
