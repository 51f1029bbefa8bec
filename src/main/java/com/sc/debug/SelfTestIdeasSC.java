/*
 * Runs one group of startup self-checks over contract boards, squads, raids, wanted posters,
 * breach protocols, relay posts, tunnels, quarry tables, salvage, paste repair, recipes,
 * comparators and the Energy Bank. Each group collects booleans from direct calls into pure rule
 * functions, registries, recipe lists and freshly made tiles, then reports one pass or fail line
 * with its diagnostics through check, which forwards to SelfTestSC.check. run calls the groups in
 * a fixed order. The translation maps are loaded lazily by lang() into static fields that every
 * group shares after the first call. The recipe helpers scan the machine recipe registry or the
 * crafting manager's list and match outputs by item and meta only.
 */
package com.sc.debug;

import com.sc.arena.BreachProtocolsSC;
import com.sc.block.BlockEnergyBankSC;
import com.sc.block.BlockMachineSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateCellsSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.energy.ComparatorSC;
import com.sc.energy.EnergyBankMathSC;
import com.sc.energy.GeneratorType;
import com.sc.energy.IComparatorSC;
import com.sc.energy.Tier;
import com.sc.hazard.RaidAlarmSC;
import com.sc.hazard.RaidRulesSC;
import com.sc.init.IdeaBlocksSC;
import com.sc.init.IdeaItemsSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.init.ModRecipesCrafting;
import com.sc.init.ModRecipesIdeasSC;
import com.sc.init.PasteRepairRecipeSC;
import com.sc.item.ItemArmorSC;
import com.sc.item.ItemDrillHeadSC;
import com.sc.item.ItemFluidBucketSC;
import com.sc.item.ItemSiliconMaterialSC;
import com.sc.item.ItemToolSC;
import com.sc.item.SalvageSC;
import com.sc.machine.ExoOreTableSC;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.manual.BookChapter;
import com.sc.manual.BookContent;
import com.sc.manual.BookEntry;
import com.sc.manual.BookWorldSC;
import com.sc.mob.EliteModSC;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.TrophyRestoreSC;
import com.sc.mob.WantedRulesSC;
import com.sc.ruin.MapGenTunnelSC;
import com.sc.ruin.RuinLayoutSC;
import com.sc.ruin.TunnelLayoutSC;
import com.sc.settle.GathererSC;
import com.sc.settle.RelayPostSC;
import com.sc.settle.RelayRulesSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.SquadSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.trade.ContractEventsSC;
import com.sc.settle.trade.ContractLocalSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.tileentity.TileEntityArmorStationSC;
import com.sc.tileentity.TileEntityDataPortSC;
import com.sc.tileentity.TileEntityEnergyBankPortSC;
import com.sc.tileentity.TileEntityEnergyBankSC;
import com.sc.tileentity.TileEntityEnergyStorageSC;
import com.sc.tileentity.TileEntityGeneratorSC;
import com.sc.tileentity.TileEntityMachineSC;
import com.sc.tileentity.TileEntityQuarrySC;
import com.sc.tileentity.TileEntityRelaySC;
import com.sc.tileentity.TileEntitySingularStationSC;
import com.sc.util.ArmorSuit;
import com.sc.util.ChipType;
import com.sc.util.CorrosiveFluids;
import com.sc.util.Material;
import com.sc.util.OreEntry;
import com.sc.util.SCToolType;
import com.sc.util.SiliconMaterial;
import com.sc.util.SingularScheme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/**
 * Checks of the ideas round and of its later audits: the contract board,
 * the squad, the alarm, the wanted one, the Gatherers, the protocols, the relay post, the
 * tunnels, the rig's Substrate table, the loot's recipes and the paste repair, hafnium out of
 * zirconium, the EUV Lithograph, comparators and the Data Port, salvage, the Energy Bank —
 * and the translations' placeholders across all of it.
 */
final class SelfTestIdeasSC {

    /**
     * Everything here is static, so the private constructor keeps the class from being
     * instantiated.
     */
    private SelfTestIdeasSC() {}

    /**
     * Name-based UUIDs built from constant bytes give the same two player ids on every run, so
     * board and squad answers that depend on the player can be compared between runs and between
     * calls.
     */
    private static final UUID P1 = UUID.nameUUIDFromBytes(new byte[] { 'p', 'd', '1' });
    private static final UUID P2 = UUID.nameUUIDFromBytes(new byte[] { 'p', 'd', '2' });

    /** the two lang files, parsed once, on the first lang() call. */
    private static Map<String, String> en;
    /**
     * Both maps stay null until the first lang() call, which fills them together; from then on
     * every group reads the same parsed maps instead of parsing the files again.
     */
    private static Map<String, String> ru;

    /** the keys missing in either language and the ones whose '%s' counts differ between
     *  en_US and ru_RU; empty when all of them are fine. */
    static String lang(String... keys) {
        // Only en is tested for null because the two maps are always assigned together in this
        // block.
        if (en == null) {
            en = SelfTestSC.langMap("en_US");
            ru = SelfTestSC.langMap("ru_RU");
        }
        // Each failing key is appended with a leading space and a 'no:' or 'args:' prefix, so
        // callers can join several lang() results with += and still read one list; an empty result
        // means every key passed.
        StringBuilder bad = new StringBuilder();
        for (String k : keys) {
            String e = en.get(k);
            String r = ru.get(k);
            // A key missing from either map is reported only as missing, and its placeholders are
            // never compared; when both exist, only the two '%s' counts are compared, not their
            // order or any other format specifiers.
            if (e == null || r == null) bad.append(" no:").append(k);
            else if (args(e) != args(r)) bad.append(" args:").append(k);
        }
        return bad.toString();
    }

    /** how many '%s' a translation holds. */
    static int args(String v) {
        // Counts only '%' immediately followed by 's'; '%d' or a positional '%1$s' adds nothing.
        int n = 0;
        // After each '%' the search resumes two characters on, so an escaped '%%' is consumed
        // whole: in "100%% done %s" the '%' at 3 is followed by '%', the search restarts at 5,
        // finds the '%' at 11 followed by 's', and the result is 1; a trailing lone '%' ends the
        // loop through the length test.
        for (int i = v.indexOf('%'); i >= 0 && i + 1 < v.length(); i = v.indexOf('%', i + 2)) {
            if (v.charAt(i + 1) == 's') n++;
        }
        return n;
    }

    /**
     * Prefixes "ideas: " so this group's results can be told apart in the shared self-test output.
     */
    static void check(boolean ok, String what) {
        SelfTestSC.check(ok, "ideas: " + what);
    }

    /**
     * Runs the groups one after another; each group computes its own flags and calls check once,
     * and none of them returns early, so a failing check in one group never keeps the later groups
     * from reporting.
     */
    static void run() {
        contracts();
        squad();
        alarm();
        wanted();
        gatherers();
        protocols();
        relayPost();
        tunnels();
        rigTable();
        lootAtHome();
        hafnium();
        lithograph();
        dataPort();
        salvage();
        energyBank();
        storageAndPackets();
        storageRatesAndRelay();
        articles();
    }

    /** every WORLD article of the round is in the handbook's chapter, in the order of
     *  BookWorldSC.IDEAS_ARTICLES. */
    private static void articles() {
        // Article ids are collected in the chapter's own order, so a position in this list is the
        // article's position in the handbook.
        java.util.List<String> ids = new java.util.ArrayList<String>();
        for (BookEntry e : BookContent.chapter(BookChapter.WORLD)) {
            ids.add(e.id);
        }
        StringBuilder bad = new StringBuilder();
        int last = -1;
        for (String a : BookWorldSC.IDEAS_ARTICLES) {
            // indexOf gives -1 for a missing article, and -1 is never above last, so a missing one
            // is caught by the same test as one out of order; with ids [a, b, c] and the expected
            // order [b, a], b gives 1, then a gives 0, which is not above 1, so a is reported.
            int i = ids.indexOf(a);
            /** an article that is missing or out of its order is a find */
            if (i <= last) bad.append(' ').append(a);
            // Taking the maximum keeps a missing article's -1 from lowering last, so the articles
            // after it are still compared with the furthest position found; a duplicate in the
            // expected order is also reported, since its index repeats.
            last = Math.max(last, i);
        }
        // The message states the expected article count and lists the offending ids only when
        // there are any.
        check(bad.length() == 0, "the handbook: the " + BookWorldSC.IDEAS_ARTICLES.length
                + " new WORLD articles in the chapter, in order"
                + (bad.length() == 0 ? "" : " - BAD:" + bad));
    }

    /** The pool's sizes (10 common, 5 local, 4 orders, the one Big), rewards from
     *  [6,16] chips & [10,40] rep, the Big order's four-sided bundle; the board —
     *  3 common + ≤1 local + 1 order + the Big when it is on; the same for the same
     *  inputs; never a dispatch without a destination; storm/urgent formulas; the
     *  readings event; the result codes. */
    private static void contracts() {
        // The pool is walked once to count contracts per group, to collect rewards outside the
        // ranges 6..16 chips and 10..40 reputation, and to gather each contract's name and
        // description keys for the translation check.
        List<ContractTableSC.Contract> pool = ContractTableSC.pool();
        int[] groups = new int[4];
        StringBuilder bad = new StringBuilder();
        List<String> keys = new ArrayList<String>();
        for (ContractTableSC.Contract c : pool) {
            // The group index is clamped into 0..3, so a contract with an unexpected group lands
            // in the first or last bucket instead of throwing, and then shows up as a wrong
            // 10/5/4/1 count.
            groups[Math.max(0, Math.min(3, c.group))]++;
            if (c.chips < 6 || c.chips > 16 || c.reputation < 10 || c.reputation > 40) {
                bad.append(' ').append(c.key).append(' ').append(c.chips)
                        .append("/+").append(c.reputation);
            }
            // Both the contract's lang key and its '.desc' variant must exist in both languages
            // with matching '%s' counts.
            keys.add(c.langKey());
            keys.add(c.langKey() + ".desc");
        }
        // The Big order must come back as a four-entry bundle with no single hand-in item; a
        // missing key makes the flag false instead of throwing.
        ContractTableSC.Contract big = ContractTableSC.byKey("bigOrder");
        boolean bundle = big != null && big.bundle().length == 4 && big.handIn() == null;
        // The tested mappings: indices {0, 2} give 5 and {3, 4} give 14, while an empty array and
        // null both give the same 4, so a settlement without tags never fails the lookup.
        boolean tags = ContractLocalSC.tagsOf(new int[] { 0, 2 }) == 5
                && ContractLocalSC.tagsOf(new int[0]) == 4
                && ContractLocalSC.tagsOf(null) == 4 && ContractLocalSC.tagsOf(new int[] { 3, 4 }) == 14;

        /** the board over 30 days, two players and three tag sets: the same inputs give
         *  the same board */
        boolean board = true;
        // Cleared by either the repeat-board test for the middle tag set or the test that only
        // dispatches drop out when there is no destination.
        boolean sameTags = true;
        // The middle of the three tag sets tried below, also used alone for the destination
        // comparison.
        int ridges = 5;
        for (UUID id : new UUID[] { P1, P2 }) {
            // The day loop stops as soon as board turns false, so a failure reports quickly; the
            // destination flag passed below is day % 2 == 0, so even days have one and odd days
            // don't.
            for (long day = 0; day < 30 && board; day += 1) {
                for (int t : new int[] { 4, ridges, 6 }) {
                    for (boolean bigOn : new boolean[] { false, true }) {
                    // Each board is asked for twice with identical arguments; equal lists show the
                    // board depends only on the player, day, tags, destination and Big flag.
                    List<String> b = ContractTableSC.substrateBoard(id, day, t, day % 2 == 0, bigOn);
                    board &= b.equals(ContractTableSC.substrateBoard(id, day, t, day % 2 == 0, bigOn));
                    int common = 0;
                    int local = 0;
                    int order = 0;
                    int bigs = 0;
                    for (String k : b) {
                        ContractTableSC.Contract c = ContractTableSC.byKey(k);
                        // A key the pool doesn't know fails the board but the loop goes on so the
                        // remaining counts are still taken.
                        if (c == null) { board = false; continue; }
                        common += c.group == 0 ? 1 : 0;
                        order += c.group == 2 ? 1 : 0;
                        bigs += c.group == 3 ? 1 : 0;
                        if (c.group == 1) {
                            local++;
                            // A local contract must share at least one bit with the settlement's
                            // tag value t; for example with t = 4, a local whose tag has no bit in
                            // common with 4 fails.
                            board &= (c.localTag & t) != 0;
                        }
                            /** no dispatch (goal 9) without a destination */
                        board &= day % 2 == 0 || c.goal != 9;
                    }
                        // The exact shape: three common entries, no key twice, at most one local,
                        // exactly one order, and the Big order only when bigOn is set.
                        board &= common == 3 && new java.util.HashSet<String>(b).size() == b.size()
                                && local <= 1 && order == 1 && bigs == (bigOn ? 1 : 0);
                    }
                }
                sameTags &= ContractTableSC.substrateBoard(id, day, ridges, true, true)
                        .equals(ContractTableSC.substrateBoard(id, day, ridges, true, true));
                /** without a destination only the dispatch entries of the common three
                 *  drop out, the others stay */
                List<String> withU = ContractTableSC.substrateBoard(id, day, ridges, true, false).subList(0, 3);
                // Both boards are built without the Big order and cut to their first three
                // entries, which assumes the common contracts lead the list; the second one has no
                // destination.
                List<String> noU = ContractTableSC.substrateBoard(id, day, ridges, false, false).subList(0, 3);
                int kept = 0;
                for (String k : withU) {
                    ContractTableSC.Contract c = ContractTableSC.byKey(k);
                    if (c != null && c.goal != 9) {
                        sameTags &= noU.contains(k);
                        kept++;
                    }
                }
                // At least two of the first three must survive, so at most one dispatch is ever
                // among them; when none was a dispatch (kept 3), both first-three lists must be
                // identical.
                sameTags &= kept >= 2 && (kept != 3 || noU.equals(withU));
            }
        }

        // Pure formulas with fixed inputs: the storm counts only when both flags are set, an
        // urgent contract taken at 5 is late at 132001 but not at 131999, and it can still be
        // taken at 72100 but not at 78000.
        boolean pureOk = ContractTableSC.stormCounts(true, true)
                && !ContractTableSC.stormCounts(true, false)
                && !ContractTableSC.stormCounts(false, true)
                && !ContractTableSC.urgentLate(ContractTableSC.urgentBy(5), 131999)
                && ContractTableSC.urgentLate(ContractTableSC.urgentBy(5), 132001)
                && ContractTableSC.urgentTakeable(72100) && !ContractTableSC.urgentTakeable(78000);

        /** the readings event: a new Node steps once, the same one again doesn't, and
         *  nothing steps past the target */
        SettlementRegistrySC.ContractRec r = new SettlementRegistrySC.ContractRec();
        // A fresh record with a target of two readings; the last argument of readingsStep is the
        // same -2 in every call.
        r.target = 2;
        // Node 3 moves progress to 1, node 3 again is refused, node 4 moves it to 2, and node 5 is
        // refused because the target is reached.
        boolean readings = ContractEventsSC.readingsStep(r, 3, -2)
                && !ContractEventsSC.readingsStep(r, 3, -2)
                && r.progress == 1
                && ContractEventsSC.readingsStep(r, 4, -2)
                && r.progress == 2
                && !ContractEventsSC.readingsStep(r, 5, -2);

        // The collected pool keys are checked first; the fixed keys' problems are appended to the
        // same string.
        String l = lang(keys.toArray(new String[keys.size()]));
        l += lang("sc.contract.readings.step", "sc.contract.urgent.to", "sc.contract.urgent.late",
                "sc.trade.result.urgentTime", "sc.trade.result.bigWeek",
                "sc.contract.group.local", "sc.contract.group.order", "sc.contract.group.big",
                "sc.manual.world.trade.contracts.2");
        // The result codes are read by position, so 'urgentTime' and 'bigWeek' must stay at 23 and
        // 24 and the array must hold at least 25 entries.
        boolean codes = TradeServerSC.RESULT_KEYS.length >= 25
                && "urgentTime".equals(TradeServerSC.RESULT_KEYS[23])
                && "bigWeek".equals(TradeServerSC.RESULT_KEYS[24]);

        // Every flag has to hold, and the pool must split exactly 10 / 5 / 4 / 1; the message
        // reports each flag so one failing part can be found.
        check(groups[0] == 10 && groups[1] == 5 && groups[2] == 4 && groups[3] == 1
                        && bad.length() == 0 && bundle && tags && board && sameTags && pureOk
                        && readings && codes && l.isEmpty(),
                "ПД-1 the live board: the pool " + groups[0] + " common / " + groups[1]
                        + " local / " + groups[2] + " orders / " + groups[3] + " big (10/5/4/1),"
                        + " rewards 6..16 chips +10..+40" + (bad.length() == 0 ? "" : " - BAD:" + bad)
                        + ", the Big order's 4 sides " + bundle + ", tagsOf " + tags
                        + ", the board (3 common + <=1 local + 1 order + the Big one,"
                        + " the same asked again, no dispatch without a destination) " + board
                        + ", the same for the same tags " + sameTags
                        + ", storm/urgent " + pureOk + ", readings once a Node " + readings
                        + ", result codes " + codes
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    private static void squad() {
        // Four players cover the edges of the credit rule: the killer, a mate exactly at the 10%
        // threshold, a mate just under it, and a non-mate with a large share.
        UUID killer = P1;
        UUID mate10 = P2;
        UUID mate9 = UUID.nameUUIDFromBytes(new byte[] { 'm', '9' });
        UUID stranger = UUID.nameUUIDFromBytes(new byte[] { 's', 't' });
        Map<UUID, Float> shares = new HashMap<UUID, Float>();
        shares.put(killer, 0.30f);
        shares.put(mate10, 0.10f);      // at the threshold → in
        shares.put(mate9, 0.09f);       // 9% → out
        shares.put(stranger, 0.50f);    // not a mate → out
        Set<UUID> mates = new HashSet<UUID>(Arrays.asList(mate10, mate9));

        // The killer must come first in the list and the threshold is inclusive, so 0.10 qualifies
        // while 0.09 does not; a large share without being a mate never qualifies.
        List<UUID> got = SquadSC.credited(shares, killer, mates, 0.10f);
        boolean credit = got.size() == 2 && got.get(0).equals(killer)
                && got.contains(mate10) && !got.contains(mate9) && !got.contains(stranger)
                /** no killer credits nobody; no mates or no shares credit the killer alone */
                && SquadSC.credited(shares, null, mates, 0.10f).isEmpty()
                && SquadSC.credited(shares, killer, new HashSet<UUID>(), 0.10f).size() == 1
                && SquadSC.credited(null, killer, mates, 0.10f).size() == 1;

        // room(3) true and room(4) false means a squad of four is full; an invitation sent at 100
        // is open through 1300 but not at 1301, and not at 99, before it was sent.
        boolean pure = SquadSC.room(3) && !SquadSC.room(4)
                && SquadSC.inviteOpen(100, 1300) && !SquadSC.inviteOpen(100, 1301)
                && !SquadSC.inviteOpen(100, 99);

        // Every message, command usage, target and handbook key the squad uses must exist in both
        // languages with matching placeholders.
        String l = lang("sc.squad.invite.sent", "sc.squad.invite.got", "sc.squad.accept",
                "sc.squad.decline", "sc.squad.declined", "sc.squad.expired", "sc.squad.joined",
                "sc.squad.left", "sc.squad.full", "sc.squad.none", "sc.squad.off",
                "sc.squad.list.head", "sc.squad.list.line", "sc.squad.list.offline", "sc.squad.list.far",
                "sc.cmd.squad.usage", "sc.bridge.target.mateDeath", "sc.bridge.target.mateDeath.hint",
                "sc.flight.target.mateMark", "sc.flight.rescueClosed",
                "sc.manual.world.squads.title", "sc.manual.world.squads.1", "sc.manual.world.squads.2",
                "sc.manual.world.squads.3");
        // The message repeats the tested cases in words so a failing flag points to its rule.
        check(credit && pure && l.isEmpty(),
                "ПД-2 the squad: the killer always, a mate with 10% yes, with 9% no, a stranger"
                        + " with 50% no, no killer - nobody, no mates - the killer alone " + credit
                        + "; MAX 4, the invitation's minute, T_MATE_DEATH 3 " + pure
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    private static void alarm() {
        // A and H are the kind numbers kindOf returns for the Elder's alarm and heavy-night deals,
        // as the keys check below asserts.
        int A = 1;
        int H = 2;
        // With the last call on day 3 the alarm is due on day 5 and with the last on day 4 it is
        // not, so it needs a two-day gap; the heavy night needs three, and with its last on day 4
        // it is still 2 days from being due on day 5; -1 stands for no earlier call and is always
        // due.
        boolean due = RaidAlarmSC.due(A, -1, 5) && !RaidAlarmSC.due(A, 4, 5) && RaidAlarmSC.due(A, 3, 5)
                && !RaidAlarmSC.due(H, 3, 5) && RaidAlarmSC.due(H, 2, 5)
                && RaidAlarmSC.daysLeft(H, 4, 5) == 2 && RaidAlarmSC.daysLeft(A, -1, 5) == 0;

        // The fourth wave (index 3) of a City, drawn with a fixed Random seed, so the rows are the
        // same on every run.
        int[][] w4 = RaidRulesSC.wave(3, SettlementSizeSC.CITY.ordinal(), new java.util.Random(1));
        // The heavy night has four waves, while the alarm and kind 0 have three; the drawn wave
        // must have three rows whose first entries are 4, 8, 5 and second entries all 1.
        boolean wave = RaidRulesSC.waves(H) == 4 && RaidRulesSC.waves(A) == 3 && RaidRulesSC.waves(0) == 3
                && w4.length == 3 && w4[0][0] == 4 && w4[1][0] == 8 && w4[2][0] == 5
                && w4[0][1] == 1 && w4[1][1] == 1 && w4[2][1] == 1;

        // The raid reward multiplier applied to every reward size below.
        float m = 1.5f;
        int[] rep = new int[3];
        int[] chips = new int[3];
        int[] rolls = new int[3];
        for (int s = 0; s < 3; s++) {
            // scaled multiplies and rounds up, so for example a base of 9 would give 13.5 and come
            // out as 14.
            rep[s] = RaidRulesSC.scaled(RaidRulesSC.rep(s), m);
            chips[s] = RaidRulesSC.scaled(RaidRulesSC.chips(s), m);
            rolls[s] = RaidRulesSC.scaled(RaidRulesSC.chestRolls(s), m);
        }
        // The three sizes' expected rewards after the 1.5 multiplier.
        boolean reward = Arrays.equals(rep, new int[] { 45, 60, 75 })
                && Arrays.equals(chips, new int[] { 9, 14, 18 })
                && Arrays.equals(rolls, new int[] { 3, 5, 6 });

        /** RELAY reads the Post's row */
        int relay = SettlementSizeSC.RELAY.ordinal();
        // A relay post must read the Post's row of the tables; both waves use seed 2 so their
        // first rows can be compared.
        boolean table = SettlementSizeSC.RELAY.tableIndex() == 0
                && RaidRulesSC.rep(relay) == RaidRulesSC.rep(0)
                && RaidRulesSC.reach(relay) == RaidRulesSC.reach(0)
                && RaidRulesSC.wave(0, relay, new java.util.Random(2))[0][1]
                == RaidRulesSC.wave(0, 0, new java.util.Random(2))[0][1];

        /** the deals: their kinds, the refusals and the Elder's offers */
        boolean keys = RaidAlarmSC.kindOf("elderAlarm") == A
                && RaidAlarmSC.kindOf("elderHeavyNight") == H
                && RaidAlarmSC.kindOf("techWafers") == 0
                && RaidAlarmSC.refuseKey(0) == null
                && "sc.alarm.refuse.captain".equals(RaidAlarmSC.refuseKey(7))
                && TradeTableSC.byKey("elderAlarm") != null
                && TradeTableSC.byKey("elderHeavyNight").minLevel == 5;
        // Lines of the alarm deal, its deposit, the fourth wave and the raid summary, all checked
        // in both languages.
        String l = lang("sc.trade.offer.elderAlarm", "sc.trade.offer.elderHeavyNight",
                "sc.trade.offer.alarmCancel", "sc.alarm.deposit", "sc.alarm.ordered",
                "sc.alarm.orderedHeavy", "sc.alarm.cancelled", "sc.alarm.begins", "sc.alarm.captain",
                "sc.raid.wave4", "sc.raid.deposit.back", "sc.raid.deposit.lost",
                "sc.raid.deposit.owed", "sc.raid.summary", "sc.raid.summary.kills",
                "sc.raid.summary.kill", "sc.raid.summary.none", "sc.manual.world.raids.alarm",
                "sc.trade.result.alarm");
        // Empty entries in REFUSE_KEYS have no translation key of their own and are skipped.
        for (String k : RaidAlarmSC.REFUSE_KEYS) {
            if (!k.isEmpty()) l += lang("sc.alarm.refuse." + k);
        }
        // The message's '2/3 days' and 'x1.5 rounded up' restate the asserted numbers.
        check(due && wave && reward && table && keys && l.isEmpty(),
                "ПД-3 the alarm: due() 2/3 days " + due
                        + ", the heavy night's 4th wave (a Trooper - the Commander -, the"
                        + " Executioner, a Jammer) " + wave
                        + ", x1.5 rounded up 45/60/75, 9/14/18, 3/5/6 " + reward
                        + ", a relay post on the Post's row " + table
                        + ", the deals " + keys + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    private static void wanted() {
        /** packLook round-trips both ways, every field back as it went in */
        boolean look = true;
        // Names 0..11 and aliases 0, 5 and 10 are packed with the second mod fixed at 4, and each
        // field must unpack to the value that went in, so no field spills into another.
        for (int n = 0; n < 12; n++) {
            for (int a = 0; a < 12; a += 5) {
                int k = WantedRulesSC.packLook(n, a, 4);
                look &= WantedRulesSC.nameOf(k) == n
                        && WantedRulesSC.aliasOf(k) == a
                        && WantedRulesSC.mod2Of(k) == 4;
            }
        }
        /** the pairs: symmetric, never the same mod twice, never the Repairer or the Avenger */
        EliteModSC[] m = EliteModSC.values();
        // Every ordered pair of mods is tried, so each allowed pair is counted twice.
        int pairs = 0;
        boolean sym = true;
        boolean banned = true;
        for (EliteModSC a : m) {
            for (EliteModSC b : m) {
                boolean ok = WantedRulesSC.allowedPair(a, b);
                pairs += ok ? 1 : 0;
                sym &= ok == WantedRulesSC.allowedPair(b, a);
                // An allowed pair may never repeat one mod and never include the Repairer or the
                // Avenger.
                banned &= !ok || (a != b && a != EliteModSC.REPAIRER && b != EliteModSC.REPAIRER
                        && a != EliteModSC.AVENGER && b != EliteModSC.AVENGER);
            }
        }
        /** the schedule: spots inside the ring, the week's picks within their pools */
        boolean ring = true;
        boolean pick = true;
        for (long week = 0; week < 60; week++) {
            for (int t = 0; t < 4; t++) {
                // The seed 77 with a ring centred at (1000, -500); four spots a week for 60 weeks
                // must all fall inside the ring.
                int[] s = WantedRulesSC.spot(77L, week, 1000, -500, t);
                ring &= WantedRulesSC.inRing(s[0], s[1], 1000, -500);
            }
            // The week's pair holds indices into EliteModSC.values(), and the drawn pair must
            // itself be allowed; the city index must lie in 0..2 for three cities, and the name
            // and alias below 12.
            int[] p = WantedRulesSC.pair(77L, week);
            pick &= WantedRulesSC.allowedPair(m[p[0]], m[p[1]])
                    && WantedRulesSC.city(77L, week, 3) >= 0
                    && WantedRulesSC.city(77L, week, 3) < 3
                    && WantedRulesSC.name(77L, week) < 12
                    && WantedRulesSC.alias(77L, week) < 12;
        }
        /** the minutes and the deals */
        boolean numbers = WantedRulesSC.minutesAgo(0L, 3600L) == 3
                && TradeTableSC.byKey("cartWanted") != null
                && TradeTableSC.byKey("armRestoreTokensPe1") != null
                && TradeTableSC.byKey("armRestoreTokensExo").in.length <= 4;
        // Twelve names and twelve aliases, matching the ranges tested above.
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < 12; i++) keys.add("sc.wanted.name." + i);
        for (int i = 0; i < 12; i++) keys.add("sc.wanted.alias." + i);
        // Each restore-token offer needs both its key and its '.any' variant.
        for (String k : new String[] { "Nano", "Quantum", "Exo", "ArmsNano", "ArmsQuantum",
                "ArmsExo", "Pe1" }) {
            keys.add("sc.trade.offer.armRestoreTokens" + k);
            keys.add("sc.trade.offer.armRestoreTokens" + k + ".any");
        }
        String l = lang(keys.toArray(new String[keys.size()]));
        l += lang("entity.SiliconAge.wantedRenegade.name", "item.siliconage.wantedToken.name",
                "sc.tooltip.wantedToken", "sc.tooltip.wantedToken.details", "sc.tooltip.wantedToken.howto",
                "sc.wanted.fullName", "sc.wanted.posted", "sc.wanted.captain", "sc.wanted.quiet",
                "sc.wanted.none", "sc.wanted.hint", "sc.wanted.down", "sc.wanted.reward",
                "sc.trade.offer.cartWanted", "sc.nei.obtain.wantedToken", "sc.manual.world.wanted.title",
                "sc.manual.world.wanted.1", "sc.manual.world.wanted.2", "sc.manual.world.wanted.3",
                "sc.trade.result.noWanted");
        // pairs == 12 ordered pairs means 6 unordered ones, which the message prints by halving.
        check(look && pairs == 12 && sym && banned && ring && pick && numbers && l.isEmpty(),
                "ПД-4 the wanted one: packLook both ways " + look + ", " + (pairs / 2)
                        + " allowed pairs (6), symmetric " + sym + ", no Repairer / Avenger / self " + banned
                        + ", spots in the " + 600 + ".." + 1500
                        + " ring " + ring + ", the week's picks " + pick
                        + ", the numbers and deals " + numbers + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    private static void gatherers() {
        /** the Gatherers: how many a size gets, the work's window, the rescue once a day */
        boolean per = GathererSC.perSize(SettlementSizeSC.OUTPOST.ordinal()) == 0
                && GathererSC.perSize(SettlementSizeSC.SETTLEMENT.ordinal()) == 1
                && GathererSC.perSize(SettlementSizeSC.CITY.ordinal()) == 2
                && GathererSC.perSize(SettlementSizeSC.RELAY.ordinal()) == 0
                && GathererSC.perSize(SettlementSizeSC.EMBASSY.ordinal()) == 0;
        // The tested points: 999 out, 1000 and 57999 in, but 10000 and 18000 out, so the work
        // window is not one unbroken span from 1000 to 57999.
        boolean time = !GathererSC.workTime(999) && GathererSC.workTime(1000)
                && GathererSC.workTime(57999) && !GathererSC.workTime(10000) && !GathererSC.workTime(18000);
        // A rescue is due when the last one was on an earlier day or never (-1), and not again on
        // the same day.
        boolean rescue = GathererSC.rescueDue(-1, 3) && GathererSC.rescueDue(2, 3) && !GathererSC.rescueDue(3, 3);
        // Entity name, lines, spot names and handbook keys of the Gatherers.
        String l = lang("entity.SiliconAge.gatherer.name", "sc.gatherer.line", "sc.gatherer.spot.druse",
                "sc.gatherer.spot.fumarole", "sc.gatherer.call", "sc.gatherer.saved",
                "sc.gatherer.savedToday", "sc.gatherer.died", "sc.manual.world.gatherers.title",
                "sc.manual.world.gatherers.1", "sc.manual.world.gatherers.2", "sc.manual.world.gatherers.3");
        // The per-size counts in the message follow the order of the asserts.
        check(per && time && rescue && l.isEmpty(),
                "ПД-5 the Gatherers: PER_SIZE (a Post 0, a Settlement 1, a City 2, none at a relay or an"
                        + " embassy) " + per + ", the work's window " + time
                        + ", the rescue once a day " + rescue + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    private static void protocols() {
        /** every mask: allowed ⇔ ≤3, no forbidden pair, danger ≤9; a forbidden pair is always over 9 */
        StringBuilder bad = new StringBuilder();
        // Counts the masks of exactly three protocols that are allowed; the check expects four.
        int triples = 0;
        // Five protocols give 32 masks, so every combination from none to all five is tried.
        for (int m = 0; m < 32; m++) {
            boolean expect = BreachProtocolsSC.count(m) <= 3
                    && BreachProtocolsSC.forbiddenPair(m) == null
                    && BreachProtocolsSC.danger(m) <= 9;
            // A mask fails when allowed() disagrees with the three conditions, or when a forbidden
            // pair exists with danger still 9 or less.
            if (BreachProtocolsSC.allowed(m) != expect
                    || (BreachProtocolsSC.forbiddenPair(m) != null && BreachProtocolsSC.danger(m) <= 9)) {
                bad.append(' ').append(m);
            }
            triples += BreachProtocolsSC.count(m) == 3 && BreachProtocolsSC.allowed(m) ? 1 : 0;
        }
        /** the first three protocols together */
        int all3 = BreachProtocolsSC.bit(0) | BreachProtocolsSC.bit(1) | BreachProtocolsSC.bit(2);
        // all3 is the mask of the first three protocols: 6 crumbs, a trophy multiplier of 1.75
        // compared with a small tolerance because it is a float, and a scheme; mask 3 has only two
        // protocols and no scheme, and the empty mask gives no crumbs and a multiplier of exactly
        // 1.
        boolean reward = BreachProtocolsSC.crumbs(all3) == 6
                && Math.abs(BreachProtocolsSC.trophyMul(all3) - 1.75f) < 1e-4f
                && BreachProtocolsSC.scheme(all3)
                && !BreachProtocolsSC.scheme(3)
                && BreachProtocolsSC.crumbs(0) == 0
                && BreachProtocolsSC.trophyMul(0) == 1f;
        // An index past the end, such as 99, falls back to 'deafCoils', and bit(5) is 0 because
        // there is no sixth protocol.
        boolean keys = BreachProtocolsSC.KEYS.length == 5
                && "jamming".equals(BreachProtocolsSC.keyOf(4))
                && "deafCoils".equals(BreachProtocolsSC.keyOf(99))
                && BreachProtocolsSC.bit(5) == 0
                /** scheme N unlocks from bit 4, ordinal 13 */
                && SingularScheme.N.unlockable()
                && SingularScheme.N.unlockBit() == 4
                && SingularScheme.N.ordinal() == 13;
        // Each protocol needs an item name, a tooltip and a status line.
        List<String> k = new ArrayList<String>();
        for (String key : BreachProtocolsSC.KEYS) {
            k.add("item.siliconage.breachProtocol." + key + ".name");
            k.add("sc.tooltip.breachProtocol." + key);
            k.add("sc.protocol." + key);
        }
        String l = lang(k.toArray(new String[k.size()]));
        l += lang("sc.tooltip.breachProtocol.details", "sc.tooltip.breachProtocol.howto",
                "sc.protocol.inserted", "sc.protocol.removed", "sc.protocol.refuse.off",
                "sc.protocol.refuse.same", "sc.protocol.refuse.max", "sc.protocol.refuse.pair",
                "sc.protocol.refuse.busy",
                "sc.protocol.scheme", "sc.singular.scheme.n", "sc.manual.world.protocols.title",
                "sc.manual.world.protocols.1", "sc.manual.world.protocols.2");
        // The message restates the mask rule and the expected four triples.
        check(bad.length() == 0 && triples == 4 && reward && keys && l.isEmpty(),
                "ПД-6 the protocols: all 32 masks - allowed <=> (<= 3, no forbidden pair, danger <= 9),"
                        + " a forbidden pair always over it" + (bad.length() == 0 ? "" : " - BAD:" + bad)
                        + "; " + triples + " allowed triples (4); crumbs / trophyMul / scheme " + reward
                        + "; keys, scheme N (bit 4) " + keys
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    /**
     * Regions are 4 x 4 with floor division for negatives: 0..3 share one key and 4 starts the
     * next, while -1..-4 form their own region, apart from 0..3, and -5 begins another.
     */
    private static void relayPost() {
        /** the region: 4 x 4, the negatives in their own regions */
        boolean region = RelayRulesSC.regionKey(0, 0) == RelayRulesSC.regionKey(3, 3)
                && RelayRulesSC.regionKey(0, 0) != RelayRulesSC.regionKey(4, 0)
                && RelayRulesSC.regionKey(-1, 0) == RelayRulesSC.regionKey(-4, 3)
                && RelayRulesSC.regionKey(-1, 0) != RelayRulesSC.regionKey(0, 0)
                && RelayRulesSC.regionKey(-5, 0) != RelayRulesSC.regionKey(-4, 0);
        /** RELAY reads the Post's row */
        boolean table = SettlementSizeSC.RELAY.tableIndex() == SettlementSizeSC.OUTPOST.ordinal()
                && SettlementSizeSC.RELAY.sentries == 2 && SettlementSizeSC.RELAY.radiusMax == 12;

        /** the registry removes a relay post, never a settlement */
        SettlementRegistrySC reg = new SettlementRegistrySC("scSelfTestRelay");
        // A registry under its own name keeps this test away from the game's real settlements; one
        // relay post and one settlement far apart are added.
        SettlementRegistrySC.Settlement post = new SettlementRegistrySC.Settlement();
        SettlementRegistrySC.Settlement town = new SettlementRegistrySC.Settlement();
        post.size = SettlementSizeSC.RELAY.ordinal();
        post.radius = 12;
        post.x = 100;
        post.z = 100;
        town.size = SettlementSizeSC.SETTLEMENT.ordinal();
        town.radius = 40;
        town.x = 2000;
        town.z = 2000;
        reg.add(post);
        reg.add(town);
        // remove refuses a settlement by returning null and leaving it in place, but returns and
        // drops the relay post; afterwards no candidates are found at the post's spot.
        boolean remove = reg.remove(town.id) == null && reg.byId(town.id) == town
                && reg.remove(post.id) == post && reg.byId(post.id) == null
                && reg.candidates(0, 100, 100).isEmpty();

        // The relay deal must exist and need level 5.
        boolean trade = TradeTableSC.byKey("elderRelay") != null
                && TradeTableSC.byKey("elderRelay").minLevel == 5;
        String l = lang("tile.siliconage.relay.relay.name", "tile.siliconage.relay.mast.name",
                "sc.tooltip.relay.relay", "sc.tooltip.relay.relay.details", "sc.tooltip.relay.relay.howto",
                "sc.tooltip.relay.mast", "sc.tooltip.relay.mast.details", "sc.tooltip.relay.mast.howto",
                "sc.settle.size.relay", "sc.trade.offer.elderRelay", "sc.relay.refuse.off",
                "sc.relay.refuse.place", "sc.relay.refuse.region", "sc.relay.refuse.near",
                "sc.relay.refuse.built", "sc.relay.refuse.vault", "sc.relay.refuse.busy",
                "sc.relay.refuse.busyRegion", "sc.relay.refuse.cooldown", "sc.relay.refuse.cooldownMe",
                "sc.relay.start", "sc.relay.wave", "sc.relay.left", "sc.relay.lost",
                "sc.relay.built", "sc.relay.destroyed", "sc.nei.obtain.relay",
                "sc.manual.world.relayPosts.title", "sc.manual.world.relayPosts.1",
                "sc.manual.world.relayPosts.2", "sc.manual.world.relayPosts.3",
                "sc.manual.world.relayPosts.4");
        /** a destroyed post's id is kept in the registry's "Y" tag; the lost defence's
         *  pause counts down, minutes of 1200 ticks rounded up */
        NBTTagCompound y = new NBTTagCompound();
        // The destroyed post's id goes into a 'gone' int array inside the registry's 'Y' tag.
        y.func_74783_a("gone", new int[] { post.id });
        reg.extra.func_74782_a("Y", y);
        // A settlement's id is not in the list, and a new registry without the tag knows no gone
        // posts.
        boolean gone = RelayPostSC.gone(reg, post.id) && !RelayPostSC.gone(reg, town.id)
                && !RelayPostSC.gone(new SettlementRegistrySC("scSelfTestRelay2"), post.id);
        // pauseLeft subtracts and never goes below zero: 100 and 40 leave 60, 40 and 100 leave 0;
        // minutes round up by 1200 ticks, so 1 and 1200 are one minute and 1201 is two.
        boolean pause = RelayPostSC.pauseLeft(100, 40) == 60
                && RelayPostSC.pauseLeft(40, 100) == 0 && RelayPostSC.pauseLeft(0, 5) == 0
                && RelayPostSC.minutes(1) == 1 && RelayPostSC.minutes(1200) == 1
                && RelayPostSC.minutes(1201) == 2;
        // The message names each part of the relay rules in the order of the flags.
        check(region && table && remove && trade && gone && pause && l.isEmpty(),
                "ПД-7 the relay post: regionKey (0..3 one, 4 another, the negatives) " + region
                        + ", RELAY on the Post's row, 2 Sentries, dome 12 " + table
                        + ", remove (a post - gone, a settlement - refused) " + remove
                        + ", the Elder's deal " + trade
                        + ", a destroyed post's id kept " + gone
                        + ", the lost defence's pause " + pause
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    private static void tunnels() {
        // bad lists guarded cells that got a tunnel, eligible counts free cells, and with counts
        // those with a tunnel along X.
        StringBuilder bad = new StringBuilder();
        int eligible = 0;
        int with = 0;
        boolean floors = true;
        boolean chunks = true;
        // Three seeds, one of them negative, so the rules are not tied to one world.
        for (long seed : new long[] { 0, 4242, -77 }) {
            // A 26 x 26 patch of cells around the origin, from -12 to 13.
            for (int cx = -12; cx < 14; cx++) {
                for (int cz = -12; cz < 14; cz++) {
                    /** the guarded cells never get a tunnel, whatever the seed */
                    boolean spawn = Math.abs(cx) <= 1 && Math.abs(cz) <= 1;
                    // Kind 4 is the Rift that the message names among the guarded cells.
                    boolean rift = SubstrateCellsSC.pureKind(seed, cx, cz) == 4;
                    /** a lithograph ruin's cell */
                    boolean litho = RuinLayoutSC.lithoSite(seed, cx, cz) != null;
                    /** a settlement's cell */
                    SettlementLayoutSC.Site st = SettlementLayoutSC.site(seed, cx >> 1, cz >> 1);
                    // Settlement sites are looked up on a grid of half the cell count; the site
                    // only guards the cell its block position falls in, with cells 256 blocks wide
                    // (x >> 8).
                    boolean town = st != null && (st.x >> 8) == cx && (st.z >> 8) == cz;
                    // A tunnel in either orientation counts against a guarded cell.
                    boolean any = TunnelLayoutSC.has(seed, cx, cz, true)
                            || TunnelLayoutSC.has(seed, cx, cz, false);
                    if ((spawn || rift || litho || town) && any) bad.append(' ').append(cx).append(',').append(cz);
                    // Only cells that are not guarded enter the share, and only tunnels along X
                    // are counted there.
                    if (!spawn && !rift && !litho && !town) {
                        eligible++;
                        with += TunnelLayoutSC.has(seed, cx, cz, true) ? 1 : 0;
                    }
                    // The floor range is tested on every cell, guarded or not.
                    int f = TunnelLayoutSC.floorY(seed, cx, cz);
                    floors &= f >= 22 && f <= 28;

                    /** one seed only: the start chunk maps back to its cell, and every
                     *  piece lies within 8 chunks of it and between y 1 and 80 */
                    if (any && seed == 4242) {
                        // Only seed 4242 builds pieces, to keep the run short; the start chunk
                        // must map back to the cell it came from.
                        int[] s = TunnelLayoutSC.startChunk(cx, cz);
                        int[] back = TunnelLayoutSC.cellAtChunk(s[0], s[1]);
                        chunks &= back != null && back[0] == cx && back[1] == cz;
                        for (Object o : MapGenTunnelSC.pieces(seed, cx, cz)) {
                            StructureBoundingBox b = ((StructureComponent) o).func_74874_b();
                            // Each piece's bounds, shifted to chunks by >> 4, must lie within 8
                            // chunks of the start chunk on both axes, and its height between 1 and
                            // 79.
                            chunks &= b.field_78897_a >> 4 >= s[0] - 8 && b.field_78893_d >> 4 <= s[0] + 8
                                    && b.field_78896_c >> 4 >= s[1] - 8 && b.field_78892_f >> 4 <= s[1] + 8
                                    && b.field_78895_b >= 1 && b.field_78894_e < 80;
                        }
                    }
                }
            }
        }

        // Guards the division when no free cell was found; a zero share then fails the 35 +- 5
        // test.
        double share = eligible == 0 ? 0 : with * 100.0 / eligible;
        String l = lang("sc.manual.world.tunnels.title", "sc.manual.world.tunnels.1",
                "sc.manual.world.tunnels.2", "sc.manual.world.tunnels.3");
        // The share of free cells with a tunnel along X must lie within 5 points of 35%.
        check(bad.length() == 0 && Math.abs(share - 35.0) <= 5.0
                        && floors && chunks && l.isEmpty(),
                "ПД-8 the tunnels: never the spawn's, a Rift's, a settlement's or a lithograph's cell"
                        + (bad.length() == 0 ? "" : " - BAD:" + bad) + "; along X in "
                        + String.format(java.util.Locale.ROOT, "%.1f", share) + "% of " + eligible
                        + " free cells (" + 35 + " +-5); the floor "
                        + 22 + ".." + 28 + " " + floors
                        + "; every piece within 8 chunks of its start " + chunks
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    private static void rigTable() {
        // Every entry must be one of the mod's own ore blocks, with its lens number equal to the
        // ore's meta; all metas are collected to show every OreEntry appears.
        List<ExoOreTableSC.Entry> sub = ExoOreTableSC.substrateEntries();
        boolean modOnly = true;
        Set<Integer> metas = new HashSet<Integer>();
        int tant = 0;
        int copper = 0;
        for (ExoOreTableSC.Entry e : sub) {
            modOnly &= e.ore != null && ModBlocks.oreSC != null
                    && e.ore.func_77973_b() == Item.func_150898_a(ModBlocks.oreSC)
                    && e.lens == e.ore.func_77960_j();
            metas.add(e.ore.func_77960_j());
            if (e.ore.func_77960_j() == OreEntry.TANTALITE.meta()) tant = e.weight;
            if (e.ore.func_77960_j() == OreEntry.CHALCOPYRITE.meta()) copper = e.weight;
        }
        /** the richness ratio follows from the two vein sizes */
        double want = 4.0 * OreEntry.TANTALITE.defaultVeinSize / OreEntry.CHALCOPYRITE.defaultVeinSize;
        // The tantalite to chalcopyrite weight ratio must be within 15% of four times their
        // vein-size ratio; for a wanted ratio of 2 only values strictly between 1.7 and 2.3 pass.
        boolean ratio = copper > 0 && Math.abs((double) tant / copper - want) < 0.15 * want;

        /** the deep pair: no lens, Monocrystal (rock meta 9) and druse */
        List<ExoOreTableSC.Entry> deep = ExoOreTableSC.substrateDeep();
        // The deep pair has no lens (negative), the first is the Substrate rock at meta 9, and the
        // second is the druse.
        boolean deepOk = deep.size() == 2 && deep.get(0).lens < 0 && deep.get(1).lens < 0
                && deep.get(0).ore.func_77973_b() == Item.func_150898_a(SubstrateBlocksSC.rock)
                && deep.get(0).ore.func_77960_j() == 9
                && deep.get(1).ore.func_77973_b() == Item.func_150898_a(SubstrateBlocksSC.druse);
        // Both deep weights for 900 must add to 100 and neither may be zero.
        int[] dw = ExoOreTableSC.deepWeights(900);
        boolean share = dw[0] + dw[1] == 100 && dw[0] >= 1 && dw[1] >= 1;

        String l = lang("sc.quarry.chunkLoader.substrate", "sc.tooltip.quarryModule.chunkLoader.substrate",
                "sc.gui.quarry.substrateTable", "sc.manual.quarry.exo.substrate",
                "sc.manual.quarry.exo.substrateChunks");
        // Every OreEntry meta must appear in the Substrate table.
        check(modOnly && metas.size() == OreEntry.values().length && ratio && deepOk && share && l.isEmpty(),
                "ОМ-1 the rig's Substrate table: the mod's ores only " + modOnly + ", all " + metas.size()
                        + " of " + OreEntry.values().length + ", tantalum / copper " + tant + " / " + copper
                        + " (x" + want + ") " + ratio + ", the deep pair Monocrystal + druse " + deepOk
                        + ", their 10% " + share + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    /** The combat loot has machine recipes, the Helium Loop a second recipe and the
     *  Seed Crystal one; the paste repairs a tool up to three times, each repair pricier,
     *  never a whole tool; and a tool's paste price follows its recipe's weight */
    private static void lootAtHome() {
        // Combat loot stacks of one or four, the sizes the recipes are expected to take, plus the
        // mould the rolling machine needs beside the thread.
        ItemStack scrap = MobItemsSC.loot(ItemCombatLootSC.LootKind.SINGULAR_SCRAP, 1);
        ItemStack thread = MobItemsSC.loot(ItemCombatLootSC.LootKind.INDUCTION_THREAD, 4);
        ItemStack plasma = MobItemsSC.loot(ItemCombatLootSC.LootKind.PLASMA_CONDENSATE, 1);
        ItemStack nanite = MobItemsSC.loot(ItemCombatLootSC.LootKind.NANITE_DUST, 4);
        ItemStack mould = new ItemStack(ModItems.TOOLS.get(SCToolType.MOLD_COIL));

        // The crusher must give hafnium dust, the rolling machine the nb3SnCoil component, the
        // chemical reactor a nanite paste; for the centrifuge any recipe that accepts the plasma
        // is enough.
        boolean machines = machineMakes(MachineType.CRUSHER,
                new ItemStack[] { scrap }, null, ModItems.dust.stackOf(Material.HAFNIUM))
                && machineMakes(MachineType.ROLLING_MACHINE,
                new ItemStack[] { thread, mould }, null, new ItemStack(ModItems.component("nb3SnCoil")))
                && machineMakes(MachineType.CENTRIFUGE,
                new ItemStack[] { plasma }, null, null)
                && machineMakes(MachineType.CHEM_REACTOR,
                new ItemStack[] { nanite, new ItemStack(Items.field_151123_aH) }, null,
                IdeaItemsSC.nanitePaste(1));

        /** the Helium Loop's second recipe and the Seed Crystal's */
        boolean crafts = crafted(new ItemStack(ModItems.component("heLoopModule"))) >= 2
                && crafted(new ItemStack(ModItems.TOOLS.get(SCToolType.SEED_CRYSTAL))) >= 1;

        /** the repair curve on a photomask one point from broken */
        ItemStack mask = new ItemStack(ModItems.TOOLS.get(SCToolType.PHOTOMASK));
        // The photomask is set one point short of breaking so every repair below has damage to
        // take off.
        int max = mask.func_77958_k();
        mask.func_77964_b(max - 1);
        ItemStack r1 = PasteRepairRecipeSC.repair(mask, 1);
        // Each repair is chained on the previous result, and a null result stops the chain instead
        // of throwing.
        ItemStack r2 = r1 == null ? null : PasteRepairRecipeSC.repair(r1, 2);
        ItemStack r3 = r2 == null ? null : PasteRepairRecipeSC.repair(r2, 3);
        ItemStack whole = new ItemStack(ModItems.TOOLS.get(SCToolType.PHOTOMASK));
        // A repair needs the exact paste count: the first takes 1, the second 2, the third 3,
        // anything else is refused, and a fourth or a repair of an undamaged tool is never made;
        // the tested pairs: damage 10 of 16 comes back as 6, and damage 2 comes back as 0, never
        // below zero.
        boolean repair = r1 != null && r1.func_77960_j() == PasteRepairRecipeSC.repaired(max - 1, max)
                && PasteRepairRecipeSC.repair(mask, 2) == null
                && r2 != null && PasteRepairRecipeSC.repair(r1, 1) == null
                && r3 != null && PasteRepairRecipeSC.repairs(r3) == 3
                && PasteRepairRecipeSC.repair(r3, 4) == null
                && PasteRepairRecipeSC.repair(whole, 1) == null
                /** the price of the next repair by the repairs done, none after three */
                && PasteRepairRecipeSC.pastesFor(0) == 1
                && PasteRepairRecipeSC.pastesFor(2) == 3
                && PasteRepairRecipeSC.pastesFor(3) == 0
                && PasteRepairRecipeSC.repaired(10, 16) == 6
                && PasteRepairRecipeSC.repaired(2, 16) == 0;

        /** every repairable tool and every wearing drill head: its weight is one more than
         *  its heaviest part's, and a worn one takes exactly that many pastes */
        boolean dearer = true;
        // weights collects a line for every tool whose weight or paste price is off.
        StringBuilder weights = new StringBuilder();
        List<ItemStack> tools = new ArrayList<ItemStack>();
        // Only tool types that have a registered item are tried; the count check below catches any
        // missing ones.
        for (SCToolType t : PasteRepairRecipeSC.TOOLS) {
            if (ModItems.TOOLS.get(t) != null) tools.add(new ItemStack(ModItems.TOOLS.get(t)));
        }
        // Drill heads with life over zero are the ones that wear.
        for (ItemDrillHeadSC h : ModItems.DRILL_HEADS) {
            if (h.kind.life > 0) tools.add(new ItemStack(h));
        }
        for (ItemStack t : tools) {
            // A tool's weight must be one more than the heaviest of its salvage inputs, so a tool
            // made from weight-2 parts weighs 3.
            int w = PasteRepairRecipeSC.weight(t);
            int most = 0;
            for (ItemStack in : SalvageSC.inputsOf(t)) {
                most = Math.max(most, PasteRepairRecipeSC.weight(in));
            }
            // A copy is worn, so the stack in the list stays undamaged.
            ItemStack worn = t.func_77946_l();
            worn.func_77964_b(worn.func_77958_k() - 1);
            // A worn tool must cost exactly its weight in pastes: one paste fewer is refused and
            // its weight is accepted; at weight 1 the smaller count isn't tried.
            boolean ok = w == 1 + most && PasteRepairRecipeSC.pastesFor(worn) == w
                    && (w == 1 || PasteRepairRecipeSC.repair(worn, w - 1) == null)
                    && PasteRepairRecipeSC.repair(worn, w) != null;
            if (!ok) {
                weights.append(weights.length() == 0 ? "" : ", ").append(t.func_77977_a())
                        .append(" w").append(w).append(" parts w").append(most);
            }
        }
        /** four drill heads wear */
        int wearingHeads = 0;
        // Counted again over all heads so the total can be compared with the list built above.
        for (ItemDrillHeadSC h : ModItems.DRILL_HEADS) wearingHeads += h.kind.life > 0 ? 1 : 0;
        // The list must hold every repairable tool type plus the four wearing heads, and no tool
        // may be reported.
        dearer &= tools.size() == PasteRepairRecipeSC.TOOLS.length + wearingHeads
                && wearingHeads == 4 && weights.length() == 0;

        // Keys for the paste item, its repair tooltips and the loot's how-to lines.
        String l = lang("item.siliconage.nanitePaste.name", "sc.tooltip.nanitePaste",
                "sc.tooltip.nanitePaste.details", "sc.tooltip.nanitePaste.howto",
                "sc.tooltip.pasteRepairs", "sc.tooltip.pasteRepairs.done", "sc.tooltip.pasteNext",
                "sc.tooltip.loot.singularScrap.howto", "sc.tooltip.loot.inductionThread.howto",
                "sc.tooltip.loot.boiledLoop.howto", "sc.tooltip.loot.plasmaCondensate.howto",
                "sc.tooltip.loot.naturalWafer.howto", "sc.tooltip.loot.naniteDust.howto");
        // The message's percentages restate the repair rules in words.
        check(machines && crafts && repair && dearer && l.isEmpty(),
                "ОМ-2 the loot at home: the crusher / rolling / centrifuge / reactor recipes " + machines
                        + ", the Helium Loop's second recipe and the Seed Crystal's " + crafts
                        + ", the paste's repair (1, 2, 3 pastes, -25%, none after 3, none on a whole tool) "
                        + repair
                        + ", never cheaper than new (75% a life, the weights by the recipes) " + dearer
                        + (weights.length() == 0 ? "" : " - " + weights)
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    /** The zrcl4 fluid, corrosive, with its bucket; the reactor's chloride step, the
     *  refinery's split, and what a small hafnium pile costs */
    private static void hafnium() {
        // The fluid must be registered, counted as corrosive and placed at meta 24 of the bucket's
        // fluid list.
        boolean fluid = FluidRegistry.getFluid("zrcl4") != null
                && CorrosiveFluids.isCorrosive("zrcl4")
                && "zrcl4".equals(ItemFluidBucketSC.FLUIDS[24]);

        // Works on a copy, so the count of 4 is set only on this stack.
        ItemStack zr = ModItems.dust.stackOf(Material.ZIRCONIUM).func_77946_l();
        zr.field_77994_a = 4;
        // Four zirconium dust with 500 mB of chlorine must match some reactor recipe; any output
        // passes.
        boolean reactor = machineMakes(MachineType.CHEM_REACTOR, new ItemStack[] { zr },
                new FluidStack(ModFluids.chlorine, 500), null);
        // 4000 mB of zrcl4 in the refinery must give small hafnium dust.
        boolean refinery = machineMakes(MachineType.REFINERY, new ItemStack[0],
                new FluidStack(ModFluids.zrcl4, 4000),
                ModItems.dustTiny.stackOf(Material.HAFNIUM));

        /** a small pile costs at least 20 zirconium dust, never a negative chlorine */
        boolean balance = ModRecipesIdeasSC.zirconiumPerPile() >= 20
                && ModRecipesIdeasSC.chlorinePerPile() >= 0;

        // The fluid name, its handbook line and the hafnium article.
        String l = lang("fluid.zrcl4", "sc.book.fluid.d.zrcl4", "sc.manual.materials.hafniumZr");
        // The message prints the actual per-pile costs next to the flag.
        check(fluid && reactor && refinery && balance && l.isEmpty(),
                "ОМ-3 hafnium out of zirconium: zrcl4 registered, corrosive, the bucket's meta 24 "
                        + fluid
                        + ", the reactor's chlorides " + reactor
                        + ", the refinery's split " + refinery
                        + ", " + ModRecipesIdeasSC.zirconiumPerPile() + " zirconium dust and "
                        + ModRecipesIdeasSC.chlorinePerPile() + " mB chlorine a small pile (no endless hafnium) "
                        + balance
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    /** The EUV Lithograph's place and recipe, the new SiliconMaterial metas, the chain
     *  through it, the listed blocks' cheaper second recipes and the NEI handler */
    private static void lithograph() {
        /** ordinal 32 on machineSC3 meta 0, craftable */
        MachineType t = MachineType.EUV_LITHOGRAPH;
        // The machine's block stack must have at least one crafting recipe; the first three tests
        // pin its place on the third machine block.
        boolean machine = t.ordinal() == 32
                && BlockMachineSC.blockFor(t) == ModBlocks.machineSC3
                && BlockMachineSC.metaFor(t) == 0
                && crafted(BlockMachineSC.stackOf(t, 1)) > 0;

        /** the new metas 18..21 and their texture names */
        boolean metas = SiliconMaterial.PROCESSOR_WAFER.ordinal() == 18
                && SiliconMaterial.SINGULAR_MATRIX.ordinal() == 21
                && "processorWafer".equals(SiliconMaterial.PROCESSOR_WAFER.textureName)
                && "singularMatrix".equals(SiliconMaterial.SINGULAR_MATRIX.textureName);

        /** the chain: the wafer, the Processor, the Exo Processor, the EUV mask, and two
         *  lithograph recipes for the matrix */
        ItemSiliconMaterialSC si = ModItems.siliconMaterial;
        // Each step must be the output of the named machine; the matrix must be made by exactly
        // two lithograph recipes.
        boolean chain = recipeOut(t, si.stackOf(SiliconMaterial.PROCESSOR_WAFER))
                && recipeOut(MachineType.PACKAGER, si.stackOf(SiliconMaterial.PROCESSOR))
                && recipeOut(MachineType.UPGRADE_STATION_EV,
                si.stackOf(SiliconMaterial.EXO_PROCESSOR))
                && recipeOut(MachineType.UPGRADE_STATION_EV,
                new ItemStack(ModItems.TOOLS.get(SCToolType.EUV_MASK)))
                && countOut(t, si.stackOf(SiliconMaterial.SINGULAR_MATRIX)) == 2;

        /** each block here keeps its old recipe and gets a cheaper one: at least two
         *  recipes, the last with fewer parts than the first */
        StringBuilder cheap = new StringBuilder();
        // The generators, storage metas 5 and 6 and the Singular Station must each have an older
        // recipe and a cheaper later one.
        for (ItemStack s : new ItemStack[] {
            ModBlocks.generatorStack(GeneratorType.SOLAR_QUANTUM, 1),
            ModBlocks.generatorStack(GeneratorType.SOLAR_EXO, 1),
            ModBlocks.generatorStack(GeneratorType.TOKAMAK, 1),
            ModBlocks.generatorStack(GeneratorType.EXO_REACTOR, 1),
            new ItemStack(ModBlocks.energyStorageSC, 1, 5),
            new ItemStack(ModBlocks.energyStorageSC, 1, 6),
            new ItemStack(ModBlocks.singularStation) }) {
            // partCounts returns the recipe count, the last recipe's parts and the first recipe's
            // parts.
            int[] parts = partCounts(s);
            // With fewer than two recipes, or a last recipe not strictly smaller than the first,
            // the stack is reported as name:count/last/first.
            if (parts[0] < 2 || parts[1] >= parts[2]) {
                cheap.append(' ').append(s.func_77977_a()).append(':')
                        .append(parts[0]).append('/').append(parts[1]).append('/').append(parts[2]);
            }
        }

        /** the NEI handler's class is packaged */
        boolean nei = SelfTestIdeasSC.class.getResource(
                "/com/sc/nei/MachineHandlersSC$EuvLithograph.class") != null;

        // Machine name, block name, the new materials, the mask and their tooltips.
        String l = lang("sc.machine.euv_lithograph", "tile.siliconage.machineSC3.euv_lithograph.name",
                "sc.manual.machine.euv_lithograph",
                "item.siliconage.siliconMaterial.processor_wafer.name",
                "item.siliconage.siliconMaterial.processor.name",
                "item.siliconage.siliconMaterial.exo_processor.name",
                "item.siliconage.siliconMaterial.singular_matrix.name",
                "item.siliconage.euv_mask.name", "sc.si.tooltip.processor_wafer",
                "sc.si.tooltip.processor", "sc.si.tooltip.exo_processor", "sc.si.tooltip.singular_matrix",
                "sc.si.tooltip.singular_matrix.howto", "sc.tooltip.euvMask", "sc.tool.tooltip.euv_mask",
                "sc.manual.path.euv");
        // The message lists the failing block stacks after BAD.
        check(machine && metas && chain && cheap.length() == 0 && nei && l.isEmpty(),
                "ОМ-4 the EUV Lithograph: ordinal 32 on machineSC3 meta 0, craftable " + machine
                        + ", metas 18..21 " + metas
                        + ", the chain (the mask, the wafer, the Processor, the Exo Processor,"
                        + " the matrix's two ways) " + chain
                        + ", every cheaper twin cheaper, the old one kept"
                        + (cheap.length() == 0 ? "" : " - BAD:" + cheap)
                        + ", the NEI handler " + nei
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    /** whether a machine has a recipe for these inputs that makes the given stack (item and
     *  meta), or any recipe at all when the stack is null. */
    static boolean machineMakes(MachineType type, ItemStack[] in, FluidStack fluid, ItemStack out) {
        // An input slot left null means the stack was never registered, so the check fails before
        // any lookup.
        for (ItemStack s : in) {
            if (s == null) return false;
        }
        // The fourth argument is always null here.
        com.sc.machine.MachineRecipe r = com.sc.machine.RecipeRegistry.findMatch(type, in, fluid, null);
        if (r == null) return false;
        // A null expected output accepts any matching recipe.
        if (out == null) return true;
        for (ItemStack o : r.outputs) {
            // Only item and meta are compared, never count or NBT, so a recipe making four of the
            // stack still counts.
            if (o != null && o.func_77973_b() == out.func_77973_b()
                    && o.func_77960_j() == out.func_77960_j()) {
                return true;
            }
        }
        // A recipe matched but none of its outputs was the wanted stack.
        return false;
    }

    static boolean recipeOut(MachineType type, ItemStack out) {
        // True when at least one recipe of the machine outputs the stack.
        return countOut(type, out) > 0;
    }

    /** how many recipes of a machine make a stack (item and meta). */
    static int countOut(MachineType type, ItemStack out) {
        // Counts recipes, not outputs: the break stops after the first matching output, so a
        // recipe listing the stack twice counts once; a null stack counts nothing.
        int n = 0;
        for (com.sc.machine.MachineRecipe r : com.sc.machine.RecipeRegistry.recipesFor(type)) {
            for (ItemStack o : r.outputs) {
                if (o != null && out != null && o.func_77973_b() == out.func_77973_b()
                        && o.func_77960_j() == out.func_77960_j()) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /** how many crafting recipes of the world make a stack. */
    static int crafted(ItemStack out) {
        // Recipes whose output is null are skipped; matching is by item and meta only.
        int n = 0;
        for (Object o : CraftingManager.func_77594_a().func_77592_b()) {
            net.minecraft.item.ItemStack r = ((IRecipe) o).func_77571_b();
            if (r != null && out != null && r.func_77973_b() == out.func_77973_b()
                    && r.func_77960_j() == out.func_77960_j()) {
                n++;
            }
        }
        return n;
    }

    /** the crafting recipes of a stack and their non-empty ingredient slots, as the Forge
     *  ore recipes report them. Returned { recipes, the last one's parts, the first one's parts }. */
    static int[] partCounts(ItemStack out) {
        // first stays -1 and last -1 when no recipe makes the stack, giving { 0, -1, -1 }.
        int n = 0;
        int first = -1;
        int last = -1;
        for (Object o : CraftingManager.func_77594_a().func_77592_b()) {
            net.minecraft.item.ItemStack r = ((IRecipe) o).func_77571_b();
            if (r != null && out != null && r.func_77973_b() == out.func_77973_b()
                    && r.func_77960_j() == out.func_77960_j()) {
                int parts = 0;
                // Only Forge's shaped and shapeless ore recipes report their inputs here; any
                // other recipe counts as zero parts.
                Object[] in = o instanceof net.minecraftforge.oredict.ShapedOreRecipe
                        ? ((net.minecraftforge.oredict.ShapedOreRecipe) o).getInput()
                        : o instanceof net.minecraftforge.oredict.ShapelessOreRecipe
                                ? ((net.minecraftforge.oredict.ShapelessOreRecipe) o).getInput().toArray()
                                : new Object[0];
                // Null slots in a shaped grid are gaps, not parts, so a ring of eight around an
                // empty centre counts 8.
                for (Object x : in) parts += x == null ? 0 : 1;
                n++;
                // first is kept from the first recipe in the manager's list and last from the
                // latest one, so the result depends on registration order; two recipes of 8 and 5
                // parts give { 2, 5, 8 }.
                if (first < 0) first = parts;
                last = parts;
            }
        }
        return new int[] { n, last, first };
    }

    /** ComparatorSC.level's curve; the Data Port's mode toggles STOP -> PERMIT and
     *  survives its NBT, and a tile saved without the scDataPort tag reads STOP; the
     *  machines, generators and quarries feed the comparator; the port is craftable. */
    private static void dataPort() {
        // Any charge above zero reads at least 1, half reads 8, full reads 15, and a zero maximum
        // reads 0 instead of dividing by zero.
        boolean level = ComparatorSC.level(0, 1000) == 0 && ComparatorSC.level(1, 1000) == 1
                && ComparatorSC.level(500, 1000) == 8 && ComparatorSC.level(1000, 1000) == 15
                && ComparatorSC.level(5, 0) == 0;   // an empty maximum reads 0

        // A new port starts in mode 0 (STOP); one toggle gives 1 (PERMIT).
        TileEntityDataPortSC a = new TileEntityDataPortSC();
        boolean toggled = a.mode() == 0
                && a.toggleMode() == 1;
        // The toggled port is written to a tag and a second port reads it, which must restore
        // PERMIT.
        NBTTagCompound t = new NBTTagCompound();
        a.func_145841_b(t);
        TileEntityDataPortSC b = new TileEntityDataPortSC();
        b.func_145839_a(t);
        /** an old tile's tag, without scDataPort */
        NBTTagCompound old = new NBTTagCompound();
        // A fresh port's tag with the 'scDataPort' entry removed stands for a tile saved before
        // that entry existed; reading it must leave mode 0.
        new TileEntityDataPortSC().func_145841_b(old);
        old.func_82580_o("scDataPort");
        TileEntityDataPortSC c = new TileEntityDataPortSC();
        c.func_145839_a(old);
        // The reloaded port also reads comparator level 0.
        boolean nbt = toggled && b.mode() == 1
                && c.mode() == 0 && b.comparatorLevel() == 0;

        // The four blocks must answer true to the block query, and the three tile classes must
        // implement IComparatorSC.
        boolean blocks = ModBlocks.machineSC.func_149740_M() && ModBlocks.generatorSC.func_149740_M()
                && ModBlocks.quarrySC.func_149740_M() && IdeaBlocksSC.dataPort.func_149740_M()
                && IComparatorSC.class.isAssignableFrom(TileEntityMachineSC.class)
                && IComparatorSC.class.isAssignableFrom(TileEntityGeneratorSC.class)
                && IComparatorSC.class.isAssignableFrom(TileEntityQuarrySC.class);
        /** the Data Port has a crafting recipe */
        boolean recipe = crafted(IdeaBlocksSC.dataPort(1)) > 0;

        // The port's names, tooltips, mode lines, generator messages and the two handbook
        // articles.
        String l = lang("tile.siliconage.dataPort.name", "sc.tooltip.dataPort",
                "sc.tooltip.dataPort.details", "sc.tooltip.dataPort.howto",
                "sc.dataport.mode.stop", "sc.dataport.mode.permit", "sc.dataport.unbound",
                "sc.gen.port.noPermit", "sc.gen.port.stopped",
                "sc.manual.energy.comparator", "sc.manual.energy.dataPort");
        // The message reports the level curve, the mode round trip and the block checks in that
        // order.
        check(level && nbt && blocks && recipe && l.isEmpty(),
                "ОМ-5 comparators and the Data Port: ComparatorSC.level (0, 1/1000, half, full, max 0) "
                        + level + ", the port's mode STOP -> PERMIT, its NBT both ways, an old tile STOP "
                        + nbt + ", machines / generators / quarries give the comparator their reading, "
                        + "the port's stop event 3 "
                        + blocks + ", the recipe " + recipe
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    /** a salvage's part count within 25..35% of the recipe's sum (at least 1, never over it). */
    private static boolean shareFits(int out, int sum) {
        // lo is the floor of 25% and hi the ceiling of 35%, both at least 1; with sum 10 the range
        // is 2..4, with sum 4 it is 1..2, and with sum 1 it is exactly 1.
        int lo = Math.max(1, (int) Math.floor(sum * 0.25f + 1e-6));
        // The 1e-6 nudges keep a product that lands a hair off a whole number, such as 20 x 0.35 =
        // 7, from moving a bound by one.
        int hi = Math.max(1, (int) Math.ceil(sum * 0.35f - 1e-6));
        // The part count may never exceed the recipe's own sum, whatever the bounds say.
        return out >= lo && out <= hi && out <= sum;
    }

    /** Salvage — the refusals, a chestplate's chips back whole with a share of its
     *  parts, every own item's share, the trophies never better than restoring, and the
     *  Armour Station's salvage slot */
    private static void salvage() {
        // Refusal codes, from the message: 2 for a Singular trophy, 1 for the stone or null, 0 for
        // a Nano helmet that can be salvaged, 3 for an own Singular piece, 4 for an own ПЭ-1М (the
        // EMP gun at meta 1).
        Item trophy = MobItemsSC.trophy;
        // Trophy metas 24 and 12 are both Singular ones; accepts() lets the refused pieces into
        // the slot, but never the stone or null.
        boolean refusals = SalvageSC.refusal(new ItemStack(trophy, 1, 24)) == 2
                && SalvageSC.refusal(new ItemStack(trophy, 1, 12)) == 2
                && SalvageSC.refusal(new ItemStack(Blocks.field_150348_b)) == 1
                && SalvageSC.refusal(null) == 1
                && SalvageSC.refusal(new ItemStack(ModItems.ARMOR.get(ArmorSuit.NANO)[0])) == 0
                && SalvageSC.refusal(new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1])) == 3
                && SalvageSC.refusal(new ItemStack(ModItems.empGun, 1, 1)) == 4
                /** the slot still takes the refused ones */
                && SalvageSC.accepts(new ItemStack(ModItems.ARMOR.get(ArmorSuit.SINGULAR)[1]))
                && SalvageSC.accepts(new ItemStack(ModItems.empGun, 1, 1))
                && SalvageSC.accepts(new ItemStack(trophy, 1, 24))
                && !SalvageSC.accepts(new ItemStack(Blocks.field_150348_b))
                && !SalvageSC.accepts(null)
                && SalvageSC.REFUSE_KEYS.length == 5;

        /** a Quantum chestplate with chips: the chips come back whole, the parts by share */
        ItemStack chest = new ItemStack(ModItems.ARMOR.get(ArmorSuit.QUANTUM)[1]);
        // Chips are written into the chestplate's chips tag under their type names before salvage.
        ItemArmorSC.chipsTag(chest).func_74768_a(ChipType.SENSOR.name(), 2);
        ItemArmorSC.chipsTag(chest).func_74768_a(ChipType.POWER.name(), 1);
        List<ItemStack> got = SalvageSC.result(chest);
        int chips = 0;
        int parts = 0;
        int partMax = 0;
        // Stacks of the armour chip item are counted as chips; everything else counts as parts.
        for (ItemStack s : got) {
            if (s.func_77973_b() == ModItems.armorChip) chips += s.field_77994_a;
            else parts += s.field_77994_a;
        }
        // The ceiling is summed from the chestplate's recipe inputs whose refusal is 1, read from
        // a plain stack without chips.
        for (ItemStack s : SalvageSC.inputsOf(new ItemStack(chest.func_77973_b()))) {
            partMax += SalvageSC.refusal(s) == 1 ? s.field_77994_a : 0;
        }
        // The check wants 2 chip items back and a share of 25..35% of the plain inputs.
        boolean own = chips == 2 && shareFits(parts, partMax);

        /** every own item the salvage takes gives back 25..35% of its recipe */
        StringBuilder off = new StringBuilder();
        int checked = 0;
        // Walks every registered item id and keeps only the mod's 'SiliconAge:' domain, skipping
        // the trophy, which is tested apart.
        for (Object key : Item.field_150901_e.func_148742_b()) {
            String id = key.toString();
            if (!id.startsWith("SiliconAge:")) continue;
            Item it = (Item) Item.field_150901_e.func_82594_a(id);
            if (it == null || it == trophy) continue;
            ItemStack s = new ItemStack(it, 1, 0);
            if (ItemEmpGunSC.isGun(s)) s = new ItemStack(it, 1, 0);
            // Only items that salvage without a refusal are measured.
            if (SalvageSC.refusal(s) != 0) continue;
            int sum = 0;
            int out = 0;
            // The sum of the recipe sides is the base; an item with no sides is skipped before it
            // is counted.
            for (ItemStack side : SalvageSC.sides(s)) sum += side.field_77994_a;
            if (sum == 0) continue;
            // The parts salvage returns must fit shareFits against that sum; failures are listed
            // as id:out/sum.
            for (ItemStack o : SalvageSC.parts(s)) out += o.field_77994_a;
            checked++;
            if (!shareFits(out, sum)) {
                off.append(' ').append(id).append(':').append(out).append('/').append(sum);
            }
        }

        /** the trophies: the Singular ones refused, the others never better than restoring */
        StringBuilder bad = new StringBuilder();
        int salvaged = 0;
        // Trophy metas 0..24: Singular ones must be refused with code 2, the others must give a
        // non-empty result that restoreBound accepts.
        for (int m = 0; m < 25; m++) {
            ItemStack s = new ItemStack(trophy, 1, m);
            if (TrophyRestoreSC.singular(m)) {
                if (SalvageSC.refusal(s) != 2) bad.append(" singular:").append(m);
            } else {
                List<ItemStack> r = SalvageSC.result(s);
                if (!r.isEmpty() && SalvageSC.restoreBound(m, r)) salvaged++;
                else bad.append(' ').append(m).append(r.isEmpty() ? ":empty" : ":over");
            }
        }
        // The chestplate's own share must lie in 0.25..0.35; 4 at 0.3 gives 1.2, which shareOf
        // turns into 1.
        float sh = SalvageSC.share(chest);
        boolean share = sh >= 0.25f && sh <= 0.35f && SalvageSC.shareOf(4, 0.3f) == 1;

        /** the station's ninth slot, empty after a round trip through NBT */
        TileEntityArmorStationSC st = new TileEntityArmorStationSC();
        // A new station's tag is read into a second one, which must come back with nine slots and
        // slot 8 empty.
        NBTTagCompound t = new NBTTagCompound();
        st.func_145841_b(t);
        TileEntityArmorStationSC back = new TileEntityArmorStationSC();
        back.func_145839_a(t);
        // Slot 8 accepts a trophy but not the stone, and the Singular station reports no salvage.
        boolean slot = back.func_70302_i_() == 9 && back.func_70301_a(8) == null && back.salvages()
                && !new TileEntitySingularStationSC().salvages()
                && back.func_94041_b(8, new ItemStack(trophy, 1, 0))
                && !back.func_94041_b(8, new ItemStack(Blocks.field_150348_b));

        // The salvage slot, button, confirmation, preview and every refusal line.
        String l = lang("sc.salvage.slot", "sc.salvage.slot.tip", "sc.salvage.btn", "sc.salvage.confirm",
                "sc.salvage.preview", "sc.salvage.done", "sc.salvage.refuse.nothing",
                "sc.salvage.refuse.singular", "sc.salvage.refuse.ownSingular", "sc.salvage.refuse.pe1m",
                "sc.salvage.refuse.noRoom", "sc.salvage.refuse.noEu", "sc.tooltip.trophy.salvage",
                "sc.manual.armor.station.salvage");
        // The message reports the chip and part counts and how many items and trophies were
        // measured.
        check(refusals && own && off.length() == 0 && bad.length() == 0 && share && slot && l.isEmpty(),
                "ОМ-6 salvage: the refusals (Singular trophy / own piece, own ПЭ-1М, stone, a Nano helmet;"
                        + " БР-2 the slot takes the refused ones) " + refusals
                        + ", a Quantum chestplate with 2 chips - the chips whole + " + parts + " of " + partMax
                        + " parts " + own + ", БР-1 " + checked + " own things at 25..35% of the recipe"
                        + (off.length() == 0 ? "" : " - OFF:" + off) + ", " + salvaged
                        + " trophy metas no better than restoring" + (bad.length() == 0 ? "" : " - BAD:" + bad)
                        + ", the share " + share
                        + ", the station's slot 8 (an older station empty, not the Singular station's) " + slot
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    /** The Energy Bank — its sizes and capacities, the structure check's verdicts, the
     *  controller's and the port's NBT, a recipe for every meta */
    private static void energyBank() {
        // Only odd sides 3, 5 and 7 are valid; the cell slots are the inner cube, (n - 2)^3, so 1,
        // 27 and 125.
        boolean sizes = EnergyBankMathSC.validSize(3) && EnergyBankMathSC.validSize(5)
                && EnergyBankMathSC.validSize(7)
                && !EnergyBankMathSC.validSize(4) && !EnergyBankMathSC.validSize(9)
                && EnergyBankMathSC.cellSlots(3) == 1 && EnergyBankMathSC.cellSlots(5) == 27
                && EnergyBankMathSC.cellSlots(7) == 125;
        // 125 cells of tier 0 hold 2 x 10^12, 16 billion each, and scaling by 10 multiplies the
        // whole; one cell of tier 1 holds 2 x 10^10, and the SV port rate is 524288.
        boolean numbers = EnergyBankMathSC.capacity(0, 125) == 2000000000000L
                && EnergyBankMathSC.capacity(1, 1) == 20000000000L
                && EnergyBankMathSC.portRate(Tier.SV) == 524288L
                && EnergyBankMathSC.scaledCapacity(0, 125, 10f) == 20000000000000L;

        /** a 3 x 3 x 3 bank by block kinds: the controller, a port, the cell in the middle */
        int[] k = new int[27];
        // Kind 0 fills the whole cube first; three single kinds are then placed.
        Arrays.fill(k, 0);
        // Index 13 is the centre of a 3 x 3 x 3 for any axis order (1 + 3 + 9); indices 4 and 22
        // are the centres of two opposite faces.
        int ctl = 4;
        int port = 22;
        int mid = 13;
        k[ctl] = 2;
        k[port] = 5;
        k[mid] = 3;
        // A sound structure gives -1; any other result packs a reason and a block index.
        boolean good = EnergyBankMathSC.check(3, k) == -1;
        // Each variant is a clone of the good cube with one change, so exactly one rule is broken
        // in each.
        int[] edge = k.clone();
        edge[0] = 4;
        int[] two = k.clone();
        two[port] = 2;
        int[] hole = k.clone();
        hole[mid] = -1;
        int[] none = k.clone();
        none[ctl] = 1;
        // Kind 4 at corner 0 gives reason 1 at index 0; a second controller gives 5; a hole in the
        // centre gives 3 at index 13; no controller also gives 5; a side of 4 gives reason 4.
        boolean bad = EnergyBankMathSC.badReason(EnergyBankMathSC.check(3, edge)) == 1
                && EnergyBankMathSC.badIndex(EnergyBankMathSC.check(3, edge)) == 0
                && EnergyBankMathSC.badReason(EnergyBankMathSC.check(3, two)) == 5
                && EnergyBankMathSC.badReason(EnergyBankMathSC.check(3, hole)) == 3
                && EnergyBankMathSC.badIndex(EnergyBankMathSC.check(3, hole)) == mid
                && EnergyBankMathSC.badReason(EnergyBankMathSC.check(3, none)) == 5
                && EnergyBankMathSC.badReason(EnergyBankMathSC.check(4, new int[64])) == 4;

        TileEntityEnergyBankSC c = new TileEntityEnergyBankSC();
        // The stored energy is above the int range, so it only survives if the tile keeps it as a
        // long.
        c.setEnergyFromItem(123456789012L);
        NBTTagCompound t = new NBTTagCompound();
        c.func_145841_b(t);
        TileEntityEnergyBankSC c2 = new TileEntityEnergyBankSC();
        c2.func_145839_a(t);
        // The port is built for HV and toggled to output; the copy uses the no-argument
        // constructor, so its tier must come back from the tag.
        TileEntityEnergyBankPortSC p = new TileEntityEnergyBankPortSC(Tier.HV);
        p.toggleOut();
        NBTTagCompound pt = new NBTTagCompound();
        p.func_145841_b(pt);
        TileEntityEnergyBankPortSC p2 = new TileEntityEnergyBankPortSC();
        p2.func_145839_a(pt);
        // The reloaded controller is not formed, and the port is a source but not a sink with HV
        // and four packets a tick.
        boolean nbt = c2.energy() == 123456789012L && !c2.formed() && p2.isOut() && p2.isEnergySource()
                && !p2.isEnergySink() && p2.getTier() == Tier.HV && p2.packetsPerTick() == 4;

        // Every bank meta must have at least one crafting recipe.
        int recipes = 0;
        for (int m = 0; m < BlockEnergyBankSC.METAS; m++) {
            recipes += crafted(IdeaBlocksSC.energyBank(m, 1)) > 0 ? 1 : 0;
        }
        List<String> keys = new ArrayList<String>();
        for (String n : BlockEnergyBankSC.NAMES) keys.add("tile.siliconage.energyBank." + n + ".name");
        // Index 0 of the reason keys is skipped and gets no GUI line; reasons start at 1.
        for (int r = 1; r < EnergyBankMathSC.REASON_KEYS.length; r++) {
            keys.add("sc.gui.bank.reason." + EnergyBankMathSC.REASON_KEYS[r]);
        }
        String l = lang(keys.toArray(new String[keys.size()]));
        l += lang("sc.tooltip.energyBank.casing", "sc.tooltip.energyBank.controller",
                "sc.tooltip.energyBank.cell", "sc.tooltip.energyBank.port",
                "sc.tooltip.energyBank.details", "sc.tooltip.energyBank.howto", "sc.tooltip.energyBank.stored",
                "sc.gui.bank.title", "sc.gui.bank.charge", "sc.gui.bank.size", "sc.gui.bank.cells",
                "sc.gui.bank.ports", "sc.gui.bank.flow", "sc.gui.bank.graph", "sc.gui.bank.unformed",
                "sc.bank.port.in", "sc.bank.port.out",
                "sc.manual.energy.bank.title", "sc.manual.energy.bank.1", "sc.manual.energy.bank.2");
        // The message gives the counts and capacities the asserts use.
        check(sizes && numbers && good && bad && nbt && recipes == BlockEnergyBankSC.METAS && l.isEmpty(),
                "ОМ-7 the Energy Bank: the sizes (3/5/7, 4 and 9 no; 1/27/125 cells) " + sizes
                        + ", the capacity (125 x 16 billion = 2 x 10^12, x10) and SV's port 524288 " + numbers
                        + ", a 3 x 3 x 3 good " + good
                        + ", a cell on an edge / two controllers / a hole / no controller / side 4 refused " + bad
                        + ", the controller's and the port's NBT " + nbt
                        + ", recipes " + recipes + " of " + BlockEnergyBankSC.METAS
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    /** the bank's controller and cell crafted by EmptyStorageRecipe only, what counts as an
     *  empty storage, the Armour Station's CarryRecipe, the ports' packets, and the paste's
     *  price capped at 8 */
    private static void storageAndPackets() {
        // Metas 2 and 3 are the controller and the cell; every crafting recipe for either must be
        // an EmptyStorageRecipe, with exactly one for each.
        ItemStack ctlOut = IdeaBlocksSC.energyBank(2, 1);
        ItemStack cellOut = IdeaBlocksSC.energyBank(3, 1);
        int ctl = 0;
        int cell = 0;
        int other = 0;
        boolean station = false;
        for (Object o : CraftingManager.func_77594_a().func_77592_b()) {
            ItemStack r = ((IRecipe) o).func_77571_b();
            if (r == null || r.func_77973_b() == null) continue;
            if (ctlOut != null && r.func_77973_b() == ctlOut.func_77973_b()
                    && (r.func_77960_j() == ctlOut.func_77960_j() || r.func_77960_j() == cellOut.func_77960_j())) {
                // Any other recipe type for these metas is counted in other, which must stay zero.
                if (!(o instanceof ModRecipesCrafting.EmptyStorageRecipe)) other++;
                else if (r.func_77960_j() == ctlOut.func_77960_j()) ctl++;
                else cell++;
            }
            // station is overwritten by every Armour Station recipe found, so the last one in the
            // list decides; it must be a CarryRecipe that doesn't carry.
            if (r.func_77973_b() == Item.func_150898_a(ModBlocks.armorStation)) {
                station = o instanceof ModRecipesCrafting.CarryRecipe
                        && !((ModRecipesCrafting.CarryRecipe) o).carries();
            }
        }

        /** a charged or upgraded SV storage is not empty; another mod's EnergySC tag doesn't count */
        ItemStack sv = new ItemStack(ModBlocks.energyStorageSC, 1, Tier.SV.ordinal());
        // Copies of the same SV storage stack, one given an energy tag and one an upgrades tag.
        ItemStack charged = sv.func_77946_l();
        ItemStack modded = sv.func_77946_l();
        ItemStack stranger = new ItemStack(Items.field_151042_j);
        charged.func_77982_d(new NBTTagCompound());
        charged.func_77978_p().func_74768_a("EnergySC", 1);
        modded.func_77982_d(new NBTTagCompound());
        modded.func_77978_p().func_74782_a("UpgradesSC", new NBTTagCompound());
        stranger.func_77982_d(new NBTTagCompound());
        stranger.func_77978_p().func_74768_a("EnergySC", 5);
        // A plain SV storage with an empty slot counts as empty, the charged and the upgraded ones
        // don't, and the same energy tag on a vanilla item is not looked at, so that stack still
        // counts as empty.
        boolean empty = ModRecipesCrafting.EmptyStorageRecipe.allEmpty(new ItemStack[] { sv, null })
                && !ModRecipesCrafting.EmptyStorageRecipe.allEmpty(new ItemStack[] { charged })
                && !ModRecipesCrafting.EmptyStorageRecipe.allEmpty(new ItemStack[] { modded })
                && ModRecipesCrafting.EmptyStorageRecipe.allEmpty(new ItemStack[] { stranger });

        // Two HV ports, only one switched to output.
        TileEntityEnergyBankPortSC in = new TileEntityEnergyBankPortSC(Tier.HV);
        TileEntityEnergyBankPortSC out = new TileEntityEnergyBankPortSC(Tier.HV);
        out.toggleOut();
        // Only the output port sends several packets, four of them; the static packet count is 4
        // when overdrive works and 1 otherwise.
        boolean ports = out.sendMultibleEnergyPackets() && !in.sendMultibleEnergyPackets()
                && out.getMultibleEnergyPacketAmount() == 4.0
                && TileEntityEnergyBankPortSC.outPackets() == (TileEntityEnergyStorageSC.overdriveWorks() ? 4 : 1)
                && EnergyBankMathSC.scaledCapacity(1, 0, 2f) == 8000000000L;

        /** no drill head ever costs more than 8 pastes; the diamond head's third repair costs 8 */
        boolean paste = true;
        // Set only by the diamond head's third repair below; stays false when no such head exists.
        boolean head = false;
        // Each head is tried with 0, 1 and 2 repairs already done, written into 'scPasteRepairs',
        // and its price may never exceed 8.
        for (ItemDrillHeadSC h : ModItems.DRILL_HEADS) {
            for (int done = 0; done < 3; done++) {
                ItemStack s = new ItemStack(h);
                s.func_77982_d(new NBTTagCompound());
                s.func_77978_p().func_74768_a("scPasteRepairs", done);
                paste &= PasteRepairRecipeSC.pastesFor(s) <= 8;
                if (h.kind == ItemDrillHeadSC.Kind.DIAMOND && h.kind.life > 0 && done == 2) {
                    // Half its durability is taken off, at least 1, so there is damage to repair.
                    s.func_77964_b(Math.max(1, s.func_77958_k() / 2));
                    // With two repairs done the diamond head takes exactly 8 pastes; the result
                    // must count three repairs, and 9 is refused.
                    ItemStack m = PasteRepairRecipeSC.repair(s, 8);
                    head = PasteRepairRecipeSC.pastesFor(s) == 8 && m != null
                            && PasteRepairRecipeSC.repairs(m) == 3
                            && PasteRepairRecipeSC.repair(s, 9) == null;
                }
            }
        }
        String l = lang("sc.tooltip.energyBank.emptySv", "sc.tank.tooltip.craftempty");
        // All flags and exactly one recipe each for the controller and the cell.
        check(ctl == 1 && cell == 1 && other == 0 && empty && station && ports && paste && head && l.isEmpty(),
                "audit 2026-11-04: the bank's controller / 4-billion cell by EmptyStorageRecipe only " + ctl
                        + "/" + cell + " (others " + other + "), a charged or upgraded SV storage refused "
                        + empty + ", the Armour Station an empty-tank CarryRecipe " + station
                        + ", the ports' IU packets, the tooltip's count, the cells x storageCapacity " + ports
                        + ", no paste repair over 8 " + paste + ", the diamond head's third for 8 " + head
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }

    /** the alarm's term and deposit lines, the quarry's trash module, the EUV mask's fresh
     *  tools, the bank ports' rates and their item form, a Relay's lost state in its NBT */
    private static void storageRatesAndRelay() {
        // The alarm, command, port, lithograph and EMP module lines must exist in both languages.
        String l = lang("sc.raid.deposit.void", "sc.raid.lost.called", "sc.alarm.expired",
                "sc.manual.world.raids.alarm.2", "sc.cmd.playerOnly", "sc.gen.port.afterCompress",
                "sc.dataport.info", "sc.gui.euv.nomask", "sc.empgui.module.burnConfirm", "sc.emp.module.burnt");
        // A call from day 0 has not expired on day 2 but has on day 3; backKey 1 and 2 give the
        // void and expired lines.
        boolean alarm = !RaidAlarmSC.expired(0, 2) && RaidAlarmSC.expired(0, 3)
                && "sc.raid.deposit.void".equals(RaidAlarmSC.backKey(1))
                && "sc.alarm.expired".equals(RaidAlarmSC.backKey(2));

        /** the trash module: end stone and the plain Substrate rock, not the valuable metas */
        Block rock = SubstrateBlocksSC.rock;
        // The vanilla check must hold even when the Substrate rock isn't registered: one block
        // trashed, the other kept, and null never trashed.
        boolean endStone = TileEntityQuarrySC.trash(new ItemStack(Blocks.field_150377_bs))
                && !TileEntityQuarrySC.trash(new ItemStack(Blocks.field_150482_ag))
                && !TileEntityQuarrySC.trash(null);
        String trash;
        // Without the rock only the vanilla part decides, and the report says why.
        if (rock == null) {
            trash = endStone ? "ok (the Substrate's rock not registered)" : "BAD";
        } else {
            boolean yes = true;
            boolean no = true;
            // Metas 0..4 are trashed, while 9, 5 and 8 are kept.
            for (int m : new int[] { 0, 1, 2, 3, 4 }) yes &= TileEntityQuarrySC.trash(new ItemStack(rock, 1, m));
            for (int m : new int[] { 9, 5, 8 }) no &= !TileEntityQuarrySC.trash(new ItemStack(rock, 1, m));
            trash = (yes && no && endStone ? "ok" : "BAD") + " (crystallite/oxides " + yes
                    + ", not monocrystal/trace/brick " + no + ", end stone yes / diamond ore no " + endStone + ")";
        }

        /** the EUV mask's recipe takes its tools fresh only */
        String mask = "BAD (no recipe)";
        // Stays BAD until an upgrade-station recipe making the mask is found.
        ItemStack euv = new ItemStack(ModItems.TOOLS.get(SCToolType.EUV_MASK));
        for (MachineRecipe r : RecipeRegistry.recipesFor(MachineType.UPGRADE_STATION_EV)) {
            boolean makes = false;
            // Outputs are matched by item only, so any meta of the mask counts.
            for (ItemStack o : r.outputs) makes |= o != null && o.func_77973_b() == euv.func_77973_b();
            if (!makes) continue;
            // The test stacks are copies, so setting damage never changes the recipe's registered
            // inputs.
            ItemStack[] fresh = new ItemStack[r.inputs.length];
            ItemStack[] worn = new ItemStack[r.inputs.length];
            boolean tool = false;
            for (int i = 0; i < r.inputs.length; i++) {
                fresh[i] = r.inputs[i] == null ? null : r.inputs[i].func_77946_l();
                worn[i] = r.inputs[i] == null ? null : r.inputs[i].func_77946_l();
                // Only tool inputs get damage 0 in the fresh set and 1 in the worn set; other
                // inputs stay as copied.
                if (worn[i] != null && worn[i].func_77973_b() instanceof ItemToolSC) {
                    fresh[i].func_77964_b(0);
                    worn[i].func_77964_b(1);
                    tool = true;
                }
            }
            // The recipe must need fresh tools, accept damage 0 and refuse damage 1.
            boolean okFresh = r.matches(fresh, null, null);
            boolean okWorn = r.matches(worn, null, null);
            mask = (r.needsFreshTools() && tool && okFresh && !okWorn ? "ok" : "BAD") + " (freshTools "
                    + r.needsFreshTools() + ", a photomask among the inputs " + tool + ", damage 0 matches "
                    + okFresh + ", damage 1 matches " + okWorn + ")";
            // Only the first recipe making the mask is judged.
            break;
        }

        Tier hv = Tier.HV;
        // The input rate must equal the bank's port rate for HV, the output rate must equal HV's
        // voltage times the packet count, and a null tier gives 0.
        boolean rates = TileEntityEnergyBankPortSC.inRate(hv) == EnergyBankMathSC.portRate(hv)
                && TileEntityEnergyBankPortSC.outRate(hv)
                == (long) hv.getVoltage() * TileEntityEnergyBankPortSC.outPackets()
                && TileEntityEnergyBankPortSC.outRate(null) == 0L;

        /** a charged OUT port's item keeps its mode and charge; an empty IN port writes none */
        TileEntityEnergyBankPortSC port = new TileEntityEnergyBankPortSC(hv);
        port.toggleOut();
        // Half the port's capacity, at least 1, so the stored charge is never zero.
        int charge = Math.max(1, port.getMaxEnergyStored() / 2);
        port.setEnergyStoredClient(charge);
        // The item tag must carry the OUT mode and the same charge into a new port; an empty IN
        // port writes null.
        NBTTagCompound item = port.writeToItem();
        TileEntityEnergyBankPortSC back = new TileEntityEnergyBankPortSC(hv);
        back.readFromItem(item);
        boolean carry = item != null && back.isOut() && back.getEnergyStored() == charge
                && new TileEntityEnergyBankPortSC(hv).writeToItem() == null;

        /** a lost Relay stays lost after its NBT, a fresh one isn't */
        TileEntityRelaySC relay = new TileEntityRelaySC();
        // The relay is set up for the first test player, marked lost and written; a second relay
        // reads the tag back.
        relay.setUp(P1.toString(), 100L);
        relay.markLost();
        NBTTagCompound rt = new NBTTagCompound();
        relay.func_145841_b(rt);
        TileEntityRelaySC relay2 = new TileEntityRelaySC();
        relay2.func_145839_a(rt);
        // A fresh relay's tag must read back as not lost.
        NBTTagCompound none = new NBTTagCompound();
        new TileEntityRelaySC().func_145841_b(none);
        TileEntityRelaySC relay3 = new TileEntityRelaySC();
        relay3.func_145839_a(none);
        boolean lost = relay2.lost() && !relay3.lost();

        // Every flag must hold; the trash and mask results are strings starting with 'ok' when
        // they pass.
        check(alarm && trash.startsWith("ok") && mask.startsWith("ok") && rates && carry && lost && l.isEmpty(),
                "audit 2026-11-04 (2): ПС-1 a call's term 3 days, ПС-4 / ПС-1 the deposit's lines " + alarm
                        + ", КР-3 the trash module " + trash + ", МШ-4 the EUV mask " + mask
                        + ", ЭН-3 the ports' inRate / outRate " + rates
                        + ", ЭН-1 a charged OUT port's item (" + charge + " EU) back whole " + carry
                        + ", ПМ-2 a Relay's lost after its NBT " + lost
                        + (l.isEmpty() ? "" : " - LANG:" + l));
    }
}
