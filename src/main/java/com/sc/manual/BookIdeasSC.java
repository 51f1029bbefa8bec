/*
 * Builds manual entries for several world systems and appends them to the caller's list under one
 * shared chapter. Each builder makes a BookEntry with an id, an icon and a title. It then adds a
 * title element, a warning when a SubstrateConfigSC flag is off, translated paragraphs filled with
 * numeric arguments, optional item rows and links to other entries by id. Icons come from
 * registered items or blocks and may be null when these are not registered.
 */
package com.sc.manual;

import com.sc.arena.BreachProtocolsSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.init.IdeaBlocksSC;
import com.sc.init.IdeaItemsSC;
import com.sc.settle.GathererSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementSizeSC;

import java.util.List;

import net.minecraft.item.ItemStack;

/**
 * Manual entries for squads, the wanted board, gatherers, breach protocols, relay posts and
 * tunnels. Each entry shows a warning when its system is switched off in the config.
 */
final class BookIdeasSC {

    private BookIdeasSC() {
    }

    /**
     * Entries are appended in the order of these calls, and alarms adds nothing, so exactly six
     * entries result. The same chapter c is given to every entry.
     */
    static void add(List<BookEntry> list, BookChapter c) {
        squads(list, c);
        alarms(list, c);
        wanted(list, c);
        gatherers(list, c);
        protocols(list, c);
        relayPosts(list, c);
        tunnels(list, c);
    }

    /** Squads entry, shown with shard chips as its icon. */
    private static void squads(List<BookEntry> list, BookChapter c) {
        BookEntry e = new BookEntry("world.squads", c, SettlementItemsSC.chips(1),
                Lang.tr("sc.manual.world.squads.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.squads.title")));
        // Here the warning sits right after the title, ahead of the paragraphs.
        if (!SubstrateConfigSC.squads) e.add(BookEl.warn(Lang.tr("sc.squad.off")));
        // Math.round(10.0F) yields the int 10. The third argument array is null.
        e.addAll(BookContent.paras("sc.manual.world.squads",
                new Object[]{4}, new Object[]{Math.round(10.0F)}, null));
        e.add(BookEl.dim(Lang.tr("sc.cmd.squad.usage")));
        e.add(BookEl.link("world.substrate", Lang.tr("sc.manual.world.substrate.title")));
        list.add(e);
    }

    /** Alarms add no entry of their own. */
    private static void alarms(List<BookEntry> list, BookChapter c) {
    }

    /** Wanted board entry; the wanted token is listed when it is registered. */
    private static void wanted(List<BookEntry> list, BookChapter c) {
        // The field is checked before wantedToken(1) is called, so an unregistered token leaves
        // the entry icon null.
        ItemStack token = IdeaItemsSC.wantedToken == null ? null : IdeaItemsSC.wantedToken(1);
        BookEntry e = new BookEntry("world.wanted", c, token, Lang.tr("sc.manual.world.wanted.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.wanted.title")));
        if (!SubstrateConfigSC.wanted) e.add(BookEl.warn(Lang.tr("sc.wanted.quiet")));
        // share is 10. It fills the first slot of the third argument array.
        int share = Math.round(10.0F);
        e.addAll(BookContent.paras("sc.manual.world.wanted",
                new Object[]{3, 600, 1500},
                new Object[]{4, 64},
                new Object[]{share, 12, 40, 3}));
        // The item row and the about list get the token only when it exists, which matches the
        // null-icon case above.
        if (token != null) {
            e.add(BookEl.item(token, token.func_82833_r(),
                    Lang.tr("sc.tooltip.wantedToken.howto", 3)));
            e.about.add(token);
        }
        e.add(BookEl.link("world.trade", Lang.tr("sc.manual.world.trade.title")));
        list.add(e);
    }

    /** Gatherers entry, with the per-size gatherer counts for settlements and cities. */
    private static void gatherers(List<BookEntry> list, BookChapter c) {
        ItemStack druse = SubstrateBlocksSC.druse == null ? null
                : new ItemStack(SubstrateBlocksSC.druse);
        BookEntry e = new BookEntry("world.gatherers", c, druse, Lang.tr("sc.manual.world.gatherers.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.gatherers.title")));
        // Counts are read by enum ordinal, so PER_SIZE must follow the order of SettlementSizeSC's
        // constants. Reordering either one changes which counts are shown for settlement and city.
        int[] per = GathererSC.PER_SIZE;
        e.addAll(BookContent.paras("sc.manual.world.gatherers",
                new Object[]{per[SettlementSizeSC.SETTLEMENT.ordinal()],
                        per[SettlementSizeSC.CITY.ordinal()], 64, 96},
                new Object[]{10}, null));
        // Unlike in squads and wanted, this warning is added after the paragraphs.
        if (!SubstrateConfigSC.gatherers) e.add(BookEl.warn(Lang.tr("sc.manual.world.off")));
        e.add(BookEl.link("world.settlements", Lang.tr("sc.manual.world.settlements.title")));
        list.add(e);
    }

    /** Breach protocols entry, listing every registered protocol with its tooltip line. */
    private static void protocols(List<BookEntry> list, BookChapter c) {
        // breachProtocol(0) can be null, as the loop below allows for, and then the entry has no
        // icon.
        ItemStack first = IdeaItemsSC.breachProtocol(0);
        BookEntry e = new BookEntry("world.protocols", c, first,
                Lang.tr("sc.manual.world.protocols.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.protocols.title")));
        if (!SubstrateConfigSC.breachProtocols) e.add(BookEl.warn(Lang.tr("sc.protocol.refuse.off")));
        // max fills both the only slot of the first array and the last slot of the second, so the
        // two always show the same number. Only two argument arrays are passed here.
        int max = 3;
        e.addAll(BookContent.paras("sc.manual.world.protocols", new Object[]{max},
                new Object[]{2, Math.round(25.0F), max}));

        // Walks protocol indexes 0 through 4 and skips any that return null. Each row's tooltip
        // key is built from keyOf(p).
        for (int p = 0; p < 5; p++) {
            ItemStack s = IdeaItemsSC.breachProtocol(p);
            if (s == null) continue;
            String key = "sc.tooltip.breachProtocol." + BreachProtocolsSC.keyOf(p);
            // Only indexes 1, 2 and 4 take arguments: 1 gets 35 and 60, 2 gets the string "1.5"
            // from String.valueOf(1.5F), and 4 gets 25. Indexes 0 and 3 are translated with no
            // arguments.
            String line = p == 1 ? Lang.tr(key, 35, 60)
                    : p == 2 ? Lang.tr(key, String.valueOf(1.5F))
                    : p == 4 ? Lang.tr(key, 25)
                    : Lang.tr(key);
            e.add(BookEl.item(s, s.func_82833_r(), line));
            e.about.add(s);
        }
        e.add(BookEl.dim(Lang.tr("sc.tooltip.breachProtocol.howto")));
        e.add(BookEl.link("world.cosmetics", Lang.tr("sc.manual.world.cosmetics.title")));
        list.add(e);
    }

    /** Relay posts entry; the relay block is listed when it is registered. */
    private static void relayPosts(List<BookEntry> list, BookChapter c) {
        ItemStack relay = IdeaBlocksSC.relay == null ? null : IdeaBlocksSC.relay(1);
        BookEntry e = new BookEntry("world.relayPosts", c, relay,
                Lang.tr("sc.manual.world.relayPosts.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.relayPosts.title")));
        if (!SubstrateConfigSC.relayPosts) e.add(BookEl.warn(Lang.tr("sc.relay.refuse.off")));
        // own is the translated name of the level key at index 5 of LEVEL_KEYS. It is reused in
        // the paragraphs and in the relay's obtain line, so both name the same level.
        String own = Lang.tr("sc.settle.rep." + ReputationSC.LEVEL_KEYS[5]);
        // g fills the first two slots of the third argument array. The second array is null.
        int g = 4;
        e.addAll(BookContent.paras("sc.manual.world.relayPosts",
                new Object[]{own, 24, 5, 3}, null,
                new Object[]{g, g, 512}));
        // As with the wanted token, the relay row and about entry appear only when the block is
        // registered.
        if (relay != null) {
            e.add(BookEl.item(relay, relay.func_82833_r(),
                    Lang.tr("sc.nei.obtain.relay", own, 24)));
            e.about.add(relay);
        }
        e.add(BookEl.link("world.raids", Lang.tr("sc.manual.world.raids.title")));
        e.add(BookEl.link("world.docks", Lang.tr("sc.manual.world.docks.title")));
        list.add(e);
    }

    /** Tunnels entry, shown with rock of meta 5 as its icon. */
    private static void tunnels(List<BookEntry> list, BookChapter c) {
        // Metadata 5 picks the rock variant used as the icon. The icon is null when rock is not
        // registered.
        ItemStack trace = SubstrateBlocksSC.rock == null ? null : new ItemStack(SubstrateBlocksSC.rock, 1, 5);
        BookEntry e = new BookEntry("world.tunnels", c, trace,
                Lang.tr("sc.manual.world.tunnels.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.tunnels.title")));
        // Only the first argument array is given, and the other two are null.
        e.addAll(BookContent.paras("sc.manual.world.tunnels",
                new Object[]{5, 4, 22, 28}, null,
                null));
        // The warning follows the paragraphs and reuses the same off message as gatherers.
        if (!SubstrateConfigSC.tunnels) e.add(BookEl.warn(Lang.tr("sc.manual.world.off")));
        e.add(BookEl.link("world.ruins", Lang.tr("sc.manual.world.ruins.title")));
        list.add(e);
    }
}
