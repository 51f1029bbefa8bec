/*
 * Client-side model of the airfield tab for one tuner. pickUp compares TradeClientSC's state and
 * result sequence numbers with the last ones seen and reads only snapshots carrying this tuner.
 * parse replaces every shown field and drops the wrapped-line cache. tick decides when a new state
 * should be asked for. drawList then draws the scrolling text list from entries(), and drawCard
 * draws the fixed summary lines, each with a hover tooltip.
 */
package com.sc.settle.client;

import com.sc.embassy.EmbassyAirfieldSC;
import com.sc.inventory.TextFitSC;
import com.sc.manual.Lang;
import com.sc.settle.ReputationSC;
import com.sc.settle.npc.NpcNamesSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.IChatComponent;

import org.lwjgl.opengl.GL11;

/** The AIR tab's client state: folds in the airfield state and result snapshots for this
 * tuner, asks for new ones while needed, and draws the scrolling list and the card. */
@SideOnly(Side.CLIENT)
final class AirTabSC {

	/** Ticks between polls while the tab is shown and a state has arrived. */
	static final int POLL = 100;
	/** Ticks without any state before the first ask. */
	private static final int ASK_AFTER = 20;
	/** Height of one text line. */
	private static final int LINE_H = 9;

	/**
	 * Only snapshots whose "tuner" value equals this number are read.
	 */
	private final int tuner;

	/** A state snapshot has arrived. */
	boolean has;
	boolean act;
	/** Airfield kind, index into EmbassyAirfieldSC.KIND_KEYS. */
	private int kind;
	/** Site NPC's name code (NpcNamesSC). */
	private int nameCode;
	/**
	 * 0 means no link: the list and card then show the closed texts, and the air-defence line is
	 * drawn grey.
	 */
	private int lore;
	private int level;
	/** Pass state: 1 running, 2 used, otherwise free. */
	private int pass;
	/** Ticks left on a running pass, for the countdown. */
	private int passTicks;
	/** ICAO id or "" — the scaled header. */
	private String icao = "";
	/** Runway label and reciprocal. */
	private String rl = "";
	private String rh = "";
	/** Formatted ATIS line, or null. */
	private String atis;
	private int bookChips;
	private int bookTrust;
	private int gasPrice;
	/**
	 * When the gas compound has no "v", the volume falls back to the unit value "u".
	 */
	private int gasVolume;
	private int gasUnit;
	private int gasLeft;
	private int gasCap;
	/** Gas state: 0 open, 1 enemy, 3 limited, otherwise level-gated. */
	private int gasCode;
	/**
	 * gasLevel and admitLevel default to 3 when the state omits them, and are shown as names
	 * through ReputationSC.levelKey.
	 */
	private int gasLevel;
	private boolean adm;
	private boolean book;
	private int adRadius;
	/**
	 * Falls back to adRadius when the state has no "af" value.
	 */
	private int adFire;
	private int warnSecs;
	private int passSecs;
	private int admitLevel;

	/**
	 * Server-sent extra lines, already turned from chat JSON into formatted text.
	 */
	private final List<String> rows = new ArrayList<String>();
	/** Sequence number of the last state seen. */
	private int seenState = -1;
	/** Sequence number of the last result seen. */
	private int seenResult = -1;
	/** Ticks waited without a state. */
	private int waited;
	/**
	 * Ticks counted toward the next periodic ask; reset by every ask.
	 */
	private int poll;
	/**
	 * Index of the first visible wrapped line; drawList clamps it to the lines that exist.
	 */
	private int scroll;
	/** Cached word-wrapped lines and the width they were wrapped for; rebuilt when a new
	 * state arrives or the width changes. */
	private List<String> wrapped;
	/** Colours parallel to {@link #wrapped}. */
	private List<Integer> wrappedColours;
	private int wrappedWidth;
	/** The last result's text and whether it succeeded. */
	String resultText = "";
	boolean resultOk;

	AirTabSC(int tuner) {
		this.tuner = tuner;
	}

	/** Folds in new snapshots. @return true when a new result line for this tuner arrived. */
	boolean pickUp() {
		// A changed sequence is recorded as seen even when the snapshot belongs to another tuner,
		// so it is not checked again every frame.
		int seq = TradeClientSC.airStateSeq();
		if (seq != seenState) {
			seenState = seq;
			NBTTagCompound s = TradeClientSC.airState();
			if (s != null && s.func_74762_e("tuner") == tuner)
				parse(s);
		}
		seq = TradeClientSC.airResultSeq();
		if (seq != seenResult) {
			seenResult = seq;
			NBTTagCompound r = TradeClientSC.airResult();
			// A result without a key is marked as seen but not reported as new.
			if (r != null && r.func_74762_e("tuner") == tuner && answer(r))
				return true;
		}
		return false;
	}

	/** Per tick: returns true when a new state should be asked for — once after waiting
	 * without one, when a running pass runs out, and periodically while shown. */
	boolean tick(boolean shown) {
		// waited counts only until the first state arrives; the == test asks exactly once, on the
		// 20th tick, and never again however long it keeps counting.
		boolean ask = !has && ++waited == ASK_AFTER;
		// The local pass countdown asks for a fresh state when it reaches 0, so the card can leave
		// the running state.
		if (passTicks > 0 && --passTicks == 0)
			ask = true;
		// poll advances only while a state exists and the tab is shown, for example an ask after
		// 100 shown ticks.
		if (has && shown && ++poll >= POLL) {
			ask = true;
		}
		if (ask)
			poll = 0;
		return ask;
	}

	private void parse(NBTTagCompound s) {
		// Clearing the cache makes the next drawList re-wrap the new text.
		wrapped = null;
		kind = s.func_74771_c("k");
		nameCode = s.func_74762_e("n");
		icao = s.func_74779_i("icao");
		rl = s.func_74779_i("rl");
		rh = s.func_74779_i("rh");
		lore = s.func_74771_c("lore");
		adm = s.func_74767_n("adm");
		level = s.func_74771_c("lvl");
		pass = s.func_74771_c("pass");
		// A running pass gets at least 1 tick, so the countdown in tick() still fires its ask when
		// "pt" is 0 or missing.
		passTicks = pass == 1 ? Math.max(1, s.func_74762_e("pt")) : 0;
		book = s.func_74767_n("book");
		NBTTagCompound g = s.func_74775_l("gas");
		gasPrice = g.func_74762_e("p");
		gasVolume = g.func_74764_b("v") ? g.func_74762_e("v") : g.func_74762_e("u");
		gasLeft = g.func_74762_e("l");
		gasUnit = g.func_74762_e("u");
		gasCap = g.func_74762_e("d");
		gasCode = g.func_74771_c("c");
		gasLevel = g.func_74764_b("m") ? (int) g.func_74771_c("m") : 3;
		adRadius = s.func_74762_e("ad");
		adFire = s.func_74764_b("af") ? s.func_74762_e("af") : adRadius;
		warnSecs = s.func_74762_e("ws");
		passSecs = s.func_74762_e("ps");
		admitLevel = s.func_74764_b("al") ? (int) s.func_74771_c("al") : 3;
		bookChips = s.func_74762_e("bc");
		bookTrust = s.func_74762_e("bt");
		rows.clear();
		// Type 8 is the NBT string tag; rows that fail to parse or are blank are dropped.
		NBTTagList l = s.func_150295_c("rows", 8);
		for (int i = 0; i < l.func_74745_c(); i++) {
			String t = formatted(l.func_150307_f(i));
			if (t != null)
				rows.add(t);
		}
		atis = s.func_74764_b("atis") ? formatted(s.func_74779_i("atis")) : null;
		act = s.func_74767_n("act");
		has = true;
	}

	/** Translates a result's lang key with its string arguments; false when it has no key. */
	private boolean answer(NBTTagCompound r) {
		String key = r.func_74779_i("key");
		if (key.isEmpty())
			return false;
		NBTTagList a = r.func_150295_c("args", 8);
		Object[] args = new Object[a.func_74745_c()];
		for (int i = 0; i < args.length; i++)
			args[i] = a.func_150307_f(i);
		// With no arguments, the plain overload of Lang.tr is used.
		resultText = args.length == 0 ? Lang.tr(key) : Lang.tr(key, args);
		resultOk = r.func_74767_n("ok");
		return true;
	}

	/** Chat JSON → formatted display string; null for empty, blank or broken input. */
	private static String formatted(String json) {
		if (json == null || json.isEmpty())
			return null;
		try {
			// A parse failure surfaces as a RuntimeException from the serializer and is turned
			// into null, as is empty formatted text.
			IChatComponent c = IChatComponent.Serializer.func_150699_a(json);
			String t = c == null ? null : c.func_150254_d();
			return t == null || t.isEmpty() ? null : t;
		} catch (RuntimeException e) {
			return null;
		}
	}

	void scroll(int wheel) {
		// A positive wheel value moves one line toward the top and any other value one line down.
		// Only the lower bound is kept here; drawList clamps the upper one.
		scroll = Math.max(0, scroll + (wheel > 0 ? -1 : 1));
	}

	private static final class Entry {
		final String text;
		final int colour;

		Entry(String text, int colour) {
			this.text = text;
			this.colour = colour;
		}
	}

	/**
	 * Display order: title, lore state, an air-defence warning only when the lore is open but not
	 * admitted, ATIS, then the server rows.
	 */
	private List<Entry> entries() {
		List<Entry> l = new ArrayList<Entry>();
		l.add(new Entry(Lang.tr("sc.airfield.tab.title", NpcNamesSC.name(nameCode).func_150260_c()), 0xE6F0FA));
		if (lore == 0) {
			l.add(new Entry(Lang.tr("sc.airfield.tab.lore.closed"), 0x6AA8C8));
			l.add(new Entry(Lang.tr("sc.airfield.tab.lore.noLink"), 0x8898A8));
		} else {
			l.add(new Entry(Lang.tr("sc.airfield.tab.lore.open"), 0x5AE66E));
			if (!adm) {
				l.add(new Entry(Lang.tr("sc.airfield.tab.ad.no.tip", Integer.valueOf(adRadius),
						Integer.valueOf(warnSecs), Integer.valueOf(adFire)), 0xFF5A50));
				l.add(new Entry(Lang.tr("sc.airfield.tab.ad.how", levelName(admitLevel)), 0xFFB040));
			}
		}
		if (atis != null) {
			l.add(new Entry(Lang.tr("sc.airfield.tab.atis", atis), 0x6AA8C8));
		}
		for (String r : rows)
			l.add(new Entry(r, 0xE6F0FA));
		return l;
	}

	/** Draws the wrapped, scrollable list inside the given area, with a scroll bar when
	 * it does not fit. */
	void drawList(FontRenderer f, int x, int y, int w, int h, int ox, int oy) {
		// Text starts 6 px in and stops 16 px before the right edge, which leaves room for the 4
		// px scroll bar drawn at w - 6.
		final int tx = x + 6;
		final int tw = w - 16;
		final int top = y + 4;
		// Visible line count, for example h 100 gives (100 - 8) / 9 = 10 lines, but never fewer
		// than 1.
		final int fit = Math.max(1, (h - 8) / LINE_H);
		// The cache is rebuilt after parse cleared it or when the text width changed; each wrapped
		// piece keeps its entry's colour.
		if (wrapped == null || wrappedWidth != tw) {
			wrapped = new ArrayList<String>();
			wrappedColours = new ArrayList<Integer>();
			wrappedWidth = tw;
			for (Entry e : entries())
				for (String s : f.func_78271_c(e.text, tw)) {
					wrapped.add(s);
					wrappedColours.add(Integer.valueOf(e.colour));
				}
		}
		List<String> lines = wrapped;
		List<Integer> colours = wrappedColours;
		// Clamps scroll into 0 to lines - fit. With 25 lines and fit 10, the most is 15; when
		// everything fits, min gives a negative value and max lifts it to 0.
		scroll = Math.max(0, Math.min(scroll, lines.size() - fit));
		for (int i = 0; i < fit && scroll + i < lines.size(); i++) {
			f.func_78276_b(lines.get(scroll + i), tx, top + i * LINE_H, colours.get(scroll + i));
		}
		if (lines.size() > fit) {
			final int bx = x + w - 6;
			final int by = y + 3;
			final int bh = h - 6;
			Gui.func_73734_a(bx, by, bx + 4, by + bh, 0xFF0A1420);
			// Knob height follows the visible share, for example bh 94, fit 10 and 25 lines give
			// 94 * 10 / 25 = 37 px, and it is never under 8 px.
			final int knob = Math.max(8, bh * fit / lines.size());
			// At the last scroll position, 15 of 15, the knob starts at by + (94 - 37) = by + 57,
			// which is the track's end; Math.max avoids division by zero.
			final int ky = by + (bh - knob) * scroll / Math.max(1, lines.size() - fit);
			Gui.func_73734_a(bx, ky, bx + 4, ky + knob, 0xFF3CAADC);
			Gui.func_73734_a(bx + 1, ky + 1, bx + 3, ky + knob - 1, 0xFF6EE6FF);
		}
		// The colour is reset to white after drawing, so later rendering does not inherit a tint.
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
	}

	/** Draws the airfield card: the scaled ICAO header, then runway, air defence, pass,
	 * booking and gas lines down to {@code bottom}, each with its hover tooltip.
	 * @param ox,oy window origin (tip absolute coords). */
	void drawCard(FontRenderer f, int x, int y, int w, int bottom, int ox, int oy) {
		if (!icao.isEmpty()) {
			// The width is doubled because the header is drawn at 2x scale; Math.max keeps a
			// header wider than the card at the left edge.
			final int iw = f.func_78256_a(icao) * 2;
			GL11.glPushMatrix();
			GL11.glTranslatef(x + Math.max(0, (w - iw) / 2), y, 0.0F);
			GL11.glScalef(2.0F, 2.0F, 1.0F);
			f.func_78276_b(icao, 0, 0, 0xE6F0FA);
			GL11.glPopMatrix();
			TextFitSC.hover(ox + x, oy + y, w, 16, Lang.tr("sc.airfield.tab.icao.tip", icao));
			y += 19;
		}
		// The card shows a helipad instead of a runway when kind is 1 or no runway label came.
		final boolean heli = kind == 1 || rl.isEmpty();
		List<String> tip = new ArrayList<String>();
		// kind is clamped into the KIND_KEYS range, so an out-of-range byte still names a kind.
		tip.add(Lang.tr("sc.airfield.kind." + EmbassyAirfieldSC.KIND_KEYS[Math.max(0,
				Math.min(EmbassyAirfieldSC.KIND_KEYS.length - 1, kind))]));
		if (heli)
			tip.add(Lang.tr("sc.airfield.tab.heli.tip"));
		y = line(f, heli ? Lang.tr("sc.airfield.tab.heli")
				: Lang.tr("sc.airfield.tab.runway", rl, rh), 0x6AA8C8, tip, x, y, w, bottom, ox, oy);
		tip = new ArrayList<String>();
		if (lore == 0)
			tip.add(Lang.tr("sc.airfield.tab.lore.noLink"));
		if (adm) {
			tip.add(Lang.tr("sc.airfield.tab.ad.yes.tip", levelName(admitLevel)));
		} else {
			tip.add(Lang.tr("sc.airfield.tab.ad.no.tip", Integer.valueOf(adRadius),
					Integer.valueOf(warnSecs), Integer.valueOf(adFire)));
			tip.add(Lang.tr("sc.airfield.tab.ad.how", levelName(admitLevel)));
			tip.add(Lang.tr("sc.airfield.tab.ad.cover"));
			tip.add(Lang.tr("sc.airfield.tab.ad.never"));
		}
		y = line(f, Lang.tr(adm ? "sc.airfield.tab.ad.yes" : "sc.airfield.tab.ad.no"),
				adm ? 0x5AE66E : lore == 0 ? 0x8898A8 : 0xFF5A50, tip, x, y, w, bottom, ox, oy);
		tip = new ArrayList<String>();
		tip.add(Lang.tr("sc.airfield.tab.pass.tip", Integer.valueOf(passSecs)));
		if (adm)
			tip.add(Lang.tr("sc.airfield.tab.pass.admitted"));
		final String p;
		final int pc;
		if (pass == 1) {
			// (ticks + 19) / 20 rounds up to whole seconds: 21 ticks show 2, 20 show 1.
			p = Lang.tr("sc.airfield.tab.pass.running", Integer.valueOf((passTicks + 19) / 20));
			pc = 0x5AE66E;
		} else if (pass == 2) {
			p = Lang.tr("sc.airfield.tab.pass.used");
			pc = 0x8898A8;
		} else {
			p = Lang.tr("sc.airfield.tab.pass.free");
			pc = adm ? 0x8898A8 : 0x6AA8C8;
		}
		y = line(f, p, pc, tip, x, y, w, bottom, ox, oy);
		tip = new ArrayList<String>();
		tip.add(book ? Lang.tr("sc.airfield.tab.book.yes.tip")
				: Lang.tr("sc.airfield.tab.book.no.tip", Integer.valueOf(bookChips), Integer.valueOf(bookTrust)));
		y = line(f, book ? Lang.tr("sc.airfield.tab.book.yes")
				: Lang.tr("sc.airfield.tab.book.no", Integer.valueOf(bookChips)), book ? 0x5AE66E : 0x6AA8C8,
				tip, x, y, w, bottom, ox, oy);
		tip = new ArrayList<String>();
		tip.add(Lang.tr("sc.airfield.tab.gas.tip", Integer.valueOf(gasVolume), Integer.valueOf(gasPrice),
				Integer.valueOf(gasUnit)));
		// Only code 0 shows volume and price; codes 3 and 1 and any other value show the closed
		// text with their own reason in the tooltip.
		final boolean open = gasCode == 0;
		if (gasCode == 3) {
			tip.add(Lang.tr("sc.airfield.tab.gas.limit", Integer.valueOf(gasCap)));
		} else if (gasCode == 1) {
			tip.add(Lang.tr("sc.airfield.tab.gas.enemy"));
		} else if (!open) {
			tip.add(Lang.tr("sc.airfield.tab.gas.level", levelName(gasLevel)));
		}
		line(f, open ? Lang.tr("sc.airfield.tab.gas", Integer.valueOf(gasVolume), Integer.valueOf(gasPrice))
				: Lang.tr("sc.airfield.tab.gas.closed"), open ? 0xE6F0FA : 0x8898A8, tip, x, y, w, bottom,
				ox, oy);
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
	}

	/** Draws one card line if it fits above {@code bottom}; text too wide for the line
	 * also leads its tooltip. Returns the next line's y. */
	private static int line(FontRenderer f, String text, int colour, List<String> tip,
			int x, int y, int w, int bottom, int ox, int oy) {
		// A line whose 8 px text would cross bottom is skipped and y is returned unchanged, so
		// every later line is skipped as well.
		if (y + 8 > bottom)
			return y;
		TextFitSC.draw(f, text, x, y, w, colour, ox, oy);
		// A line counts as too wide when its width times 0.75 exceeds w: with w 120, a 170 px text
		// (127.5) puts the full text first in its tooltip.
		if (f.func_78256_a(text) * 0.75F > w)
			tip.add(0, text);
		TextFitSC.hover(ox + x, oy + y, w, LINE_H, tip);
		return y + LINE_H;
	}

	private static String levelName(int level) {
		return Lang.tr(ReputationSC.levelKey(level));
	}
}
