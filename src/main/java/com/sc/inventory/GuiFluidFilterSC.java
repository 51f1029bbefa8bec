/*
 * Client screen for editing a fluid filter through ContainerFluidFilterSC: it shows the filter's
 * five fluid slots, a whitelist/blacklist button and a scrollable, searchable list of every
 * registered fluid. The constructor builds and sorts the full fluid list once. Typing in the
 * search box narrows the visible subset, and the wheel moves the top row within it. Clicking a row
 * sends FilterNetSC.toggleFluid, and the button sends its id with the container's window id. Each
 * tick the screen closes itself once the container no longer reports a filter item, and otherwise
 * re-reads the mode flag for the button label.
 */
package com.sc.inventory;

import com.sc.conduit.FluidFilterSC;
import com.sc.handler.FilterNetSC;
import com.sc.manual.Lang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Fluid filter screen: five filter slots, a whitelist/blacklist button, a searchable list of all registered fluids
 * and the player inventory.
 */
public class GuiFluidFilterSC extends GuiContainer
{
    /**
     * The texture sheet whose region at (W + 16, 0) supplies the 18x18 slot frame drawn behind
     * every slot.
     */
    private static final ResourceLocation SHEET = new ResourceLocation("siliconage", "textures/gui/guiMachine.png");

    /**
     * The panel's width and height, assigned to the screen size in the constructor and used for
     * the backdrop.
     */
    private static final int W = 176;
    private static final int H = 224;

    // Fluid list placement, row count and row height.
    private static final int LIST_X = 8;
    private static final int LIST_Y = 58;
    private static final int LIST_W = 154;
    private static final int ROWS = 7;
    private static final int ROW_H = 11;
    /**
     * The scrollbar column is 8 + 154 + 2 = 164 and 4 px wide, so the list's dark outline extends
     * to x 169 to enclose it.
     */
    private static final int BAR_X = LIST_X + LIST_W + 2;

    private final ContainerFluidFilterSC container;
    /**
     * all holds every registered fluid, sorted once; shown is the filtered subset that scroll,
     * rowAt and both draw passes index.
     */
    private final List<Entry> all = new ArrayList<>();
    private final List<Entry> shown = new ArrayList<>();
    private GuiTextField search;
    /**
     * Index into shown of the top visible row, kept within 0..maxScroll() by refilter and the
     * wheel handler.
     */
    private int scroll;

    /**
     * Precomputes each fluid's display strings so sorting, searching and drawing never look them
     * up again per frame.
     */
    private static final class Entry
    {
        final Fluid fluid;
        final String name;
        final String title;
        final String mod;
        final String key;

        Entry(final Fluid fluid)
        {
            this.fluid = fluid;
            this.name = fluid.getName();
            this.title = FluidFilterSC.displayName(name);
            this.mod = FluidFilterSC.modName(fluid);
            // The search key joins title, registry name, mod and owner with newlines and
            // lowercases it, so a query without a newline can match inside one field but not
            // across two.
            this.key = (title + "\n" + name + "\n" + mod + "\n" + FluidFilterSC.ownerName(fluid)).toLowerCase(Locale.ROOT);
        }
    }

    public GuiFluidFilterSC(final EntityPlayer player, final int heldSlot)
    {
        super(new ContainerFluidFilterSC(player, heldSlot));
        // The superclass stores the container it was given; the cast keeps a typed handle for
        // calling filter().
        this.container = (ContainerFluidFilterSC) field_147002_h;
        this.field_146999_f = W;
        this.field_147000_g = H;

        // Null values from the registry map are skipped.
        for (final Fluid f : FluidRegistry.getRegisteredFluids().values())
            if (f != null)
                all.add(new Entry(f));

        // Orders by mod name first and then by title, both ignoring case, so fluids from one mod
        // stay together in the list.
        Collections.sort(all, new Comparator<Entry>()
        {
            @Override
            public int compare(final Entry left, final Entry right)
            {
                final int byMod = left.mod.compareToIgnoreCase(right.mod);

                return byMod != 0 ? byMod : left.title.compareToIgnoreCase(right.title);
            }
        });
        // Until the first search the list shows everything.
        shown.addAll(all);
    }

    /**
     * Runs on open and on every resize: clearing the button list prevents duplicates, and the text
     * field is rebuilt at the new position while keeping the old field's text.
     */
    @Override
    public void func_73866_w_()
    {
        super.func_73866_w_();
        field_146292_n.clear();
        // Button id 0 is the mode button; refreshLabels and tooltip both read it at index 0. Its
        // empty label is filled in by refreshLabels.
        field_146292_n.add(new TextFitSC.Button(0, field_147003_i + 102, field_147009_r + 19, 66, 16, ""));

        final String text = (search == null) ? "" : search.func_146179_b();

        search = new GuiTextField(field_146289_q, field_147003_i + LIST_X + 1, field_147009_r + LIST_Y - 16, LIST_W + 4, 12);
        // Caps the query at 40 characters.
        search.func_146203_f(40);
        search.func_146180_a(text);

        refreshLabels();
    }

    /**
     * Sets the mode button label from the filter's Blacklist flag, and does nothing while no
     * filter is present or before the button exists.
     */
    private void refreshLabels()
    {
        final ItemStack f = container.filter();

        if (f != null && !field_146292_n.isEmpty())
            ((GuiButton) field_146292_n.get(0)).field_146126_j = Lang.tr(FluidFilterSC.flag(f, "Blacklist") ? "sc.filter.blacklist" : "sc.filter.whitelist");
    }

    /**
     * An empty or all-blank query keeps every entry. Scroll is reset because the old top row may
     * lie past the end of the smaller list.
     */
    private void refilter()
    {
        final String q = search.func_146179_b().trim().toLowerCase(Locale.ROOT);

        shown.clear();

        for (final Entry e : all)
            if (q.isEmpty() || e.key.contains(q))
                shown.add(e);

        scroll = 0;
    }

    /**
     * For example, 20 shown entries with 7 rows allow scroll values 0..13, and 7 or fewer entries
     * allow none.
     */
    private int maxScroll()
    {
        return Math.max(0, shown.size() - ROWS);
    }

    @Override
    public void func_73876_c()
    {
        super.func_73876_c();

        // Once the container reports no filter item, the screen closes instead of drawing a
        // missing filter.
        if (container.filter() == null)
        {
            field_146297_k.field_71439_g.func_71053_j();
            return;
        }

        // Advances the search cursor's blink, and refreshes the label each tick so it follows mode
        // changes made through the button.
        search.func_146178_a();
        refreshLabels();
    }

    @Override
    protected void func_146284_a(final GuiButton button)
    {
        // The label is not changed here; refreshLabels picks up the new flag on a later tick once
        // the filter item reflects it.
        field_146297_k.field_71442_b.func_78756_a(field_147002_h.field_75152_c, button.field_146127_k);
    }

    @Override
    protected void func_73869_a(final char c, final int key)
    {
        // When the search box consumes the key, the list is refiltered and the superclass never
        // sees it, so typing the inventory key does not close the screen.
        if (search.func_146201_a(c, key))
        {
            refilter();
            return;
        }

        super.func_73869_a(c, key);
    }

    @Override
    protected void func_73864_a(final int mx, final int my, final int button)
    {
        // Slot clicks are handled first; the search box then updates its focus from the same
        // click.
        super.func_73864_a(mx, my, button);

        search.func_146192_a(mx, my, button);

        // Right-click on the search box clears it and restores the complete list.
        if (button == 1 && inside(mx, my, field_147003_i + LIST_X, field_147009_r + LIST_Y - 16, LIST_W + 6, 12))
        {
            search.func_146180_a("");
            refilter();
        }

        final Entry e = rowAt(mx, my);

        // Only a left click on a row toggles that fluid; the change goes over the network and only
        // the click sound plays locally.
        if (e != null && button == 0)
        {
            FilterNetSC.toggleFluid(e.name);

            field_146297_k.func_147118_V().func_147682_a(PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0f));
        }
    }

    @Override
    public void func_146274_d()
    {
        super.func_146274_d();

        final int wheel = Mouse.getEventDWheel();

        // A positive wheel delta moves the top row up by one, and a negative delta moves it down
        // by one, clamped to 0..maxScroll().
        if (wheel != 0)
            scroll = Math.max(0, Math.min(maxScroll(), scroll + (wheel > 0 ? -1 : 1)));
    }

    private static boolean inside(final int mx, final int my, final int x, final int y, final int w, final int h)
    {
        // The rectangle is half-open: x + w and y + h themselves fall outside it.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    private Entry rowAt(final int mx, final int my)
    {
        if (!inside(mx, my, field_147003_i + LIST_X, field_147009_r + LIST_Y, LIST_W, ROWS * ROW_H))
            return null;

        // For example, with scroll 3 and the mouse 25 px below the list top, the row is 3 + 25 /
        // 11 = 5.
        final int i = scroll + (my - field_147009_r - LIST_Y) / ROW_H;

        // Rows past the end of a short list return null.
        return (i >= 0 && i < shown.size()) ? shown.get(i) : null;
    }

    @Override
    protected void func_146976_a(final float partialTicks, final int mouseX, final int mouseY)
    {
        final int x0 = field_147003_i;
        final int y0 = field_147009_r;

        // Bevelled backdrop.
        final int x1 = x0 + W;
        final int y1 = y0 + H;

        func_73734_a(x0, y0, x1, y1, 0xFFC6C6C6);
        func_73734_a(x0, y0, x1 - 2, y0 + 2, 0xFFFFFFFF);
        func_73734_a(x0, y0, x0 + 2, y1 - 2, 0xFFFFFFFF);
        func_73734_a(x1 - 2, y0 + 2, x1, y1, 0xFF373737);
        func_73734_a(x0 + 2, y1 - 2, x1, y1, 0xFF373737);

        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        field_146297_k.func_110434_K().func_110577_a(SHEET);

        // Slot frames sit 1 px up and left of the 16x16 item positions they surround.
        final int SLOT = 18;

        // Five filter slots.
        for (int i = 0; i < 5; i++)
            func_73729_b(field_147003_i + 8 - 1 + i * SLOT, field_147009_r + 20 - 1, W + 16, 0, SLOT, SLOT);

        // Player inventory rows and hotbar.
        for (int row = 0; row < 4; row++)
        {
            // The three inventory rows start at offsets 141, 159 and 177; the hotbar row uses 58
            // instead, giving 199 and a 4 px gap.
            final int y = field_147009_r + 142 - 1 + (row < 3 ? row * SLOT : 58);

            for (int col = 0; col < 9; col++)
                func_73729_b(field_147003_i + 8 - 1 + col * SLOT, y, W + 16, 0, SLOT, SLOT);
        }

        // The five filter entries, as fluids.
        final ItemStack filter = container.filter();
        final String[] names = FluidFilterSC.names(filter);

        for (int i = 0; i < names.length; i++)
        {
            final Fluid f = (names[i] == null) ? null : FluidRegistry.getFluid(names[i]);

            // A name with no registered fluid is drawn as a red square instead of an icon.
            if (f != null)
                GuiGaugeSC.drawFluid(field_146297_k, field_147003_i + 8 + i * SLOT, field_147009_r + 20, 16, 16, new FluidStack(f, 1000), 1000);
            else if (names[i] != null)
                func_73734_a(field_147003_i + 8 + i * SLOT, field_147009_r + 20, field_147003_i + 8 + i * SLOT + 16, field_147009_r + 20 + 16, 0xFF8B2020);
        }

        // The list: fluid icon first, with the selected ones tinted.
        GuiGaugeSC.bind(field_146297_k, SHEET);

        final int lx = field_147003_i + LIST_X;
        final int ly = field_147009_r + LIST_Y;

        func_73734_a(lx - 1, ly - 1, field_147003_i + BAR_X + 5, ly + ROWS * ROW_H + 1, 0xFF373737);
        func_73734_a(lx, ly, lx + LIST_W, ly + ROWS * ROW_H, 0xFF202020);

        for (int r = 0; r < ROWS; r++)
        {
            if (scroll + r >= shown.size())
                break;

            final Entry e = shown.get(scroll + r);
            final int y = ly + r * ROW_H;

            // Filtered fluids get a green row, and the translucent white hover overlay is drawn on
            // top of it.
            if (filter != null && FluidFilterSC.contains(filter, e.name))
                func_73734_a(lx, y, lx + LIST_W, y + ROW_H, 0xFF2E5A2E);

            if (inside(mouseX, mouseY, lx, y, LIST_W, ROW_H))
                func_73734_a(lx, y, lx + LIST_W, y + ROW_H, 0x40FFFFFF);

            GuiGaugeSC.drawFluid(field_146297_k, lx + 1, y + 1, 9, 9, new FluidStack(e.fluid, 1000), 1000);
        }

        // Restores SHEET as the bound texture after the fluid icons.
        GuiGaugeSC.bind(field_146297_k, SHEET);

        // A scrollbar for the list.
        func_73734_a(field_147003_i + BAR_X, ly, field_147003_i + BAR_X + 4, ly + ROWS * ROW_H, 0xFF101010);

        if (maxScroll() > 0)
        {
            final int track = ROWS * ROW_H;
            // The thumb is proportional to the visible fraction, with a minimum of 8 px. For
            // example, 20 entries give 77 * 7 / 20 = 26 px, and at scroll 13 its top sits 51 px
            // down the track.
            final int thumb = Math.max(8, track * ROWS / shown.size());
            final int top = ly + (track - thumb) * scroll / maxScroll();

            func_73734_a(field_147003_i + BAR_X, top, field_147003_i + BAR_X + 4, top + thumb, 0xFFA0A0A0);
        }

        // The search box on top.
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        search.func_146194_f();

        // The placeholder appears only while the box is empty and unfocused.
        if (search.func_146179_b().isEmpty() && !search.func_146206_l())
            field_146289_q.func_78276_b(Lang.tr("sc.fluidfilter.search"), field_147003_i + LIST_X + 4, field_147009_r + LIST_Y - 16 + 2, 0x707070);
    }

    @Override
    protected void func_146979_b(final int mouseX, final int mouseY)
    {
        final ItemStack f = container.filter();
        // Coordinates here are relative to the panel origin; the filter item's name is fitted to
        // the panel width minus 16 px.
        TextFitSC.draw(field_146289_q, (f == null) ? "" : f.func_82833_r(), 8, 6, field_146999_f - 16, 0x404040, field_147003_i, field_147009_r);

        for (int r = 0; r < ROWS; r++)
        {
            if (scroll + r >= shown.size())
                break;

            final Entry e = shown.get(scroll + r);
            final int y = LIST_Y + r * ROW_H + 2;
            // The title is limited to 90 px; the mod name starts 4 px after the width actually
            // drawn and may reach x 160.
            final int w = TextFitSC.draw(field_146289_q, e.title, LIST_X + 12, y, LIST_W - 64, 0xFFFFFF, false, field_147003_i, field_147009_r);
            final int modX = LIST_X + 12 + Math.max(w, 0) + 4;

            TextFitSC.draw(field_146289_q, e.mod, modX, y, 160 - modX, 0x8890A8, false, field_147003_i, field_147009_r);
        }

        if (shown.isEmpty())
            TextFitSC.draw(field_146289_q, Lang.tr("sc.fluidfilter.nothing"), LIST_X + 4, LIST_Y + 3, LIST_W - 8, 0x909090, field_147003_i, field_147009_r);
    }

    @Override
    public void func_73863_a(final int mouseX, final int mouseY, final float partialTicks)
    {
        // Starts a TextFitSC frame before the superclass draws, so hoverAt answers for the text
        // drawn during this frame.
        TextFitSC.beginFrame();
        super.func_73863_a(mouseX, mouseY, partialTicks);

        List<String> tip = tooltip(mouseX, mouseY);

        // The screen's own tooltip takes precedence; otherwise TextFitSC may supply one for the
        // text under the mouse.
        if (tip == null)
            tip = TextFitSC.hoverAt(mouseX, mouseY);

        if (tip != null)
            drawHoveringText(GuiGaugeSC.wrapTooltip(field_146289_q, tip, field_146294_l), mouseX, mouseY, field_146289_q);
    }

    /** Hover text for the filter slots, the list rows and the mode button. */
    private List<String> tooltip(final int mouseX, final int mouseY)
    {
        // Slots are checked before list rows, and rows before the button; the first match returns.
        // An empty slot still gets the hint line. The section-sign prefixes are Minecraft colour
        // codes.
        final List<String> tip = new ArrayList<>();
        final String[] names = FluidFilterSC.names(container.filter());

        for (int i = 0; i < 5; i++)
        {
            if (inside(mouseX, mouseY, field_147003_i + 8 - 1 + i * 18, field_147009_r + 20 - 1, 18, 18))
            {
                if (names[i] != null)
                {
                    final Fluid f = FluidRegistry.getFluid(names[i]);

                    tip.add(FluidFilterSC.displayName(names[i]));
                    tip.add("\u00a79" + ((f == null) ? Lang.tr("sc.fluidfilter.gone") : FluidFilterSC.modName(f)));
                }

                tip.add("\u00a77" + Lang.tr("sc.fluidfilter.slot.hint"));

                return tip;
            }
        }

        final Entry e = rowAt(mouseX, mouseY);

        if (e != null)
        {
            tip.add(e.title);
            tip.add("\u00a79" + e.mod);
            tip.add("\u00a78" + e.name);
            tip.add("\u00a77" + Lang.tr(FluidFilterSC.contains(container.filter(), e.name) ? "sc.fluidfilter.list.remove" : "sc.fluidfilter.list.add"));

            return tip;
        }

        // Relies on func_73866_w_ having added the mode button at index 0.
        final GuiButton b = (GuiButton) field_146292_n.get(0);

        if (inside(mouseX, mouseY, b.field_146128_h, b.field_146129_i, b.field_146120_f, b.field_146121_g))
        {
            tip.add(Lang.tr("sc.filter.tip.0"));

            return tip;
        }

        return null;
    }
}
