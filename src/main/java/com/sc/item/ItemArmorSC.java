/*
 * A piece of an SC armour suit (0 helmet to 3 boots). The piece runs on charge (ChargeSC, up to
 * the suit's capacity), carries gas tanks (ArmorGasSC) and chips (the ChipsSC compound: chip
 * name to tier), and the chest piece holds the suit's heat (ArmorLogicSC), which it sheds once a
 * second while worn. IC2 chargers reach it through ArmorElectricManagerSC.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.ArmorGasSC;
import com.sc.util.ArmorSuit;
import com.sc.util.ChipType;
import com.sc.util.SingularLevel;
import com.sc.util.TickClock;

import cpw.mods.fml.common.Optional;

import ic2.api.item.IElectricItemManager;
import ic2.api.item.ISpecialElectricItem;

import java.util.List;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** a piece of SC armour. */
@Optional.Interface(iface = "ic2.api.item.ISpecialElectricItem", modid = "IC2")
public class ItemArmorSC extends ItemArmor implements ISpecialElectricItem {

	/** The pieces' names, helmet first. */
	public static final String[] PIECES = { "helmet", "chestplate", "leggings", "boots" };
	private static final String CHIPS = "ChipsSC";

	private final ArmorSuit suit;
	private Object ic2Manager;

	public ItemArmorSC(ArmorSuit suit, int piece) {
		super(ArmorMaterial.DIAMOND, 0, piece);
		this.suit = suit;
		func_77656_e(0);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage." + suit.textureName + "." + PIECES[piece]);
		func_111206_d("siliconage:" + suit.textureName + "_" + PIECES[piece]);
	}

	public ArmorSuit getSuit() {
		return suit;
	}

	private static ArmorSuit suitOf(ItemStack s) {
		return s != null && s.func_77973_b() instanceof ItemArmorSC ? ((ItemArmorSC) s.func_77973_b()).suit : null;
	}

	private static NBTTagCompound tag(ItemStack s) {
		if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
		return s.func_77978_p();
	}

	public static int chargeOf(ItemStack s) {
		return suitOf(s) != null ? GearChargeSC.of(s) : 0;
	}

	public static int capacityOf(ItemStack s) {
		ArmorSuit suit = suitOf(s);
		return suit == null ? 0 : suit.maxCharge;
	}

	/** @return energy accepted, at most the free room. */
	public static int charge(ItemStack s, int max) {
		return GearChargeSC.add(s, capacityOf(s), max);
	}

	/** @return energy spent, at most the charge. */
	public static int discharge(ItemStack s, int amount) {
		int spent = Math.max(0, Math.min(chargeOf(s), amount));
		if (spent > 0) GearChargeSC.set(s, chargeOf(s) - spent);
		return spent;
	}

	/** The piece's chips compound (chip name to tier), attached to the stack so writes stay. */
	public static NBTTagCompound chipsTag(ItemStack s) {
		NBTTagCompound root = tag(s);
		if (!root.func_74764_b(CHIPS)) root.func_74782_a(CHIPS, new NBTTagCompound());
		return root.func_74775_l(CHIPS);
	}

	/** The chest piece sheds the suit's heat once a second. */
	public void onArmorTick(World world, EntityPlayer player, ItemStack stack) {
		if (!world.field_72995_K && field_77881_a == 1 && TickClock.mod(player, 20) == 0 && ArmorLogicSC.heatOf(stack) > 0)
			ArmorLogicSC.addHeat(stack, -ArmorLogicSC.dissipation(suit));
	}

	@Override
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		GearChargeSC.emptyAndFull(item, list, suit.maxCharge);
	}

	@Override
	public boolean showDurabilityBar(ItemStack stack) {
		return true;
	}

	@Override
	public double getDurabilityForDisplay(ItemStack stack) {
		return GearChargeSC.spent(stack, suit.maxCharge);
	}

	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
		list.add(Lang.tr("sc.tooltip.armor.charge", chargeOf(stack), suit.maxCharge));
		for (ArmorGasSC.Gas g : ArmorGasSC.Gas.values()) {
			int cap = ArmorGasSC.capacity(stack, g);
			if (cap > 0) list.add("\u00a77" + Lang.tr("sc.tooltip.armor.gas", Lang.tr("sc.gas." + g.key()), ArmorGasSC.amount(stack, g), cap));
		}
		if (stack.func_77942_o() && stack.func_77978_p().func_74764_b(CHIPS)) {
			NBTTagCompound chips = stack.func_77978_p().func_74775_l(CHIPS);
			for (ChipType t : ChipType.values())
				if (chips.func_74764_b(t.name()))
					list.add("\u00a7b" + Lang.tr("sc.tooltip.armor.chip", Lang.tr("sc.chip." + t.key()), chips.func_74762_e(t.name())));
		}
		if (field_77881_a == 1)
			list.add("\u00a77" + Lang.tr("sc.tooltip.armor.heat", ArmorLogicSC.heatOf(stack) * 100 / suit.heatCapacity));
		if (SingularLevel.singular(stack)) ItemBladeSC.singularSummary(stack, list);
	}

	// --- energy (IC2) ---

	public boolean canProvideEnergy(ItemStack stack) {
		return false;
	}

	public Item getChargedItem(ItemStack stack) {
		return this;
	}

	public Item getEmptyItem(ItemStack stack) {
		return this;
	}

	public double getMaxCharge(ItemStack stack) {
		return suit.maxCharge;
	}

	public int getTier(ItemStack stack) {
		return suit.chargeTier.toIc2Tier();
	}

	public double getTransferLimit(ItemStack stack) {
		return suit.chargeTier.getVoltage();
	}

	@Optional.Method(modid = "IC2")
	public IElectricItemManager getManager(ItemStack stack) {
		if (ic2Manager == null) ic2Manager = new ArmorElectricManagerSC();
		return (IElectricItemManager) ic2Manager;
	}
}
