/*
 * The handbook's screen. It shows one entry (or, for none, the contents: every chapter with its
 * entries as links) on a page area: the entry's elements are laid out once into rows of wrapped
 * text, icons, table rows and recipes, which fall into pages: each page starts with the first row
 * that did not fit whole on the page before. pageScroll (in GUI units, clamped when drawn) is where
 * the page shown starts; it shows the rows that fit whole below that. The arrows turn the page, the
 * middle button opens the contents, and a click on a link opens the entry it names; a link to an
 * entry the handbook lacks shows grey and does nothing.
 */
package com.sc.manual;

import com.sc.inventory.GuiBigSC;
import com.sc.inventory.GuiHoloSC;
import com.sc.inventory.TextFitSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;

import org.lwjgl.opengl.GL11;

/** The handbook screen on an entry. */
public class GuiBook extends GuiScreen {

    /** The window, and the page area's place and text width inside it. */
    private static final int W = 400, H = 250, PAGE_X = 6, PAGE_Y = 26, PAGE_H = H - 52, TEXT_W = W - 24;
    private static final int PREV = 0, NEXT = 1, CONTENTS = 2;

    private final String title;
    private final ItemStack icon;
    private final List<BookEl> els;
    /** How far down the entry the page starts, in GUI units. */
    private int pageScroll;
    private final List<Row> rows = new ArrayList<Row>();
    /** Where each page starts: a page holds the rows that fit whole below its start. */
    private final List<Integer> starts = new ArrayList<Integer>();
    private int left, top;

    /** One laid-out row: its place below the entry's top, and what it draws. */
    private static final class Row {
        final int y, h;
        final BookEl el;
        /** The wrapped lines, one list per column (one column but in tables). */
        final List<List<String>> cells;
        final int[] cellX;
        final ItemStack icon;
        final int color;

        Row(int y, int h, BookEl el, List<List<String>> cells, int[] cellX, ItemStack icon, int color) {
            this.y = y;
            this.h = h;
            this.el = el;
            this.cells = cells;
            this.cellX = cellX;
            this.icon = icon;
            this.color = color;
        }
    }

    /** The screen on the entry, or on the contents for null. */
    public GuiBook(BookEntry entry) {
        if (entry != null) {
            title = entry.title;
            icon = entry.icon;
            els = entry.els;
        } else {
            title = Lang.tr("sc.manual.title");
            icon = null;
            els = new ArrayList<BookEl>();
            for (BookChapter c : BookChapter.values()) {
                els.add(BookEl.head(c.title()));
                for (BookEntry e : BookContent.chapter(c)) els.add(BookEl.link(e.id, e.title));
            }
        }
    }

    @Override
    public void func_73866_w_() {
        left = (field_146294_l - W) / 2;
        top = (field_146295_m - H) / 2;
        field_146292_n.add(new TextFitSC.Button(PREV, left + PAGE_X, top + H - 22, 24, 16, "<"));
        field_146292_n.add(new TextFitSC.Button(NEXT, left + W - PAGE_X - 24, top + H - 22, 24, 16, ">"));
        field_146292_n.add(new TextFitSC.Button(CONTENTS, left + W / 2 - 50, top + H - 22, 100, 16,
                Lang.tr("sc.manual.contents")));
        layout();
    }

    /** Lays the elements out into rows, TEXT_W wide. */
    private void layout() {
        rows.clear();
        int y = 0;
        for (BookEl e : els) {
            switch (e.kind) {
                case TABLE:
                    y = table(e, y);
                    break;
                case ITEM: {
                    List<String> lines = new ArrayList<String>();
                    lines.add("\u00a7e" + e.text);
                    lines.addAll(wrap(e.desc, TEXT_W - 20));
                    y = add(new Row(y, Math.max(18, lines.size() * 9 + 2), e, one(lines), new int[] {20}, e.icon, 0xC8D4E0));
                    break;
                }
                case CRAFT:
                    y = add(new Row(y, 30, e, one(wrap(e.text, TEXT_W)), new int[] {0}, e.icon, 0x8A9AAA));
                    break;
                case HEAD: {
                    int x = e.icon != null ? 20 : 0;
                    List<String> lines = wrap(e.text, TEXT_W - x);
                    y = add(new Row(y + 4, Math.max(e.icon != null ? 18 : 0, lines.size() * 9 + 2), e, one(lines),
                            new int[] {x}, e.icon, 0x6EE6FF));
                    break;
                }
                default: {
                    List<String> lines = wrap(e.kind == BookEl.Kind.LINK ? "\u2192 " + e.text : e.text, TEXT_W);
                    y = add(new Row(y, lines.size() * 9 + 3, e, one(lines), new int[] {0}, null, color(e)));
                }
            }
        }
        starts.clear();
        starts.add(0);
        for (Row r : rows)
            if (r.y > starts.get(starts.size() - 1) && r.y + r.h > starts.get(starts.size() - 1) + PAGE_H - 8) starts.add(r.y);
    }

    private int add(Row r) {
        rows.add(r);
        return r.y + r.h;
    }

    private static List<List<String>> one(List<String> lines) {
        List<List<String>> l = new ArrayList<List<String>>();
        l.add(lines);
        return l;
    }

    private List<String> wrap(String s, int w) {
        List<String> out = new ArrayList<String>();
        for (Object o : field_146289_q.func_78271_c(s == null ? "" : s, w)) out.add((String) o);
        return out;
    }

    private int color(BookEl e) {
        switch (e.kind) {
            case TITLE: return 0xFFD27F;
            case WARN: return 0xFF6060;
            case DIM: return 0x8A9AAA;
            case LINK: return BookContent.byId(e.link) != null ? 0x7FB2FF : 0x5A6A7A;
            default: return 0xE6F0FA;
        }
    }

    /** A table's rows: the columns share the width by what their cells need, the icons get a column of their own. */
    private int table(BookEl t, int y) {
        int cols = 0;
        boolean icons = false;
        for (int r = 0; r < t.rows.size(); r++) {
            cols = Math.max(cols, t.rows.get(r).length);
            icons |= t.rowIcons.get(r) != null;
        }
        if (cols == 0) return y;
        // a column needs its widest cell, and at least its longest word
        int[] need = new int[cols], word = new int[cols];
        for (String[] r : t.rows)
            for (int c = 0; c < r.length; c++) {
                need[c] = Math.max(need[c], field_146289_q.func_78256_a(r[c]) + 1);
                for (String wd : r[c].split(" ")) word[c] = Math.max(word[c], field_146289_q.func_78256_a(wd) + 1);
            }
        int room = TEXT_W - (icons ? 18 : 0) - 6 * (cols - 1), sumNeed = 0, sumWord = 0;
        for (int c = 0; c < cols; c++) {
            sumNeed += need[c];
            sumWord += word[c];
        }
        // all the cells whole if they fit; else each column its longest word and a share of the rest by what it lacks
        int[] x = new int[cols];
        int[] w = new int[cols];
        for (int c = 0; c < cols; c++)
            w[c] = sumNeed <= room ? need[c] : sumWord <= room
                    ? word[c] + (room - sumWord) * (need[c] - word[c]) / Math.max(1, sumNeed - sumWord)
                    : word[c] * room / sumWord;
        for (int c = 0, at = icons ? 18 : 0; c < cols; c++) {
            x[c] = at;
            at += w[c] + 6;
        }
        y += 2;
        for (int r = 0; r < t.rows.size(); r++) {
            List<List<String>> cells = new ArrayList<List<String>>();
            int lines = 1;
            for (int c = 0; c < cols; c++) {
                String s = c < t.rows.get(r).length ? t.rows.get(r)[c] : "";
                cells.add(wrap(s, w[c]));
                lines = Math.max(lines, cells.get(c).size());
            }
            ItemStack ic = t.rowIcons.get(r);
            y = add(new Row(y, Math.max(ic != null ? 17 : 0, lines * 9 + 2), t, cells, x, ic, r == 0 ? 0x6EE6FF : 0xE6F0FA));
        }
        return y + 2;
    }

    /** The page's start, kept between the entry's top and the last page's. */
    private int scroll() {
        return Math.max(0, Math.min(pageScroll, starts.get(starts.size() - 1)));
    }

    /** The page shown: the last that starts at or above the scroll. */
    private int page() {
        int p = 0;
        while (p + 1 < starts.size() && starts.get(p + 1) <= scroll()) p++;
        return p;
    }

    @Override
    protected void func_146284_a(GuiButton b) {
        int p = page();
        if (b.field_146127_k == CONTENTS) field_146297_k.func_147108_a(new GuiBook(null));
        else if (b.field_146127_k == NEXT && p + 1 < starts.size()) pageScroll = starts.get(p + 1);
        else if (b.field_146127_k == PREV) pageScroll = starts.get(Math.max(0, starts.get(p) < scroll() ? p : p - 1));
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int button) {
        super.func_73864_a(mouseX, mouseY, button);
        if (button != 0) return;
        int s = scroll(), x0 = left + PAGE_X + 6, y0 = top + PAGE_Y + 4;
        for (Row r : rows) {
            if (r.el.kind != BookEl.Kind.LINK || !shown(r, s)) continue;
            int y = y0 + r.y - s;
            if (mouseY >= y && mouseY < y + r.h && mouseX >= x0 && mouseX < x0 + TEXT_W) {
                BookEntry to = BookContent.byId(r.el.link);
                if (to != null) field_146297_k.func_147108_a(new GuiBook(to));
                return;
            }
        }
    }

    private boolean shown(Row r, int s) {
        return r.y >= s && r.y + r.h <= s + PAGE_H - 8;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        GuiBigSC.frame(left, top, W, H);
        GuiHoloSC.screen(left + PAGE_X, top + PAGE_Y, W - 2 * PAGE_X, PAGE_H);
        if (icon != null) item(icon, left + 8, top + 5);
        field_146289_q.func_78276_b(title, left + (icon != null ? 28 : 8), top + 9, 0x202830);
        int s = scroll(), x0 = left + PAGE_X + 6, y0 = top + PAGE_Y + 4;
        for (Row r : rows) if (shown(r, s)) draw(r, x0, y0 + r.y - s);
        String page = Lang.tr("sc.manual.page", page() + 1, starts.size());
        field_146289_q.func_78276_b(page, left + W - PAGE_X - 30 - field_146289_q.func_78256_a(page), top + H - 18, 0x404040);
        ((GuiButton) field_146292_n.get(PREV)).field_146124_l = s > 0;
        ((GuiButton) field_146292_n.get(NEXT)).field_146124_l = page() + 1 < starts.size();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void draw(Row r, int x, int y) {
        if (r.el.kind == BookEl.Kind.CRAFT) {
            field_146289_q.func_78276_b(r.cells.get(0).get(0), x, y, r.color);
            int at = x;
            for (ItemStack s : r.el.ingredients) {
                item(s, at, y + 11);
                at += 18;
            }
            field_146289_q.func_78276_b("\u2192", at + 2, y + 15, 0xE6F0FA);
            item(r.icon, at + 14, y + 11);
            return;
        }
        if (r.icon != null) item(r.icon, x, y);
        for (int c = 0; c < r.cells.size(); c++) {
            int ly = y + (r.icon != null && r.el.kind != BookEl.Kind.ITEM && r.cells.get(c).size() == 1 ? 4 : 1);
            for (String line : r.cells.get(c)) {
                field_146289_q.func_78276_b(line, x + r.cellX[c], ly, r.color);
                ly += 9;
            }
        }
    }

    /** A stack's icon, with its count, at x, y. */
    private void item(ItemStack s, int x, int y) {
        if (s == null || s.func_77973_b() == null) return;
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), s, x, y);
        field_146296_j.func_77021_b(field_146289_q, field_146297_k.func_110434_K(), s, x, y);
    }
}
