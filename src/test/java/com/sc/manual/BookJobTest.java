/*
 * The handbook through the example host: its world chapter holds the embassy pages, then the
 * Substrate's systems in BookWorldSC's order, with no raw key or format place in any text and the
 * numbers the config holds now; G on an airfield stack opens the embassy city's page, its arrow
 * turns the page, and a link of the contents opens the entry it names.
 */
package com.sc.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateConfigSC;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;

import org.junit.Test;

/** BookContent, its pages and GuiBook from the mod's start. */
public class BookJobTest extends HostJobsBase {

    private static Object field(Object screen, String name) throws Exception {
        Field f = GuiBook.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    @Test
    public void theWorldChapterAndItsScreen() throws Exception {
        List<String> ids = new ArrayList<String>();
        for (BookEntry e : BookContent.chapter(BookChapter.WORLD)) {
            ids.add(e.id);
            String text = e.searchText();
            for (String raw : new String[] { "sc.", "tile.", "item.", "generator.", "%s", "$s", "format error" })
                assertFalse(e.id + " holds " + raw, text.contains(raw));
        }
        assertEquals(Arrays.asList("world.embassies", "world.embassyCity", "world.flights", "world.flightsBack",
                "world.embassyTrade", "world.embassyRules"), ids.subList(0, 6));
        assertEquals(Arrays.asList(BookWorldSC.IDEAS_ARTICLES), ids.subList(6, ids.size()));

        // built again from the config as it is now
        int grid = SubstrateConfigSC.embassyGrid;
        SubstrateConfigSC.embassyGrid = 4096;
        SubstrateConfigSC.squads = false;
        BookContent.invalidate();
        assertTrue(BookContent.byId("world.embassies").searchText().contains("4096 by 4096"));
        assertTrue(BookContent.byId("world.squads").searchText().contains(Lang.tr("sc.squad.off").toLowerCase(Locale.ROOT)));
        SubstrateConfigSC.embassyGrid = grid;
        SubstrateConfigSC.squads = true;
        BookContent.invalidate();

        host.command("give SiliconAge:embassyAirfieldSC 1 5");
        host.command("key book");
        Object book = Minecraft.func_71410_x().field_71462_r;
        assertEquals(Lang.tr("sc.manual.world.embassyCity.title"), field(book, "title"));
        host.command("gui click 422 246");
        assertTrue((Integer) field(book, "pageScroll") > 0);
        host.command("gui click 240 246");
        book = Minecraft.func_71410_x().field_71462_r;
        assertEquals(Lang.tr("sc.manual.title"), field(book, "title"));
        // the contents' first link, under the chapter's title
        host.command("gui click 120 60");
        assertEquals(Lang.tr("sc.manual.world.embassies.title"), field(Minecraft.func_71410_x().field_71462_r, "title"));
    }
}
