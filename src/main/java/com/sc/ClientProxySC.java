/*
 * The side-dependent part of the start on a client: what the common proxy does, plus the
 * client's renderers and screens.
 */
package com.sc;

import com.sc.block.IOreGlowSC;
import com.sc.client.FactoryHighlightSC;
import com.sc.client.OreGlowRendererSC;
import com.sc.client.SawKeySC;
import com.sc.client.ZoneFrameRendererSC;
import com.sc.settle.caravan.EntityCaravanGuardSC;
import com.sc.settle.caravan.EntityCaravanMasterSC;
import com.sc.settle.client.AmbientLifeClientSC;
import com.sc.settle.client.RenderTunerSC;
import com.sc.settle.client.TradeClientSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.tileentity.TileEntityAutofarmSC;
import com.sc.tileentity.TileEntityLivestockSC;
import com.sc.tileentity.TileEntityTreeFarmSC;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.client.registry.RenderingRegistry;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;

/** The proxy of a client (and of single player). */
public class ClientProxySC extends CommonProxySC {

    /** The glowing ores' render type and its renderer; the client's key bindings and their handlers; the farms' zone frame; the factories' highlight in the world. */
    @Override
    public void init() {
        IOreGlowSC.Render.id = RenderingRegistry.getNextAvailableRenderId();
        RenderingRegistry.registerBlockHandler(new OreGlowRendererSC());
        SawKeySC.register();
        // the farms' zone frame
        ZoneFrameRendererSC frame = new ZoneFrameRendererSC();
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityLivestockSC.class, frame);
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityAutofarmSC.class, frame);
        ClientRegistry.bindTileEntitySpecialRenderer(TileEntityTreeFarmSC.class, frame);
        MinecraftForge.EVENT_BUS.register(new FactoryHighlightSC());
        // the settlements' residents, and their drones and moths with the gatherers' renderer
        RenderTunerSC tuner = new RenderTunerSC();
        RenderingRegistry.registerEntityRenderingHandler(EntityTunerSC.class, tuner);
        RenderingRegistry.registerEntityRenderingHandler(EntityWardenSC.class, tuner);
        RenderingRegistry.registerEntityRenderingHandler(EntityCaravanMasterSC.class, tuner);
        RenderingRegistry.registerEntityRenderingHandler(EntityCaravanGuardSC.class, tuner);
        AmbientLifeClientSC.register();
    }

    /** The trade, flight and air screens' messages from the server. */
    @Override
    public void settleMessage(int kind, NBTTagCompound data) {
        TradeClientSC.onMessage(kind, data);
    }
}
