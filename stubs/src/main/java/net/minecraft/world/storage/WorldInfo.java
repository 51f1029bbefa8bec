/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.GameRules;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.WorldType;

/** A saved world's name, seed, type and generator options, game mode, clocks and game rules (level.dat). */
public class WorldInfo {
	private long seed;
	private WorldType terrainType;
	private String generatorOptions;
	private String name;
	private long totalTime;
	private long worldTime;
	private boolean mapFeatures;
	private WorldSettings.GameType gameType;
	private int spawnX, spawnY = 64, spawnZ;
	private boolean initialized;
	private final GameRules rules = new GameRules();

	public WorldInfo(WorldSettings s, String name) {
		seed = s.func_77160_d();
		terrainType = s.func_77165_h();
		generatorOptions = s.func_82749_j();
		mapFeatures = s.func_77164_g();
		gameType = s.func_77162_e();
		this.name = name;
	}

	public WorldInfo(NBTTagCompound t) {
		seed = t.func_74763_f("RandomSeed");
		// Only the name "flat" gives the flat type here and every other name gives the default
		// type, unlike Minecraft, which looks the name up among all its world types, so large
		// biomes or amplified worlds load as default.
		terrainType = "flat".equals(t.func_74779_i("generatorName")) ? WorldType.field_77138_c : WorldType.field_77137_b;
		generatorOptions = t.func_74779_i("generatorOptions");
		name = t.func_74779_i("LevelName");
		totalTime = t.func_74763_f("Time");
		worldTime = t.func_74763_f("DayTime");
		mapFeatures = t.func_74767_n("MapFeatures");
		gameType = WorldSettings.GameType.func_77146_a(t.func_74762_e("GameType"));
		spawnX = t.func_74762_e("SpawnX");
		spawnY = t.func_74762_e("SpawnY");
		spawnZ = t.func_74762_e("SpawnZ");
		initialized = t.func_74767_n("initialized");
		rules.func_82768_a(t.func_74775_l("GameRules"));
	}

	/** getNBTTagCompound */
	public NBTTagCompound func_76066_a() {
		// The tag holds only these keys, unlike Minecraft's level data, which also saves weather,
		// hardcore and command settings and more.
		NBTTagCompound t = new NBTTagCompound();
		t.func_74772_a("RandomSeed", seed);
		t.func_74778_a("generatorName", terrainType.func_77127_a());
		t.func_74778_a("generatorOptions", generatorOptions);
		t.func_74778_a("LevelName", name);
		t.func_74772_a("Time", totalTime);
		t.func_74772_a("DayTime", worldTime);
		t.func_74757_a("MapFeatures", mapFeatures);
		t.func_74768_a("GameType", gameType.func_77148_a());
		t.func_74768_a("SpawnX", spawnX);
		t.func_74768_a("SpawnY", spawnY);
		t.func_74768_a("SpawnZ", spawnZ);
		t.func_74757_a("initialized", initialized);
		t.func_74782_a("GameRules", rules.func_82770_a());
		return t;
	}

	/** getSeed */
	public long func_76063_b() {
		return seed;
	}

	/** getWorldTotalTime */
	public long func_82573_f() {
		return totalTime;
	}

	/** incrementTotalWorldTime (sets it) */
	public void func_82572_b(long t) {
		totalTime = t;
	}

	/** getWorldTime */
	public long func_76073_f() {
		return worldTime;
	}

	/** setWorldTime */
	public void func_76068_b(long t) {
		worldTime = t;
	}

	/** getTerrainType */
	public WorldType func_76067_t() {
		return terrainType;
	}

	/** getGeneratorOptions */
	public String func_82571_y() {
		return generatorOptions;
	}

	/** getGameType */
	public WorldSettings.GameType func_76077_q() {
		return gameType;
	}

	/** getSpawnX */
	public int func_76079_c() {
		return spawnX;
	}

	/** getSpawnY */
	public int func_76075_d() {
		return spawnY;
	}

	/** getSpawnZ */
	public int func_76074_e() {
		return spawnZ;
	}

	/** isInitialized: the world's spawn is set up. */
	public boolean func_76070_v() {
		return initialized;
	}

	/** setServerInitialized */
	public void func_76091_d(boolean b) {
		initialized = b;
	}

	/** getGameRulesInstance */
	public GameRules func_82574_x() {
		return rules;
	}
}
