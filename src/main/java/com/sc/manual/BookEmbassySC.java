/*
 * Assembles the six embassy pages of the manual and hands them to the caller through add. Each
 * page builder creates a BookEntry and appends a title, then language-key paragraphs filled from
 * live config and rule tables. It then adds warnings when a feature is switched off, tables, item
 * lines and cross-links, and finally registers its items with about. Block stacks come from the
 * icon helpers at the bottom, which return null when a block is not registered, so every caller
 * falls back to BookWorldSC.icon() or a translated name. No state is kept between calls; the
 * roster table is recomputed from a fixed-seed sample on every build.
 */
package com.sc.manual;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.embassy.EmbassyAirRulesSC;
import com.sc.embassy.EmbassyBlocksSC;
import com.sc.embassy.EmbassyItemsSC;
import com.sc.embassy.EmbassyLayoutSC;
import com.sc.embassy.EmbassyRulesSC;
import com.sc.embassy.EmbassySiteSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeRulesSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.util.ConfigSC;

import cpw.mods.fml.common.Loader;

import java.util.List;
import java.util.Random;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.world.biome.BiomeGenBase;

/**
 * Embassy chapter pages of the manual (reads BookWorldSC helpers).
 */
final class BookEmbassySC {

    /**
     * Holds only static builders, so it is never instantiated.
     */
    private BookEmbassySC() {
    }

    /** Number of sampled sites the roster table reports its count span over. */
    private static final int ROSTER_SEEDS = 256;

    /** Page-id prefix of the embassy pages. */
    static final String EMB_PREFIX = "emb";

    /**
     * Appends the pages in a fixed order: overview, city, outbound flights, return flights, trade,
     * rules. The builders share nothing, so this order only decides the order of the entries in
     * out.
     */
    static void add(List<BookEntry> out, BookChapter chapter) {
        out.add(embassies(chapter));
        out.add(embassyCity(chapter));
        out.add(flights(chapter));
        out.add(flightsBack(chapter));
        out.add(embassyTrade(chapter));
        out.add(embassyRules(chapter));
    }

    /**
     * The finder stack may be null. Each use of it falls back: BookWorldSC.icon() for the entry
     * icon, a translated key for the item name, and crafts are skipped.
     */
    private static BookEntry embassies(BookChapter chapter) {
        ItemStack finder = EmbassyItemsSC.finder(1);
        BookEntry e = new BookEntry("world.embassies", chapter, finder != null ? finder : BookWorldSC.icon(), Lang.tr("sc.manual.world.embassies.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.embassies.title"))).addAll(BookContent.paras("sc.manual.world.embassies"));
        // The warning text depends on the config flag. If embassies are enabled in the config but
        // still do not generate, the "offdim" text is used; if the flag itself is off, the "off"
        // text is used.
        if (!SettlementSC.embassiesGenerate())
            e.add(BookEl.warn(Lang.tr(SubstrateConfigSC.embassies ? "sc.manual.world.embassies.offdim" : "sc.manual.world.embassies.off")));
        // The grid is read once and reused for the derived values in the "where" paragraphs.
        // Integer division truncates, so a grid of 1000 gives grid/4 = 250 and grid/2 = 500.
        int grid = EmbassySiteSC.grid();
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassies.wherehead")))
                .addAll(BookContent.paras("sc.manual.world.embassies.where", new Object[]{grid, grid, SubstrateConfigSC.embassyChance, 16, grid / 4}, new Object[]{grid / 2, SubstrateConfigSC.embassySpawnMin}, new Object[]{SubstrateConfigSC.embassyRingMin, SubstrateConfigSC.embassyRingMax, 2500, 4000}, new Object[]{40, 60, 25, 16, 64, 192, 128}, new Object[]{Lang.tr("generator.default"), Lang.tr("generator.largeBiomes")}));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.embassies.old")));
        // The finder's display name comes from the stack itself when it exists, so a renamed or
        // localised item shows as the game names it.
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassies.findhead"), finder))
                .add(BookEl.item(finder, finder != null ? finder.func_82833_r() : Lang.tr("item.siliconage.embassyFinder.name"), Lang.tr("sc.manual.world.embassies.finder", 6000, BookWorldSC.sec(40))));
        // The crafting recipes are only listed when the finder item exists; a null stack cannot be
        // looked up.
        if (finder != null) BookContent.crafts(e, finder);
        e.add(BookEl.item(new ItemStack(Items.field_151121_aF), Lang.tr("sc.manual.world.embassies.hint"),
                Lang.tr("sc.manual.world.embassies.hint.desc", 6000)));
        // EMBASSY supplies the dome radius range shown below, formatted as a span from radiusMin
        // to radiusMax.
        SettlementSizeSC z = SettlementSizeSC.EMBASSY;
        e
                .add(BookEl.item(BookWorldSC.core(), Lang.tr("sc.manual.world.embassies.dome"), Lang.tr("sc.manual.world.embassies.dome.desc", BookWorldSC.span(z.radiusMin, z.radiusMax))))
                .add(BookEl.item(showcase2(7), Lang.tr("sc.manual.world.embassies.beam"), Lang.tr("sc.manual.world.embassies.beam.desc", 1024, 2048)))
                .add(BookEl.link("world.embassyCity", Lang.tr("sc.manual.world.embassyCity.title")))
                .add(BookEl.link("world.flights", Lang.tr("sc.manual.world.flights.title")))
                .add(BookEl.link("world.flightsBack", Lang.tr("sc.manual.world.flightsBack.title")))
                .add(BookEl.link("world.embassyTrade", Lang.tr("sc.manual.world.embassyTrade.title")))
                .add(BookEl.link("world.embassyRules", Lang.tr("sc.manual.world.embassyRules.title")))
                .add(BookEl.link("world.lithographers", Lang.tr("sc.manual.world.lithographers.title")))
                .add(BookEl.link("world.settlements", Lang.tr("sc.manual.world.settlements.title")));
        e.about(finder);
        return e;
    }

    /**
     * Builds the city page: its quarters, a roster table sampled from real layouts, protection
     * paragraphs, the airfield section and links.
     */
    private static BookEntry embassyCity(BookChapter chapter) {
        ItemStack core = BookWorldSC.core();
        BookEntry e = new BookEntry("world.embassyCity", chapter, core != null ? core : BookWorldSC.icon(), Lang.tr("sc.manual.world.embassyCity.title"));
        SettlementSizeSC z = SettlementSizeSC.EMBASSY;
        // The floor height passed to the text comes from EmbassyLayoutSC.floorY for one fixed
        // vanilla biome's field. The paragraph therefore tracks the layout code rather than a
        // hard-coded number.
        e.add(BookEl.title(Lang.tr("sc.manual.world.embassyCity.title")))
                .addAll(BookContent.paras("sc.manual.world.embassyCity", new Object[]{BookWorldSC.span(z.radiusMin, z.radiusMax), 31, 8}, new Object[]{65, 72, EmbassyLayoutSC.floorY(BiomeGenBase.field_76772_c.field_76748_D)}));
        // Unlike the overview page, this checks only the config flag, not whether embassies
        // actually generate.
        if (!SubstrateConfigSC.embassies)
            e.add(BookEl.warn(Lang.tr("sc.manual.world.embassyCity.off")));
        // These sizes are passed as format arguments; the heart uses cap for both values of its
        // description.
        int cap = 7, square = 21, vokzal = 25;
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyCity.quartershead")));
        // part picks the description key with or without arguments depending on how many values
        // follow the key. Quarters like "depots" take no values.
        part(e, core, "heart", cap, cap);
        part(e, showcase(12), "square", square, square, 4);
        part(e, showcase(0), "workshops", 11, 11);
        part(e, showcase2(4), "depots");
        part(e, new ItemStack(Blocks.field_150362_t), "greenhouse");
        part(e, BookWorldSC.rock(8), "cells");
        // The wall has no icon stack; a null icon is passed straight through to BookEl.item.
        part(e, null, "wall", 3, 8, 2, 12, 7);
        part(e, BookWorldSC.dock(1), "vokzal", vokzal, vokzal, 18);
        part(e, showcase2(8), "tanks");

        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyCity.rosterhead"), BookWorldSC.egg(2)));
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.who"), Lang.tr("sc.manual.world.t.count"), Lang.tr("sc.manual.world.t.where"));
        // The span is recomputed on every build by laying out 256 sample rosters.
        int[][] span = rosterSpan();
        // This array fixes the row order of the table. Kinds not listed here, such as ARMOURER,
        // never get a row, even if the layout places them.
        NpcKindSC[] order = {NpcKindSC.ELDER, NpcKindSC.DISPATCHER, NpcKindSC.QUARTERMASTER, NpcKindSC.TECHNOLOGIST, NpcKindSC.METALLURGIST, NpcKindSC.GAS_TECH, NpcKindSC.CARTOGRAPHER, NpcKindSC.SALVAGER, NpcKindSC.POWER_ENGINEER, NpcKindSC.SENTRY, NpcKindSC.SENIOR_WARDEN, NpcKindSC.CAPTAIN, NpcKindSC.COMMANDANT};
        for (NpcKindSC k : order) {
            // Spans are indexed by ordinal, matching how rosterSpan fills them.
            int lo = span[k.ordinal()][0], hi = span[k.ordinal()][1];
            // A kind whose maximum is 0 was never placed in any sample, so it is left out. Every
            // row that remains has a finite minimum, because every sample lowers it.
            if (hi <= 0) continue;
            t.row(BookWorldSC.kindIcon(k), Lang.tr(k.langKey(true)), BookWorldSC.span(lo, hi), Lang.tr("sc.manual.world.embassyCity.where." + k.key));
        }
        e.add(t);
        // The note combines the EMBASSY tuner range with guards() + 2 and the ARMOURER name, which
        // is the kind the table leaves out.
        e.add(BookEl.dim(Lang.tr("sc.manual.world.embassyCity.roster.note", BookWorldSC.span(z.tunersMin, z.tunersMax), z.guards() + 2, Lang.tr(NpcKindSC.ARMOURER.langKey()))));
        e.add(BookEl.item(BookWorldSC.kindIcon(NpcKindSC.ELDER), Lang.tr(NpcKindSC.ELDER.langKey(true)), Lang.tr("sc.manual.world.embassyCity.ambassador")));
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyCity.protecthead")))
                .addAll(BookContent.paras("sc.manual.world.embassyCity.protect", new Object[]{24}, new Object[]{13}));
        // The airfield section is appended here, so it sits between the protection paragraphs and
        // the links.
        airfield(e);
        e.add(BookEl.link("world.flights", Lang.tr("sc.manual.world.flights.title")))
                .add(BookEl.link("world.embassies", Lang.tr("sc.manual.world.embassies.title")))
                .add(BookEl.link("world.settlements", Lang.tr("sc.manual.world.settlements.title")))
                .add(BookEl.link("world.tuners", Lang.tr("sc.manual.world.tuners.title")))
                .add(BookEl.link("world.wardens", Lang.tr("sc.manual.world.wardens.title")));
        e.about(showcase2(8));
        // This stack is built directly from the block rather than through airfield(int), and is
        // skipped as null when the block is missing. The following showcase2 stacks may also be
        // null.
        e.about(EmbassyBlocksSC.airfield == null ? null : new ItemStack(EmbassyBlocksSC.airfield, 1, 32767), showcase2(10), showcase2(11), showcase2(12), showcase2(13));
        return e;
    }

    /** The embassy airfield section: its layout, its blocks and the
     *  services it sells. */
    private static void airfield(BookEntry e) {
        // The suffixes are appended without a dot for headings, so k + "head" yields the key
        // ending in "airhead", while the other keys use ".suffix".
        String k = "sc.manual.world.embassyCity.air";
        ItemStack paving = airfield(0);
        ItemStack lights = airfield(5);
        ItemStack desk = showcase2(10);
        ItemStack column = showcase2(11);
        ItemStack beacon = showcase2(12);
        ItemStack gun = showcase2(13);
        e.add(BookEl.head(Lang.tr(k + "head"), paving));
        e.addAll(BookContent.paras(k));
        // The addon or noaddon text is chosen by asking Forge's Loader whether the vehicles mod id
        // is loaded.
        e.add(BookEl.dim(Lang.tr(Loader.isModLoaded("SiliconAgeVehicles") ? k + ".addon" : k + ".noaddon")));

        e.add(BookEl.head(Lang.tr(k + ".layouthead"), desk));
        e.add(BookEl.para(Lang.tr(k + ".full", 200, 9, 2, 20, 181)));
        e.add(BookEl.para(Lang.tr(k + ".apron")));
        e.add(BookEl.para(Lang.tr(k + ".short", 90, 7)));
        e.add(BookEl.para(Lang.tr(k + ".names")));
        // name() uses the block's own display name when it is registered, and the translated
        // fallback key otherwise.
        e.add(BookEl.item(paving, name(paving, "tile.siliconage.embassyAirfield.runway.name"), Lang.tr(k + ".paving")));
        e.add(BookEl.item(lights, Lang.tr(k + ".lights"), Lang.tr(k + ".lights.desc", 6)));
        e.add(BookEl.item(desk, name(desk, "tile.siliconage.showcase2.towerConsole.name"), Lang.tr(k + ".desk")));
        e.add(BookEl.item(beacon, name(beacon, "tile.siliconage.showcase2.airfieldBeacon.name"), Lang.tr(k + ".beacon")));
        e.add(BookEl.para(Lang.tr(k + ".protect")));

        e.add(BookEl.head(Lang.tr(k + ".serviceshead"), column));
        e.add(BookEl.para(Lang.tr(k + ".services")));
        BookEl t = BookEl.table(Lang.tr(k + ".t.service"), Lang.tr("sc.manual.world.t.level"), Lang.tr(k + ".t.price"), Lang.tr("sc.manual.world.t.limit"));
        // There is one row per service key. MIN_LEVEL, MAX_LEVEL, BASE, UNIT, PER_SERVICE and
        // PER_DAY must all be at least as long as SERVICE_KEYS.
        for (int s = 0; s < EmbassyAirRulesSC.SERVICE_KEYS.length; s++) {
            int lo = EmbassyAirRulesSC.MIN_LEVEL[s], hi = EmbassyAirRulesSC.MAX_LEVEL[s];
            // A maximum below 6 is printed as a level range. An open top prints only the minimum;
            // for example, lo 3 and hi 5 gives a range cell, while lo 3 and hi 6 gives just level
            // 3's name. Only service 4 gets the column icon.
            t.row(s == 4 ? column : null, Lang.tr("sc.airfield.service." + EmbassyAirRulesSC.SERVICE_KEYS[s]), hi < 6 ? Lang.tr(k + ".cell.levels", BookWorldSC.levelName(lo), BookWorldSC.levelName(hi)) : BookWorldSC.levelName(lo), servicePrice(k, s), serviceCap(k, s));
        }
        e.add(t);
        e.add(BookEl.dim(Lang.tr(k + ".services.note", 10)));
        // Index 4 is the service sold at the column, so its daily cap and minimum level come from
        // slot 4 of the rule arrays, as in the table row.
        e.add(BookEl.item(column, name(column, "tile.siliconage.showcase2.serviceColumn.name"), Lang.tr(k + ".column", BookWorldSC.sec(100), BookContent.num(EmbassyAirRulesSC.PER_DAY[4]), BookWorldSC.levelName(EmbassyAirRulesSC.MIN_LEVEL[4]))));

        // The admission level name is computed once and used in two of the paragraph groups below.
        String admit = BookWorldSC.levelName(3);
        e.add(BookEl.head(Lang.tr(k + ".adhead"), gun));
        // The argument groups are handed to paras in order: four values, then two, then the level
        // name, then one.
        e.addAll(BookContent.paras(k + ".ad", new Object[]{5, 256, admit, 145}, new Object[]{10, 64}, new Object[]{admit}, new Object[]{60}));
        e.add(BookEl.item(gun, name(gun, "tile.siliconage.showcase2.aaPost.name"), Lang.tr(k + ".aapost")));

        e.add(BookEl.head(Lang.tr(k + ".bookhead"), SettlementItemsSC.chips(2)));
        // The booking paragraph takes fixed values; only the chips icon in the heading above
        // depends on registration.
        e.add(BookEl.para(Lang.tr(k + ".book", 2, 5, 64, 599)));
        e.add(BookEl.para(Lang.tr(k + ".tab")));
    }

    /** The price cell for service {@code s}, from EmbassyAirRulesSC's base and unit. */
    private static String servicePrice(String k, int s) {
        // Each service has its own price key under ".unit.".
        String key = k + ".unit." + EmbassyAirRulesSC.SERVICE_KEYS[s];
        int base = EmbassyAirRulesSC.BASE[s], unit = EmbassyAirRulesSC.UNIT[s];
        // Services 2 to 5 are priced per unit, so their text gets both the base and the formatted
        // unit. All other services take only the base, and their UNIT entry is read but not used.
        switch (s) {
            case 2:
            case 3:
            case 4:
            case 5:
                return Lang.tr(key, base, BookContent.num(unit));
            default:
                return Lang.tr(key, base);
        }
    }

    /** The limit cell for service {@code s}, from EmbassyAirRulesSC's caps. */
    private static String serviceCap(String k, int s) {
        // PER_SERVICE and PER_DAY are both read for every service, even those whose limit text
        // ignores them.
        String key = k + ".cap." + EmbassyAirRulesSC.SERVICE_KEYS[s];
        int one = EmbassyAirRulesSC.PER_SERVICE[s], day = EmbassyAirRulesSC.PER_DAY[s];
        // Each service's limit text takes different values. Service 0 gets a fixed 2; 1 gets its
        // daily cap and 25; 2 and 3 get per-service and per-day caps; 4 gets its daily cap; 5 gets
        // its per-service cap; 7 and 8 have plain text. Any other index, including 6, shows a
        // dash.
        switch (s) {
            case 0:
                return Lang.tr(key, 2);
            case 1:
                return Lang.tr(key, day, 25);
            case 2:
            case 3:
                return Lang.tr(key, BookContent.num(one), BookContent.num(day));
            case 4:
                return Lang.tr(key, BookContent.num(day));
            case 5:
                return Lang.tr(key, one);
            case 7:
            case 8:
                return Lang.tr(key);
            default:
                return "-";
        }
    }

    /**
     * Shared fallback: a null stack means the block is off, so the translated key stands in for
     * its name.
     */
    private static String name(ItemStack s, String key) {
        return s != null ? s.func_82833_r() : Lang.tr(key);
    }

    /**
     * Every quarter's keys live under this prefix. The ".desc" text is only formatted when values
     * are given, so descriptions without placeholders need no arguments.
     */
    private static void part(BookEntry e, ItemStack icon, String key, Object... args) {
        String k = "sc.manual.world.embassyCity.part." + key;
        e.add(BookEl.item(icon, Lang.tr(k), args.length == 0 ? Lang.tr(k + ".desc") : Lang.tr(k + ".desc", args)));
    }

    /** Per-kind [min, max] counts the roster actually places, observed over the
     *  fixed sampling sweep (see ROSTER_SEEDS). */
    static int[][] rosterSpan() {
        // One counter slot per NpcKindSC ordinal, holding a min and a max.
        int kinds = NpcKindSC.values().length;
        int[][] out = new int[kinds][2];
        // Minima start at Integer.MAX_VALUE so the first sample always replaces them; maxima start
        // at 0.
        for (int[] o : out) o[0] = Integer.MAX_VALUE;
        // The fixed seed makes the sample sequence, and so the printed spans, the same on every
        // build.
        Random r = new Random(238789982L);
        SettlementSizeSC z = SettlementSizeSC.EMBASSY;
        for (int i = 0; i < ROSTER_SEEDS; i++) {
            // Each seed drives both the site's radius and its layout, so the sample covers every
            // radius the EMBASSY size can roll.
            long seed = r.nextLong();
            int[] n = new int[kinds];
            // Sites are built at the origin with a fixed height of 65. Only the radius and seed
            // vary, and the roster's kinds are tallied by ordinal.
            for (NpcKindSC k : EmbassyLayoutSC.roster(new EmbassySiteSC.Site(0, 0, z.radius(seed), 65, seed, false)))
                n[k.ordinal()]++;
            // Every kind is updated in every sample, including with a count of 0. A kind missing
            // from any site therefore gets a minimum of 0; a kind placed 2 times in one sample and
            // 4 in another spans [2, 4].
            for (int k = 0; k < kinds; k++) {
                out[k][0] = Math.min(out[k][0], n[k]);
                out[k][1] = Math.max(out[k][1], n[k]);
            }
        }
        return out;
    }

    private static BookEntry flights(BookChapter chapter) {
        // Icons fall back from ring to coil to the generic icon, so the page still has an icon
        // when both blocks are off.
        ItemStack ring = ring();
        ItemStack coil = showcase2(7);
        ItemStack console = showcase2(9);
        BookEntry e = new BookEntry("world.flights", chapter, ring != null ? ring : (coil != null ? coil : BookWorldSC.icon()), Lang.tr("sc.manual.world.flights.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.flights.title")))
                .addAll(BookContent.paras("sc.manual.world.flights", null, new Object[]{EmbassyRulesSC.flightsPerDay()}));
        // This is the same warning key the return page uses when channelOpen is false.
        if (!channelOpen())
            e.add(BookEl.warn(Lang.tr("sc.manual.world.flights.off")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.flights.rideshead"), console));
        // Outbound rides 0 to 3; rides 4 to 6 are listed on the return page.
        e.add(prices(new int[]{0, 1, 2, 3}));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.flights.prices.note", 10)));
        ride(e, 0);
        ride(e, 1);
        ride(e, 2);
        // Only ride 3's description takes values: 30 and a duration that BookWorldSC.days formats
        // from ticks.
        ride(e, 3, 30, BookWorldSC.days(48000L));

        e.add(BookEl.head(Lang.tr("sc.manual.world.flights.windowhead"), ring))
                .addAll(BookContent.paras("sc.manual.world.flights.window", new Object[]{BookWorldSC.sec(200), BookWorldSC.sec(400), BookWorldSC.sec(1200), 4}, new Object[]{13, 5, 5}));
        // out is ride 1's fare at level 4, and home is ride 4's at the same level. Either is 0
        // when table finds the ride not offered there.
        int out = table(1, 4), home = table(4, 4);
        e.add(BookEl.head(Lang.tr("sc.manual.world.flights.roundhead")))
                .addAll(BookContent.paras("sc.manual.world.flights.round", new Object[][]{{90, out, home, ((out + home) * 90 + 99) / 100, BookWorldSC.days(72000L)}}));
        e.add(BookEl.head(Lang.tr("sc.manual.world.flights.softhead"), SettlementItemsSC.capsules(1)))
                .addAll(BookContent.paras("sc.manual.world.flights.soft", new Object[][]{{BookWorldSC.sec(100)}}));
        e.add(BookEl.head(Lang.tr("sc.manual.world.flights.guaranteehead")))
                .addAll(BookContent.paras("sc.manual.world.flights.guarantee", new Object[]{BookWorldSC.levelName(4), BookWorldSC.levelName(2), 8, 150}, new Object[]{1, BookWorldSC.days(72000L), 30}));
        e.add(BookEl.head(Lang.tr("sc.manual.world.flights.ruleshead")))
                .addAll(BookContent.paras("sc.manual.world.flights.rules", new Object[][]{{BookWorldSC.levelName(1)}}));
        e.add(BookEl.item(ring, ring != null ? ring.func_82833_r() : Lang.tr("tile.siliconage.embassyRing.name"), Lang.tr("sc.manual.world.flights.ring")));
        e.add(BookEl.item(coil, coil != null ? coil.func_82833_r() : Lang.tr("tile.siliconage.showcase2.gravityCoil.name"), Lang.tr("sc.manual.world.flights.coil")));
        e.add(BookEl.item(console, console != null ? console.func_82833_r() : Lang.tr("tile.siliconage.showcase2.dispatchConsole.name"), Lang.tr("sc.manual.world.flights.console")));
        e.add(BookEl.link("world.flightsBack", Lang.tr("sc.manual.world.flightsBack.title")))
                .add(BookEl.link("world.embassyCity", Lang.tr("sc.manual.world.embassyCity.title")))
                .add(BookEl.link("world.docks", Lang.tr("sc.manual.world.docks.title")))
                .add(BookEl.link("world.navrecord", Lang.tr("sc.manual.world.navrecord.title")));
        // All three stacks are passed to about, and any of them may be null.
        e.about(ring, coil, console);
        return e;
    }

    /** Whether the flight channel is open: the bridge is enabled and
     *  cross-dimensional, and the substrate is active. */
    static boolean channelOpen() {
        // All three must hold. Thanks to short-circuiting, SubstrateSC.active() is only called
        // when both bridge flags are true.
        return ConfigSC.bridgeEnabled && ConfigSC.bridgeCrossDimension
                && SubstrateSC.active();
    }

    /** The fare a player at {@code level} pays for {@code ride}, 0 when the ride isn't offered there. */
    static int table(int ride, int level) {
        // A fare exists only for a valid ride with a positive base, at or above the ride's level,
        // and for a level above 0. For example, a ride whose level is 4 returns 0 at level 3,
        // which prices shows as a dash. The price itself is the base run through
        // TradeRulesSC.playerSide with a third argument of 0.
        if (EmbassyRulesSC.valid(ride) && EmbassyRulesSC.base(ride) > 0 && level >= EmbassyRulesSC.levelOf(ride) && level > 0)
            return TradeRulesSC.playerSide(EmbassyRulesSC.base(ride), level, 0);
        return 0;
    }

    /** The six-column fare grid for the given rides: a price cell per level
     *  3 to 6 (ride 5 shows the paid label instead) and each ride's limit column. */
    private static BookEl prices(int[] rides) {
        // The header has a ride column, four level columns for levels 3 to 6, and the limit
        // column: six cells per row.
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.ride"), BookWorldSC.levelName(3), BookWorldSC.levelName(4), BookWorldSC.levelName(5), BookWorldSC.levelName(6), Lang.tr("sc.manual.world.t.limit"));
        for (int ride : rides) {
            String[] cells = new String[6];
            cells[0] = Lang.tr(EmbassyRulesSC.rideKey(ride));
            for (int lv = 3; lv <= 6; lv++) {
                int p = table(ride, lv);
                // Level lv goes to cell 1 + lv - 3, so level 3 fills cell 1 and level 6 fills cell
                // 4. Ride 5 always shows the paid label, even though its fare is still computed.
                cells[1 + lv - 3] = ride == 5 ? Lang.tr("sc.manual.world.cell.paid") : (p > 0 ? String.valueOf(p) : "-");
            }
            // The limit text comes from limitOf; rides 1, 2 and 4 fall to its shared daily-count
            // case.
            cells[5] = limitOf(ride);
            t.row(null, cells);
        }
        return t;
    }

    /** The six-column grid's last column — the lock's printed form. */
    private static String limitOf(int ride) {
        // Rides 3 and 5 get durations formatted by BookWorldSC.days from different tick counts.
        // Ride 6 gets a count of 1, and every ride not named here shares the daily flight count.
        switch (ride) {
            case 0: return Lang.tr("sc.manual.world.cell.onceplayer");
            case 3: return Lang.tr("sc.manual.world.cell.perdeath", BookWorldSC.days(48000L));
            case 5: return Lang.tr("sc.manual.world.cell.days", BookWorldSC.days(72000L));
            case 6: return Lang.tr("sc.manual.world.cell.day", 1);
            default: return Lang.tr("sc.manual.world.cell.shared", EmbassyRulesSC.flightsPerDay());
        }
    }

    private static void ride(BookEntry e, int ride, Object... args) {
        // The ride must be a valid index into RIDE_KEYS. The description key is built from the
        // ride's key, while the item's title uses EmbassyRulesSC.rideKey.
        String k = "sc.manual.world.flights.ride." + EmbassyRulesSC.RIDE_KEYS[ride];
        e.add(BookEl.item(null, Lang.tr(EmbassyRulesSC.rideKey(ride)), args.length == 0 ? Lang.tr(k) : Lang.tr(k, args)));
    }

    private static BookEntry flightsBack(BookChapter chapter) {
        ItemStack beacon = BookWorldSC.dock(1);
        BookEntry e = new BookEntry("world.flightsBack", chapter, beacon != null ? beacon : BookWorldSC.icon(), Lang.tr("sc.manual.world.flightsBack.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.flightsBack.title")))
                .addAll(BookContent.paras("sc.manual.world.flightsBack", null, new Object[]{3, BookWorldSC.sec(400)}));
        if (!channelOpen())
            e.add(BookEl.warn(Lang.tr("sc.manual.world.flights.off")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.flightsBack.rideshead"), showcase2(9)));
        // Return rides 4 to 6 use the same grid and note as the outbound rides.
        e.add(prices(new int[]{4, 5, 6}));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.flights.prices.note", 10)));
        e.add(BookEl.item(null, Lang.tr(EmbassyRulesSC.rideKey(4)), Lang.tr("sc.manual.world.flightsBack.ride.home", EmbassyRulesSC.flightsPerDay())));
        e.add(BookEl.item(null, Lang.tr(EmbassyRulesSC.rideKey(5)), Lang.tr("sc.manual.world.flightsBack.ride.back", BookWorldSC.days(72000L), BookWorldSC.levelName(1))));
        e.add(BookEl.item(null, Lang.tr(EmbassyRulesSC.rideKey(6)), Lang.tr("sc.manual.world.flightsBack.ride.other", BookWorldSC.levelName(5), 1)));
        ItemStack capsule = SettlementItemsSC.capsules(1);
        e.add(BookEl.item(capsule, capsule != null ? capsule.func_82833_r() : Lang.tr("item.siliconage.returnCapsule.name"), Lang.tr("sc.manual.world.flightsBack.capsule")));
        e.add(BookEl.link("world.flights", Lang.tr("sc.manual.world.flights.title")))
                .add(BookEl.link("world.docks", Lang.tr("sc.manual.world.docks.title")))
                .add(BookEl.link("world.embassies", Lang.tr("sc.manual.world.embassies.title")));
        return e;
    }

    private static BookEntry embassyTrade(BookChapter chapter) {
        // Stacks here are null when their item is off. Each item line falls back to a translated
        // name.
        ItemStack chip = SettlementItemsSC.chips(1);
        BookEntry e = new BookEntry("world.embassyTrade", chapter, chip != null ? chip : BookWorldSC.icon(), Lang.tr("sc.manual.world.embassyTrade.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.embassyTrade.title"))).addAll(BookContent.paras("sc.manual.world.embassyTrade"));

        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyTrade.shophead"), BookWorldSC.kindIcon(NpcKindSC.CARTOGRAPHER)));
        ItemStack capsule = SettlementItemsSC.capsules(1);
        ItemStack map = SettlementItemsSC.settlementMap == null ? null : new ItemStack(SettlementItemsSC.settlementMap);
        // A seller line may be null. For the capsule it replaces the description; for the map it
        // is appended after the description with a space.
        String capsuleSeller = BookWorldSC.sellerLine(capsule);
        String mapSeller = BookWorldSC.sellerLine(map);
        e
                .add(BookEl.item(capsule, capsule != null ? capsule.func_82833_r() : Lang.tr("item.siliconage.returnCapsule.name"), capsuleSeller != null ? capsuleSeller : Lang.tr("sc.manual.world.embassyTrade.capsule")))
                .add(BookEl.item(map, map != null ? map.func_82833_r() : Lang.tr("item.siliconage.settlementMap.name"), Lang.tr("sc.manual.world.embassyTrade.map") + (mapSeller == null ? "" : " " + mapSeller)));

        List<TradeOfferSC> qm = TradeTableSC.offers(NpcKindSC.QUARTERMASTER);
        e.add(BookEl.head(Lang.tr(NpcKindSC.QUARTERMASTER.langKey()), BookWorldSC.kindIcon(NpcKindSC.QUARTERMASTER)));
        // With no quartermaster offers, a "none" note replaces the table and chip total.
        if (qm.isEmpty()) e.add(BookEl.dim(Lang.tr("sc.manual.world.trade.none")));
        else {
            BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.give"), Lang.tr("sc.manual.world.t.get"), Lang.tr("sc.manual.world.t.level"), Lang.tr("sc.manual.world.t.limit"));
            int chips = 0;
            for (TradeOfferSC o : qm) {
                t.row(BookWorldSC.offerIcon(o), BookWorldSC.sides(o.in), BookWorldSC.outText(o), BookWorldSC.levelName(o.minLevel), BookWorldSC.limitText(o));
                // Only selling offers with a limit below 1000000 count, each adding its output
                // count times its limit. For example, an offer selling 4 with a limit of 8 adds
                // 32; higher limits add nothing.
                chips += o.sell() && o.limit < 1000000 ? o.out.count * o.limit : 0;
            }
            e.add(t).add(BookEl.dim(Lang.tr("sc.manual.world.embassyTrade.qm", chips, 64, 1)));
        }

        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyTrade.contractshead"), BookWorldSC.kindIcon(NpcKindSC.ELDER)));
        BookEl ct = BookEl.table(Lang.tr("sc.manual.world.t.contract"), Lang.tr("sc.manual.world.t.goal"), Lang.tr("sc.manual.world.t.reward"));
        // rows only exists so an empty pool leaves out the contract table entirely.
        int rows = 0;
        for (ContractTableSC.Contract k : ContractTableSC.embassyPool()) {
            rows++;
            // Goal 5 contracts print a target of 1 instead of their target field, and get the
            // over-ceiling note after the reward.
            boolean dispatch = k.goal == 5;
            ct.row(null, Lang.tr("sc.contract." + k.key), dispatch ? "1" : String.valueOf(k.target), Lang.tr("sc.manual.world.cell.reward", k.chips, k.reputation) + (dispatch ? " " + Lang.tr("sc.manual.world.cell.overceiling") : ""));
        }
        if (rows > 0) e.add(ct);
        // The level comes from ContractTableSC.takeLevel(true), so the paragraph follows the
        // contract rules.
        e.addAll(BookContent.paras("sc.manual.world.embassyTrade.contracts", new Object[]{BookWorldSC.levelName(ContractTableSC.takeLevel(true)), 3}, new Object[]{3}));

        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyTrade.ceilinghead")))
                .addAll(BookContent.paras("sc.manual.world.embassyTrade.ceiling", new Object[]{599, BookWorldSC.levelName(4), BookWorldSC.levelName(5), BookWorldSC.levelName(6)}, new Object[]{20, 8}));

        e.add(BookEl.link("world.trade", Lang.tr("sc.manual.world.trade.title")))
                .add(BookEl.link("world.trust", Lang.tr("sc.manual.world.trust.title")))
                .add(BookEl.link("world.flights", Lang.tr("sc.manual.world.flights.title")))
                .add(BookEl.link("world.embassies", Lang.tr("sc.manual.world.embassies.title")));
        return e;
    }

    private static BookEntry embassyRules(BookChapter chapter) {
        // A vanilla item is the fixed icon, so this page never depends on registration.
        BookEntry e = new BookEntry("world.embassyRules", chapter, new ItemStack(Items.field_151111_aL), Lang.tr("sc.manual.world.embassyRules.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.embassyRules.title"))).addAll(BookContent.paras("sc.manual.world.embassyRules"));

        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyRules.rulehead")));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.embassyRules.embassies"), Lang.tr(SubstrateConfigSC.embassies ? "sc.manual.world.embassyRules.embassies.on" : "sc.manual.world.embassyRules.embassies.off")));
        // The title shows the raw embassyGrid config value, while the description uses
        // EmbassySiteSC.grid(), which may differ from it.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.embassyRules.grid", SubstrateConfigSC.embassyGrid), Lang.tr("sc.manual.world.embassyRules.grid.desc", EmbassySiteSC.grid() / 2))); // grid/2 gap
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.embassyRules.chance", SubstrateConfigSC.embassyChance), Lang.tr("sc.manual.world.embassyRules.chance.desc")));
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.embassyRules.spawnMin", SubstrateConfigSC.embassySpawnMin), Lang.tr("sc.manual.world.embassyRules.spawnMin.desc")));
        // The ring paragraph prints the configured minimum and maximum, along with two fixed
        // numbers for its description.
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.embassyRules.ring", SubstrateConfigSC.embassyRingMin, SubstrateConfigSC.embassyRingMax), Lang.tr("sc.manual.world.embassyRules.ring.desc", 2500, 4000)));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.embassyRules.note")));

        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyRules.cmdhead")))
                .addAll(BookContent.paras("sc.manual.world.embassyRules.cmd", new Object[][]{{4000, 16000}}));
        e.add(BookEl.head(Lang.tr("sc.manual.world.embassyRules.modshead")))
                .addAll(BookContent.paras("sc.manual.world.embassyRules.mods", new Object[][]{{BookWorldSC.sec(20), 32, BookWorldSC.minutes(24000)}}));
        e.add(BookEl.link("world.embassies", Lang.tr("sc.manual.world.embassies.title")))
                .add(BookEl.link("world.substrate", Lang.tr("sc.manual.world.substrate.title")));
        return e;
    }

    // ------------------------------------------------------------- icons

    /** The ring block stack, null when the block isn't registered. */
    static ItemStack ring() {
        // new ItemStack(Block) gives a single item with metadata 0.
        return EmbassyBlocksSC.ring == null ? null : new ItemStack(EmbassyBlocksSC.ring);
    }

    /** A Showcase2 sub-block stack for {@code meta}, or null when disabled. */
    static ItemStack showcase2(int meta) {
        return SettlementBlocksSC.showcase2 == null ? null : new ItemStack(SettlementBlocksSC.showcase2, 1, meta);
    }

    /** An airfield block stack for {@code meta}, or null when disabled. */
    static ItemStack airfield(int meta) {
        return EmbassyBlocksSC.airfield == null ? null : new ItemStack(EmbassyBlocksSC.airfield, 1, meta);
    }

    /**
     * Same pattern for the first showcase block, used for the square and workshop icons; null when
     * that block is not registered.
     */
    private static ItemStack showcase(int meta) {
        return SettlementBlocksSC.showcase == null ? null : new ItemStack(SettlementBlocksSC.showcase, 1, meta);
    }

}
