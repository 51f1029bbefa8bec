/*
 * Plugs embassy structures into overworld chunk generation at three stages. While biome blocks are
 * replaced, the embassy map runs for the chunk and each embassy ground piece levels terrain in the
 * raw block arrays, with the levelled band remembered per chunk. During population the map places
 * its pieces and every funnel part touching the chunk clears that chunk. Decor then refuses chosen
 * population and decoration passes near an embassy. World load decides the guaranteed sites, and
 * world unload drops the world's map and the remembered band.
 */
package com.sc.embassy;

import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.IWorldGenerator;
import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.Random;

import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraftforge.event.terraingen.ChunkProviderEvent;
import net.minecraftforge.event.terraingen.DecorateBiomeEvent;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;
import net.minecraftforge.event.world.WorldEvent;

/**
 * Overworld embassy generation: runs the embassy map while chunk blocks
 * are replaced, levels the ground in the raw block arrays, clears funnel
 * areas during population, and denies selected population and decoration
 * passes where an embassy covers the chunk.
 */
public final class EmbassyWorldGenSC implements IWorldGenerator {


	public static final EmbassyWorldGenSC INSTANCE = new EmbassyWorldGenSC();

	public static final Decor DECOR = new Decor();


	public static final int WEIGHT = 1000;

	public static final int BAN_MARGIN = 8;


	private EmbassyWorldGenSC() {}



    /**
     * Generates the embassy map for this chunk and levels embassy ground
     * directly in the chunk's block arrays, remembering the levelled band.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onReplaceBiomeBlocks(ChunkProviderEvent.ReplaceBiomeBlocks e) {
        // Acts only on the server, in dimension 0, with a block array present, and only when the
        // listed world flags and world info checks allow structures.
        if (e.world == null || e.world.field_72995_K || e.world.field_73011_w == null
                || e.world.field_73011_w.field_76574_g != 0 || e.blockArray == null
                || e.world.field_72987_B || e.world.func_72912_H() == null
                || !e.world.func_72912_H().func_76070_v()) {
            return;
		}

        MapGenEmbassySC gen = EmbassySC.mapGen(e.world);

        if (gen == null) {
            return;
		}

        if (EmbassySiteSC.worldFits(e.world)) {
            // The map runs only on worlds that fit, but the levelling below still handles any
            // starts the map already knows for this chunk.
            gen.func_151539_a(e.chunkProvider, e.world, e.chunkX, e.chunkZ, null);
		}

        // Chunk to block coordinates: chunkX 3 gives minX 48, so the chunk spans blocks 48 to 63.
        int minX = e.chunkX << 4;

        int minZ = e.chunkZ << 4;

        for (StructureEmbassyStartSC start : gen.builtIn(e.world, minX, minZ,
                minX + 15, minZ + 15)) {
            ComponentEmbGroundSC ground = ComponentEmbGroundSC.of(start);

            if (ground == null) {
                continue;
			}

            // One byte per column of the 16 by 16 chunk, filled by levelChunk. It is remembered
            // only when levelChunk returns a positive count.
            byte[] band = new byte[256];

			if (ground.levelChunk(e.blockArray, e.metaArray, e.chunkX, e.chunkZ, band) > 0) {
				EmbassyTerrainSC.rememberBand(e.chunkX, e.chunkZ, band);
			}
		}
	}


    public void generate(Random random, int chunkX, int chunkZ, World world,
                         IChunkProvider generator, IChunkProvider provider) {
        if (world == null || world.field_72995_K || world.field_73011_w == null
                || world.field_73011_w.field_76574_g != 0) {
            return;
		}

        MapGenEmbassySC gen = EmbassySC.mapGen(world);

        if (gen == null) {
            return;
		}

        // Structure pieces are placed first, so funnel clearing below runs over them.
        gen.func_75051_a(world, random, chunkX, chunkZ);

        // Clear every funnel component that intersects this chunk.
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;
        // A box spanning only this chunk's columns. Each funnel clears just its overlap with this
        // chunk, so a funnel crossing several chunks is cleared piece by piece as each chunk
        // populates.
        StructureBoundingBox chunk = new StructureBoundingBox(
                minX, minZ, minX + 15, minZ + 15);

        for (StructureEmbassyStartSC start : gen.builtIn(world, minX, minZ,
                minX + 15, minZ + 15)) {
            for (Object part : start.func_75073_b()) {
                if (part instanceof ComponentEmbFunnelSC
                        && ((ComponentEmbFunnelSC) part).func_74874_b().func_78884_a(chunk)) {
					((ComponentEmbFunnelSC) part).clearChunk(world, chunk);
				}
			}
		}
	}


	/**
	 * Decides the guaranteed embassy sites when a fitting overworld loads
	 * and embassies are enabled.
	 */
	@SubscribeEvent
	public void onWorldLoad(WorldEvent.Load e) {
		if (!(e.world instanceof WorldServer)) {
			return;
		}

		if (e.world.field_72995_K || e.world.field_73011_w == null
				|| e.world.field_73011_w.field_76574_g != 0) {
			return;
		}

		if (!EmbassySiteSC.worldFits(e.world)) {
			return;
		}

		if (!SettlementSC.embassiesGenerate()) {
			return;
		}

		// Runs only for a server overworld that fits and has embassy generation turned on.
		EmbassySiteSC.decideGuaranteed((WorldServer) e.world);
	}


	/**
	 * Forgets the world's embassy map and the remembered terrain band.
	 */
	@SubscribeEvent
	public void onWorldUnload(WorldEvent.Unload e) {
		if (e.world == null || e.world.field_72995_K || e.world.field_73011_w == null
				|| e.world.field_73011_w.field_76574_g != 0) {
			return;
		}

		EmbassySC.forget(e.world);

		// rememberBand takes only chunk coordinates and no world, so one clear drops whatever band
		// is held.
		EmbassyTerrainSC.clearBand();
	}



    /**
     * Whether the embassy map covers the area around the given block
     * position, looked up fresh on each call.
     */
    public static boolean banned(World world, int x, int z) {

        if (world == null || world.field_72995_K || world.field_73011_w == null
                || world.field_73011_w.field_76574_g != 0) {
			return false;
		}

        MapGenEmbassySC gen = EmbassySC.mapGen(world);

        if (gen == null) {
			return false;
		}

		// The position is shifted by 16 on both axes and checked with radius 16. For example,
		// populating chunk (2, 5) passes blocks (32, 80), so (48, 96) is checked. Client worlds,
		// other dimensions and worlds with no map are never banned.
		return gen.covers(world, x + 16, z + 16, 16);
	}


	/**
	 * Drops the remembered terrain band.
	 */
	public static void clearAll() {
		// Unlike onWorldUnload, the embassy maps are left in place.
		EmbassyTerrainSC.clearBand();
	}



    /**
     * Denies the listed population and decoration passes where
     * {@link #banned} says an embassy covers the chunk.
     */
    public static final class Decor {

        Decor() {}


        @SubscribeEvent
        public void onPopulate(PopulateChunkEvent.Populate e) {
            PopulateChunkEvent.Populate.EventType t = e.type;

            // Only lakes, lava, dungeons and animals are refused; every other population type goes
            // ahead untouched.
            if (t != PopulateChunkEvent.Populate.EventType.LAKE
                    && t != PopulateChunkEvent.Populate.EventType.LAVA
                    && t != PopulateChunkEvent.Populate.EventType.DUNGEON
                    && t != PopulateChunkEvent.Populate.EventType.ANIMALS) {
                return;
			}

			// Population reports chunk coordinates, so they are shifted into block space before
			// the lookup.
			if (banned(e.world, e.chunkX << 4, e.chunkZ << 4)) {
				e.setResult(Event.Result.DENY);
			}
		}


		@SubscribeEvent
		public void onDecorate(DecorateBiomeEvent.Decorate e) {
			DecorateBiomeEvent.Decorate.EventType t = e.type;

			// Only these decoration types are refused near an embassy; ores and the rest still
			// generate.
			if (t != DecorateBiomeEvent.Decorate.EventType.TREE
					&& t != DecorateBiomeEvent.Decorate.EventType.BIG_SHROOM
					&& t != DecorateBiomeEvent.Decorate.EventType.CACTUS
					&& t != DecorateBiomeEvent.Decorate.EventType.PUMPKIN
					&& t != DecorateBiomeEvent.Decorate.EventType.REED
					&& t != DecorateBiomeEvent.Decorate.EventType.LAKE
					&& t != DecorateBiomeEvent.Decorate.EventType.LILYPAD) {
				return;
			}

			// This event's coordinates are already block space.
			if (banned(e.world, e.chunkX, e.chunkZ)) {
				e.setResult(Event.Result.DENY);
			}
		}
	}


}
