/*
 * A mining drill of a DrillType: digs what a pickaxe or a shovel digs at the type's speed while
 * it can pay the type's EU per block, out of its charge (ChargeSC). The stack also carries the
 * link to an inventory (LinkX/Y/Z/Dim, set by the saw and the drill's users) and the crumb units
 * gathered towards the next singular crumb.
 */
package com.sc.item;

import com.google.common.collect.ImmutableSet;
import com.sc.manual.Lang;
import com.sc.util.DrillType;

import java.util.List;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** a mining drill. */
public class ItemDrillSC extends ItemGearSC {

	private static final String CRUMBS = "CrumbsSC";
	private static final Set<String> TOOLS = ImmutableSet.of("pickaxe", "shovel");

	private final DrillType type;

	public ItemDrillSC(DrillType type) {
		super(type.maxCharge, "siliconage.drill." + type.key(),
				"siliconage:drill" + Character.toUpperCase(type.key().charAt(0)) + type.key().substring(1));
		this.type = type;
	}

	public DrillType getType() {
		return type;
	}

	public static DrillType typeOf(ItemStack s) {
		return s != null && s.func_77973_b() instanceof ItemDrillSC ? ((ItemDrillSC) s.func_77973_b()).type : null;
	}

	public static int chargeOf(ItemStack s) {
		return typeOf(s) != null ? GearChargeSC.of(s) : 0;
	}

	/** @return energy accepted, at most the free room. */
	public static int charge(ItemStack s, int max) {
		DrillType t = typeOf(s);
		return t == null ? 0 : GearChargeSC.add(s, t.maxCharge, max);
	}

	/** The linked inventory's x, y, z and dimension, or null when the tool is not linked. */
	public static int[] link(ItemStack s) {
		if (s == null || !s.func_77942_o() || !s.func_77978_p().func_74764_b("LinkX")) return null;
		NBTTagCompound t = s.func_77978_p();
		return new int[] { t.func_74762_e("LinkX"), t.func_74762_e("LinkY"), t.func_74762_e("LinkZ"), t.func_74762_e("LinkDim") };
	}

	public static void unlink(ItemStack s) {
		if (s == null || !s.func_77942_o()) return;
		for (String k : new String[] { "LinkX", "LinkY", "LinkZ", "LinkDim" }) s.func_77978_p().func_82580_o(k);
	}

	/** Crumb units gathered towards the next crumb (0 to 63). */
	public static int crumbProgress(ItemStack s) {
		return s != null && s.func_77942_o() ? s.func_77978_p().func_74762_e(CRUMBS) : 0;
	}

	private static boolean suits(Block block, int meta) {
		Material m = block.func_149688_o();
		return block.isToolEffective("pickaxe", meta) || block.isToolEffective("shovel", meta)
				|| m == Material.field_151576_e || m == Material.field_151573_f || m == Material.field_151578_c
				|| m == Material.field_151595_p || m == Material.field_151577_b;
	}

	@Override
	public float getDigSpeed(ItemStack stack, Block block, int meta) {
		return suits(block, meta) && chargeOf(stack) >= type.euPerBlock ? type.speed : 1.0F;
	}

	@Override
	public Set<String> getToolClasses(ItemStack stack) {
		return TOOLS;
	}

	@Override
	public int getHarvestLevel(ItemStack stack, String toolClass) {
		return TOOLS.contains(toolClass) ? type.harvestLevel : -1;
	}

	@Override
	public boolean func_150897_b(Block block) {
		return suits(block, 0) && block.getHarvestLevel(0) <= type.harvestLevel;
	}

	/** A player's dug block costs the type's EU per block. */
	@Override
	public boolean func_150894_a(ItemStack stack, World world, Block block, int x, int y, int z, EntityLivingBase user) {
		if (!world.field_72995_K && user instanceof EntityPlayer && !((EntityPlayer) user).field_71075_bZ.field_75098_d
				&& block.func_149712_f(world, x, y, z) != 0.0F && chargeOf(stack) > 0)
			GearChargeSC.set(stack, Math.max(0, chargeOf(stack) - type.euPerBlock));
		return true;
	}

	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
		list.add(Lang.tr("sc.tooltip.armor.charge", chargeOf(stack), type.maxCharge));
		if (type == DrillType.SINGULAR) ItemBladeSC.singularSummary(stack, list);
	}
}
