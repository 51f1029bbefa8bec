/*
 * The mod's start. FML builds it from the @Mod annotation, fills instance and proxy (the client
 * or the common proxy, by side) and calls the @Mod.EventHandler methods in the order of the game's
 * start: preInit opens the mod's config, reads every setting and saves the file back with the
 * defaults of keys it did not hold, then makes the creative tab; init, postInit and loadComplete
 * follow, and serverStarting and serverStopping run around each world the server opens.
 */
package com.sc;

import com.sc.achievement.AchievementsSC;
import com.sc.arena.ArenaBlocksSC;
import com.sc.arena.ArenaWorldSC;
import com.sc.arena.BreachFightSC;
import com.sc.compat.Ae2CompatSC;
import com.sc.debug.CommandEnergySC;
import com.sc.debug.CommandUpdatesSC;
import com.sc.debug.SelfTestAe2SC;
import com.sc.debug.SelfTestSC;
import com.sc.debug.WorldTestAirfieldSC;
import com.sc.debug.WorldTestFactoryChemAdvSC;
import com.sc.debug.WorldTestIdeasSC;
import com.sc.debug.WorldTestSawSC;
import com.sc.dim.BiomeGenSubstrateSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.embassy.CommandEmbassySC;
import com.sc.embassy.EmbassyAirServiceSC;
import com.sc.embassy.EmbassyAirfieldSC;
import com.sc.embassy.EmbassyBeamSC;
import com.sc.embassy.EmbassyBlocksSC;
import com.sc.embassy.EmbassyItemsSC;
import com.sc.embassy.EmbassyWorldGenSC;
import com.sc.embassy.FlightTargetsSC;
import com.sc.embassy.MapGenEmbassySC;
import com.sc.embassy.api.EmbassyAirApiSC;
import com.sc.energy.Ic2LoadQueueSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.finale.FinaleNetSC;
import com.sc.handler.FilterNetSC;
import com.sc.handler.GuiHandlerSC;
import com.sc.handler.PlayerLightSC;
import com.sc.handler.SawNetSC;
import com.sc.hazard.RaidAlarmSC;
import com.sc.hazard.RaidSC;
import com.sc.hazard.StormNetSC;
import com.sc.init.IdeaBlocksSC;
import com.sc.init.IdeaItemsSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModCreativeTab;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.init.ModRecipesCrafting;
import com.sc.init.ModRecipesIdeasSC;
import com.sc.init.OreRecipes;
import com.sc.item.BladeSingularSC;
import com.sc.item.DrillEventsSC;
import com.sc.lore.SignalSC;
import com.sc.machine.RecipeRegistry;
import com.sc.mob.EliteSC;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.EntityColossusSC;
import com.sc.mob.EntityContainmentCoilSC;
import com.sc.mob.EntityEclipseSC;
import com.sc.mob.EntityHollowShellSC;
import com.sc.mob.EntityLinemanSC;
import com.sc.mob.EntityMarauderSC;
import com.sc.mob.EntityMimicSC;
import com.sc.mob.EntityRepairDroneSC;
import com.sc.mob.EntityScrapperSC;
import com.sc.mob.EntityStriderSC;
import com.sc.mob.EntityTrooperSC;
import com.sc.mob.EntityWantedSC;
import com.sc.mob.EntityLeechSC;
import com.sc.mob.EntityOverheatedSC;
import com.sc.mob.EntitySentryDroneSC;
import com.sc.mob.ItemTrophySC;
import com.sc.mob.MobEventsSC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.mob.WantedSC;
import com.sc.mob.WardenLootSC;
import com.sc.ruin.CampBlocksSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.ruin.RuinBlocksSC;
import com.sc.ruin.RuinSC;
import com.sc.settle.CommandSquadSC;
import com.sc.settle.GathererSC;
import com.sc.settle.RelayPostSC;
import com.sc.settle.SettleNetSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementProtectSC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SquadSC;
import com.sc.settle.caravan.CaravanSC;
import com.sc.settle.caravan.EntityCaravanGuardSC;
import com.sc.settle.caravan.EntityCaravanMasterSC;
import com.sc.settle.npc.EntityGathererSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.trade.ContractEventsSC;
import com.sc.settle.trade.EconomyEventsSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.travel.TravelEventsSC;
import com.sc.tileentity.TileEntityQuarrySC;
import com.sc.util.ConfigSC;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLInterModComms;
import cpw.mods.fml.common.event.FMLLoadCompleteEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.common.registry.EntityRegistry;
import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;

/** Silicon Age: the @Mod class. */
@Mod(modid = SCMod.MODID, name = SCMod.NAME, version = SCMod.VERSION)
public class SCMod {

    public static final String MODID = "SiliconAge";
    public static final String NAME = "Silicon Age";
    public static final String VERSION = "1.0";

    @Mod.Instance(MODID)
    public static SCMod instance;

    @SidedProxy(clientSide = "com.sc.ClientProxySC", serverSide = "com.sc.CommonProxySC")
    public static CommonProxySC proxy;

    /** The mod's network channel; each *NetSC registers its messages on it. */
    public static SimpleNetworkWrapper channel;

    /** Settings first (the dimension and biome ids are read from them), then the creative tab. */
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent e) {
        Configuration config = new Configuration(e.getSuggestedConfigurationFile());
        SubstrateConfigSC.load(config);
        ConfigSC.load(config);
        config.save();
        ModCreativeTab.init();
        // machines, materials and tools
        ModFluids.initProcess();
        ModItems.initMaterials();
        IdeaItemsSC.init();
        ModBlocks.initMachines();
        ModBlocks.initEnergy();
        // the factories
        ModBlocks.initFactories();
        // the Substrate: its blocks, then its biomes and the dimension, which read them
        ModBlocks.initSubstrate();
        RelicItemsSC.init();
        SubstrateBlocksSC.init();
        SubstrateWildBlocksSC.init();
        RuinBlocksSC.init();
        CampBlocksSC.init();
        FinaleItemsSC.init();
        SubstrateSC.init();
        // the gear: armour, saws, blades, drills, guns and the EMP gun; the armour station
        ModItems.initGear();
        ModBlocks.initStations();
        // the network channel
        channel = NetworkRegistry.INSTANCE.newSimpleChannel(MODID);
        SawNetSC.register(channel);
        FilterNetSC.register(channel);
        // the hevea tree and the farms
        ModItems.initFarms();
        ModBlocks.initFarms();
        // the fluid blocks and the fluid filter
        ModBlocks.initFluids();
        ModItems.initFluids();
        // the settlements: their blocks and items, the relay, data port and energy bank blocks, and
        // their messages on the channel
        SettlementBlocksSC.init();
        ModBlocks.leadGlass = SettlementBlocksSC.glass;
        SettlementItemsSC.init();
        IdeaBlocksSC.init();
        SettleNetSC.register(channel);
        // the arena's blocks and the boss effects' messages
        ArenaBlocksSC.init();
        MobItemsSC.trophy = new ItemTrophySC();
        GameRegistry.registerItem(MobItemsSC.trophy, "trophy");
        FinaleNetSC.register(channel);
        // the embassy: the airfield's blocks and the Great Ring, the finder, the beams' message
        EmbassyBlocksSC.init();
        EmbassyItemsSC.init();
        EmbassyBeamSC.register(channel);
        // the world seed that the client's storms are reckoned from
        StormNetSC.register(channel);
        // the handbook
        ModItems.initHandbook();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        // machines, materials and tools: ore names, smelting, machine and base crafting recipes
        OreRecipes.init();
        ModItems.bucket.registerContainers();
        RecipeRegistry.init();
        ModRecipesCrafting.init();
        ModRecipesIdeasSC.init();
        // the chunk tickets saved with a world: at its load each quarry's goes back to the quarry,
        // which holds its chunks again while it runs with its chunk loader on; the rest (the world
        // tests', Kind=worldtest, and those of quarries gone) are let go
        ForgeChunkManager.setForcedChunkLoadingCallback(instance, (tickets, world) -> {
            for (ForgeChunkManager.Ticket t : tickets)
                if (!TileEntityQuarrySC.ticketLoaded(t)) ForgeChunkManager.releaseTicket(t);
        });
        // Energy tiles join the IC2 net at the end of a server tick, and are healed back into it.
        FMLCommonHandler.instance().bus().register(new Ic2LoadQueueSC());
        // the light a player carries; the Substrate's ruins (before any world loads) and the mimic
        FMLCommonHandler.instance().bus().register(new PlayerLightSC());
        RuinSC.init();
        FMLCommonHandler.instance().bus().register(new SignalSC());
        EntityRegistry.registerModEntity(EntityMimicSC.class, "mimic", 20, instance, 64, 3, true);
        // the mobs, the arena's warden and coils; the damage logs, the arenas and their fights
        EntityRegistry.registerModEntity(EntityTrooperSC.class, EntityTrooperSC.NAME, 21, instance, 80, 3, true);
        EntityRegistry.registerModEntity(EntityEclipseSC.class, EntityEclipseSC.NAME, 22, instance, 80, 3, true);
        EntityRegistry.registerModEntity(EntityHollowShellSC.class, EntityHollowShellSC.NAME, 23, instance, 64, 3, true);
        EntityRegistry.registerModEntity(EntityRepairDroneSC.class, EntityRepairDroneSC.NAME, 24, instance, 64, 3, true);
        EntityRegistry.registerModEntity(EntityStriderSC.class, EntityStriderSC.NAME, 25, instance, 64, 3, true);
        EntityRegistry.registerModEntity(EntityScrapperSC.class, EntityScrapperSC.NAME, 26, instance, 64, 3, true);
        EntityRegistry.registerModEntity(EntityColossusSC.class, EntityColossusSC.NAME, 27, instance, 80, 3, true);
        EntityRegistry.registerModEntity(EntityBreakdownWardenSC.class, EntityBreakdownWardenSC.NAME, 28, instance, 96, 3, true);
        EntityRegistry.registerModEntity(EntityContainmentCoilSC.class, EntityContainmentCoilSC.NAME, 29, instance, 96, 10, false);
        EntityRegistry.registerModEntity(EntityLinemanSC.class, EntityLinemanSC.NAME, 35, instance, 80, 3, true);
        EntityRegistry.registerModEntity(EntityMarauderSC.class, EntityMarauderSC.NAME, 36, instance, 80, 3, true);
        EntityRegistry.registerModEntity(EntityWantedSC.class, EntityWantedSC.NAME, 37, instance, 80, 3, true);
        // the small natives that the local hunts send a player after
        EntityRegistry.registerModEntity(EntityLeechSC.class, EntityLeechSC.NAME, 38, instance, 64, 3, true);
        EntityRegistry.registerModEntity(EntityOverheatedSC.class, EntityOverheatedSC.NAME, 39, instance, 64, 3, true);
        EntityRegistry.registerModEntity(EntitySentryDroneSC.class, EntitySentryDroneSC.NAME, 40, instance, 64, 3, true);
        MinecraftForge.EVENT_BUS.register(MobEventsSC.INSTANCE);
        // the Substrate's natural spawns: its biomes name the director's kinds, which it makes
        BiomeGenSubstrateSC.spawns();
        MinecraftForge.EVENT_BUS.register(SpawnDirectorSC.INSTANCE);
        // the wanted bounty, the elites, the raids (tick and player events, deaths and joins) and
        // the warden's loot owed at login; the world seed sent at login for the client's storms
        for (Object o : new Object[] { WantedSC.INSTANCE, EliteSC.INSTANCE, RaidSC.INSTANCE }) {
            FMLCommonHandler.instance().bus().register(o);
            MinecraftForge.EVENT_BUS.register(o);
        }
        FMLCommonHandler.instance().bus().register(WardenLootSC.INSTANCE);
        FMLCommonHandler.instance().bus().register(StormNetSC.INSTANCE);
        FMLCommonHandler.instance().bus().register(ArenaWorldSC.INSTANCE);
        GameRegistry.registerWorldGenerator(ArenaWorldSC.INSTANCE, 0);
        // the gear: the saw's break speed and the placed-block marks; queued server work
        MinecraftForge.EVENT_BUS.register(new DrillEventsSC());
        FMLCommonHandler.instance().bus().register(new BladeSingularSC());
        // the screens of the mod's tile entities and items (ids 21 to 27)
        NetworkRegistry.INSTANCE.registerGuiHandler(instance, new GuiHandlerSC());
        // the settlements: their structures (after the blocks they read), residents, caravans and
        // their handlers: protection, gatherers, caravans, relay posts, squads, death marks and
        // contracts
        SettlementSC.init();
        EntityRegistry.registerModEntity(EntityTunerSC.class, "tuner", 30, instance, 64, 3, true);
        EntityRegistry.registerModEntity(EntityWardenSC.class, "warden", 31, instance, 64, 3, true);
        EntityRegistry.registerModEntity(EntityGathererSC.class, EntityGathererSC.NAME, 32, instance, 64, 3, true);
        EntityRegistry.registerModEntity(EntityCaravanMasterSC.class, "caravanMaster", 33, instance, 64, 3, true);
        EntityRegistry.registerModEntity(EntityCaravanGuardSC.class, "caravanGuard", 34, instance, 64, 3, true);
        for (Object o : new Object[] {SettlementProtectSC.INSTANCE, GathererSC.INSTANCE, CaravanSC.INSTANCE,
                RelayPostSC.INSTANCE, SquadSC.INSTANCE, TravelEventsSC.INSTANCE}) {
            MinecraftForge.EVENT_BUS.register(o);
            FMLCommonHandler.instance().bus().register(o);
        }
        MinecraftForge.EVENT_BUS.register(EconomyEventsSC.INSTANCE);
        FMLCommonHandler.instance().bus().register(ContractEventsSC.INSTANCE);
        // the embassies: their structures, the Overworld's generator and terrain passes, the beams
        MapGenEmbassySC.registerStructures();
        GameRegistry.registerWorldGenerator(EmbassyWorldGenSC.INSTANCE, EmbassyWorldGenSC.WEIGHT);
        MinecraftForge.EVENT_BUS.register(EmbassyWorldGenSC.INSTANCE);
        MinecraftForge.TERRAIN_GEN_BUS.register(EmbassyWorldGenSC.DECOR);
        FMLCommonHandler.instance().bus().register(EmbassyBeamSC.INSTANCE);
        // Waila's tooltips of the mod's mobs and residents, read when Waila is there
        FMLInterModComms.sendMessage("Waila", "register", "com.sc.compat.WailaEntitySC.register");
        proxy.init();
        // the in-world tests, with -Dsc.worldtest
        if (Boolean.getBoolean("sc.worldtest")) {
            // every test WorldTestIdeasSC makes, and the three it leaves out
            WorldTestIdeasSC.register();
            FMLCommonHandler.instance().bus().register(new WorldTestFactoryChemAdvSC());
            FMLCommonHandler.instance().bus().register(new WorldTestSawSC());
            FMLCommonHandler.instance().bus().register(new WorldTestAirfieldSC());
        }
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent e) {
        Ae2CompatSC.postInit();
        // the achievements, once every item and block they name is registered
        AchievementsSC.init();
        // the start-up self-tests, with -Dsc.selftest, once everything is registered
        if (Boolean.getBoolean("sc.selftest")) SelfTestSC.run();
    }

    @Mod.EventHandler
    public void loadComplete(FMLLoadCompleteEvent e) {
        // the self-tests' pass over what every mod has registered, with -Dsc.selftest
        if (Boolean.getBoolean("sc.selftest")) SelfTestAe2SC.loadComplete();
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent e) {
        e.registerServerCommand(new CommandSquadSC());
        e.registerServerCommand(new CommandEmbassySC());
        // the dev tools: block updates counted, the energy net's view of a tile
        e.registerServerCommand(new CommandUpdatesSC());
        e.registerServerCommand(new CommandEnergySC());
    }

    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent e) {
        Ic2LoadQueueSC.clear();
        CaravanSC.clearAll();
        GathererSC.clearAll();
        SquadSC.clearAll();
        SettlementProtectSC.clearAll();
        RelayPostSC.clearAll();
        ContractEventsSC.clearAll();
        TradeServerSC.clearAll();
        ArenaWorldSC.clearAll();
        BreachFightSC.clearAll();
        EmbassyAirfieldSC.clearAll();
        EmbassyAirApiSC.clearAll();
        EmbassyAirServiceSC.clearAll();
        FlightTargetsSC.clearAll();
        EmbassyWorldGenSC.clearAll();
        EmbassyBeamSC.clearAll();
        WantedSC.clearAll();
        EliteSC.clearAll();
        RaidSC.clearAll();
        RaidAlarmSC.clearAll();
        WardenLootSC.clearAll();
    }
}
