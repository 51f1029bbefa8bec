/*
 * The fluid blocks and the fluid filter at work, through the example host's console: the disposal
 * tank takes a bucket's fluid and tells its total, the water intake fills a bucket beside two
 * sources and is dry beside one, and the fluid filter's screen toggles fluids in the held filter
 * (over the mod's channel), switches its list mode and takes the fluid of the cursor's container.
 */
package com.sc.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.conduit.FluidFilterSC;
import com.sc.inventory.GuiFluidFilterSC;
import com.sc.tileentity.TileEntityDisposalSC;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidRegistry;

import org.junit.Test;

/** Disposal tank, water intake and fluid filter. */
public class FluidJobsTest extends HostJobsBase {

    /** The filter in the first slot (the client's screen puts copies of the stacks in place). */
    private ItemStack filter() {
        return host.player().field_71071_by.func_70301_a(0);
    }

    @Test
    public void aDisposalTankEmptiesABucketTellsItsTotalAndLeavesOtherItemsToTheirUse() {
        host.command("setblock 2 64 2 SiliconAge:disposalTank");
        host.command("give water_bucket");
        host.command("use 2 64 2");
        assertTrue(host.command("inv").contains("0: 1 minecraft:bucket meta 0"));
        assertEquals(1000L, ((TileEntityDisposalSC) w.func_147438_o(2, 64, 2)).gone());
        host.command("slot 1");
        assertTrue(host.command("use 2 64 2").contains("[chat] Disposed of so far: 1 000 mB"));
        // stone is no container: the tank stays out of it, and the stone is placed against its north face
        host.command("give stone");
        assertFalse(host.command("use 2 64 2 2").contains("[chat]"));
        assertTrue(host.command("inspect 2 64 1").contains("minecraft:stone"));
        assertEquals(1000L, ((TileEntityDisposalSC) w.func_147438_o(2, 64, 2)).gone());
    }

    @Test
    public void aWaterIntakeBesideTwoSourcesFillsABucketAndBesideOneIsDry() {
        host.command("setblock 2 64 2 SiliconAge:waterIntake");
        host.command("setblock 1 64 2 water");
        host.command("setblock 3 64 2 water");
        host.command("setblock 10 64 10 SiliconAge:waterIntake");
        host.command("setblock 9 64 10 water");
        host.command("tick 40");
        host.command("slot 1");
        assertTrue(host.command("use 2 64 2").contains("[chat] Water sources: 2 of 2 needed; 1000 / 1000 mB stored"));
        assertTrue(host.command("use 10 64 10").contains("[chat] Dry: 1 water sources of 2 needed; 0 / 1000 mB"));
        host.command("slot 0");
        host.command("give bucket");
        host.command("use 2 64 2");
        assertTrue(host.command("inv").contains("minecraft:water_bucket"));
        assertTrue(host.command("inspect 2 64 2").contains("Empty"));
    }

    @Test
    public void theFilterScreenTogglesAFluidOfItsListAndSwitchesTheListMode() {
        host.command("give SiliconAge:fluidFilter");
        host.command("useitem");
        assertTrue(Minecraft.func_71410_x().field_71462_r instanceof GuiFluidFilterSC);
        // the list's first rows (Minecraft's fluids come first): lava, then water
        host.command("gui click 200 85");
        host.command("gui click 200 96");
        assertTrue(FluidFilterSC.contains(filter(), "lava") && FluidFilterSC.contains(filter(), "water"));
        host.command("gui click 200 85");
        assertFalse(FluidFilterSC.contains(filter(), "lava"));
        assertTrue(FluidFilterSC.passes(filter(), FluidRegistry.WATER) && !FluidFilterSC.passes(filter(), FluidRegistry.LAVA));
        assertTrue(host.command("gui").contains("\"Whitelist: only these pass\""));
        host.command("gui click 260 45");
        host.command("tick 1");
        assertTrue(host.command("gui").contains("\"Blacklist: all but these pass\""));
        assertTrue(!FluidFilterSC.passes(filter(), FluidRegistry.WATER) && FluidFilterSC.passes(filter(), FluidRegistry.LAVA));
    }

    @Test
    public void theFilterSlotsTakeTheCursorsFluidAndTheFilterStaysInItsSlot() {
        host.command("give SiliconAge:fluidFilter");
        host.command("give lava_bucket");
        host.command("useitem");
        // the lava bucket (hotbar slot 1) onto the cursor, into the third filter slot, and back
        host.command("gui click 180 225");
        host.command("gui click 200 45");
        host.command("gui click 180 225");
        assertEquals("lava", FluidFilterSC.names(filter())[2]);
        // an empty bucket holds no fluid: the entry stays; an empty cursor clears it
        host.command("give bucket");
        host.command("gui click 198 225");
        host.command("gui click 200 45");
        host.command("gui click 198 225");
        assertEquals("lava", FluidFilterSC.names(filter())[2]);
        host.command("gui click 200 45");
        assertNull(FluidFilterSC.names(filter())[2]);
        // the filter's own slot does not take clicks; once the filter is gone the screen closes
        host.command("gui click 162 225");
        assertTrue(host.command("inv").contains("0: 1 SiliconAge:fluidFilter"));
        host.player().field_71071_by.func_70299_a(0, null);
        host.command("tick 1");
        assertNull(Minecraft.func_71410_x().field_71462_r);
    }
}
