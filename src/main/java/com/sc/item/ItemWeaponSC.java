/*
 * An energy gun of a WeaponType, charged at the type's tier; the charge lives in the stack's
 * ChargeSC tag like the other SC gear's.
 */
package com.sc.item;

import com.sc.manual.Lang;
import com.sc.util.WeaponType;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** an energy gun. */
public class ItemWeaponSC extends ItemGearSC {

	private final WeaponType type;

	public ItemWeaponSC(WeaponType type) {
		super(type.maxCharge, "siliconage.weapon." + type.key(), "siliconage:weapon_" + type.key());
		this.type = type;
	}

	public WeaponType getType() {
		return type;
	}

	public static int chargeOf(ItemStack s) {
		return s != null && s.func_77973_b() instanceof ItemWeaponSC ? GearChargeSC.of(s) : 0;
	}

	/** @return energy accepted, at most the free room of a gun of this type. */
	public static int charge(ItemStack s, WeaponType type, int max) {
		return GearChargeSC.add(s, type.maxCharge, max);
	}

	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
		list.add(Lang.tr("sc.tooltip.weapon.charge", chargeOf(stack), type.maxCharge));
	}
}
