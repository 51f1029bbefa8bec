/*
 * Sends an inter-mod message to appliedenergistics2 for every metadata of every settlement, camp,
 * arena and embassy block, so they land on its spatial IO blacklist. Each group's count is how
 * many messages FMLInterModComms accepted. The messages go out whether or not that mod is loaded,
 * but the counts are logged only when it is.
 */
package com.sc.settle;

import com.sc.arena.ArenaBlocksSC;
import com.sc.block.BlockAirfieldSC;
import com.sc.block.BlockDockSC;
import com.sc.block.BlockSettlementDecorSC;
import com.sc.block.BlockShowcase2SC;
import com.sc.block.BlockShowcaseSC;
import com.sc.embassy.EmbassyBlocksSC;
import com.sc.ruin.CampBlocksSC;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLInterModComms;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

public final class SettlementCompatSC {

    private SettlementCompatSC() {}

    public static final String AE2 = "appliedenergistics2";
    public static final String AE2_SPATIAL_BLACKLIST = "blacklist-block-spatial";

    public static void sendImc() {
        // Each meta count comes from the block's NAMES array, so adding a variant to NAMES also
        // blacklists it.
        int sent
                = blacklist(SettlementBlocksSC.core, 1)
                + blacklist(SettlementBlocksSC.showcase, BlockShowcaseSC.NAMES.length)
                + blacklist(SettlementBlocksSC.dock, BlockDockSC.NAMES.length)
                + blacklist(SettlementBlocksSC.decor, BlockSettlementDecorSC.NAMES.length)
                + blacklist(SettlementBlocksSC.glass, 1)
                + blacklist(SettlementBlocksSC.showcase2, BlockShowcase2SC.NAMES.length);

        int camp = blacklist(CampBlocksSC.camp, CampBlocksSC.CAMP_NAMES.length)
                + blacklist(CampBlocksSC.stolenField, 1);

        int arena = blacklist(ArenaBlocksSC.arena, ArenaBlocksSC.NAMES.length);

        int embassy = blacklist(EmbassyBlocksSC.ring, 1)
                + blacklist(EmbassyBlocksSC.airfield, BlockAirfieldSC.NAMES.length);
        if (Loader.isModLoaded(AE2)) {
            FMLLog.info("[Silicon Age] Si-14 settlements: %d stacks of the core, showcases,"
                            + " dock and trim sent to AE2's spatial IO blacklist (%s)",
                    sent, AE2_SPATIAL_BLACKLIST);
            FMLLog.info("[Silicon Age] Si-14 camps: %d stacks of the Renegades' safe, panels,"
                            + " pad and Stolen Field Generator sent to it too", camp);
            FMLLog.info("[Silicon Age] Si-14 arenas: %d stacks of the Breakdown Epicentre's"
                            + " blocks (the Console, pedestals, plating) sent to it too", arena);
            FMLLog.info("[Silicon Age] Tuners' Embassies: %d stacks of the Great Ring's core and"
                            + " the airfield's surface sent to it too", embassy);
        }
    }

    /**
     * A block that is still null adds 0. The loop sends at least meta 0 even when metas is zero or
     * negative, and with four names it sends metas 0 to 3. Only messages that sendMessage reports
     * as sent are counted.
     */
    private static int blacklist(Block block, int metas) {
        if (block == null) return 0;
        int sent = 0;
        for (int meta = 0; meta < Math.max(1, metas); meta++) {
            if (FMLInterModComms.sendMessage(AE2, AE2_SPATIAL_BLACKLIST,
                    new ItemStack(block, 1, meta)))
                sent++;
        }
        return sent;
    }
}
