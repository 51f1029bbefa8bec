/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.WorldChunkManager;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkProviderFlat;
import net.minecraftforge.common.DimensionManager;

/** What makes a dimension: its id, its biome source and its chunk generator (flat by default). */
public abstract class WorldProvider {
	/** worldObj */
	public World field_76579_a;
	/** terrainType */
	public WorldType field_76577_b;
	/** worldChunkMgr */
	public WorldChunkManager field_76578_c;
	/** isHellWorld */
	public boolean field_76575_d;
	/** hasNoSky */
	public boolean field_76576_e;
	/** dimensionId */
	public int field_76574_g;

	/** registerWorld */
	public final void func_76558_a(World w) {
		field_76579_a = w;
		field_76577_b = w.func_72912_H().func_76067_t();
		func_76572_b();
	}

	/** registerWorldChunkManager */
	protected void func_76572_b() {
		field_76578_c = new WorldChunkManager(field_76579_a.func_72905_C(), field_76577_b);
	}

	/** createChunkGenerator */
	public IChunkProvider func_76555_c() {
		return new ChunkProviderFlat(field_76579_a);
	}

	/** getDimensionName */
	public abstract String func_80007_l();

	/** canRespawnHere */
	public boolean func_76567_e() {
		return true;
	}

	/** Forge: the dimension a player dying here wakes up in, when nobody respawns here. */
	public int getRespawnDimension(net.minecraft.entity.player.EntityPlayerMP player) {
		return 0;
	}

	/** Forge */
	public void setDimension(int dim) {
		field_76574_g = dim;
	}

	/** Forge: the save folder under the world's, none for the overworld. */
	public String getSaveFolder() {
		return field_76574_g == 0 ? null : "DIM" + field_76574_g;
	}

	/** Forge */
	public BiomeGenBase getBiomeGenForCoords(int x, int z) {
		return field_76579_a.getBiomeGenForCoordsBody(x, z);
	}

	/** Forge */
	public long getSeed() {
		return field_76579_a.func_72912_H().func_76063_b();
	}
}
