/*
 * Helpers shared by the drill and the saw: what the chest armour can spare for them, the
 * "digging now" mark that holds back cooling while a tool works, block position keys, smelting
 * and merging of drops, putting drops into an inventory and finding the inventory a tool is
 * linked to, the singular counters (blocks dug, crumbs gathered: every 64 crumb units give a
 * singular crumb), and small block and eye-height queries.
 */
package com.sc.item;

import com.sc.init.ModItems;
import com.sc.util.SingularLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDoor;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** shared logic of the drill and the saw. */
public final class DrillLogicSC {

	private DrillLogicSC() {}

	/** Entity data key of the world time the player last dug with a tool. */
	private static final String DIGGING = "scDigAt";
	/** Ticks a dig mark counts. */
	private static final int DIG_TICKS = 5;
	/** Crumb units that make one singular crumb. */
	public static final int CRUMB_UNITS = 64;
	private static final String DUG = "SingDug", CRUMBS = "CrumbsSC";

	/** An inventory a tool delivers to, and whether it is in another dimension than the player. */
	public static final class LinkTarget {
		public final IInventory inv;
		public final boolean cross;

		LinkTarget(IInventory inv, boolean cross) {
			this.inv = inv;
			this.cross = cross;
		}
	}

	/** EU the chest armour piece can give a tool: its whole charge (0 for none). */
	public static int spare(ItemStack chest) {
		return chest == null ? 0 : ItemArmorSC.chargeOf(chest);
	}

	public static void markDigging(EntityPlayer p) {
		p.getEntityData().func_74772_a(DIGGING, p.field_70170_p.func_82737_E());
	}

	/** Whether the player is digging with this very stack right now. */
	public static boolean digging(EntityPlayer p, ItemStack stack) {
		return stack != null && p.func_71045_bC() == stack
				&& p.field_70170_p.func_82737_E() - p.getEntityData().func_74763_f(DIGGING) <= DIG_TICKS;
	}

	/** A position as one long (26 bits x, 12 bits y, 26 bits z). */
	public static long key(int x, int y, int z) {
		return ((long) x & 0x3FFFFFFL) << 38 | ((long) y & 0xFFFL) << 26 | (long) z & 0x3FFFFFFL;
	}

	/** The x, y, z of a key. */
	public static int[] unkey(long k) {
		return new int[] { (int) (k >> 38), (int) (k << 26 >> 52), (int) (k << 38 >> 38) };
	}

	/** What the furnace makes of the stack, as many as the stack holds; the stack itself if nothing. */
	public static Collection<ItemStack> smelted(ItemStack s) {
		ItemStack r = FurnaceRecipes.func_77602_a().func_151395_a(s);
		if (r == null) return Collections.singletonList(s);
		List<ItemStack> out = new ArrayList<ItemStack>();
		int n = r.field_77994_a * s.field_77994_a;
		while (n > 0) {
			ItemStack c = r.func_77946_l();
			c.field_77994_a = Math.min(n, c.func_77976_d());
			n -= c.field_77994_a;
			out.add(c);
		}
		return out;
	}

	/** The stacks merged by item, damage and tag, each at most a full stack. */
	public static Iterable<ItemStack> merged(List<ItemStack> in) {
		List<ItemStack> out = new ArrayList<ItemStack>();
		for (ItemStack s : in) {
			int n = s.field_77994_a;
			for (ItemStack o : out) {
				if (n > 0 && o.func_77969_a(s) && ItemStack.func_77970_a(o, s) && o.field_77994_a < o.func_77976_d()) {
					int add = Math.min(n, o.func_77976_d() - o.field_77994_a);
					o.field_77994_a += add;
					n -= add;
				}
			}
			while (n > 0) {
				ItemStack c = s.func_77946_l();
				c.field_77994_a = Math.min(n, c.func_77976_d());
				n -= c.field_77994_a;
				out.add(c);
			}
		}
		return out;
	}

	/** Puts the stack into the inventory; returns what did not fit (a new stack), or null. */
	public static ItemStack insert(IInventory inv, ItemStack s) {
		int n = s.field_77994_a;
		int limit = Math.min(inv.func_70297_j_(), s.func_77976_d());
		for (int pass = 0; pass < 2 && n > 0; pass++) {
			for (int i = 0; i < inv.func_70302_i_() && n > 0; i++) {
				ItemStack in = inv.func_70301_a(i);
				if (!inv.func_94041_b(i, s)) continue;
				if (pass == 0 && in != null && in.func_77969_a(s) && ItemStack.func_77970_a(in, s) && in.field_77994_a < limit) {
					int add = Math.min(n, limit - in.field_77994_a);
					in.field_77994_a += add;
					n -= add;
				} else if (pass == 1 && in == null) {
					ItemStack c = s.func_77946_l();
					c.field_77994_a = Math.min(n, limit);
					n -= c.field_77994_a;
					inv.func_70299_a(i, c);
				}
			}
		}
		if (n <= 0) return null;
		ItemStack left = s.func_77946_l();
		left.field_77994_a = n;
		return left;
	}

	/** The inventory the tool is linked to, when it still stands there; null otherwise. */
	public static LinkTarget linked(EntityPlayerMP p, ItemStack stack) {
		int[] l = ItemDrillSC.link(stack);
		MinecraftServer server = MinecraftServer.func_71276_C();
		if (l == null || server == null) return null;
		World w = l[3] == p.field_70170_p.field_73011_w.field_76574_g ? p.field_70170_p : server.func_71218_a(l[3]);
		TileEntity te = w == null ? null : w.func_147438_o(l[0], l[1], l[2]);
		return te instanceof IInventory ? new LinkTarget((IInventory) te, w != p.field_70170_p) : null;
	}

	private static NBTTagCompound tag(ItemStack s) {
		if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
		return s.func_77978_p();
	}

	/** Counts the natural blocks a singular tool took. */
	public static void addDug(EntityPlayer p, ItemStack stack, int n) {
		if (n > 0 && SingularLevel.singular(stack)) tag(stack).func_74768_a(DUG, tag(stack).func_74762_e(DUG) + n);
	}

	/** Adds crumb units to a singular tool; every CRUMB_UNITS give the player a singular crumb. */
	public static void addCrumbs(EntityPlayer p, ItemStack stack, int units) {
		if (units <= 0 || !SingularLevel.singular(stack)) return;
		int total = ItemDrillSC.crumbProgress(stack) + units;
		tag(stack).func_74768_a(CRUMBS, total % CRUMB_UNITS);
		if (total >= CRUMB_UNITS && ModItems.singularCrumb != null) {
			ItemStack crumbs = new ItemStack(ModItems.singularCrumb, total / CRUMB_UNITS);
			if (!p.field_71071_by.func_70441_a(crumbs) && crumbs.field_77994_a > 0) p.func_71019_a(crumbs, false);
		}
	}

	/** Crumb units of soft blocks: four soft blocks weigh as one of stone. */
	public static int stoneUnits(ItemStack stack, int soft) {
		return Math.max(0, soft) / 4;
	}

	/** Blocks made of two halves, which a bore must not split. */
	public static boolean twoPart(Block b) {
		return b instanceof BlockDoor || b instanceof BlockDoublePlant;
	}

	public static double eyeY(EntityPlayer p) {
		return p.field_70163_u + p.func_70047_e();
	}
}
