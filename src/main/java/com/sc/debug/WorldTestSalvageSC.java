/*
 * Checks salvage at the armour station in the overworld: at tick 60 two stations are placed, and
 * at tick 80 the fully charged one salvages a trophy for a fake player, which must yield exactly
 * the parts SalvageSC.result predicts, empty slot 8 and use 5000 EU, while the unpowered one must
 * refuse and keep its trophy. Both stations are then removed.
 */
package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.init.ModBlocks;
import com.sc.item.SalvageSC;
import com.sc.mob.MobItemsSC;
import com.sc.tileentity.TileEntityArmorStationSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.UUID;

import net.minecraft.item.ItemStack;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;

/**
 * Test of salvage at the station, in the world:
 *   the trophy stands in the slot, EU is on → salvage() puts the parts into the
 *   player's inventory, the trophy is consumed and 5000 EU are used;
 *   no EU → refused, the trophy kept.
 */
public class WorldTestSalvageSC {

    private static final int X = 5400, Y = 200, Z = 0;
    private static final GameProfile TESTER =
        new GameProfile(UUID.fromString("5c0e6a1e-0000-4000-8000-0000000000e6"), "[SC-Salvage]");

    private int ticks;

    @SubscribeEvent
    public void onTick(TickEvent.ServerTickEvent e) {
        // ticks goes on counting while anything is missing, so the checks at 60 and 80 are skipped
        // for good.
        if (e.phase != TickEvent.Phase.END) return;
        ticks++;
        WorldServer w = DimensionManager.getWorld(0);
        if (w == null || ModBlocks.armorStation == null || MobItemsSC.trophy == null) return;

        if (ticks == 60) {
            w.func_147465_d(X, Y, Z, ModBlocks.armorStation, 0, 3);
            w.func_147465_d(X + 3, Y, Z, ModBlocks.armorStation, 0, 3);
        }
        if (ticks == 80) {
            TileEntityArmorStationSC st = (TileEntityArmorStationSC) w.func_147438_o(X, Y, Z);
            TileEntityArmorStationSC dry = (TileEntityArmorStationSC) w.func_147438_o(X + 3, Y, Z);
            FakePlayer p = FakePlayerFactory.get(w, TESTER);
            // The inventory is emptied first so the count below holds only the salvage output.
            p.field_71071_by.func_146027_a(null, -1);

            ItemStack trophy = new ItemStack(MobItemsSC.trophy, 1, 5);
            // the expected number of parts, by SalvageSC itself
            int expect = 0;
            for (ItemStack s : SalvageSC.result(trophy)) expect += s.field_77994_a;

            // Filled to capacity so energy cannot be the reason for a refusal.
            st.setEnergyStoredClient(st.getMaxEnergyStored());
            int before = st.getEnergyStored();
            // Slot 8 holds the trophy for salvage in both stations; a copy is used so the original
            // stack stays intact for the second station.
            st.func_70299_a(8, trophy.func_77946_l());
            boolean done = st.salvage(p);
            int got = 0;
            // Sums the stack sizes over the main inventory, counting null slots as zero.
            for (ItemStack s : p.field_71071_by.field_70462_a) got += (s == null ? 0 : s.field_77994_a);
            // The energy used must be exactly 5000.
            boolean ok = done && expect > 0 && got == expect
                && st.func_70301_a(8) == null
                && (before - st.getEnergyStored()) == 5000;

            dry.setEnergyStoredClient(0);
            dry.func_70299_a(8, trophy.func_77946_l());
            // With no energy the call must fail and the trophy stay in slot 8.
            boolean refused = !dry.salvage(p) && dry.func_70301_a(8) != null;

            System.out.println("[SC-WORLDTEST] " + ((ok && refused) ? "PASS" : "FAIL")
                + " ОМ-6 salvage at the station: done " + done + ", parts " + got + " of " + expect
                + ", EU off " + (before - st.getEnergyStored()) + ", the slot emptied " + (st.func_70301_a(8) == null)
                + "; no EU - refused, kept " + refused);

            // The player's inventory and the unpowered station's slot are cleared before both
            // stations are removed.
            p.field_71071_by.func_146027_a(null, -1);
            dry.func_70299_a(8, null);
            w.func_147468_f(X, Y, Z);
            w.func_147468_f(X + 3, Y, Z);
        }
    }
}
