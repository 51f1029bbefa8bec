/*
 * The crusher's AE2 recipes, with the example host loading the AE2 replacement: sand gives AE2's
 * silicon, the quartz and fluix materials give their dusts, and a crusher given certus quartz
 * makes certus dust.
 */
package com.sc.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.block.BlockMachineSC;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.tileentity.TileEntityMachineSC;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

import org.junit.Test;

/** Ae2CompatSC with the AE2 replacement loaded. */
public class Ae2CompatSCTest extends HostJobsBase {

    /**
     * Checks the crusher's recipes for AE2's materials while the example host loads its AE2
     * replacement, which the constructor requests by name. The helper crush asks the recipe
     * registry directly, with no machine involved. The test first checks that the silicon item is
     * set up and registered, then checks each crushing recipe's output, and finally places a real
     * crusher in the world and runs it on certus quartz.
     */
    public Ae2CompatSCTest() {
        super("ae2");
    }

    /**
     * Only the first input slot is filled and the other two lookup arguments are null; it returns
     * the first output, or null when no recipe matches.
     */
    private static ItemStack crush(ItemStack in) {
        MachineRecipe r = RecipeRegistry.findMatch(MachineType.CRUSHER, new ItemStack[] { in }, null, null);
        return r == null ? null : r.outputs[0];
    }

    @Test
    public void theCrusherGrindsAe2sMaterials() throws Exception {
        assertTrue(Ae2CompatSC.present());
        ItemStack silicon = Ae2CompatSC.silicon();
        assertTrue(ItemStack.func_77989_b(silicon, Ae2CompatSC.material(Ae2CompatSC.SILICON, 1)));
        boolean filed = false;
        // The silicon must be among the stacks filed under itemSilicon; the loop ORs a match over
        // every entry.
        for (ItemStack s : OreDictionary.getOres("itemSilicon")) filed |= s.func_77969_a(silicon);
        assertTrue(filed);

        assertTrue(ItemStack.func_77989_b(crush(new ItemStack(Blocks.field_150354_m, 64, 1)), silicon));
        // A single plain sand stack (meta 0, size 1) finds no recipe, unlike the 64-stack of meta
        // 1 above.
        assertNull(crush(new ItemStack(Blocks.field_150354_m, 1)));
        assertTrue(crush(Ae2CompatSC.material(Ae2CompatSC.PURE_CERTUS, 1))
                .func_77969_a(Ae2CompatSC.material(Ae2CompatSC.CERTUS_DUST, 1)));
        assertTrue(crush(new ItemStack(Items.field_151128_bU, 64))
                .func_77969_a(Ae2CompatSC.material(Ae2CompatSC.NETHER_DUST, 1)));
        assertTrue(crush(Ae2CompatSC.material(Ae2CompatSC.PURE_FLUIX, 1))
                .func_77969_a(Ae2CompatSC.material(Ae2CompatSC.FLUIX_DUST, 1)));
        // a meta the material item lacks is no material
        assertNull(Ae2CompatSC.material(4, 1));

        w.func_147465_d(2, 64, 2, BlockMachineSC.blockFor(MachineType.CRUSHER), BlockMachineSC.metaFor(MachineType.CRUSHER), 3);
        TileEntityMachineSC m = (TileEntityMachineSC) w.func_147438_o(2, 64, 2);
        // A full energy buffer lets the crusher work through the 201 ticks without waiting on
        // power.
        m.setEnergyStoredClient(m.getMaxEnergyStored());
        m.func_70299_a(TileEntityMachineSC.IN, Ae2CompatSC.material(Ae2CompatSC.CERTUS, 1));
        host.command("tick 201");
        assertTrue(m.func_70301_a(TileEntityMachineSC.OUT).func_77969_a(Ae2CompatSC.material(Ae2CompatSC.CERTUS_DUST, 1)));
        // The one certus item was consumed, so the input slot is left empty.
        assertEquals(null, m.func_70301_a(TileEntityMachineSC.IN));
    }
}
