/*
 * An operator chat command that reads out overworld embassies and can act on them, reached as
 * "scembassy" or "scemb". The dispatcher picks a subcommand from the first argument and the
 * argument count. "list" and "where" work from the grid sites that EmbassySiteSC reports around an
 * origin: the sender's position in the overworld, or else the world spawn. "repair" and "airfield"
 * work from embassy records in the settlement registry. Whether a site is built and what its air
 * layer is are both settled in the same order: a registry record at the site centre first, then a
 * structure start that passes its check, then whether the ground is explored.
 */
package com.sc.embassy;

import com.sc.dim.SubstrateConfigSC;
import com.sc.ruin.ItemRuinFinderSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import java.util.Arrays;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * /scembassy - read out the embassies of the Substrate: the grid sites
 * around the sender, where the guaranteed and nearest ones are, which are
 * built, and how each one's air layer was decided. Also repairs an
 * embassy and prints an airfield's layout.
 */
public class CommandEmbassySC extends CommandBase {

    /** Default "list" radius; /scembassy list <blocks> sets it up to LIST_MAX. */
    public static final int LIST_DEFAULT = 4000;
    /**
     * Upper bound handed to the radius parser, so "list" never scans more than this many blocks
     * out from the origin.
     */
    public static final int LIST_MAX = 16000;
    /**
     * Site lines printed before a single "more" line; sites past this are still classified for the
     * air share.
     */
    public static final int LIST_LINES = 24;

    /** Air-layer readout states. */
    private static final int AIR_MADE = 0;
    private static final int AIR_WOULD = 1; // not explored yet: preview
    private static final int AIR_EMPTY = 2; // explored, no air decision
    /** Air kind that carries ILS flags. */
    private static final int BOTH_ILS = 3;

    @Override
    public String func_71517_b() {
        return "scembassy";
    }

    @Override
    public List func_71514_a() {
        return Arrays.asList("scemb");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/scembassy list [radius] | where | repair [id]"
                + " | airfield [id]";
    }

    @Override
    public int func_82362_a() {
        return 2; // op
    }

    @Override
    public List func_71516_a(ICommandSender sender, String[] args) {
        return args.length == 1 ? func_71530_a(args, new String[] {
                "list", "where", "repair", "airfield" }) : null;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // With no arguments the subcommand is empty and falls through to the usage line; each
        // branch also checks the argument count, so extra arguments print usage too.
        String sub = args.length > 0 ? args[0] : "";
        if ("list".equals(sub) && args.length <= 2) {
            // The optional radius is parsed with bounds 1 and LIST_MAX; without it LIST_DEFAULT is
            // used.
            list(sender, args.length == 2
                    ? func_71532_a(sender, args[1], 1, LIST_MAX) : LIST_DEFAULT);
        } else if ("where".equals(sub) && args.length == 1) {
            where(sender);
        } else if ("repair".equals(sub) && args.length <= 2) {
            // A missing id becomes -1, which repair reads as "take the nearest overworld embassy".
            repair(sender, args.length == 2 ? func_71528_a(sender, args[1], 1) : -1);
        } else if ("airfield".equals(sub) && args.length <= 2) {
            airfield(sender, args.length == 2 ? func_71528_a(sender, args[1], 1) : -1);
        } else {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.usage"));
        }
    }

    /**
     * Prints a header, then up to LIST_LINES site lines with a tally of air kinds over every site
     * in reach, and then a share over every grid cell of the square around the origin.
     */
    private static void list(ICommandSender sender, int reach) {
        WorldServer w = overworld(sender);
        if (w == null) return;
        int[] o = origin(sender, w);
        int grid = EmbassySiteSC.grid();
        sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.list.head",
                reach, o[0], o[1], grid, SubstrateConfigSC.embassyChance + "%"));

        List<EmbassySiteSC.Site> sites = EmbassySiteSC.near(w, o[0], o[1], reach);
        int shown = 0;
        // One counter per kind 0..3; kindOf never returns anything outside that range, so the
        // index is always valid.
        int[] kinds = new int[4];
        int bothIls = 0;
        for (EmbassySiteSC.Site s : sites) {
            // Classify every site, also those past the shown lines.
            int[] at = new int[1];
            // at is a one-element out parameter that airOf sets to AIR_MADE, AIR_WOULD or
            // AIR_EMPTY.
            int[] d = airOf(w, s, at);
            if (at[0] != AIR_EMPTY) {
                int k = kindOf(d);
                kinds[k]++;
                // Counts BOTH_ILS sites whose flags have both low bits set: d[2] = 3 counts, d[2]
                // = 1 or 2 does not.
                bothIls += k == BOTH_ILS && (d[2] & 3) == 3 ? 1 : 0;
            }
            // Runs once, on the first site past the limit, and bumps shown so the line is not
            // repeated. With 30 sites, 24 lines print, then "6 more" (30 - 24), and the remaining
            // sites are only classified.
            if (shown == LIST_LINES) {
                sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.list.more",
                        sites.size() - shown));
                shown++;
            }
            if (shown >= LIST_LINES) continue;
            IChatComponent line = new ChatComponentTranslation(s.guaranteed
                    ? "sc.cmd.embassy.list.lineGuar" : "sc.cmd.embassy.list.line",
                    s.x, s.z, s.radius, s.floorY, dist(s, o), state(w, s));
            if (at[0] != AIR_EMPTY) {
                // The site seed is passed along so airLine can recompute the gate direction and
                // runway numbers.
                line.func_150258_a(" ").func_150257_a(airLine(d, s.seed));
                if (at[0] == AIR_WOULD) {
                    // Preview only: say whether it would be built under the current setting.
                    line.func_150258_a(" ").func_150257_a(EmbassyAirfieldSC.buildsNow()
                            ? new ChatComponentTranslation("sc.cmd.embassy.air.would")
                            : new ChatComponentTranslation("sc.cmd.embassy.air.wouldOff",
                                    SubstrateConfigSC.AIRFIELD_MODES[SubstrateConfigSC.embassyAirfield()]));
                }
            }
            sender.func_145747_a(line);
            shown++;
        }
        // The header and both share lines are still sent when no site is in reach.
        if (sites.isEmpty())
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.list.empty"));

        // Sites read as AIR_EMPTY were never tallied, so the share counts only built sites and
        // previews.
        int counted = kinds[AIR_MADE] + kinds[1] + kinds[2] + kinds[BOTH_ILS];
        if (counted > 0)
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.air.share",
                    kinds[BOTH_ILS], pct(kinds[BOTH_ILS], counted), kinds[2],
                    kinds[1], kinds[AIR_MADE], bothIls));

        // Share over every grid cell in the square.
        long seed = w.func_72905_C();
        int regions = 0;
        int rolled = 0;
        int stand = 0;
        // Walks the region indices covering x and z from origin - reach to origin + reach. rolled
        // counts the cells whose chance roll passes, and stand counts the cells where site returns
        // a site.
        for (int rx = EmbassySiteSC.region(o[0] - reach, grid); rx <= EmbassySiteSC.region(o[0] + reach, grid); rx++)
            for (int rz = EmbassySiteSC.region(o[1] - reach, grid); rz <= EmbassySiteSC.region(o[1] + reach, grid); rz++) {
                regions++;
                rolled += EmbassySiteSC.rolls(seed, rx, rz, SubstrateConfigSC.embassyChance) ? 1 : 0;
                stand += EmbassySiteSC.site(w, rx, rz) != null ? 1 : 0;
            }
        sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.list.share",
                regions, rolled, pct(rolled, regions), stand, pct(stand, regions)));
    }

    /**
     * Reports the guaranteed site and the nearest site, each with its distance and build state.
     */
    private static void where(ICommandSender sender) {
        WorldServer w = overworld(sender);
        if (w == null) return;
        int[] o = origin(sender, w);

        EmbassySiteSC.Site g = EmbassySiteSC.guaranteed(w);
        if (g != null) {
            // Distance from the world spawn as well as from the sender.
            int sx = w.func_72912_H().func_76079_c();
            int sz = w.func_72912_H().func_76074_e();
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.where.guaranteed",
                    g.x, g.z, (int) Math.sqrt(g.distSq(sx, sz)), dist(g, o), state(w, g)));
        } else {
            sender.func_145747_a(
                    new ChatComponentTranslation("sc.cmd.embassy.where.noGuaranteed"));
        }

        // The search radius is always LIST_DEFAULT, whatever radius a previous "list" used.
        EmbassySiteSC.Site n = EmbassySiteSC.nearest(w, o[0], o[1], LIST_DEFAULT);
        if (n != null) {
            // The compass word comes from the offset from the origin to the site, looked up in
            // ItemRuinFinderSC.DIRS as a translation key.
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.where.nearest",
                    n.x, n.z, dist(n, o),
                    new ChatComponentTranslation("sc.finder.dir."
                            + ItemRuinFinderSC.DIRS[ItemRuinFinderSC.direction(n.x - o[0], n.z - o[1])]),
                    state(w, n)));
        } else {
            sender.func_145747_a(
                    new ChatComponentTranslation("sc.cmd.embassy.where.noNearest", LIST_DEFAULT));
        }
    }

    /**
     * /scembassy repair [id]: repair an overworld embassy now.
     * No id -> the nearest overworld embassy. The embassy's structure
     * start must be found, otherwise nothing is repaired.
     */
    private static void repair(ICommandSender sender, int id) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        // Dimension 0 is the overworld, as in the overworld helper; no running server leaves both
        // the world and the registry null.
        WorldServer w = srv == null ? null : srv.func_71218_a(0);
        SettlementRegistrySC reg = w == null ? null : SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement s = null;
        if (reg == null) {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.repair.none"));
            return;
        }
        if (id > 0) {
            s = reg.byId(id);
            // Any id that is not an embassy, or is one in another dimension, gets the same noId
            // reply.
            if (!SettlementSC.isEmbassy(s) || s.dim != 0) {
                sender.func_145747_a(
                        new ChatComponentTranslation("sc.cmd.embassy.repair.noId", id));
                return;
            }
        } else {
            int[] o = origin(sender, w);
            for (SettlementRegistrySC.Settlement e : reg.embassies()) {
                if (e.dim != 0) continue;
                // Strict less-than, so when two embassies are equally near, the first one the
                // registry yields is kept.
                if (s == null || e.distSq(o[0], o[1]) < s.distSq(o[0], o[1])) s = e;
            }
            if (s == null) {
                sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.repair.none"));
                return;
            }
        }
        // Without a structure start there is nothing to repair against, so the command stops here
        // and names the id.
        if (EmbassyRepairSC.startOf(w, s) == null) {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.repair.noStart", s.id));
            return;
        }
        // The count returned by repair is shown with the number of windows the embassy has.
        int n = EmbassyRepairSC.repair(w, s, true);
        sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.repair.done",
                SettlementSC.displayName(s), s.id, n, EmbassyRepairSC.windows(s).size()));
    }

    /**
     * /scembassy airfield [id]: readout of an embassy's airfield - kind,
     * runway ends, zone, and the block coordinates of the AD posts.
     * No id -> the nearest overworld embassy.
     */
    private static void airfield(ICommandSender sender, int id) {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        WorldServer w = srv == null ? null : srv.func_71218_a(0);
        SettlementRegistrySC reg = w == null ? null : SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement s = null;
        // Unlike repair, a missing registry gives no separate reply; s stays null and the "none"
        // line below is sent.
        if (reg != null && id > 0) {
            s = reg.byId(id);
            if (!SettlementSC.isEmbassy(s) || s.dim != 0) {
                sender.func_145747_a(
                        new ChatComponentTranslation("sc.cmd.embassy.repair.noId", id));
                return;
            }
        } else if (reg != null) {
            int[] o = origin(sender, w);
            for (SettlementRegistrySC.Settlement e : reg.embassies())
                if (e.dim == 0 && (s == null || e.distSq(o[0], o[1]) < s.distSq(o[0], o[1])))
                    s = e;
        }
        if (s == null) {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.airfield.none"));
            return;
        }
        IChatComponent name = SettlementSC.displayName(s);
        EmbassyAirfieldSC.Field f = EmbassyAirfieldSC.fieldOf(s);
        // A null field means either no decision was ever stored (noX) or the stored decision was
        // "no airfield" (kindNone).
        if (f == null) {
            // No field: either never decided, or decided on none.
            sender.func_145747_a(new ChatComponentTranslation(
                    EmbassyAirfieldSC.decisionOf(s) == null
                            ? "sc.cmd.embassy.airfield.noX"
                            : "sc.cmd.embassy.airfield.kindNone", name, s.id));
            return;
        }
        sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.airfield.head",
                name, s.id, kindName(f.kind), side(f.side),
                EmbassyAirfieldSC.icaoShown(reg, s), f.version));
        if (f.runway != null) {
            // Runway length and width are inclusive spans: endLow 10 and endHigh 49 give 40
            // blocks.
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.airfield.runway",
                    numbers(f.gateDir), f.endHigh - f.endLow + 1,
                    f.runway[3] - f.runway[1] + 1,
                    xz(f.block(f.endLow, f.axis, 0)), xz(f.block(f.endHigh, f.axis, 0)),
                    ilsEnds(f.gateDir, f.ils)));
        } else {
            sender.func_145747_a(
                    new ChatComponentTranslation("sc.cmd.embassy.airfield.noRunway"));
        }
        // zoneBox supplies four values, and the depth printed is six below the field floor.
        int[] z = f.zoneBox();
        sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.airfield.zone",
                z[0], z[1], z[2], z[3], f.floorY - 6));
        // One block position per AD post, "x y z" separated by "; ".
        StringBuilder posts = new StringBuilder();
        for (int i = 0; i < f.aaPosts.length; i++) {
            int[] b = f.aaBlock(i);
            posts.append(i == 0 ? "" : "; ").append(b[0]).append(' ')
                    .append(b[1]).append(' ').append(b[2]);
        }
        // Reports the core position, the post count, the joined post blocks and the value from
        // fireHalf.
        sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.airfield.ad",
                256, f.coreX, f.coreZ, f.aaPosts.length,
                posts.toString(), f.fireHalf()));
        sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.airfield.rev",
                EmbassyAirfieldSC.revision(), 1));
    }

    /** The site's air decision, with its state written to {@code at}[0]:
        AIR_MADE from the settlement record or the generated ground,
        AIR_WOULD as a preview for unexplored ground, AIR_EMPTY (and null)
        for explored ground without a start. */
    private static int[] airOf(WorldServer w, EmbassySiteSC.Site s, int[] at) {
        // Defaults to AIR_MADE so that the record and start branches below need not set it.
        at[0] = AIR_MADE;
        SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement rec = reg == null ? null
                : reg.atCentre(0, s.x, s.z);
        // A registry record at the centre wins even when its decision is null, and a null decision
        // then tallies as kind 0.
        if (rec != null) return EmbassyAirfieldSC.decisionOf(rec);
        MapGenEmbassySC m = EmbassySC.mapGen(w);
        StructureEmbassyStartSC st = m == null ? null
                : m.startAt(w, s.chunkX(), s.chunkZ());
        if (st != null && st.func_75069_d()) {
            ComponentEmbGroundSC g = ComponentEmbGroundSC.of(st);
            // A valid start without a ground component gives a null decision that is still
            // reported as made.
            return g == null ? null : g.airDecision();
        }
        // A preview is made only when there is no start at all and the ground is unexplored; a
        // start that fails its check falls through to AIR_EMPTY.
        if (st == null && !EmbassySiteSC.explored(w, s)) {
            at[0] = AIR_WOULD;
            int[] c = EmbassyAirSiteSC.choose(w, s);
            // The preview is reshaped to the stored layout: kind c[0], side as -1 or +1 from the
            // sign of c[1], flags c[2], and 2 as the fourth value. {3, -5, 2} becomes {3, -1, 2,
            // 2}.
            return c == null || c.length < 3 ? null
                    : new int[] { c[0], c[1] < 0 ? -1 : 1, c[2], 2 };
        }
        at[0] = AIR_EMPTY;
        return null;
    }

    /** Kind of a decision; anything missing or out of range reads as 0. */
    private static int kindOf(int[] d) {
        // For example, {5, 1, 0} or a two-element array read as kind 0 ("none").
        return d == null || d.length < 3 || d[0] < 0 || d[0] > 3 ? 0 : d[0];
    }

    /** One line describing a decision: kind, side, runway numbers and ILS ends. */
    private static IChatComponent airLine(int[] d, long siteSeed) {
        // Kind 0 prints "none" and kind 1 prints only its side; the kinds with a runway also get
        // runway numbers and ILS ends.
        int k = kindOf(d);
        if (k == 0)
            return new ChatComponentTranslation("sc.cmd.embassy.air.none");
        if (k == 1)
            return new ChatComponentTranslation("sc.cmd.embassy.air.lineHeli",
                    kindName(k), side(d[1]));
        // Gate direction recomputed from the site seed.
        int gate = EmbassyLayoutSC.gateDir(siteSeed);
        // ILS ends are shown only for BOTH_ILS; other kinds pass 0 flags and read "no ILS".
        return new ChatComponentTranslation("sc.cmd.embassy.air.line",
                kindName(k), side(d[1]), numbers(gate), ilsEnds(gate, k == BOTH_ILS ? d[2] : 0));
    }

    /** Kind name, with the kind clamped to the known keys. */
    private static IChatComponent kindName(int kind) {
        // Clamping keeps the index in KIND_KEYS: -2 reads as 0 and 7 reads as 3.
        return new ChatComponentTranslation("sc.airfield.kind."
                + EmbassyAirfieldSC.KIND_KEYS[Math.max(0, Math.min(3, kind))]);
    }

    private static String side(int side) {
        // Zero reads as +1; only negative values read as -1.
        return side < 0 ? "-1" : "+1";
    }

    private static String numbers(int gateDir) {
        // The two runway ends as "first/second", taking heading with true for the first and false
        // for the second.
        return EmbassyAirfieldSC.number(EmbassyAirfieldSC.heading(gateDir, true))
                + "/" + EmbassyAirfieldSC.number(EmbassyAirfieldSC.heading(gateDir, false));
    }

    /**
     * Bit 1 names the first end and bit 2 the second, so flags 3 give "first, second". With
     * neither bit set, a translation component is returned instead, which is why the type is
     * Object.
     */
    private static Object ilsEnds(int gateDir, int ils) {
        StringBuilder b = new StringBuilder();
        if ((ils & 1) != 0)
            b.append(EmbassyAirfieldSC.number(EmbassyAirfieldSC.heading(gateDir, true)));
        if ((ils & 2) != 0)
            b.append(b.length() > 0 ? ", " : "").append(
                    EmbassyAirfieldSC.number(EmbassyAirfieldSC.heading(gateDir, false)));
        return b.length() > 0 ? b.toString()
                : new ChatComponentTranslation("sc.cmd.embassy.air.noIls");
    }

    private static String xz(int[] b) {
        return b[0] + " " + b[2];
    }

    /** The overworld, or NULL with a "no embassies here" line. */
    private static WorldServer overworld(ICommandSender sender) {
        // Returns null after one reply when there is no server, no overworld, or worldFits rejects
        // it.
        MinecraftServer srv = MinecraftServer.func_71276_C();
        WorldServer w = srv == null ? null : srv.func_71218_a(0);
        if (w == null || !EmbassySiteSC.worldFits(w)) {
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.none"));
            return null;
        }
        // When embassies are switched off the sender is told, but the world is still returned so
        // sites can be read out.
        if (!SettlementSC.embassiesGenerate())
            sender.func_145747_a(new ChatComponentTranslation("sc.cmd.embassy.off"));
        return w;
    }

    /** The sender's block position (x, z) when it stands in the overworld,
        otherwise the world spawn. */
    private static int[] origin(ICommandSender sender, WorldServer w) {
        // A server sender has no world of its own and always uses the spawn.
        World sw = sender instanceof MinecraftServer
                ? null : sender.func_130014_f_();
        if (sw != null && sw.field_73011_w != null
                && sw.field_73011_w.field_76574_g == 0) {
            ChunkCoordinates c = sender.func_82114_b();
            // A sender in another dimension, or one with no position, also falls back to the
            // spawn.
            if (c != null) return new int[] { c.field_71574_a, c.field_71573_c };
        }
        return new int[] { w.func_72912_H().func_76079_c(), w.func_72912_H().func_76074_e() };
    }

    /** Is it built yet? A record at this centre or a valid structure
        start means made; otherwise unexplored ground without a start is
        "unexplored" and the rest is "empty". */
    private static IChatComponent state(WorldServer w, EmbassySiteSC.Site s) {
        // Same order of checks as airOf: a record gives its id, a start that passes its check
        // gives the start's settlement id, and a start that fails it reads "empty" even on
        // unexplored ground.
        SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement rec = reg == null ? null
                : reg.atCentre(0, s.x, s.z);
        if (rec != null)
            return new ChatComponentTranslation("sc.cmd.embassy.state.made", rec.id);
        MapGenEmbassySC m = EmbassySC.mapGen(w);
        StructureEmbassyStartSC st = m == null ? null
                : m.startAt(w, s.chunkX(), s.chunkZ());
        if (st != null && st.func_75069_d())
            return new ChatComponentTranslation("sc.cmd.embassy.state.made", st.settlementId());
        if (st == null && !EmbassySiteSC.explored(w, s))
            return new ChatComponentTranslation("sc.cmd.embassy.state.unexplored");
        return new ChatComponentTranslation("sc.cmd.embassy.state.empty");
    }

    private static int dist(EmbassySiteSC.Site s, int[] o) {
        // Euclidean distance rounded to the nearest block: a squared distance of 57 gives 8.
        return (int) Math.round(Math.sqrt(s.distSq(o[0], o[1])));
    }

    private static String pct(int part, int whole) {
        // Rounded to a whole percent and guarded against a zero whole: 1 of 3 gives 33%, 2 of 3
        // gives 67%, 0 of 0 gives 0%.
        return (whole <= 0 ? 0 : Math.round(part * 100f / whole)) + "%";
    }
}
