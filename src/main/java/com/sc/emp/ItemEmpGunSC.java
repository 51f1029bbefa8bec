/*
 * The EMP gun. Its whole state lives in the stack's NBT: charge (GearChargeSC, like the other SC
 * gear), heat as a percent with an overheat latch, the selected mode, the installed modules (a
 * bit per EmpModule ordinal) and the modes switched off (a bit per EmpMode ordinal). Damage 1 is
 * the upgraded gun. The tooltip is EmpTooltipSC's.
 */
package com.sc.emp;

import com.sc.init.ModCreativeTab;
import com.sc.item.GearChargeSC;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;

/** the EMP gun. */
public class ItemEmpGunSC extends Item {

	private static final String HEAT = "HeatSC", OVERHEAT = "OverheatSC",
			MODE = "ModeSC", MODULES = "ModulesSC", MODES_OFF = "ModesOffSC";

	private IIcon upgradedIcon;

	public ItemEmpGunSC() {
		func_77625_d(1);
		func_77627_a(true);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.empGun");
	}

	public static boolean isGun(ItemStack s) {
		return s != null && s.func_77973_b() instanceof ItemEmpGunSC;
	}

	private static NBTTagCompound tag(ItemStack s) {
		if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
		return s.func_77978_p();
	}

	private static int read(ItemStack s, String key) {
		return s != null && s.func_77942_o() ? s.func_77978_p().func_74762_e(key) : 0;
	}

	/** The upgraded gun (damage 1). */
	public static boolean upgraded(ItemStack s) {
		return isGun(s) && s.func_77960_j() == 1;
	}

	public static int capacityOf(ItemStack s) {
		return !isGun(s) ? 0 : hasModule(s, EmpModule.CAPACITY) ? EmpMathSC.CAPACITY_MODULE : EmpMathSC.CAPACITY;
	}

	public static int chargeOf(ItemStack s) {
		return GearChargeSC.of(s);
	}

	/** @return energy accepted, at most the free room. */
	public static int charge(ItemStack s, int max) {
		return GearChargeSC.add(s, capacityOf(s), max);
	}

	/** Heat in percent of what the gun stands. */
	public static int heatOf(ItemStack s) {
		return Math.max(0, Math.min(100, read(s, HEAT)));
	}

	public static boolean overheated(ItemStack s) {
		return s != null && s.func_77942_o() && s.func_77978_p().func_74767_n(OVERHEAT);
	}

	/** Adds heat (percent); the latch sets at 100 and clears once the heat is back to 50. */
	public static void addHeat(ItemStack s, int pct) {
		int h = Math.max(0, Math.min(100, heatOf(s) + pct));
		NBTTagCompound t = tag(s);
		t.func_74768_a(HEAT, h);
		if (h >= 100) t.func_74757_a(OVERHEAT, true);
		else if (h <= 50) t.func_82580_o(OVERHEAT);
	}

	public static EmpMode modeOf(ItemStack s) {
		EmpMode[] all = EmpMode.values();
		int m = read(s, MODE);
		return m >= 0 && m < all.length ? all[m] : EmpMode.POINT;
	}

	public static boolean hasModule(ItemStack s, EmpModule m) {
		return (read(s, MODULES) & 1 << m.ordinal()) != 0;
	}

	/** Installs a module; false when the gun already has it. */
	public static boolean installModule(ItemStack s, EmpModule m) {
		if (!isGun(s) || hasModule(s, m)) return false;
		tag(s).func_74768_a(MODULES, read(s, MODULES) | 1 << m.ordinal());
		return true;
	}

	public static boolean modeEnabled(ItemStack s, EmpMode m) {
		return (read(s, MODES_OFF) & 1 << m.ordinal()) == 0;
	}

	@Override
	public String func_77667_c(ItemStack stack) {
		return upgraded(stack) ? func_77658_a() + ".upgraded" : func_77658_a();
	}

	@Override
	public void func_94581_a(IIconRegister register) {
		field_77791_bV = register.func_94245_a("siliconage:empGun");
		upgradedIcon = register.func_94245_a("siliconage:empGun_upgraded");
	}

	@Override
	public IIcon func_77617_a(int damage) {
		return damage == 1 ? upgradedIcon : field_77791_bV;
	}

	@Override
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		list.add(new ItemStack(item, 1, 0));
		list.add(new ItemStack(item, 1, 1));
	}

	@Override
	public boolean showDurabilityBar(ItemStack stack) {
		return true;
	}

	@Override
	public double getDurabilityForDisplay(ItemStack stack) {
		return GearChargeSC.spent(stack, capacityOf(stack));
	}

	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
		EmpTooltipSC.gun(stack, player, list);
	}
}
