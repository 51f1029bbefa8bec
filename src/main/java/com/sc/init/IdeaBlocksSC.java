/*
 * Creates the relay, data port and energy bank blocks, registers each with its item-block class
 * and its tile-entity classes, and keeps the instances in static fields. The stack helpers read
 * those fields, so they return null until init has run.
 */
package com.sc.init;

import com.sc.block.BlockDataPortSC;
import com.sc.block.BlockEnergyBankSC;
import com.sc.block.BlockRelaySC;
import com.sc.block.ItemBlockDataPortSC;
import com.sc.block.ItemBlockEnergyBankSC;
import com.sc.block.ItemBlockRelaySC;
import com.sc.tileentity.TileEntityDataPortSC;
import com.sc.tileentity.TileEntityEnergyBankPortSC;
import com.sc.tileentity.TileEntityEnergyBankSC;
import com.sc.tileentity.TileEntityRelaySC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.ItemStack;

/**
 * Registers Silicon Age custom blocks and tile-entities.
 */
public final class IdeaBlocksSC {

    private IdeaBlocksSC() {
    }

    /**
     * These stay null until init assigns them, and every stack helper below checks for that.
     */
    public static BlockRelaySC relay;
    public static BlockDataPortSC dataPort;
    public static BlockEnergyBankSC energyBank;

    /**
     * Must run before any stack helper is called; block and tile-entity ids are fixed strings
     * here.
     */
    public static void init() {
        relay = new BlockRelaySC();
        GameRegistry.registerBlock(relay, ItemBlockRelaySC.class, "relay");
        GameRegistry.registerTileEntity(TileEntityRelaySC.class, "SiliconAge.relay");

        dataPort = new BlockDataPortSC();
        GameRegistry.registerBlock(dataPort, ItemBlockDataPortSC.class, "dataPort");
        GameRegistry.registerTileEntity(TileEntityDataPortSC.class, "SiliconAge.dataPort");

        energyBank = new BlockEnergyBankSC();
        GameRegistry.registerBlock(energyBank, ItemBlockEnergyBankSC.class, "energyBank");
        GameRegistry.registerTileEntity(TileEntityEnergyBankSC.class, "SiliconAge.energyBank");
        // The energy bank registers a second tile-entity class under its own id, with no block of
        // its own in this method.
        GameRegistry.registerTileEntity(TileEntityEnergyBankPortSC.class, "SiliconAge.energyBankPort");
    }

    public static ItemStack relay(int amount) {
        return relay == null ? null : new ItemStack(relay, amount, 0);
    }

    public static ItemStack dataPort(int amount) {
        return dataPort == null ? null : new ItemStack(dataPort, amount, 0);
    }

    /**
     * The tier becomes the stack's metadata without any range check, so energyBank(2, 3) gives
     * three items with metadata 2.
     */
    public static ItemStack energyBank(int tier, int amount) {
        return energyBank == null ? null : new ItemStack(energyBank, amount, tier);
    }
}
