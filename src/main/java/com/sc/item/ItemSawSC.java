/*
 * Provides an electric saw item whose whole working state lives in each stack's NBT: charge, heat
 * with an overheat latch, a bitfield of toggled functions and, on singular saws, a vortex size.
 * Static helpers read and write that state, so the saw logic and other tools can use them with
 * only an ItemStack. Item callbacks take the game's events and hand the real work to SawLogicSC:
 * block breaking, paying charge, heat, planting and vortex size; a use in the air opens the saw's
 * screen, which switches its functions. The tooltip reads back the same state, and the per-tick
 * update cools the saw or dumps its heat into the player's armour.
 */
package com.sc.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;
import com.sc.SCMod;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.handler.GuiHandlerSC;
import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.DrillZoneSC;
import com.sc.util.SawFeature;
import com.sc.util.SawType;
import com.sc.util.SingularScheme;
import com.sc.util.TickClock;
import com.sc.util.ToolLevelSC;
import com.sc.util.TooltipSC;

import cpw.mods.fml.common.Optional;

import ic2.api.item.IElectricItemManager;
import ic2.api.item.ISpecialElectricItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * Electric saw: an axe-class tool that runs on stored charge, builds heat while
 * working and offers switchable functions. Cutting behaviour lives in
 * {@link SawLogicSC}; this class holds identity, icons, charge, heat, tool math
 * and item-use routing.
 */
@Optional.Interface(iface = "ic2.api.item.ISpecialElectricItem", modid = "IC2")
public class ItemSawSC extends Item implements ISpecialElectricItem {

	/** NBT key for the stored charge. */
	private static final String CHARGE = "ChargeSC";
	/** NBT bitfield of functions switched away from their default state. */
	private static final String TOGGLED = "FnToggled";
	/** NBT key for the current heat. */
	private static final String HEAT = "HeatSC";
	/** Overheat flag: set at full heat, cleared once heat falls back to half. */
	private static final String OVERHEAT = "OverheatSC";
	/**
	 * The only tool class the saw reports. getHarvestLevel returns -1 for any class not in this
	 * set.
	 */
	private static final Set<String> TOOLS = ImmutableSet.of("axe");

	/**
	 * Fixes every per-tier number used below: capacity, heat capacity and dissipation, dig speed,
	 * harvest level, damage, cost per block and charge tier.
	 */
	private final SawType type;
	private IIcon icon;
	/** Per-scheme icons (singular only — null elsewhere; icon is the fallback). */
	private IIcon[] schemeIcons;
	/**
	 * Held as Object so the field's declared type needs no IC2 class. It is created on the first
	 * getManager call and then shared by every stack of this item.
	 */
	private Object ic2Manager;

	public ItemSawSC(SawType type) {
		this.type = type;
		func_77625_d(1);
		func_77656_e(0);
		func_77664_n();
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.saw." + type.key());
	}

	public SawType getType() {
		return type;
	}

	/**
	 * Returns null for a null stack or any other item, so every static helper treats a non-saw as
	 * having zero capacity and no features.
	 */
	public static SawType typeOf(ItemStack stack) {
		return stack != null && stack.func_77973_b() instanceof ItemSawSC
				? ((ItemSawSC) stack.func_77973_b()).type : null;
	}

	public static boolean isSaw(ItemStack stack) {
		return typeOf(stack) != null;
	}

	/**
	 * Creates the compound on first write, so writers never meet a missing tag. Readers instead
	 * check func_77942_o and fall back to 0 or false, so reading never adds a tag to the stack.
	 */
	private static NBTTagCompound tag(ItemStack stack) {
		if (!stack.func_77942_o()) {
			stack.func_77982_d(new NBTTagCompound());
		}
		return stack.func_77978_p();
	}

	// --- charge ------------------------------------------------------------------

	public static int chargeOf(ItemStack stack) {
		// A stack without a tag reads as empty rather than getting one created.
		return stack != null && stack.func_77942_o() ? stack.func_77978_p().func_74762_e(CHARGE) : 0;
	}

	public static int capacityOf(ItemStack stack) {
		SawType t = typeOf(stack);
		return t == null ? 0 : t.maxCharge;
	}

	public static void setCharge(ItemStack stack, int charge) {
		// Clamps to 0..capacity, so a non-saw stack (capacity 0) always stores 0.
		tag(stack).func_74768_a(CHARGE, Math.max(0, Math.min(capacityOf(stack), charge)));
	}

	/** @return energy actually accepted. */
	public static int charge(ItemStack stack, int max) {
		// Accepts only the free room. With capacity 1000, charge 900 and max 250, taken is 100. A
		// negative max yields 0 and leaves the tag untouched.
		int taken = Math.max(0, Math.min(capacityOf(stack) - chargeOf(stack), max));
		if (taken > 0) {
			setCharge(stack, chargeOf(stack) + taken);
		}
		return taken;
	}

	public static int discharge(ItemStack stack, int amount) {
		// Spends what is there. With charge 40 and amount 100, spent is 40 and the charge drops to
		// 0, so callers must compare the result with what they asked for.
		int spent = Math.max(0, Math.min(chargeOf(stack), amount));
		if (spent > 0) {
			setCharge(stack, chargeOf(stack) - spent);
		}
		return spent;
	}

	// --- functions ---------------------------------------------------------------
	// Each function stores only whether it is toggled away from its default. The vortex
	// is the exception: it is stored as a size, and size 0 means off.

	public static boolean isEnabled(ItemStack stack, SawFeature f) {
		SawType t = typeOf(stack);
		// A feature the tier does not offer always reads as off, whatever bits the tag holds.
		if (t == null || f == null || !f.availableIn(t)) {
			return false;
		}
		if (f == SawFeature.VORTEX) {
			return vortexSize(stack) > 0;
		}
		// The bit at the feature's ordinal records a departure from the default. For a feature
		// with ordinal 3 that bit is 8, and a feature that is on by default reads off when that
		// bit is set.
		boolean toggled = stack.func_77942_o()
				&& (stack.func_77978_p().func_74762_e(TOGGLED) & (1 << f.ordinal())) != 0;
		return f.onByDefault != toggled;
	}

	public static void setEnabled(ItemStack stack, SawFeature f, boolean on) {
		// The vortex keeps no toggle bit. Switching it off saves the current size and writes 0.
		// Switching it on while it is already on changes nothing.
		if (f == SawFeature.VORTEX) {
			int cur = vortexSize(stack);
			if (!on) {
				if (cur > 0) {
					tag(stack).func_74768_a("SingVortexLast", cur);
				}
				setVortexSize(stack, 0);
			} else if (cur == 0) {
				int last = stack.func_77942_o() ? stack.func_77978_p().func_74762_e("SingVortexLast") : 0;
				// Restores the saved size if it is valid, for example 9 stays 9. With no saved
				// size (0), or an invalid one, it takes DrillZoneSC.HOLE_SIZES[1].
				setVortexSize(stack, last == 5 || last == 9 || last == 12 ? last : DrillZoneSC.HOLE_SIZES[1]);
			}
			return;
		}
		int bits = tag(stack).func_74762_e(TOGGLED);
		// Sets the bit when the wanted state differs from the default and clears it otherwise, so
		// a function back at its default leaves its bit at 0.
		bits = on != f.onByDefault
				? bits | (1 << f.ordinal())
				: bits & ~(1 << f.ordinal());
		// Safe to read the tag directly here because tag(stack) above has already created it.
		stack.func_77978_p().func_74768_a(TOGGLED, bits);
	}

	// --- singular state: the vortex ----------------------------------------------
	// Valid sizes are 5, 9 and 12; anything else reads as 0 (off).

	public static final String VORTEX = "SingVortex";
	/** The last non-zero vortex size, restored when the vortex is switched back on. */
	public static final String VORTEX_LAST = "SingVortexLast";

	public static int vortexSize(ItemStack stack) {
		int v = stack != null && stack.func_77942_o() ? stack.func_77978_p().func_74762_e(VORTEX) : 0;
		// Any stored value other than 5, 9 or 12 reads as 0, so a bad tag value simply turns the
		// vortex off.
		return v == 5 || v == 9 || v == 12 ? v : 0;
	}

	public static void setVortexSize(ItemStack stack, int size) {
		tag(stack).func_74768_a(VORTEX, size == 5 || size == 9 || size == 12 ? size : 0);
	}

	// --- heat --------------------------------------------------------------------

	public static int heatOf(ItemStack stack) {
		return stack != null && stack.func_77942_o() ? stack.func_77978_p().func_74762_e(HEAT) : 0;
	}

	/** True while the overheat flag is set. */
	public static boolean overheated(ItemStack stack) {
		return stack != null && stack.func_77942_o() && stack.func_77978_p().func_74767_n(OVERHEAT);
	}

	public static int heatPercent(ItemStack stack) {
		SawType t = typeOf(stack);
		// Integer percent of capacity, rounded down. Heat 37 of 80 gives 46.
		return t == null ? 0 : heatOf(stack) * 100 / t.heatCapacity;
	}

	public static void addHeat(ItemStack stack, int heat) {
		SawType t = typeOf(stack);
		if (t == null || heat == 0) {
			return;
		}
		// Heat stays within 0..heatCapacity. With capacity 100, heat 95 plus 10 stores 100 and
		// sets the flag. A later -40 leaves 60 with the flag kept. Another -10 reaches 50, and
		// because 100 <= 100 the flag is removed.
		int h = Math.max(0, Math.min(t.heatCapacity, heatOf(stack) + heat));
		NBTTagCompound nbt = tag(stack);
		nbt.func_74768_a(HEAT, h);
		if (h >= t.heatCapacity) {
			nbt.func_74757_a(OVERHEAT, true); // cleared only once heat falls to half
		} else if (h * 2 <= t.heatCapacity) {
			nbt.func_82580_o(OVERHEAT);
		}
	}

	// --- presentation ------------------------------------------------------------

	public void func_94581_a(IIconRegister register) {
		// Builds the texture name from the key with its first letter capitalised. A key abc gives
		// siliconage:sawAbc.
		String base = "siliconage:saw"
				+ Character.toUpperCase(type.key().charAt(0))
				+ type.key().substring(1);
		if (type == SawType.SINGULAR) {
			// One icon per singular scheme; the default scheme's icon doubles as the plain icon.
			SingularScheme[] all = SingularScheme.values();
			// schemeIcons is allocated only here, and func_77650_f uses its being non-null to tell
			// singular saws apart.
			schemeIcons = new IIcon[all.length];
			for (SingularScheme s : all) {
				schemeIcons[s.ordinal()] = register.func_94245_a(base + "_" + s.key());
			}
			icon = schemeIcons[SingularScheme.DEFAULT.ordinal()];
			return;
		}
		icon = register.func_94245_a(base);
	}

	@Override
	public IIcon func_77617_a(int damage) {
		return icon;
	}

	/** Singular saws show the icon of their current scheme; other tiers the plain icon. */
	public IIcon func_77650_f(ItemStack stack) {
		// The array is indexed by scheme ordinal and filled for every SingularScheme value, so any
		// scheme that ToolLevelSC returns has an icon.
		return schemeIcons != null ? schemeIcons[ToolLevelSC.schemeOf(stack).ordinal()] : icon;
	}

	@Override
	public IIcon getIcon(ItemStack stack, int pass) {
		return func_77650_f(stack);
	}

	// The durability bar shows the missing charge.

	@Override
	public boolean showDurabilityBar(ItemStack stack) {
		return true;
	}

	@Override
	public double getDurabilityForDisplay(ItemStack stack) {
		// The bar shows the missing fraction. A charge of 250 out of 1000 shows 0.75.
		return 1.0D - (double) chargeOf(stack) / type.maxCharge;
	}

	public int func_77619_b() {
		return 0; // not enchantable
	}

	@Override
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		// Lists two entries: a stack with no tag, which reads as empty, and one charged to
		// capacity.
		list.add(new ItemStack(item));
		ItemStack full = new ItemStack(item);
		setCharge(full, type.maxCharge);
		list.add(full);
	}

	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
		list.add(Lang.tr("sc.tooltip.armor.charge", chargeOf(stack), type.maxCharge));
		// The radius becomes a side length. Radius 2 gives 5 and the mode reads as gravity felling
		// 5x5. Radius 0 gives 1 and falls through to grove, fell or single-block mode in that
		// order.
		int grav = SawLogicSC.gravRadius(player, stack) * 2 + 1;
		String mode = grav > 1
				? ((Lang.tr("sc.sawfn.grav_fell")) + " " + grav + "x" + grav)
				: isEnabled(stack, SawFeature.GROVE) ? Lang.tr("sc.sawfn.grove")
				: isEnabled(stack, SawFeature.FELL) ? Lang.tr("sc.sawfn.fell") : Lang.tr("sc.tooltip.saw.one");
		// 5x5 mowing takes precedence over 3x3 when both are on.
		int mow = isEnabled(stack, SawFeature.MOW_5X5) ? 5 :
				  isEnabled(stack, SawFeature.MOW_3X3) ? 3 : 0;
		if (mow > 0) {
			mode += ", " + Lang.tr("sc.tooltip.saw.mow", mow, mow);
		}
		// Shears and fortune are shown as alternatives. Fortune is listed only when shears are off
		// and the tier has a fortune value.
		if (isEnabled(stack, SawFeature.SHEARS)) {
			mode += ", " + Lang.tr("sc.sawfn.shears");
		} else if (isEnabled(stack, SawFeature.FORTUNE) && type.fortune > 0) {
			mode += ", " + Lang.tr("sc.sawfn.fortune") + " " + Lang.tr("enchantment.level." +
					SawLogicSC.fortuneLevel(player, stack));
		}
		// The heat percentage shares the state line.
		list.add(Lang.tr(overheated(stack) ? "sc.tooltip.drill.statehot" : "sc.tooltip.drill.state", mode, heatPercent(stack)));
		// The link is looked up only on tiers offering LINK. Its four entries are x, y, z and
		// dimension, and a dimension with no own name key falls back to the numbered text. The
		// prefix differs depending on whether LINK is currently on.
		int[] link = SawFeature.LINK.availableIn(type) ? ItemDrillSC.link(stack) : null;
		if (link != null) {
			list.add((isEnabled(stack, SawFeature.LINK) ? "§7" : "§8") + Lang.tr("sc.tooltip.drill.link", link[0], link[1], link[2],
					Lang.trOr("sc.wl.dim." + link[3], Lang.tr("sc.wl.dim.other", link[3]))));
		}
		boolean sing = type == SawType.SINGULAR;
		if (sing) {
			ItemBladeSC.singularSummary(stack, list);
			// Takes the size from SawLogicSC with the player, not from the stored value, so the
			// line reflects what the saw would actually use.
			int v = SawLogicSC.vortexSize(player, stack);
			list.add(v > 0
					? Lang.tr("sc.tooltip.saw.sing.vortex", v, v)
					: Lang.tr("sc.tooltip.saw.sing.vortex.off"));
			if (v > 0) {
				list.add("\u00A77" + Lang.tr("sc.tooltip.drill.sing.crumbs", ItemDrillSC.crumbProgress(stack), 64));
			}
		}
		boolean s = TooltipSC.shift();
		boolean c = TooltipSC.ctrl();
		list.add("\u00A77" + Lang.tr("sc.tooltip.saw.summary"));
		if (s) {
			List<String> names = new java.util.ArrayList<String>(); // unlocked functions; locked ones are listed separately
			List<Boolean> on = new java.util.ArrayList<Boolean>();
			int lit = 0;
			List<String> locked = new java.util.ArrayList<String>();
			for (SawFeature f : SawFeature.values()) {
				if (!f.availableIn(type)) {
					continue;
				}
				// Locked functions go to a separate list with their required level and are left
				// out of the on/off pairs and the total count.
				if (!SawLogicSC.unlocked(player, stack, f)) {
					locked.add(Lang.tr("sc.tooltip.drill.sing.lockitem", Lang.tr("sc.sawfn." + f.key()), f.singLevel()));
					continue;
				}
				boolean fnOn = SawLogicSC.on(player, stack, f);
				names.add(Lang.tr("sc.sawfn." + f.key()));
				on.add(fnOn);
				lit += fnOn ? 1 : 0;
			}
			list.add(Lang.tr("sc.tooltip.functions", lit, names.size()));
			TooltipSC.pairs(list, names, on);
			if (!locked.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (String l : locked) {
					sb.append(sb.length() > 0 ? ", " : "").append(l);
				}
				TooltipSC.wrap(list, Lang.tr("sc.tooltip.drill.sing.locked", sb.toString()), "§8");
			}
			// Damage is shown halved and rounded. A damage of 9 gives 4.5, which rounds to 5.
			list.add("\u00A77" + Lang.tr("sc.tooltip.saw.stats", type.euPerBlock, type.harvestLevel, Math.round(type.damage / 2.0f)));
			if (sing) {
				TooltipSC.wrap(list, Lang.tr("sc.tooltip.tool.sing.legacy", Math.round(19.999998F)), "§d");
				TooltipSC.wrap(list, Lang.tr("sc.tooltip.tool.sing.saw.points", 16), "§7");
				TooltipSC.wrap(list, Lang.tr("sc.tooltip.tool.sing.gas"), "§7");
				// Vortex cost and cooldown in seconds.
				TooltipSC.wrap(list, Lang.tr("sc.tooltip.saw.sing.vortexinfo",
						25, SawFeature.VORTEX.cooldownTicks() / 20), "§d");
				int b = ToolLevelSC.branchOf(stack);
				if (b != 0) {
					TooltipSC.wrap(list, Lang.tr(ToolLevelSC.branchLangKey(stack, b) + ".desc"), "§7");
				}
			}
		}
		if (c) {
			TooltipSC.wrap(list, Lang.tr("sc.tooltip.saw.howto", type.chargeTier.name()), "§7");
			if (sing) {
				TooltipSC.wrap(list, Lang.tr("sc.tooltip.saw.sing.controls"), "§d");
				TooltipSC.wrap(list, Lang.tr("sc.tooltip.tool.sing.station"), "§7");
			}
		}
		// The shift and ctrl hints appear only while their key is up, so each hint is replaced by
		// its section once the key is held.
		if (!s) {
			TooltipSC.hintShift(list);
		}
		if (!c) {
			TooltipSC.hintCtrl(list);
		}
	}

	// --- tool math ---------------------------------------------------------------

	/** Blocks the saw cuts efficiently: anything axe-effective plus a fixed set of wood and plant-like materials. */
	public static boolean suits(Block block, int meta) {
		// Axe effectiveness is checked first. The material list then catches blocks that do not
		// declare the axe.
		if (block.isToolEffective("axe", meta)) {
			return true;
		}
		Material m = block.func_149688_o();
		return m == Material.field_151575_d || m == Material.field_151584_j || m == Material.field_151585_k
				|| m == Material.field_151582_l || m == Material.field_151572_C || m == Material.field_151570_A
				|| m == Material.field_151569_G;
	}

	public float getDigSpeed(ItemStack stack, Block block, int meta) {
		// Off-target blocks dig at 1.0, with no tier bonus.
		return suits(block, meta) ? type.speed : 1.0F;
	}

	public Set<String> getToolClasses(ItemStack stack) {
		return TOOLS;
	}

	@Override
	public int getHarvestLevel(ItemStack stack, String toolClass) {
		return TOOLS.contains(toolClass) ? type.harvestLevel : -1;
	}

	public boolean canHarvestBlock(Block block, ItemStack stack) {
		// One specific block is always harvestable. Otherwise the block must suit the saw, and its
		// harvest level is checked at meta 0 only.
		return block == Blocks.field_150321_G
				|| (suits(block, 0) && block.getHarvestLevel(0) <= type.harvestLevel);
	}

	/**
	 * On the server the saw's own cutting logic runs here; returning true claims
	 * the break from vanilla.
	 */
	public boolean onBlockStartBreak(ItemStack stack, int x, int y, int z, EntityPlayer player) {
		// On the client the && stops before cut is called and false is returned.
		return !player.field_70170_p.field_72995_K && SawLogicSC.cut(player, stack, x, y, z);
	}

	public boolean func_150894_a(ItemStack stack, World world, Block block, int x, int y, int z,
								  EntityLivingBase entity) {
		// Pays euPerBlock only on the server, for a player, for a block whose func_149712_f value
		// is non-zero, while the saw is not overheated and the player's field_75098_d flag is
		// clear. It returns true in every case.
		if (!world.field_72995_K && entity instanceof EntityPlayer && block.func_149712_f(world, x, y, z) != 0.0F
				&& !overheated(stack) && !((EntityPlayer) entity).field_71075_bZ.field_75098_d) {
			SawLogicSC.pay((EntityPlayer) entity, stack, type.euPerBlock);
		}
		return true;
	}

	public Multimap func_111205_h() {
		// A new map on each call holds one modifier that adds type.damage with operation 0, keyed
		// by field_111210_e.
		Multimap map = HashMultimap.create();
		map.put(SharedMonsterAttributes.field_111264_e.func_111108_a(),
				new AttributeModifier(field_111210_e, "Saw modifier", type.damage, 0));
		return map;
	}

	public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
		// Each hit by a player costs one block's energy and adds 1 heat through SawLogicSC. Hits
		// on the client, or by a player whose field_75098_d flag is set, cost nothing.
		if (attacker instanceof EntityPlayer && !attacker.field_70170_p.field_72995_K
				&& !((EntityPlayer) attacker).field_71075_bZ.field_75098_d) {
			SawLogicSC.pay((EntityPlayer) attacker, stack, type.euPerBlock);
			SawLogicSC.heat((EntityPlayer) attacker, stack, 1);
		}
		return true;
	}

	/**
	 * Sneak-use charges from an energy machine, links the saw to an inventory, or
	 * clears an existing link; normal use plants a sapling when that function is on.
	 */
	public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side,
								float hitX, float hitY, float hitZ) {
		TileEntity te = world.func_147438_o(x, y, z);
		// The sneak branches are tried in order: energy machine, then linkable inventory, then
		// unlink. An inventory on a tier without LINK matches none of them and returns false.
		if (player.func_70093_af()) {
			if (te instanceof TileEntityEnergyBase) {
				if (!world.field_72995_K) {
					// A refused charge still returns true, so the use is consumed with nothing
					// moved.
					if (!((TileEntityEnergyBase) te).canItemCharge(player)) {
						return true;
					}
					// Asks only for the free room. Capacity 1000 with charge 600 requests 400, so
					// charge() accepts all of what is moved.
					int moved = ((TileEntityEnergyBase) te).extractForItemCharging(type.maxCharge - chargeOf(stack));
					charge(stack, moved);
					player.func_146105_b(new ChatComponentTranslation("sc.chat.weapon.charged", moved, chargeOf(stack), type.maxCharge));
				}
				return true;
			}
			if (te instanceof IInventory && SawFeature.LINK.availableIn(type)) {
				if (!world.field_72995_K) {
					// Stores the position and dimension under the Link keys that ItemDrillSC.link
					// reads back.
					NBTTagCompound n = tag(stack);
					n.func_74768_a("LinkX", x);
					n.func_74768_a("LinkY", y);
					n.func_74768_a("LinkZ", z);
					n.func_74768_a("LinkDim", world.field_73011_w.field_76574_g);
					int d = world.field_73011_w.field_76574_g;
					// Overworld, nether and end by name; other dimensions by number
					player.func_146105_b(new ChatComponentTranslation("sc.saw.linked", x, y, z,
							d >= -1 && d <= 1 ? new ChatComponentTranslation("sc.wl.dim." + d) : new ChatComponentTranslation("sc.wl.dim.other", d)));
				}
				return true;
			}
			// Any sneak-use on a non-inventory block while linked clears the link, which also
			// covers blocks with no tile entity.
			if (ItemDrillSC.link(stack) != null && !(te instanceof IInventory)) {
				if (!world.field_72995_K) {
					ItemDrillSC.unlink(stack);
					player.func_146105_b(new ChatComponentTranslation("sc.saw.unlinked"));
				}
				return true;
			}
			return false;
		}
		// Without sneaking, the sapling function must be on and SawLogicSC must place the sapling
		// for the use to count.
		return isEnabled(stack, SawFeature.SAPLING)
				&& SawLogicSC.plantSapling(player, world, x, y, z, side, hitX, hitY, hitZ);
	}

	/** A use in the air (or one that did nothing on a block) opens the saw's screen for its slot. */
	@Override
	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
		if (!world.field_72995_K) {
			player.openGui(SCMod.instance, GuiHandlerSC.SAW, world, player.field_71071_by.field_70461_c, 0, 0);
		}
		return stack;
	}

	/**
	 * Once a second, while not digging, the saw's heat goes into the player's armour
	 * when it can take it, otherwise the saw dissipates its own rate.
	 */
	public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean held) {
		// Cooling is skipped entirely on cycles where the player is digging with this stack.
		if (!world.field_72995_K && TickClock.mod(entity, 20) == 0
				&& heatOf(stack) > 0 && !(entity instanceof EntityPlayer && DrillLogicSC.digging((EntityPlayer) entity, stack))) {
			// Heat is read before any change so the armour receives the whole amount. Heat 30 goes
			// to the armour, the saw drops to 0, and since 0 is at most half of capacity the
			// overheat flag is cleared.
			int h = heatOf(stack);
			if (!(entity instanceof EntityPlayer && SawLogicSC.dumpsHeat((EntityPlayer) entity, stack))) {
				// Without a heat dump, only the tier's dissipation is removed per cycle. addHeat
				// clamps the result at 0.
				addHeat(stack, -type.heatDissipation);
			} else {
				ArmorLogicSC.addHeat((EntityPlayer) entity, h);
				addHeat(stack, -h);
			}
		}
		// Singular: keep the scheme in step, once a second on an offset tick, while not digging.
		if (type == SawType.SINGULAR && !world.field_72995_K && entity instanceof EntityPlayer
				&& TickClock.mod(entity, 20) == 11 && !DrillLogicSC.digging((EntityPlayer) entity, stack)) {
			ToolLevelSC.syncScheme((EntityPlayer) entity, stack);
		}
	}

	// --- energy -------------------------------------------------------------------

	public boolean canProvideEnergy(ItemStack stack) {
		// The saw only takes energy and never supplies it to other items.
		return false;
	}

	/**
	 * Charge lives in NBT rather than in a separate item, so the charged and empty forms are this
	 * same item.
	 */
	public Item getChargedItem(ItemStack stack) {
		return this;
	}

	public Item getEmptyItem(ItemStack stack) {
		return this;
	}

	public double getMaxCharge(ItemStack stack) {
		return type.maxCharge;
	}

	@Override
	public int getTier(ItemStack stack) {
		// The IC2 tier and transfer limit both come from the type's charge tier.
		return type.chargeTier.toIc2Tier();
	}

	@Override
	public double getTransferLimit(ItemStack stack) {
		return type.chargeTier.getVoltage();
	}

	@Optional.Method(modid = "IC2")
	public IElectricItemManager getManager(ItemStack stack) {
		if (ic2Manager == null) {
			ic2Manager = new ArmorElectricManagerSC();
		}
		return (IElectricItemManager) ic2Manager;
	}
}
