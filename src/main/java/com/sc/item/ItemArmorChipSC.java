/*
 * The armour chips: one metadata per chip type and tier (ordinal * 3 + tier - 1, tiers 1 to 3).
 * A chip sits in an armour piece's ChipsSC compound; salvage gives installed chips back as these.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.ChipType;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/** the armour chips. */
public class ItemArmorChipSC extends Item {

	/**
	 * The metadata packs type and tier as ordinal * TIERS + tier - 1, so with three tiers the
	 * second chip type at tier 2 is meta 4, and meta % TIERS + 1 reads the tier back.
	 */
	public static final int TIERS = 3;

	/**
	 * One icon per chip type, indexed by ordinal and shared by all of that type's tiers.
	 */
	private final IIcon[] icons = new IIcon[ChipType.values().length];

	public ItemArmorChipSC() {
		func_77627_a(true);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.armorChip");
	}

	public ItemStack stackOf(ChipType t, int tier) {
		// The tier is clamped to 1..TIERS first, so tier 0 becomes tier 1 and tier 5 becomes tier
		// 3 rather than spilling into the next type's metadata.
		return new ItemStack(this, 1, t.ordinal() * TIERS + Math.max(1, Math.min(TIERS, tier)) - 1);
	}

	private static ChipType typeOf(int meta) {
		ChipType[] all = ChipType.values();
		// Out-of-range metadata is clamped to the first or last type, so any stack still gets a
		// name and an icon.
		return all[Math.max(0, Math.min(all.length - 1, meta / TIERS))];
	}

	@Override
	public String func_77667_c(ItemStack stack) {
		return func_77658_a() + "." + typeOf(stack.func_77960_j()).key();
	}

	@Override
	public void func_94581_a(IIconRegister register) {
		for (ChipType t : ChipType.values()) icons[t.ordinal()] = register.func_94245_a("siliconage:armorChip_" + t.key());
	}

	@Override
	public IIcon func_77617_a(int damage) {
		return icons[typeOf(damage).ordinal()];
	}

	@Override
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		// Every type at every tier, in ascending metadata order.
		for (ChipType t : ChipType.values()) for (int tier = 1; tier <= TIERS; tier++) list.add(stackOf(t, tier));
	}

	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
		list.add("\u00a77" + Lang.tr("sc.tooltip.chip.tier", stack.func_77960_j() % TIERS + 1, TIERS));
	}
}
