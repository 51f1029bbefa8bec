/*
 * The handbook's contents: the entries of every chapter, built on first use, once the mod's items
 * and blocks are registered, and built again after invalidate (the texts follow the config and the
 * tables as they are then). The WORLD chapter holds the embassy pages, then the pages of the
 * Substrate's systems. The page builders share paras (numbered paragraphs from the lang file),
 * crafts (the crafting recipes of a stack) and num (a number with its thousands grouped as the
 * language groups them). entryFor finds the entry that is about a stack.
 */
package com.sc.manual;

import com.sc.bridge.BridgeMathSC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.item.crafting.ShapelessRecipes;
import net.minecraft.util.StatCollector;
import net.minecraftforge.oredict.ShapedOreRecipe;
import net.minecraftforge.oredict.ShapelessOreRecipe;

/** The handbook's chapters and entries. */
public final class BookContent {

    /** The entries by chapter; null until built, and again after invalidate. */
    private static Map<BookChapter, List<BookEntry>> chapters;

    private BookContent() {}

    private static synchronized Map<BookChapter, List<BookEntry>> chapters() {
        if (chapters == null) {
            Map<BookChapter, List<BookEntry>> m = new EnumMap<BookChapter, List<BookEntry>>(BookChapter.class);
            for (BookChapter c : BookChapter.values()) m.put(c, new ArrayList<BookEntry>());
            BookEmbassySC.add(m.get(BookChapter.WORLD), BookChapter.WORLD);
            BookIdeasSC.add(m.get(BookChapter.WORLD), BookChapter.WORLD);
            chapters = m;
        }
        return chapters;
    }

    /** Drops the built entries; the next lookup builds them anew. */
    public static synchronized void invalidate() {
        chapters = null;
    }

    /** The entries of a chapter, in their order. */
    public static List<BookEntry> chapter(BookChapter c) {
        return Collections.unmodifiableList(chapters().get(c));
    }

    /** The entry with this id, or null. */
    public static BookEntry byId(String id) {
        for (List<BookEntry> l : chapters().values())
            for (BookEntry e : l) if (e.id.equals(id)) return e;
        return null;
    }

    /** The first entry that is about this stack (same item, and the same meta unless it names them all), or null. */
    public static BookEntry entryFor(ItemStack s) {
        if (s == null || s.func_77973_b() == null) return null;
        for (List<BookEntry> l : chapters().values())
            for (BookEntry e : l)
                for (ItemStack a : e.about)
                    if (a.func_77973_b() == s.func_77973_b()
                            && (a.func_77960_j() == 32767 || a.func_77960_j() == s.func_77960_j())) return e;
        return null;
    }

    /**
     * The paragraphs prefix.1, prefix.2, ... as far as the lang file has them. Group i (when there is
     * one and it is not null) fills the places of paragraph i; the others are shown as they stand.
     */
    public static List<BookEl> paras(String prefix, Object[]... groups) {
        List<BookEl> out = new ArrayList<BookEl>();
        for (int i = 1; StatCollector.func_94522_b(prefix + "." + i); i++) {
            Object[] args = groups != null && i <= groups.length ? groups[i - 1] : null;
            String key = prefix + "." + i;
            out.add(BookEl.para(args == null ? Lang.tr(key) : Lang.tr(key, args)));
        }
        return out;
    }

    /** Adds to the entry every crafting recipe that makes the stack's item and meta. */
    public static void crafts(BookEntry e, ItemStack out) {
        for (Object o : CraftingManager.func_77594_a().func_77592_b()) {
            IRecipe r = (IRecipe) o;
            ItemStack made = r.func_77571_b();
            if (made == null || made.func_77973_b() != out.func_77973_b() || made.func_77960_j() != out.func_77960_j())
                continue;
            List<ItemStack> in = new ArrayList<ItemStack>();
            for (Object i : inputs(r)) count(in, i);
            if (!in.isEmpty()) e.add(BookEl.craft(in, made));
        }
    }

    /** The grid's inputs of the recipe kinds the crafting manager holds; none for the others. */
    private static List<?> inputs(IRecipe r) {
        if (r instanceof ShapedRecipes) return Arrays.asList(((ShapedRecipes) r).field_77574_d);
        if (r instanceof ShapelessRecipes) return ((ShapelessRecipes) r).field_77579_b;
        if (r instanceof ShapedOreRecipe) return Arrays.asList(((ShapedOreRecipe) r).getInput());
        if (r instanceof ShapelessOreRecipe) return ((ShapelessOreRecipe) r).getInput();
        return Collections.emptyList();
    }

    /** Counts one grid input (a stack, or an ore name's stacks, of which the first is shown) into the list. */
    private static void count(List<ItemStack> in, Object o) {
        if (o instanceof List) o = ((List<?>) o).isEmpty() ? null : ((List<?>) o).get(0);
        if (!(o instanceof ItemStack)) return;
        ItemStack s = (ItemStack) o;
        for (ItemStack have : in)
            if (have.func_77973_b() == s.func_77973_b() && have.func_77960_j() == s.func_77960_j()) {
                have.field_77994_a++;
                return;
            }
        ItemStack one = s.func_77946_l();
        one.field_77994_a = 1;
        in.add(one);
    }

    /** The number with its thousands grouped: by spaces in Russian, by commas otherwise. */
    public static String num(int n) {
        String g = BridgeMathSC.group(n);
        return "ru".equals(Lang.trOr("sc.book.lang", "en")) ? g : g.replace(' ', ',');
    }
}
