/*
 * The rules the farms rest on: the screens' ints cross in two halves whatever their sign, and a
 * shift-click or number key puts a stack only where the machine slot takes it; a claim refuses the
 * farm's owner where it cancels the owner's break, asked once a block a cycle; and the ground is
 * shared out by mode, share and zone size.
 */
package com.sc.tileentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mojang.authlib.GameProfile;
import com.sc.handler.NetViewNetSC;
import com.sc.inventory.IntSyncSC;
import com.sc.inventory.SlotMergeSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import example.ExampleHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;

import org.junit.Test;

/** The farms' rules and the helpers of their screens. */
public class FarmRulesTest {

    /** A container whose first slots take saplings only. */
    private static Container machine(final InventoryBasic inv, EntityPlayer p) {
        Container c = new Container() {
            @Override public boolean func_75145_c(EntityPlayer player) { return true; }
        };
        c.field_75151_b.add(new Slot(inv, 0, 0, 0) {
            @Override public boolean func_75214_a(ItemStack s) { return s.func_77973_b() == Items.field_151014_N; }
        });
        c.field_75151_b.add(new Slot(inv, 1, 0, 0) {
            @Override public boolean func_75214_a(ItemStack s) { return s.func_77973_b() == Items.field_151014_N; }
            @Override public int func_75219_a() { return 10; }
        });
        c.field_75151_b.add(new Slot(p.field_71071_by, 0, 0, 0));
        return c;
    }

    @Test
    public void screensSyncWholeIntsAndMergeOnlyWhereASlotTakesTheStack() throws Exception {
        final List<int[]> sent = new ArrayList<int[]>();
        ICrafting watcher = new ICrafting() {
            public void func_71110_a(Container c, List stacks) {}
            public void func_71111_a(Container c, int slot, ItemStack stack) {}
            public void func_71112_a(Container c, int id, int value) { sent.add(new int[] {id, value}); }
        };
        IntSyncSC server = new IntSyncSC(3), client = new IntSyncSC(3);
        int[] v = {-1, 70000, Integer.MIN_VALUE};
        server.send(null, Arrays.asList(watcher), v);
        for (int[] s : sent) {
            assertTrue(s[1] >= 0 && s[1] <= 0xFFFF);
            client.receive(s[0], (short) s[1]);            // the window property carries a short
        }
        for (int i = 0; i < 3; i++) assertEquals(v[i], client.value(i));
        sent.clear();
        server.send(null, Arrays.asList(watcher), new int[] {-1, 70001, Integer.MIN_VALUE});
        assertEquals(2, sent.size());                      // only the int that changed, both halves
        assertEquals(-1, client.receive(sent.get(0)[0], sent.get(0)[1]));
        assertEquals(1, client.receive(sent.get(1)[0], sent.get(1)[1]));
        assertEquals(70001, client.value(1));

        ExampleHost host = ExampleHost.start();
        try {
            EntityPlayer p = host.player();
            InventoryBasic inv = new InventoryBasic("m", false, 2);
            Container c = machine(inv, p);
            inv.func_70299_a(0, new ItemStack(Items.field_151014_N, 60));
            ItemStack seeds = new ItemStack(Items.field_151014_N, 20);
            assertTrue(SlotMergeSC.mergeValid(c.field_75151_b, seeds, 0, 2));
            assertEquals(64, inv.func_70301_a(0).field_77994_a);
            assertEquals(10, inv.func_70301_a(1).field_77994_a);
            assertEquals(6, seeds.field_77994_a);
            ItemStack dirt = new ItemStack(Blocks.field_150346_d, 5);
            assertFalse(SlotMergeSC.mergeValid(c.field_75151_b, dirt, 0, 2));
            assertEquals(5, dirt.field_77994_a);

            p.field_71071_by.func_70299_a(3, dirt);
            assertTrue(SlotMergeSC.refuseHotbarSwap(c, 0, 3, 2, p));
            assertFalse(SlotMergeSC.refuseHotbarSwap(c, 0, 4, 2, p));     // an empty hotbar slot takes it out
            assertFalse(SlotMergeSC.refuseHotbarSwap(c, 2, 3, 2, p));     // the player's own slot
            assertFalse(SlotMergeSC.refuseHotbarSwap(c, 0, 3, 0, p));     // a plain click
        } finally {
            host.stop();
        }
    }

    /** Cancels the breaks of the stranger at 5, 64, 5, and counts what it is asked. */
    public static class Claim {
        int asked;

        @SubscribeEvent
        public void onBreak(BlockEvent.BreakEvent e) {
            asked++;
            if (e.getPlayer().func_70005_c_().equals("Stranger") && e.x == 5 && e.y == 64 && e.z == 5) e.setCanceled(true);
        }
    }

    @Test
    public void aClaimRefusesWhereItCancelsTheOwnersBreakAskedOnceABlock() throws Exception {
        ExampleHost host = ExampleHost.start();
        Claim claim = new Claim();
        MinecraftForge.EVENT_BUS.register(claim);
        try {
            NetViewNetSC.Claims c = new NetViewNetSC.Claims(host.player().field_70170_p,
                    new GameProfile(UUID.randomUUID(), "Stranger"));
            assertTrue(c.refused(5, 64, 5));
            assertTrue(c.refused(5, 64, 5));
            assertFalse(c.refused(5, 65, 5));
            assertFalse(c.refused(-5, 64, 5));
            assertEquals(3, claim.asked);
            assertFalse(new NetViewNetSC.Claims(host.player().field_70170_p,
                    new GameProfile(UUID.randomUUID(), "Friend")).refused(5, 64, 5));
        } finally {
            MinecraftForge.EVENT_BUS.unregister(claim);
            host.stop();
        }
    }

    @Test
    public void theGroundIsSharedOutByModeShareAndSize() {
        TileEntityTreeFarmSC t = new TileEntityTreeFarmSC();
        t.setMode(TileEntityTreeFarmSC.MODE_SHARES);          // oak 4, spruce 3, birch 3 of 10
        int[] got = new int[TileEntityTreeFarmSC.TREES];
        for (int row = 0; row < 5; row++) for (int col = 0; col < 5; col++) got[t.treeFor(col, row, 5)]++;
        assertEquals(Arrays.toString(new int[] {10, 8, 7, 0, 0, 0, 0}), Arrays.toString(got));
        t.setMode(TileEntityTreeFarmSC.MODE_STRIPES);
        t.treeButton(TileEntityTreeFarmSC.T_SPRUCE);          // stripes of oak and birch
        assertEquals(TileEntityTreeFarmSC.T_BIRCH, t.treeFor(0, 3, 5));
        t.treeButton(TileEntityTreeFarmSC.T_OAK);
        t.treeButton(TileEntityTreeFarmSC.T_BIRCH);          // the last kind stays
        assertTrue(t.inStripes(TileEntityTreeFarmSC.T_BIRCH));
        // dark oak squares keep inside the zone and off each other
        assertTrue(TileEntityTreeFarmSC.squareFits(4, -4, 0));
        assertFalse(TileEntityTreeFarmSC.squareFits(4, 4, 0));
        assertFalse(TileEntityTreeFarmSC.squareFits(4, -2, 0));

        TileEntityAutofarmSC a = new TileEntityAutofarmSC();
        a.setMode(TileEntityAutofarmSC.MODE_SHARES);
        for (int c = 0; c < TileEntityAutofarmSC.CROPS; c++) a.changeShare(c, -10);
        a.changeShare(TileEntityAutofarmSC.CROP_CARROT, 1);
        assertEquals(TileEntityAutofarmSC.CROP_CARROT, a.cropFor(8, 8, 9));
        assertTrue(TileEntityAutofarmSC.isWaterCell(4, 0, 0) && !TileEntityAutofarmSC.isWaterCell(6, 0, 0));
        assertTrue(TileEntityAutofarmSC.isWaterCell(6, -4, 4));

        // a pair already in love counts as the young it will have; a herd of two is never culled
        assertTrue(TileEntityLivestockSC.breedRoom(7, 2, 10));
        assertFalse(TileEntityLivestockSC.breedRoom(8, 3, 10));
        assertTrue(TileEntityLivestockSC.overHerd(true, 18, 11, 10));
        assertFalse(TileEntityLivestockSC.overHerd(true, 18, 10, 10));
        assertFalse(TileEntityLivestockSC.overHerd(false, 2, 2, 1));
    }
}
