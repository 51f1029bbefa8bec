/*
 * The mod's GUI handler: player.openGui(SCMod.instance, id, world, x, y, z) comes here, and the id
 * picks the container (server) and screen (client) of the tile entity at x, y, z. Ids 21 to 29;
 * the fluid filter (23) and the saw (28) are items, and take x as the inventory slot that holds
 * it; a Tuner's trade (21) takes x as the Tuner's entity id.
 */
package com.sc.handler;

import com.sc.inventory.ContainerArmorStationSC;
import com.sc.inventory.ContainerAutofarmSC;
import com.sc.inventory.ContainerEnergyBankSC;
import com.sc.inventory.ContainerFactorySC;
import com.sc.inventory.ContainerFluidFilterSC;
import com.sc.inventory.ContainerLivestockSC;
import com.sc.inventory.ContainerSawSC;
import com.sc.inventory.ContainerTradeSC;
import com.sc.inventory.ContainerTreeFarmSC;
import com.sc.inventory.GuiArmorStationSC;
import com.sc.inventory.GuiAutofarmSC;
import com.sc.inventory.GuiEnergyBankSC;
import com.sc.inventory.GuiFactorySC;
import com.sc.inventory.GuiFluidFilterSC;
import com.sc.inventory.GuiLivestockSC;
import com.sc.inventory.GuiSawSC;
import com.sc.inventory.GuiTreeFarmSC;
import com.sc.settle.client.GuiTradeSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.tileentity.TileEntityArmorStationSC;
import com.sc.tileentity.TileEntityAutofarmSC;
import com.sc.tileentity.TileEntityEnergyBankSC;
import com.sc.tileentity.TileEntityFactorySC;
import com.sc.tileentity.TileEntityLivestockSC;
import com.sc.tileentity.TileEntityTreeFarmSC;

import cpw.mods.fml.common.network.IGuiHandler;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** Containers and screens by GUI id. */
public class GuiHandlerSC implements IGuiHandler {

    /**
     * The ids player.openGui passes in; both methods below switch on them, so an id added here
     * needs a case in each, building a matching container and screen.
     */
    public static final int TRADE = 21, ENERGY_BANK = 22, FLUID_FILTER = 23, FACTORY = 24, LIVESTOCK = 25, AUTOFARM = 26, TREE_FARM = 27,
            SAW = 28, ARMOR_STATION = 29;

    @Override
    public Object getServerGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        // Looked up for every id, even the item and trade ids whose x is not a block coordinate;
        // those cases never read te.
        TileEntity te = world.func_147438_o(x, y, z);
        switch (id) {
            case TRADE:
                // For TRADE, x is the Tuner's entity id rather than a coordinate; a missing entity
                // or any other kind of entity gives null, so no container opens.
                Entity t = world.func_73045_a(x);
                return t instanceof EntityTunerSC ? new ContainerTradeSC(player, (EntityTunerSC) t) : null;
            case ENERGY_BANK:
                // Each tile case checks the tile's class first: if the block was broken or
                // replaced before the GUI opened, null is returned and nothing opens.
                return te instanceof TileEntityEnergyBankSC
                        ? new ContainerEnergyBankSC(player.field_71071_by, (TileEntityEnergyBankSC) te) : null;
            case FLUID_FILTER:
                // The fluid filter is an item, so x is the player's inventory slot that holds it;
                // the container works on the player and that slot, with no tile involved.
                return new ContainerFluidFilterSC(player, x);
            case FACTORY:
                return te instanceof TileEntityFactorySC
                        ? new ContainerFactorySC(player.field_71071_by, (TileEntityFactorySC) te) : null;
            case LIVESTOCK:
                return te instanceof TileEntityLivestockSC
                        ? new ContainerLivestockSC(player.field_71071_by, (TileEntityLivestockSC) te) : null;
            case AUTOFARM:
                return te instanceof TileEntityAutofarmSC
                        ? new ContainerAutofarmSC(player.field_71071_by, (TileEntityAutofarmSC) te) : null;
            case TREE_FARM:
                return te instanceof TileEntityTreeFarmSC
                        ? new ContainerTreeFarmSC(player.field_71071_by, (TileEntityTreeFarmSC) te) : null;
            case SAW:
                // Like the fluid filter, the saw is an item and x is its inventory slot.
                return new ContainerSawSC(player, x);
            case ARMOR_STATION:
                return te instanceof TileEntityArmorStationSC
                        ? new ContainerArmorStationSC(player.field_71071_by, (TileEntityArmorStationSC) te) : null;
            // An unknown id opens nothing on the server.
            default:
                return null;
        }
    }

    @Override
    public Object getClientGuiElement(int id, EntityPlayer player, World world, int x, int y, int z) {
        // The client half of the same switch: each case must give the screen for the container its
        // server case builds, with the same arguments, or the two sides would not match.
        TileEntity te = world.func_147438_o(x, y, z);
        switch (id) {
            case TRADE:
                Entity t = world.func_73045_a(x);
                // The same entity lookup as on the server, by the id in x; null when the client
                // does not have that Tuner.
                return t instanceof EntityTunerSC ? new GuiTradeSC(player, (EntityTunerSC) t) : null;
            case ENERGY_BANK:
                return te instanceof TileEntityEnergyBankSC
                        ? new GuiEnergyBankSC(player.field_71071_by, (TileEntityEnergyBankSC) te) : null;
            case FLUID_FILTER:
                // The screen takes the same player and slot as ContainerFluidFilterSC on the
                // server.
                return new GuiFluidFilterSC(player, x);
            case FACTORY:
                return te instanceof TileEntityFactorySC
                        ? new GuiFactorySC(player.field_71071_by, (TileEntityFactorySC) te) : null;
            case LIVESTOCK:
                return te instanceof TileEntityLivestockSC
                        ? new GuiLivestockSC(player.field_71071_by, (TileEntityLivestockSC) te) : null;
            case AUTOFARM:
                return te instanceof TileEntityAutofarmSC
                        ? new GuiAutofarmSC(player.field_71071_by, (TileEntityAutofarmSC) te) : null;
            case TREE_FARM:
                return te instanceof TileEntityTreeFarmSC
                        ? new GuiTreeFarmSC(player.field_71071_by, (TileEntityTreeFarmSC) te) : null;
            case SAW:
                // The screen takes the same player and slot as ContainerSawSC.
                return new GuiSawSC(player, x);
            case ARMOR_STATION:
                return te instanceof TileEntityArmorStationSC
                        ? new GuiArmorStationSC(player.field_71071_by, (TileEntityArmorStationSC) te) : null;
            default:
                // An id with no case here opens no screen.
                return null;
        }
    }
}
