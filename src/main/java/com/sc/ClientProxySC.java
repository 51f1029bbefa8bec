/*
 * The side-dependent part of the start on a client: what the common proxy does, plus the
 * client's renderers and screens.
 */
package com.sc;

import com.sc.block.IOreGlowSC;
import com.sc.client.BookKeySC;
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
import com.sc.embassy.client.EmbassyBeamClientSC;
import com.sc.debug.GuiShotSC;
import com.sc.finale.FinaleNetSC;
import com.sc.mob.EntityColossusSC;
import com.sc.mob.EntityEclipseSC;
import com.sc.mob.EntityHollowShellSC;
import com.sc.mob.EntityLinemanSC;
import com.sc.mob.EntityMarauderSC;
import com.sc.mob.EntityMimicSC;
import com.sc.mob.EntityRepairDroneSC;
import com.sc.mob.EntityScrapperSC;
import com.sc.mob.EntityLeechSC;
import com.sc.mob.EntityOverheatedSC;
import com.sc.mob.EntitySentryDroneSC;
import com.sc.mob.EntityStriderSC;
import com.sc.mob.EntityTrooperSC;
import com.sc.mob.client.BossClientSC;
import com.sc.mob.client.RenderBoxMobSC;
import com.sc.mob.client.RenderBreakdownWardenSC;
import com.sc.mob.client.RenderTrooperSC;
import com.sc.mob.client.WantedClientSC;
import com.sc.nei.MachineHandlersSC;
import com.sc.tileentity.TileEntityAutofarmSC;
import com.sc.tileentity.TileEntityLivestockSC;
import com.sc.tileentity.TileEntityTreeFarmSC;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;

/** The proxy of a client (and of single player). */
public class ClientProxySC extends CommonProxySC {

    /**
     * The glowing ores' render type and its renderer; the client's key bindings and their handlers;
     * the farms' zone frame; the factories' highlight in the world; the mobs' and the bosses'
     * renderers and the bosses' effects; the recipe viewer's handlers; the screenshot driver.
     */
    @Override
    public void init() {
        IOreGlowSC.Render.id = RenderingRegistry.getNextAvailableRenderId();
        RenderingRegistry.registerBlockHandler(new OreGlowRendererSC());
        SawKeySC.register();
        BookKeySC.register();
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
        // the mobs' renderers; the bosses' renderers and effects
        RenderingRegistry.registerEntityRenderingHandler(EntityTrooperSC.class, new RenderTrooperSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityEclipseSC.class, new RenderTrooperSC(EntityEclipseSC.NAME));
        RenderingRegistry.registerEntityRenderingHandler(EntityHollowShellSC.class, new RenderTrooperSC(EntityHollowShellSC.NAME));
        RenderingRegistry.registerEntityRenderingHandler(EntityLinemanSC.class, new RenderTrooperSC(EntityLinemanSC.NAME));
        RenderingRegistry.registerEntityRenderingHandler(EntityMarauderSC.class, new RenderTrooperSC(EntityMarauderSC.NAME));
        RenderingRegistry.registerEntityRenderingHandler(EntityStriderSC.class, new RenderBreakdownWardenSC(EntityStriderSC.NAME, 1.45F));
        RenderingRegistry.registerEntityRenderingHandler(EntityColossusSC.class, new RenderBreakdownWardenSC(EntityColossusSC.NAME, 1.8F));
        RenderingRegistry.registerEntityRenderingHandler(EntityScrapperSC.class, new RenderBreakdownWardenSC(EntityScrapperSC.NAME, 0.67F));
        RenderingRegistry.registerEntityRenderingHandler(EntityRepairDroneSC.class, new RenderBoxMobSC(8, EntityRepairDroneSC.NAME));
        RenderingRegistry.registerEntityRenderingHandler(EntityMimicSC.class, new RenderBoxMobSC(14, "mimicChest", "mimicScrap"));
        RenderingRegistry.registerEntityRenderingHandler(EntityLeechSC.class, new RenderBoxMobSC(8, EntityLeechSC.NAME));
        RenderingRegistry.registerEntityRenderingHandler(EntityOverheatedSC.class, new RenderBreakdownWardenSC(EntityOverheatedSC.NAME, 0.78F));
        RenderingRegistry.registerEntityRenderingHandler(EntitySentryDroneSC.class, new RenderBoxMobSC(8, EntitySentryDroneSC.NAME));
        WantedClientSC.register();
        BossClientSC.register();
        // the recipe viewer's handlers, when it is there
        if (Loader.isModLoaded("NotEnoughItems")) MachineHandlersSC.register();
        // the embassies' beams and night lights
        EmbassyBeamClientSC.register();
        // the screenshot driver, with -Dsc.guishot
        if (GuiShotSC.wanted()) FMLCommonHandler.instance().bus().register(GuiShotSC.INSTANCE);
    }

    /** The trade, flight and air screens' messages from the server. */
    @Override
    public void settleMessage(int kind, NBTTagCompound data) {
        TradeClientSC.onMessage(kind, data);
    }

    /** A boss effect goes to BossClientSC. */
    @Override
    public void finaleMessage(int kind, NBTTagCompound data) {
        if (kind == FinaleNetSC.BOSS_FX) BossClientSC.onFx(data);
    }
}
