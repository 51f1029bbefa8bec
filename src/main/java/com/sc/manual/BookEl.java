/*
 * One element of a handbook entry, as GuiBook lays it out: the title, a heading (with an optional
 * icon), a paragraph, a warning, a dim note, a link to another entry by id, an item line (icon,
 * name and description), a table (a header and rows, each row with an optional icon) or a crafting
 * recipe (its ingredients and what it makes). The texts are already translated; searchText reads
 * them all.
 */
package com.sc.manual;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;

/** An element of a handbook entry. */
public final class BookEl {

    /** What an element is, which decides how GuiBook draws it. */
    public enum Kind { TITLE, HEAD, PARA, WARN, DIM, LINK, ITEM, TABLE, CRAFT }

    public final Kind kind;
    /** The text: the title, heading, paragraph, note, the link's title or the item's name. */
    public final String text;
    /** An item line's description; null for the other kinds. */
    public final String desc;
    /** The icon of a heading or item line, or a recipe's output; may be null. */
    public final ItemStack icon;
    /** The id of the entry a link opens; null for the other kinds. */
    public final String link;
    /** A table's rows, the header first, and each row's icon (null for the header and rows without one). */
    public final List<String[]> rows = new ArrayList<String[]>();
    public final List<ItemStack> rowIcons = new ArrayList<ItemStack>();
    /** A recipe's ingredients, one stack per kind with its count. */
    public final List<ItemStack> ingredients;

    private BookEl(Kind kind, String text, String desc, ItemStack icon, String link, List<ItemStack> ingredients) {
        this.kind = kind;
        this.text = text;
        this.desc = desc;
        this.icon = icon;
        this.link = link;
        this.ingredients = ingredients;
    }

    private static BookEl of(Kind kind, String text) {
        return new BookEl(kind, text, null, null, null, Collections.<ItemStack>emptyList());
    }

    public static BookEl title(String text) {
        return of(Kind.TITLE, text);
    }

    public static BookEl head(String text) {
        return of(Kind.HEAD, text);
    }

    public static BookEl head(String text, ItemStack icon) {
        return new BookEl(Kind.HEAD, text, null, icon, null, Collections.<ItemStack>emptyList());
    }

    public static BookEl para(String text) {
        return of(Kind.PARA, text);
    }

    public static BookEl warn(String text) {
        return of(Kind.WARN, text);
    }

    public static BookEl dim(String text) {
        return of(Kind.DIM, text);
    }

    /** A line that opens the entry {@code id}. */
    public static BookEl link(String id, String title) {
        return new BookEl(Kind.LINK, title, null, null, id, Collections.<ItemStack>emptyList());
    }

    /** An item line: its icon (may be null), its name and what it does. */
    public static BookEl item(ItemStack icon, String name, String desc) {
        return new BookEl(Kind.ITEM, name, desc, icon, null, Collections.<ItemStack>emptyList());
    }

    /** A table with this header; {@link #row} adds its rows. */
    public static BookEl table(String... header) {
        BookEl t = of(Kind.TABLE, null);
        t.rows.add(header);
        t.rowIcons.add(null);
        return t;
    }

    /** A crafting recipe: its ingredients and its output. */
    static BookEl craft(List<ItemStack> ingredients, ItemStack out) {
        return new BookEl(Kind.CRAFT, Lang.tr("sc.manual.crafting"), null, out, null, ingredients);
    }

    /** Adds a row of a table, with an optional icon before its first cell. */
    public BookEl row(ItemStack icon, String... cells) {
        rows.add(cells);
        rowIcons.add(icon);
        return this;
    }

    /** Every text of the element, for the search. */
    String searchText() {
        StringBuilder b = new StringBuilder();
        if (text != null) b.append(text).append('\n');
        if (desc != null) b.append(desc).append('\n');
        for (String[] r : rows) b.append(String.join(" ", Arrays.asList(r))).append('\n');
        return b.toString();
    }
}
