/*
 * The embassy's jobs in the example host, on one default-type world whose guaranteed embassy is
 * generated with its airfield (the airfield setting AUTO, with the example vehicle add-on loaded):
 * the city and the airfield standing on the levelled ground and recorded as a settlement, the
 * decorations kept off it, the funnels cleared and the add-on told; /scembassy; the service column
 * and the add-on's; the Dispatcher's flights and airfield tab through the trade screen's messages,
 * with the add-on's rows, ATIS line and answer; the add-on API; the beams reaching the client.
 */
package com.sc.embassy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.embassy.api.AirfieldInfoSC;
import com.sc.embassy.api.EmbassyAirApiSC;
import com.sc.embassy.client.EmbassyBeamClientSC;
import com.sc.init.ModItems;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.client.TradeClientSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.tileentity.TileEntityEmbassyRingSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;
import com.sc.util.ArmorGasSC;
import com.sc.util.ArmorSuit;

import example.ExampleHost;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.DecorateBiomeEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cpw.mods.fml.common.eventhandler.Event;

import vehicles.VehiclesAddOnSC;

/** The embassy's jobs. */
public class EmbassyJobsTest {

    private static final TemporaryFolder DIR = new TemporaryFolder();
    private static ExampleHost host;
    private static WorldServer w;
    private static EntityPlayerMP p;
    private static SettlementRegistrySC reg;
    private static SettlementRegistrySC.Settlement s;
    private static EmbassyAirfieldSC.Field f;

    /** A default-type world with the vehicle add-on, its guaranteed embassy made with its airfield, the city and the field's zone loaded. */
    @BeforeClass
    public static void generate() throws Exception {
        DIR.create();
        System.setProperty("sc.levelType", "default");
        System.setProperty("sc.outside", "vehicles");
        try {
            host = ExampleHost.start(DIR.getRoot());
        } finally {
            System.clearProperty("sc.levelType");
        }
        w = host.server().func_71218_a(0);
        p = host.player();
        EmbassySiteSC.Site g = EmbassySiteSC.guaranteed(w);
        int e = (g.radius + 64) >> 4;
        for (int cx = (g.x >> 4) - e; cx <= (g.x >> 4) + e; cx++)
            for (int cz = (g.z >> 4) - e; cz <= (g.z >> 4) + e; cz++) w.func_72964_e(cx, cz);
        reg = SettlementRegistrySC.get(w);
        s = reg.atCentre(0, g.x, g.z);
        f = EmbassyAirfieldSC.fieldOf(s);
        host.command("tp " + g.x + " " + (g.floorY + 1) + " " + g.z);
        host.command("tick 40");
    }

    @AfterClass
    public static void stop() {
        host.stop();
        DIR.delete();
    }

    @Test
    public void theEmbassyStandsWithItsAirfieldAndIsRecorded() {
        // the player at the core, with the city's chunks round him (a test before may have taken him off)
        host.command("tp " + s.x + " " + (s.floorY + 1) + " " + s.z + " 0");
        host.command("tick 1");
        assertTrue(SettlementSC.isEmbassy(s));
        assertEquals(3, f.kind);
        // the core on its cap, claimed for the record; the residents came
        assertEquals(s.id, ((TileEntitySettlementCoreSC) w.func_147438_o(s.x, s.floorY + 1, s.z)).settlementId());
        int tuners = 0;
        for (Object o : w.field_72996_f) if (o instanceof EntityTunerSC && ((EntityTunerSC) o).settlementId() == s.id) tuners++;
        assertTrue(tuners >= 18);
        // the runway on the levelled floor, the tower's desk, an AD post, the Ring
        assertEquals(EmbassyBlocksSC.airfield, w.func_147439_a(f.x(0, f.axis), s.floorY, f.z(0, f.axis)));
        int[] desk = f.towerDesk(), ad = f.aaBlock(0), ring = s.point(EmbassyLayoutSC.P_RING);
        assertEquals(10, w.func_72805_g(desk[0], desk[1], desk[2]));
        assertEquals(13, w.func_72805_g(ad[0], ad[1], ad[2]));
        assertTrue(w.func_147438_o(ring[0], ring[1], ring[2]) instanceof TileEntityEmbassyRingSC);
        // the decorations are kept off it, not off the land far away
        assertEquals(Event.Result.DENY, decorate(s.x - 16, s.z - 16));
        assertEquals(Event.Result.DEFAULT, decorate(-4000, -4000));
        // a funnel of an ILS end is cleared of growth above its climb plane by the repair
        int v = (f.ils & EmbassyAirfieldSC.ILS_LOW) != 0 ? 0 : 1, a = v == 0 ? f.endLow - 2 : f.endHigh + 2;
        int x = f.x(a, f.axis), z = f.z(a, f.axis);
        w.func_147465_d(x, s.floorY + 6, z, Blocks.field_150364_r, 0, 2);
        // the add-on heard of the new field, and hears of the repair
        VehiclesAddOnSC addOn = (VehiclesAddOnSC) EmbassyAirApiSC.hook();
        int heard = addOn.changes;
        assertTrue(heard > 0);
        assertTrue(host.command("scembassy repair " + s.id).contains("repaired"));
        assertEquals(heard + 1, addOn.changes);
        assertEquals(Blocks.field_150350_a, w.func_147439_a(x, s.floorY + 6, z));
        // the airfield setting: AUTO builds with the add-on, NEVER builds none
        SubstrateConfigSC.setEmbassyAirfield(SubstrateConfigSC.AIRFIELD_NEVER);
        assertNull(EmbassyAirfieldSC.decideFor(w, EmbassySiteSC.guaranteed(w)));
        SubstrateConfigSC.setEmbassyAirfield(SubstrateConfigSC.AIRFIELD_AUTO);
        assertNotNull(EmbassyAirfieldSC.decideFor(w, EmbassySiteSC.guaranteed(w)));
    }

    private static Event.Result decorate(int x, int z) {
        DecorateBiomeEvent.Decorate e = new DecorateBiomeEvent.Decorate(w, new Random(), x, z,
                DecorateBiomeEvent.Decorate.EventType.TREE);
        MinecraftForge.TERRAIN_GEN_BUS.post(e);
        return e.getResult();
    }

    @Test
    public void theFinderPointsToTheEmbassyThenRests() {
        p.field_71071_by.func_70299_a(8, EmbassyItemsSC.finder(1));
        host.command("slot 8");
        String found = host.command("useitem");
        assertTrue(found, found.contains("The nearest embassy: "));
        host.command("tick 100");
        String again = host.command("useitem");
        assertTrue(again, again.contains("The finder rests: 35 s more."));
    }

    @Test
    public void theCommandAnswersAndRefuses() {
        String list = host.command("scembassy list 2000");
        assertTrue(list, list.contains("(guaranteed) - built, id " + s.id));
        assertTrue(list.contains("Airfields ("));
        assertTrue(host.command("scembassy where").contains("The guaranteed embassy: " + s.x + " " + s.z));
        String air = host.command("scembassy airfield " + s.id);
        assertTrue(air, air.contains("full runway") && air.contains("Air defence: 256 blocks") && air.contains("Revision"));
        assertTrue(host.command("scembassy repair 99").contains("No Overworld embassy has the id 99"));
        assertTrue(host.command("scembassy fly").contains("/scembassy list"));
        host.command("deop");
        assertFalse(host.command("scembassy where").contains("guaranteed embassy"));
        host.command("op");
    }

    @Test
    public void theServiceColumnQuotesThenFills() {
        int[] col = f.columnBlock(0);
        host.command("tp " + col[0] + " " + col[1] + " " + (col[2] + 2));
        String use = "use " + col[0] + " " + col[1] + " " + col[2];
        SettlementRegistrySC.PlayerRec rec = reg.player(p.func_110124_au());
        rec.reputation = 150;
        // the suit put on piece by piece with a use; a second chestplate stays in the hand
        int hand = p.field_71071_by.field_70461_c;
        for (int n = 0; n < 5; n++) {
            int i = n == 4 ? 1 : n;
            p.field_71071_by.func_70299_a(hand, new ItemStack(ModItems.ARMOR.get(ArmorSuit.QUANTUM)[i]));
            host.command("useitem");
            assertEquals(n == 4, p.func_71045_bC() != null);
            assertEquals(ModItems.ARMOR.get(ArmorSuit.QUANTUM)[i], p.field_71071_by.field_70460_b[3 - i].func_77973_b());
        }
        p.field_71071_by.func_70299_a(hand, null);
        while (TradeServerSC.chipsHeld(p) > 0) TradeServerSC.takeChips(p, 1);
        // a click is the add-on's, which names the field; the column's own gas is sneaked for
        assertTrue(host.command(use).contains("[Vehicles] service column 1 at " + EmbassyAirApiSC.airfield(w, s.id).icao + " "));
        host.command("sneak");
        host.command("tick 10");
        // without chips the quote says what it costs and nothing is filled
        String quote = host.command(use);
        assertTrue(quote, quote.contains("Fill Hydrogen") && quote.contains("It costs"));
        assertEquals(0, ArmorGasSC.suitAmount(p, ArmorGasSC.Gas.HYDROGEN));
        p.field_71071_by.func_70441_a(SettlementItemsSC.chips(20));
        host.command("tick 10");
        String q = host.command(use);
        assertTrue(q, q.contains("while sneaking to pay"));
        host.command("tick 10");
        String paid = host.command(use);
        assertTrue(paid, paid.contains("Filled"));
        assertTrue(ArmorGasSC.suitAmount(p, ArmorGasSC.Gas.HYDROGEN) > 0);
        assertTrue(TradeServerSC.chipsHeld(p) < 20);
        host.command("sneak off");
        for (int i = 0; i < 4; i++) p.field_71071_by.field_70460_b[i] = null;
    }

    @Test
    public void theDispatcherSellsAFlightThroughTheRing() {
        EntityTunerSC d = dispatcher();
        host.command("tp " + d.field_70165_t + " " + d.field_70163_u + " " + (d.field_70161_v + 1));
        TradeServerSC.open(p, d);
        assertNotNull(TradeClientSC.flightState());
        NBTTagCompound buy = new NBTTagCompound();
        buy.func_74768_a("ride", 0);
        buy.func_74768_a("target", FlightTargetsSC.firstTarget(reg));
        FlightServerSC.onMessage(p, 6, buy);
        assertEquals(EmbassyRulesSC.WARN, TradeClientSC.flightResult().func_74762_e("code"));
        buy.func_74757_a("confirm", true);
        FlightServerSC.onMessage(p, 6, buy);
        assertEquals(0, TradeClientSC.flightResult().func_74762_e("code"));
        NBTTagCompound go = new NBTTagCompound();
        go.func_74757_a("go", true);
        FlightServerSC.onMessage(p, 6, go);
        assertEquals(1, TradeClientSC.flightState().func_74771_c("phase"));
        // the airfield tab, once its state came, shows the add-on's row and ATIS line; its Services button reaches the add-on
        EmbassyAirServerSC.onMessage(p, 9, new NBTTagCompound());
        host.command("tick 1");
        host.command("gui click 338 46");
        host.command("tick 1");
        NBTTagCompound air = TradeClientSC.airState();
        String field = EmbassyAirApiSC.airfield(w, s.id).icao + " " + air.func_74779_i("rl") + "/" + air.func_74779_i("rh");
        assertEquals(s.id, air.func_74762_e("id"));
        assertTrue(air.func_150295_c("rows", 8).func_150307_f(0).contains(field));
        assertTrue(air.func_74779_i("atis").contains(field));
        host.command("gui click 318 142");
        assertTrue(host.command("tick 1").contains("[Vehicles] \"service\" at " + field));
        assertEquals("sc.airfield.tab.result.sent", TradeClientSC.airResult().func_74779_i("key"));
        // the window opens: a traveller holding a ticket steps into the vortex and lands at the first dock
        host.command("tick " + (TileEntityEmbassyRingSC.length(1) + 1));
        int[] ring = s.point(EmbassyLayoutSC.P_RING);
        host.command("tp " + (ring[0] + 0.5) + " " + (ring[1] - 1) + " " + (ring[2] + 0.5));
        assertTrue(host.command("tick 2").contains("Introductory flight: you have landed"));
        assertEquals(SubstrateSC.dimId(), p.field_71093_bK);
        assertTrue(EmbassyTicketSC.introUsed(reg.player(p.func_110124_au())));
        // back: the embassy's chunks, unloaded while no player was near, load again with a new Dispatcher
        host.command("tp " + d.field_70165_t + " " + d.field_70163_u + " " + (d.field_70161_v + 1) + " 0");
        host.command("tick 1");
        TradeServerSC.open(p, d = dispatcher());
        assertEquals(EmbassyRulesSC.INTRO_USED, rowCode(0));
        // a round trip bought and given back: the chips come back, the return half goes
        SettlementRegistrySC.PlayerRec rec = reg.player(p.func_110124_au());
        rec.reputation = 150;
        p.field_71071_by.func_70441_a(SettlementItemsSC.chips(64));
        int chips = TradeServerSC.chipsHeld(p);
        NBTTagCompound round = new NBTTagCompound();
        round.func_74768_a("ride", 1);
        round.func_74768_a("target", FlightTargetsSC.firstTarget(reg));
        round.func_74757_a("round", true);
        round.func_74757_a("confirm", true);
        FlightServerSC.onMessage(p, 6, round);
        assertEquals(0, TradeClientSC.flightResult().func_74762_e("code"));
        assertTrue(TradeServerSC.chipsHeld(p) < chips);
        assertTrue(TradeClientSC.flightState().func_150297_b("back", 10));
        NBTTagCompound decline = new NBTTagCompound();
        decline.func_74757_a("decline", true);
        FlightServerSC.onMessage(p, 6, decline);
        assertEquals(chips, TradeServerSC.chipsHeld(p));
        assertFalse(TradeClientSC.flightState().func_150297_b("back", 10));
        // a rescue to a fresh death in the Substrate waits for the Ring to cool, then lands near it
        rec.hasDeath = true;
        rec.deathDim = SubstrateSC.dimId();
        rec.deathX = 300;
        rec.deathY = 60;
        rec.deathZ = 40;
        rec.deathAt = w.func_82737_E();
        FlightServerSC.onMessage(p, 7, new NBTTagCompound());
        assertEquals(0, rowCode(3));
        NBTTagCompound rescue = new NBTTagCompound();
        rescue.func_74768_a("ride", 3);
        rescue.func_74768_a("target", -3);
        rescue.func_74757_a("confirm", true);
        FlightServerSC.onMessage(p, 6, rescue);
        assertEquals(0, TradeClientSC.flightResult().func_74762_e("code"));
        host.command("tick " + TileEntityEmbassyRingSC.length(2));
        FlightServerSC.onMessage(p, 6, go);
        assertEquals(EmbassyRulesSC.RING_BUSY, TradeClientSC.flightResult().func_74762_e("code"));
        host.command("tick " + TileEntityEmbassyRingSC.length(3));
        FlightServerSC.onMessage(p, 6, go);
        host.command("tick " + (TileEntityEmbassyRingSC.length(1) + 1));
        host.command("tp " + (ring[0] + 0.5) + " " + (ring[1] - 1) + " " + (ring[2] + 0.5));
        assertTrue(host.command("tick 2").contains("Rescue flight: you have landed"));
        assertTrue(Math.abs(p.field_70165_t - 300) <= 31 && Math.abs(p.field_70161_v - 40) <= 31);
        host.command("tp " + s.x + " " + (s.floorY + 1) + " " + s.z + " 0");
    }

    private static EntityTunerSC dispatcher() {
        EntityTunerSC d = null;
        for (Object o : w.field_72996_f)
            if (o instanceof EntityTunerSC && ((EntityTunerSC) o).kind() == NpcKindSC.DISPATCHER) d = (EntityTunerSC) o;
        return d;
    }

    /** The code of the first row of a ride in the flight state last sent. */
    private static int rowCode(int ride) {
        net.minecraft.nbt.NBTTagList rows = TradeClientSC.flightState().func_150295_c("rides", 10);
        for (int i = 0; i < rows.func_74745_c(); i++)
            if (rows.func_150305_b(i).func_74771_c("r") == ride) return rows.func_150305_b(i).func_74771_c("c");
        return -1;
    }

    @Test
    public void theAddOnApiSeesTheAirfieldsAndBills() {
        List<AirfieldInfoSC> all = EmbassyAirApiSC.airfields(w);
        assertEquals(1, all.size());
        assertEquals(s.id, EmbassyAirApiSC.airfieldAt(w, f.x(0, f.axis), f.z(0, f.axis)).id);
        SettlementRegistrySC.PlayerRec rec = reg.player(p.func_110124_au());
        rec.reputation = 150;
        p.field_71071_by.func_70441_a(SettlementItemsSC.chips(20));
        int price = EmbassyAirApiSC.quote(p, s.id, "park", 1, false);
        assertTrue(price > 0);
        while (TradeServerSC.chipsHeld(p) > 0) TradeServerSC.takeChips(p, 1);
        assertEquals(EmbassyAirApiSC.PAY_CHIPS, EmbassyAirApiSC.pay(p, s.id, "park", 1, false));
        p.field_71071_by.func_70441_a(SettlementItemsSC.chips(price));
        assertEquals(EmbassyAirApiSC.PAY_OK, EmbassyAirApiSC.pay(p, s.id, "park", 1, false));
        assertTrue(EmbassyAirApiSC.firstLanding(p, s.id));
        assertFalse(EmbassyAirApiSC.firstLanding(p, s.id));
        // air defence: admitted from the third level; below it a pass, then the warning
        assertTrue(EmbassyAirApiSC.admitted(p, s.id));
        rec.reputation = 0;
        assertFalse(EmbassyAirApiSC.admitted(p, s.id));
        assertEquals(EmbassyAirApiSC.PASS_GRANTED, EmbassyAirApiSC.requestPass(p, s.id));
        assertEquals(EmbassyAirApiSC.PASS_RUNNING, EmbassyAirApiSC.requestPass(p, s.id));
        assertTrue(EmbassyAirApiSC.requestWarn(p, s.id) > w.func_82737_E());
    }

    @Test
    public void theBeamsReachTheClient() throws Exception {
        host.command("tick " + EmbassyBeamSC.PERIOD);
        Field instance = EmbassyBeamClientSC.class.getDeclaredField("INSTANCE"), beams = EmbassyBeamClientSC.class.getDeclaredField("beams"),
                lights = EmbassyBeamClientSC.class.getDeclaredField("lights");
        instance.setAccessible(true);
        beams.setAccessible(true);
        lights.setAccessible(true);
        List<?> b = (List<?>) beams.get(instance.get(null)), l = (List<?>) lights.get(instance.get(null));
        int[] ring = s.point(EmbassyLayoutSC.P_RING), beacon = f.beaconBlock();
        assertEquals(1, b.size());
        assertEquals(ring[0], ((int[]) b.get(0))[0]);
        assertEquals(beacon[1], ((int[]) l.get(0))[1]);
    }
}
