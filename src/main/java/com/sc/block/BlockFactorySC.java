/*
 * Defines one block class for each of six factory kinds, and each block carries every multiblock
 * part as a meta value: CASING through SOCKET, plus RADIATOR for the electronics kinds.
 * createTileEntity gives the controller meta the controller tile entity for this kind, gives
 * sockets and hatches their own tile entities, and gives every other part a plain part tile
 * entity. Placing, breaking or a neighbour change calls TileEntityFactorySC.markNear on the server
 * to re-check formation. Right-clicking the controller, or a part whose link reports a controller,
 * opens the controller GUI at the controller's coordinates. Textures are named from the kind's
 * key, and in the world the controller front and the hatch faces follow tile-entity state.
 */
package com.sc.block;

import com.sc.SCMod;
import com.sc.energy.Tier;
import com.sc.init.ModCreativeTab;
import com.sc.tileentity.FactoryLinkSC;
import com.sc.tileentity.TileEntityFactoryAdvSC;
import com.sc.tileentity.TileEntityFactoryChemAdvSC;
import com.sc.tileentity.TileEntityFactoryChemSC;
import com.sc.tileentity.TileEntityFactoryElecAdvSC;
import com.sc.tileentity.TileEntityFactoryElecSC;
import com.sc.tileentity.TileEntityFactoryHatchSC;
import com.sc.tileentity.TileEntityFactoryPartSC;
import com.sc.tileentity.TileEntityFactorySC;
import com.sc.tileentity.TileEntityFactorySocketSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IIcon;
import net.minecraft.util.MathHelper;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The six block kinds of a factory multiblock. Each kind's block carries every part as a meta value; parts join the controller
 * through {@link FactoryLinkSC}.
 */
public class BlockFactorySC extends Block {

	// Part meta values.
	public static final int CASING = 0;
	public static final int VENT = 1;
	public static final int CONTROLLER = 2;
	public static final int ITEM_HATCH = 3;
	public static final int FLUID_HATCH = 4;
	public static final int SOCKET = 5;
	/**
	 * Only ELECTRONICS and ELECTRONICS_ADV blocks have this meta, since their metas() is 7; other
	 * kinds drop it as CASING.
	 */
	public static final int RADIATOR = 6;

	// Part names, indexed by meta.
	public static final String[] NAMES = {"casing", "vent", "controller", "itemHatch", "fluidHatch", "socket", "radiator"};

	// One block kind per recipe set.
	public static final int ORES = 0;
	public static final int ORES_ADV = 1;
	public static final int ELECTRONICS = 2;
	public static final int ELECTRONICS_ADV = 3;
	public static final int CHEMISTRY = 4;
	public static final int CHEMISTRY_ADV = 5;

	/**
	 * Indexed by kind, and the constructor reads KEYS[kind], so a kind outside 0..5 throws; the
	 * key names the block, its default texture and every texture prefix.
	 */
	private static final String[] KEYS = {"factory", "factoryAdv", "factoryElec", "factoryElecAdv", "factoryChem", "factoryChemAdv"};

	@SideOnly(Side.CLIENT)
	private IIcon casing, vent, socket, radiator, ctlOff, ctlOn, ctlWarn;
	@SideOnly(Side.CLIENT)
	private IIcon[] itemHatch, fluidHatch; // indexed by hatch mode: 0 auto, 1 input, 2 output

	public final int kind;
	public final String key;

	public BlockFactorySC(int kind) {
		super(Material.field_151573_f);
		this.kind = kind;
		key = KEYS[kind];
		func_149663_c("siliconage." + key);
		func_149658_d("siliconage:" + key);
		func_149647_a(ModCreativeTab.TAB);
		func_149711_c(4.0F);
		func_149752_b(12.0F);
		func_149672_a(field_149777_j);
		setHarvestLevel("pickaxe", 1);
	}

	/**
	 * Any meta outside NAMES falls back to index 0, so nameOf(9) and nameOf(-1) both return
	 * "casing".
	 */
	public static String nameOf(int meta) {
		return NAMES[meta >= 0 && meta < NAMES.length ? meta : 0];
	}

	/** Number of part metas: the electronics kinds also have the RADIATOR part, the others stop at SOCKET. */
	public int metas() {
		// This count bounds the creative list and the dropped meta, and decides whether a radiator
		// texture is loaded; 7 includes RADIATOR at meta 6.
		return kind == ELECTRONICS || kind == ELECTRONICS_ADV ? 7 : 6;
	}
	
	/** The voltage tier a kind runs at: ORES is MV, CHEMISTRY_ADV is EV, every other kind HV. */
	public Tier tier() {
		return kind == ORES ? Tier.MV : (kind == CHEMISTRY_ADV ? Tier.EV : Tier.HV);
	}

	/** Item and fluid hatches. */
	public static boolean isHatch(int meta) { return meta == ITEM_HATCH || meta == FLUID_HATCH; }

	@Override
	public boolean hasTileEntity(int meta) {
		// Every meta gets a tile entity, because createTileEntity ends in a fallback covering
		// casing, vent, radiator and unknown metas.
		return true;
	}

	@Override
	public TileEntity createTileEntity(World world, int meta) {
		// Only the controller depends on kind; ORES and any unmatched kind fall through to the
		// plain TileEntityFactorySC.
		if (meta == CONTROLLER) return kind == CHEMISTRY_ADV ? new TileEntityFactoryChemAdvSC() : kind == CHEMISTRY ? new TileEntityFactoryChemSC() :
			kind == ELECTRONICS_ADV ? new TileEntityFactoryElecAdvSC() : kind == ELECTRONICS ? new TileEntityFactoryElecSC() :
				kind == ORES_ADV ? new TileEntityFactoryAdvSC() : new TileEntityFactorySC();
		if (meta == SOCKET) return new TileEntityFactorySocketSC();
		return isHatch(meta) ? new TileEntityFactoryHatchSC() : new TileEntityFactoryPartSC();
	}

	@Override
	public int func_149692_a(int meta) {
		// Metas beyond this kind's range drop as casing: meta 6 drops as 0 on an ORES block but
		// stays 6 on an ELECTRONICS block.
		return meta >= 0 && meta < metas() ? meta : CASING;
	}

	@SideOnly(Side.CLIENT)
	@Override
	@SuppressWarnings("unchecked")
	public void func_149666_a(Item item, CreativeTabs tab, List list) {
		for (int m = 0; m < metas(); m++) list.add(new ItemStack(item, 1, m));
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void func_149651_a(IIconRegister r) {
		// Every texture path starts with the kind's key, so each kind needs its own set of files;
		// key factoryChem loads siliconage:factoryChem_vent.
		String p = "siliconage:" + key + "_";
		casing = r.func_94245_a(p + "casing");
		vent = r.func_94245_a(p + "vent");
		socket = r.func_94245_a(p + "socket");
		// kinds without a radiator part share the casing texture
		radiator = metas() > 6 ? r.func_94245_a(p + "radiator") : casing;
		ctlOff = r.func_94245_a(p + "controller_off");
		ctlOn = r.func_94245_a(p + "controller_on");
		ctlWarn = r.func_94245_a(p + "controller_warn");
		// The order here must match the hatch mode index used by the world-aware icon lookup.
		String[] modes = {"auto", "in", "out"};
		itemHatch = new IIcon[3];
		fluidHatch = new IIcon[3];
		for (int i = 0; i < 3; i++) {
			itemHatch[i] = r.func_94245_a(p + "itemHatch_" + modes[i]);
			fluidHatch[i] = r.func_94245_a(p + "fluidHatch_" + modes[i]);
		}
		this.field_149761_L = casing; // particle/inventory fallback
	}

	@SideOnly(Side.CLIENT)
	@Override
	public IIcon func_149691_a(int side, int meta) {
		switch (meta) {
			case VENT: return vent;
			// Without world state, only side 3 shows the controller face, in its off look, and
			// hatches show their auto texture; the world-aware lookup also falls back to this.
			case CONTROLLER: return side == 3 ? ctlOff : casing;
			case ITEM_HATCH: return itemHatch[0];
			case FLUID_HATCH: return fluidHatch[0];
			case SOCKET: return socket;
			case RADIATOR: return radiator;
			default: return casing;
		}
	}
	
	@SideOnly(Side.CLIENT)
	@Override
	public IIcon func_149673_e(IBlockAccess world, int x, int y, int z, int side) {
		int meta = world.func_72805_g(x, y, z);
		TileEntity te = world.func_147438_o(x, y, z);

		// The instanceof checks cover a missing or mismatched tile entity; in that case the face
		// comes from the meta-only lookup.
		if (meta == CONTROLLER && te instanceof TileEntityFactorySC) {
			TileEntityFactorySC c = (TileEntityFactorySC) te;
			// Only the face matching the controller's facing shows state: look 1 is on, 2 is
			// warning, and any other value is off.
			if (side != c.facing()) return casing;
			int look = c.look();
			return look == 1 ? ctlOn : (look == 2 ? ctlWarn : ctlOff);
		} else if (isHatch(meta) && te instanceof TileEntityFactoryHatchSC) {
			int mode = ((TileEntityFactoryHatchSC) te).mode();
			// An out-of-range mode shows the auto texture instead of indexing past the array.
			return (meta == ITEM_HATCH ? itemHatch : fluidHatch)[mode >= 0 && mode < 3 ? mode : 0];
		} else
			return func_149691_a(side, meta);
	}

	/** Right-click opens the controller GUI, from the controller or from any linked part. */
	@Override
	public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ) {
		// Returning false leaves the click unhandled, so the held item or other handling can act.
		if (player.func_70093_af() || BlockConduitSC.isWrench(player.func_71045_bC())) return false; // sneaking or holding a wrench
		TileEntity te = world.func_147438_o(x, y, z);
		// Stays null when the tile entity is neither a controller nor a part, or when the part's
		// link reports no controller.
		int[] at = null;
		if (te instanceof TileEntityFactorySC) {
			at = new int[] {x, y, z}; // controller right-click -> controller GUI
		} else if (te instanceof FactoryLinkSC.Part) {
			at = ((FactoryLinkSC.Part) te).link().controllerAt(); // part right-click -> same, via the link
		}
		if (at == null) {
			// The message is sent on the server only, so the player sees it once; both sides
			// return true so the click counts as handled.
			if (!world.field_72995_K) player.func_146105_b(new ChatComponentTranslation("sc.factory.noController"));
			return true; // unlinked part -> feedback
		}
		// The GUI opens at the controller's coordinates, not at those of the clicked part.
		if (!world.field_72995_K) player.openGui(SCMod.instance, 24, world, at[0], at[1], at[2]);
		return true;
	}

	@Override
	public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
		TileEntity te = world.func_147438_o(x, y, z);
		if (te instanceof TileEntityFactorySC && placer != null) {
			// Yaw becomes a quarter from 0 to 3: yaw 0 gives floor(0.5)=0, yaw 90 gives
			// floor(1.5)=1, and yaw -90 gives floor(-0.5)=-1, which &3 turns into 3.
			int q = MathHelper.func_76128_c((double) (placer.field_70177_z * 4.0F / 360.0F) + 0.5D) & 3;
			// Maps the quarter to a side number, so yaw 0 sets facing 2, yaw 90 sets 5 and yaw -90
			// sets 4.
			int[] toward = {2, 5, 3, 4}; // front faces the placer
			((TileEntityFactorySC) te).setFacing(toward[q]);
		}
	}

	/** A neighbour changed -> re-check formation. */
	@Override
	public void func_149695_a(World world, int x, int y, int z, Block neighbour) {
		// Skipped on the client; only the server asks nearby controllers to re-check.
		if (!world.field_72995_K) TileEntityFactorySC.markNear(world, x, y, z);
	}

	/** Placed next to the assembly -> re-check formation. */
	@Override
	public void func_149726_b(World world, int x, int y, int z) {
		super.func_149726_b(world, x, y, z);
		// super runs first, and the re-check again happens on the server only.
		if (!world.field_72995_K) TileEntityFactorySC.markNear(world, x, y, z);
	}

	/** Broken: drop the controller's contents and re-check formation nearby. */
	@Override
	public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
		if (!world.field_72995_K) {
			// Drop the machine inventory first, while the controller TE is still in the world.
			TileEntity te = world.func_147438_o(x, y, z);
			// Only a controller's dropsOnBreak is spilled; a broken part just triggers the
			// re-check.
			if (te instanceof TileEntityFactorySC) for (ItemStack s : ((TileEntityFactorySC) te).dropsOnBreak()) spill(world, x, y, z, s);
			TileEntityFactorySC.markNear(world, x, y, z);
		}
		super.func_149749_a(world, x, y, z, block, meta);
	}

	/** Drop one ItemStack at a block, sprinkled with entity scatter. */
	private static void spill(World world, int x, int y, int z, ItemStack s) {
		// Null or empty stacks spawn nothing.
		if (s == null || s.field_77994_a <= 0) return;
		// Each pass splits off at most one full stack, and the split lowers s's count, which ends
		// the loop; 100 items with a maximum of 64 spawn entities of 64 and then 36.
		while (s.field_77994_a > 0) {
			EntityItem e = new EntityItem(world, x + 0.5, y + 0.5, z + 0.5, s.func_77979_a(Math.min(s.field_77994_a, s.func_77976_d())));
			// A small Gaussian sideways push and a fixed upward 0.2 scatter the items from the
			// block centre.
			e.field_70159_w = world.field_73012_v.nextGaussian() * 0.05;
			e.field_70181_x = 0.2;
			e.field_70179_y = world.field_73012_v.nextGaussian() * 0.05;
			world.func_72838_d(e);
		}
	}
}
