/*
 * Client screen for a multiblock factory controller. It builds a tabbed window over
 * ContainerFactorySC: tab 0 is handed to a per-plant production view (chain), and the other tabs
 * are drawn here for storage, hatches, modules, the build grid and, for chemAdv only, tanks.
 * Button presses become small integer ids that send() passes to the server with the container's
 * window id. refreshButtons() re-derives every label and flag from box and te after each click,
 * scroll and tick, so the screen follows server-side changes. Drawing runs in a background pass
 * and then a foreground pass, and each switches on box.tab().
 */
package com.sc.inventory;

import com.sc.block.BlockMachineSC;
import com.sc.client.FactoryHighlightSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.machine.MachineType;
import com.sc.machine.UpgradeType;
import com.sc.manual.Lang;
import com.sc.tileentity.FactoryLinesSC;
import com.sc.tileentity.TileEntityFactoryAdvSC;
import com.sc.tileentity.TileEntityFactoryChemAdvSC;
import com.sc.tileentity.TileEntityFactoryChemSC;
import com.sc.tileentity.TileEntityFactoryElecAdvSC;
import com.sc.tileentity.TileEntityFactoryElecSC;
import com.sc.tileentity.TileEntityFactorySC;
import com.sc.util.Material;
import com.sc.util.SiliconMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/** 工厂控制器的大界面：生产视图 + 存取 / 接口 / 模块 / 建设 / 罐页。 */
public class GuiFactorySC extends GuiContainer {
    /**
     * Window size in pixels; the constructor copies these into the GuiContainer size fields, and
     * the background frame is drawn at this size.
     */
    private static final int W = 360;
    private static final int H = 262;
    /**
     * Screen area in window-local pixels (SX, SY, SW, SH). SR is the right edge the build page
     * checklist wraps against, so widths there are SR - x.
     */
    private static final int SX = 8, SY = 38, SW = 304, SH = 120, SR = 308;
    /**
     * Tab i sits at SX + i * (tabW + 2). Five tabs at TAB_W end 4 * 61 + 59 = 303 pixels in and
     * six at TAB_W_SIX end 5 * 51 + 49 = 304, so both fit within SW.
     */
    private static final int TAB_Y = 19, TAB_H = 17, TAB_W = 59, TAB_W_SIX = 49;
    private static final int GAUGE_X = 318, GAUGE_Y = 38, GAUGE_W = 34, GAUGE_H = 100;
    private static final int MID_X = 76, MID_W = 150, POWER_X = 270, POWER_W = 82;
    /**
     * Hatch table and build grid layout, package-visible. ROWS caps the listed hatches at six, and
     * a "more" line counts the rest.
     */
    static final int ROW_Y = 58, ROW_H = 12, ROWS = 6, GRID_X = 16, GRID_Y = 57;

    /**
     * Button ids. Tabs use B_TAB to B_TAB + 5 and layer choices 14 to 16. Hatch rows use B_ROW + r
     * * 4 + m, so six rows take 20 to 43. func_146284_a decodes clicks by these ranges.
     */
    private static final int B_TAB = 0, B_MODE = 10, B_UNLOAD = 11, B_SORT = 12;
    private static final int B_LIGHT = 13, B_LAYER = 14;
    private static final int B_BACK = 17, B_POWER = 18, B_TAKE = 19;
    private static final int B_ROW = 20;

    /**
     * Indexed by te.last() for the mode button label, and by stage 0 to 3 for the basic plant
     * checklist on the build page.
     */
    static final String[] STAGE_KEYS = {"crush", "wash", "spin", "smelt"};
    /**
     * Indexed by te.status(); statusText() falls back to index 0 for any value outside the array.
     */
    private static final String[] STATUS_KEYS = {"unformed", "idle", "working", "noenergy", "outfull", "off"};
    /**
     * The same container the superclass holds, kept with its concrete type for the tab, hatch and
     * counter fields.
     */
    private final ContainerFactorySC box;
    private final TileEntityFactorySC te;
    /**
     * Per-plant production view picked in the constructor. It draws tab 0, adds its own buttons,
     * and sees every non-tab click before the fixed buttons do.
     */
    private final GuiFactoryViewSC chain;
    /**
     * Non-null for both electronics plant types; the rest of the class uses it as the electronics
     * test.
     */
    private final TileEntityFactoryElecSC elec;
    /** 按工厂类型附加到 lang 键后的后缀；基础工厂为空。 */
    private final String plant;
    /** 高级电子工厂。 */
    private final boolean chips;
    /**
     * Chemistry plant. Together with chemAdv it hides the store buttons and switches the key of
     * the hatch position column.
     */
    private final boolean chem;
    /** 高级化学工厂：多出一页物质页。 */
    private final boolean chemAdv;
    /** 建设页显示的层；-1 时按缺陷位置自动选。 */
    private int layer = -1;
    /**
     * n is the structure's side length from te.side(), and cell is the pixel size of one build
     * grid square derived from it.
     */
    private final int n, cell;

    /**
     * Buttons whose visibility is switched together for one tab. Each one is also in the main
     * button list.
     */
    private final List<GuiButton> storeButtons = new ArrayList<GuiButton>();
    private final List<GuiButton> hatchButtons = new ArrayList<GuiButton>();
    private final List<GuiButton> buildButtons = new ArrayList<GuiButton>();
    private TextFitSC.Tab[] tabs;
    private int tabW = TAB_W;
    /**
     * Single buttons whose labels and flags refreshButtons() rewrites on every refresh.
     */
    private GuiButton modeButton, backButton, takeButton, powerButton;

    public GuiFactorySC(InventoryPlayer inv, TileEntityFactorySC te) {
        super(new ContainerFactorySC(inv, te));
        this.box = (ContainerFactorySC) field_147002_h;
        this.te = te;
        this.elec = te instanceof TileEntityFactoryElecSC ? (TileEntityFactoryElecSC) te : null;
        this.chips = te instanceof TileEntityFactoryElecAdvSC;
        this.chem = te instanceof TileEntityFactoryChemSC;
        this.chemAdv = te instanceof TileEntityFactoryChemAdvSC;
        // The suffix tests run from most specific to least, so chemAdv wins over chem and chips
        // wins over elec when a tile entity matches both.
        this.plant = chemAdv ? ".chemAdv" : chem ? ".chem" : chips ? ".elecAdv"
                : elec != null ? ".elec" : te.advanced() ? ".adv" : "";
        // The view follows the same order. Any other plant gets GuiFactoryLinesSC for a
        // TileEntityFactoryAdvSC and GuiFactoryChainSC otherwise.
        this.chain = chemAdv ? new GuiFactoryChemAdvSC(this, box, (TileEntityFactoryChemAdvSC) te)
                : chem ? new GuiFactoryChemSC(this, box, (TileEntityFactoryChemSC) te)
                : chips ? new GuiFactoryElecAdvSC(this, box, (TileEntityFactoryElecAdvSC) te)
                : elec != null ? new GuiFactoryElecSC(this, box, elec)
                : te instanceof TileEntityFactoryAdvSC
                ? new GuiFactoryLinesSC(this, box, (TileEntityFactoryAdvSC) te)
                : new GuiFactoryChainSC(this, box, te);
        this.n = te.side();
        // Integer division keeps the grid within 91 pixels: n = 5 gives 18-pixel cells and n = 7
        // gives 13, since 7 * 13 = 91.
        this.cell = 91 / n;
        this.field_146999_f = W;
        this.field_147000_g = H;
    }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        // All lists are emptied first because this method can run again on the same screen, for
        // example after a resize, and every button is rebuilt at the new origin.
        field_146292_n.clear();
        storeButtons.clear();
        hatchButtons.clear();
        buildButtons.clear();

        int x = field_147003_i, y = field_147009_r;

        // Tab icons in tab order. Only the first depends on the plant type, and the last is used
        // only when a sixth tab is built.
        ItemStack[] icons = {
                elec != null ? ModItems.siliconMaterial.stackOf(chips
                        ? SiliconMaterial.CONTROLLER : SiliconMaterial.DIE)
                        : te.advanced()
                        ? ModItems.ingot.stackOf(Material.TITANIUM)
                        : BlockMachineSC.stackOf(chem || chemAdv
                        ? MachineType.CHEM_REACTOR : MachineType.CRUSHER, 1),
                new ItemStack(Blocks.field_150486_ae),
                new ItemStack(te.wall(), 1, 3),
                module(UpgradeType.OVERCLOCKER),
                new ItemStack(te.wall(), 1, 0),
                new ItemStack(ModBlocks.tankSC)
        };
        // The first tab's name depends on the plant: substances for chemAdv, lines for
        // FactoryLinesSC plants, chain otherwise. Both arrays hold six entries, but only chemAdv
        // builds the sixth (tanks) tab.
        String[] names = {chemAdv ? "substances"
                : te instanceof FactoryLinesSC ? "lines" : "chain",
                "store", "hatches", "modules", "build", "tanks"};
        tabs = new TextFitSC.Tab[chemAdv ? 6 : 5];
        tabW = chemAdv ? TAB_W_SIX : TAB_W;
        for (int i = 0; i < tabs.length; i++) {
            String n = Lang.tr("sc.gui.factory.tab." + names[i]);
            tabs[i] = new TextFitSC.Tab(B_TAB + i,
                    x + SX + i * (tabW + 2), y + TAB_Y, tabW, TAB_H, icons[i], n, n);
            field_146292_n.add(tabs[i]);
        }

        // The mode and back buttons share one spot at the bottom left of the screen area, and the
        // take button sits beside back. refreshButtons() decides which of them show.
        modeButton = new TextFitSC.Button(B_MODE, x + 14, y + SY + SH - 19, 116, 14, "");
        field_146292_n.add(modeButton);
        backButton = new TextFitSC.Button(B_BACK, x + 14, y + SY + SH - 19, 66, 14,
                Lang.tr("sc.gui.factory.back"));
        field_146292_n.add(backButton);
        takeButton = new TextFitSC.Button(B_TAKE, x + 82, y + SY + SH - 19, 66, 14, "");
        field_146292_n.add(takeButton);
        powerButton = new TextFitSC.Button(B_POWER, x + POWER_X, y + 178 - 1, POWER_W, 18, "");
        field_146292_n.add(powerButton);

        // The store buttons move with the plant layout: advanced electronics near the gauge, basic
        // electronics further left, and other plants at MID_X. Sort always sits 17 pixels below
        // unload.
        int bx = chips ? GAUGE_X - 85 : elec != null ? GAUGE_X - 155 : MID_X;
        int by = chips ? 101 : elec != null ? 52 : 84;
        int bw = chips ? 72 : elec != null ? POWER_W - 18 : MID_W;
        add(storeButtons, new TextFitSC.Button(B_UNLOAD, x + bx, y + by, bw, 14,
                Lang.tr("sc.gui.factory.unload" + (elec != null ? ".elec" : ""))));
        add(storeButtons, new TextFitSC.Button(B_SORT, x + bx, y + by + 17, bw, 14,
                Lang.tr("sc.gui.factory.sort")));

        String[] modes = {Lang.tr("sc.gui.factory.mode.auto"),
                Lang.tr("sc.gui.factory.mode.in"), Lang.tr("sc.gui.factory.mode.out")};
        // Each hatch row gets three mode choices 28 pixels apart (auto, in, out) and a show
        // button. For example, row 2's out choice has id 20 + 8 + 2 = 30 and its show button 31.
        for (int r = 0; r < ROWS; r++) {
            int ry = y + ROW_Y + r * ROW_H;
            for (int m = 0; m < 3; m++)
                add(hatchButtons, new TextFitSC.Choice(B_ROW + r * 4 + m,
                        x + 82 + 114 + m * 28, ry, 27, 11, modes[m]));
            add(hatchButtons, new TextFitSC.Button(B_ROW + r * 4 + 3,
                    x + 82 + 114 + 85, ry, 27, 11, Lang.tr("sc.gui.factory.show")));
        }

        // Layer choices labelled 1 to 3 stand for layer indexes 0 to 2.
        for (int l = 0; l < 3; l++)
            add(buildButtons, new TextFitSC.Choice(B_LAYER + l, x + GRID_X + l * 20, y + SY + 6, 18, 12, String.valueOf(l + 1)));
        add(buildButtons, new TextFitSC.Button(B_LIGHT, x + SX + 110, y + SY + SH - 18, SW - 114, 14,
                Lang.tr("sc.gui.factory.light")));

        // The view adds its buttons last. One refresh then sets every label and flag before the
        // first draw.
        chain.buttons(x, y, field_146292_n);
        refreshButtons();
    }

    /**
     * Puts a button both in its tab group and in the main list, so show() and the superclass both
     * reach it.
     */
    private GuiButton add(List<GuiButton> group, GuiButton b) {
        group.add(b);
        field_146292_n.add(b);
        return b;
    }

    /**
     * Recomputes all button state from box, te and the view. It keeps no state of its own, so
     * running it on every tick only costs time.
     */
    private void refreshButtons() {
        int tab = box.tab();
        // Every tab except the selected one gets this flag set.
        for (int i = 0; i < tabs.length; i++) tabs[i].field_146124_l = i != tab;
        String back = tab == 0 ? chain.backText() : null;
        // The stage mode button appears only on tab 0, only for basic plants (empty suffix), and
        // only when the view reports whole().
        modeButton.field_146125_m = tab == 0 && chain.whole() && plant.isEmpty();
        backButton.field_146125_m = back != null;
        // Take appears only together with back, and only when the view lists slots to take. Its
        // flag below depends on how many items the view holds.
        takeButton.field_146125_m = back != null && chain.taken().length > 0;
        backButton.field_146126_j = back == null ? "" : back;
        takeButton.field_146124_l = chain.held() > 0;
        takeButton.field_146126_j = Lang.tr("sc.gui.factory.take", chain.held());
        powerButton.field_146126_j = Lang.tr(te.off() ? "sc.gui.factory.turnOn" : "sc.gui.factory.turnOff");
        // The store buttons stay hidden on both chemistry plants, even on tab 1.
        show(storeButtons, tab == 1 && !chem && !chemAdv);
        show(buildButtons, tab == 4);
        int shown = Math.min(box.hatchCount, ROWS);
        for (GuiButton b : hatchButtons) {
            // The id is decoded back to row and column. For example, id 31 gives r = 11 / 4 = 2
            // and m = 11 % 4 = 3.
            int r = (b.field_146127_k - B_ROW) / 4, m = (b.field_146127_k - B_ROW) % 4;
            // Rows at or past the hatch count, or past six, stay hidden.
            b.field_146125_m = tab == 2 && r < shown;
            // A mode choice gets the flag only when it differs from the row's current mode in
            // box.hatches[r][4]; the show button (m == 3) always gets it.
            b.field_146124_l = m == 3 || box.hatches[r][4] != m;
        }
        modeButton.field_146126_j = Lang.tr("sc.gui.factory.last." + STAGE_KEYS[te.last()]);
        chain.refresh(tab == 0);
        // The layer choice matching the shown layer is the only one without the flag.
        for (GuiButton b : buildButtons)
            if (b.field_146127_k >= B_LAYER && b.field_146127_k < B_LAYER + 3)
                b.field_146124_l = b.field_146127_k - B_LAYER != layer();
    }

    /**
     * Returns the clicked layer once there is one. Otherwise it uses the layer of the reported bad
     * cell, computed as its y minus te.field_145848_d plus one and clamped to 0..2, or layer 1
     * when no cell is bad. For example, a bad cell one block below gives -1 + 1 = 0.
     */
    private int layer() {
        if (layer >= 0) return layer;
        return te.badCount() > 0
                ? Math.max(0, Math.min(2, te.badAt()[1] - te.field_145848_d + 1)) : 1;
    }

    private static void show(List<GuiButton> group, boolean on) {
        for (GuiButton b : group) b.field_146125_m = on;
    }

    @Override
    protected void func_146284_a(GuiButton b) {
        // Tab ids are tested first. The production view then gets the press, and only ids it
        // declines reach the fixed buttons below.
        if (b.field_146127_k >= B_TAB && b.field_146127_k < B_TAB + tabs.length)
            box.setTab(b.field_146127_k - B_TAB);
        else if (chain.action(b))
            refreshButtons();
        else if (b.field_146127_k == B_BACK)
            chain.back();
        else if (b.field_146127_k == B_MODE)
            send(0);
        else if (b.field_146127_k == B_TAKE) {
            // Sends one message per slot index from chain.taken(), each offset by 4.
            for (int s : chain.taken()) send(4 + s);
        } else if (b.field_146127_k == B_POWER)
            send(3);
        else if (b.field_146127_k == B_UNLOAD)
            send(1);
        else if (b.field_146127_k == B_SORT)
            send(2);
        else if (b.field_146127_k >= B_LAYER && b.field_146127_k < B_LAYER + 3)
            layer = b.field_146127_k - B_LAYER;
        else if (b.field_146127_k == B_LIGHT) {
            lightProblems();
        } else if (b.field_146127_k >= B_ROW) {
            // Mode choices send 40 + r * 3 + m, so row 2's out mode sends 40 + 6 + 2 = 48. The
            // show column sends nothing and instead highlights that hatch's position h[0], h[1],
            // h[2].
            int r = (b.field_146127_k - B_ROW) / 4, m = (b.field_146127_k - B_ROW) % 4;
            if (m == 3) {
                int[] h = box.hatches[r];
                FactoryHighlightSC.set(new int[][]{{h[0], h[1], h[2]}}, 0xFF40C8FF, 200);
                field_146297_k.field_71439_g.func_71053_j();
            } else {
                send(40 + r * 3 + m);
            }
        }
        // Refreshing after every press keeps labels and flags current, including on paths that
        // only send a message.
        refreshButtons();
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        // Wheel up scrolls the view by -1 and wheel down by +1, and only while tab 0 is open.
        int wheel = org.lwjgl.input.Mouse.getEventDWheel();
        if (wheel != 0 && box.tab() == 0) {
            chain.scroll(wheel > 0 ? -1 : 1);
            refreshButtons();
        }
    }

    @Override
    public void func_73876_c() {
        // Runs on every client tick. The view ticks only while its tab is open, but the buttons
        // refresh on every tab so that server-side changes show.
        super.func_73876_c();
        if (box.tab() == 0) chain.tick();
        refreshButtons();
    }

    @Override
    protected void func_73864_a(int mx, int my, int button) {
        // The tab is read before the superclass handles the click. If a tab button press switches
        // to tab 0 at once, that same press is then not passed on to the view.
        boolean chainTab = box.tab() == 0;
        super.func_73864_a(mx, my, button);
        // Only a left click made while func_70445_o() is null reaches the view, with coordinates
        // made window-local. A click the view accepts plays the button sound.
        if (chainTab && button == 0
                && field_146297_k.field_71439_g.field_71071_by.func_70445_o() == null
                && chain.click(mx - field_147003_i, my - field_147009_r)) {
            field_146297_k.func_147118_V().func_147682_a(PositionedSoundRecord.func_147674_a(
                    new ResourceLocation("gui.button.press"), 1.0F));
            refreshButtons();
        }
    }

    /**
     * Window origin, for the production views, which draw in screen coordinates.
     */
    int left() {
        return field_147003_i;
    }

    int top() {
        return field_147009_r;
    }

    /**
     * Passes the id with the container's window id through func_78756_a. The ids sent here are 0
     * for mode, 1 unload, 2 sort, 3 power, 4 and up for take, and 40 and up for hatch modes.
     */
    void send(int id) {
        field_146297_k.field_71442_b.func_78756_a(field_147002_h.field_75152_c, id);
    }

    /** 高亮所有错格；没有错格时改为高亮代码 3、4、5、12 的格。 */
    private void lightProblems() {
        // The second pass runs only when the first pass found no 0x20 cell. It compares the full
        // code, so a flagged cell can never match 3, 4, 5 or 12. Positions come from te.world(a,
        // b, c), and the colour is red for flagged cells and blue otherwise.
        java.util.List<int[]> at = new java.util.ArrayList<int[]>();
        boolean bad = false;
        for (int b = 0; b < 3; b++)
            for (int c = 0; c < n; c++)
                for (int a = 0; a < n; a++) {
                    if ((te.cell(te.cellIndex(a, b, c)) & 0x20) != 0) {
                        at.add(te.world(a, b, c));
                        bad = true;
                    }
                }
        if (!bad) for (int b = 0; b < 3; b++)
            for (int c = 0; c < n; c++)
                for (int a = 0; a < n; a++) {
                    int code = te.cell(te.cellIndex(a, b, c));
                    if (code == 3 || code == 4 || code == 5 || code == 12)
                        at.add(te.world(a, b, c));
                }
        FactoryHighlightSC.set(at.toArray(new int[at.size()][]), bad ? 0xFFFF3030 : 0xFF40C8FF, 200);
        field_146297_k.field_71439_g.func_71053_j();
    }

    @Override
    protected void func_146976_a(float partial, int mx, int my) {
        int x = field_147003_i, y = field_147009_r;
        // The view reads partial from this field during its own drawing.
        chain.partial = partial;
        GuiBigSC.frame(x, y, W, H);
        int t = box.tab();
        rect(x + SX + t * (tabW + 2) - 1, y + TAB_Y - 1, tabW + 2, TAB_H + 4, 0xFF2A3A4C);
        GuiHoloSC.screen(x + SX, y + SY, SW, SH);
        // Guards the gauge fraction against a zero or negative capacity.
        float level = te.getMaxEnergyStored() <= 0 ? 0.0F
                : (float) te.getEnergyStored() / te.getMaxEnergyStored();
        GuiEnergyGaugeSC.draw(x + GAUGE_X, y + GAUGE_Y, GAUGE_W, GAUGE_H, level);
        rect(x + 7, y + 163, 346, 1, 0xFF5A606A);
        rect(x + 7, y + 164, 346, 1, 0xFFF0F2F6);
        // Player inventory pockets: three rows of nine starting at y 178, and the hotbar row at y
        // 236.
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++)
            GuiBigSC.pocket(x + 100 + c * 18, y + 178 + r * 18);
        for (int c = 0; c < 9; c++) GuiBigSC.pocket(x + 100 + c * 18, y + 236);

        // Tab 1 frames slots 0 to 29 and 34 to the end of the inventory, and tab 3 frames slots 30
        // to 33, so those four appear on the modules page.
        if (t == 1) {
            chain.storeBack(x, y);
            slots(x, y, 0, 30);
            slots(x, y, 34, te.func_70302_i_());
        } else if (t == 0) chain.background(x, y);
        else if (t == 3) slots(x, y, 30, 34);
        else if (t == 2) {
            chain.hatchesBack(x, y);
            // 隔行加浅色衬底
            for (int r = 0; r < Math.min(box.hatchCount, ROWS); r++)
                if (r % 2 == 0)
                    rect(x + 82 - 4, y + ROW_Y + r * ROW_H - 1, 230, ROW_H, 0x30486080);
        }
        else if (t == 5) chain.tanksBack(x, y);
        else if (t == 4) buildBack(x, y);
        // The glint is drawn after the tab content so it lies over it; the colour reset keeps
        // later drawing untinted.
        GuiHoloSC.glint(x + SX, y + SY, SW, SH);
        GL11.glColor4f(1, 1, 1, 1);
    }

    /**
     * Covers slot indexes from inclusive to exclusive.
     */
    private void slots(int x, int y, int from, int to) {
        for (int i = from; i < to; i++)
            GuiHoloSC.slot(x + box.slotX(i), y + box.slotY(i), false);
    }

    private void buildBack(int x, int y) {
        for (int c = 0; c < n; c++) for (int a = 0; a < n; a++) {
            // Rows are flipped with n - 1 - c, so c = 0 sits at the bottom, next to the front
            // label buildFront writes below the grid.
            int px = x + GRID_X + a * cell, py = y + GRID_Y + (n - 1 - c) * cell;
            int code = te.cell(te.cellIndex(a, layer(), c));
            boolean bad = (code & 0x20) != 0;
            // Each cell gets a cell-sized square with a (cell - 2) inner fill, red or dark red
            // when the 0x20 bit is set.
            rect(px - 1, py - 1, cell, cell, bad ? 0xFFE03C3C : 0xFF246E96);
            rect(px, py, cell - 2, cell - 2, bad ? 0xFF3A0E0E : 0xFF0E1A26);
        }
    }

    @Override
    protected void func_146979_b(int mx, int my) {
        fit(Lang.tr("sc.gui.factory.title" + plant), 8, 5, W - 50, 0xF2F5F8);
        GuiGaugeSC.drawTierBadge(field_146289_q, te.getTier(), W - 6, 5);
        // Energy is printed in short form under the gauge, with the EU/t line below it. The full
        // numbers appear in the gauge tooltip.
        fitC(shortEu(te.getEnergyStored()), GAUGE_X - 2, GAUGE_Y + GAUGE_H + 3, GAUGE_W + 4, 0x404040);
        fitC(box.euPerTick + " EU/t", GAUGE_X - 2, GAUGE_Y + GAUGE_H + 12, GAUGE_W + 4, 0x404040);
        TextFitSC.hover(field_147003_i + GAUGE_X, field_147009_r + GAUGE_Y, GAUGE_W, GAUGE_H,
                Lang.tr("sc.gui.factory.energy", num(te.getEnergyStored()),
                        num(te.getMaxEnergyStored()), box.euPerTick));
        fit(Lang.tr("sc.gui.factory.inventory"), 100, 167, POWER_X - 110, 0x404040);
        fit(statusText(), POWER_X, 167, POWER_W, 0x404040);

        // Tab 4 falls to default, so any unlisted tab index also draws the build page.
        switch (box.tab()) {
            case 0:
                chain.draw(mx, my);
                break;
            case 1:
                storeFront();
                break;
            case 2:
                hatchesFront();
                break;
            case 3:
                modulesFront();
                break;
            case 5:
                chain.tanksFront();
                break;
            default:
                buildFront();
                break;
        }
    }

    /** 耗时本地化：秒 / 分（半数进位）/ 时。 */
    static String duration(int s) {
        // Minutes round half up: 150 s gives (150 + 30) / 60 = 3. Minutes run until 90 minutes, so
        // 5399 s gives 90 min while 5400 s gives (5400 + 1800) / 3600 = 2 h.
        return s < 60 ? Lang.tr("sc.gui.factory.left.sec", s)
                : s < 90 * 60 ? Lang.tr("sc.gui.factory.left.min", (s + 30) / 60)
                : Lang.tr("sc.gui.factory.left.hour", (s + 1800) / 3600);
    }

    private void storeFront() {
        // A view that draws its own store page returns true and replaces everything below.
        if (chain.store()) return;
        fit(Lang.tr("sc.gui.factory.in"), SX + 8, 44, 54, 0x6AA8C8);
        fit(Lang.tr("sc.gui.factory.out"), MID_X + MID_W + 6, 44, MID_W - 78, 0x6AA8C8);
        int y = 46;
        fit(Lang.tr("sc.gui.factory.inwork", box.inWork), MID_X, y, MID_W, 0xE6F0FA);
        fit(Lang.tr("sc.gui.factory.processed", num(box.processed)), MID_X, y + 10, MID_W, 0x6AA8C8);
        fit(Lang.tr("sc.gui.factory.byproducts", num(box.byproducts)), MID_X, y + 20, MID_W, 0x6AA8C8);
        List<String> tip = new ArrayList<String>();
        tip.add(Lang.tr("sc.gui.factory.byproducts.help"));
        // The by-product tooltip lists each non-null kind with its stack count under the help
        // line.
        for (ItemStack k : box.byKinds) if (k != null) tip.add(k.func_82833_r() + ": " + num(k.field_77994_a));
        TextFitSC.hover(field_147003_i + MID_X, field_147009_r + y + 19, MID_W, 10, tip);
        fit(statusText(), MID_X, y + 30, MID_W, statusColour());
        // Slots past the first 34 count as reagents. With none, the filter label sits at the left.
        // Otherwise it moves right, and a help mark follows the reagent row at 16 + reagents * 18
        // + 2, for example 54 for two reagents.
        int reagents = te.func_70302_i_() - 34;
        if (reagents == 0) {
            fit(Lang.tr("sc.gui.factory.filter"), SX + 8, 122, 112, 0x6AA8C8);
        } else {
            fit(Lang.tr("sc.gui.factory.reagents"), 16, 137, 100, 0x6AA8C8);
            TextFitSC.help(field_146289_q, 16 + reagents * 18 + 2, 122,
                    Lang.tr("sc.gui.factory.reagents.help"), field_147003_i, field_147009_r);
            fit(Lang.tr("sc.gui.factory.filter"), 132, 137, 100, 0x6AA8C8);
        }
        TextFitSC.help(field_146289_q, SX + SW - 16, 122,
                Lang.tr("sc.gui.factory.filter.help"), field_147003_i, field_147009_r);
        fit(Lang.tr("sc.gui.factory.unload.help"), 16, 147, W - 68, 0x8898A8);
    }

    /** 输入、输出两个罐的数量与悬停说明。 */
    private void twoTanks() {
        // An empty tank's FluidStack is null and is shown as 0 below.
        net.minecraftforge.fluids.FluidStack in = te.inTank().getFluid();
        net.minecraftforge.fluids.FluidStack out = te.outTank().getFluid();
        fitC(Lang.tr("sc.gui.factory.tankIn"), 10, 122, 30, 0x6AA8C8);
        fitC(Lang.tr("sc.gui.factory.tankOut"), 40, 122, 30, 0x6AA8C8);
        fitC(num(in == null ? 0 : in.amount), 10, 132, 30, 0xE6F0FA);
        fitC(num(out == null ? 0 : out.amount), 40, 132, 30, 0xE6F0FA);
        TextFitSC.hover(field_147003_i + 18, field_147009_r + SY + 10, 14, 70, GuiGaugeSC.fluidLabel(in, te.tankCapacity()));
        TextFitSC.hover(field_147003_i + 48, field_147009_r + SY + 10, 14, 70, GuiGaugeSC.fluidLabel(out, te.tankCapacity()));
    }

    private void hatchesFront() {
        // Views that draw their own hatch tanks skip the two-tank readout.
        if (!chain.hatchTanks()) twoTanks();
        fit(Lang.tr("sc.gui.factory.col.hatch"), 82, 46, 46, 0x6AA8C8);
        fit(Lang.tr("sc.gui.factory.col.pos" + (chem || chemAdv ? plant : "")), 130, 46, 62, 0x6AA8C8);
        fit(Lang.tr("sc.gui.factory.col.mode"), 196, 46, 82, 0x6AA8C8);
        if (box.hatchCount == 0)
            fit(Lang.tr("sc.gui.factory.nohatches"), 82, ROW_Y + 2, 226, 0xFFB040);
        for (int r = 0; r < Math.min(box.hatchCount, ROWS); r++) {
            int[] h = box.hatches[r];
            int ry = ROW_Y + r * ROW_H + 2;
            fit(Lang.tr(h[3] == 0 ? "sc.gui.factory.hatch.items" : "sc.gui.factory.hatch.fluids"),
                    82, ry, 46, 0xE6F0FA);
            // te.local turns the hatch's world position into grid coordinates for the wall name
            // and the row test.
            int[] l = te.local(h[0], h[1], h[2]);
            if (!chain.hatchButton(r)) fit(wall(l), 130, ry, 62, 0xE6F0FA);
            List<String> tip = new ArrayList<String>();
            tip.add(wall(l));
            // The layer line is added for hatches on the middle layer (l[1] == 1) or on any side
            // wall, with the layer index clamped to 0..2.
            if (l[1] == 1 || l[2] == 0 || l[2] == n - 1 || l[0] == 0 || l[0] == n - 1)
                tip.add(Lang.tr("sc.gui.factory.row." + Math.max(0, Math.min(2, l[1]))));
            tip.add(Lang.tr("sc.gui.factory.pos", h[0], h[1], h[2]));
            // The hover region is narrower when the view gives the row its own button in the
            // position column.
            TextFitSC.hover(field_147003_i + 82, field_147009_r + ry - 1, chain.hatchButton(r) ? 46 : 82 + 28, ROW_H, tip);
        }
        if (box.hatchCount > ROWS)
            fit(Lang.tr("sc.gui.factory.more", box.hatchCount - ROWS), 82, 131, 226, 0x8898A8);
        // Sockets are cells with code 12. The power line is orange with no sockets, green while
        // drawing EU/t, and grey otherwise.
        int sockets = te.count(12);
        fit(Lang.tr("sc.gui.factory.power", sockets, box.euPerTick), 82, 147, 226,
                sockets == 0 ? 0xFFB040 : box.euPerTick > 0 ? 0x5AE66E : 0x8898A8);
    }

    private String wall(int[] l) {
        // Faces are tested in the order front, back, left, right, then top when l[1] is above 1,
        // else bottom. For example, a corner cell with l = {0, 1, 0} reports front.
        return Lang.tr("sc.gui.factory.wall." + (l[2] <= 0 ? "front"
                : l[2] >= n - 1 ? "back"
                : l[0] <= 0 ? "left" : l[0] >= n - 1 ? "right"
                : l[1] > 1 ? "top" : "bottom"));
    }

    private static ItemStack module(UpgradeType t) {
        // The upgrade's ordinal is used as the item's damage value.
        return new ItemStack(ModItems.upgrade, 1, t.ordinal());
    }

    private void modulesFront() {
        fit(Lang.tr("sc.gui.factory.modules"), 16, 44, 50, 0x6AA8C8);
        TextFitSC.help(field_146289_q, 33, 98, Lang.tr("sc.gui.factory.modules.help"), field_147003_i, field_147009_r);
        int over = te.upgradeCount(UpgradeType.OVERCLOCKER), eject = te.upgradeCount(UpgradeType.EJECTOR);
        int pull = te.upgradeCount(UpgradeType.PULLER), tank = te.upgradeCount(UpgradeType.TANK_EXTENSION);
        int store = te.upgradeCount(UpgradeType.ENERGY_STORAGE);
        boolean any = te.acceptsAnyVoltage();
        // The transformer row counts as on when the plant accepts any voltage or has a
        // transformer. With any voltage it shows the universal transformer's icon and text
        // instead.
        boolean volt = any || te.upgradeCount(UpgradeType.TRANSFORMER) > 0;
        String yes = Lang.tr("sc.gui.factory.m.on"), no = Lang.tr("sc.gui.factory.m.off");
        moduleRow(0, UpgradeType.OVERCLOCKER, over > 0,
                Lang.tr("sc.gui.factory.m.over", speed(over),
                        String.format(Locale.ROOT, "%.1f", Math.pow(1.6, over))));
        moduleRow(1, any ? UpgradeType.UNIVERSAL_TRANSFORMER : UpgradeType.TRANSFORMER, volt,
                any ? Lang.tr("sc.gui.factory.m.any")
                        : Lang.tr("sc.gui.factory.m.volt", te.inputTier().name(),
                        num(te.inputTier().getVoltage())));
        moduleRow(2, UpgradeType.ENERGY_STORAGE, store > 0,
                Lang.tr("sc.gui.factory.m.buffer", num(te.getMaxEnergyStored())));
        moduleRow(3, UpgradeType.TANK_EXTENSION, tank > 0,
                Lang.tr("sc.gui.factory.m.tank", num(te.tankCapacity())));
        moduleRow(4, UpgradeType.EJECTOR, eject > 0,
                Lang.tr("sc.gui.factory.m.eject", eject > 0 ? yes : no));
        moduleRow(5, UpgradeType.PULLER, pull > 0,
                Lang.tr("sc.gui.factory.m.pull", pull > 0 ? yes : no));
    }

    /** 超频每级速度乘 10/7，保留一位小数。 */
    static String speed(int over) {
        // Two overclockers give (10/7)^2 ≈ 2.04, printed as 2.0. Locale.ROOT keeps the decimal
        // point from becoming a comma in other locales.
        return String.format(Locale.ROOT, "%.1f", Math.pow(10.0 / 7.0, over));
    }

    private void moduleRow(int r, UpgradeType t, boolean on, String text) {
        // Six rows 18 pixels apart, from y 45 to 135. Text turns green when the module is active.
        int y = 45 + r * 18;
        item(module(t), 78, y);
        fit(text, 99, y + 4, W - 151, on ? 0x5AE66E : 0x6AA8C8);
        List<String> tip = new ArrayList<String>();
        tip.add(module(t).func_82833_r());
        tip.add(Lang.tr("sc.gui.factory.m.tip." + t.name().toLowerCase(Locale.ROOT)));
        TextFitSC.hover(field_147003_i + 78, field_147009_r + y, 230, 17, tip);
    }

    /** 建设页：逐格画出当前层的结构，错格标 "!"，右侧列出检查项。 */
    private void buildFront() {
        for (int c = 0; c < n; c++) for (int a = 0; a < n; a++) {
            // Uses the same flipped row order as buildBack, so icons land inside the squares drawn
            // there.
            int px = GRID_X + a * cell, py = GRID_Y + (n - 1 - c) * cell;
            int code = te.cell(te.cellIndex(a, layer(), c));
            // The icon ignores the 0x20 flag; a flagged cell gets a red "!" drawn over it instead.
            ItemStack icon = iconOf(code & ~0x20);
            if (icon != null) {
                GL11.glPushMatrix();
                GL11.glTranslatef(px, py, 0);
                // Item icons are 16 pixels, so scaling by (cell - 2) / 16 fits them inside the
                // inner square, for example 11/16 for 13-pixel cells.
                GL11.glScalef((cell - 2) / 16f, (cell - 2) / 16f, 1);
                item(icon, 0, 0);
                GL11.glPopMatrix();
            }
            if ((code & 0x20) != 0)
                field_146289_q.func_78261_a("!", px + cell / 2 - 3, py + cell / 2 - 5, 0xFF5050);
            TextFitSC.hover(field_147003_i + px, field_147009_r + py, cell - 2, cell - 2, cellName(code));
        }
        fitC(Lang.tr("sc.gui.factory.front"), 14, GRID_Y + n * cell, n * cell, 0x8898A8);

        fit(Lang.tr("sc.gui.factory.layer"), MID_X + 2, 46, 40, 0x6AA8C8);
        int lx = MID_X + 42, ly = 44;
        int items = te.count(4), fluids = te.count(5), sockets = te.count(12);
        // Bit 1 of problems() drives the frame check and bit 2 the inside check. Each check
        // returns the next line's y.
        int p = te.problems();
        ly = check(lx, ly, (p & 1) == 0, true,
                Lang.tr("sc.gui.factory.ck.frame" + plant));
        ly = check(lx, ly, (p & 2) == 0, true,
                Lang.tr("sc.gui.factory.ck.inside"));
        // There are three checklist variants. Plants with kinds() > 0 check required machines.
        // Other advanced plants list line machines through kinds(). Basic plants list the four
        // stages, where only crushing is required and an empty later stage reads as skipped.
        if (te.kinds() > 0) {
            int missing = missing(true), spare = missing(false), all = te.kinds();
            ly = check(lx, ly, missing < 0, true,
                    missing < 0
                            ? spare < 0 ? Lang.tr("sc.gui.factory.elec.ck.machines", all)
                            : Lang.tr("sc.gui.factory.elec.ck.without", machineName(spare))
                            : Lang.tr("sc.gui.factory.elec.ck.missing", machineName(missing)));
        } else if (te.advanced()) {
            ly = kinds(lx, ly);
        } else for (int s = 0; s < 4; s++) {
            int stage = box.stageCount[s];
            ly = check(lx, ly, stage > 0, s == 0, Lang.tr("sc.gui.factory.stage." + STAGE_KEYS[s] + ".full") + ": "
                    + stage + (stage == 0 && s > 0 ? " - " + Lang.tr("sc.gui.factory.skip") : ""));
        }
        ly = check(lx, ly, items > 0, false, Lang.tr("sc.gui.factory.ck.items", items));
        ly = check(lx, ly, fluids > 0, false, Lang.tr("sc.gui.factory.ck.fluids", fluids));
        ly = check(lx, ly, sockets > 0, false, Lang.tr("sc.gui.factory.ck.sockets", sockets));
        if (elec != null) {
            // need comes from elec.info(14) and there counts cell code 18, and the lamp is green
            // when there >= need. This check's return is not used; ly moves past the wrapped
            // warning when the plant is formed but short, and otherwise by one line.
            int need = elec.info(14), there = te.count(18);
            check(lx, ly, SR - lx, there >= need ? 0xFF5AE66E : 0xFFFFB040, there >= need ? 0xE6F0FA : 0xFFB040,
                    Lang.tr("sc.gui.factory.elec.sinks", there, need));
            // 已成形但散热件不足时显示过热说明
            ly = te.formed() && there < need
                    ? chain.lines(Lang.tr("sc.gui.factory.elec.hot"), lx + 10, ly + 10, SR - lx - 10, 118, 0xFFB040)
                    : ly + 9;
        }
        // The closing line reports formed, or else the bad count with the first bad cell's
        // position, or else the missing machine (electronics) or the needCrusher text.
        if (te.formed())
            fit(Lang.tr("sc.gui.factory.formed"), lx, ly + 1, SR - lx, 0x5AE66E);
        else if (te.badCount() > 0) {
            int[] at = te.badAt();
            fit(Lang.tr("sc.gui.factory.bad", te.badCount(), at[0], at[1], at[2]), lx, ly + 1, SR - lx, 0xFF5A50);
        } else fit(te.kinds() > 0
                ? Lang.tr("sc.gui.factory.elec.ck.missing", machineName(Math.max(0, missing(true))))
                : Lang.tr("sc.gui.factory.needCrusher"), lx, ly + 1, SR - lx, 0xFF5A50);
    }

    /** 第一种没有机器的种类下标，没有则 -1；required 为真时只看必需的种类。 */
    private int missing(boolean required) {
        // Skips kinds that have machines and, when required is set, kinds that are not required.
        // For example, with machines [2, 0, 1] and required [true, false, true], required = true
        // gives -1 and required = false gives 1.
        int k = 0;
        while (k < te.kinds() && (te.machines(k) > 0 || required && !te.required(k))) k++;
        return k < te.kinds() ? k : -1;
    }

    private String machineName(int kind) {
        return BlockMachineSC.stackOf(te.kind(kind), 1).func_82833_r();
    }

    /** 八种线机分两栏列出在场数量。 */
    private int kinds(int x, int y) {
        // k % 2 picks one of two columns of width (SR - x) / 2 and k / 2 picks the row, so eight
        // kinds fill four 9-pixel rows and the method returns y + 36. Kind 3 also counts code 10
        // cells, and only kind 0 is required.
        int w = (SR - x) / 2;
        for (int k = 0; k < 8; k++) {
            int there = te.count(TileEntityFactoryAdvSC.codeOf(k))
                    + (k == 3 ? te.count(10) : 0);
            check(x + k % 2 * w, y + k / 2 * 9, w, there > 0, k == 0,
                    Lang.tr("sc.gui.factory.line.kind." + k) + ": " + there);
        }
        return y + 36;
    }

    private int check(int x, int y, boolean ok, boolean required, String text) {
        return check(x, y, SR - x, ok, required, text);
    }

    private int check(int x, int y, int w, boolean ok, boolean required, String text) {
        // Lamp and text are green and light when ok, red when required and missing, and grey when
        // optional and missing.
        return check(x, y, w, ok ? 0xFF5AE66E : required ? 0xFFFF5A50 : 0xFF5A6A7A,
                ok ? 0xE6F0FA : required ? 0xFF5A50 : 0x8898A8, text);
    }

    private int check(int x, int y, int w, int lamp, int colour, String text) {
        // Draws a 6-pixel lamp with a 4-pixel core and returns y + 9, so callers chain rows
        // through ly.
        rect(x, y + 1, 6, 6, 0xFF04080C);
        rect(x + 1, y + 2, 4, 4, lamp);
        fit(text, x + 10, y, w - 12, colour);
        return y + 9;
    }

    /** 格代码对应的图标；其余代码按机器类型查找。 */
    private ItemStack iconOf(int code) {
        // Codes not listed go to te.machineAt, and a null machine means no icon is drawn.
        switch (code) {
            case 1:
                return new ItemStack(te.wall(), 1, 0);
            case 2:
                return new ItemStack(te.wall(), 1, 1);
            case 3:
                return new ItemStack(te.wall(), 1, 2);
            case 4:
                return new ItemStack(te.wall(), 1, 3);
            case 5:
                return new ItemStack(te.wall(), 1, 4);
            case 12:
                return new ItemStack(te.wall(), 1, 5);
            case 17:
                return new ItemStack(ModBlocks.disposalTank);
            case 18:
                return new ItemStack(te.wall(), 1, 6);
            default:
                MachineType t = te.machineAt(code);
                return t == null ? null : BlockMachineSC.stackOf(t, 1);
        }
    }

    private String cellName(int code) {
        // The 0x20 flag is stripped before naming. Codes 0 and 11 have fixed names, the rest use
        // the icon's display name, and the flag then wraps the name in the bad text.
        boolean bad = (code & 0x20) != 0;
        int c = code & ~0x20;
        String what = c == 0 ? Lang.tr("sc.gui.factory.cell.air")
                : c == 11 ? Lang.tr("sc.gui.factory.cell.wrong")
                : iconOf(c).func_82833_r();
        return bad ? Lang.tr("sc.gui.factory.cell.bad", what) : what;
    }

    String statusText() {
        int s = te.status();
        // Idle (1) has plant-specific wording; on electronics plants it also depends on
        // elec.ordered().
        if (s == 1 && chem)
            return Lang.tr("sc.gui.factory.status.idle.chem");
        if (s == 1 && elec != null)
            return Lang.tr(elec.ordered() ? "sc.gui.factory.elec.done"
                    : "sc.gui.factory.status.idle.elec");
        return Lang.tr("sc.gui.factory.status." + STATUS_KEYS[s >= 0 && s < STATUS_KEYS.length ? s : 0]);
    }

    int statusColour() {
        int s = te.status();
        // Green when working (2), blue when idle (1), red when unformed (0), and orange for every
        // other status.
        return s == 2 ? 0x5AE66E
                : s == 1 ? 0x6AA8C8
                : s == 0 ? 0xFF5A50 : 0xFFB040;
    }

    @Override
    public void func_73863_a(int mx, int my, float partial) {
        // Starts a fresh TextFitSC frame before the superclass draw runs both passes, whose hover
        // calls register regions. hoverAt then reads the region under the mouse from those.
        TextFitSC.beginFrame();
        super.func_73863_a(mx, my, partial);
        // The tooltips for the mode and take buttons are registered after the draw, using the
        // buttons' current positions.
        if (modeButton.field_146125_m)
            TextFitSC.hover(modeButton.field_146128_h, modeButton.field_146129_i, 116, 14,
                    Lang.tr("sc.gui.factory.last.help"));
        if (takeButton.field_146125_m)
            TextFitSC.hover(takeButton.field_146128_h, takeButton.field_146129_i, 66, 14,
                    Lang.tr("sc.gui.factory.take.help"));
        List<String> tip = TextFitSC.hoverAt(mx, my);
        // Tooltips are held back while the production view is being dragged on tab 0. Otherwise
        // they are wrapped to the screen width.
        if (tip != null && !(box.tab() == 0 && chain.moving())) {   // 拖动生产视图时不显示提示
            drawHoveringText(GuiGaugeSC.wrapTooltip(field_146289_q, tip, field_146294_l), mx, my, field_146289_q);
        }
    }

    void item(ItemStack s, int x, int y) {
        // A null stack draws nothing. Item lighting is on only around the render; lighting and
        // normal rescaling are then switched off and the colour reset so later flat drawing is
        // unaffected.
        if (s == null) return;
        RenderHelper.func_74520_c();
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
        field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), s, x, y);
        RenderHelper.func_74518_a();
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        GL11.glColor4f(1, 1, 1, 1);
    }

    void fit(String text, int x, int y, int w, int colour) {
        // Positions are window-local; the GUI origin is passed alongside for TextFitSC.
        TextFitSC.draw(field_146289_q, text, x, y, w, colour, field_147003_i, field_147009_r);
    }

    void fitC(String text, int x, int y, int w, int colour) {
        TextFitSC.drawCentered(field_146289_q, text, x, y, w, colour, false, field_147003_i, field_147009_r);
    }

    static void rect(int x, int y, int w, int h, int c) {
        // Takes a width and height rather than a corner, and skips zero or negative sizes.
        if (w > 0 && h > 0) func_73734_a(x, y, x + w, y + h, c);
    }

    static String num(long v) {
        String s = com.sc.bridge.BridgeMathSC.group(v);
        // Grouped digits keep their spaces only when sc.book.lang reads "ru" (default "en");
        // otherwise the spaces become commas.
        return "ru".equals(Lang.trOr("sc.book.lang", "en")) ? s : s.replace(' ', ',');
    }

    private static String shortEu(int eu) {
        // From 10000 up the value is shown as truncated thousands, so 12999 gives 12k; below that
        // it shows the full number.
        return eu >= 10000 ? eu / 1000 + "k" : String.valueOf(eu);
    }
}
