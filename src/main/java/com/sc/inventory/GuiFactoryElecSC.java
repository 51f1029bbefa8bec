package com.sc.inventory;

import com.sc.block.BlockMachineSC;
import com.sc.init.ModItems;
import com.sc.machine.MachineType;
import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityFactoryElecSC;
import com.sc.util.SiliconMaterial;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

// The processor: nine stages. Five along the top, the wafer turning down at
// the right, four along the bottom run right to left. Tools show their
// remaining durability under their box.
class GuiFactoryElecSC extends GuiFactoryViewSC {

	/**
	 * Key prefix shared by the operation, tool, tank and hint texts, such as PREFIX + "op." +
	 * KEYS[slot] or PREFIX + "tool." + 2.
	 */
	static final String PREFIX = "sc.gui.factory.elec.";

	/**
	 * Layout in GUI-relative pixels. Boxes are SLOT_SIZE square and STEP apart, so neighbouring
	 * boxes leave a 34 px gap for the belt arrow and wafer icon.
	 */
	private static final int SLOT_SIZE = 20, TOP = 45, LOW_ROW = 83, FIRST_X = 46, STEP = 54, PER_ROW = 5, HINT_Y = 122;
	/**
	 * Button ids. action() tells the two buttons apart by reference, not by these ids.
	 */
	private static final int B_LESS = 100, B_MORE = 101;
	/**
	 * Every one of the nine stages is shown, in order, and row() hands this same array out.
	 */
	private static final int[] ROW = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	// Lang keys for the nine operations, in run order.
	private static final String[] KEYS =
		{ "saw", "oxidize", "resist", "expose", "etch", "implant", "anneal", "sputter", "dice" };

	/**
	 * The same tile entity as te, kept under its own type so the processor-only queries (info,
	 * uses, lacks, low, toolOf) need no casts.
	 */
	private final TileEntityFactoryElecSC elec;
	// The material at each step of the line, drawn in the picture.
	final ItemStack[] pieces = new ItemStack[10];
	/**
	 * Both are created in buttons(), so refresh() and action() need buttons() to have run first.
	 */
	private GuiButton less, more;

	/**
	 * The ten pieces are the material before stage 0, then after each of the nine stages.
	 * pieces[0] feeds the line and pieces[9] leaves it.
	 */
	GuiFactoryElecSC(GuiFactorySC gui, ContainerFactorySC box, TileEntityFactoryElecSC te) {
		super(gui, box, te);
		this.elec = te;
		SiliconMaterial[] mats = SiliconMaterial.values();
		// Reads the ten SiliconMaterial constants starting at SI_INGOT. Fewer than nine constants
		// after SI_INGOT would throw an ArrayIndexOutOfBoundsException here.
		for (int i = 0; i <= 9; i++)
			pieces[i] = ModItems.siliconMaterial.stackOf(mats[SiliconMaterial.SI_INGOT.ordinal() + i]);
	}

	@Override
	void buttons(int left, int top, List<GuiButton> buttons) {
		buttons.add(less = new TextFitSC.Button(B_LESS, left + 41 + 54, top + 38 + 101, 13, 13, "-"));
		buttons.add(more = new TextFitSC.Button(B_MORE, left + 41 + 69, top + 38 + 101, 13, 13, "+"));
	}

	@Override
	void refresh(boolean selected) {
		// Both buttons get the same field_146125_m value, true only when the stage is selected and
		// whole() holds. less also gets field_146124_l only while an order is set (info(8) above
		// zero).
		less.field_146125_m = more.field_146125_m = selected && whole();
		less.field_146124_l = elec.info(8) > 0;
	}

	@Override
	boolean action(GuiButton which) {
		if (which != less && which != more) return false;
		// Packs the request into one code: 81 for less, 82 for more, plus 2 when func_146272_n()
		// is true. So more gives 82 or 84.
		gui.send(80 + (which == more ? 2 : 1) + (GuiScreen.func_146272_n() ? 2 : 0));
		return true;
	}

	@Override
	int[] row() { return ROW; }

	/**
	 * Top row runs left to right for slots 0–4. Slots 5–8 mirror onto the lower row, so slot 5
	 * sits under slot 4 at x 262 and slot 8 ends at x 100.
	 */
	int[] at(int slot) {
		return slot < PER_ROW
			? new int[] { FIRST_X + slot * STEP, TOP }
			: new int[] { FIRST_X + (9 - slot) * STEP, LOW_ROW };
	}

	@Override
	int[] centre(int slot) {
		// Slot 2, for example, centres at (154 + 10, 45 + 10) = (164, 55).
		return new int[] { at(slot)[0] + SLOT_SIZE / 2, at(slot)[1] + SLOT_SIZE / 2 };
	}

	@Override
	boolean over(int slot, int mx, int my) {
		// The hit area starts one pixel up and left of the box and is 32 tall, so it also covers
		// the name label drawn under the box.
		return GuiGaugeSC.isOver(at(slot)[0] - 1, at(slot)[1] - 1, 22, 32, mx, my);
	}

	@Override
	void picture(int mx, int my) {
		// The belt lines run through the middle of each row: y 55 on top and y 93 below.
		int topY = TOP + SLOT_SIZE / 2;
		int midY = LOW_ROW + SLOT_SIZE / 2;

		source(pieces[0], 15, 47);
		arrow(33, topY, 41);
		// Each top slot except the last draws a belt to its right neighbour, with the wafer it
		// passes on between them. Each bottom slot draws a belt leading left. Slot 8's wafer is
		// the finished piece drawn by source at the far left, so only slots 5–7 add an icon.
		for (int slot = 0; slot < 9; slot++) {
			int x = at(slot)[0];
			if (slot < PER_ROW - 1) {
				arrow(x + SLOT_SIZE + 3, topY, x + STEP - 4);
				wafer(slot + 1, x + SLOT_SIZE + 11, topY - 6);
			} else if (slot >= PER_ROW) {
				arrow(x - 4, midY, x - STEP + SLOT_SIZE + 3);
				if (slot < 8) wafer(slot + 1, x - 23, midY - 6);
			}
		}
		// At the right the wafer turns down from the top row to the bottom row.
		rect(285, topY, 11, 1, 0xff3caadc);
		// Stage 4 sits at x 262..282, so the turn runs past it at x 285..295, drops to the lower
		// row and points back left into stage 5. pieces[5] sits halfway down at y 68.
		rect(295, topY, 1, midY - topY, 0xff3caadc);
		arrow(295, midY, 286);
		wafer(5, 289, (topY + midY) / 2 - 6);

		// Boxes are drawn after the belts so they cover the belt ends. The mouse is made
		// GUI-relative because at() gives GUI-relative positions.
		for (int slot = 0; slot < 9; slot++)
			machine(slot, over(slot, mx - gui.left(), my - gui.top()));

		source(pieces[9], 48, LOW_ROW + 2);

		gui.fitC(Lang.tr("sc.gui.factory.elec.rate", elec.info(11)),
			24, 105, 62, 0xe6f0fa);

		rect(12, HINT_Y - 4, 296, 1, 0xff246e96);
		hint();
		order();

		// info(12) below zero means no ingot time is known, and the text turns amber when 0 ≤ left
		// < 120.
		int left = elec.info(12);
		int need = elec.info(14);
		int sinks = te.count(18);
		gui.fit(left < 0 ? Lang.tr("sc.gui.factory.elec.ingots.none")
			: Lang.tr("sc.gui.factory.elec.ingots", GuiFactorySC.duration(left)), 131, 135, 98,
			left >= 0 && left < 120 ? 0xffb040 : 0x6aa8c8);
		gui.fit(Lang.tr("sc.gui.factory.elec.sinks", sinks, need), 131, 145, 98,
			sinks >= need ? 0x5ae66e : 0xffb040);
		hover(131, 144, 98, 10, Lang.tr("sc.gui.factory.elec.sinks.help"));
		gui.fit(Lang.tr("sc.gui.factory.elec.yield", elec.info(13)), 235, 135, 72, 0xe6f0fa);
		hover(235, 134, 72, 10, Lang.tr("sc.gui.factory.elec.yield.help"));
		gui.fit(Lang.tr("sc.gui.factory.elec.lost", GuiFactorySC.num(elec.info(10))), 235, 145, 72, 0x6aa8c8);
		hover(235, 144, 72, 10, Lang.tr("sc.gui.factory.elec.lost.help"));
	}

	void wafer(int stage, int x, int y) {
		small(pieces[stage], x, y);
		hover(x, y, 12, 12, pieces[stage].func_82833_r());
	}

	// The belt between boxes: a bright tick sliding while the factory runs,
	// an arrowhead at the receiving end.
	void arrow(int from, int y, int to) {
		// For arrow(33, 55, 41), dir is 1 and len is 8, so the line covers x 33..41.
		int dir = to > from ? 1 : -1;
		int len = Math.abs(to - from);
		rect(Math.min(from, to), y, len + 1, 1, 0xff3caadc);
		// While status() is 2 the tick moves one pixel for every two counts of belt and wraps
		// after len pixels.
		if (te.status() == 2)
			rect(from + dir * ((belt / 2) % len), y, 2, 1, 0xffffffff);
		// The head is two columns, 3 and 5 pixels tall, one and two pixels back from to, so the
		// tip points toward to.
		rect(to - dir, y - 1, 1, 3, 0xff3caadc);
		rect(to - dir * 2, y - 2, 1, 5, 0xff3caadc);
	}

	private void machine(int slot, boolean hover) {
		int x = at(slot)[0], y = at(slot)[1];
		int count = box.stageCount[slot];
		int tool = elec.toolOf(slot);
		// toolOf gives a negative value for stages without a tool, and that skips the wear test.
		boolean warn = dry(slot) || tool >= 0 && worn(tool); // a worn tool warns like a dry box
		if (count == 0) {
			rect(x, y, SLOT_SIZE, SLOT_SIZE, 0xff0e161e);
			dashes(x, y, SLOT_SIZE, SLOT_SIZE);
		} else {
			// Frame colour precedence: hover first, then warning, then running, then idle.
			rect(x - 1, y - 1, 22, 22,
				hover ? 0xffffffff : warn ? 0xffffb040 : running(slot) ? 0xff6ee6ff : 0xff246e96);
			face(type(slot), x, y, SLOT_SIZE);
		}
		gui.fitC(name(slot) + (count > 1 ? " x" + count : ""), x - 16, y + SLOT_SIZE + 2, 52,
			count == 0 ? 0x8898a8 : warn ? 0xffb040 : 0xe6f0fa);
		if (tool >= 0) {
			int left = elec.uses(tool, false);
			ItemStack held = elec.tool(slot);
			// With no tool held, max is 1 so the division below never divides by zero.
			int max = held == null ? 1 : held.func_77958_k();
			rect(x - 1, y + SLOT_SIZE + 11, 22, 2, 0xff1a2a38);
			// The bar scales remaining uses to 22 px; 30 of 120 uses left gives 22 * 30 / 120 = 5
			// px.
			rect(x - 1, y + SLOT_SIZE + 11, 22 * left / max, 2, worn(tool) ? 0xffffb040 : 0xff5ae66e);
		}
		if (hover) tip(slot, count == 0 ? Lang.tr("sc.gui.factory.elec.needed") : null, x - 1, y - 1, 22, 32);
	}

	// Worn when uses(tool, true) is zero and the held tool is missing or down
	// to its last quarter of durability.
	boolean worn(int tool) {
		ItemStack held = te.func_70301_a(34 + tool);
		// With a durability of 100, 24 uses left gives 96 < 100 and counts as worn. 25 left gives
		// 100 and does not.
		return elec.uses(tool, true) == 0
			&& (held == null || elec.uses(tool, false) * 4 < held.func_77958_k());
	}

	private void order() {
		int wanted = elec.info(8);
		// done is capped at wanted, so the bar never overruns even if more were made than ordered.
		int done = Math.min(wanted, elec.info(9));
		hover(15, LOW_ROW + SLOT_SIZE + 32, 78, 18, Lang.tr("sc.gui.factory.elec.order.help"));
		if (wanted == 0) {
			gui.fit(Lang.tr("sc.gui.factory.line.noorder"), 15, LOW_ROW + SLOT_SIZE + 39, 76, 0x8898a8);
			return;
		}
		gui.fit(Lang.tr("sc.gui.factory.line.order", done, wanted), 15, LOW_ROW + SLOT_SIZE + 36, 76,
			0xe6f0fa);
		rect(15, LOW_ROW + SLOT_SIZE + 46, 75, 3, 0xff1a2a38);
		// The product is computed in long so large counts cannot overflow int. For 3 of 12, the
		// width is 75 * 3 / 12 = 18 px.
		rect(15, LOW_ROW + SLOT_SIZE + 46, (int) (75L * done / wanted), 3, 0xff6ee6ff);
	}

	private void hint() {
		// Only the first matching condition is shown. Structure and power problems come first,
		// then missing inputs, worn tools, low tanks, a finished order and slow stages, then the
		// plain status.
		int status = te.status();
		String line = null;
		int colour = 0xffb040;
		if (status == 0) {
			line = Lang.tr("sc.gui.factory.info.unformed");
			colour = 0xff5a50;
		} else if (status == 5) {
			line = gui.statusText();
		} else if (te.count(12) == 0) {
			line = Lang.tr("sc.gui.factory.info.nosocket");
		} else if (status == 3) {
			line = Lang.tr("sc.gui.factory.info.noenergy");
		} else if (status == 4) {
			line = Lang.tr("sc.gui.factory.info.outfull");
		}
		// Each loop stops as soon as line is set, so the earliest stage, tool or tank wins.
		for (int slot = 0; slot < 9 && line == null; slot++)
			if (elec.lacks(slot) >= 0) {
				line = Lang.tr("sc.gui.factory.elec.none", lack(elec.lacks(slot)));
				colour = 0xff5a50;
			}
		for (int tool = 0; tool < 4 && line == null; tool++)
			line = worn(tool) ? Lang.tr("sc.gui.factory.elec.worn", Lang.tr(PREFIX + "tool." + tool)) : null;
		for (int tank = 0; tank < 7 && line == null; tank++)
			line = elec.low(tank) ? Lang.tr("sc.gui.factory.elec.low", fullName(tank)) : null;
		if (line == null && elec.ordered()) {
			line = Lang.tr("sc.gui.factory.elec.done");
			colour = 0x5ae66e;
		}
		for (int slot = 0; slot < 9 && line == null; slot++) {
			line = slow(slot) ? Lang.tr("sc.gui.factory.elec.slow", names(slot)) : null;
			// This colour is also set when slow() is false. When no slot is slow, the fallback
			// below replaces it.
			colour = 0x6aa8c8;
		}
		if (line == null) {
			line = gui.statusText();
			colour = gui.statusColour();
		}
		gui.fit(line, 15, HINT_Y, 290, colour);
	}

	// Codes from 7 up name a tool, lower ones a tank's fluid.
	String lack(int what) {
		// For example, code 9 names tool 2, and code 3 names the fluid of tank 3.
		return what >= 7
			? Lang.tr(PREFIX + "tool." + (what - 7))
			: fullName(what);
	}

	private String tankName(int tank) {
		String key = PREFIX + "tank." + tank;
		// Tank 6's label depends on info(7), so the key becomes, for example, PREFIX + "tank.6." +
		// info(7).
		if (tank == 6) key += "." + elec.info(7);
		return Lang.tr(key);
	}

	private String fullName(int tank) {
		return new FluidStack(elec.fluid(tank), 1).getLocalizedName();
	}

	@Override
	void follow() {
		// The predicted result is cleared when the stage has no job or whole() holds.
		made[stage] = box.stageJob[stage] != null && !whole()
			? te.resultOf(stage, box.stageJob[stage]) : null;
	}

	// Stage 3 shows the EV stepper while it is staffed but no plain stepper is built.
	@Override
	MachineType type(int slot) {
		// te.count(32) is asked when no code maps to STEPPER, because codeFor then returns 32.
		return slot == 3 && te.count(codeFor(MachineType.STEPPER)) == 0 && box.stageCount[slot] > 0
			? MachineType.STEPPER_EV : elec.machineOf(slot);
	}

	private int codeFor(MachineType type) {
		int code = 0;
		while (code < 32 && te.machineAt(code) != type) code++;
		return code;
	}

	@Override
	String name(int slot) { return Lang.tr(PREFIX + "op." + KEYS[slot]); }

	@Override
	String names(int slot) {
		return BlockMachineSC.stackOf(type(slot), 1).func_82833_r();
	}

	@Override
	boolean slow(int slot) {
		// At most one stage is reported slow: the container's slowStage, and only while it is busy
		// and te.count(0) is above zero.
		return slot == box.slowStage && box.stageBusy[slot] > 0 && te.count(0) > 0;
	}

	@Override
	boolean dry(int slot) { return box.stageCount[slot] > 0 && elec.lacks(slot) >= 0; }

	boolean hot(int slot) { return elec.heats(slot); }

	@Override
	void scene(int slot, int x, int y, int w, int h, float frame, boolean run, float t) {
		switch (slot) {
			case 0: GuiSceneSC.wireSaw(x, y, w, h, frame, run, t); break;
			case 1:
			// Slots 1 and 6 share the tube furnace. The two flags are true only for slot 1, and
			// the busy count is passed only while running.
			case 6: GuiSceneSC.tubeFurnace(x, y, w, h, frame, run, t, run ? box.stageBusy[slot] : 0, slot == 1, slot == 1); break;
			case 2: GuiSceneSC.spinCoater(x, y, w, h, frame, run, t, 0xffe07020); break;
			case 3: GuiSceneSC.stepperColumn(x, y, w, h, frame, run, t); break;
			case 4: GuiSceneSC.etchBaths(x, y, w, h, frame, run, t, 0xff78dc96, 0xffc8e250); break;
			case 5: GuiSceneSC.beamLine(x, y, w, h, frame, run, t); break;
			case 7: GuiSceneSC.sputterChamber(x, y, w, h, frame, run, t, 0xffe28a42); break;
			// The default covers slot 8, the dicing stage.
			default: GuiSceneSC.dicingSaw(x, y, w, h, frame, run, t);
		}
	}

	@Override
	int facts(int slot, int x, int y, int w) {
		int tool = elec.toolOf(slot);
		if (tool >= 0) {
			ItemStack held = elec.tool(slot);
			gui.fit(Lang.tr("sc.gui.factory.elec.uses", Lang.tr(PREFIX + "tool." + tool),
				elec.uses(tool, false), held == null ? 0 : held.func_77958_k()), x, y, w,
				worn(tool) ? 0xffb040 : 0x6aa8c8);
			// Each fact line takes 9 px. The returned y tells the caller where its own lines may
			// continue.
			y += 9;
		}
		for (int tank : elec.tanksOf(slot)) {
			gui.fit(Lang.tr("sc.gui.factory.line.gas", tankName(tank), GuiFactorySC.num(elec.info(tank))),
				x, y, w, elec.low(tank) ? 0xffb040 : 0x6aa8c8);
			y += 9;
		}
		return y;
	}

	@Override
	String advice(int slot, int count, boolean capped, boolean slow, boolean flowing) {
		// Precedence: missing machine, then missing input, then heat, then slowness, then supply.
		return count == 0 ? Lang.tr("sc.gui.factory.elec.needed")
			: capped ? Lang.tr("sc.gui.factory.elec.none", lack(elec.lacks(slot)))
			: hot(slot) ? Lang.tr(PREFIX + "hot.short")
			: slow ? Lang.tr("sc.gui.factory.slow.short")
			: flowing ? Lang.tr("sc.gui.factory.keepsup") : "";
	}

	@Override
	boolean adviceWarns(int slot, int count) { return count == 0 || hot(slot); }

	@Override
	void corner() {
		// Shows the same rate text as picture(), aligned right below the hint line.
		right(Lang.tr("sc.gui.factory.elec.rate", elec.info(11)),
			HINT_Y + 20, 0xe6f0fa);
	}

	@Override
	void storeBack(int left, int top) {
		for (int tank = 0; tank < 7; tank++)
			tank(tank, left + 22 + tank * 42, top + 101, 25, 43);
	}

	// A low tank gets a warning frame around its gauge.
	private void tank(int tank, int x, int y, int w, int h) {
		if (elec.low(tank)) rect(x - 1, y - 1, w + 2, h + 2, 0xffffb040);
		GuiTankGaugeSC.drawCompact(Minecraft.func_71410_x(), x, y, w, h,
			elec.held(tank), te.tankCapacity(), false);
	}

	@Override
	boolean store() {
		gui.fit(Lang.tr("sc.gui.factory.elec.in"), 15, 42, 60, 0x6aa8c8);
		gui.fit(Lang.tr("sc.gui.factory.elec.tools"), 83, 42, 78, 0x6aa8c8);
		hover(83, 41, 78, 10, Lang.tr("sc.gui.factory.elec.tools.help"));
		gui.fit(Lang.tr("sc.gui.factory.out"), 233, 42, 70, 0x6aa8c8);
		for (int tank = 0; tank < 7; tank++) {
			int baseX = 15 + tank * 42;
			int amt = elec.info(tank);
			gui.fitC(tankName(tank), baseX - 1, 91, 41,
				elec.low(tank) ? 0xffb040 : 0x6aa8c8);
			// Amounts of 10000 and up are shown in truncated thousands: 12345 becomes "12k".
			gui.fitC(amt >= 10000 ? amt / 1000 + "k" : String.valueOf(amt), baseX, 147, 39,
				elec.low(tank) ? 0xffb040 : 0xe6f0fa);
			tankTip(tank, baseX + 7, 101, 25, 43);
		}
		return true;
	}

	private void tankTip(int tank, int tx, int y, int w, int h) {
		FluidStack fluid = elec.held(tank);
		// An empty tank still names the fluid it takes, through fullName.
		hover(tx, y, w, h, fluid == null
			? Lang.tr("sc.gui.factory.elec.empty", fullName(tank))
			: GuiGaugeSC.fluidLabel(fluid, te.tankCapacity()));
	}

	@Override
	void hatchesBack(int left, int top) {
		// Back of the tank tab: one small gauge per tank, four to a row.
		for (int tank = 0; tank < 7; tank++)
			tank(tank, left + 15 + (tank % 4) * 15, top + 38 + 19 + (tank / 4) * 45, 12, 40);
	}

	@Override
	boolean hatchTanks() {
		gui.fit(Lang.tr(PREFIX + "tanks"),
			14, TOP, 58, 0x6aa8c8);
		for (int tank = 0; tank < 7; tank++)
			tankTip(tank, 15 + (tank % 4) * 15, 57 + (tank / 4) * 45, 12, 40);
		return true;
	}
}
