/*
 * Builds the tooltip lines for the EMP gun and its module items by appending localized,
 * colour-prefixed strings to the caller's list. gun always adds charge, mode and heat state, the
 * installed-module summary and a disabled warning. It adds the details layer only while Shift is
 * held and usage notes only while Ctrl is held, with a hint for each layer that stays hidden.
 * Numbers come from EmpMathSC and ConfigSC and are formatted by num, decimal and seconds, which
 * switch to RU separators when the manual language key reads ru.
 */
package com.sc.emp;

import com.sc.bridge.BridgeMathSC;
import com.sc.manual.Lang;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;
import com.sc.util.TooltipSC;

import java.util.List;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** Tooltips for EMP gun and modules (Shift: per-mode numbers and suit table, Ctrl: usage notes). */
public final class EmpTooltipSC {
	private EmpTooltipSC() {}

	public static void gun(ItemStack s, EntityPlayer p, List tip) {
		// Upgraded state changes charge times and the Shift-layer durations, and it decides
		// whether the upgrade hint is shown.
		boolean up = ItemEmpGunSC.upgraded(s);
		tip.add(Lang.tr("sc.tooltip.weapon.charge", ItemEmpGunSC.chargeOf(s), ItemEmpGunSC.capacityOf(s)));
		String mname = Lang.tr("sc.emp.mode." + ItemEmpGunSC.modeOf(s).key());
		int heatPct = ItemEmpGunSC.heatOf(s) * 100 / 100;
		tip.add("\u00a77" + Lang.tr(ItemEmpGunSC.overheated(s) ? "sc.tooltip.emp.statehot" : "sc.tooltip.emp.state", mname, heatPct));
		tip.add("\u00a77" + modules(s));
		if (!ConfigSC.empEnabled) tip.add("\u00a7c" + Lang.tr("sc.emp.refuse.4"));
		// Key states are read once so the layer bodies and the hints at the end agree.
		boolean more = TooltipSC.shift(), how = TooltipSC.ctrl();
		TooltipSC.wrap(tip, Lang.tr("sc.tooltip.emp.summary"), "\u00a77");
		if (more) details(s, tip, up);
		if (how) {
			TooltipSC.wrap(tip, Lang.tr("sc.tooltip.emp.howto"), "\u00a77");
			TooltipSC.wrap(tip, Lang.tr("sc.tooltip.emp.charge", EmpMathSC.CHARGE_TIER.name()), "\u00a77");
			TooltipSC.wrap(tip, Lang.tr("sc.tooltip.emp.recipe"), "\u00a78");
			if (!up) TooltipSC.wrap(tip, Lang.tr("sc.tooltip.emp.upgrade"), "\u00a7d");
			TooltipSC.wrap(tip, Lang.tr("sc.tooltip.emp.defense"), "\u00a77");
		}
		// A hint appears only for a layer that is not open, so holding both keys shows no hints.
		if (!more) TooltipSC.hintShift(tip);
		if (!how) TooltipSC.hintCtrl(tip);
	}

	/** Shift layer: per-mode numbers, per-suit duration table, immunity, upgraded line. */
	private static void details(ItemStack s, List tip, boolean up) {
		// Installed modules change the shown numbers: FOCUS changes the ranges, WIDE the siphon
		// rates and EFFICIENT the siphon loss.
		boolean foc = ItemEmpGunSC.hasModule(s, EmpModule.FOCUS), near = ItemEmpGunSC.hasModule(s, EmpModule.WIDE),
		  eff = ItemEmpGunSC.hasModule(s, EmpModule.EFFICIENT);
		tip.add(Lang.tr("sc.tooltip.emp.modes"));
		for (EmpMode m : EmpMode.values()) {
			String nm = Lang.tr("sc.emp.mode." + m.key()), line;
			// POINT and PULSE show a cost, a charge time and a range, and every other mode falls
			// through to the siphon line with rates for SINGULAR and NANO suits.
			if (m == EmpMode.POINT) line = Lang.tr("sc.tooltip.emp.line.point", nm, num(50000L),
				  seconds(EmpMathSC.chargeTicks(m, up)), EmpMathSC.range(m, foc));
			else if (m == EmpMode.PULSE) line = Lang.tr("sc.tooltip.emp.line.pulse", nm, num(150000L),
				  seconds(EmpMathSC.chargeTicks(m, up)), 20, EmpMathSC.range(m, foc));
			else line = Lang.tr("sc.tooltip.emp.line.siphon", nm, num(5000L),
				  siphonPct(ArmorSuit.SINGULAR, near), siphonPct(ArmorSuit.NANO, near),
				  EmpMathSC.siphonLossPct(eff, false, ConfigSC.empSiphonLoss), EmpMathSC.range(m, foc));
			// Disabled modes are still listed, with an off marker appended.
			String tag = ItemEmpGunSC.modeEnabled(s, m) ? "" : " " + Lang.tr("sc.tooltip.emp.off");
			TooltipSC.wrap(tip, line + tag, "\u00a77");
		}
		tip.add(Lang.tr("sc.tooltip.emp.table"));
		for (ArmorSuit su : ArmorSuit.values()) {
			// Rows pass 0 and false for the extra duration arguments, so each suit shows its base
			// POINT and PULSE durations under the configured multiplier.
			tip.add("\u00a77" + Lang.tr("sc.tooltip.emp.tablerow", Lang.tr("sc.suit." + su.name().toLowerCase(Locale.ROOT)),
				  seconds(EmpMathSC.durationTicks(su, EmpMode.POINT, up, 0, false, ConfigSC.empDurationMultiplier)),
				  seconds(EmpMathSC.durationTicks(su, EmpMode.PULSE, up, 0, false, ConfigSC.empDurationMultiplier))));
		}
		TooltipSC.wrap(tip, Lang.tr("sc.tooltip.emp.immunity", ConfigSC.empImmunitySeconds), "\u00a78");
		if (up) TooltipSC.wrap(tip, Lang.tr("sc.tooltip.emp.upgraded", seconds(40), 25), "\u00a7d");
	}

	/**
	 * Module names are joined with commas in enum order; with nothing installed, a separate
	 * no-modules line replaces the empty list.
	 */
	private static String modules(ItemStack s) {
		StringBuilder sb = new StringBuilder();
		for (EmpModule m : EmpModule.values())
			if (ItemEmpGunSC.hasModule(s, m)) sb.append(sb.length() > 0 ? ", " : "").append(Lang.tr("sc.tooltip.emp.mod." + m.key()));
		return sb.length() == 0 ? Lang.tr("sc.tooltip.emp.nomodules") : Lang.tr("sc.tooltip.emp.modules", sb.toString());
	}

	public static void module(ItemStack s, EntityPlayer p, List tip) {
		EmpModule mod = ItemEmpModuleSC.moduleOf(s);
		// Stacks whose module cannot be resolved get no extra lines.
		if (mod == null) return;
		TooltipSC.wrap(tip, Lang.tr("sc.emp.module." + mod.key() + ".desc"), "\u00a77");
		String line;
		switch (mod) {
			case FOCUS: line = Lang.tr("sc.tooltip.emp.module.focus", EmpMathSC.range(EmpMode.POINT, false),
				  EmpMathSC.range(EmpMode.POINT, true), EmpMathSC.range(EmpMode.SIPHON, false),
				  EmpMathSC.range(EmpMode.SIPHON, true)); break;
			case CAPACITY: line = Lang.tr("sc.tooltip.emp.module.capacity", num(600000L),
				  num(1200000L)); break;
			case COOLING: line = Lang.tr("sc.tooltip.emp.module.cooling", 30); break;
			case EFFICIENT: line = Lang.tr("sc.tooltip.emp.module.efficient",
				  EmpMathSC.siphonLossPct(false, false, ConfigSC.empSiphonLoss),
				  EmpMathSC.siphonLossPct(true, false, ConfigSC.empSiphonLoss)); break;
			// Every case not listed above, WIDE included, uses the wide line with all suits' near
			// siphon rates.
			default: line = Lang.tr("sc.tooltip.emp.module.wide", decimal(1.5),
				  siphonRates(true)); break;
		}
		tip.add("\u00a7b" + line);
		TooltipSC.more(tip, null, Lang.tr("sc.tooltip.emp.module.howto"));
	}

	/** Thousands-grouped number (shared core {@link BridgeMathSC#group}; space in RU, comma otherwise). */
	static String num(long v) {
		String g = BridgeMathSC.group(v);
		// The grouped text uses spaces, which stay for RU and become commas otherwise, so 150000
		// reads as 150,000.
		return "ru".equals(Lang.trOr("sc.book.lang", "en")) ? g : g.replace(' ', ',');
	}

	/** Rounded to one digit; whole values drop the fraction, RU uses a comma separator. */
	public static String decimal(double v) {
		// Rounds to tenths first: 2.25 becomes 22.5, which rounds to 23, giving 2.3, and 3.0
		// passes the floor test and prints as 3.
		double r = Math.round(v * 10) / 10.0;
		if (r == Math.floor(r)) return String.valueOf((long) r);
		String s = String.format(Locale.ROOT, "%.1f", r);
		return "ru".equals(Lang.trOr("sc.book.lang", "en")) ? s.replace('.', ',') : s;
	}

	/** Localized siphon percent per second for one suit, e.g. "0,8" / "0.8". */
	public static String siphonPct(ArmorSuit s, boolean near) {
		return decimal(EmpMathSC.siphonPctPerSecond(s, near, 0, ConfigSC.empSiphonRateMultiplier));
	}

	/** Siphon rates of every suit, joined with bullets. */
	public static String siphonRates(boolean near) {
		StringBuilder sb = new StringBuilder();
		// Bullets go only between entries, so the string has no leading separator.
		for (ArmorSuit su : ArmorSuit.values())
			sb.append(sb.length() > 0 ? " \u2022 " : "").append(Lang.tr("sc.suit." + su.name().toLowerCase(Locale.ROOT)))
			  .append(' ').append(siphonPct(su, near)).append('%');
		return sb.toString();
	}

	/** Compact tick to seconds text ("60", "7,5"); whole seconds without a fraction. */
	static String seconds(int ticks) {
		// Twenty ticks make a second: 1200 ticks gives 60, while 150 ticks gives 7.5, or 7,5 in
		// RU.
		if (ticks % 20 == 0) return String.valueOf(ticks / 20);
		String s = String.format(Locale.ROOT, "%.1f", ticks / 20f);
		return "ru".equals(Lang.trOr("sc.book.lang", "en")) ? s.replace('.', ',') : s;
	}
}
