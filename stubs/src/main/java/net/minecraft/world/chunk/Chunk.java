/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.chunk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.WorldChunkManager;

/**
 * A 16 x 256 x 16 column of blocks in sections of 16 high (made when a block is set in them):
 * block, metadata, biome per column, and its tile entities. Its entities are those of the world
 * that stand in it: saved with it, they join the world when it loads and leave when it unloads.
 */
public class Chunk {
	/** worldObj */
	public final World field_76637_e;
	/** xPosition */
	public final int field_76635_g;
	/** zPosition */
	public final int field_76647_h;
	/** chunkTileEntityMap: ChunkPosition (inside the chunk) to tile entity. */
	public Map field_150816_i = new HashMap();
	/** isTerrainPopulated */
	public boolean field_76646_k;
	/** isChunkLoaded */
	public boolean field_76636_d;
	/** isModified */
	public boolean field_76643_l;
	/** hasEntities: it held entities when last saved or read (its file keeps them). */
	public boolean field_76644_m;

	private final Block[][] blocks = new Block[16][];
	private final byte[][] metas = new byte[16][];
	private final int[] sectionCount = new int[16];
	/** Blocks that tick at random, by section. */
	private final int[] tickCount = new int[16];
	private byte[] biomes = new byte[256];
	/** The entities read with the chunk (until it loads), or taken out of the world at its unload. */
	private List<Entity> held = new ArrayList<Entity>();

	public Chunk(World world, int x, int z) {
		field_76637_e = world;
		field_76635_g = x;
		field_76647_h = z;
		Arrays.fill(biomes, (byte) -1);
	}

	/** A chunk from a generator's arrays (65536 entries, index x &lt;&lt; 12 | z &lt;&lt; 8 | y). */
	public Chunk(World world, Block[] b, byte[] m, int x, int z) {
		this(world, x, z);
		for (int i = 0; i < 65536; i++)
			if (b[i] != null) setRaw(i >> 12, i & 255, i >> 8 & 15, b[i], m == null ? 0 : m[i]);
		field_76643_l = false;
	}

	/** getBlock (air where nothing is set) */
	public Block func_150810_a(int x, int y, int z) {
		Block[] sec = y < 0 || y >= 256 ? null : blocks[y >> 4];
		Block b = sec == null ? null : sec[x << 8 | z << 4 | y & 15];
		return b == null ? Blocks.field_150350_a : b;
	}

	/** getBlockMetadata */
	public int func_76628_c(int x, int y, int z) {
		byte[] sec = y < 0 || y >= 256 ? null : metas[y >> 4];
		return sec == null ? 0 : sec[x << 8 | z << 4 | y & 15];
	}

	/** Sets block and metadata with no callbacks; false when nothing changed. */
	public boolean setRaw(int x, int y, int z, Block block, int meta) {
		int s = y >> 4, i = x << 8 | z << 4 | y & 15;
		if (block == Blocks.field_150350_a) block = null;
		if (blocks[s] == null) {
			if (block == null) return false;
			blocks[s] = new Block[4096];
			metas[s] = new byte[4096];
		}
		Block old = blocks[s][i];
		if (old == block && metas[s][i] == (byte) (meta & 15)) return false;
		if (old == null && block != null) sectionCount[s]++;
		if (old != null && block == null) sectionCount[s]--;
		if (old != null && old.func_149653_t()) tickCount[s]--;
		if (block != null && block.func_149653_t()) tickCount[s]++;
		blocks[s][i] = block;
		metas[s][i] = block == null ? 0 : (byte) (meta & 15);
		field_76643_l = true;
		return true;
	}

	/** getNeedsRandomTick of the 16-high section at index s: whether it holds a block that ticks at random. */
	public boolean sectionTicksRandomly(int s) {
		return tickCount[s] > 0;
	}

	/** func_150807_a (set block and metadata): the old block breaks, the new one is added, tiles follow. */
	public boolean func_150807_a(int x, int y, int z, Block block, int meta) {
		Block old = func_150810_a(x, y, z);
		int oldMeta = func_76628_c(x, y, z);
		if (old == block && oldMeta == meta) return false;
		int wx = field_76635_g * 16 + x, wz = field_76647_h * 16 + z;
		World w = field_76637_e;
		setRaw(x, y, z, block, meta);
		if (!w.field_72995_K && old != block) old.func_149749_a(w, wx, y, wz, old, oldMeta);
		if (!w.field_72995_K || old.hasTileEntity(oldMeta)) {
			TileEntity te = getTileEntityUnsafe(x, y, z);
			if (te != null && te.shouldRefresh(old, block, oldMeta, meta, w, wx, y, wz)) w.func_147475_p(wx, y, wz);
		}
		if (func_150810_a(x, y, z) != block) return false;
		if (!w.field_72995_K) block.func_149726_b(w, wx, y, wz);
		if (block.hasTileEntity(meta)) {
			TileEntity te = func_150806_e(x, y, z);
			if (te != null) {
				te.func_145836_u();
				te.field_145847_g = meta;
			}
		}
		field_76643_l = true;
		return true;
	}

	/** setBlockMetadata: false when it is already so; the tile's cached block data is refreshed. */
	public boolean func_76589_b(int x, int y, int z, int meta) {
		if (y < 0 || y >= 256 || metas[y >> 4] == null) return false;
		int i = x << 8 | z << 4 | y & 15;
		if (metas[y >> 4][i] == (byte) (meta & 15)) return false;
		Block block = func_150810_a(x, y, z);
		int oldMeta = metas[y >> 4][i];
		metas[y >> 4][i] = (byte) (meta & 15);
		field_76643_l = true;
		TileEntity te = getTileEntityUnsafe(x, y, z);
		int wx = field_76635_g * 16 + x, wz = field_76647_h * 16 + z;
		if (te != null && te.shouldRefresh(block, block, oldMeta, meta, field_76637_e, wx, y, wz)) {
			field_76637_e.func_147475_p(wx, y, wz);
		} else if (te != null) {
			te.func_145836_u();
			te.field_145847_g = meta;
		}
		return true;
	}

	/** func_150806_e (getBlockTileEntityInChunk): the tile at the position, made by the block when it has none. */
	public TileEntity func_150806_e(int x, int y, int z) {
		ChunkPosition pos = new ChunkPosition(x, y, z);
		TileEntity te = (TileEntity) field_150816_i.get(pos);
		if (te != null && te.func_145837_r()) {
			field_150816_i.remove(pos);
			te = null;
		}
		if (te == null) {
			Block block = func_150810_a(x, y, z);
			int meta = func_76628_c(x, y, z);
			if (!block.hasTileEntity(meta)) return null;
			te = block.createTileEntity(field_76637_e, meta);
			if (te == null) return null;
			field_76637_e.func_147455_a(field_76635_g * 16 + x, y, field_76647_h * 16 + z, te);
			te = (TileEntity) field_150816_i.get(pos);
		}
		return te;
	}

	/** addTileEntity: by the tile's own coordinates. */
	public void func_150813_a(TileEntity te) {
		func_150812_a(te.field_145851_c - field_76635_g * 16, te.field_145848_d, te.field_145849_e - field_76647_h * 16, te);
		if (field_76636_d) field_76637_e.func_147448_a(java.util.Collections.singletonList(te));
	}

	/** func_150812_a (setBlockTileEntityInChunk): only where the block has a tile; a tile already there goes. */
	public void func_150812_a(int x, int y, int z, TileEntity te) {
		ChunkPosition pos = new ChunkPosition(x, y, z);
		te.func_145834_a(field_76637_e);
		te.field_145851_c = field_76635_g * 16 + x;
		te.field_145848_d = y;
		te.field_145849_e = field_76647_h * 16 + z;
		if (!func_150810_a(x, y, z).hasTileEntity(func_76628_c(x, y, z))) return;
		TileEntity old = (TileEntity) field_150816_i.get(pos);
		if (old != null && old != te) old.func_145843_s();
		te.func_145829_t();
		field_150816_i.put(pos, te);
	}

	/** removeTileEntity (in chunk) */
	public void func_150805_f(int x, int y, int z) {
		if (!field_76636_d) return;
		TileEntity te = (TileEntity) field_150816_i.remove(new ChunkPosition(x, y, z));
		if (te != null) te.func_145843_s();
	}

	/** getTopFilledSegment: the bottom y of the highest section holding a block. */
	public int func_76625_h() {
		for (int s = 15; s >= 0; s--) if (sectionCount[s] > 0) return s << 4;
		return 0;
	}

	/** getHeightValue: the y above the highest block of the column. */
	public int func_76611_b(int x, int z) {
		for (int y = func_76625_h() + 15; y >= 0; y--)
			if (blocks[y >> 4] != null && blocks[y >> 4][x << 8 | z << 4 | y & 15] != null) return y + 1;
		return 0;
	}

	/**
	 * generateSkylightMap: the stand-in host reads the heights from the blocks and keeps no light,
	 * so it has nothing to build.
	 */
	public void func_76603_b() {
	}

	/** getBiomeArray */
	public byte[] func_76605_m() {
		return biomes;
	}

	/** setBiomeArray */
	public void func_76616_a(byte[] b) {
		biomes = b;
	}

	/** getBiomeGenForWorldCoords: the stored biome, or the source's one (then stored). */
	public BiomeGenBase func_76591_a(int x, int z, WorldChunkManager m) {
		int id = biomes[z << 4 | x] & 255;
		if (id == 255) {
			BiomeGenBase b = m.func_76935_a((field_76635_g << 4) + x, (field_76647_h << 4) + z);
			biomes[z << 4 | x] = (byte) b.field_76756_M;
			return b;
		}
		return BiomeGenBase.func_150568_d(id);
	}

	/** setChunkModified */
	public void func_76630_e() {
		field_76643_l = true;
	}

	/** The tile entity at the position, or null, without making one. */
	public TileEntity getTileEntityUnsafe(int x, int y, int z) {
		return (TileEntity) field_150816_i.get(new ChunkPosition(x, y, z));
	}

	/** The world's entities (not players) that stand in this chunk. */
	private List<Entity> entities() {
		List<Entity> out = new ArrayList<Entity>();
		for (Object o : field_76637_e.field_72996_f) {
			Entity e = (Entity) o;
			if (!(e instanceof EntityPlayer) && (int) Math.floor(e.field_70165_t) >> 4 == field_76635_g
				&& (int) Math.floor(e.field_70161_v) >> 4 == field_76647_h) out.add(e);
		}
		return out;
	}

	/** needsSaving: when changed, while entities stand in it, or when it held some at its last save (they may have left). */
	public boolean func_76601_a(boolean all) {
		return field_76643_l || field_76644_m || !entities().isEmpty();
	}

	/** onChunkLoad: its tiles join the world's ticking list, its entities the world; the Forge bus hears of the load. */
	public void func_76631_c() {
		field_76636_d = true;
		field_76637_e.func_147448_a(field_150816_i.values());
		for (Entity e : held) field_76637_e.func_72838_d(e);
		held.clear();
		net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.world.ChunkEvent.Load(this));
	}

	/** onChunkUnload: its tiles hear of it and leave the world's list; its entities leave the world. */
	public void func_76623_d() {
		field_76636_d = false;
		for (Object o : field_150816_i.values()) {
			TileEntity te = (TileEntity) o;
			te.onChunkUnload();
			field_76637_e.field_147482_g.remove(te);
		}
		held = entities();
		field_76637_e.func_72828_b(held);
	}

	/** The chunk as the save keeps it: blocks by registry name, metadata, biomes, tile and other entities. */
	public NBTTagCompound writeToNBT() {
		NBTTagCompound t = new NBTTagCompound();
		t.func_74768_a("xPos", field_76635_g);
		t.func_74768_a("zPos", field_76647_h);
		t.func_74757_a("TerrainPopulated", field_76646_k);
		t.func_74773_a("Biomes", biomes);
		NBTTagList names = new NBTTagList();
		Map<Block, Integer> palette = new HashMap<Block, Integer>();
		NBTTagList sections = new NBTTagList();
		for (int s = 0; s < 16; s++) {
			if (sectionCount[s] == 0) continue;
			byte[] ids = new byte[8192];
			Block last = null;
			Integer id = null;
			for (int i = 0; i < 4096; i++) {
				Block b = blocks[s][i];
				if (b == null) continue;
				if (b != last) id = palette.get(last = b);
				if (id == null) {
					palette.put(b, id = palette.size() + 1);
					names.func_74742_a(new NBTTagString(Block.field_149771_c.func_148750_c(b)));
				}
				ids[2 * i] = (byte) (id >> 8);
				ids[2 * i + 1] = (byte) (int) id;
			}
			NBTTagCompound sec = new NBTTagCompound();
			sec.func_74774_a("Y", (byte) s);
			sec.func_74773_a("Blocks", ids);
			sec.func_74773_a("Data", metas[s].clone());
			sections.func_74742_a(sec);
		}
		t.func_74782_a("Palette", names);
		t.func_74782_a("Sections", sections);
		NBTTagList tiles = new NBTTagList();
		for (Object o : field_150816_i.values()) {
			TileEntity te = (TileEntity) o;
			if (te.func_145837_r()) continue;
			NBTTagCompound tt = new NBTTagCompound();
			te.func_145841_b(tt);
			tiles.func_74742_a(tt);
		}
		t.func_74782_a("TileEntities", tiles);
		NBTTagList ents = new NBTTagList();
		for (Entity e : field_76636_d ? entities() : held) {
			NBTTagCompound et = new NBTTagCompound();
			if (e.func_70039_c(et)) ents.func_74742_a(et);
		}
		t.func_74782_a("Entities", ents);
		field_76644_m = ents.func_74745_c() > 0;
		return t;
	}

	/** A chunk read back from writeToNBT's form; tiles and entities of unknown ids are left out. */
	public static Chunk readFromNBT(World world, NBTTagCompound t) {
		Chunk c = new Chunk(world, t.func_74762_e("xPos"), t.func_74762_e("zPos"));
		c.field_76646_k = t.func_74767_n("TerrainPopulated");
		if (t.func_74770_j("Biomes").length == 256) c.biomes = t.func_74770_j("Biomes");
		NBTTagList names = t.func_150295_c("Palette", 8);
		Block[] palette = new Block[names.func_74745_c() + 1];
		for (int i = 0; i < names.func_74745_c(); i++) {
			Block b = (Block) Block.field_149771_c.func_82594_a(names.func_150307_f(i));
			palette[i + 1] = b == null ? Blocks.field_150350_a : b;
		}
		NBTTagList sections = t.func_150295_c("Sections", 10);
		for (int k = 0; k < sections.func_74745_c(); k++) {
			NBTTagCompound sec = sections.func_150305_b(k);
			int s = sec.func_74771_c("Y");
			byte[] ids = sec.func_74770_j("Blocks"), data = sec.func_74770_j("Data");
			for (int i = 0; i < 4096; i++) {
				int id = (ids[2 * i] & 255) << 8 | ids[2 * i + 1] & 255;
				if (id > 0) c.setRaw(i >> 8, s << 4 | i & 15, i >> 4 & 15, palette[id], data[i]);
			}
		}
		NBTTagList tiles = t.func_150295_c("TileEntities", 10);
		for (int k = 0; k < tiles.func_74745_c(); k++) {
			TileEntity te = TileEntity.func_145827_c(tiles.func_150305_b(k));
			if (te != null) c.func_150813_a(te);
		}
		NBTTagList ents = t.func_150295_c("Entities", 10);
		for (int k = 0; k < ents.func_74745_c(); k++) {
			Entity e = EntityList.func_75615_a(ents.func_150305_b(k), world);
			if (e != null) c.held.add(e);
		}
		c.field_76644_m = !c.held.isEmpty();
		c.field_76643_l = false;
		return c;
	}
}
