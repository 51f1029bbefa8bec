/*
 * One entry (article) of the handbook: its id (world.embassyCity ...), its chapter, its icon and
 * title, the elements GuiBook shows in order, and the stacks it is about, by which
 * BookContent.entryFor finds it for a stack. searchText is everything the entry says, in lower
 * case, for a search.
 */
package com.sc.manual;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.item.ItemStack;

/** A handbook entry. */
public final class BookEntry {

    public final String id;
    public final BookChapter chapter;
    /** The icon beside the title; may be null. */
    public final ItemStack icon;
    public final String title;
    /** What the entry shows, in order. */
    public final List<BookEl> els = new ArrayList<BookEl>();
    /** The stacks the entry is about; a stack of damage 32767 stands for every meta of its item. */
    public final List<ItemStack> about = new ArrayList<ItemStack>();

    public BookEntry(String id, BookChapter chapter, ItemStack icon, String title) {
        this.id = id;
        this.chapter = chapter;
        this.icon = icon;
        this.title = title;
    }

    public BookEntry add(BookEl e) {
        els.add(e);
        return this;
    }

    public BookEntry addAll(List<BookEl> l) {
        els.addAll(l);
        return this;
    }

    /** The entry is about these stacks; a null one (its block or item is off) is left out. */
    public BookEntry about(ItemStack... stacks) {
        for (ItemStack s : stacks) if (s != null) about.add(s);
        return this;
    }

    /** The title and every text of the entry, in lower case. */
    public String searchText() {
        StringBuilder b = new StringBuilder(title).append('\n');
        for (BookEl e : els) b.append(e.searchText());
        return b.toString().toLowerCase(Locale.ROOT);
    }
}
