/*
 * The rules of the Dispatcher's flights, run on the server. A context binds a player, the
 * Dispatcher and the place it stands at (an embassy, or a dock of the Substrate). A ride is sold
 * as a talon kept in the player's ticket book: the intro ride once per player and free, the
 * others for Credit Chips priced by the player's level, a round trip as 90 % of both halves with
 * its return half kept for three days, a friend's ride by a guarantor for 150 %. A talon is
 * given back (refunded to whoever paid) or declined, and flown with "go": at an embassy go opens
 * the Great Ring's window and the flight leaves through its vortex; at a dock it leaves at once.
 * Flights count toward the day's number of flights, the rescue aside. Results are
 * {code, chips, noArmour, noCapsule}, code 0 meaning done and the rest EmbassyRulesSC's refusals.
 */
package com.sc.embassy;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.trade.TradeRulesSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.tileentity.TileEntityEmbassyRingSC;
import com.sc.util.ConfigSC;
import com.sc.util.PlayerMsgSC;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.Teleporter;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/** The flights' rules: what is sold where, at what price, and the flight itself. */
public final class FlightRunSC {

    private FlightRunSC() {}

    /** Counters in the player record: flights a day, and the ride to another embassy. */
    public static final String COUNT_FLIGHTS = "flights", COUNT_OTHER = "flights.other";

    /** A player as the flights see them: the record, the level and enmity at this place. */
    public static final class Who {
        public final EntityPlayer p;
        public final SettlementRegistrySC.PlayerRec rec;
        public final boolean enemy;
        public final int level;

        Who(EntityPlayer p, SettlementRegistrySC reg, SettlementRegistrySC.Settlement s, long now, long day) {
            this.p = p;
            this.rec = reg.player(p.func_110124_au());
            if (rec.rollDay(day)) reg.func_76185_a();
            SettlementRegistrySC.LocalRec l = s.localIfAny(p.func_110124_au());
            this.enemy = l != null && l.enemy(now);
            this.level = ReputationSC.localLevel(rec.reputation, enemy);
        }
    }

    /** A player at a Dispatcher. */
    public static final class Ctx {
        public final EntityPlayer p;
        public final EntityTunerSC tuner;
        public final SettlementRegistrySC reg;
        public final SettlementRegistrySC.Settlement s;
        /** FlightTargetsSC's place kind of the Dispatcher's settlement. */
        public final int place;
        public final long now, day;
        public final Who me;

        private Ctx(EntityPlayer p, EntityTunerSC tuner, SettlementRegistrySC reg, SettlementRegistrySC.Settlement s) {
            this.p = p;
            this.tuner = tuner;
            this.reg = reg;
            this.s = s;
            this.place = FlightTargetsSC.place(s);
            this.now = p.field_70170_p.func_82737_E();
            this.day = SettlementSC.day(p.field_70170_p);
            this.me = new Who(p, reg, s, now, day);
        }

        /** The context, or null on a client, for a tuner of no settlement, or at a place that sells nothing. */
        public static Ctx of(EntityPlayer p, EntityTunerSC t) {
            if (p == null || t == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return null;
            SettlementRegistrySC reg = SettlementRegistrySC.get(p.field_70170_p);
            SettlementRegistrySC.Settlement s = reg == null || t.settlementId() < 0 ? null : reg.byId(t.settlementId());
            if (s == null || FlightTargetsSC.place(s) == FlightTargetsSC.PLACE_NONE) return null;
            return new Ctx(p, t, reg, s);
        }

        Who who(EntityPlayer other) {
            return other == p ? me : new Who(other, reg, s, now, day);
        }
    }

    /** The flight channel is open: the bridge works across dimensions and the Substrate is there. */
    public static boolean open() {
        return ConfigSC.bridgeEnabled && ConfigSC.bridgeCrossDimension && SubstrateSC.active();
    }

    /** Flights the player has left today. */
    public static int left(SettlementRegistrySC.PlayerRec rec, long day) {
        return Math.max(0, EmbassyRulesSC.flightsPerDay() - rec.globalCount(COUNT_FLIGHTS, day));
    }

    /** The player's held talon, a stale one dropped; null when none. */
    static EmbassyTicketSC.Talon talon(Ctx c, SettlementRegistrySC.PlayerRec rec) {
        EmbassyTicketSC.Talon t = EmbassyTicketSC.talon(rec);
        if (t != null && t.stale(c.day)) {
            EmbassyTicketSC.setTalon(rec, null);
            c.reg.func_76185_a();
            return null;
        }
        return t;
    }

    /** Is the target one this ride may take for this player? */
    static boolean targetOk(Ctx c, SettlementRegistrySC.PlayerRec rec, int ride, int target) {
        switch (ride) {
            case 0:
            case 1:
                return target != FlightTargetsSC.NO_TARGET && target == FlightTargetsSC.firstTarget(c.reg);
            case 2:
                for (SettlementRegistrySC.Settlement d : FlightTargetsSC.knownDocks(c.reg, rec, null))
                    if (d.id == target) return true;
                return false;
            case 3:
                return FlightTargetsSC.rescueOpen(rec, c.now);
            case 4:
                return target >= 0 && target == FlightTargetsSC.homeTarget(c.reg, rec);
            case 5:
                return target >= 0 && target == FlightTargetsSC.backTarget(c.reg, rec, c.now);
            case 6:
                for (SettlementRegistrySC.Settlement e : FlightTargetsSC.otherEmbassies(c.reg, rec))
                    if (e.id == target) return true;
                return false;
            default:
                return false;
        }
    }

    /** The first reason the player may not buy the ride here, or 0. */
    public static int code(Ctx c, Who w, int ride, int target, int level) {
        if (!open()) return EmbassyRulesSC.CLOSED;
        if (!EmbassyRulesSC.valid(ride) || !FlightTargetsSC.sells(c.s, ride)) return EmbassyRulesSC.NOT_HERE;
        if (w.enemy) return EmbassyRulesSC.ENEMY;
        if (level < EmbassyRulesSC.levelOf(ride)) return EmbassyRulesSC.LEVEL_LOW;
        if (ride == 0 && EmbassyTicketSC.introUsed(w.rec)) return EmbassyRulesSC.INTRO_USED;
        if (ride == 3 && !FlightTargetsSC.rescueOpen(w.rec, c.now)) return EmbassyRulesSC.NO_RESCUE;
        if (!targetOk(c, w.rec, ride, target)) return EmbassyRulesSC.NO_TARGET;
        if (talon(c, w.rec) != null) return EmbassyRulesSC.HELD;
        if (ride != 3 && left(w.rec, c.day) <= 0) return EmbassyRulesSC.LIMIT;
        if (ride == 6 && w.rec.globalCount(COUNT_OTHER, c.day) > 0) return EmbassyRulesSC.OTHER_TODAY;
        return EmbassyRulesSC.OK;
    }

    /** The price of a ride at a level here, alone or as a round trip; 0 when it is free or paid. */
    public static int price(Ctx c, int ride, boolean round, int level) {
        int one = fare(c, ride, level);
        if (!round || one <= 0) return one;
        int home = fare(c, 4, level);
        return ((one + home) * EmbassyRulesSC.ROUND_PCT + 99) / 100;
    }

    private static int fare(Ctx c, int ride, int level) {
        int base = EmbassyRulesSC.base(ride);
        if (base <= 0) return 0;
        int p = TradeRulesSC.playerSide(base, Math.max(1, level), c.s.seed, "flight." + EmbassyRulesSC.RIDE_KEYS[ride]);
        return Math.max(1, (int) Math.ceil(p * SubstrateConfigSC.flightPriceMultiplier));
    }

    /** Rides a round trip is sold for: the paid rides out to a dock. */
    static boolean roundable(int ride) {
        return ride == 1 || ride == 2;
    }

    /** The guarantor's price of a friend's ride, or 0 where no friend may be flown. */
    static int guarPrice(Ctx c, int ride) {
        if (c.place != FlightTargetsSC.PLACE_EMBASSY || !roundable(ride)) return 0;
        return (price(c, ride, false, c.me.level) * EmbassyRulesSC.GUARANTEE_PCT + 99) / 100;
    }

    /** Guarantees the player may still give: one in three days. */
    static int guarLeft(Ctx c) {
        NBTTagCompound g = EmbassyTicketSC.guarantee(c.me.rec);
        return g == null || c.now - g.func_74763_f("a") >= EmbassyRulesSC.BACK_TICKS ? 1 : 0;
    }

    static boolean guarantor(Ctx c) {
        return c.place == FlightTargetsSC.PLACE_EMBASSY && c.me.level >= EmbassyRulesSC.GUARANTOR_LEVEL;
    }

    /** Buys a ride for the player, or for a friend at the guarantor's expense. */
    public static int[] buy(Ctx c, int ride, int target, boolean round, EntityPlayer friend, boolean confirm) {
        Who w = friend == null ? c.me : c.who(friend);
        if (friend != null) {
            if (!guarantor(c) || guarLeft(c) <= 0 || guarPrice(c, ride) <= 0) return result(EmbassyRulesSC.NO_GUARANTEE);
            if (w.level < EmbassyRulesSC.FRIEND_LEVEL) return result(EmbassyRulesSC.FRIEND_LOW);
        }
        int code = code(c, w, ride, target, friend == null ? w.level : c.me.level);
        if (code != 0) return result(code);
        if (round && !roundable(ride)) return result(EmbassyRulesSC.NOT_HERE);
        if (round && EmbassyTicketSC.backEmbassy(c.me.rec) >= 0
                && EmbassyRulesSC.backValid(EmbassyTicketSC.backUntil(c.me.rec), c.now))
            return result(EmbassyRulesSC.BACK_HELD);
        boolean noArmour = EmbassyRulesSC.outbound(ride) && noArmour(w.p);
        boolean noCapsule = EmbassyRulesSC.outbound(ride) && ride != 3 && noCapsule(w.p);
        if (!confirm && (noArmour || noCapsule))
            return new int[] {EmbassyRulesSC.WARN, 0, noArmour ? 1 : 0, noCapsule ? 1 : 0};
        int price = friend != null ? guarPrice(c, ride) : price(c, ride, round, c.me.level);
        if (price > 0 && !TradeServerSC.takeChips(c.p, price)) return result(EmbassyRulesSC.CHIPS);
        EmbassyTicketSC.setTalon(w.rec, new EmbassyTicketSC.Talon(ride, target, c.s.id, price, c.day,
                friend == null ? "" : c.p.func_110124_au().toString()));
        if (round && friend == null) EmbassyTicketSC.setBack(c.me.rec, c.s.id, c.now + EmbassyRulesSC.BACK_TICKS);
        if (friend != null) {
            EmbassyTicketSC.setGuarantee(c.me.rec, friend.func_110124_au().toString(), c.s.id, c.now);
            EmbassyTicketSC.payGuarantee(c.me.rec);
        }
        c.reg.func_76185_a();
        return new int[] {0, price, noArmour ? 1 : 0, noCapsule ? 1 : 0};
    }

    /** Gives back or declines the talon held here; what was paid goes back to whoever paid it. */
    public static int[] decline(Ctx c) {
        EmbassyTicketSC.Talon t = talon(c, c.me.rec);
        if (t == null) return result(EmbassyRulesSC.NO_TALON);
        if (t.settlement != c.s.id) return result(EmbassyRulesSC.ELSEWHERE);
        EmbassyTicketSC.setTalon(c.me.rec, null);
        if (EmbassyTicketSC.backEmbassy(c.me.rec) == t.settlement) EmbassyTicketSC.clearBack(c.me.rec);
        EntityPlayer payer = t.payer.isEmpty() ? c.p : online(SettlementRegistrySC.uuid(t.payer));
        if (t.chips > 0 && payer != null) TradeServerSC.giveChips(payer, t.chips);
        c.reg.func_76185_a();
        return new int[] {0, t.chips, 0, 0};
    }

    /** Flies the talon held here: at an embassy through the Great Ring's next window, at a dock now. */
    public static int[] go(Ctx c) {
        EmbassyTicketSC.Talon t = talon(c, c.me.rec);
        if (t == null) return result(EmbassyRulesSC.NO_TALON);
        if (t.settlement != c.s.id) return result(EmbassyRulesSC.ELSEWHERE);
        if (!open() || FlightTargetsSC.point(c.reg, c.me.rec, t, c.p.field_70170_p.func_72905_C(), null) == null)
            return result(EmbassyRulesSC.NO_TARGET);
        TileEntityEmbassyRingSC ring = c.place == FlightTargetsSC.PLACE_EMBASSY ? ring(c) : null;
        if (ring != null) {
            if (ring.phase() == 3) return result(EmbassyRulesSC.RING_BUSY);
            ring.open();
            return result(0);
        }
        if (!(c.p instanceof EntityPlayerMP) || !fly((EntityPlayerMP) c.p, c.reg, c.me.rec, t))
            return result(EmbassyRulesSC.NO_TARGET);
        return result(0);
    }

    /** The Great Ring of the embassy, when its chunk is loaded. */
    static TileEntityEmbassyRingSC ring(Ctx c) {
        int[] at = c.s.point(EmbassyLayoutSC.P_RING);
        World w = c.tuner.field_70170_p;
        if (at == null || !w.func_72899_e(at[0], at[1], at[2])) return null;
        TileEntity te = w.func_147438_o(at[0], at[1], at[2]);
        return te instanceof TileEntityEmbassyRingSC ? (TileEntityEmbassyRingSC) te : null;
    }

    /** Flies a player on the talon; false when its target no longer serves. */
    public static boolean fly(EntityPlayerMP p, SettlementRegistrySC reg, SettlementRegistrySC.PlayerRec rec,
            EmbassyTicketSC.Talon t) {
        double[] pt = FlightTargetsSC.point(reg, rec, t, p.field_70170_p.func_72905_C(), p.func_70681_au());
        MinecraftServer srv = MinecraftServer.func_71276_C();
        WorldServer to = pt == null || srv == null ? null : srv.func_71218_a((int) pt[0]);
        if (to == null) return false;
        long now = p.field_70170_p.func_82737_E(), day = SettlementSC.day(p.field_70170_p);
        if (t.ride == 3) EmbassyTicketSC.setRescued(rec, now);
        else {
            rec.addGlobalCount(COUNT_FLIGHTS, day, 1);
            if (t.ride == 6) rec.addGlobalCount(COUNT_OTHER, day, 1);
        }
        if (t.ride == 0) EmbassyTicketSC.useIntro(rec);
        if (EmbassyRulesSC.outbound(t.ride)) EmbassyTicketSC.setFrom(rec, t.settlement);
        if (t.ride == 5) EmbassyTicketSC.clearBack(rec);
        EmbassyTicketSC.setTalon(rec, null);
        reg.func_76185_a();
        int x = (int) Math.floor(pt[1]), z = (int) Math.floor(pt[3]);
        double y = t.ride == 3 ? to.func_72825_h(x, z) : pt[2];
        land(p, to, pt[1], y, pt[3], new ChatComponentTranslation(EmbassyRulesSC.rideKey(t.ride)));
        return true;
    }

    /** Lands a player at a point of a world and tells him what brought him there. */
    public static void land(EntityPlayerMP p, WorldServer to, double x, double y, double z, IChatComponent by) {
        if (to != p.field_70170_p) travel(p, to);
        p.func_70634_a(x, y, z);
        p.func_145747_a(new ChatComponentTranslation("sc.flight.landed", by));
    }

    /** Moves a player to another world where he stands, with no portal built there. */
    public static void travel(EntityPlayerMP p, WorldServer to) {
        p.field_71133_b.func_71203_ab().transferPlayerToDimension(p, to.field_73011_w.field_76574_g, new Teleporter(to) {
            @Override
            public void func_77185_a(Entity e, double x, double y, double z, float yaw) {}
        });
    }

    /** The player wears no full suit of armour. */
    static boolean noArmour(EntityPlayer p) {
        for (ItemStack s : p.field_71071_by.field_70460_b) if (s == null) return true;
        return false;
    }

    /** The player carries no return capsule. */
    static boolean noCapsule(EntityPlayer p) {
        ItemStack cap = SettlementItemsSC.capsules(1);
        if (cap == null) return false;
        for (ItemStack s : p.field_71071_by.field_70462_a)
            if (s != null && s.func_77973_b() == cap.func_77973_b() && s.func_77960_j() == cap.func_77960_j()) return false;
        return true;
    }

    /** The Dispatcher's flight state for the player. */
    public static NBTTagCompound state(Ctx c) {
        NBTTagCompound n = new NBTTagCompound();
        n.func_74768_a("tuner", c.tuner.func_145782_y());
        n.func_74774_a("place", (byte) c.place);
        n.func_74768_a("left", left(c.me.rec, c.day));
        n.func_74768_a("max", EmbassyRulesSC.flightsPerDay());
        boolean guarantor = guarantor(c);
        n.func_74757_a("guarantor", guarantor);
        n.func_74768_a("guarLeft", guarLeft(c));
        NBTTagList rides = new NBTTagList();
        long seed = c.p.field_70170_p.func_72905_C();
        for (int ride : FlightTargetsSC.rides(c.s)) {
            switch (ride) {
                case 0:
                case 1:
                case 4:
                case 5:
                    int t = ride <= 1 ? FlightTargetsSC.firstTarget(c.reg) : ride == 4
                            ? FlightTargetsSC.homeTarget(c.reg, c.me.rec) : FlightTargetsSC.backTarget(c.reg, c.me.rec, c.now);
                    rides.func_74742_a(row(c, ride, t, seed, guarantor));
                    break;
                case 2:
                    for (SettlementRegistrySC.Settlement d : FlightTargetsSC.knownDocks(c.reg, c.me.rec, null))
                        rides.func_74742_a(row(c, ride, d.id, seed, guarantor));
                    break;
                case 3:
                    rides.func_74742_a(row(c, ride, FlightTargetsSC.rescueOpen(c.me.rec, c.now) ? -3 : -1, seed, guarantor));
                    break;
                case 6:
                    for (SettlementRegistrySC.Settlement e : FlightTargetsSC.otherEmbassies(c.reg, c.me.rec))
                        rides.func_74742_a(row(c, ride, e.id, seed, guarantor));
                    break;
                default:
            }
        }
        n.func_74782_a("rides", rides);
        int back = FlightTargetsSC.backTarget(c.reg, c.me.rec, c.now);
        if (back >= 0) {
            NBTTagCompound b = new NBTTagCompound();
            b.func_74768_a("e", back);
            b.func_74768_a("d", (int) ((EmbassyTicketSC.backUntil(c.me.rec) - c.now + SettlementSC.DAY - 1) / SettlementSC.DAY));
            n.func_74782_a("back", b);
        }
        EmbassyTicketSC.Talon t = talon(c, c.me.rec);
        if (t != null) {
            NBTTagCompound k = new NBTTagCompound();
            k.func_74768_a("r", t.ride);
            k.func_74757_a("here", t.settlement == c.s.id);
            k.func_74757_a("g", t.chips <= 0 || !t.payer.isEmpty());
            SettlementRegistrySC.Settlement at = c.reg.byId(t.settlement);
            k.func_74768_a("sn", at == null ? 0 : NpcNamesSC.code(at.nameElement, at.nameNumber));
            k.func_74757_a("se", SettlementSC.isEmbassy(at));
            n.func_74782_a("talon", k);
        }
        TileEntityEmbassyRingSC ring = c.place == FlightTargetsSC.PLACE_EMBASSY ? ring(c) : null;
        n.func_74774_a("phase", (byte) (ring == null ? 0 : ring.phase()));
        n.func_74768_a("ticks", ring == null ? 0 : ring.ticks());
        n.func_74768_a("pass", ring == null ? 0 : ring.passes());
        NBTTagList friends = new NBTTagList();
        if (guarantor)
            for (Object o : c.p.field_70170_p.field_73010_i) {
                if (!(o instanceof EntityPlayerMP) || o == c.p || o instanceof FakePlayer) continue;
                EntityPlayerMP f = (EntityPlayerMP) o;
                if (f.func_70032_d(c.tuner) > EmbassyRulesSC.FRIEND_REACH || !FlightServerSC.atScreen(f, c.tuner)) continue;
                NBTTagCompound e = new NBTTagCompound();
                e.func_74778_a("n", f.func_70005_c_());
                e.func_74778_a("u", f.func_110124_au().toString());
                e.func_74774_a("l", (byte) c.who(f).level);
                friends.func_74742_a(e);
            }
        n.func_74782_a("friends", friends);
        return n;
    }

    /** One ride row of the state. */
    private static NBTTagCompound row(Ctx c, int ride, int target, long seed, boolean guarantor) {
        NBTTagCompound e = new NBTTagCompound();
        e.func_74774_a("r", (byte) ride);
        e.func_74768_a("t", target);
        int[] name = FlightTargetsSC.name(c.reg, ride, target, seed);
        e.func_74768_a("n", name[0]);
        e.func_74757_a("e", name[1] != 0);
        SettlementRegistrySC.Settlement s = target >= 0 ? c.reg.byId(target) : null;
        boolean mark = ride == 3 && target == -3;
        e.func_74757_a("xz", s != null || mark);
        e.func_74768_a("x", mark ? c.me.rec.deathX : s == null ? 0 : s.x);
        e.func_74768_a("z", mark ? c.me.rec.deathZ : s == null ? 0 : s.z);
        e.func_74768_a("p", price(c, ride, false, c.me.level));
        e.func_74768_a("o", roundable(ride) ? price(c, ride, true, c.me.level) : 0);
        e.func_74768_a("g", guarantor ? guarPrice(c, ride) : 0);
        e.func_74774_a("c", (byte) code(c, c.me, ride, target, c.me.level));
        return e;
    }

    private static int[] result(int code) {
        return new int[] {code, 0, 0, 0};
    }

    /** The online player of an id, or null. */
    public static EntityPlayerMP online(UUID id) {
        return PlayerMsgSC.online(id);
    }
}
