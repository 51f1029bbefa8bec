/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;
import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.biome.WorldChunkManager;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/**
 * A world: blocks in chunks from its chunk provider, block updates that notify neighbours and
 * listeners, tile entities and entities that tick. Light is kept simple: sky light 15 above the
 * highest block of the column, block light from the block and its neighbours.
 */
public abstract class World implements IBlockAccess {
	/** isRemote */
	public boolean field_72995_K;
	/** loadedEntityList */
	public List field_72996_f = new ArrayList();
	/** playerEntities */
	public List field_73010_i = new ArrayList();
	/** loadedTileEntityList */
	public List field_147482_g = new ArrayList();
	/** provider */
	public final WorldProvider field_73011_w;
	/** rand */
	public Random field_73012_v = new Random();
	/** difficultySetting */
	public EnumDifficulty field_73013_u = EnumDifficulty.NORMAL;
	/** lastLightningBolt */
	public int field_73016_r;
	/** mapStorage: data shared by all dimensions */
	public MapStorage field_72988_C;
	/** Forge: data kept per dimension */
	public MapStorage perWorldStorage;
	/** findingSpawnPoint */
	public boolean field_72987_B;
	/** worldAccesses */
	protected List field_73021_x = new ArrayList();
	/** chunkProvider */
	protected IChunkProvider field_73020_y;
	/** worldInfo */
	protected WorldInfo field_72986_A;

	private final List<TileEntity> addedTiles = new ArrayList<TileEntity>();
	private boolean processingTiles;

	protected World(WorldInfo info, WorldProvider provider, MapStorage shared, MapStorage own) {
		field_72986_A = info;
		field_73011_w = provider;
		field_72988_C = shared;
		perWorldStorage = own;
		provider.func_76558_a(this);
	}

	/** getScoreboard: the server's, kept with the data that all dimensions share. */
	public Scoreboard func_96441_U() {
		Scoreboard s = (Scoreboard) field_72988_C.func_75742_a(Scoreboard.class, "scoreboard");
		if (s == null) field_72988_C.func_75745_a("scoreboard", s = new Scoreboard("scoreboard"));
		return s;
	}

	/** createChunkProvider */
	protected abstract IChunkProvider func_72970_h();

	// ---- chunks ----

	/** getChunkProvider */
	public IChunkProvider func_72863_F() {
		return field_73020_y;
	}

	/** getChunkFromChunkCoords (loads or makes it) */
	public Chunk func_72964_e(int cx, int cz) {
		return field_73020_y.func_73154_d(cx, cz);
	}

	/** getChunkFromBlockCoords */
	public Chunk func_72938_d(int x, int z) {
		return func_72964_e(x >> 4, z >> 4);
	}

	/** chunkExists */
	protected boolean func_72916_c(int cx, int cz) {
		return field_73020_y.func_73149_a(cx, cz);
	}

	/** blockExists: whether the block's chunk is loaded. */
	public boolean func_72899_e(int x, int y, int z) {
		return y >= 0 && y < 256 && func_72916_c(x >> 4, z >> 4);
	}

	/** checkChunksExist: whether every chunk of the block box is loaded. */
	public boolean func_72904_c(int x0, int y0, int z0, int x1, int y1, int z1) {
		if (y1 < 0 || y0 >= 256) return false;
		for (int cx = x0 >> 4; cx <= x1 >> 4; cx++)
			for (int cz = z0 >> 4; cz <= z1 >> 4; cz++)
				if (!func_72916_c(cx, cz)) return false;
		return true;
	}

	/** getHeight */
	public int func_72800_K() {
		return 256;
	}

	// ---- blocks ----

	private static boolean inWorld(int x, int y, int z) {
		return x >= -30000000 && z >= -30000000 && x < 30000000 && z < 30000000 && y >= 0 && y < 256;
	}

	public Block func_147439_a(int x, int y, int z) {
		if (!inWorld(x, y, z)) return Blocks.field_150350_a;
		return func_72964_e(x >> 4, z >> 4).func_150810_a(x & 15, y, z & 15);
	}

	public int func_72805_g(int x, int y, int z) {
		if (!inWorld(x, y, z)) return 0;
		return func_72964_e(x >> 4, z >> 4).func_76628_c(x & 15, y, z & 15);
	}

	public boolean func_147437_c(int x, int y, int z) {
		return func_147439_a(x, y, z).isAir(this, x, y, z);
	}

	/** setBlock with metadata and flags: 1 notifies neighbours, 2 marks the block for listeners. */
	public boolean func_147465_d(int x, int y, int z, Block block, int meta, int flags) {
		if (!inWorld(x, y, z)) return false;
		Chunk chunk = func_72964_e(x >> 4, z >> 4);
		Block old = chunk.func_150810_a(x & 15, y, z & 15);
		boolean changed = chunk.func_150807_a(x & 15, y, z & 15, block, meta);
		if (changed) markAndNotifyBlock(x, y, z, chunk, old, block, flags);
		return changed;
	}

	/** Forge: what follows a block change. */
	public void markAndNotifyBlock(int x, int y, int z, Chunk chunk, Block old, Block block, int flags) {
		if ((flags & 2) != 0 && (!field_72995_K || (flags & 4) == 0)) func_147471_g(x, y, z);
		if (!field_72995_K && (flags & 1) != 0) {
			func_147444_c(x, y, z, old);
			if (block.func_149740_M()) func_147453_f(x, y, z, block);
		}
	}

	/** setBlock (flags 3) */
	public boolean func_147449_b(int x, int y, int z, Block block) {
		return func_147465_d(x, y, z, block, 0, 3);
	}

	/** setBlockToAir */
	public boolean func_147468_f(int x, int y, int z) {
		return func_147465_d(x, y, z, Blocks.field_150350_a, 0, 3);
	}

	/** setBlockMetadataWithNotify */
	public boolean func_72921_c(int x, int y, int z, int meta, int flags) {
		if (!inWorld(x, y, z)) return false;
		Chunk chunk = func_72964_e(x >> 4, z >> 4);
		Block block = chunk.func_150810_a(x & 15, y, z & 15);
		if (!chunk.func_76589_b(x & 15, y, z & 15, meta)) return false;
		markAndNotifyBlock(x, y, z, chunk, block, block, flags);
		return true;
	}

	/**
	 * markBlockForUpdate: tells the listeners, and sends the tile entity's description to the
	 * client, whose tile (the same object in the one process) reads it; a client's own mark while
	 * it reads (a re-render) sends nothing.
	 */
	public void func_147471_g(int x, int y, int z) {
		for (Object a : new ArrayList(field_73021_x)) ((IWorldAccess) a).func_147586_a(x, y, z);
		TileEntity te = field_72995_K || describing ? null : func_147438_o(x, y, z);
		Packet p = te == null ? null : te.func_145844_m();
		if (!(p instanceof S35PacketUpdateTileEntity)) return;
		describing = true;
		try {
			te.onDataPacket(null, (S35PacketUpdateTileEntity) p);
		} finally {
			describing = false;
		}
	}

	private boolean describing;

	/** markBlockRangeForRenderUpdate */
	public void func_147458_c(int x0, int y0, int z0, int x1, int y1, int z1) {
		for (Object a : new ArrayList(field_73021_x)) ((IWorldAccess) a).func_147585_a(x0, y0, z0, x1, y1, z1);
	}

	/** notifyBlockChange */
	public void func_147444_c(int x, int y, int z, Block block) {
		func_147459_d(x, y, z, block);
	}

	/** notifyBlocksOfNeighborChange: the six neighbours hear of it. */
	public void func_147459_d(int x, int y, int z, Block block) {
		func_147460_e(x - 1, y, z, block);
		func_147460_e(x + 1, y, z, block);
		func_147460_e(x, y - 1, z, block);
		func_147460_e(x, y + 1, z, block);
		func_147460_e(x, y, z - 1, block);
		func_147460_e(x, y, z + 1, block);
	}

	/** notifyBlockOfNeighborChange */
	public void func_147460_e(int x, int y, int z, Block neighbour) {
		if (field_72995_K || !inWorld(x, y, z)) return;
		func_147439_a(x, y, z).func_149695_a(this, x, y, z, neighbour);
	}

	/**
	 * func_147453_f (updateComparatorOutputLevel): comparators beside the block would read it
	 * again; the stand-in has no comparator block, so nothing listens.
	 */
	public void func_147453_f(int x, int y, int z, Block block) {
	}

	/** getTopSolidOrLiquidBlock: the y above the highest block that blocks movement or is liquid, leaves aside. */
	public int func_72825_h(int x, int z) {
		Chunk c = func_72938_d(x, z);
		for (int y = c.func_76625_h() + 15; y >= 0; y--) {
			Block b = c.func_150810_a(x & 15, y, z & 15);
			if (b.func_149688_o().func_76230_c() && !b.isLeaves(this, x, y, z)
				|| b.func_149688_o().func_76224_d())
				return y + 1;
		}
		return -1;
	}

	/** getHeightValue */
	public int func_72976_f(int x, int z) {
		return func_72938_d(x, z).func_76611_b(x & 15, z & 15);
	}

	/** canBlockSeeTheSky */
	public boolean func_72937_j(int x, int y, int z) {
		return y >= func_72976_f(x, z);
	}

	/** getSavedLightValue: sky 15 above the column's top, block light from the block and its neighbours. */
	public int func_72972_b(EnumSkyBlock kind, int x, int y, int z) {
		if (y < 0 || y >= 256) return kind.field_77198_c;
		if (kind == EnumSkyBlock.Sky) return func_72937_j(x, y, z) ? 15 : 0;
		int l = func_147439_a(x, y, z).getLightValue(this, x, y, z);
		for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
			int x1 = x + d.offsetX, y1 = y + d.offsetY, z1 = z + d.offsetZ;
			if (y1 >= 0 && y1 < 256) l = Math.max(l, func_147439_a(x1, y1, z1).getLightValue(this, x1, y1, z1) - 1);
		}
		return l;
	}

	/** updateAllLightTypes: light is read from the blocks themselves, so there is nothing kept to update. */
	public boolean func_147451_t(int x, int y, int z) {
		return true;
	}

	/** getBlockLightValue: the greater of the two lights. */
	public int func_72957_l(int x, int y, int z) {
		return Math.max(func_72972_b(EnumSkyBlock.Sky, x, y, z), func_72972_b(EnumSkyBlock.Block, x, y, z));
	}

	/** getBiomeGenForCoords */
	public BiomeGenBase func_72807_a(int x, int z) {
		return field_73011_w.getBiomeGenForCoords(x, z);
	}

	/** Forge: the biome from the loaded chunk, or from the biome source. */
	public BiomeGenBase getBiomeGenForCoordsBody(int x, int z) {
		if (func_72916_c(x >> 4, z >> 4)) return func_72938_d(x, z).func_76591_a(x & 15, z & 15, field_73011_w.field_76578_c);
		return field_73011_w.field_76578_c.func_76935_a(x, z);
	}

	/** getWorldChunkManager */
	public WorldChunkManager func_72959_q() {
		return field_73011_w.field_76578_c;
	}

	public boolean isSideSolid(int x, int y, int z, ForgeDirection side, boolean _default) {
		if (!inWorld(x, y, z) || !func_72916_c(x >> 4, z >> 4)) return _default;
		return func_147439_a(x, y, z).isSideSolid(this, x, y, z, side);
	}

	/** canSnowAtBody: open sky and a solid block below (no temperatures in the stand-in). */
	public boolean func_147478_e(int x, int y, int z, boolean checkLight) {
		if (y < 0 || y >= 256 || !func_147437_c(x, y, z) || !func_72937_j(x, y, z)) return false;
		return func_147439_a(x, y - 1, z).func_149688_o().func_76230_c();
	}

	// ---- redstone ----

	public int func_72879_k(int x, int y, int z, int side) {
		return func_147439_a(x, y, z).func_149748_c(this, x, y, z, side);
	}

	/** getBlockPowerInput: the strongest strong power from the six neighbours. */
	public int func_94577_B(int x, int y, int z) {
		int p = 0;
		for (int side = 0; side < 6; side++) {
			ForgeDirection d = ForgeDirection.getOrientation(side);
			p = Math.max(p, func_72879_k(x + d.offsetX, y + d.offsetY, z + d.offsetZ, side));
			if (p >= 15) return p;
		}
		return p;
	}

	/** getIndirectPowerLevelTo: a conductor passes the strong power it gets; other blocks give their weak power. */
	public int func_72878_l(int x, int y, int z, int side) {
		Block b = func_147439_a(x, y, z);
		boolean conductor = b.func_149688_o().func_76218_k() && b.func_149686_d() && !b.func_149744_f();
		return conductor ? func_94577_B(x, y, z) : b.func_149709_b(this, x, y, z, side);
	}

	/** isBlockIndirectlyGettingPowered */
	public boolean func_72864_z(int x, int y, int z) {
		return func_94572_D(x, y, z) > 0;
	}

	/** getStrongestIndirectPower */
	public int func_94572_D(int x, int y, int z) {
		int p = 0;
		for (int side = 0; side < 6; side++) {
			ForgeDirection d = ForgeDirection.getOrientation(side);
			p = Math.max(p, func_72878_l(x + d.offsetX, y + d.offsetY, z + d.offsetZ, side));
			if (p >= 15) return p;
		}
		return p;
	}

	// ---- tile entities ----

	public TileEntity func_147438_o(int x, int y, int z) {
		if (!inWorld(x, y, z)) return null;
		if (processingTiles)
			for (TileEntity t : addedTiles)
				if (!t.func_145837_r() && t.field_145851_c == x && t.field_145848_d == y && t.field_145849_e == z) return t;
		return func_72964_e(x >> 4, z >> 4).func_150806_e(x & 15, y, z & 15);
	}

	/** setTileEntity */
	public void func_147455_a(int x, int y, int z, TileEntity te) {
		if (te == null || te.func_145837_r() || !inWorld(x, y, z)) return;
		func_147448_a(java.util.Collections.singletonList(te));
		func_72964_e(x >> 4, z >> 4).func_150812_a(x & 15, y, z & 15, te);
		func_147453_f(x, y, z, func_147439_a(x, y, z));
	}

	/** removeTileEntity */
	public void func_147475_p(int x, int y, int z) {
		if (!inWorld(x, y, z)) return;
		Chunk c = func_72964_e(x >> 4, z >> 4);
		TileEntity te = c.getTileEntityUnsafe(x & 15, y, z & 15);
		if (te != null && processingTiles) {
			te.func_145843_s();
			addedTiles.remove(te);
		} else if (te != null) {
			addedTiles.remove(te);
			field_147482_g.remove(te);
		}
		c.func_150805_f(x & 15, y, z & 15);
		func_147453_f(x, y, z, func_147439_a(x, y, z));
	}

	/** markTileEntityChunkModified */
	public void func_147476_b(int x, int y, int z, TileEntity te) {
		if (func_72899_e(x, y, z)) func_72938_d(x, z).func_76630_e();
	}

	/** func_147448_a: tiles that join the world (a loading chunk's, or one set); those that tick join the list. */
	public void func_147448_a(java.util.Collection tiles) {
		for (Object o : tiles) {
			TileEntity te = (TileEntity) o;
			if (!te.canUpdate()) continue;
			if (processingTiles) addedTiles.add(te);
			else field_147482_g.add(te);
		}
	}

	// ---- entities ----

	/** spawnEntityInWorld: false when its chunk is not loaded or a handler cancels the join. */
	public boolean func_72838_d(Entity e) {
		int cx = MathHelper.func_76128_c(e.field_70165_t / 16.0D), cz = MathHelper.func_76128_c(e.field_70161_v / 16.0D);
		boolean player = e instanceof EntityPlayer;
		if (!player && !func_72916_c(cx, cz)) return false;
		if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(e, this)) && !player) return false;
		if (player) field_73010_i.add(e);
		field_72996_f.add(e);
		func_72923_a(e);
		return true;
	}

	/** onEntityAdded */
	protected void func_72923_a(Entity e) {
		for (Object a : new ArrayList(field_73021_x)) ((IWorldAccess) a).func_72703_a(e);
	}

	/** onEntityRemoved */
	protected void func_72847_b(Entity e) {
		for (Object a : new ArrayList(field_73021_x)) ((IWorldAccess) a).func_72709_b(e);
	}

	/** removePlayerEntityDangerously: out of the lists at once. */
	public void func_72973_f(Entity e) {
		e.func_70106_y();
		if (e instanceof EntityPlayer) field_73010_i.remove(e);
		field_72996_f.remove(e);
		func_72847_b(e);
	}

	/** unloadEntities: they leave the world's list, not dead, as their chunk unloads. */
	public void func_72828_b(List list) {
		field_72996_f.removeAll(list);
		for (Object o : list) func_72847_b((Entity) o);
	}

	/** getEntityByID */
	public Entity func_73045_a(int id) {
		for (Object o : field_72996_f) if (((Entity) o).func_145782_y() == id) return (Entity) o;
		return null;
	}

	/** getClosestPlayerToEntity: the nearest player within dist of the entity (any distance for a negative dist), or null. */
	public EntityPlayer func_72890_a(Entity e, double dist) {
		return func_72977_a(e.field_70165_t, e.field_70163_u, e.field_70161_v, dist);
	}

	/** getClosestPlayer: the nearest player within dist of the place (any distance for a negative dist), or null. */
	public EntityPlayer func_72977_a(double x, double y, double z, double dist) {
		EntityPlayer best = null;
		double bestSq = dist < 0.0D ? Double.MAX_VALUE : dist * dist;
		for (Object o : field_73010_i) {
			double d = ((EntityPlayer) o).func_70092_e(x, y, z);
			if (d <= bestSq) {
				bestSq = d;
				best = (EntityPlayer) o;
			}
		}
		return best;
	}

	/** func_152378_a: the player with the UUID, or null. */
	public EntityPlayer func_152378_a(UUID id) {
		for (Object o : field_73010_i) if (((EntityPlayer) o).func_110124_au().equals(id)) return (EntityPlayer) o;
		return null;
	}

	/** getEntitiesWithinAABB: live entities of the class whose box meets the box. */
	public List func_72872_a(Class cls, AxisAlignedBB box) {
		List out = new ArrayList();
		for (Object o : field_72996_f) {
			Entity e = (Entity) o;
			if (!e.field_70128_L && cls.isInstance(e) && e.field_70121_D.func_72326_a(box)) out.add(e);
		}
		return out;
	}

	/** getEntitiesWithinAABBExcludingEntity */
	public List func_72839_b(Entity except, AxisAlignedBB box) {
		List out = func_72872_a(Entity.class, box);
		out.remove(except);
		return out;
	}

	/** getCollidingBoundingBoxes: the boxes of the solid blocks that meet the box. */
	public List func_72945_a(Entity e, AxisAlignedBB box) {
		List out = new ArrayList();
		for (int x = MathHelper.func_76128_c(box.field_72340_a); x < MathHelper.func_76143_f(box.field_72336_d); x++)
			for (int y = MathHelper.func_76128_c(box.field_72338_b); y < MathHelper.func_76143_f(box.field_72337_e); y++)
				for (int z = MathHelper.func_76128_c(box.field_72339_c); z < MathHelper.func_76143_f(box.field_72334_f); z++)
					if (y >= 0 && y < 256 && func_147439_a(x, y, z).func_149688_o().func_76230_c())
						out.add(AxisAlignedBB.func_72330_a(x, y, z, x + 1, y + 1, z + 1));
		return out;
	}

	/** isAnyLiquid: a liquid in any block the box meets. */
	public boolean func_72953_d(AxisAlignedBB box) {
		for (int x = MathHelper.func_76128_c(box.field_72340_a); x < MathHelper.func_76143_f(box.field_72336_d); x++)
			for (int y = MathHelper.func_76128_c(box.field_72338_b); y < MathHelper.func_76143_f(box.field_72337_e); y++)
				for (int z = MathHelper.func_76128_c(box.field_72339_c); z < MathHelper.func_76143_f(box.field_72334_f); z++)
					if (y >= 0 && y < 256 && func_147439_a(x, y, z).func_149688_o().func_76224_d()) return true;
		return false;
	}

	/** getClosestVulnerablePlayerToEntity: the nearest player within the distance who takes damage. */
	public EntityPlayer func_72856_b(Entity e, double dist) {
		EntityPlayer best = null;
		double bestSq = dist < 0.0D ? Double.MAX_VALUE : dist * dist;
		for (Object o : field_73010_i) {
			EntityPlayer p = (EntityPlayer) o;
			double d = p.func_70068_e(e);
			if (d <= bestSq && !p.field_71075_bZ.field_75102_a) {
				bestSq = d;
				best = p;
			}
		}
		return best;
	}

	/** canMineBlock: the spawn protection is off in the stand-in. */
	public boolean func_72962_a(EntityPlayer p, int x, int y, int z) {
		return true;
	}

	/** updateEntities: entities (dead ones leave), then tile entities. */
	public void func_72939_s() {
		for (int i = 0; i < field_72996_f.size(); i++) {
			Entity e = (Entity) field_72996_f.get(i);
			if (!e.field_70128_L) func_72870_g(e);
			if (e.field_70128_L) {
				field_72996_f.remove(i--);
				if (e instanceof EntityPlayer) field_73010_i.remove(e);
				func_72847_b(e);
			}
		}
		processingTiles = true;
		for (Iterator it = field_147482_g.iterator(); it.hasNext(); ) {
			TileEntity te = (TileEntity) it.next();
			if (!te.func_145837_r() && te.func_145830_o()
				&& func_72899_e(te.field_145851_c, te.field_145848_d, te.field_145849_e))
				te.func_145845_h();
			if (te.func_145837_r()) {
				it.remove();
				if (func_72916_c(te.field_145851_c >> 4, te.field_145849_e >> 4))
					func_72938_d(te.field_145851_c, te.field_145849_e).func_150805_f(te.field_145851_c & 15, te.field_145848_d, te.field_145849_e & 15);
			}
		}
		processingTiles = false;
		for (TileEntity te : addedTiles) {
			if (te.func_145837_r()) continue;
			if (!field_147482_g.contains(te)) field_147482_g.add(te);
			if (func_72916_c(te.field_145851_c >> 4, te.field_145849_e >> 4))
				func_72938_d(te.field_145851_c, te.field_145849_e).func_150812_a(te.field_145851_c & 15, te.field_145848_d, te.field_145849_e & 15, te);
		}
		addedTiles.clear();
	}

	/** updateEntity: one tick of an entity whose chunk is loaded (a player's between its tick events). */
	public void func_72870_g(Entity e) {
		int x = MathHelper.func_76128_c(e.field_70165_t), z = MathHelper.func_76128_c(e.field_70161_v);
		if (!(e instanceof EntityPlayer) && !func_72916_c(x >> 4, z >> 4)) return;
		e.field_70142_S = e.field_70165_t;
		e.field_70137_T = e.field_70163_u;
		e.field_70136_U = e.field_70161_v;
		e.field_70169_q = e.field_70165_t;
		e.field_70167_r = e.field_70163_u;
		e.field_70166_s = e.field_70161_v;
		e.field_70126_B = e.field_70177_z;
		e.field_70127_C = e.field_70125_A;
		e.field_70173_aa++;
		if (e instanceof EntityPlayer) {
			FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, (EntityPlayer) e));
			e.func_70071_h_();
			FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, (EntityPlayer) e));
		} else {
			e.func_70071_h_();
		}
	}

	// ---- listeners, effects ----

	/** addWorldAccess */
	public void func_72954_a(IWorldAccess a) {
		field_73021_x.add(a);
	}

	/** removeWorldAccess */
	public void func_72848_b(IWorldAccess a) {
		field_73021_x.remove(a);
	}

	/** playSoundEffect */
	public void func_72908_a(double x, double y, double z, String sound, float volume, float pitch) {
		for (Object a : new ArrayList(field_73021_x)) ((IWorldAccess) a).func_72704_a(sound, x, y, z, volume, pitch);
	}

	/** playSoundAtEntity */
	public void func_72956_a(Entity e, String sound, float volume, float pitch) {
		func_72908_a(e.field_70165_t, e.field_70163_u, e.field_70161_v, sound, volume, pitch);
	}

	/** playSound (client side) */
	public void func_72980_b(double x, double y, double z, String sound, float volume, float pitch, boolean delayed) {
	}

	/** spawnParticle */
	public void func_72869_a(String name, double x, double y, double z, double vx, double vy, double vz) {
		for (Object a : new ArrayList(field_73021_x)) ((IWorldAccess) a).func_72708_a(name, x, y, z, vx, vy, vz);
	}

	/** playAuxSFX */
	public void func_72926_e(int id, int x, int y, int z, int data) {
		func_72889_a(null, id, x, y, z, data);
	}

	/** playAuxSFXAtEntity */
	public void func_72889_a(EntityPlayer p, int id, int x, int y, int z, int data) {
		for (Object a : new ArrayList(field_73021_x)) ((IWorldAccess) a).func_72706_a(p, id, x, y, z, data);
	}

	// ---- explosions ----

	/** newExplosion: blocks in its reach go (Detonate lets handlers change the lists), entities are hurt. */
	public Explosion func_72885_a(Entity exploder, double x, double y, double z, float size, boolean flaming, boolean smoking) {
		Explosion ex = new Explosion(this, exploder, x, y, z, size);
		ex.field_77286_a = flaming;
		ex.field_82755_b = smoking;
		ex.func_77278_a();
		ex.func_77279_a(true);
		return ex;
	}

	// ---- time, info, ticks ----

	/** getWorldInfo */
	public WorldInfo func_72912_H() {
		return field_72986_A;
	}

	/** getSeed */
	public long func_72905_C() {
		return field_72986_A.func_76063_b();
	}

	/** getGameRules */
	public GameRules func_82736_K() {
		return field_72986_A.func_82574_x();
	}

	/** getTotalWorldTime */
	public long func_82737_E() {
		return field_72986_A.func_82573_f();
	}

	/** getWorldTime */
	public long func_72820_D() {
		return field_72986_A.func_76073_f();
	}

	/** setWorldTime */
	public void func_72877_b(long t) {
		field_72986_A.func_76068_b(t);
	}

	/** getSpawnPoint */
	public net.minecraft.util.ChunkCoordinates func_72861_E() {
		return new net.minecraft.util.ChunkCoordinates(field_72986_A.func_76079_c(), field_72986_A.func_76075_d(), field_72986_A.func_76074_e());
	}

	/** getSunBrightness: 1 at noon, 0.2 at night. */
	public float func_72971_b(float partial) {
		float angle = ((func_72820_D() % 24000L) + partial) / 24000.0F - 0.25F;
		float light = MathHelper.func_76131_a(MathHelper.func_76134_b(angle * (float) Math.PI * 2.0F) * 2.0F + 0.5F, 0.0F, 1.0F);
		return 0.2F + 0.8F * light;
	}

	/** scheduleBlockUpdate */
	public void func_147464_a(int x, int y, int z, Block block, int delay) {
	}

	/** scheduleBlockUpdateWithPriority */
	public void func_147454_a(int x, int y, int z, Block block, int delay, int priority) {
	}

	/** isBlockTickScheduledThisTick */
	public boolean func_147477_a(int x, int y, int z, Block block) {
		return false;
	}


	/** Day: the first half of the day's 24000 ticks. */
	public boolean func_72935_r() {
		return func_72820_D() % 24000L < 12000L;
	}
}
