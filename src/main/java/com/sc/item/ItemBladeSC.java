/*
 * An energy blade of a BladeType. It runs on charge (ChargeSC): each hit a player lands costs the
 * type's EU per hit, down to empty. The tooltip shows the charge
 * and, on singular gear, the singular summary (level, scheme, branch) that the other singular
 * items share.
 */
package com.sc.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.sc.manual.Lang;
import com.sc.util.BladeType;
import com.sc.util.SingularLevel;
import com.sc.util.ToolLevelSC;

import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** an energy blade. */
public class ItemBladeSC extends ItemGearSC {

	private final BladeType type;

	public ItemBladeSC(BladeType type) {
		super(type.maxCharge, "siliconage.blade." + type.key(),
				"siliconage:blade" + Character.toUpperCase(type.key().charAt(0)) + type.key().substring(1));
		this.type = type;
	}

	public BladeType getType() {
		return type;
	}

	public static BladeType typeOf(ItemStack s) {
		return s != null && s.func_77973_b() instanceof ItemBladeSC ? ((ItemBladeSC) s.func_77973_b()).type : null;
	}

	public static int chargeOf(ItemStack s) {
		return typeOf(s) != null ? GearChargeSC.of(s) : 0;
	}

	/** @return energy accepted, at most the free room. */
	public static int charge(ItemStack s, int max) {
		BladeType t = typeOf(s);
		return t == null ? 0 : GearChargeSC.add(s, t.maxCharge, max);
	}

	/** The singular lines of a piece of singular gear: its level, its scheme and its branch. */
	public static void singularSummary(ItemStack s, List list) {
		list.add("\u00a7d" + Lang.tr("sc.tooltip.tool.sing.level", SingularLevel.levelOf(s), SingularLevel.MAX));
		list.add("\u00a77" + Lang.tr("sc.tooltip.tool.sing.scheme", Lang.tr(ToolLevelSC.schemeOf(s).langKey())));
		int b = ToolLevelSC.branchOf(s);
		if (b != 0) list.add("\u00a77" + Lang.tr("sc.tooltip.tool.sing.branch", Lang.tr(ToolLevelSC.branchLangKey(s, b))));
	}

	@Override
	public Multimap func_111205_h() {
		Multimap map = HashMultimap.create();
		map.put(SharedMonsterAttributes.field_111264_e.func_111108_a(),
				new AttributeModifier(field_111210_e, "Blade modifier", type.damage, 0));
		return map;
	}

	/** A player's hit pays the type's EU per hit out of the charge. */
	@Override
	public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
		if (attacker instanceof EntityPlayer && !attacker.field_70170_p.field_72995_K
				&& !((EntityPlayer) attacker).field_71075_bZ.field_75098_d && chargeOf(stack) > 0) {
			GearChargeSC.set(stack, Math.max(0, chargeOf(stack) - type.euPerHit));
		}
		return true;
	}

	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
		list.add(Lang.tr("sc.tooltip.weapon.charge", chargeOf(stack), type.maxCharge));
		if (type == BladeType.SINGULAR) singularSummary(stack, list);
	}
}
