/*
 * The EMP gun's modules, one metadata per EmpModule ordinal. Used (right-click), a module goes
 * into the first EMP gun in the player's inventory that lacks it; salvage gives it back. The
 * tooltip is EmpTooltipSC's.
 */
package com.sc.emp;

import com.sc.init.ModCreativeTab;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/** the EMP gun's modules. */
public class ItemEmpModuleSC extends Item {

	private IIcon[] icons;

	public ItemEmpModuleSC() {
		func_77627_a(true);
		func_77625_d(16);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.empModule");
	}

	public ItemStack stackOf(EmpModule m) {
		return new ItemStack(this, 1, m.ordinal());
	}

	/** The module of the stack, or null for another item or an unknown metadata. */
	public static EmpModule moduleOf(ItemStack s) {
		return s != null && s.func_77973_b() instanceof ItemEmpModuleSC ? EmpModule.of(s.func_77960_j()) : null;
	}

	@Override
	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
		EmpModule m = moduleOf(stack);
		if (m == null || world.field_72995_K) return stack;
		for (ItemStack s : player.field_71071_by.field_70462_a) {
			if (ItemEmpGunSC.installModule(s, m)) {
				stack.field_77994_a--;
				player.func_146105_b(new ChatComponentTranslation("sc.emp.module.installed",
						new ChatComponentTranslation("sc.tooltip.emp.mod." + m.key())));
				break;
			}
		}
		return stack;
	}

	@Override
	public String func_77667_c(ItemStack stack) {
		EmpModule m = moduleOf(stack);
		return func_77658_a() + "." + (m == null ? "unknown" : m.key());
	}

	@Override
	public void func_94581_a(IIconRegister register) {
		icons = new IIcon[EmpModule.values().length];
		for (EmpModule m : EmpModule.values()) icons[m.ordinal()] = register.func_94245_a("siliconage:empModule_" + m.key());
	}

	@Override
	public IIcon func_77617_a(int damage) {
		return icons[Math.max(0, Math.min(icons.length - 1, damage))];
	}

	@Override
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		for (EmpModule m : EmpModule.values()) list.add(stackOf(m));
	}

	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
		EmpTooltipSC.module(stack, player, list);
	}
}
