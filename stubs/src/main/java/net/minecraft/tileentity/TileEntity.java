/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.tileentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

/**
 * A block's tile entity: its world and position, NBT saving under its registered id, and the
 * update the world calls every tick.
 */
public class TileEntity {
	private static final Map<String, Class> nameToClass = new HashMap<String, Class>();
	private static final Map<Class, String> classToName = new HashMap<Class, String>();

	/** Forge: a render box that is never culled. */
	public static final AxisAlignedBB INFINITE_EXTENT_AABB = AxisAlignedBB.func_72330_a(Double.NEGATIVE_INFINITY,
		Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);

	/** worldObj */
	protected World field_145850_b;
	/** xCoord */
	public int field_145851_c;
	/** yCoord */
	public int field_145848_d;
	/** zCoord */
	public int field_145849_e;
	/** tileEntityInvalid */
	protected boolean field_145846_f;
	/** blockMetadata, -1 until read from the world */
	public int field_145847_g = -1;
	/** blockType */
	public Block field_145854_h;

	/** addMapping: the id the class is saved under. */
	public static void func_145826_a(Class cls, String id) {
		if (nameToClass.containsKey(id)) throw new IllegalArgumentException("Duplicate id: " + id);
		nameToClass.put(id, cls);
		classToName.put(cls, id);
	}

	/** getWorldObj */
	public World func_145831_w() {
		return field_145850_b;
	}

	/** setWorldObj */
	public void func_145834_a(World w) {
		field_145850_b = w;
	}

	/** hasWorldObj */
	public boolean func_145830_o() {
		return field_145850_b != null;
	}

	/** readFromNBT */
	public void func_145839_a(NBTTagCompound nbt) {
		field_145851_c = nbt.func_74762_e("x");
		field_145848_d = nbt.func_74762_e("y");
		field_145849_e = nbt.func_74762_e("z");
	}

	/** writeToNBT: the registered id and the position. */
	public void func_145841_b(NBTTagCompound nbt) {
		String id = classToName.get(getClass());
		if (id == null) throw new RuntimeException(getClass() + " is missing a mapping! This is a bug!");
		nbt.func_74778_a("id", id);
		nbt.func_74768_a("x", field_145851_c);
		nbt.func_74768_a("y", field_145848_d);
		nbt.func_74768_a("z", field_145849_e);
	}

	/** updateEntity: called every tick while the tile is loaded. */
	public void func_145845_h() {
	}

	/** createAndLoadEntity: the tile entity that the tag describes, or null for an unknown id. */
	public static TileEntity func_145827_c(NBTTagCompound nbt) {
		Class cls = nameToClass.get(nbt.func_74779_i("id"));
		if (cls == null) return null;
		try {
			TileEntity te = (TileEntity) cls.getConstructor().newInstance();
			te.func_145839_a(nbt);
			return te;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("can't load tile entity " + nbt.func_74779_i("id"), e);
		}
	}

	/** getBlockMetadata */
	public int func_145832_p() {
		if (field_145847_g == -1 && field_145850_b != null)
			field_145847_g = field_145850_b.func_72805_g(field_145851_c, field_145848_d, field_145849_e);
		return field_145847_g;
	}

	/** markDirty: the chunk is to be saved, and comparators read the tile again. */
	public void func_70296_d() {
		if (field_145850_b == null) return;
		field_145847_g = field_145850_b.func_72805_g(field_145851_c, field_145848_d, field_145849_e);
		field_145850_b.func_147476_b(field_145851_c, field_145848_d, field_145849_e, this);
		if (func_145838_q() != null)
			field_145850_b.func_147453_f(field_145851_c, field_145848_d, field_145849_e, func_145838_q());
	}

	/** getBlockType */
	public Block func_145838_q() {
		if (field_145854_h == null && field_145850_b != null)
			field_145854_h = field_145850_b.func_147439_a(field_145851_c, field_145848_d, field_145849_e);
		return field_145854_h;
	}

	/** getDescriptionPacket: none by default. */
	public Packet func_145844_m() {
		return null;
	}

	/** isInvalid */
	public boolean func_145837_r() {
		return field_145846_f;
	}

	/** invalidate */
	public void func_145843_s() {
		field_145846_f = true;
	}

	/** validate */
	public void func_145829_t() {
		field_145846_f = false;
	}

	/** updateContainingBlockInfo */
	public void func_145836_u() {
		field_145854_h = null;
		field_145847_g = -1;
	}

	/** Forge: whether the world ticks this tile. */
	public boolean canUpdate() {
		return true;
	}

	/** Forge: a description packet arrived on the client. */
	public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity pkt) {
	}

	/** Forge: the chunk holding the tile unloads. */
	public void onChunkUnload() {
	}

	/** Forge: whether the tile goes when its block or metadata changes (a vanilla tile only on a new block). */
	public boolean shouldRefresh(Block oldBlock, Block newBlock, int oldMeta, int newMeta, World world, int x, int y, int z) {
		return !getClass().getName().startsWith("net.minecraft.tileentity") || oldBlock != newBlock;
	}

	/** Forge: the box the renderer culls by. */
	public AxisAlignedBB getRenderBoundingBox() {
		return AxisAlignedBB.func_72330_a(field_145851_c, field_145848_d, field_145849_e,
			field_145851_c + 1, field_145848_d + 1, field_145849_e + 1);
	}

	/** getMaxRenderDistanceSquared: how far away the tile's special renderer still draws it. */
	public double func_145833_n() {
		return 4096.0D;
	}
}
