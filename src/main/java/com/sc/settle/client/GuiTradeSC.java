/*
 * Runs the client side of trading with one settlement NPC: deals for every kind, a contract tab at
 * an Elder, and at a Dispatcher a flight list plus an airfield tab when AirTabSC reports one. The
 * screen never changes game state itself. Buttons and clicks send numbered requests through
 * SettleNetSC. Each tick, pickUp, pickUpFlights and pickUpAir compare TradeClientSC's revision
 * counters with the last ones seen, parse any new state into row lists and turn answers into a
 * timed status line. Text and panels are drawn in the foreground pass; item icons and the tooltip
 * choice come in a separate pass after the default drawing.
 */
package com.sc.settle.client;

import com.sc.embassy.EmbassyRulesSC;
import com.sc.hazard.RaidAlarmSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.inventory.ContainerTradeSC;
import com.sc.inventory.GuiHoloSC;
import com.sc.inventory.TextFitSC;
import com.sc.manual.Lang;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettleNetSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.trade.TradeServicesSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.tileentity.TileEntityEmbassyRingSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * The trade screen of a settlement NPC: offers for everyone, contracts at an
 * Elder, and flights and the Airfield service at a Dispatcher.
 *
 * The offer list runs down the left and a detail panel with the action
 * buttons sits on the right, above a status line and the dawn clock.
 */
@SideOnly(Side.CLIENT)
public class GuiTradeSC extends GuiContainer {

    /**
     * The face is the top W by H region of this texture. The arrow, badge, lock, check and knob
     * sprites sit in a band beginning at v = SPR_V.
     */
    private static final ResourceLocation TEX =
            new ResourceLocation("siliconage", "textures/gui/trade.png");

    /**
     * Copied into the inherited size fields in the constructor. The inventory label and slot
     * frames are placed against this 248 by 232 face.
     */
    public static final int W = 248;
    public static final int H = 232;
    /**
     * The list box is 152 by 112. Six rows of 18 pixels take 108, which fits below the 2-pixel top
     * inset used by every row loop.
     */
    private static final int LX = 7, LY = 19, LW = 152, ROWS = 6, ROW_H = 18, LH = 112;
    /**
     * The right column spans x 163 to 241, leaving 7 pixels to the face's edge at 248. The tabs,
     * detail panel and action buttons all share its 78-pixel width.
     */
    private static final int RX = 163, RW = 78;
    /** The right face is three stacked widgets: tabs, detail panel, buttons. */
    private static final int TAB_Y = LY, TAB_H = 16, BY = 115, BH = 16;
    /** The status and dawn line. */
    private static final int STATUS_Y = 133;

    // Sprite bands, in the texture image below the 232 face.
    private static final int SPR_V = 232;
    /**
     * Horizontal offsets of the sprites within the SPR_V band. Each one is drawn with its own
     * width and height at its call site.
     */
    private static final int ARROW_U = 0, ARROW_OFF_U = 9, BADGE_U = 18;
    private static final int LOCK_U = 34, CHECK_U = 41, KNOB_U = 50;

    /**
     * These IDs are switched on in the action handler. They must stay distinct from the flight IDs
     * 3 to 6, AIR_SERVICE 7 and the tab IDs 10 to 13.
     */
    private static final int BTN_TRADE = 0, BTN_CONTRACT = 1, BTN_DROP = 2;
    private static final int TAB_DEALS = 10, TAB_CONTRACTS = 11;

    /**
     * Counted in ticks: a result stays on the status line for 100, and a missing state is asked
     * for once after 20.
     */
    private static final int RESULT_TICKS = 100, ASK_AFTER = 20;

    /**
     * Every pickup keeps only packets whose "tuner" tag equals this entity's id, so answers meant
     * for another NPC's screen are ignored.
     */
    protected final EntityTunerSC tuner;

    private static final int TEXT_DARK = 0x404040;

    /** Reputation level colours. */
    private static final int[] LEVEL_COLOURS =
            {0xFF5A50, 0xFF8A70, 0xC8D0D8, 0x9AD8FF, 0x7CF0B0, 0x5AE66E, 0xFFD060};

    /** What one offer line shows, taken from the state packet. */
    private static final class Row {
        /**
         * Looked up by key from TradeTableSC; rows whose key is unknown are never built.
         */
        TradeOfferSC offer;
        int[] n;          // requirement per ingredient, painted over the icons
        /**
         * out overrides the output count when the server sends one; left is the remaining count; a
         * nonzero why greys the row, with 3 drawn as a level lock and 26 as the wanted notice.
         */
        int out, left, why;
        /**
         * Filled locally by countHave, one count per ingredient, parallel to n.
         */
        int[] have;
        /**
         * The inventory slot a service works on, or -1 when the offer is no service or nothing
         * fits.
         */
        int slot = -1;
        boolean ap;       // a raid alarm is already pending
        int aw, ad;       // alarm refusal code and its cooldown days
    }

    /** One contract line; the anchor row closes the list. */
    private static final class CRow {
        ContractTableSC.Contract c;
        /**
         * For a contract, st 0 is on offer, 1 open and 2 done. For the anchor row it indexes the
         * open, yours, paid and other labels.
         */
        int st, progress;
        boolean anchor;
        /**
         * have is the hand-in count, or 1 or 0 for a bundle; group picks the label and mark; to is
         * the name code of an urgent contract's recipient.
         */
        int have, group, to;
        int far = -1;       // distance to an urgent contract's target, -1 if unknown
        int dl;             // urgent deadline left, in ticks
    }

    /**
     * Both lists are rebuilt whole on every state packet, and the selection and scroll indices are
     * clamped back into them afterwards.
     */
    private final List<Row> rows = new ArrayList<>();
    private final List<CRow> crows = new ArrayList<>();
    private boolean has, enemy, contractsTab;
    /**
     * level starts at 2 and cLevel at 3 until a state arrives. cLevel is the level an offered
     * contract needs before the take button enables.
     */
    private int rep, level = 2, chips, sname, taken, anchor, cLevel = 3;
    /** The settlement day the state was read under. */
    private long stateDay = -1L;
    /** The local world time the state arrived at, for urgent-contract clocks. */
    private long stateAt;
    /** The server's revisions already parsed, so each arrives once. */
    private int seenState = -1, seenResult = -1;
    /**
     * sel and csel are -1 when their list is empty. scroll and cscroll are the index of the top
     * visible row, kept between 0 and size - ROWS.
     */
    private int waited, sel, csel, scroll, cscroll;

    /**
     * resultText shows on the status line while resultTicks counts down, overriding the tab's own
     * line.
     */
    private String resultText = "";
    private int resultColour, resultTicks;

    /**
     * Created in the init method and reused. updateButtons returns early while tradeBtn is still
     * null.
     */
    private GuiButton tradeBtn, contractBtn, dropBtn, dealsTab, contractsTabBtn;

    // The Dispatcher's flight list, shown in place of the offers.
    private static final int FL_BUY = 3, FL_ROUND = 4, FL_FRIEND = 5, FL_GO = 6;
    /**
     * FLY is the y of the buy and round row. It sits 18 pixels above BY, one BH of 16 plus a
     * 2-pixel gap, which is why detailsBottom stops at FLY - 2 on the flight face.
     */
    private static final int TAB_FLIGHTS = 12, FLY = 97;
    private static final int TEXT_WARN = 0x9A5A00;
    /**
     * A guarantor's flight state is asked for again every 40 ticks while the flight list is up,
     * since the friend list can change.
     */
    private static final int FRIENDS_POLL = 40;

    /** One flight line: everything it shows or sends, copied off the wire. */
    private static final class FRow {
        /**
         * target -1 means no destination and -3 a rescue mark; code 0 is open, 4 level-locked, and
         * anything else indexes a refusal key; guar and round are the friend and round-trip
         * prices.
         */
        int ride, target, name, x, z, price, round, guar, code;
        boolean embassy, xz;
        String mate = "", mateName = "";
    }

    /**
     * Rebuilt on every flight state. Only ride IDs that EmbassyRulesSC.valid accepts are kept,
     * plus rescue-mate rows.
     */
    private final List<FRow> frows = new ArrayList<>();
    /** Friends that can be flown along: name and id, with their levels. */
    private final List<String[]> friends = new ArrayList<>();
    /**
     * Parallel to friends: index i of both lists describes the same friend.
     */
    private final List<Integer> friendLevels = new ArrayList<>();
    private boolean fhas;
    /**
     * Starts true, so a Dispatcher with deals still opens on its flights.
     */
    private boolean flightsTab = true;   // Dispatcher: which face is up
    private boolean guarantor, talonHere, talonSoldAtEmbassy;
    private boolean talonGift;            // the outstanding ticket was issued free
    /**
     * fplace 0 is treated as boarding at the ring and anything else as the dock. fmax falls back
     * to the rule's daily count when the state leaves "max" out.
     */
    private int fplace = -1, fleft, fmax = EmbassyRulesSC.flightsPerDay(), guarLeft;
    /**
     * fphase 0 is idle, 1 countdown, 2 vortex and 3 cooldown, as phaseLine labels them. fticks is
     * that phase's remaining time, run down locally.
     */
    private int fphase, fticks, fpass, seenFState = -1, seenFResult = -1;
    private int fwaited, fsel, fscroll, friend;
    private int myChips, refreshIn;
    private int fpoll;
    /**
     * talonRide is -1 when no ticket is held, and backId is -1 when no return ride is on offer.
     * Both are reset at the start of each flight parse.
     */
    private int talonRide = -1, talonSoldAt, backDays, backId = -1;
    /** Confirm-to-proceed's arming: the button, the ticks left, the last request. */
    private int confirmBtn = -1, confirmTicks, lastBtn = -1;
    /**
     * lastReq is the request sent most recently, so a warning answer can arm exactly that request.
     */
    private net.minecraft.nbt.NBTTagCompound lastReq, confirmReq;
    /** Where the friend name shows, for the click that cycles the choice. */
    private int friendLineY = -1;
    private GuiButton buyBtn, roundBtn, friendBtn, goBtn, flightsTabBtn;

    // The Airfield service tab.
    private static final int AIR_SERVICE = 7, TAB_AIR = 13;
    /**
     * Built with the tuner's id, or -1 when no tuner is given, so its own pickups can be matched
     * to this Dispatcher.
     */
    private final AirTabSC air;
    private boolean airTab;
    private GuiButton airTabBtn, airBtn;

    /**
     * Builds the container for the player and NPC, then sets the inherited size fields to the
     * face's W and H.
     */
    public GuiTradeSC(EntityPlayer player, EntityTunerSC tuner) {
        super(new ContainerTradeSC(player, tuner));
        this.tuner = tuner;
        this.air = new AirTabSC(tuner == null ? -1 : tuner.func_145782_y());
        field_146999_f = W;
        field_147000_g = H;
    }

    /** The Elder deals in contracts too and keeps its own tabs. The
     *  Dispatcher runs a flight list instead of offers. */
    private boolean elder() { return tuner.kind() == NpcKindSC.ELDER; }
    /**
     * Every flight and airfield check goes through this, so the flight state is never read for
     * other NPC kinds.
     */
    private boolean dispatcher() { return tuner.kind() == NpcKindSC.DISPATCHER; }
    /** The Dispatcher's tabs show only with deals or an airfield to switch to. */
    private boolean dispatcherTabs() {
        // Without deals or an airfield, a Dispatcher has nothing to switch to, and the tab row
        // hides so the detail panel starts at LY.
        return dispatcher() && (!rows.isEmpty() || air.has);
    }
    private boolean flights() {
        // Falls back to flights when the deals list is empty, even if the deals tab was the last
        // one picked.
        return dispatcher() && !air() && (flightsTab || rows.isEmpty());
    }
    /**
     * Needs air.has too, so if the airfield disappears the screen drops back to flights or deals
     * without a click.
     */
    private boolean air() { return dispatcher() && airTab && air.has; }

    /** The detail panel starts below the tabs where there are any. */
    private int detailsY() {
        // With tabs the panel starts at 19 + 16 + 2 = 37, otherwise at LY = 19.
        return elder() || dispatcherTabs() ? TAB_Y + TAB_H + 2 : LY;
    }
    /** A flight panel stops above its buy buttons; everything else runs on
     *  down to the action button. */
    private int detailsBottom() { return flights() ? FLY - 2 : BY - 2; }

    /**
     * Clears the inherited button list first, so a repeated call rebuilds the buttons instead of
     * stacking duplicates.
     */
    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_146292_n.clear();
        // x and y are the screen position of the right column's action row. Every button here is
        // placed from them or from the tab and flight rows.
        int x = field_147003_i + RX, y = field_147009_r + BY;
        tradeBtn = new TextFitSC.Button(BTN_TRADE, x, y, RW, BH, Lang.tr("sc.trade.btn.trade"));
        // The take and drop buttons split the 78-pixel row into two 38-pixel halves, with drop
        // placed at x + 40.
        contractBtn = new TextFitSC.Button(BTN_CONTRACT, x, y, RW / 2 - 1, BH, Lang.tr("sc.trade.btn.take"));
        dropBtn = new TextFitSC.Button(BTN_DROP, x + RW / 2 + 1, y, RW / 2 - 1, BH,
                Lang.tr("sc.trade.btn.drop"));
        field_146292_n.add(tradeBtn);
        field_146292_n.add(contractBtn);
        field_146292_n.add(dropBtn);
        // Only an Elder gets the deals and contracts tabs here, and they stay at these fixed
        // half-width spots.
        if (elder()) {
            net.minecraft.item.ItemStack chip = SettlementItemsSC.chips(1);
            dealsTab = new TextFitSC.Tab(TAB_DEALS, x, field_147009_r + TAB_Y, RW / 2 - 1, TAB_H, chip,
                    Lang.tr("sc.trade.tab.deals"), Lang.tr("sc.trade.tab.deals"));
            contractsTabBtn = new TextFitSC.Tab(TAB_CONTRACTS, x + RW / 2 + 1, field_147009_r + TAB_Y,
                    RW / 2 - 1, TAB_H,
                    new net.minecraft.item.ItemStack(net.minecraft.init.Items.field_151121_aF),
                    Lang.tr("sc.trade.tab.contracts"), Lang.tr("sc.trade.tab.contracts"));
            field_146292_n.add(dealsTab);
            field_146292_n.add(contractsTabBtn);
        }
        // Both tab buttons are built here but placed by layoutTabs. The flights and air tabs start
        // at the same spot until layoutTabs moves them.
        if (dispatcher()) {
            int w1 = RW / 2 - 1;
            buyBtn = new TextFitSC.Button(FL_BUY, x, field_147009_r + FLY, w1, BH, Lang.tr("sc.flight.buy"));
            roundBtn = new TextFitSC.Button(FL_ROUND, x + w1 + 2, field_147009_r + FLY, w1, BH,
                    Lang.tr("sc.flight.round"));
            friendBtn = new TextFitSC.Button(FL_FRIEND, x, y, w1, BH, Lang.tr("sc.flight.friend"));
            goBtn = new TextFitSC.Button(FL_GO, x + w1 + 2, y, w1, BH, Lang.tr("sc.flight.go"));
            field_146292_n.add(buyBtn);
            field_146292_n.add(roundBtn);
            field_146292_n.add(friendBtn);
            field_146292_n.add(goBtn);
            // Which tabs show, and how wide, is settled in layoutTabs.
            dealsTab = new TextFitSC.Tab(TAB_DEALS, x, field_147009_r + TAB_Y, w1, TAB_H,
                    com.sc.settle.SettlementItemsSC.chips(1), Lang.tr("sc.trade.tab.deals"),
                    Lang.tr("sc.trade.tab.deals"));
            flightsTabBtn = new TextFitSC.Tab(TAB_FLIGHTS, x + w1 + 2, field_147009_r + TAB_Y,
                    w1, TAB_H, new net.minecraft.item.ItemStack(net.minecraft.init.Items.field_151079_bi),
                    Lang.tr("sc.flight.tab"), Lang.tr("sc.flight.tab"));
            field_146292_n.add(dealsTab);
            field_146292_n.add(flightsTabBtn);
            // The airfield tab is always built for a Dispatcher. layoutTabs shows it only while
            // air.has holds.
            airTabBtn = new TextFitSC.Tab(TAB_AIR, x + w1 + 2, field_147009_r + TAB_Y,
                    w1, TAB_H, new net.minecraft.item.ItemStack(net.minecraft.init.Items.field_151008_G),
                    Lang.tr("sc.airfield.tab"), Lang.tr("sc.airfield.tab"));
            airBtn = new TextFitSC.Button(AIR_SERVICE, x, y, RW, BH,
                    Lang.tr("sc.airfield.tab.service"));
            field_146292_n.add(airTabBtn);
            field_146292_n.add(airBtn);
        }
        // Adopts any state that arrived before the screen opened, then brings visibility and
        // enabled flags in line with it.
        pickUp();
        pickUpFlights();
        pickUpAir();
        updateButtons();
    }

    /** Picks up server answers and asks again when the settlement day changes. */
    @Override
    public void func_73876_c() {
        // Runs once per tick: close if the NPC is gone, adopt new packets, re-ask when the day
        // turns, run the flight clocks, then refresh counts and buttons.
        super.func_73876_c();
        // The NPC is gone: close.
        if (tuner == null || tuner.field_70128_L) {
            // Closes the screen when the NPC is gone and returns before any tuner access below.
            field_146297_k.field_71439_g.func_71053_j();
            return;
        }
        pickUp();
        // waited keeps rising after 20, so the == test sends the request exactly once if no state
        // arrives.
        if (!has && ++waited == ASK_AFTER) {
            SettleNetSC.sendToServer(5, new net.minecraft.nbt.NBTTagCompound());
        }
        // stateDay is updated before sending, so each change of settlement day triggers one round
        // of requests.
        if (has && field_146297_k.field_71441_e != null
                && SettlementSC.day(field_146297_k.field_71441_e) != stateDay) {
            stateDay = SettlementSC.day(field_146297_k.field_71441_e);
            SettleNetSC.sendToServer(5, new net.minecraft.nbt.NBTTagCompound());
            // A Dispatcher's flight state, and its airfield state when there is one, follow the
            // same day turn.
            if (dispatcher()) SettleNetSC.sendToServer(7,
                    new net.minecraft.nbt.NBTTagCompound());
            if (dispatcher() && air.has) SettleNetSC.sendToServer(9,
                    new net.minecraft.nbt.NBTTagCompound());
        }
        if (dispatcher()) {
            flightTick();
            pickUpAir();
            // air.tick decides on its own when the airfield tab wants a fresh state; the request
            // is sent only when it returns true.
            if (air.tick(air())) SettleNetSC.sendToServer(9,
                    new net.minecraft.nbt.NBTTagCompound());
        }
        // Counting every tick keeps the have counts, colours and enabled buttons in step with
        // inventory changes.
        countHave();
        if (resultTicks > 0) resultTicks--;
        updateButtons();
    }

    /** Pick up the flight state and result, and watch the clocks. */
    private void flightTick() {
        // Flight packets are picked up before the clocks run, so a fresh server phase replaces the
        // local estimate in the same tick.
        pickUpFlights();
        if (!fhas && ++fwaited == ASK_AFTER) SettleNetSC.sendToServer(
                7, new net.minecraft.nbt.NBTTagCompound());
        // The phase clock runs locally between the server's updates.
        if (fticks > 0) fticks--;
        else if (fphase != 0) {
            // Phases advance 1, 2, 3 and then back to 0, each starting with the length
            // TileEntityEmbassyRingSC gives for it. Phase 0 never advances, because this branch
            // needs a nonzero phase.
            fphase = fphase == 3 ? 0 : fphase + 1;
            fticks = TileEntityEmbassyRingSC.length(fphase);
            // The local step is only a guess, so the server is asked for its view 20 ticks later.
            // A fresh flight state sets refreshIn back to 0 and cancels that ask.
            refreshIn = ASK_AFTER;
        }
        // After a local phase change, ask the server for its view shortly.
        if (refreshIn > 0 && --refreshIn == 0) SettleNetSC.sendToServer(
                7, new net.minecraft.nbt.NBTTagCompound());
        else if (fhas && guarantor && flights() && ++fpoll >= FRIENDS_POLL) {
            // The poll counts only while the flight face is up and no refresh is pending, because
            // the refresh request is tried first.
            fpoll = 0; // a guarantor's friend list is polled
            SettleNetSC.sendToServer(7, new net.minecraft.nbt.NBTTagCompound());
        }
        // An armed confirmation lapses after its ticks run out, and the next press sends a fresh,
        // unconfirmed request.
        if (confirmTicks > 0 && --confirmTicks == 0) {
            confirmBtn = -1;
            confirmReq = null;
        }
        // The player's own chips, counted each tick.
        myChips = TradeOfferSC.Ingredient.chips(1).countIn(
                field_146297_k.field_71439_g == null ? null : field_146297_k.field_71439_g.field_71071_by.field_70462_a);
    }

    /** Adopt the Airfield's service result, addressed to this Dispatcher. */
    private void pickUpAir() {
        // Uses the shared status line and result timer, so an airfield answer replaces any trade
        // or flight message.
        if (dispatcher() && air.pickUp()) { resultText = air.resultText;
            // The green and red here are the same ones answer and answerFlight use for success and
            // refusal.
            resultColour = air.resultOk ? 0x1E7A2E : 0xA02018; resultTicks = RESULT_TICKS; }
    }

    /** The flight state and the answer the Dispatcher's last request got. */
    private void pickUpFlights() {
        if (!dispatcher()) return;
        // A sequence change is marked as seen even when the packet belongs to another tuner, so it
        // is not checked again next tick.
        int seq = TradeClientSC.flightStateSeq();
        if (seq != seenFState) {
            seenFState = seq;
            net.minecraft.nbt.NBTTagCompound s = TradeClientSC.flightState();
            // Only state tagged with this screen's tuner id is parsed.
            if (s != null && s.func_74762_e("tuner") == tuner.func_145782_y()) parseFlights(s);
        }
        seq = TradeClientSC.flightResultSeq();
        if (seq != seenFResult) {
            seenFResult = seq;
            net.minecraft.nbt.NBTTagCompound r = TradeClientSC.flightResult();
            if (r != null && r.func_74762_e("tuner") == tuner.func_145782_y()) answerFlight(r);
        }
    }

    private void parseFlights(net.minecraft.nbt.NBTTagCompound s) {
        // Read as a byte, so 0 means the ring to every other reader of fplace.
        fplace = s.func_74771_c("place");
        fleft = s.func_74762_e("left");
        // Falls back to the rule's daily count when "max" is absent. Without the fallback a
        // missing tag would read as 0.
        fmax = s.func_74764_b("max") ? s.func_74762_e("max") : EmbassyRulesSC.flightsPerDay();
        guarantor = s.func_74767_n("guarantor");
        guarLeft = s.func_74762_e("guarLeft");
        frows.clear();
        net.minecraft.nbt.NBTTagList l = s.func_150295_c("rides", 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            net.minecraft.nbt.NBTTagCompound e = l.func_150305_b(i);
            FRow r = new FRow();
            r.ride = e.func_74771_c("r");
            r.target = e.func_74762_e("t");
            r.name = e.func_74762_e("n");
            r.embassy = e.func_74767_n("e");
            r.xz = e.func_74767_n("xz");
            r.x = e.func_74762_e("x");
            r.z = e.func_74762_e("z");
            r.price = e.func_74762_e("p");
            r.round = e.func_74762_e("o");
            r.guar = e.func_74762_e("g");
            r.code = e.func_74771_c("c");
            // Rows with an unknown ride ID are dropped here, so every later switch on ride only
            // sees valid rides.
            if (EmbassyRulesSC.valid(r.ride)) frows.add(r);
        }
        net.minecraft.nbt.NBTTagList mates = s.func_150295_c("rescueMates", 10);
        for (int i = 0; i < mates.func_74745_c(); i++) {
            net.minecraft.nbt.NBTTagCompound e = mates.func_150305_b(i);
            FRow r = new FRow();
            // A rescue mate becomes a ride-3 row with target -3 and xz always set, which
            // targetText turns into the mate's name and coordinates.
            r.ride = 3;
            r.target = -3;
            r.mate = e.func_74779_i("u");
            r.mateName = e.func_74779_i("n");
            r.xz = true;
            r.x = e.func_74762_e("x");
            r.z = e.func_74762_e("z");
            r.price = e.func_74762_e("p");
            r.code = e.func_74771_c("c");
            frows.add(r);
        }
        // Reset first, so a state without the "back" tag clears an earlier return offer.
        backId = -1;
        if (s.func_150297_b("back", 10)) {
            net.minecraft.nbt.NBTTagCompound b = s.func_74775_l("back");
            backId = b.func_74762_e("e");
            backDays = b.func_74762_e("d");
        }
        // Only talonRide and talonGift are reset. talonHere and the sold-at fields are read only
        // behind a talonRide >= 0 check.
        talonRide = -1;
        talonGift = false;
        if (s.func_150297_b("talon", 10)) {
            net.minecraft.nbt.NBTTagCompound t = s.func_74775_l("talon");
            talonRide = t.func_74762_e("r");
            talonHere = t.func_74767_n("here");
            talonGift = t.func_74767_n("g");
            talonSoldAt = t.func_74762_e("sn");
            talonSoldAtEmbassy = t.func_74767_n("se");
        }
        fphase = s.func_74771_c("phase");
        fticks = s.func_74762_e("ticks");
        fpass = s.func_74762_e("pass");
        // The server's view has just arrived, so any pending local refresh ask is dropped.
        refreshIn = 0;
        // The chosen friend is remembered by id, not index, so it survives the list being
        // reordered.
        String picked = friend >= 0 && friend < friends.size() ? friends.get(friend)[1] : "";
        friends.clear();
        friendLevels.clear();
        net.minecraft.nbt.NBTTagList f = s.func_150295_c("friends", 10);
        for (int i = 0; i < f.func_74745_c(); i++) {
            net.minecraft.nbt.NBTTagCompound e = f.func_150305_b(i);
            friends.add(new String[] {e.func_74779_i("n"), e.func_74779_i("u")});
            friendLevels.add((int) e.func_74771_c("l"));
            if (e.func_74779_i("u").equals(picked)) friend = i;
        }
        // If the remembered id is gone, the old index is clamped instead. For example, with friend
        // 3 and a list shrunk to two entries, friend becomes 1.
        friend = friends.isEmpty() ? 0 : Math.max(0, Math.min(friends.size() - 1, friend));
        fhas = true;
        // fsel becomes -1 on an empty list. The max with 0 keeps fscroll from going negative when
        // there are fewer than ROWS rows.
        fsel = clamp(fsel, frows.size());
        fscroll = Math.max(0, Math.min(fscroll, frows.size() - ROWS));
    }

    /** Show the refusal's reason, a notice line, or the safety warning. */
    private void answerFlight(net.minecraft.nbt.NBTTagCompound r) {
        // Code 16 is a warning to confirm, 0 a success and anything else a refusal, with its key
        // taken from EmbassyRulesSC.refuseKey.
        int code = r.func_74762_e("code");
        String text;
        int colour;
        // Code 16 arms the last button and request for max(20, 90) = 90 ticks. The button shows
        // the confirm prompt until then.
        if (code == 16) {
            boolean armour = r.func_74767_n("noArmour"), capsule = r.func_74767_n("noCapsule");
            String what = Lang.tr(armour && capsule ? "sc.flight.warn.both"
                    : armour ? "sc.flight.warn.armour" : "sc.flight.warn.capsule");
            String friendName = r.func_74779_i("friend");
            text = friendName.isEmpty() ? Lang.tr("sc.flight.warn", what)
                    : Lang.tr("sc.flight.warn.friend", friendName, what);
            colour = TEXT_WARN;
            confirmBtn = lastBtn;
            confirmReq = lastReq;
            // The status line then lasts max(100, 90) = 100 ticks, so the warning stays up for the
            // whole armed span.
            confirmTicks = Math.max(ASK_AFTER, 30 * 3);
        } else if (code == 0) {
            // A place of 0 picks the ring wording for boarding and buying, and anything else the
            // dock wording.
            boolean ring = r.func_74771_c("place") == 0;
            String chips = String.valueOf(r.func_74762_e("chips"));
            if (r.func_74767_n("go")) text = Lang.tr(ring ? "sc.flight.boarding.ring" : "sc.flight.boarding.dock");
            else if (r.func_74767_n("decline")) {
                // A decline reads as a refund only when the decline just sent was a give-back,
                // since gift tickets return no chips.
                text = sentGiveBack ? Lang.tr("sc.flight.refund", chips) : Lang.tr("sc.flight.declined");
                sentGiveBack = false;
            }
            else if (!r.func_74779_i("friend").isEmpty())
                text = Lang.tr("sc.flight.bought.friend", r.func_74779_i("friend"), chips);
            else text = Lang.tr(ring ? "sc.flight.bought.ring" : "sc.flight.bought.dock",
                    Lang.tr(EmbassyRulesSC.rideKey(r.func_74762_e("ride"))), chips);
            colour = 0x1E7A2E;
            confirmTicks = 0;
            confirmBtn = -1;
        } else {
            text = Lang.tr(EmbassyRulesSC.refuseKey(code));
            colour = 0xA02018;
            confirmTicks = 0;
            confirmBtn = -1;
        }
        resultText = text;
        resultColour = colour;
        // Keeps the status text up at least as long as a confirmation stays armed.
        resultTicks = Math.max(RESULT_TICKS, confirmTicks);
    }

    /**
     * Set in flightAction when a give-back is sent and cleared when its decline answer arrives.
     */
    private boolean sentGiveBack;

    /** Pick up the settlement's current state and the last action's answer. */
    private void pickUp() {
        // Works like pickUpFlights: each revision is taken once, and only packets for this tuner
        // are parsed or answered.
        int seq = TradeClientSC.stateSeq();
        if (seq != seenState) {
            seenState = seq;
            net.minecraft.nbt.NBTTagCompound s = TradeClientSC.state();
            if (s != null && s.func_74762_e("tuner") == tuner.func_145782_y()) parse(s);
        }
        seq = TradeClientSC.resultSeq();
        if (seq != seenResult) {
            seenResult = seq;
            net.minecraft.nbt.NBTTagCompound r = TradeClientSC.result();
            if (r != null && r.func_74762_e("tuner") == tuner.func_145782_y()) answer(r);
        }
    }

    /**
     * Replaces the whole deal and contract picture, then clamps selections and recounts what the
     * player holds.
     */
    private void parse(net.minecraft.nbt.NBTTagCompound s) {
        rep = s.func_74762_e("rep");
        level = s.func_74771_c("level");
        enemy = s.func_74767_n("enemy");
        chips = s.func_74762_e("chips");
        sname = s.func_74762_e("sname");
        rows.clear();
        net.minecraft.nbt.NBTTagList l = s.func_150295_c("offers", 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            net.minecraft.nbt.NBTTagCompound e = l.func_150305_b(i);
            TradeOfferSC o = TradeTableSC.byKey(e.func_74779_i("k"));
            int[] n = e.func_74759_k("n");
            // An offer is skipped when its key is unknown or its counts do not match its
            // ingredients, because n, have and o.in are indexed together everywhere.
            if (o == null || n.length != o.in.length) continue;
            Row r = new Row();
            r.offer = o;
            r.n = n;
            // Uses the server's "o" count when present, otherwise the offer's own output count,
            // and 0 when it has no output stack.
            r.out = e.func_74764_b("o") ? e.func_74762_e("o") : (o.out == null ? 0 : o.out.count);
            r.left = e.func_74762_e("left");
            r.why = e.func_74771_c("why");
            r.ap = e.func_74767_n("ap");
            r.aw = e.func_74771_c("aw");
            r.ad = e.func_74762_e("ad");
            // Sized to n and left at zero here; countHave at the end of parse fills it.
            r.have = new int[n.length];
            rows.add(r);
        }
        crows.clear();
        // The "board" tag only appears with contract data. Without it the contract list stays
        // empty, and taken, anchor and cLevel keep their last values.
        if (s.func_74764_b("board")) {
            // Contracts on offer, then the player's open ones.
            for (String list : new String[] {"board", "open"}) {
                net.minecraft.nbt.NBTTagList b = s.func_150295_c(list, 10);
                for (int i = 0; i < b.func_74745_c(); i++) {
                    net.minecraft.nbt.NBTTagCompound e = b.func_150305_b(i);
                    ContractTableSC.Contract c = ContractTableSC.byKey(e.func_74779_i("k"));
                    if (c == null) continue;
                    CRow r = new CRow();
                    r.c = c;
                    r.st = e.func_74771_c("st");
                    r.progress = e.func_74762_e("p");
                    // The server may override the contract's own group. Likewise "far" defaults to
                    // -1, meaning unknown.
                    r.group = e.func_74764_b("g") ? e.func_74771_c("g") : c.group;
                    r.to = e.func_74762_e("to");
                    r.far = e.func_74764_b("far") ? e.func_74762_e("far") : -1;
                    r.dl = e.func_74762_e("dl");
                    crows.add(r);
                }
            }
            taken = s.func_74762_e("taken");
            anchor = s.func_74771_c("anchor");
            // A missing "cLevel" means contracts need level 3.
            cLevel = s.func_74764_b("cLevel") ? s.func_74771_c("cLevel") : 3;
            // The anchor row closes the list unless the server leaves it out.
            if (!s.func_74767_n("noAnchor")) {
                CRow a = new CRow();
                a.c = ContractTableSC.ANCHOR_CONTRACT;
                a.anchor = true;
                a.st = anchor;
                crows.add(a);
            }
        }
        // The day and world time the state arrived under.
        stateDay = field_146297_k.field_71441_e == null ? -1L
                : SettlementSC.day(field_146297_k.field_71441_e);
        // stateAt anchors urgent deadlines: urgentLeft subtracts the ticks passed since this
        // moment from each row's dl.
        stateAt = field_146297_k.field_71441_e == null ? 0L
                : field_146297_k.field_71441_e.func_82737_E();
        has = true;
        // Selections and scroll offsets are clamped into the new lists, so a shorter list never
        // leaves an index past its end.
        sel = clamp(sel, rows.size());
        csel = clamp(csel, crows.size());
        scroll = Math.max(0, Math.min(scroll, rows.size() - ROWS));
        cscroll = Math.max(0, Math.min(cscroll, crows.size() - ROWS));
        countHave();
    }

    /**
     * An empty list gives -1, otherwise the index is pulled into range; for example clamp(7, 5) is
     * 4 and clamp(-1, 3) is 0.
     */
    private static int clamp(int i, int size) {
        return size == 0 ? -1 : Math.max(0, Math.min(size - 1, i));
    }

    /** Show what came back from the last trade or contract action. */
    private void answer(net.minecraft.nbt.NBTTagCompound r) {
        // kind echoes the request: 1 is a trade, 2 a take, 4 a drop, and anything else is shown as
        // a hand-in.
        int code = r.func_74762_e("code");
        int done = r.func_74762_e("done");
        int kind = r.func_74762_e("kind");
        String text;
        boolean good;
        // A trade that went through at least once counts as success. A nonzero code other than 6
        // is appended as the reason it stopped short.
        if (kind == 1 && done > 0) {
            TradeOfferSC o = TradeTableSC.byKey(r.func_74779_i("key"));
            text = Lang.tr(o != null && o.service() ? "sc.trade.service.done" : "sc.trade.done", done);
            if (code != 0 && code != 6)
                text += " - " + reason(code);
            good = true;
        } else if (code == 15) {
            // Code 15 reports a partial result and is shown in the success colour with the done
            // count.
            text = Lang.tr("sc.trade.result.partial", done);
            good = true;
        } else if (code == 25 && RaidAlarmSC.refuseKey(r.func_74762_e("alarm")) != null) {
            // Code 25 gets alarm-specific wording only when the alarm code has a refusal key,
            // otherwise it falls through to the generic reason.
            int why = r.func_74762_e("alarm");
            String key = RaidAlarmSC.refuseKey(why);
            // The heavy alarm kind needs level 5 and the other kind level 3. Refusal 2 names that
            // level, and refusal 3 names at least one day.
            int lv = RaidAlarmSC.kindOf(r.func_74779_i("key")) == 2 ? 5 : 3;
            text = why == 2 ? Lang.tr(key, levelName(lv))
                    : why == 3
                    ? Lang.tr(key, Math.max(1, r.func_74762_e("alarmDays"))) : Lang.tr(key);
            good = false;
        } else if (code == 0) {
            // A plain success is worded by kind: 2 taken, 4 dropped, anything else handed in.
            String k = kind == 2 ? "sc.contract.taken" : kind == 4 ? "sc.contract.dropped" : "sc.contract.handedIn";
            text = Lang.tr(k);
            good = true;
        } else {
            text = reason(code);
            good = false;
        }
        resultText = text;
        resultColour = good ? 0x1E7A2E : 0xA02018;
        resultTicks = RESULT_TICKS;
    }

    /** What a reputation reward gives here: at an embassy the gain is capped
     *  at 599. */
    private int gainHere(int amount) {
        // Away from an embassy the reward passes through unchanged. At an embassy it is left to
        // ReputationSC.gainUnder with the current rep and the 599 ceiling.
        return SettlementClientSC.embassy(tuner)
                ? ReputationSC.gainUnder(rep, amount, 599) : amount;
    }

    /** The reward's figure, marked when the cap here cuts it. */
    private String gainArg(int amount) {
        // When the capped gain is lower, the capped figure and the ceiling are shown instead of
        // the plain amount.
        int eff = gainHere(amount);
        return eff < amount
                ? Lang.tr("sc.trade.rep.capped", eff, 599)
                : String.valueOf(amount);
    }

    /**
     * Codes 26 and 22 have their own wording. Any other code outside RESULT_KEYS falls back to the
     * key at index 1.
     */
    private static String reason(int code) {
        if (code == 26) return Lang.tr("sc.wanted.none");
        if (code == 22)
            return Lang.tr("sc.trade.refuse.ceiling", 599);
        String[] keys = TradeServerSC.RESULT_KEYS;
        return Lang.tr("sc.trade." + "result." + keys[code >= 0 && code < keys.length
                ? code : 1]);
    }

    /** Count what the player holds for each offer and contract. */
    private void countHave() {
        // The inventory array and the held slot come from the client player. held is -1 when there
        // is no player.
        net.minecraft.item.ItemStack[] inv =
                field_146297_k.field_71439_g == null ? null : field_146297_k.field_71439_g.field_71071_by.field_70462_a;
        int held = field_146297_k.field_71439_g == null ? -1
                : field_146297_k.field_71439_g.field_71071_by.field_70461_c;
        for (Row r : rows) {
            // Each ingredient is counted across the whole inventory, so several partial stacks add
            // up.
            for (int k = 0; k < r.n.length; k++) r.have[k] = r.offer.in[k].countIn(inv);
            // Services also locate the one slot they would work on, and canOnce refuses a service
            // without one.
            r.slot = r.offer.service() ? TradeServicesSC.slot(inv, held, r.offer) : -1;
        }
        for (CRow r : crows) {
            // The anchor row has no hand-in, so its have stays 0.
            TradeOfferSC.Ingredient in = r.anchor ? null : r.c.handIn();
            r.have = in == null ? 0 : in.countIn(inv);
            // A bundle counts only when every part of it is held.
            if (!r.anchor && r.c.goal == 11) {
                // A bundle's have is 1 only when every part is held in full; one short part drops
                // it to 0.
                r.have = 1;
                for (TradeOfferSC.Ingredient side : r.c.bundle())
                    if (side.countIn(inv) < side.count) r.have = 0;
            }
        }
    }

    /**
     * A pending alarm row is a cancel, so it needs only why == 0 and no deposit in hand.
     */
    private static boolean canOnce(Row r) {
        if (r.offer.outKind == 5 && r.ap) return r.why == 0;
        // Any server refusal, or a service without a slot, blocks the trade before the ingredients
        // are checked.
        if (r.why != 0 || r.offer.service() && r.slot < 0) return false;
        // Each ingredient must be held at least once over, or the button stays disabled.
        for (int k = 0; k < r.n.length; k++) if (r.have[k] < r.n[k]) return false;
        return true;
    }

    /** How many times the offer can be taken at once, up to 64. */
    private static int maxTimes(Row r) {
        // Taken by the trade button's tooltip, which shows at least 1 even when the result is 0.
        if (!canOnce(r)) return 0;
        // Bounded by the day's remaining count and 64, then by each ingredient. For example, left
        // 10, n {4, 2} and have {13, 3} give min(10, 13/4 = 3, 3/2 = 1) = 1.
        int m = Math.min(r.left, 64);
        for (int k = 0; k < r.n.length; k++) m = Math.min(m, r.have[k] / Math.max(1, r.n[k]));
        return m;
    }

    /**
     * Called after every tick, click and parse, so visibility and enabled flags always follow the
     * current tab and selection.
     */
    private void updateButtons() {
        if (tradeBtn == null) return;
        // The deals face is up only when neither contracts, flights nor the airfield is.
        boolean deals = !contractsTab && !flights() && !air();
        flightButtons();
        tradeBtn.field_146125_m = deals;
        // The trade button enables only with a valid selection that canOnce accepts.
        Row r = deals && sel >= 0 && sel < rows.size() ? rows.get(sel) : null;
        tradeBtn.field_146124_l = r != null && canOnce(r);
        contractBtn.field_146125_m = dropBtn.field_146125_m = contractsTab && !flights() && !air();
        CRow c = contractsTab && csel >= 0 && csel < crows.size() ? crows.get(csel) : null;
        // An offered contract is taken, while an open one or the anchor is turned in. The label is
        // switched to match.
        boolean take = c != null && !c.anchor && c.st == 0;
        // The same button takes an offered contract or turns in an open one.
        contractBtn.field_146126_j = Lang.tr(take ? "sc.trade.btn.take" : "sc.trade.btn.turnIn");
        // Taking needs fewer than 3 taken today and enough level, matching the "taken, 3" status
        // line. Turning in defers to canTurnIn.
        contractBtn.field_146124_l = c != null && (take
                ? taken < 3 && level >= cLevel : canTurnIn(c));
        // Only an open, non-anchor contract can be dropped.
        dropBtn.field_146124_l = c != null && !c.anchor && c.st == 1;
        // The active tab is disabled, so it reads as held down while the other stays clickable.
        if (dealsTab != null && contractsTabBtn != null) {
            dealsTab.field_146124_l = contractsTab;
            contractsTabBtn.field_146124_l = !contractsTab;
        }
    }

    /** The Dispatcher's buttons follow the list and the selected row. */
    private void flightButtons() {
        // Only a Dispatcher has buyBtn, so the flight buttons are skipped for other kinds.
        if (buyBtn == null) return;
        boolean fl = flights();
        // Local copies shadow the fields for the rest of the method. goBtn is still read from the
        // field.
        GuiButton buyBtn = this.buyBtn, roundBtn = this.roundBtn, friendBtn = this.friendBtn;
        goBtn.field_146125_m = fl; friendBtn.field_146125_m = fl; roundBtn.field_146125_m = fl;
        buyBtn.field_146125_m = fl;
        if (dealsTab != null && flightsTabBtn != null) {
            // The deals tab is enabled when flights or the airfield is up, and the flights tab
            // whenever flights is not, so the active tab reads as held down.
            dealsTab.field_146125_m = flightsTabBtn.field_146125_m = dispatcherTabs();
            dealsTab.field_146124_l = fl || air();
            flightsTabBtn.field_146124_l = !fl;
            layoutTabs();
        }
        // The service button shows only on the airfield tab when AirTabSC allows the act.
        if (airBtn != null) { airBtn.field_146125_m = air() && air.act;
            airBtn.field_146124_l = true;
            airBtn.field_146126_j = Lang.tr("sc.airfield.tab.service"); }
        FRow r = fsel >= 0 && fsel < frows.size() ? frows.get(fsel) : null;
        // open means the selected row has no refusal code and the flight state has arrived.
        boolean open = fhas && r != null && r.code == 0;
        boolean back = r != null && r.ride == 5;
        // Label priority: decline a gift ticket, give back a bought one, use a paid return ride,
        // or buy.
        buyBtn.field_146126_j = Lang.tr(declining() ? "sc.flight.decline" : givingBack()
                ? "sc.flight.giveback" : back ? "sc.flight.useBack" : "sc.flight.buy");
        // Decline and give-back need no chips. Otherwise an open row enables for ride 5 or when
        // the player's chips cover the price.
        buyBtn.field_146124_l = declining() || givingBack() || open && (back || myChips >= r.price);
        roundBtn.field_146126_j = Lang.tr("sc.flight.round");
        // A round trip needs a round price, enough chips and no return ride already on offer.
        roundBtn.field_146124_l = open && r.round > 0 && myChips >= r.round && backId < 0;
        friendBtn.field_146126_j = Lang.tr("sc.flight.friend");
        // Flying a friend needs an outbound ride, guarantor status with uses left, a friend to
        // pick, a friend price on the row and the chips for it.
        friendBtn.field_146124_l = fhas && r != null && EmbassyRulesSC.outbound(r.ride)
                && guarantor && guarLeft > 0 && !friends.isEmpty() && r.guar > 0 && myChips >= r.guar;
        goBtn.field_146126_j = Lang.tr("sc.flight.go");
        // Go needs a ticket held at this Dispatcher and a phase other than the cooldown, 3.
        goBtn.field_146124_l = fhas && talonRide >= 0 && talonHere && fphase != 3;
        // The armed button swaps its prompt in, same button, same place.
        if (confirmTicks > 0 && confirmBtn >= 0) {
            // Only the three buying buttons can be armed. Go is never armed because it is sent
            // without a confirm step.
            GuiButton b = confirmBtn == FL_BUY ? buyBtn : confirmBtn == FL_ROUND ? roundBtn
                    : confirmBtn == FL_FRIEND ? friendBtn : null;
            if (b != null) { b.field_146126_j = Lang.tr("sc.flight.confirm"); b.field_146124_l = true; }
        }
    }

    /** The visible tabs share the right face's width between them. */
    private void layoutTabs() {
        // Shows deals only when there are deals and air only while the airfield exists, then
        // shares the row among the visible tabs.
        boolean tabs = dispatcherTabs();
        dealsTab.field_146125_m = tabs && !rows.isEmpty();
        flightsTabBtn.field_146125_m = tabs;
        airTabBtn.field_146125_m = tabs && air.has;
        airTabBtn.field_146124_l = !air(); // the active tab is held down, not greyed
        List<GuiButton> on = new ArrayList<>();
        for (GuiButton b : new GuiButton[] {dealsTab, flightsTabBtn, airTabBtn})
            if (b.field_146125_m) on.add(b);
        // Each tab's slot is the width minus the 2-pixel gaps, split evenly. For three tabs, step
        // = (78 - 4) / 3 + 2 = 26.
        int n = on.size(), step = n == 0 ? 0 : (RW - 2 * (n - 1)) / n + 2;
        for (int i = 0; i < n; i++) {
            GuiButton b = on.get(i);
            b.field_146128_h = field_147003_i + RX + i * step;
            // The last tab takes the remainder so the row ends flush. With three tabs the widths
            // are 24, 24 and 78 - 52 = 26; with two, 38 and 38.
            b.field_146120_f = i == n - 1 ? RW - i * step : step - 2;
        }
    }

    /**
     * declining and givingBack differ only in talonGift, so exactly one holds while a ticket is
     * held here.
     */
    private boolean declining() {
        return fhas && talonRide >= 0 && talonHere && talonGift;
    }

    private boolean givingBack() {
        return fhas && talonRide >= 0 && talonHere && !talonGift;
    }

    /**
     * The anchor turns in only while open; any other contract also needs to be open first.
     */
    private static boolean canTurnIn(CRow c) {
        if (c.anchor) return c.st == 1;
        if (c.st != 1) return false;
        // A bundle turns in only when it is held whole.
        if (c.c.goal == 11) return c.have > 0;
        // Hand-in contracts need something held. The rest need their progress to reach the target.
        return c.c.handIn() != null ? c.have > 0 : c.progress >= c.c.target;
    }

    /**
     * Only builds and sends requests. State changes wait for the server's answer, except the tab
     * switches, which are purely local.
     */
    @Override
    protected void func_146284_a(GuiButton b) {
        net.minecraft.nbt.NBTTagCompound d = new net.minecraft.nbt.NBTTagCompound();
        switch (b.field_146127_k) {
            case BTN_TRADE:
                if (sel >= 0 && sel < rows.size()) {
                    d.func_74778_a("key", rows.get(sel).offer.key);
                    // Shift asks for as many times as possible, up to 64.
                    d.func_74768_a("times", func_146272_n() ? 64 : 1);
                    // Message 1 is the trade request; 2, 3 and 4 below carry take, turn-in and
                    // drop.
                    SettleNetSC.sendToServer(1, d);
                }
                break;
            case BTN_CONTRACT:
            case BTN_DROP:
                if (csel >= 0 && csel < crows.size()) {
                    CRow c = crows.get(csel);
                    d.func_74778_a("key", c.c.key);
                    // The drop button always sends 4. The shared button sends 2 for an offered
                    // contract and 3 otherwise.
                    int kind = b.field_146127_k == BTN_DROP ? 4
                            : !c.anchor && c.st == 0 ? 2 : 3;
                    SettleNetSC.sendToServer(kind, d);
                }
                break;
            case FL_BUY: case FL_ROUND: case FL_FRIEND: case FL_GO:
                flightAction(b.field_146127_k);
                break;
            case AIR_SERVICE:
                // Re-checked here because the button's visibility could lag the airfield's state
                // by a tick.
                if (air() && air.act) { d.func_74778_a("act", "service");
                    SettleNetSC.sendToServer(8, d); }
                break;
            case TAB_DEALS:
            case TAB_CONTRACTS:
            case TAB_FLIGHTS:
                // One id sets both flags, so the deals tab clears both and each tab leaves exactly
                // one face up.
                contractsTab = b.field_146127_k == TAB_CONTRACTS;
                flightsTab = b.field_146127_k == TAB_FLIGHTS;
                airTab = false;
                updateButtons();
                break;
            case TAB_AIR:
                // airTab wins over both other flags through air() and flights() without clearing
                // them, so leaving the airfield returns to the face that was up before.
                airTab = true;
                // Opening the tab asks for a fresh state.
                SettleNetSC.sendToServer(9, new net.minecraft.nbt.NBTTagCompound());
                updateButtons();
                break;
        }
    }

    /** The armed request re-sent with its warnings accepted, or a fresh
     *  request. */
    private void flightAction(int id) {
        // A press of the armed button within its window re-sends the warned request with confirm
        // set, and disarms it.
        if (id == confirmBtn && confirmTicks > 0 && confirmReq != null) {
            net.minecraft.nbt.NBTTagCompound d = (net.minecraft.nbt.NBTTagCompound) confirmReq.func_74737_b();
            d.func_74757_a("confirm", true);
            confirmTicks = 0;
            confirmBtn = -1;
            send(id, d);
            return;
        }
        net.minecraft.nbt.NBTTagCompound d = new net.minecraft.nbt.NBTTagCompound();
        // Go carries only its flag; the server knows the held ticket.
        if (id == FL_GO) { d.func_74757_a("go", true); send(id, d); return; }
        // While a ticket is held here the buy button declines or gives it back. sentGiveBack
        // records which, for the refund wording in the answer.
        if (id == FL_BUY && (declining() || givingBack())) {
            sentGiveBack = givingBack();
            d.func_74757_a("decline", true);
            send(id, d);
            return;
        }
        // Needs a selected row; a click with nothing selected sends nothing.
        FRow r = fsel >= 0 && fsel < frows.size() ? frows.get(fsel) : null;
        if (r == null) return;
        d.func_74768_a("ride", r.ride);
        d.func_74768_a("target", r.target);
        d.func_74778_a("mate", r.mate);
        d.func_74757_a("round", id == FL_ROUND);
        // The friend's id, not their name, is sent, and only for the friend button.
        d.func_74778_a("friend", id == FL_FRIEND && friend >= 0 && friend < friends.size()
                ? friends.get(friend)[1] : "");
        // Every fresh request goes out unconfirmed; the server may answer with code 16 to ask for
        // confirmation.
        d.func_74757_a("confirm", false);
        send(id, d);
    }

    /**
     * All flight actions travel as message 6. The button and request are kept so a warning answer
     * can arm this exact request.
     */
    private void send(int btn, net.minecraft.nbt.NBTTagCompound d) {
        lastBtn = btn;
        lastReq = d;
        SettleNetSC.sendToServer(6, d);
    }

    /**
     * The airfield tab handles no list clicks here, and the flight list has its own hit-test with
     * a friend line.
     */
    @Override
    protected void func_73864_a(int mx, int my, int button) {
        super.func_73864_a(mx, my, button);
        if (air()) return;
        if (flights()) { flightClick(mx, my, button); return; }
        // Coordinates are made relative to the list's first row. For example, a y of 40 picks row
        // 40 / 18 = 2 below the top visible one.
        int x = mx - field_147003_i - LX;
        int y = my - field_147009_r - LY - 2;
        // Only a left click inside the row area counts. The scrollbar strip at the right edge, x
        // >= LW - 8, is left out.
        if (button != 0 || x < 2 || x >= LW - 8 || y < 0 || y >= ROWS * ROW_H) return;
        // The same geometry serves both lists; only the scroll offset and the target selection
        // differ.
        int i = (contractsTab ? cscroll : scroll) + y / ROW_H;
        if (i >= (contractsTab ? crows.size() : rows.size())) return;
        if (contractsTab) csel = i; else sel = i;
        field_146297_k.func_147118_V().func_147682_a(
                PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
        updateButtons();
    }

    /**
     * The friend line is tested first because it overlaps nothing in the list, then list rows pick
     * a flight.
     */
    private void flightClick(int mx, int my, int button) {
        if (button != 0) return;
        int rx = mx - field_147003_i, ry = my - field_147009_r;
        // The hit box spans from one pixel above the friend line to nine below, and only counts
        // when there is more than one friend to cycle to.
        if (friendLineY >= 0 && rx >= RX + 2 && rx < RX + RW - 2 && ry >= friendLineY - 1
                && ry < friendLineY + 9 && friends.size() > 1) {
            // Cycles and wraps, so with three friends index 2 goes back to 0.
            friend = (friend + 1) % friends.size();
            confirmTicks = 0; // a different friend means a different request
            field_146297_k.func_147118_V().func_147682_a(
                    PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
            updateButtons();
            return;
        }
        // Same row geometry as the deals list.
        int x = rx - LX;
        int y = ry - LY - 2;
        if (x < 2 || x >= LW - 8 || y < 0 || y >= ROWS * ROW_H) return;
        int i = fscroll + y / ROW_H;
        if (i >= frows.size()) return;
        fsel = i;
        // Disarming on a new selection keeps a confirm from applying to a different flight.
        confirmTicks = 0; // a different line is a different request
        confirmBtn = -1;
        field_146297_k.func_147118_V().func_147682_a(
                PositionedSoundRecord.func_147674_a(new ResourceLocation("gui.button.press"), 1.0F));
        updateButtons();
    }

    /**
     * A wheel notch scrolls the airfield list, the flights, the contracts or the deals, whichever
     * face is up, one row at a time.
     */
    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = org.lwjgl.input.Mouse.getEventDWheel();
        // Moving the wheel away from the user, a positive value, scrolls toward the top; the
        // scroll is clamped between 0 and size - ROWS.
        if (wheel != 0 && air()) air.scroll(wheel);
        else if (wheel != 0 && flights()) fscroll = Math.max(0,
                Math.min(Math.max(0, frows.size() - ROWS), fscroll + (wheel > 0 ? -1 : 1)));
        else if (wheel != 0) {
            if (contractsTab) cscroll = Math.max(0,
                    Math.min(Math.max(0, crows.size() - ROWS), cscroll + (wheel > 0 ? -1 : 1)));
            else {
                // Long offer lists scroll three rows a notch.
                int step = rows.size() > 24 ? 3 : 1;
                // Lists longer than 24 rows move three rows a notch, still clamped to 0..size - 6.
                scroll = Math.max(0, Math.min(Math.max(0, rows.size() - ROWS),
                        scroll + (wheel > 0 ? -step : step)));
            }
        }
    }

    /**
     * TradeClientSC.forget is told this tuner's id when the screen closes.
     */
    @Override
    public void func_146281_b() {
        super.func_146281_b();
        TradeClientSC.forget(tuner.func_145782_y());
    }

    /**
     * Draws the face, then a holo screen behind the list and behind the detail panel. The panel's
     * height follows detailsY and detailsBottom, so it shrinks on the flight face.
     */
    @Override
    protected void func_146976_a(float partial, int mx, int my) {
        org.lwjgl.opengl.GL11.glColor4f(1, 1, 1, 1);
        field_146297_k.func_110434_K().func_110577_a(TEX);
        func_73729_b(field_147003_i, field_147009_r, 0, 0, W, H);
        GuiHoloSC.screen(field_147003_i + LX, field_147009_r + LY, LW, LH);
        int dy = detailsY();
        // The panel height is detailsBottom - detailsY: for example 113 - 19 = 94 on a plain deals
        // face, 95 - 37 = 58 on a tabbed flight face.
        GuiHoloSC.screen(field_147003_i + RX, field_147009_r + dy, RW, detailsBottom() - dy);
        org.lwjgl.opengl.GL11.glColor4f(1, 1, 1, 1);
    }

    /**
     * Draws the title, the face for the active tab, the dawn clock, the status line, the inventory
     * label and the slot frames, in that order.
     */
    @Override
    protected void func_146979_b(int mx, int my) {
        // The title joins the NPC's name with its kind. The kind's key may differ at an embassy.
        String name = NpcNamesSC.name(tuner.nameCode()).func_150260_c() + " \u2022 "
                + Lang.tr(tuner.kind().langKey(SettlementClientSC.embassy(tuner)));
        String lv = has ? levelName(level) + " \u2022 " + rep : "\u2026";
        // The level text is capped at 90 pixels and right-aligned at 240. The name gets 226 minus
        // that width, so the two never overlap.
        int lvW = Math.min(90, field_146289_q.func_78256_a(lv));
        TextFitSC.draw(field_146289_q, name, 9, 6,
                226 - lvW, 0xE6F0FA, field_147003_i, field_147009_r);
        TextFitSC.draw(field_146289_q, lv, 240 - lvW, 6, lvW,
                has ? LEVEL_COLOURS[Math.max(0, Math.min(6, level))] : 0x8898A8,
                field_147003_i, field_147009_r);
        // The title's hover names the settlement and the reputation level.
        TextFitSC.hover(field_147003_i + 4, field_147009_r + 4, 240, 11, titleTip());
        // Cleared each frame. flightDetails sets it again only when the friend line fits, so a
        // click on empty space cannot cycle the friend.
        friendLineY = -1;
        // Face precedence: airfield, then flights, then the waiting text until the first state,
        // then contracts, then deals.
        if (air()) {
            air.drawList(field_146289_q, LX, LY, LW, LH,
                    field_147003_i, field_147009_r);
            air.drawCard(field_146289_q, RX + 4, detailsY() + 4, RW - 8,
                    detailsBottom() - 2, field_147003_i, field_147009_r);
        } else if (flights()) {
            drawFlights(mx, my);
        } else if (!has) {
            field_146289_q.func_78276_b(Lang.tr("sc.trade.wait"), LX + 6, LY + 6, 0x8898A8);
        } else if (contractsTab) {
            drawContracts(mx, my);
        } else {
            drawDeals(mx, my);
        }

        // The time left until dawn, when the day's limits reset.
        long ticks = field_146297_k.field_71441_e == null ? 24000
                : SettlementSC.ticksToDawn(field_146297_k.field_71441_e);
        // Rounds up to whole seconds, so 21 ticks show as 0:02 and only 0 shows 0:00.
        long secs = (ticks + 19) / 20;
        String dawn = Lang.tr("sc.trade.dawn",
                String.format("%d:%02d", secs / 60, secs % 60));
        int dawnW = field_146289_q.func_78256_a(dawn);
        field_146289_q.func_78276_b(dawn, 240 - dawnW, STATUS_Y, TEXT_DARK);
        // The tip is placed at W - 8 - dawnW, which is the same spot as the text's 240 - dawnW.
        TextFitSC.hover(field_147003_i + W - 8 - dawnW, field_147009_r + STATUS_Y,
                dawnW, 9, Lang.tr("sc.trade.dawn.tip"));

        // The status line: the last result while it lasts, otherwise the
        // current tab's own line.
        int colour = 0x404040;
        String left;
        // A live result always wins. After it, the airfield shows nothing, flights show the ticket
        // or flights left, contracts show taken of 3, and deals show chips of 64.
        if (resultTicks > 0) { left = resultText; colour = resultColour; }
        else if (air()) left = "";
        else if (flights()) left = flightStatus();
        else if (contractsTab) left = Lang.tr("sc.contract.takenToday", taken, 3);
        else left = Lang.tr("sc.trade.chipsToday", chips, 64);
        // The status text is fitted into the width left by the dawn clock.
        TextFitSC.draw(field_146289_q, left, 8, STATUS_Y,
                226 - dawnW, colour, field_147003_i, field_147009_r);
        // Drawn at 44, the same x as the first inventory column that frameSlots uses.
        field_146289_q.func_78276_b(Lang.tr("container.inventory"),
                44, 145, TEXT_DARK);
        // Framed after the text so the outlines are not painted over.
        frameTaken();

        GuiHoloSC.glint(LX, LY, LW, LH);
        org.lwjgl.opengl.GL11.glColor4f(1, 1, 1, 1);
    }

    /** The title's hover: the settlement's name and the reputation level. */
    private java.util.List<String> titleTip() {
        // A settlement name code of 0 means the NPC is unbound.
        java.util.List<String> l = new java.util.ArrayList<String>();
        if (sname != 0)
            l.add(new net.minecraft.util.ChatComponentTranslation(
                    "sc.settle.name", NpcNamesSC.name(sname)).func_150260_c());
        else l.add(Lang.tr("sc.trade.unbound"));
        // The level line waits for the first state and includes the level's price multiplier,
        // formatted by num.
        if (has) l.add(Lang.tr("sc.trade.tip.level", levelName(level),
                rep, num(ReputationSC.priceMultiplier(level))));
        return l;
    }

    /**
     * Rounds to two decimals and drops a zero fraction: 1.256 gives "1.26" and 2.0 gives "2". The
     * point is then swapped for the language's decimal mark when that is set.
     */
    private static String num(float v) {
        float r = Math.round(v * 100f) / 100f;
        String s = r == (int) r ? String.valueOf((int) r) : String.valueOf(r);
        // The decimal mark follows the language.
        String mark = Lang.trOr("sc.num.decimal", ".");
        return mark.isEmpty() || ".".equals(mark) ? s : s.replace(".", mark);
    }

    /**
     * Clamped into LEVEL_KEYS, so any level byte yields a name.
     */
    private static String levelName(int level) {
        return Lang.tr("sc.settle.rep."
                + ReputationSC.LEVEL_KEYS[Math.max(0, Math.min(ReputationSC.LEVEL_KEYS.length - 1, level))]);
    }

    /** Offers, greyed where they do not apply, each with its state line. */
    private void drawDeals(int mx, int my) {
        // An empty list explains itself: the enemy wording when the settlement is hostile,
        // otherwise "none".
        if (rows.isEmpty()) {
            field_146289_q.func_78276_b(Lang.tr(enemy ? "sc.trade.result.enemy"
                    : "sc.trade.none"), LX + 6, LY + 6, 0x8898A8);
        }
        // Draws at most ROWS lines from scroll. Icons and counts come later in drawIcons, at the
        // same row positions.
        for (int i = 0; i < ROWS; i++) {
            int idx = scroll + i;
            if (idx >= rows.size()) break;
            Row r = rows.get(idx);
            int y = LY + 2 + i * ROW_H;
            rowBack(idx == sel, y, mx, my);
            // Only why == 0 counts as open. A row open but unaffordable still gets the bright
            // arrow and title.
            boolean open = r.why == 0;
            bindTex();
            // The arrow points from the ingredient icons at LX + 3 and LX + 20 to the output icon
            // at LX + 49.
            func_73729_b(LX + 38, y + 5, open ? ARROW_U : ARROW_OFF_U, SPR_V, 9, 7);
            // Reputation rewards get a badge where the output icon would be. drawIcons then writes
            // the gain over it.
            if (r.offer.outKind == 1) func_73729_b(LX + 49, y + 1, BADGE_U, SPR_V, 16, 16);
            int tx = LX + 68, tw = 76;
            // An alarm row with a pending alarm is retitled as a cancel.
            boolean alarm = r.offer.outKind == 5;
            String title = alarm && r.ap ? Lang.tr("sc.trade.offer.alarmCancel")
                    : Lang.tr(r.offer.langKey());
            TextFitSC.draw(field_146289_q, title, tx, y + 1, tw,
                    open ? 0xE6F0FA : 0x8898A8, field_147003_i, field_147009_r);
            String sub; int col;
            // An alarm row shows its own state unless it is level-locked, which falls to the lock
            // branch below.
            if (alarm && r.why != 3) {
                // An alarm row shows its own state.
                sub = alarmStatus(r);
                col = r.why == 0 ? (canOnce(r) ? 0x5AE66E : 0x6AA8C8) : 0x8898A8;
            } else if (r.why == 26) {
                sub = Lang.tr("sc.wanted.none"); col = 0x8898A8;
            } else if (r.why == 3) {
                // A locked row shows a lock and the needed level instead of a state line. The
                // continue skips the shared draw below.
                bindTex();
                func_73729_b(tx, y + 9, LOCK_U, SPR_V, 7, 9);
                String sub1 = levelName(r.offer.minLevel);
                int col1 = 0xFFB040;
                TextFitSC.draw(field_146289_q, sub1, tx + 9, y + 10,
                        tw - 9, col1, field_147003_i, field_147009_r);
                continue;
            } else if (r.why != 0) {
                // Other refusals use the row wording of the same result key, clamped into
                // RESULT_KEYS.
                sub = Lang.tr("sc.trade.row." + TradeServerSC.RESULT_KEYS[
                        Math.max(0, Math.min(TradeServerSC.RESULT_KEYS.length - 1, r.why))]);
                col = 0x8898A8;
            } else if (r.offer.service()) {
                // A service names the item it would work on, or warns in orange that none is held.
                net.minecraft.item.ItemStack t = taken(r);
                sub = t != null ? Lang.tr("sc.trade.service.row", t.func_82833_r())
                        : Lang.tr("sc.trade.row.noItem");
                // Green when the service can run now, blue when its item is found but the cost is
                // short.
                col = t == null ? 0xFFB040 : (canOnce(r) ? 0x5AE66E : 0x6AA8C8);
            } else {
                sub = leftLine(r);
                col = canOnce(r) ? 0x5AE66E : 0x6AA8C8;
            }
            TextFitSC.draw(field_146289_q, sub, tx, y + 10, tw, col, field_147003_i, field_147009_r);
        }
        // The bar appears only when there are more than ROWS offers.
        scrollbar(rows.size(), scroll);

        // The detail panel follows the selection, not the pointer.
        Row r = sel >= 0 && sel < rows.size() ? rows.get(sel) : null;
        if (r != null) dealDetails(r);
    }

    /** The offer's remaining count for the day or, when shared, the week. */
    private static String leftLine(Row r) {
        // Shared offers with a period longer than a day count per week; all others per day.
        if (r.offer.unlimited()) return Lang.tr("sc.trade.left.none");
        if (r.offer.global && r.offer.periodDays > 1)
            return Lang.tr("sc.trade.left.week", r.left, r.offer.limit);
        return Lang.tr("sc.trade.left.day", r.left, r.offer.limit);
    }

    /** The selected offer's full answer, wrapped to the panel. */
    private void dealDetails(Row r) {
        // Services and alarms have their own layouts; everything else shows output, ingredients,
        // remaining count and why it is blocked.
        if (r.offer.service()) { serviceDetails(r); return; }
        if (r.offer.outKind == 5) { alarmDetails(r); return; }
        int x = RX + 4, w = RW - 8, y = detailsY() + 4;
        TradeOfferSC o = r.offer;
        int outCol = 0xE6F0FA;
        String out;
        if (o.outKind == 1) {
            // A reputation reward shows the capped figure where the embassy cap cuts it, and greys
            // when nothing would be gained.
            out = Lang.tr("sc.trade.out.rep", gainArg(o.outAmount));
            outCol = gainHere(o.outAmount) <= 0 ? 0x8898A8 : outCol;
        } else {
            net.minecraft.item.ItemStack s = outStack(r);
            out = s == null ? "?" : Lang.tr("sc.trade.count", s.field_77994_a, s.func_82833_r());
        }
        // The output takes at most two wrapped lines, and the y it returns starts the "give" list.
        y = wrapped(out, x, y, w, outCol, 2);
        field_146289_q.func_78276_b(Lang.tr("sc.trade.give"), x, y, 0x6AA8C8);
        y += 10;
        for (int k = 0; k < o.in.length; k++) {
            net.minecraft.item.ItemStack s = o.in[k].display();
            // An any-of ingredient shows the offer's group name. A single item shows its display
            // name, or the ore name when no stack is available.
            String name = o.in[k].any() && o.anyLangKey() != null
                    ? Lang.tr(o.anyLangKey()) : (s == null ? o.in[k].ore : s.func_82833_r());
            // Reads held over needed, for example "3/4 Iron", in red until the player holds
            // enough.
            String line = r.have[k] + "/" + r.n[k] + " " + name;
            TextFitSC.draw(field_146289_q, line, x, y, w, r.have[k] >= r.n[k] ? 0x5AE66E : 0xFF5A50,
                    field_147003_i, field_147009_r);
            y += 10;
        }
        TextFitSC.draw(field_146289_q, leftLine(r), x, y, w, 0x6AA8C8, field_147003_i, field_147009_r);
        y += 10;
        // What greys the row is said here, so a player is not left to guess.
        String why = null;
        // A level lock names the level. Any other refusal gives its reason, and a clear row that
        // canOnce still refuses shows reason 6.
        if (r.why == 3) why = Lang.tr("sc.trade.need.level", levelName(o.minLevel));
        else if (r.why != 0) why = reason(r.why);
        else if (!canOnce(r)) why = reason(6);
        // Uses BY - 4 as the panel's floor; the deal face never shows flights, so it keeps the
        // full height.
        int bottom = BY - 4;
        // Server refusals show in orange and the local shortfall in red. The reason takes as many
        // 9-pixel lines as fit, at least one.
        if (why != null) wrapped(why, x, y, w, r.why == 0 ? 0xFF5A50 : 0xFFB040,
                Math.max(1, (bottom - y) / 9));
    }

    /** The alarm row's state line. */
    private String alarmStatus(Row r) {
        // A pending alarm shows the deposit and the pending notice. Otherwise refusal 3 names
        // days, refusal 2 names a level, and other refusals their key.
        String key = RaidAlarmSC.refuseKey(r.aw);
        if (r.ap)
            return Lang.tr("sc.alarm.deposit", 8) + " - "
                    + Lang.tr("sc.alarm.refuse.pending");
        if (r.aw == 3) return Lang.tr(key, Math.max(1, r.ad));
        if (r.aw == 2) {
            // The heavy kind needs level 5 and the other kind 3, the same rule answer applies to
            // results.
            int lv = RaidAlarmSC.kindOf(r.offer.key) == 2 ? 5 : 3;
            return Lang.tr(key, levelName(lv));
        }
        // With no refusal key, the row shows the deposit of 8.
        return key != null ? Lang.tr(key) : Lang.tr("sc.alarm.deposit", 8);
    }

    /** The raid alarm offer's details: deposit, how it works and its state. */
    private void alarmDetails(Row r) {
        // Lays out the title, the deposit line, the shared explanation and a closing reason, all
        // above BY - 4.
        int x = RX + 4, w = RW - 8, y = detailsY() + 4, bottom = BY - 4;
        boolean heavy = RaidAlarmSC.kindOf(r.offer.key) == 2;
        y = wrapped(Lang.tr(r.ap ? "sc.trade.offer.alarmCancel"
                : r.offer.langKey()), x, y, w, 0xE6F0FA, 2);
        // The deposit count comes from the first ingredient's have, or 0 for an offer without
        // ingredients.
        int have = r.have.length > 0 ? r.have[0] : 0;
        // The held count is hidden while an alarm is pending, since cancelling needs no deposit.
        // The line turns green once 8 are held.
        TextFitSC.draw(field_146289_q, Lang.tr("sc.alarm.deposit", 8)
                + (r.ap ? "" : " (" + have + ")"), x, y, w,
                r.ap || have >= 8 ? 0x5AE66E : 0xFF5A50, field_147003_i, field_147009_r);
        y += 10;
        // The explanation is filled with the two levels and their numbers, the deposit and a
        // factor of 1.5.
        String about = Lang.tr("sc.manual.world.raids.alarm",
                levelName(3), 2,
                levelName(5), 3,
                8,
                String.valueOf(1.5F));
        // The explanation is skipped only for a pending light alarm. It keeps two lines free for
        // the reason below.
        if (heavy || !r.ap)
            y = wrapped(about, x, y, w, 0x6AA8C8, Math.max(1, (bottom - y) / 9 - 2));
        // The reason a press does nothing.
        if (r.why == 3)
            wrapped(Lang.tr("sc.trade.need.level", levelName(r.offer.minLevel)), x, y, w, 0xFFB040, 2);
        else if (r.why != 0 || (r.aw != 0 && !r.ap))
            wrapped(alarmStatus(r), x, y, w, 0xFFB040, 2);
    }

    /** A service offer's details: the result, the item it works on and the
     *  cost. */
    private void serviceDetails(Row r) {
        // Shows what the service makes from the item found, where that item sits, the remaining
        // ingredients and why it is blocked.
        int x = RX + 4, w = RW - 8, y = detailsY() + 4, bottom = BY - 4;
        TradeOfferSC o = r.offer;
        net.minecraft.item.ItemStack t = taken(r);
        // Without a found item, the result is previewed from the first ingredient's display stack.
        net.minecraft.item.ItemStack res = com.sc.settle.trade.TradeServicesSC.result(o,
                t != null ? t : o.in[0].display());
        String what = res == null ? "?" : res.func_82833_r();
        // outKind 3 is worded as a charge and every other service as a restore.
        y = wrapped(Lang.tr(o.outKind == 3
                ? "sc.trade.service.charge" : "sc.trade.service.restore", what), x, y, w, 0xE6F0FA, 2);
        // Where the item the service works on sits.
        if (t != null) {
            // The item counts as in hand when its slot is the selected hotbar slot.
            boolean hand = field_146297_k.field_71439_g != null
                    && r.slot == field_146297_k.field_71439_g.field_71071_by.field_70461_c;
            TextFitSC.draw(field_146289_q, Lang.tr(hand ? "sc.trade.service.taken.hand"
                    : "sc.trade.service.taken.inv"), x, y, w, 0x5AE66E, field_147003_i, field_147009_r);
            y += 10;
        } else if (o.anyLangKey() != null)
            y = wrapped(Lang.tr("sc.trade.service.need", Lang.tr(o.anyLangKey())), x, y, w, 0xFF5A50, 2);
        // The cost list starts at ingredient 1, because ingredient 0 is the item the service works
        // on.
        field_146289_q.func_78276_b(Lang.tr("sc.trade.give"), x, y, 0x6AA8C8);
        y += 10;
        for (int k = 1; k < o.in.length; k++) {
            net.minecraft.item.ItemStack s = o.in[k].display();
            String line = r.have[k] + "/" + r.n[k] + " " + (s == null ? o.in[k].ore : s.func_82833_r());
            TextFitSC.draw(field_146289_q, line, x, y, w, r.have[k] >= r.n[k] ? 0x5AE66E : 0xFF5A50,
                    field_147003_i, field_147009_r);
            y += 10;
        }
        TextFitSC.draw(field_146289_q, leftLine(r), x, y, w, 0x6AA8C8, field_147003_i, field_147009_r);
        y += 10;
        String why = null;
        // A missing item is given reason 16 before the canOnce check, so the player is told what
        // to bring.
        if (r.why == 3) why = Lang.tr("sc.trade.need.level", levelName(o.minLevel));
        else if (r.why != 0) why = reason(r.why);
        else if (t == null) why = reason(16);
        else if (!canOnce(r)) why = reason(6);
        // Skipped when the cost lines already reach the floor.
        if (why != null && y < bottom)
            wrapped(why, x, y, w, r.why == 0 ? 0xFF5A50 : 0xFFB040, Math.max(1, (bottom - y) / 9));
    }

    /**
     * Re-reads the slot each call, so it returns the stack currently there.
     */
    private net.minecraft.item.ItemStack taken(Row r) {
        net.minecraft.item.ItemStack[] inv =
                field_146297_k.field_71439_g == null ? null : field_146297_k.field_71439_g.field_71071_by.field_70462_a;
        return inv != null && r.slot >= 0 && r.slot < inv.length ? inv[r.slot] : null;
    }

    /** The choices cycle once a second so a player sees them all. */
    private static net.minecraft.item.ItemStack cycle(List<net.minecraft.item.ItemStack> choices) {
        // Steps once a second through the choices; with three choices the index is the seconds
        // count mod 3.
        return choices.isEmpty() ? null : choices.get(
                (int) (net.minecraft.client.Minecraft.func_71386_F() / 1000L % choices.size()));
    }

    /** Frame the inventory slots the selected offer or contract would take
     *  from. */
    private void frameTaken() {
        // Nothing is framed on the flight or airfield faces, or without an inventory.
        net.minecraft.item.ItemStack[] inv =
                field_146297_k.field_71439_g == null ? null : field_146297_k.field_71439_g.field_71071_by.field_70462_a;
        // These faces take nothing from the inventory.
        if (inv == null || flights() || air()) return;
        if (contractsTab) {
            CRow c = csel >= 0 && csel < crows.size() ? crows.get(csel) : null;
            TradeOfferSC.Ingredient in = c == null || c.anchor ? null : c.c.handIn();
            if (in == null) return;
            // A contract frames only what it still needs. With target 10, progress 7 and 5 held,
            // the plan covers 3 items.
            int need = Math.max(0, c.c.target - c.progress);
            frameSlots(in.takePlan(inv, Math.min(need, in.countIn(inv)), -1));
            return;
        }
        Row r = sel >= 0 && sel < rows.size() ? rows.get(sel) : null;
        if (r == null) return;
        // A service's item first.
        if (r.offer.service() && r.slot >= 0 && r.slot < 36) frameSlots(new int[] {r.slot});
        // Services skip ingredient 0 again, since it is the framed item.
        for (int k = r.offer.service() ? 1 : 0; r.n != null && k < r.offer.in.length
                && k < r.n.length; k++) {
            TradeOfferSC.Ingredient in = r.offer.in[k];
            // An ingredient the player cannot cover is not framed at all, rather than framed in
            // part.
            if (in == null || in.countIn(inv) < r.n[k]) continue;
            // Any-of ingredients pass the held slot to takePlan; others pass -1.
            frameSlots(in.takePlan(inv, r.n[k],
                    in.any() ? field_146297_k.field_71439_g.field_71071_by.field_70461_c : -1));
        }
    }

    /** A one-pixel frame around each main inventory or hotbar slot. */
    private void frameSlots(int[] slots) {
        // Slots 0 to 8 are the hotbar at y 213 and 9 to 35 the rows above, from y 155. For
        // example, slot 20 sits at x 44 + 2·18 = 80, y 155 + 18 = 173.
        int c = 0xFF6EE6FF;
        for (int s : slots) {
            if (s < 0 || s >= 36) continue;
            // Each frame is four 1-pixel bars just outside the 16-pixel slot, top, bottom, left
            // and right.
            int x = 44 + (s % 9) * 18, y = s < 9 ? 213 : 155 + (s / 9 - 1) * 18;
            func_73734_a(x - 1, y - 1, x + 17, y, c);
            func_73734_a(x - 1, y + 16, x + 17, y + 17, c);
            func_73734_a(x - 1, y, x, y + 16, c);
            func_73734_a(x + 16, y, x + 17, y + 16, c);
        }
        org.lwjgl.opengl.GL11.glColor4f(1, 1, 1, 1);
    }

    /** Contracts: each with its state line and a check once done. */
    private void drawContracts(int mx, int my) {
        // Draws the contract rows in the same geometry as the deals. Icons and group marks come
        // later in drawIcons.
        for (int i = 0; i < ROWS; i++) {
            int idx = cscroll + i;
            if (idx >= crows.size()) break;
            CRow c = crows.get(idx);
            int y = LY + 2 + i * ROW_H;
            rowBack(idx == csel, y, mx, my);
            int tx = LX + 24, tw = 120;
            // The anchor and other contracts both count as done at st 2, and get a check and a
            // narrower title.
            boolean done = !c.anchor && c.st == 2
                    || c.anchor && c.st == 2;
            TextFitSC.draw(field_146289_q, Lang.tr(c.c.langKey()), tx, y + 1,
                    tw - (done ? 10 : 0), done ? 0x8898A8 : 0xE6F0FA, field_147003_i, field_147009_r);
            String sub; int col;
            if (c.anchor) {
                // The anchor's state is clamped into these four labels.
                String[] k = {"open", "yours", "paid", "other"};
                sub = Lang.tr("sc.contract.anchor." + k[Math.max(0, Math.min(3, c.st))]);
                col = c.st == 1 ? 0x5AE66E : 0x6AA8C8;
            } else if (c.st == 0) {
                sub = Lang.tr("sc.contract.state.free", c.c.chips, gainArg(c.c.reputation));
                col = 0x6AA8C8;
                String g = groupLabel(c.group);
                // The group label is coloured with a § formatting code from groupColour and reset
                // with §r before the rest of the line.
                if (g != null) sub = "" + '\u00a7' + groupColour(c.group) + g + '\u00a7' + 'r' + ' ' + sub;
            } else if (c.st == 1) {
                // A hand-in contract whose items are held is also green, through canTurnIn, even
                // before its progress is full.
                boolean ready = c.progress >= c.c.target;
                sub = ready ? Lang.tr("sc.contract.state.ready")
                        : Lang.tr("sc.contract.state.open", c.progress, c.c.target);
                // Green when ready or turn-in-able, plain white while still in progress.
                col = ready || canTurnIn(c) ? 0x5AE66E : 0xE6F0FA;
            } else {
                sub = Lang.tr("sc.contract.state.done"); col = 0x8898A8;
            }
            TextFitSC.draw(field_146289_q, sub, tx, y + 10, tw, col, field_147003_i, field_147009_r);
            // The check sits at the row's right edge, which the title width left free.
            if (done) { bindTex(); func_73729_b(LX + LW - 18, y + 2, CHECK_U, SPR_V, 9, 7); }
        }
        scrollbar(crows.size(), cscroll);

        CRow c = csel >= 0 && csel < crows.size() ? crows.get(csel) : null;
        if (c != null) contractDetails(c);
    }

    /** The selected contract: its name, description, reward and progress. */
    private void contractDetails(CRow c) {
        // Draws the title, then the description, then the fixed tail lines. The description gets
        // whatever height remains.
        int x = RX + 4, w = RW - 8, y = detailsY() + 4;
        int bottom = BY - 4;
        y = wrapped(Lang.tr(c.c.langKey()), x, y, w, 0xE6F0FA, 2);
        // The fixed lines stay; the description takes what room is left.
        List<String> tail = new ArrayList<>();
        tail.add(Lang.tr("sc.contract.reward", c.c.chips, gainArg(c.c.reputation)));
        if (c.c.modulePct > 0) tail.add(Lang.tr("sc.contract.reward.module", c.c.modulePct));
        // Goal 9 marks an urgent contract; it shows a recipient and a deadline instead of
        // progress.
        boolean urgent = !c.anchor && c.c.goal == 9;
        String toName = c.to == 0 ? "?" : NpcNamesSC.name(c.to).func_150260_c();
        // Finished urgent contracts drop the line, so no deadline is shown for them.
        if (urgent && c.st != 2) {
            // Who to deliver to, how far, and the time left.
            tail.add(Lang.tr("sc.contract.urgent.to",
                    toName, c.far < 0 ? "?" : String.valueOf(c.far), clock(urgentLeft(c))));
        }
        // Open hand-in contracts show progress, target and held count; other open ones show
        // progress and target. An offered one below the level shows the need instead.
        if (!c.anchor && c.st == 1 && c.c.goal != 11 && !urgent)
            tail.add(c.c.handIn() != null
                    ? Lang.tr("sc.contract.handInLine", c.progress, c.c.target, c.have)
                    : Lang.tr("sc.contract.state.open", c.progress, c.c.target));
        else if (!c.anchor && c.st == 0 && level < cLevel)
            tail.add(Lang.tr("sc.trade.need.level", levelName(cLevel)));
        // For example, with tabs the title starts at 41 and a one-line title leaves y at 51. Then
        // (111 - 51) / 9 = 6 lines, less two tail lines, leaves four for the description.
        int descLines = Math.max(0, (bottom - y) / 9 - tail.size());
        // An urgent description names who to deliver to; others, the target.
        Object descArg = urgent ? toName : String.valueOf(c.c.target);
        // The description is cut to descLines, and the tail is drawn from wherever it ends.
        y = wrapped(Lang.tr(c.c.langKey() + ".desc", descArg), x, y, w, 0x6AA8C8, descLines);
        for (int i = 0; i < tail.size(); i++) {
            // The reward line is green, and a level need, which is always last, is orange.
            int col = i == 0 ? 0x5AE66E : i == tail.size() - 1
                    && level < cLevel && c.st == 0 ? 0xFFB040 : 0xE6F0FA;
            TextFitSC.draw(field_146289_q, tail.get(i), x, y, w, col, field_147003_i, field_147009_r);
            y += 9;
        }
    }

    /**
     * Groups 1 to 3 have labels. Any other group gets null, and drawContracts then adds no prefix.
     */
    private static String groupLabel(int g) {
        return g == 1 ? Lang.tr("sc.contract.group.local")
            : g == 2 ? Lang.tr("sc.contract.group.order")
                : g == 3 ? Lang.tr("sc.contract.group.big") : null;
    }

    /**
     * Used only after groupLabel returned a label, so the '6' fallback colours group 3.
     */
    private static char groupColour(int g) {
        return g == 1 ? 'a' : g == 2 ? 'b' : '6';
    }

    /** Ticks left on an urgent contract, counted from when the state arrived. */
    private long urgentLeft(CRow c) {
        // Counts world ticks since the state arrived. With dl 2400 and 400 ticks gone, 2000
        // remain; the result never goes below 0.
        long gone = field_146297_k.field_71441_e == null ? 0
                : Math.max(0, field_146297_k.field_71441_e.func_82737_E() - stateAt);
        return Math.max(0, c.dl - gone);
    }

    /** Min:Sec clock text for a span of ticks. */
    private static String clock(long ticks) {
        // Shows 1250 ticks as 62 seconds, "1:02", with the seconds padded to two digits.
        long s = ticks / 20;
        return s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
    }

    /** The small mark of the contract's group, drawn over its icon. */
    private static net.minecraft.item.ItemStack groupMark(CRow c) {
        // The anchor has no group mark. Group 1 picks a block by localTag, and groups 2 and 3 use
        // fixed blocks.
        if (c.anchor) return null;
        switch (c.group) {
            case 1:
                // localTag 4 uses the ruin block, and null when that block is absent.
                if (c.c.localTag == 4)
                    return com.sc.ruin.RuinBlocksSC.ruin == null ? null
                            : new net.minecraft.item.ItemStack(com.sc.ruin.RuinBlocksSC.ruin);
                // Other local tags use the substrate rock, with metadata 1 for tag 2 and 0
                // otherwise.
                return com.sc.dim.SubstrateBlocksSC.rock == null ? null
                        : new net.minecraft.item.ItemStack(com.sc.dim.SubstrateBlocksSC.rock,
                                1, c.c.localTag == 2 ? 1 : 0);
            case 2:
                return new net.minecraft.item.ItemStack(net.minecraft.init.Blocks.field_150486_ae);
            case 3:
                return new net.minecraft.item.ItemStack(net.minecraft.init.Blocks.field_150340_R);
            default: return null;
        }
    }

    // ===== the Dispatcher's flight list ==========================

    /** The flight list: where, for how much, and the reason it will not go. */
    private void drawFlights(int mx, int my) {
        // Waits for the first flight state, then lists rows with price, destination or refusal,
        // and the detail panel or phase line.
        if (!fhas) {
            field_146289_q.func_78276_b(Lang.tr("sc.trade.wait"), LX + 6, LY + 6, 0x8898A8);
            return;
        }
        // The empty notice is drawn behind no rows, and the loop below then draws nothing.
        if (frows.isEmpty())
            TextFitSC.draw(field_146289_q, Lang.tr("sc.flight.none"), LX + 6, LY + 6, LW - 12,
                    0x8898A8, field_147003_i, field_147009_r);
        for (int i = 0; i < ROWS; i++) {
            int idx = fscroll + i;
            if (idx >= frows.size()) break;
            FRow r = frows.get(idx);
            int y = LY + 2 + i * ROW_H;
            rowBack(idx == fsel, y, mx, my);
            boolean open = r.code == 0;
            // Text starts at LX + 22, past the ride icon that flightIcons draws at LX + 3.
            int tx = LX + 22, tw = 122;
            // The price sits at the row's right end, the name shortened to fit.
            String price = r.ride == 5
                    ? Lang.tr("sc.flight.price.paid")
                    : r.price > 0 ? Lang.tr("sc.flight.price", r.price) : "";
            // The price is only drawn on open rows; refused rows give the name the full width.
            int pw = open && !price.isEmpty() ? field_146289_q.func_78256_a(price) : 0;
            // The ride name is fitted into the width left of the price plus a 4-pixel gap.
            TextFitSC.draw(field_146289_q, Lang.tr(EmbassyRulesSC.rideKey(r.ride)), tx, y + 1,
                    tw - (pw > 0 ? pw + 4 : 0), open ? 0xE6F0FA : 0x8898A8, field_147003_i, field_147009_r);
            if (pw > 0) {
                // A paid return ride always reads as affordable.
                boolean afford = r.ride == 5 || myChips >= r.price;
                field_146289_q.func_78276_b(price, LX + LW - 10 - pw, y + 1,
                        afford ? 0x5AE66E : 0xFF5A50);
            }
            String sub; int col;
            // A level-locked row shows a lock and the ride's level, like the deal rows do.
            if (r.code == 4) {
                bindTex();
                func_73729_b(tx, y + 9, LOCK_U, SPR_V, 7, 9);
                TextFitSC.draw(field_146289_q, levelName(EmbassyRulesSC.levelOf(r.ride)), tx + 9, y + 10,
                        tw - 9, 0xFFB040, field_147003_i, field_147009_r);
                continue;
            } else if (open) {
                sub = targetText(r); col = 0x6AA8C8;
            } else {
                sub = Lang.tr(EmbassyRulesSC.refuseKey(r.code)); col = 0x8898A8;
                // Refused rides 2 and 6 still name their target before the reason, when they have
                // one.
                if (r.target >= 0 && (r.ride == 2
                        || r.ride == 6))
                    sub = targetText(r) + " - " + sub;
            }
            TextFitSC.draw(field_146289_q, sub, tx, y + 10, tw, col, field_147003_i, field_147009_r);
        }
        scrollbar(frows.size(), fscroll);
        // With nothing selected, the phase line alone fills the panel's foot.
        FRow r = fsel >= 0 && fsel < frows.size() ? frows.get(fsel) : null;
        if (r != null) flightDetails(r);
        else phaseLine(RX + 4, detailsBottom() - 11, RW - 8);
    }

    /** The selected flight's terms, or the reason it is refused. */
    private void flightDetails(FRow r) {
        // bottom leaves room for the phase line, which is drawn at detailsBottom - 11.
        int x = RX + 4, w = RW - 8, y = detailsY() + 4, bottom = detailsBottom() - 12;
        y = wrapped(Lang.tr(EmbassyRulesSC.rideKey(r.ride)), x, y, w, 0xE6F0FA, 2);
        // Each line call moves y down only when the line fits, so later lines stack correctly
        // after skipped ones.
        y = line(targetText(r), x, y, w, 0x6AA8C8, bottom);
        // Rows with coordinates put them in a hover over the target line just drawn, except those
        // without a destination.
        if (r.xz && r.target != -1)
            TextFitSC.hover(field_147003_i + x, field_147009_r + y - 9, w, 9,
                    Lang.tr("sc.flight.target.at", r.x, r.z));
        // The friend line appears only where flying a friend is possible.
        boolean friendLine = EmbassyRulesSC.outbound(r.ride) && guarantor && r.guar > 0;
        // Open rows show prices, green when affordable. Refused rows show their reason instead.
        if (r.code == 0) {
            if (r.ride == 5)
                y = line(Lang.tr("sc.flight.price.paid"), x, y, w, 0x5AE66E, bottom);
            else if (r.price > 0)
                y = line(Lang.tr("sc.flight.price.one", r.price), x, y, w,
                        myChips >= r.price ? 0x5AE66E : 0xFF5A50, bottom);
            if (r.round > 0) {
                // ry keeps the line's y for the hover, which is added only when the round line was
                // drawn.
                int ry = y;
                y = line(Lang.tr("sc.flight.price.round", r.round), x, y, w,
                        myChips >= r.round ? 0x5AE66E : 0xFF5A50, bottom);
                if (y != ry) TextFitSC.hover(field_147003_i + x, field_147009_r + ry, w, 9,
                        Lang.tr("sc.flight.round.tip", r.round, 3L));
            }
        } else if (y + 8 <= bottom) {
            // A level lock names the needed level, and other codes use the refusal key.
            String why = r.code == 4
                    ? Lang.tr("sc.trade.need.level", levelName(EmbassyRulesSC.levelOf(r.ride)))
                    : Lang.tr(EmbassyRulesSC.refuseKey(r.code));
            // Reserves one line for the friend line when it follows. For example, y 50 and bottom
            // 83 give (83 - 50 + 1) / 9 = 3, less 1.
            int room = (bottom - y + 1) / 9 - (friendLine ? 1 : 0);
            // The -1 undoes wrapped's extra pixel, keeping the 9-pixel line pitch.
            y = wrapped(why, x, y, w, 0xFFB040, Math.max(1, room)) - 1;
        }
        // Shows the chosen friend, with level and price, or a notice that there are none.
        if (friendLine) {
            if (friends.isEmpty())
                line(Lang.tr("sc.flight.friend.none"), x, y, w, 0x8898A8, bottom);
            else {
                // Clamped again because friend can be stale while the list is empty or shrinking.
                int f = Math.max(0, Math.min(friends.size() - 1, friend));
                String who = Lang.tr("sc.flight.friend.pick", friends.get(f)[0],
                        levelName(friendLevels.get(f)), r.guar);
                // line returns y unchanged when the friend line did not fit. Then neither the
                // click area nor the hover is set.
                if (line(who, x, y, w, guarLeft > 0 ? 0xE6F0FA : 0x8898A8,
                        bottom) != y) {
                    friendLineY = y; // clicking the line cycles the friend
                    List<String> tip = new ArrayList<>();
                    tip.add(Lang.tr("sc.flight.friend.tip", friends.get(f)[0], r.guar));
                    if (friends.size() > 1) tip.add(Lang.tr("sc.flight.friend.next"));
                    if (guarLeft <= 0) tip.add(Lang.tr("sc.flight.friend.used"));
                    TextFitSC.hover(field_147003_i + x, field_147009_r + y, w, 9, tip);
                }
            }
        }
        // The phase line always sits at the panel's foot, whether or not the lines above reached
        // it.
        phaseLine(x, detailsBottom() - 11, w);
    }

    /** One panel line, skipped whole when it would cross the bottom. */
    private int line(String text, int x, int y, int w, int colour, int bottom) {
        // Skipped whole rather than clipped: the 8-pixel glyph height must fit above bottom.
        if (y + 8 > bottom) return y;
        TextFitSC.draw(field_146289_q, text, x, y, w, colour, field_147003_i, field_147009_r);
        return y + 9;
    }

    /** The ring's phase and its time left. */
    private void phaseLine(int x, int y, int w) {
        // Rounds up to whole seconds like the dawn clock, so 1 tick shows 0:01.
        long secs = (fticks + 19) / 20;
        String time = String.format("%d:%02d", secs / 60, secs % 60);
        String text; int colour;
        // Idle shows no time; the other phases count down fticks.
        switch (fphase) {
            case 1: text = Lang.tr("sc.flight.phase.countdown", time); colour = 0xFFB040; break;
            case 2: text = Lang.tr("sc.flight.phase.vortex", time); colour = 0x5AE66E; break;
            case 3: text = Lang.tr("sc.flight.phase.cool", time); colour = 0x8898A8; break;
            default: text = Lang.tr("sc.flight.phase.idle"); colour = 0x6AA8C8;
        }
        TextFitSC.draw(field_146289_q, text, x, y, w, colour, field_147003_i, field_147009_r);
        List<String> tip = new ArrayList<>();
        // The tip says where to board, and outside idle, the pass count out of 4.
        tip.add(Lang.tr(fplace == 0 ? "sc.flight.board.ring" : "sc.flight.board.dock"));
        if (fphase != 0) tip.add(Lang.tr("sc.flight.phase.tip", fpass, 4));
        TextFitSC.hover(field_147003_i + x, field_147009_r + y, w, 9, tip);
    }

    /** The status line for flights: the held ticket or the day's flights left. */
    private String flightStatus() {
        // A held ticket wins over the flights-left count. A ticket sold elsewhere names where: an
        // embassy or a settlement.
        if (!fhas) return "";
        // Only talonRide is checked here; talonHere and the sold-at fields are read only behind
        // it.
        if (talonRide >= 0) {
            String ride = Lang.tr(EmbassyRulesSC.rideKey(talonRide));
            if (talonHere) return Lang.tr("sc.flight.talon", ride);
            // The ticket was sold elsewhere: name where.
            String at = new net.minecraft.util.ChatComponentTranslation(
                    talonSoldAtEmbassy ? "sc.embassy.name" : "sc.settle.name",
                    NpcNamesSC.name(talonSoldAt)).func_150260_c();
            return Lang.tr("sc.flight.talon.other", ride, at);
        }
        return Lang.tr("sc.flight.left", fleft, fmax);
    }

    /** A row's destination as the player reads it. */
    private String targetText(FRow r) {
        // A rescue mate's row names the mate and their coordinates, before any ride rules.
        if (r.mate.length() > 0)
            return Lang.tr("sc.flight.target.mateMark", r.mateName, r.x, r.z);
        // Ride 3 shows coordinates only for a mark, target -3, that carries them, and "none"
        // otherwise.
        if (r.ride == 3) {
            return r.target == -3 && r.xz
                    ? Lang.tr("sc.flight.target.mark", r.x, r.z)
                    : Lang.tr("sc.flight.target.none");
        }
        if (r.target == -1) return Lang.tr("sc.flight.target.none");
        String name = new net.minecraft.util.ChatComponentTranslation(
                r.embassy ? "sc.embassy.name" : "sc.settle.name",
                NpcNamesSC.name(r.name)).func_150260_c();
        // A return ride on offer adds the day count to the destination.
        if (r.ride == 5 && backId >= 0)
            return Lang.tr("sc.flight.back", name, backDays);
        return name;
    }

    /** The icon each ride shows in the list. */
    private static net.minecraft.item.ItemStack rideIcon(int ride) {
        // Unknown ride IDs get the default icon.
        switch (ride) {
            case 0: return new net.minecraft.item.ItemStack(net.minecraft.init.Items.field_151148_bJ);
            case 1: return new net.minecraft.item.ItemStack(net.minecraft.init.Items.field_151079_bi);
            case 2: return com.sc.settle.SettlementItemsSC.settlementMap == null
                    ? new net.minecraft.item.ItemStack(net.minecraft.init.Items.field_151079_bi)
                    : new net.minecraft.item.ItemStack(com.sc.settle.SettlementItemsSC.settlementMap);
            case 3: return new net.minecraft.item.ItemStack(net.minecraft.init.Items.field_151144_bL, 1, 0);
            case 4: return new net.minecraft.item.ItemStack(net.minecraft.init.Items.field_151111_aL);
            case 5: return new net.minecraft.item.ItemStack(net.minecraft.init.Items.field_151121_aF);
            default: return new net.minecraft.item.ItemStack(net.minecraft.init.Items.field_151061_bv);
        }
    }

    /** Each flight row's icon; refused rows are darkened. */
    private void flightIcons() {
        // Draws the visible rows' ride icons in one lit pass, then darkens refused ones after
        // lighting and depth are off.
        if (!fhas) return;
        org.lwjgl.opengl.GL11.glPushMatrix();
        net.minecraft.client.renderer.RenderHelper.func_74520_c();
        org.lwjgl.opengl.GL11.glEnable(org.lwjgl.opengl.GL12.GL_RESCALE_NORMAL);
        org.lwjgl.opengl.GL11.glEnable(org.lwjgl.opengl.GL11.GL_COLOR_MATERIAL);
        org.lwjgl.opengl.GL11.glEnable(org.lwjgl.opengl.GL11.GL_LIGHTING);
        org.lwjgl.opengl.GL11.glEnable(org.lwjgl.opengl.GL11.GL_DEPTH_TEST);
        // Set to 100 for the icon pass and back to 0 afterwards, the same way drawIcons brackets
        // its pass.
        field_146296_j.field_77023_b = 100.0F;
        for (int i = 0; i < ROWS && fscroll + i < frows.size(); i++) {
            net.minecraft.item.ItemStack s = rideIcon(frows.get(fscroll + i).ride);
            if (s == null || s.func_77973_b() == null) continue;
            field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), s,
                    field_147003_i + LX + 5 - 2, field_147009_r + LY + 2 + i * ROW_H + 1);
        }
        field_146296_j.field_77023_b = 0.0F;
        net.minecraft.client.renderer.RenderHelper.func_74518_a();
        org.lwjgl.opengl.GL11.glDisable(org.lwjgl.opengl.GL11.GL_LIGHTING);
        org.lwjgl.opengl.GL11.glDisable(org.lwjgl.opengl.GL11.GL_DEPTH_TEST);
        // The dark square covers the 16-pixel icon of every refused row.
        for (int i = 0; i < ROWS && fscroll + i < frows.size(); i++)
            if (frows.get(fscroll + i).code != 0) {
                int x = field_147003_i + LX + 5 - 2, y = field_147009_r + LY + 2 + i * ROW_H + 1;
                func_73734_a(x, y, x + 16, y + 16, 0x900A1420);
            }
        org.lwjgl.opengl.GL11.glPopMatrix();
        org.lwjgl.opengl.GL11.glColor4f(1, 1, 1, 1);
    }

    /** The flight buttons' tooltips, for the one under the pointer. */
    private List<String> flightButtonTip(int mx, int my) {
        // Only the first matching button gets a tip. A null return lets the face hints show
        // instead.
        FRow r = fsel >= 0 && fsel < frows.size() ? frows.get(fsel) : null;
        java.util.List<String> l = new java.util.ArrayList<String>();
        // The buy tip follows the same decline, give-back, use-back or buy order as the button's
        // label.
        if (buyBtn != null && buyBtn.field_146125_m && inside(buyBtn, mx, my) && declining())
            l.add(Lang.tr("sc.flight.decline.tip"));
        else if (buyBtn != null && buyBtn.field_146125_m && inside(buyBtn, mx, my) && givingBack())
            l.add(Lang.tr("sc.flight.giveback.tip"));
        else if (buyBtn != null && buyBtn.field_146125_m && inside(buyBtn, mx, my) && r != null)
            l.add(r.ride == 5 ? Lang.tr("sc.flight.useBack.tip")
                    : Lang.tr("sc.flight.buy.tip", r.price));
        else if (roundBtn != null && roundBtn.field_146125_m && inside(roundBtn, mx, my) && r != null)
            l.add(backId >= 0 ? Lang.tr(EmbassyRulesSC.refuseKey(18))
                : r.round > 0 ? Lang.tr("sc.flight.round.tip", r.round, 3L)
                : Lang.tr("sc.flight.round.none"));
        else if (friendBtn != null && friendBtn.field_146125_m && inside(friendBtn, mx, my))
            l.add(fplace != 0 ? Lang.tr("sc.flight.friend.embassy")
                    : !guarantor ? Lang.tr("sc.flight.friend.level", levelName(4))
                    : friends.isEmpty() ? Lang.tr("sc.flight.friend.none")
                    : guarLeft <= 0 ? Lang.tr("sc.flight.friend.used")
                    : Lang.tr("sc.flight.friend.tip",
                            friends.get(Math.max(0, Math.min(friends.size() - 1, friend)))[0],
                            r == null ? 0 : r.guar));
        else if (goBtn != null && goBtn.field_146125_m && inside(goBtn, mx, my))
            l.add(Lang.tr(talonRide < 0 ? "sc.flight.go.none"
                    : !talonHere ? "sc.flight.go.elsewhere" : "sc.flight.go.tip"));
        // While a confirmation is armed, every button tip adds the confirm hint.
        if (!l.isEmpty() && confirmTicks > 0) l.add(Lang.tr("sc.flight.confirm.tip"));
        return l.isEmpty() ? null : l;
    }

    /**
     * Wraps text to w and draws at most max lines, 9 pixels apart. It returns the y below them
     * plus one, so two lines starting at 40 return 59.
     */
    private int wrapped(String text, int x, int y, int w, int colour, int max) {
        List<String> lines = field_146289_q.func_78271_c(text, w);
        for (int i = 0; i < lines.size() && i < max; i++) {
            String s = lines.get(i);
            // The last line carries the rest, fitted rather than cut.
            if (i == max - 1 && lines.size() > max) {
                StringBuilder rest = new StringBuilder(s);
                for (int j = i + 1; j < lines.size(); j++) rest.append(' ').append(lines.get(j));
                TextFitSC.draw(field_146289_q, rest.toString(), x, y, w, colour, field_147003_i, field_147009_r);
            } else field_146289_q.func_78276_b(s, x, y, colour);
            y += 9;
        }
        // The extra pixel separates this block from what is drawn after it.
        return y + 1;
    }

    /**
     * The selected row gets a tint and a bright left edge. Otherwise a fainter tint follows the
     * pointer.
     */
    private void rowBack(boolean selected, int y, int mx, int my) {
        boolean hover = mx - field_147003_i >= LX + 2 && mx - field_147003_i < LX + LW - 8
                && my - field_147009_r >= y && my - field_147009_r < y + ROW_H;
        if (selected) {
            func_73734_a(LX + 2, y, LX + LW - 8, y + ROW_H, 0x5036AADC);
            func_73734_a(LX + 2, y, LX + 3, y + ROW_H, 0xFF6EE6FF);
        } else if (hover) func_73734_a(LX + 2, y, LX + LW - 8, y + ROW_H, 0x2036AADC);
        org.lwjgl.opengl.GL11.glColor4f(1, 1, 1, 1);
    }

    /**
     * Hidden when everything fits in ROWS lines.
     */
    private void scrollbar(int total, int at) {
        if (total <= ROWS) return;

        int x = LX + LW - 6;
        int top = LY + 3;
        int h = LH - 6;
        func_73734_a(x, top, x + 4, top + h, 0xFF0A1420);
        // The knob travels h - 12 pixels. With 10 rows the top index runs 0 to 4, and at 4 the
        // knob sits at top + 94.
        int knob = top + (h - 12) * at / Math.max(1, total - ROWS);
        bindTex();
        func_73729_b(x, knob, KNOB_U, SPR_V, 4, 12);
    }

    /**
     * Resets the colour too, since the rectangle fills before it leave their colour set.
     */
    private void bindTex() {
        org.lwjgl.opengl.GL11.glColor4f(1, 1, 1, 1);
        field_146297_k.func_110434_K().func_110577_a(TEX);
    }

    /**
     * TextFitSC.beginFrame comes first. The default drawing then runs the background and
     * foreground passes, and the icons go on top.
     */
    @Override
    public void func_73863_a(int mx, int my, float partial) {
        TextFitSC.beginFrame();
        super.func_73863_a(mx, my, partial);

        // An item under the pointer gets the item tooltip. Otherwise a button tip, or else a face
        // hint, wrapped to the screen width.
        ItemStack hovered = drawIcons(mx, my);
        if (hovered != null)
            func_146285_a(hovered, mx, my);
        else {
            List<String> tip = buttonTip(mx, my);
            // the face hints only where no button is pointed at
            if (tip == null) tip = TextFitSC.hoverAt(mx, my);
            if (tip != null) drawHoveringText(
                    com.sc.inventory.GuiGaugeSC.wrapTooltip(field_146289_q, tip, field_146294_l),
                    mx, my, field_146289_q);
        }
        // Restore the lighting state afterwards.
        GL11.glEnable(GL11.GL_LIGHTING);
        // Lighting and depth are switched on again after the icon pass left them off.
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        RenderHelper.func_74519_b();
    }

    /** What a button will do, when the pointer is on it. */
    private List<String> buttonTip(int mx, int my) {
        // The airfield face only has a tip for its service button.
        if (air()) {
            if (airBtn != null && airBtn.field_146125_m && inside(airBtn, mx, my)) {
                List<String> l = new ArrayList<>();
                l.add(Lang.tr("sc.airfield.tab.service.tip"));
                return l;
            }
            return null;
        }
        if (flights()) return flightButtonTip(mx, my);
        if (tradeBtn == null || !tradeBtn.field_146125_m || !inside(tradeBtn, mx, my)) return null;
        if (sel < 0 || sel >= rows.size()) return null;
        java.util.List<String> l = new java.util.ArrayList<String>();
        // Shows how many times shift-clicking would trade, never less than 1.
        l.add(Lang.tr("sc.trade.btn.trade.tip", Math.max(1, maxTimes(rows.get(sel)))));
        return l;
    }

    /**
     * Tests the button's own position and size, so tabs moved by layoutTabs are hit-tested where
     * they are drawn.
     */
    private static boolean inside(GuiButton b, int mx, int my) {
        return mx >= b.field_146128_h && my >= b.field_146129_i
                && mx < b.field_146128_h + b.field_146120_f && my < b.field_146129_i + b.field_146121_g;
    }

    /** Every list icon, drawn in one GL pass with its counts and greys.
     *  Returns the hovered stack for the caller's tooltip. */
    private ItemStack drawIcons(int mx, int my) {
        // The airfield draws its own icons, and flights use flightIcons.
        if (air()) return null;
        if (flights()) { flightIcons(); return null; }
        if (!has) return null;
        ItemStack hovered = null;
        GL11.glPushMatrix();
        RenderHelper.func_74520_c();
        GL11.glEnable(org.lwjgl.opengl.GL12.GL_RESCALE_NORMAL);
        GL11.glEnable(GL11.GL_COLOR_MATERIAL);
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        field_146296_j.field_77023_b = 100.0F;

        // Counts and greys are drawn after the items, so they sit over them.
        List<int[]> counts = new ArrayList<>();
        // Deal rows show up to two ingredients and the output. Their counts and greys are queued
        // to draw after lighting is off.
        if (!contractsTab) {
            for (int i = 0; i < ROWS && scroll + i < rows.size(); i++) {
                Row r = rows.get(scroll + i);
                int y = field_147009_r + LY + 2 + i * ROW_H + 1;
                ItemStack first = null;
                // Only the first two ingredients get icons, at 17-pixel steps from LX + 3.
                for (int k = 0; k < r.offer.in.length && k < 2; k++) {
                    int x = field_147003_i + LX + 3 + k * 17;
                    TradeOfferSC.Ingredient side = r.offer.in[k];
                    // A service shows the very stack it would take.
                    ItemStack t = k == 0 ? taken(r) : null;
                    // A service shows the actual stack it would take; an any-of ingredient cycles
                    // its choices.
                    ItemStack s = t != null ? t : side.any() ? cycle(side.choices()) : side.display();
                    if (k == 0) first = s;
                    hovered = icon(s, x, y, mx, my, hovered);
                    // Each entry holds x, y, the row index, the ingredient index or -1 for the
                    // output, the output count, and a 1 for an any-of marker.
                    counts.add(new int[] {x, y, scroll + i, k, 0, side.any() && t == null ? 1 : 0});
                }
                // A service's output is previewed from the first icon's stack.
                ItemStack out = r.offer.service()
                        ? com.sc.settle.trade.TradeServicesSC.result(r.offer, first) : outStack(r);
                int ox = field_147003_i + LX + 5 + 44;
                if (out != null) {
                    hovered = icon(out, ox, y, mx, my, hovered);
                    counts.add(new int[] {ox, y, scroll + i, -1, out.field_77994_a, 0});
                }
            }
        } else {
            // Contract rows show one icon each, with the group mark at half size in the lower
            // right.
            for (int i = 0; i < ROWS && cscroll + i < crows.size(); i++) {
                CRow c = crows.get(cscroll + i);
                int x = field_147003_i + LX + 2 + 2;
                int y = field_147009_r + LY + 2 + i * ROW_H + 1;
                hovered = icon(contractIcon(c), x, y, mx, my, hovered);

                ItemStack mark = groupMark(c);
                if (mark != null) { // half size, in the icon's lower right
                    GL11.glPushMatrix();
                    // Moved to the icon's centre and scaled by half, so the 16-pixel mark covers
                    // the lower right quarter.
                    GL11.glTranslatef(x + 9, y + 9, 50);
                    GL11.glScalef(0.5F, 0.5F, 1);
                    field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), mark, 0, 0);
                    GL11.glPopMatrix();
                }
            }
        }
        field_146296_j.field_77023_b = 0.0F;
        RenderHelper.func_74518_a();
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);

        // Each ingredient's required count, red when the player lacks it.
        for (int[] c : counts) {
            // Entries are queued only on the deals face, so their row indices always point into
            // rows.
            Row r = rows.get(c[2]);
            int colour = 0xFFFFFF;
            String text;
            if (c[3] < 0) {
                int n = c[4];
                // The output count is drawn only when above 1.
                text = n > 1 ? String.valueOf(n) : null;
            } else {
                text = String.valueOf(r.n[c[3]]);
                colour = r.have[c[3]] >= r.n[c[3]] ? 0xFFFFFF : 0xFF6A60;
            }
            // An ingredient count is drawn when above 1 or when it is short, so a missing single
            // item still shows a red 1.
            if (text != null && (c[3] < 0 || r.n[c[3]] > 1 || colour != 0xFFFFFF))
                field_146289_q.func_78261_a(text, c[0] + 17 - field_146289_q.func_78256_a(text), c[1] + 9, colour);
            // * marks an ingredient that accepts several items
            if (c[5] != 0) field_146289_q.func_78261_a("*", c[0], c[1] - 1, 0x6EE6FF);
            // Rows the server refused get their icons greyed.
            if (r.why != 0) // grey the icon
                func_73734_a(c[0], c[1], c[0] + 16, c[1] + 16, 0x900A1420);
        }

        // A reputation reward shows its gain over the reward badge.
        if (!contractsTab) for (int i = 0; i < ROWS && i + scroll < rows.size(); i++) {
            Row r = rows.get(i + scroll);
            // The gain over the badge is the capped figure, drawn grey when it is 0 or less.
            if (r.offer.outKind == 1) {
                int x = field_147003_i + LX + 5 + 44, y = field_147009_r + LY + 2 + i * ROW_H + 1;
                int eff = gainHere(r.offer.outAmount);
                String t = "+" + eff;
                field_146289_q.func_78261_a(t, x + 17 - field_146289_q.func_78256_a(t), y + 9,
                        eff <= 0 ? 0x8A8A8A : 0xFFFFFF);
                TextFitSC.hover(x, y, 16, 16, Lang.tr("sc.trade.out.rep", gainArg(r.offer.outAmount)));
            }
        }

        GL11.glPopMatrix();
        org.lwjgl.opengl.GL11.glColor4f(1, 1, 1, 1);
        return hovered;
    }

    /** One icon drawn and hover-tested. */
    private ItemStack icon(ItemStack s, int x, int y, int mx, int my, ItemStack hovered) {
        // A null stack or one without an item is skipped, and the earlier hover is kept.
        if (s == null || s.func_77973_b() == null) return hovered;
        // Drawn as a single item; counts are drawn separately.
        ItemStack one = s.func_77946_l();
        // Drawn as one item so the renderer paints no count. drawIcons draws the counts it wants
        // itself.
        one.field_77994_a = 1;
        field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), one, x, y);
        // The latest icon under the pointer wins, and its single-item stack is returned for the
        // tooltip.
        return mx >= x && my >= y && mx < x + 16 && my < y + 16 ? one : hovered;
    }

    private static ItemStack outStack(Row r) {
        // For plain item outputs, outKind 0, the count the server sent replaces the offer's own.
        ItemStack s = r.offer.outStack();
        if (s != null && r.offer.outKind == 0 && r.out > 0) s.field_77994_a = r.out;
        return s;
    }

    /** The icon a contract shows in the list, by its goal. */
    private static ItemStack contractIcon(CRow c) {
        // The anchor row shows the bridge block with metadata 10, or no icon when that block is
        // absent.
        if (c.anchor) return ModBlocks.bridge == null ? null
            : new ItemStack(ModBlocks.bridge, 1, 10);
        switch (c.c.goal) {
            case 0: return new ItemStack(Items.field_151040_l);
            case 2: return ModItems.empGun == null
                    ? null : new ItemStack(ModItems.empGun);
            case 5:
            case 9: return new ItemStack(Items.field_151121_aF);
            case 6: return new ItemStack(Items.field_151030_Z);
            case 7: return new ItemStack(Items.field_151111_aL);
            case 8: return new ItemStack(Items.field_151139_aw);
            case 10: return new ItemStack(Items.field_151061_bv);
            // A bundle cycles through its parts once a second.
            case 11: {
                TradeOfferSC.Ingredient[] b = c.c.bundle();
                // A bundle steps through its parts by wall-clock seconds; three parts repeat every
                // three seconds.
                return b.length == 0 ? null : b[(int) (System.currentTimeMillis() / 1000 % b.length)].display();
            }
            default: {
                // Any other goal shows its hand-in item, or nothing when it has none.
                TradeOfferSC.Ingredient in = c.c.handIn();
                return in == null ? null : in.display();
            }
        }
    }
}
