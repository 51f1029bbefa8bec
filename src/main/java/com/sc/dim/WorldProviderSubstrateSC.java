/*
 * The Substrate's world provider: its biomes come from the cells and canyons, its chunks from
 * ChunkProviderSubstrateSC. Nobody respawns in it: a player dying there wakes up in the config's
 * respawn dimension (the overworld when that is unknown).
 */
package com.sc.dim;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.WorldChunkManager;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraftforge.common.DimensionManager;

/** The Substrate's provider. */
public class WorldProviderSubstrateSC extends WorldProvider {

    @Override
    protected void func_76572_b() {
        field_76578_c = new Biomes(field_76579_a.func_72905_C());
    }

    @Override
    public IChunkProvider func_76555_c() {
        return new ChunkProviderSubstrateSC(field_76579_a);
    }

    @Override
    public String func_80007_l() {
        return "Si-14 Substrate";
    }

    @Override
    public boolean func_76567_e() {
        return false;
    }

    @Override
    public int getRespawnDimension(EntityPlayerMP player) {
        int dim = SubstrateConfigSC.respawnDimension;
        return DimensionManager.isDimensionRegistered(dim) ? dim : 0;
    }

    /** The biome source: each column's biome from BiomeGenSubstrateSC.at. */
    static class Biomes extends WorldChunkManager {
        private final long seed;

        Biomes(long seed) {
            this.seed = seed;
        }

        @Override
        public BiomeGenBase func_76935_a(int x, int z) {
            return BiomeGenSubstrateSC.at(seed, x, z);
        }
    }
}
