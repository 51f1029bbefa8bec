/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;

/**
 * A biome: id, name, height, the blocks of its surface and the creatures that spawn in it. Only the
 * few the mod names exist, and they name no creatures (the host spawns no vanilla mobs).
 */
public abstract class BiomeGenBase {
	private static final BiomeGenBase[] biomeList = new BiomeGenBase[256];

	/** ocean */
	public static final BiomeGenBase field_76771_b = new Plain(0, "Ocean", -1.0F, 0.1F);
	/** plains */
	public static final BiomeGenBase field_76772_c = new Plain(1, "Plains", 0.125F, 0.05F);
	/** extremeHills */
	public static final BiomeGenBase field_76770_e = new Plain(3, "Extreme Hills", 1.0F, 0.5F);
	/** forestHills */
	public static final BiomeGenBase field_76785_t = new Plain(18, "ForestHills", 0.45F, 0.3F);
	static {
		field_76785_t.field_76760_I.field_76832_z = 10;
	}

	/** biomeID */
	public final int field_76756_M;
	/** biomeName */
	public String field_76791_y;
	/** topBlock */
	public Block field_76752_A;
	/** the top block's metadata */
	public int field_150604_aj;
	/** fillerBlock */
	public Block field_76753_B;
	/** rootHeight */
	public float field_76748_D;
	/** heightVariation */
	public float field_76749_E;
	/** theBiomeDecorator: how the biome decorates a chunk (its trees a chunk) */
	public BiomeDecorator field_76760_I = new BiomeDecorator();
	/** spawnableMonsterList, spawnableCreatureList, spawnableWaterCreatureList, spawnableCaveCreatureList */
	protected List field_76761_J = new ArrayList(), field_76762_K = new ArrayList(), field_76755_L = new ArrayList(),
		field_82914_M = new ArrayList();
	/** enableSnow */
	private boolean field_76766_S;

	public BiomeGenBase(int id) {
		field_76756_M = id;
		biomeList[id] = this;
	}

	/** setBiomeName */
	public BiomeGenBase func_76735_a(String name) {
		field_76791_y = name;
		return this;
	}

	/** isSnowyBiome: snow falls here */
	public boolean func_150559_j() {
		return field_76766_S;
	}

	/** getSpawnableList: the entries of the kind of creature. */
	public List func_76747_a(EnumCreatureType type) {
		switch (type) {
		case monster: return field_76761_J;
		case creature: return field_76762_K;
		case waterCreature: return field_76755_L;
		default: return field_82914_M;
		}
	}

	/** getBiomeGenArray */
	public static BiomeGenBase[] func_150565_n() {
		return biomeList;
	}

	/** getBiome: the biome of the id, plains for an unknown one. */
	public static BiomeGenBase func_150568_d(int id) {
		BiomeGenBase b = id >= 0 && id < 256 ? biomeList[id] : null;
		return b == null ? field_76772_c : b;
	}

	/** A creature that spawns in the biome: its class, weight and the size of its group. */
	public static class SpawnListEntry {
		/** itemWeight */
		public int field_76292_a;
		/** entityClass */
		public Class<? extends EntityLiving> field_76300_b;
		/** minGroupCount, maxGroupCount */
		public int field_76301_c, field_76299_d;

		public SpawnListEntry(Class<? extends EntityLiving> cls, int weight, int min, int max) {
			field_76300_b = cls;
			field_76292_a = weight;
			field_76301_c = min;
			field_76299_d = max;
		}
	}

	private static final class Plain extends BiomeGenBase {
		Plain(int id, String name, float root, float variation) {
			super(id);
			func_76735_a(name);
			field_76748_D = root;
			field_76749_E = variation;
		}
	}
}
