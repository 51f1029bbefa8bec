/*
 * The base crafting recipes at the example host's craft line: a drill head built round the one
 * before it, the EUV Lithograph, a helmet round the one a tier lower, an energy storage upgraded a
 * tier with its charge kept, a generator built into the next with its state; an incomplete grid
 * gives nothing, a missing input is named; and which storages the empty-storage recipes take. The armour station takes only an empty storage,
 * and the singular station takes over the armour station's charge.
 */
package com.sc.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.block.BlockMachineSC;
import com.sc.energy.CableType;
import com.sc.energy.GeneratorType;
import com.sc.item.ItemDrillHeadSC;
import com.sc.machine.MachineType;
import com.sc.util.ArmorSuit;
import com.sc.util.Material;
import com.sc.util.SiliconMaterial;

import net.minecraft.block.Block;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

/** ModRecipesCrafting's recipes, crafted at the host's console. */
public class CraftingJobTest extends HostJobsBase {

    /** Crafts the grid of nine cells (row by row, null for empty), each from the inventory slot of
     *  its number: the result, which takes the inputs' place, or null. */
    private ItemStack craft(ItemStack... cells) {
        String line = "craft";
        for (int i = 0; i < p.field_71071_by.func_70302_i_(); i++)
            p.field_71071_by.func_70299_a(i, i < 9 && cells[i] != null ? cells[i].func_77946_l() : null);
        for (int i = 0; i < 9; i++) line += cells[i] == null ? " -" : " " + i;
        String said = host.command(line);
        if (!said.contains("Crafted ")) return null;
        for (int i = 1; i < 9; i++) assertNull(p.field_71071_by.func_70301_a(i));
        return p.field_71071_by.func_70301_a(0);
    }

    private static ItemStack si(SiliconMaterial m) {
        return ModItems.siliconMaterial.stackOf(m);
    }

    @Test
    public void theBaseRecipesGiveTheirOutputs() {
        ItemStack w = ModItems.ingot.stackOf(Material.TUNGSTEN);
        ItemStack iron = new ItemStack(ModItems.DRILL_HEADS.get(ItemDrillHeadSC.Kind.IRON.ordinal()));
        ItemStack head = craft(null, w, null, w, iron, w, w, null, w);
        assertEquals(ModItems.DRILL_HEADS.get(ItemDrillHeadSC.Kind.TUNGSTEN.ordinal()), head.func_77973_b());
        assertNull(craft(null, w, null, w, null, w, w, null, w));
        assertTrue(host.command("craft 1 1 - - - - - - -").contains("Missing input: slot 1 holds 1, the grid takes 2"));

        ItemStack p = si(SiliconMaterial.PROCESSOR), c = si(SiliconMaterial.CONTROLLER);
        ItemStack euv = craft(p, new ItemStack(Items.field_151079_bi), p,
                BlockMachineSC.stackOf(MachineType.STEPPER_EV, 1), BlockMachineSC.stackOf(MachineType.UPGRADE_STATION_EV, 1),
                BlockMachineSC.stackOf(MachineType.STEPPER_EV, 1), p, c, p);
        assertTrue(ItemStack.func_77989_b(euv, BlockMachineSC.stackOf(MachineType.EUV_LITHOGRAPH, 1)));

        ItemStack ti = ModItems.ingot.stackOf(Material.TITANIUM), cap = new ItemStack(ModItems.component("tantalumCapacitor"));
        ItemStack helmet = craft(ti, p, ti, cap, new ItemStack(ModItems.ARMOR.get(ArmorSuit.NANO)[0]), cap, null, null, null);
        assertEquals(ModItems.ARMOR.get(ArmorSuit.QUANTUM)[0], helmet.func_77973_b());

        ItemStack iv = new ItemStack(ModBlocks.energyStorageSC, 1, 4);
        iv.func_77982_d(new NBTTagCompound());
        iv.func_77978_p().func_74768_a(ModRecipesCrafting.ENERGY, 1234);
        ItemStack pt = ModItems.ingot.stackOf(Material.PLATINUM);
        ItemStack qv = craft(c, pt, c, pt, iv, pt, c, pt, c);
        assertEquals(5, qv.func_77960_j());
        assertEquals(1234, qv.func_77978_p().func_74762_e(ModRecipesCrafting.ENERGY));

        // the fusion reactor built into a tokamak hands on its whole state
        ItemStack fusion = ModBlocks.generatorStack(GeneratorType.FUSION_REACTOR, 1);
        fusion.func_77982_d(new NBTTagCompound());
        fusion.func_77978_p().func_74768_a("fuel", 77);
        ItemStack t = ModItems.ingot.stackOf(Material.TUNGSTEN);
        ItemStack tokamak = craft(p, t, p, t, fusion, t, p, t, p);
        assertTrue(tokamak.func_77969_a(ModBlocks.generatorStack(GeneratorType.TOKAMAK, 1)));
        assertEquals(77, tokamak.func_77978_p().func_74762_e("fuel"));

        ItemStack charged = new ItemStack(ModBlocks.energyStorageSC, 1, 7);
        ItemStack upgraded = charged.func_77946_l();
        ItemStack stranger = new ItemStack(Items.field_151042_j);
        charged.func_77982_d(new NBTTagCompound());
        charged.func_77978_p().func_74768_a(ModRecipesCrafting.ENERGY, 1);
        upgraded.func_77982_d(new NBTTagCompound());
        upgraded.func_77978_p().func_74782_a(ModRecipesCrafting.UPGRADES, new NBTTagCompound());
        stranger.func_77982_d((NBTTagCompound) charged.func_77978_p().func_74737_b());
        assertTrue(ModRecipesCrafting.EmptyStorageRecipe.allEmpty(new ItemStack[] { new ItemStack(ModBlocks.energyStorageSC, 1, 7), null }));
        assertFalse(ModRecipesCrafting.EmptyStorageRecipe.allEmpty(new ItemStack[] { charged }));
        assertFalse(ModRecipesCrafting.EmptyStorageRecipe.allEmpty(new ItemStack[] { upgraded }));
        assertTrue(ModRecipesCrafting.EmptyStorageRecipe.allEmpty(new ItemStack[] { stranger }));
    }

    @Test
    public void theStationsAreBuiltEachRoundTheOneBefore() {
        ItemStack ti = ModItems.ingot.stackOf(Material.TITANIUM), c = si(SiliconMaterial.CONTROLLER),
                p = si(SiliconMaterial.PROCESSOR), hv = new ItemStack(ModBlocks.energyStorageSC, 1, 2);
        ItemStack station = craft(ti, c, ti, p, hv, p, ti, ti, ti);
        assertEquals(ModBlocks.armorStation, Block.func_149634_a(station.func_77973_b()));
        hv.func_77982_d(new NBTTagCompound());
        hv.func_77978_p().func_74768_a(ModRecipesCrafting.ENERGY, 10);
        assertNull(craft(ti, c, ti, p, hv, p, ti, ti, ti));            // only an empty storage

        // the singular station's cheaper twin (ModRecipesIdeasSC) takes over the station's charge
        station.func_77982_d(new NBTTagCompound());
        station.func_77978_p().func_74768_a(ChargeCarryRecipeSC.ENERGY, 4321);
        ItemStack coil = new ItemStack(ModBlocks.gravityCoil), cable = new ItemStack(ModBlocks.cableSC, 1, CableType.SINGULAR.ordinal());
        ItemStack singular = craft(coil, new ItemStack(ModItems.battery, 1, 5), coil, cable, station, cable,
                null, si(SiliconMaterial.SINGULAR_MATRIX), null);
        assertEquals(ModBlocks.singularStation, Block.func_149634_a(singular.func_77973_b()));
        assertEquals(4321, singular.func_77978_p().func_74762_e(ChargeCarryRecipeSC.ENERGY));
    }
}
