/*
 * Defines one trophy item whose damage value picks the real item it stands for. realStack maps
 * that value to an armour piece, blade, gun or EMP gun, and the icons and tooltip all go through
 * it. Icons draw in two passes, the real item's icon under the trophy overlay, and fall back to
 * the overlay alone. The tooltip combines restore prices from TrophyRestoreSC, the salvager's
 * offer from TradeTableSC and the salvage check from SalvageSC into one text.
 */
package com.sc.mob;

import com.sc.block.BlockArmorStationSC;
import com.sc.bridge.BridgeMathSC;
import com.sc.init.ModCreativeTab;
import com.sc.init.ModItems;
import com.sc.item.SalvageSC;
import com.sc.manual.Lang;
import com.sc.settle.ReputationSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.TooltipSC;
import com.sc.util.WeaponType;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * A trophy of a real item, one meta per item: armour pieces, blades, guns and the EMP gun. It shows the
 * real item's icon under the trophy overlay.
 */
public class ItemTrophySC extends Item {

	/** The trophy overlay icon. */
	private IIcon overlay;

	public ItemTrophySC() {
		func_77627_a(true);
		func_77625_d(1);
		func_77656_e(0);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.trophy");
	}

	public ItemStack stackOf(int meta) {
		return new ItemStack(this, 1, meta);
	}

	/**
	 * The item a trophy stands for, by meta range: armour (0-15), blades (16-19), guns (20-22) and the
	 * EMP gun (23, 24); null when there is none.
	 */
	public static ItemStack realStack(int m) {
		if (m < 0) return null;
		if (m < 16) {
			// Each suit has four metas: m / 4 picks the suit and m % 4 the piece, so m = 6 is
			// piece 2 of the second suit. The ranges expect at least four suits, four blade types
			// and three weapon types.
			Item[] set = ModItems.ARMOR.get(ArmorSuit.values()[m / 4]);
			return set == null || set[m % 4] == null ? null : new ItemStack(set[m % 4]);
		}
		if (m < 20) {
			Item b = ModItems.BLADES.get(BladeType.values()[m - 16]);
			return b == null ? null : new ItemStack(b);
		}
		if (m < 23) {
			Item g = ModItems.WEAPONS.get(WeaponType.values()[m - 20]);
			return g == null ? null : new ItemStack(g);
		}
		// Meta 23 is the EMP gun with damage 0 and 24 the EMP gun with damage 1; any meta above
		// 24, or no EMP gun registered, gives null.
		return (m == 23 || m == 24) && ModItems.empGun != null ? new ItemStack(ModItems.empGun, 1, m == 24 ? 1 : 0) : null;
	}

	@Override
	public String func_77667_c(ItemStack stack) {
		// Each meta gets its own name key: the base name plus TrophyTableSC.key of the meta.
		return super.func_77658_a() + "." + TrophyTableSC.key(stack.func_77960_j());
	}

	@Override
	public EnumRarity func_77613_e(ItemStack stack) {
		return EnumRarity.uncommon;
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void func_94581_a(IIconRegister register) {
		overlay = register.func_94245_a("siliconage:trophy_overlay");
		// the overlay doubles as the default icon
		field_77791_bV = overlay;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public boolean func_77623_v() {
		return true;
	}

	/** The real item's icon, or the overlay when there is none. */
	@SideOnly(Side.CLIENT)
	@Override
	public IIcon func_77617_a(int meta) {
		ItemStack real = realStack(meta);
		// The real item's icon is asked for with the real stack's own damage, so meta 24 asks the
		// EMP gun for damage 1.
		IIcon icon = real == null ? null : real.func_77973_b().func_77617_a(real.func_77960_j());
		if (icon == null) icon = overlay;
		return icon;
	}

	/** Pass 0 - the real item; pass 1 - the overlay. */
	@SideOnly(Side.CLIENT)
	@Override
	public IIcon func_77618_c(int meta, int pass) {
		return pass == 0 ? func_77617_a(meta) : overlay;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		// Only metas in TrophyTableSC.SHOWN are listed, not every meta realStack accepts.
		for (int meta : TrophyTableSC.SHOWN) list.add(new ItemStack(item, 1, meta));
	}

	@Override
	public boolean doesSneakBypassUse(World world, int x, int y, int z, EntityPlayer player) {
		// True only on an armour station block, so sneaking does not stop a trophy click from
		// reaching that block.
		return world != null && world.func_147439_a(x, y, z) instanceof BlockArmorStationSC;
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List tip, boolean advanced) {
		int m = stack.func_77960_j();
		ItemStack real = realStack(m);
		// The line names the real item, or shows ? when the meta maps to none.
		TooltipSC.wrap(tip, Lang.tr("sc.tooltip.trophy", real == null ? "?" : real.func_82833_r()), "\u00a77");
		TooltipSC.more(tip, Lang.tr("sc.tooltip.trophy.details"), howto(stack));
	}

	/** How the trophy is restored, what the salvager pays for it, and whether it can be salvaged. */
	@SideOnly(Side.CLIENT)
	private static String howto(ItemStack stack) {
		int m = stack.func_77960_j();
		// The three prices come from tiers 0, 1 and 2, labelled armourer, station and singular
		// here.
		TrophyRestoreSC.Price armourer = TrophyRestoreSC.price(m, 0),
				station         = TrophyRestoreSC.price(m, 1),
				singular        = TrophyRestoreSC.price(m, 2);
		String how;
		// The two-step text needs both armourer and station prices. Otherwise the singular text
		// needs a singular price and TrophyRestoreSC.singular(m), and meta 24 gets its own key;
		// failing both gives the none text.
		if (armourer != null && station != null)
			how = Lang.tr("sc.tooltip.trophy.howto", Lang.tr(ReputationSC.levelKey(armourer.level)),
					Lang.tr("sc.restore.chips", armourer.chips) + " + " + parts(armourer.parts), parts(station.parts), num(station.eu));
		else if (singular != null && TrophyRestoreSC.singular(m))
			how = Lang.tr(m == 24
					? "sc.tooltip.trophy.howto.pe1m" : "sc.tooltip.trophy.howto.singular",
					parts(singular.parts), num(singular.eu));
		else how = Lang.tr("sc.tooltip.trophy.howto.none");
		TradeOfferSC sale = TradeTableSC.salvagerSale(stack);
		// The salvager line is added only for an offer with an output, and the salvage line only
		// when SalvageSC.refusal returns 0.
		if (sale != null && sale.out != null)
			how += "\n" + Lang.tr("sc.tooltip.trophy.salvager", sale.out.count);
		if (SalvageSC.refusal(stack) == 0)
			how += "\n" + Lang.tr("sc.tooltip.trophy.salvage");
		return how;
	}

	/** An itemised list of the parts, comma-separated. */
	@SideOnly(Side.CLIENT)
	private static String parts(TradeOfferSC.Ingredient[] parts) {
		StringBuilder b = new StringBuilder();
		for (TradeOfferSC.Ingredient i : parts) {
			ItemStack s = i.display();
			// A separator goes before every part but the first; a part with no display stack shows
			// its ore name.
			b.append(b.length() == 0 ? "" : ", ")
					.append(Lang.tr("sc.restore.part", i.count, s != null ? s.func_82833_r() : i.ore));
		}
		return b.toString();
	}

	/** A grouped number: spaces for Russian, commas otherwise. */
	@SideOnly(Side.CLIENT)
	private static String num(long v) {
		String s = BridgeMathSC.group(v);
		// The language falls back to en when sc.book.lang is missing. When group separates with
		// spaces, 1 000 000 stays that way in Russian and shows as 1,000,000 otherwise.
		return "ru".equals(Lang.trOr("sc.book.lang", "en")) ? s : s.replace(' ', ',');
	}

}
