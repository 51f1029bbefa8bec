/*
 * The Substrate's five biomes, one per cell kind in the order of their config keys: the Silicon
 * Plateaus, the Scribe Canyons (the canyon land and every canyon), the Quartzite Ridges, the Oxide
 * Fields and the Rift. register takes each biome's id from the config; a taken id moves to the
 * next free one and is written back. at answers the biome of a column from the seed. No vanilla
 * creature spawns in them; spawns, once the mobs are registered, names the spawn director's kinds
 * (SpawnRulesSC) as their monsters, each in its group, and the small natives in their biomes: the
 * leech in the Ridges, the overheated in the Oxide Fields, the sentry drone in the canyons.
 */
package com.sc.dim;

import com.sc.SCMod;
import com.sc.mob.EntityLeechSC;
import com.sc.mob.EntityOverheatedSC;
import com.sc.mob.EntitySentryDroneSC;
import com.sc.mob.SpawnRulesSC;

import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.world.biome.BiomeGenBase;

/** A biome of the Substrate. */
public class BiomeGenSubstrateSC extends BiomeGenBase {

    /** The config keys of the biome ids, in cell-kind order. */
    public static final String[] KEYS = {"biomeIdPlateaus", "biomeIdCanyons", "biomeIdRidges",
            "biomeIdOxide", "biomeIdRift"};
    public static final String[] NAMES = {"Silicon Plateaus", "Scribe Canyons", "Quartzite Ridges",
            "Oxide Fields", "Rift"};
    /** The rock metadata of each biome's surface. */
    private static final int[] TOP_META = {SubstrateBlocksSC.CRYSTALLITE, SubstrateBlocksSC.CRYSTALLITE,
            SubstrateBlocksSC.QUARTZITE, SubstrateBlocksSC.OXIDE, SubstrateBlocksSC.CINDER};
    /** Lowest and highest biome id the config allows. */
    private static final int ID_MIN = 40, ID_MAX = 254;

    /** The biomes by cell kind, once registered. */
    public static final BiomeGenSubstrateSC[] BIOMES = new BiomeGenSubstrateSC[KEYS.length];

    /** The cell kind of this biome. */
    public final int kind;

    private BiomeGenSubstrateSC(int id, int kind) {
        super(id);
        this.kind = kind;
        func_76735_a(NAMES[kind]);
        field_76752_A = SubstrateBlocksSC.rock;
        field_150604_aj = TOP_META[kind];
        field_76753_B = SubstrateBlocksSC.rock;
        field_76761_J.clear();
        field_76762_K.clear();
        field_76755_L.clear();
        field_82914_M.clear();
    }

    /** The spawn director's kinds as every biome's monsters, alike in weight, each in its group. */
    public static void spawns() {
        for (BiomeGenSubstrateSC b : BIOMES)
            for (int k = 0; b != null && k < SpawnRulesSC.NAMES.length; k++)
                b.field_76761_J.add(new SpawnListEntry((Class) EntityList.field_75625_b.get(SCMod.MODID + "." + SpawnRulesSC.NAMES[k]),
                        1, SpawnRulesSC.GROUP_MIN[k], SpawnRulesSC.GROUP_MAX[k]));
        // the small natives of the local hunts, each where its hunt sends a player
        spawnsIn(SubstrateCellsSC.RIDGES, EntityLeechSC.class);
        spawnsIn(SubstrateCellsSC.OXIDE, EntityOverheatedSC.class);
        spawnsIn(SubstrateCellsSC.CANYONS, EntitySentryDroneSC.class);
    }

    private static void spawnsIn(int kind, Class<? extends EntityLiving> mob) {
        if (BIOMES[kind] != null) BIOMES[kind].field_76761_J.add(new SpawnListEntry(mob, 1, 1, 2));
    }

    /** Registers the five biomes; null, or why one could not be. */
    static String register() {
        int[] ids = {SubstrateConfigSC.biomeIdPlateaus(), SubstrateConfigSC.biomeIdCanyons(),
                SubstrateConfigSC.biomeIdRidges(), SubstrateConfigSC.biomeIdOxide(), SubstrateConfigSC.biomeIdRift()};
        BiomeGenBase[] all = BiomeGenBase.func_150565_n();
        for (int k = 0; k < KEYS.length; k++) {
            int id = ids[k];
            for (int tries = 0; all[id] != null; tries++) {
                if (tries > ID_MAX - ID_MIN) return "no free biome id for " + KEYS[k];
                id = id >= ID_MAX ? ID_MIN : id + 1;
            }
            if (id != ids[k]) SubstrateConfigSC.writeBiomeId(KEYS[k], id);
            BIOMES[k] = new BiomeGenSubstrateSC(id, k);
        }
        return null;
    }

    /** The biome of column (x, z) in a world of the seed: a canyon's, else its cell's. */
    public static BiomeGenSubstrateSC at(long seed, int x, int z) {
        int kind = SubstrateTerrainSC.canyonFloorY(seed, x, z) >= 0 ? SubstrateCellsSC.CANYONS
                : SubstrateCellsSC.kind(seed, SubstrateCellsSC.cellOf(x), SubstrateCellsSC.cellOf(z));
        return BIOMES[kind];
    }
}
