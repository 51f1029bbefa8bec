/*
 * Runs a powered animal farm that, every 40 ticks on the server, finds the living animals of one
 * chosen kind in a box around an adjustable centre and shears, pairs for breeding, culls or
 * collects eggs, paying energy for each action it carries out. The tick method drives output
 * pushing, expiry of the zone display and the work cycle. work() takes one herd snapshot, acts in
 * a fixed order and leaves a status code for the screen. A 19-slot array holds feed, shears,
 * outputs and upgrade modules, and the module counts set zone size, accepted voltage and energy
 * capacity. Settings and screen state reach the client packed into ints, the zone box and its
 * viewer travel in the description packet, and break or pick-up carries modules, energy and
 * non-default settings in an item tag.
 */
package com.sc.tileentity;

import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.item.ItemUpgradeSC;
import com.sc.machine.UpgradeType;

import net.minecraft.inventory.ISidedInventory;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Livestock farm: tends the herd of one animal kind inside a movable zone
 * around the block. Shears sheep, breeds from stocked feed, culls animals
 * above the herd limit and collects eggs in chicken mode.
 */
public class TileEntityLivestockSC extends TileEntityEnergyBase implements ISidedInventory, IZoneFrameSC {

    /** What the farm tends. */
    public static final int MODE_SHEEP = 0;
    public static final int MODE_COWS = 1;
    public static final int MODE_PIGS = 2;
    public static final int MODE_CHICKENS = 3;
    /**
     * MODES is one past the last mode; setMode() checks against it and isFeed() loops up to it,
     * and settingsFlags() gives the mode only 2 bits, so every mode value has to stay below 4.
     */
    public static final int MODES = 4;

    /** Herd limit bounds. */
    public static final int MIN_LIMIT = 2;
    /**
     * changeLimit() and readSettings() clamp to these bounds; settingsFlags() gives the limit 6
     * bits, which hold values up to 63.
     */
    public static final int MAX_LIMIT = 40;
    public static final int DEFAULT_LIMIT = 10;

    /** Extra head allowed above the limit while fattening. */
    public static final int MIN_LITTER = 1;
    /**
     * changeLitter() and readSettings() clamp to these bounds; the litter gets the same 6-bit
     * width as the limit in settingsFlags().
     */
    public static final int MAX_LITTER = 40;
    public static final int DEFAULT_LITTER = 8;

    /** Zone side without range modules; each module adds RANGE_STEP to the half size, up to MAX_RANGE_MODULES. */
    public static final int BASE_SIZE = 9;
    /**
     * With BASE_SIZE 9 the half size is 4, then 6 or 8 with one or two range modules, giving zone
     * sides of 9, 13 or 17 blocks.
     */
    public static final int RANGE_STEP = 2;
    public static final int MAX_RANGE_MODULES = 2;

    /** Vertical reach of the zone above and below its centre. */
    public static final int ZONE_DY = 2;

    /** How far the zone centre may be moved from the block, per axis. */
    public static final int MAX_OFFSET = 8;
    /**
     * Offsets are clamped per axis by clamp(); settingsFlags() adds 16 to each one, so -8..8
     * becomes 8..24 and fits the 5 bits each axis gets.
     */
    public static final int MAX_OFFSET_Y = 4;

    /** Energy per shear, breeding and slaughter. */
    public static final int SHEAR_EU = 200;
    /**
     * Each amount is checked against stored energy before its action and removed only once the
     * action has been carried out.
     */
    public static final int BREED_EU = 400;
    public static final int SLAUGHTER_EU = 600;

    /** How long the zone box shows after a toggle. */
    public static final int SHOW_TICKS = 1200; // 60 s

    /** Ticks between herd checks. */
    public static final int COUNT_EVERY = 40;

    // ----- Inventory layout -----

    /** Six feed slots, one shears slot, nine outputs and three upgrade slots. */
    public static final int FEED_SLOTS = 6;
    /**
     * Slot map that follows from these constants: feed 0-5, shears 6, outputs 7-15, upgrades
     * 16-18, 19 slots in all.
     */
    public static final int FIRST_FEED = 0;

    /** Shears used in sheep mode. */
    public static final int SHEARS_SLOT = FIRST_FEED + FEED_SLOTS;

    public static final int FIRST_OUT = SHEARS_SLOT + 1;
    public static final int OUT_SLOTS = 9;

    /** Upgrade module slots. */
    public static final int FIRST_UPGRADE_SLOT = FIRST_OUT + OUT_SLOTS;
    public static final int UPGRADE_SLOTS = 3;
    public static final int ALL_SLOTS = FIRST_UPGRADE_SLOT + UPGRADE_SLOTS;

    /** Item tag key under which installed modules travel with the dropped machine. */
    public static final String ITEM_UPGRADES_KEY = "UpgradesSC";

    // ----- Overlay status -----

    public static final int ST_OFF = 0;        // switched off, no work
    public static final int ST_NO_FEED = 1;    // breeding wanted, no feed
    public static final int ST_NO_SHEARS = 2;
    public static final int ST_READY = 3;      // all in order, no work needed
    public static final int ST_NO_ENERGY = 4;
    public static final int ST_WORKING = 5;    // did something this cycle
    public static final int ST_FULL = 6;       // outputs full

    /**
     * Indexed by the slot constants above. A null entry is an empty slot, and stacks that drop to
     * size zero are set back to null.
     */
    private final ItemStack[] slots = new ItemStack[ALL_SLOTS];

    /**
     * Only horizontal facings are stored; setFacing(), the NBT read and onDataPacket all reject
     * up, down and UNKNOWN.
     */
    private ForgeDirection facing = ForgeDirection.NORTH;
    private int mode = MODE_SHEEP;
    private int limit = DEFAULT_LIMIT;
    /** Hand-moved zone centre, relative to the block. */
    private int offX, offY, offZ;
    /** Fattening: the breeding ceiling rises by the litter and culling counts adults only. */
    private boolean fatten;
    /** Extra head bred above the limit while fattening. */
    private int litter = DEFAULT_LITTER;

    // ----- Screen/overlay sync (needs no save) -----

    private long showUntil;              // world tick the zone box hides; 0 = off
    /**
     * Written by work() on the server and by setScreenClient() on the client; the screen reads it
     * through getStatus().
     */
    private int status;
    /**
     * Herd animals counted on the last cycle, lowered by one after each slaughter so the screen
     * matches the animals left.
     */
    private int inZone;
    /**
     * Babies counted on the last cycle; culling treats the herd size minus this value as the adult
     * count.
     */
    private int young;
    private boolean showing;             // client: synced from the screen flags

    /**
     * Starts at the LV tier; transformer modules raise the accepted input tier from there in
     * inputTier().
     */
    public TileEntityLivestockSC() {
        super(Tier.LV);
    }

    // ----- Facing & settings -----

    public ForgeDirection getFacing() {
        return facing;
    }

    /**
     * Marks the tile dirty only when a valid horizontal facing is set; any other value is ignored
     * without notice.
     */
    public void setFacing(ForgeDirection f) {
        if (f != null && f.offsetY == 0 && f != ForgeDirection.UNKNOWN) {
            facing = f;
            func_70296_d();
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Out-of-range or unchanged modes are ignored. A new mode recounts the herd at once, so the
     * screen does not keep showing the old animal kind's count until the next 40-tick cycle.
     */
    public void setMode(int m) {
        if (m >= MODE_SHEEP && m < MODES && m != mode) {
            mode = m;
            inZone = countInZone(); // refresh the count for the screen right away
            func_70296_d();
        }
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Clamps after adding, so a step past either end stops at the bound: limit 39 changed by +5
     * becomes 40, and 3 changed by -5 becomes 2.
     */
    public void changeLimit(int by) {
        limit = Math.max(MIN_LIMIT, Math.min(MAX_LIMIT, limit + by));
        func_70296_d();
    }

    // ----- Fattening -----

    public boolean isFatten() {
        return fatten;
    }

    /** Fattening in effect (never in sheep mode)? */
    public boolean fattening() {
        // isFatten() returns the raw toggle, while this gates ceiling() and the adult-only cull
        // count, so a fatten flag left on in sheep mode has no effect.
        return fatten && mode != MODE_SHEEP;
    }

    public void toggleFatten() {
        fatten = !fatten;
        func_70296_d();
    }

    public int getLitter() {
        return litter;
    }

    /**
     * Same clamping as changeLimit(), but within MIN_LITTER..MAX_LITTER.
     */
    public void changeLitter(int by) {
        litter = Math.max(MIN_LITTER, Math.min(MAX_LITTER, litter + by));
        func_70296_d();
    }

    /**
     * Breeding ceiling: the herd limit, plus the litter while fattening.
     */
    public int ceiling() {
        // Example: limit 10 with litter 8 lets breeding go on until the herd reaches 18 while
        // fattening, but stops it at 10 otherwise.
        return fattening() ? limit + litter : limit;
    }

    /**
     * Room to breed? Each pair already in love counts as one coming baby.
     */
    public static boolean breedRoom(int herd, int inLove, int ceiling) {
        // Animals in love are rounded up into pairs. With herd 8 and 3 in love, (3+1)/2 = 2 babies
        // are expected, and 8 + 2 < 10 is false, so no new pair starts under a ceiling of 10.
        return herd + (inLove + 1) / 2 < ceiling;
    }

    /**
     * Too many? Counts adults only while fattening, the whole herd otherwise;
     * never culls a herd of two or fewer.
     */
    public static boolean overHerd(boolean fatten, int herd, int adults, int limit) {
        // Example while fattening with limit 10: a herd of 18 with 8 young has 10 adults, which is
        // not over the limit, so nothing is culled; once 11 are adult, 11 > 10 triggers a cull.
        int n = fatten ? adults : herd;
        return n > limit && n > MIN_LIMIT;
    }

    // ----- Zone -----

    public int getOffset(int axis) {
        // Axis 0 is X, 1 is Y, and any other value is Z, the same mapping changeOffset() uses.
        return axis == 0 ? offX : axis == 1 ? offY : offZ;
    }

    /**
     * The vertical offset is limited to ±4 and the horizontal ones to ±8. The value is clamped
     * after adding, so repeated clicks stop at the edge.
     */
    public void changeOffset(int axis, int by) {
        if (axis == 0) {
            offX = clamp(offX + by, MAX_OFFSET);
        } else if (axis == 1) {
            offY = clamp(offY + by, MAX_OFFSET_Y);
        } else {
            offZ = clamp(offZ + by, MAX_OFFSET);
        }
        func_70296_d();
    }

    /**
     * Puts the zone centre back on the block itself.
     */
    public void centre() {
        offZ = offY = offX = 0;
        func_70296_d();
    }

    /**
     * Clamps v symmetrically into -max..max.
     */
    private static int clamp(int v, int max) {
        return Math.max(-max, Math.min(max, v));
    }

    // ----- Zone display -----

    /** Name of the player who turned the zone display on. */
    private String showBy = "";

    /** Toggles the zone display: the same player's click hides it, anyone
     *  else's takes it over. No-op unplaced. */
    public void toggleShow(net.minecraft.entity.player.EntityPlayer p) {
        // Needs a world both for its tick counter and for the block update that sends the new
        // state to clients.
        if (field_145850_b == null) {
            return;
        }

        // Hides the display only if it is on and the clicking player is the one who turned it on;
        // in every other case the timer restarts and the clicker becomes the viewer.
        boolean off = isShowing() && p != null && p.func_70005_c_().equals(showBy);
        // Either clears the timer or sets it SHOW_TICKS past the current world time; the tick
        // method clears it again when that time passes.
        showUntil = off ? 0 : field_145850_b.func_82737_E() + SHOW_TICKS;
        showBy = (off || p == null) ? "" : p.func_70005_c_();
        // Marks the block for update, so a new description packet carries ShowUntil and ShowBy to
        // clients.
        field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
    }

    /**
     * On the client the answer is the flag decoded by setScreenClient(); on the server the display
     * is on while world time is below showUntil.
     */
    public boolean isShowing() {
        if (field_145850_b != null && field_145850_b.field_72995_K) {
            return showing; // client: synced via the screen flags
        }
        return field_145850_b != null && field_145850_b.func_82737_E() < showUntil;
    }

    /** {@link IZoneFrameSC}: only the player who turned the display on sees the frame. */
    @Override
    public boolean frameFor(net.minecraft.entity.player.EntityPlayer p) {
        // Compares world time with showUntil on both sides, so on the client it depends on
        // onDataPacket having set showUntil and showBy.
        return field_145850_b != null && p != null && field_145850_b.func_82737_E() < showUntil
                && p.func_70005_c_().equals(showBy);
    }

    /** Render range: never culled while a zone is showing. */
    @Override
    @cpw.mods.fml.relauncher.SideOnly(cpw.mods.fml.relauncher.Side.CLIENT)
    public net.minecraft.util.AxisAlignedBB getRenderBoundingBox() {
        // On the client showUntil comes from onDataPacket. While it is non-zero, the infinite box
        // keeps the tile from being culled when the block is off screen, so the whole zone frame
        // can still be drawn.
        return showUntil > 0
                ? net.minecraft.tileentity.TileEntity.INFINITE_EXTENT_AABB : super.getRenderBoundingBox();
    }

    /**
     * Squared render distance: 96 * 96 = 9216, so the tile renders up to 96 blocks away.
     */
    @cpw.mods.fml.relauncher.SideOnly(cpw.mods.fml.relauncher.Side.CLIENT)
    public double func_145833_n() {
        return 96.0 * 96.0;
    }

    public int getStatus() {
        return status;
    }

    public int getInZone() {
        return inZone;
    }

    public int getYoung() {
        return young;
    }

    /** Pack status/inZone/showing/young into one int for container sync. */
    public int screenFlags() {
        // Layout: bits 0-7 status, 8-19 herd count capped at 4095, bit 20 showing, 21-26 young
        // capped at 63. Example: status 5, 12 in zone, showing and 3 young give 5 | 12<<8 | 1<<20
        // | 3<<21.
        return (status & 0xFF)
                | (Math.min(inZone, 0xFFF) << 8)
                | (isShowing() ? (1 << 20) : 0)
                // Young above the count's 12 bits and the showing bit, capped to 6 bits.
                | (Math.min(young, 0x3F) << 21);
    }

    /** Client side of {@link #screenFlags()}. */
    public void setScreenClient(int flags) {
        // Uses the masks of screenFlags(); a capped count arrives as its cap, not its true value.
        status = flags & 0xFF;
        inZone = (flags >> 8) & 0xFFF;
        showing = (flags & (1 << 20)) != 0;
        young = (flags >> 21) & 0x3F;
    }

    // ----- Settings sync -----

    /**
     * Settings packed into one int for container sync.
     */
    public int settingsFlags() {
        // Layout: bits 0-1 mode, 2-7 limit, 8-12, 13-17 and 18-22 the X, Y and Z offsets each
        // raised by 16, bit 23 fatten, 24-29 litter. An offset of -3 is sent as 13 and decoded as
        // 13 - 16.
        return (mode)
                | (limit << 2)                           // 6 bits (2-40)
                | ((offX + 16) << 8)                     // 5 bits each
                | ((offY + 16) << 13)
                | ((offZ + 16) << 18)
                | (fatten ? (1 << 23) : 0)
                | (litter << 24);                        // 6 bits (1-40)
    }

    /**
     * Decodes with the masks and biases of settingsFlags() and writes the fields directly, with no
     * clamping and no dirty marking.
     */
    public void setSettingsClient(int f) {
        mode = f & 0x3;
        limit = (f >> 2) & 0x3F;
        offX = ((f >> 8) & 0x1F) - 16;
        offY = ((f >> 13) & 0x1F) - 16;
        offZ = ((f >> 18) & 0x1F) - 16;
        fatten = (f & (1 << 23)) != 0;
        litter = (f >> 24) & 0x3F;
    }

    /**
     * Half side of the herd zone: BASE_SIZE/2 plus RANGE_STEP per installed
     * range module.
     */
    public int halfSize() {
        // At most MAX_RANGE_MODULES range modules count, so three modules still give 4 + 2*2 = 8.
        return BASE_SIZE / 2 + RANGE_STEP * Math.min(MAX_RANGE_MODULES, upgradeCount(UpgradeType.FARM_RANGE));
    }

    /** Side length of the zone that {@link #halfSize()} describes. */
    public int zoneSize() {
        // The side is always odd, so the centre block sits in the middle; a half size of 6 gives
        // 13.
        return halfSize() * 2 + 1;
    }

    /**
     * Zone bounds as {minX, minY, minZ, maxX, maxY, maxZ} around the offset centre.
     */
    public int[] zone() {
        // Horizontal reach follows the modules, while vertical reach is fixed at ZONE_DY. Example
        // with no modules: a block at 100, 64, 100 with X offset 3 gives {99, 62, 96, 107, 66,
        // 104}.
        int h = halfSize();
        int cx = field_145851_c + offX;
        int cy = field_145848_d + offY;
        int cz = field_145849_e + offZ;
        return new int[] {cx - h, cy - ZONE_DY, cz - h, cx + h, cy + ZONE_DY, cz + h};
    }

    /**
     * zone() gives inclusive block bounds; adding 1 to each maximum makes the entity query cover
     * the far blocks in full.
     */
    public net.minecraft.util.AxisAlignedBB zoneBox() {
        int[] z = zone();
        return net.minecraft.util.AxisAlignedBB.func_72330_a(z[0], z[1], z[2], z[3] + 1, z[4] + 1, z[5] + 1);
    }

    /** Does this animal belong to the herd being tended? */
    public static boolean isHerd(int mode, net.minecraft.entity.Entity e) {
        // Mooshrooms are left out of cow mode even though they are EntityCow instances, and an
        // unknown mode matches nothing.
        switch (mode) {
            case MODE_SHEEP:    return e instanceof net.minecraft.entity.passive.EntitySheep;
            case MODE_COWS:     return e instanceof net.minecraft.entity.passive.EntityCow
                                    && !(e instanceof net.minecraft.entity.passive.EntityMooshroom);
            case MODE_PIGS:     return e instanceof net.minecraft.entity.passive.EntityPig;
            case MODE_CHICKENS: return e instanceof net.minecraft.entity.passive.EntityChicken;
            default:            return false;
        }
    }

    /**
     * Uses the same filter as herd() but only counts, and skips animals that are no longer alive.
     * setMode() uses it to refresh the screen between cycles. Returns 0 without a world.
     */
    public int countInZone() {
        if (field_145850_b == null) {
            return 0;
        }
        int n = 0;
        for (net.minecraft.entity.Entity e : (java.util.List<net.minecraft.entity.Entity>)
                field_145850_b.func_72872_a(net.minecraft.entity.passive.EntityAnimal.class, zoneBox())) {
            if (e.func_70089_S() && isHerd(mode, e)) {
                n++;
            }
        }
        return n;
    }

    // ----- Feed & shears rules -----

    /** Is this feed for any mode? */
    public static boolean isFeed(ItemStack s) {
        // Accepts an item if any mode takes it. Slot validation uses this broad test, while
        // automation insertion uses feeds() with the current mode.
        for (int m = MODE_SHEEP; m < MODES; m++) {
            if (feeds(m, s)) {
                return true;
            }
        }
        return false;
    }

    /** Feed for one mode's herd: carrots or potatoes for pigs, seeds for
     *  chickens, wheat otherwise. */
    public static boolean feeds(int mode, ItemStack s) {
        // A null stack is never feed, so callers can pass empty slots straight in.
        if (s == null) {
            return false;
        }

        switch (mode) {
            case MODE_PIGS:
                return s.func_77973_b() == net.minecraft.init.Items.field_151172_bF
                        || s.func_77973_b() == net.minecraft.init.Items.field_151174_bG;
            case MODE_CHICKENS:
                return s.func_77973_b() == net.minecraft.init.Items.field_151014_N
                        || s.func_77973_b() == net.minecraft.init.Items.field_151080_bb
                        || s.func_77973_b() == net.minecraft.init.Items.field_151081_bc;
            default:
                return s.func_77973_b() == net.minecraft.init.Items.field_151015_O;
        }
    }

    /**
     * Adds up the sizes of feed-slot stacks that suit the current mode; feed for other modes is
     * not counted but stays in its slot.
     */
    public int feedCount() {
        int n = 0;
        for (int i = FIRST_FEED; i < FIRST_FEED + FEED_SLOTS; i++) {
            if (feeds(mode, slots[i])) {
                n += slots[i].field_77994_a;
            }
        }
        return n;
    }

    /**
     * Any ItemShears subclass counts; a null stack does not.
     */
    public static boolean isShears(ItemStack s) {
        return s != null && s.func_77973_b() instanceof net.minecraft.item.ItemShears;
    }

    // ----- Upgrade modules -----

    /** Which modules the upgrade slots accept. */
    public static boolean acceptsModule(ItemStack s) {
        // Only range, transformer, universal transformer and energy storage modules go in the
        // upgrade slots; every other ItemUpgradeSC type is refused.
        if (s == null || !(s.func_77973_b() instanceof ItemUpgradeSC)) {
            return false;
        }

        UpgradeType t = ItemUpgradeSC.typeOf(s);

        return t == UpgradeType.FARM_RANGE || t == UpgradeType.TRANSFORMER || t == UpgradeType.UNIVERSAL_TRANSFORMER
                || t == UpgradeType.ENERGY_STORAGE;
    }

    /** Installed modules of a type, capped at 16. */
    public int upgradeCount(UpgradeType type) {
        // Adds stack sizes across all three upgrade slots, so split stacks of one type are summed
        // before the cap of 16 applies.
        int n = 0;
        for (int i = FIRST_UPGRADE_SLOT; i < ALL_SLOTS; i++) {
            ItemStack s = slots[i];

            if (s != null && s.func_77973_b() instanceof ItemUpgradeSC && ItemUpgradeSC.typeOf(s) == type) {
                n += s.field_77994_a;
            }
        }

        return Math.min(n, 16);
    }

    @Override
    public boolean acceptsAnyVoltage() {
        // One universal transformer is enough, and it also makes inputTier() return the top tier.
        return upgradeCount(UpgradeType.UNIVERSAL_TRANSFORMER) > 0;
    }

    @Override
    public Tier inputTier() {
        // Without a universal transformer, each transformer module raises the tier one ordinal
        // above the machine's own tier.
        return acceptsAnyVoltage() ? Tier.max() : Tier.byOrdinal(getTier().ordinal() + upgradeCount(UpgradeType.TRANSFORMER));
    }

    @Override
    public int getMaxEnergyStored() {
        // Each energy storage module adds 10000, so the 16-module cap limits the extra capacity to
        // 160000.
        return super.getMaxEnergyStored() + upgradeCount(UpgradeType.ENERGY_STORAGE) * 10000;
    }

    /**
     * Last energy sink key: the input tier's ordinal, or -1 while any voltage
     * is accepted. A change makes the machine re-register with the energy net.
     */
    private int lastSinkKey = Tier.LV.ordinal();

    /**
     * -1 can never equal a tier ordinal, so switching between a universal transformer and a plain
     * tier always counts as a change.
     */
    private int sinkKey() {
        return acceptsAnyVoltage() ? -1 : inputTier().ordinal();
    }

    // ----- Tick logic -----

    private void modulesChanged() {
        // Called every server tick and after every upgrade-slot write, so the energy net learns of
        // a new input voltage at once. The key comparison prevents re-registering when nothing
        // changed.
        int key = sinkKey();

        if (key != lastSinkKey) {
            lastSinkKey = key;

            // Re-register with the energy net when the accepted voltage changed.
            if (field_145850_b != null && !field_145850_b.field_72995_K) {
                // Runs only on the server; the client copy never joins the energy net.
                refreshEnergyNet();
            }
        }
    }

    /**
     * Always ticks, which the output push, display upkeep and work cycle all rely on.
     */
    @Override
    public boolean canUpdate() {
        return true;
    }

    /**
     * Work runs on world ticks that are multiples of this value, so every such machine acts on the
     * same tick.
     */
    public static final int CYCLE = COUNT_EVERY;
    /** Sheep sheared per cycle. */
    public static final int SHEAR_PER_CYCLE = 4;
    public static final int KEEP_AT_LEAST = 2;
    /** Free output slots needed before a slaughter. */
    public static final int SLAUGHTER_ROOM = 3;
    /** Ticks between pushes of the outputs into neighbouring inventories. */
    public static final int PUSH_EVERY = 10;

    /**
     * Running totals raised by work() and pickUpEggs(); this class's NBT methods do not write
     * them.
     */
    public int doneSheared;
    public int doneBred;
    public int doneSlaughtered;
    public int doneEggs;

    /**
     * Server-only tick: module check every tick, output push every PUSH_EVERY ticks, zone-display
     * upkeep every tick, then the herd cycle on CYCLE ticks.
     */
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K) {
            return;
        }

        modulesChanged();

        long now = field_145850_b.func_82737_E();

        if (now % PUSH_EVERY == 0) {
            pushOut();
        }

        // When the display time has run out, it is cleared and the block is updated so clients
        // stop drawing the frame. Otherwise, every 5 ticks, a zone that differs from the last one
        // sent is sent again.
        if (showUntil > 0 && now >= showUntil) {
            showUntil = 0;
            field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
        } else if (showUntil > 0 && now % 5 == 0 && !java.util.Arrays.equals(zone(), sentZone)) {
            // The zone changed while it is shown: send it again.
            sentZone = zone();
            field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
        }

        // Everything below runs once every 40 ticks.
        if (now % CYCLE != 0) {
            return;
        }

        // Dropping the cache makes the first mayTend() call of this cycle rebuild it, so claim
        // changes take effect within one cycle.
        claims = null; // re-read the claims every cycle
        work();
    }

    // ----- Owner & claims -----

    /** Damage source for slaughtered animals. */
    public static final net.minecraft.util.DamageSource SLAUGHTER
            = new net.minecraft.util.DamageSource("sc.livestock").func_76348_h();

    /** Machine owner, for claim checks. */
    private final com.sc.util.OwnerSC owner = new com.sc.util.OwnerSC();

    /** Claims cache, rebuilt each work cycle. */
    private com.sc.handler.NetViewNetSC.Claims claims;

    /**
     * A new owner clears the cached claims, which were built from the previous owner's profile.
     */
    public void setOwner(net.minecraft.entity.player.EntityPlayer p) {
        owner.set(p);
        claims = null;
        func_70296_d();
    }

    /** May the machine act at this position? */
    public boolean mayTend(int x, int y, int z) {
        // The field generator check runs on every call; only the claims lookup is cached.
        if (TileEntityFieldGeneratorSC.refusesMachine(field_145850_b, owner, field_145851_c,
                field_145848_d, field_145849_e, x, y, z)) {
            return false;
        }

        // Built lazily from the owner's profile and kept until the next cycle or an owner change.
        if (claims == null) {
            claims = new com.sc.handler.NetViewNetSC.Claims(
                    field_145850_b, owner.profile(this));
        }

        return !claims.refused(x, y, z);
    }

    /**
     * Uses the floor of the entity's position, so an animal at x = -0.3 is checked at block -1.
     */
    private boolean mayTend(net.minecraft.entity.Entity e) {
        return mayTend(
                net.minecraft.util.MathHelper.func_76128_c(e.field_70165_t),
                net.minecraft.util.MathHelper.func_76128_c(e.field_70163_u),
                net.minecraft.util.MathHelper.func_76128_c(e.field_70161_v));
    }

    /** Living herd animals in the zone. */
    public java.util.List<net.minecraft.entity.passive.EntityAnimal> herd() {
        // Always returns a new list, empty without a world. work() takes it once per cycle, so
        // every step acts on the same snapshot.
        java.util.List<net.minecraft.entity.passive.EntityAnimal> out = new java.util.ArrayList<>();

        if (field_145850_b == null) {
            return out;
        }

        for (net.minecraft.entity.Entity e : (java.util.List<net.minecraft.entity.Entity>)
                field_145850_b.func_72872_a(net.minecraft.entity.passive.EntityAnimal.class, zoneBox())) {
            if (e.func_70089_S() && isHerd(mode, e)) {
                out.add((net.minecraft.entity.passive.EntityAnimal) e);
            }
        }

        return out;
    }

    /**
     * Steps run in the order shearing, breeding, culling, eggs. Each step sets flags instead of
     * returning, except when shears are missing, so later steps still run when one is blocked. The
     * final status prefers work done, then full outputs, then missing energy, then missing feed.
     */
    private void work() {
        java.util.List<net.minecraft.entity.passive.EntityAnimal> herd = herd();

        // Counts are refreshed before the power check, so the screen shows the herd even while the
        // machine is off.
        inZone = herd.size();
        young = 0;
        for (net.minecraft.entity.passive.EntityAnimal a : herd) {
            young += a.func_70631_g_() ? 1 : 0;
        }

        // switchedOn() comes from the energy base class; when it is false nothing is spent and the
        // status becomes ST_OFF.
        if (!switchedOn()) {
            status = ST_OFF;
            return;
        }

        boolean did = false;
        boolean noFeed = false;
        boolean noEnergy = false;
        boolean full = false;

        // Energy is only spent on actions that actually happen.

        // ----- Shearing (sheep mode) -----

        if (mode == MODE_SHEEP) {
            // Without shears the whole cycle ends here, so sheep mode does no breeding and reports
            // no other status.
            if (!isShears(slots[SHEARS_SLOT])) {
                status = ST_NO_SHEARS;
                return;
            }

            int n = 0;
            for (net.minecraft.entity.passive.EntityAnimal a : herd) {
                // Stops after four sheep, or once the shears broke on the previous sheep and the
                // slot was emptied.
                if (n >= SHEAR_PER_CYCLE || slots[SHEARS_SLOT] == null) {
                    break;
                }

                // In sheep mode herd() keeps only EntitySheep, so this cast holds.
                net.minecraft.entity.passive.EntitySheep s = (net.minecraft.entity.passive.EntitySheep) a;

                // Lambs, sheep already sheared and sheep at refused positions are skipped and do
                // not count toward the four.
                if (s.func_70631_g_() || s.func_70892_o() || !mayTend(s)) {
                    continue;
                }

                // One free output slot is required for each sheep; full outputs end shearing for
                // this cycle and lead to ST_FULL.
                if (freeOutputSlots() < 1) {
                    full = true;
                    break;
                }

                // Energy is checked before the shear and removed after it, so a sheep is only
                // sheared if the cost can be paid.
                if (getEnergyStored() < SHEAR_EU) {
                    noEnergy = true;
                    break;
                }

                // Wool goes to the outputs; the shears take one damage.
                for (net.minecraft.item.ItemStack w : s.onSheared(slots[SHEARS_SLOT], field_145850_b,
                        field_145851_c, field_145848_d, field_145849_e, 0)) {
                    insertOutput(w);
                }

                removeEnergy(SHEAR_EU);

                // A true result means the shears broke; the slot is emptied, and the check at the
                // top of the loop then ends shearing.
                if (slots[SHEARS_SLOT].func_96631_a(1, field_145850_b.field_73012_v)) {
                    slots[SHEARS_SLOT] = null; // shears broke
                }

                field_145850_b.func_72956_a(s, "mob.sheep.shear", 1.0F, 1.0F);
                doneSheared++;
                n++;
                did = true;
            }
        }

        // ----- Breeding (every mode) -----

        int inLove = 0;
        // Counts animals currently in love, including pairs started on earlier cycles that have
        // not yet bred.
        for (net.minecraft.entity.passive.EntityAnimal a : herd) {
            inLove += a.func_70880_s() ? 1 : 0;
        }

        // Example: ceiling 10, herd 7 and 2 in love give 7 + 1 < 10, so another pair may start.
        if (breedRoom(herd.size(), inLove, ceiling())) {
            net.minecraft.entity.passive.EntityAnimal[] pair = pair(herd);

            if (pair != null) {
                // Two feed items pay for one pair. Feed and energy are both checked before either
                // is taken.
                if (feedCount() < 2) {
                    noFeed = true;
                } else if (getEnergyStored() < BREED_EU) {
                    noEnergy = true;
                } else {
                    takeFeed(2);
                    removeEnergy(BREED_EU);
                    // Puts both animals in love with no player attached, leaving the mating and
                    // the baby to the animals' own behaviour.
                    pair[0].func_146082_f(null);
                    pair[1].func_146082_f(null);
                    doneBred++;
                    did = true;
                }
            }
        }

        // ----- Culling (not in sheep mode) -----

        if (mode != MODE_SHEEP && overHerd(fattening(), herd.size(), herd.size() - young, limit)) {
            // Only one animal is culled per cycle, so a herd far over the limit shrinks by one
            // every 40 ticks.
            net.minecraft.entity.passive.EntityAnimal v = victim(herd);

            if (v != null) {
                // Three free output slots must be open before a kill, because the drops are
                // collected into the outputs.
                if (freeOutputSlots() < SLAUGHTER_ROOM) {
                    full = true;
                } else if (getEnergyStored() < SLAUGHTER_EU) {
                    noEnergy = true;
                } else {
                    slaughter(v);
                    removeEnergy(SLAUGHTER_EU);
                    doneSlaughtered++;
                    // Keeps the screen count in step with the animal just removed.
                    inZone--;
                    did = true;
                }
            }
        }

        // ----- Egg duty (chicken mode) -----

        if (mode == MODE_CHICKENS) {
            // Egg pick-up costs no energy and counts as work whenever anything was collected.
            did |= pickUpEggs();
        }

        // The tile is marked dirty only when something changed this cycle.
        if (did) {
            func_70296_d();
        }
        status = did ? ST_WORKING
                : full ? ST_FULL : noEnergy ? ST_NO_ENERGY : noFeed ? ST_NO_FEED : ST_READY;
    }

    /** Two adults ready to breed -- the first one and its nearest partner -- or null. */
    private net.minecraft.entity.passive.EntityAnimal[] pair(
            java.util.List<net.minecraft.entity.passive.EntityAnimal> herd) {
        // Candidates are adults with a growing age of 0 (no breeding cooldown) that are not
        // already in love and stand at allowed positions. The first in list order is paired with
        // its nearest candidate.
        java.util.List<net.minecraft.entity.passive.EntityAnimal> ready = new java.util.ArrayList<>();

        for (net.minecraft.entity.passive.EntityAnimal a : herd) {
            if (!a.func_70631_g_() && a.func_70874_b() == 0 && !a.func_70880_s() && mayTend(a)) {
                ready.add(a);
            }
        }

        if (ready.size() < 2) {
            return null;
        }

        net.minecraft.entity.passive.EntityAnimal first = ready.get(0), best = null;
        for (int i = 1; i < ready.size(); i++) {
            // Compares squared distances; on a tie the earlier candidate is kept.
            if (best == null || first.func_70068_e(ready.get(i)) < first.func_70068_e(best)) {
                best = ready.get(i);
            }
        }

        return new net.minecraft.entity.passive.EntityAnimal[] {first, best};
    }

    /** The adult to cull, or null. Young, named and in-love animals are spared;
     *  one with a breeding cooldown goes first. */
    private net.minecraft.entity.passive.EntityAnimal victim(
            java.util.List<net.minecraft.entity.passive.EntityAnimal> herd) {
        // Returns the first allowed adult with a positive growing age at once; otherwise returns
        // the first allowed adult in list order, or null if there is none.
        net.minecraft.entity.passive.EntityAnimal any = null;

        for (net.minecraft.entity.passive.EntityAnimal a : herd) {
            if (a.func_70631_g_() || a.func_94056_bM() || a.func_70880_s() || !mayTend(a)) {
                continue;
            }

            if (a.func_70874_b() > 0) {
                return a;
            }

            if (any == null) {
                any = a;
            }
        }

        return any;
    }

    /**
     * Kills the animal and moves the drops it just spawned into the outputs.
     */
    private void slaughter(net.minecraft.entity.passive.EntityAnimal v) {
        // The position is saved before the hit, because the drops are searched for around where
        // the animal stood.
        double x = v.field_70165_t, y = v.field_70163_u, z = v.field_70161_v;

        // A 1000-point hit from a source that ignores armour kills the animal outright.
        v.func_70097_a(SLAUGHTER, 1000.0F);

        // The search box reaches 1.5 blocks each way horizontally, and from 1 block below to 2
        // blocks above the animal's feet.
        net.minecraft.util.AxisAlignedBB near
                = net.minecraft.util.AxisAlignedBB.func_72330_a(x - 1.5, y - 1.0, z - 1.5, x + 1.5, y + 2.0, z + 1.5);

        for (net.minecraft.entity.item.EntityItem e : (java.util.List<net.minecraft.entity.item.EntityItem>)
                field_145850_b.func_72872_a(net.minecraft.entity.item.EntityItem.class, near)) {
            // Only live item entities that have existed for zero ticks are taken, which limits the
            // grab to items spawned this tick and leaves older loot on the ground.
            if (!e.field_70128_L && e.field_70173_aa == 0 && e.func_92059_d() != null) {
                // The item entity's stack is copied, the copy goes to the outputs, and then the
                // entity is removed.
                net.minecraft.item.ItemStack s = e.func_92059_d().func_77946_l();
                insertOutput(s);
                e.func_70106_y();
            }
        }
    }

    /** Collects egg items lying in the zone. */
    private boolean pickUpEggs() {
        boolean any = false;

        for (net.minecraft.entity.item.EntityItem e : (java.util.List<net.minecraft.entity.item.EntityItem>)
                field_145850_b.func_72872_a(net.minecraft.entity.item.EntityItem.class, zoneBox())) {
            net.minecraft.item.ItemStack s = e.func_92059_d();

            // An egg is taken only if it can be stored without spilling, either into an empty
            // output slot or wholly onto a matching stack; otherwise it stays on the ground.
            if (!e.field_70128_L && s != null
                    && s.func_77973_b() == net.minecraft.init.Items.field_151110_aK && mayTend(e)
                    // Free slot OR an existing output it stacks onto.
                    && (freeOutputSlots() >= 1 || fitsOutput(s))) {
                int n = s.field_77994_a;
                net.minecraft.item.ItemStack copy = s.func_77946_l();
                insertOutput(copy);
                e.func_70106_y();
                // Counts the eggs using the original stack's size, read before the copy was
                // stored.
                doneEggs += n;
                any = true;
            }
        }

        return any;
    }

    /**
     * Counts empty output slots only; partly filled stacks do not count as room.
     */
    public int freeOutputSlots() {
        int n = 0;
        for (int i = FIRST_OUT; i < FIRST_OUT + OUT_SLOTS; i++) {
            n += (slots[i] == null) ? 1 : 0;
        }

        return n;
    }

    /** Is there an empty output slot or an output stack s fits onto? */
    private boolean fitsOutput(net.minecraft.item.ItemStack s) {
        // The whole stack must fit onto a single stack with the same item and tags, without going
        // past its maximum size.
        for (int i = FIRST_OUT; i < FIRST_OUT + OUT_SLOTS; i++) {
            net.minecraft.item.ItemStack o = slots[i];

            if (o == null || (o.func_77969_a(s) && net.minecraft.item.ItemStack.func_77970_a(o, s)
                    && o.field_77994_a + s.field_77994_a <= o.func_77976_d())) {
                return true;
            }
        }

        return false;
    }

    /** Merges into existing output stacks, then fills empty slots; whatever is
     *  left is dropped above the machine. */
    public void insertOutput(net.minecraft.item.ItemStack s) {
        // Null or empty stacks are ignored. The given stack is drained as it is stored, so callers
        // pass copies of stacks they do not own.
        if (s == null || s.field_77994_a <= 0) {
            return;
        }

        // Pass 0 tops up matching stacks and pass 1 fills empty slots. Example: 3 items and a
        // 62-of-64 stack: pass 0 adds 2 to make 64, then pass 1 puts the last item in an empty
        // slot.
        for (int pass = 0; pass < 2 && s.field_77994_a > 0; pass++) {
            for (int i = FIRST_OUT; i < FIRST_OUT + OUT_SLOTS && s.field_77994_a > 0; i++) {
                net.minecraft.item.ItemStack o = slots[i];

                if (pass == 0) {
                    if (o != null && o.func_77969_a(s) && net.minecraft.item.ItemStack.func_77970_a(o, s)) {
                        int put = Math.min(s.field_77994_a, o.func_77976_d() - o.field_77994_a);
                        o.field_77994_a += put;
                        s.field_77994_a -= put;
                    }
                } else if (o == null) {
                    // Splitting off the whole remaining count leaves s at zero, which ends both
                    // loops.
                    slots[i] = s.func_77979_a(s.field_77994_a);
                }
            }
        }

        // Anything still left spawns as an item entity 1.2 blocks above the base of the block.
        if (s.field_77994_a > 0 && field_145850_b != null) {
            field_145850_b.func_72838_d(new net.minecraft.entity.item.EntityItem(field_145850_b,
                    field_145851_c + 0.5, field_145848_d + 1.2, field_145849_e + 0.5, s));
        }
    }

    /** Consumes n items of the current mode's feed. */
    private void takeFeed(int n) {
        // Takes from the feed slots in order, only from stacks that suit the current mode, and
        // empties any slot that reaches zero. work() checks feedCount() first, so the requested
        // amount is always there.
        for (int i = FIRST_FEED; i < FIRST_FEED + FEED_SLOTS && n > 0; i++) {
            if (feeds(mode, slots[i])) {
                int t = Math.min(n, slots[i].field_77994_a);
                slots[i].field_77994_a -= t;
                n -= t;

                if (slots[i].field_77994_a <= 0) {
                    slots[i] = null;
                }
            }
        }
    }

    /** Moves output stacks into adjacent inventories, at most one stack per side per call. */
    private void pushOut() {
        // For each of the six neighbours, positions whose chunk is not loaded are skipped, and at
        // most one output stack is moved per call.
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            int nx = field_145851_c + d.offsetX;
            int ny = field_145848_d + d.offsetY;
            int nz = field_145849_e + d.offsetZ;

            if (!field_145850_b.func_72899_e(nx, ny, nz)) {
                continue;
            }

            net.minecraft.tileentity.TileEntity te = field_145850_b.func_147438_o(nx, ny, nz);

            // Other livestock farms are skipped, so two adjacent farms never pass outputs back and
            // forth.
            if (!(te instanceof net.minecraft.inventory.IInventory) || te instanceof TileEntityLivestockSC) {
                continue;
            }

            for (int i = FIRST_OUT; i < FIRST_OUT + OUT_SLOTS; i++) {
                if (slots[i] == null) {
                    continue;
                }

                // The result is treated as the number of items left over.
                int left = com.sc.util.InvUtilSC.insert(
                        (net.minecraft.inventory.IInventory) te, d, slots[i]);

                // A partial or full move updates the slot and ends this side, so each side takes
                // at most one stack per call.
                if (left != slots[i].field_77994_a) {
                    if (left <= 0) {
                        slots[i] = null;
                    } else {
                        slots[i].field_77994_a = left;
                    }

                    func_70296_d();
                    break;
                }
            }
        }
    }

    // ----- IInventory -----

    @Override
    public int func_70302_i_() {
        // Feed, shears, output and upgrade slots together: 19.
        return ALL_SLOTS;
    }

    @Override
    public net.minecraft.item.ItemStack func_70301_a(int slot) {
        // Out-of-range indexes read as empty instead of throwing.
        return slot >= 0 && slot < ALL_SLOTS ? slots[slot] : null;
    }

    /**
     * Splits off at most the slot's stack size. Taking from an upgrade slot rechecks the sink key,
     * so the energy net learns of a voltage change at once.
     */
    @Override
    public net.minecraft.item.ItemStack func_70298_a(int slot, int amount) {
        if (slot < 0 || slot >= ALL_SLOTS || slots[slot] == null) {
            return null;
        }

        net.minecraft.item.ItemStack out = slots[slot].func_77979_a(Math.min(amount, slots[slot].field_77994_a));

        if (slots[slot].field_77994_a <= 0) {
            slots[slot] = null;
        }

        if (slot >= FIRST_UPGRADE_SLOT) {
            modulesChanged();
        }

        func_70296_d();
        return out;
    }

    /**
     * Returns nothing, so closing a screen never spills the contents.
     */
    public net.minecraft.item.ItemStack func_70304_b(int slot) {
        return null;
    }

    /**
     * Out-of-range writes are ignored, and any write to an upgrade slot triggers modulesChanged().
     */
    @Override
    public void func_70299_a(int slot, net.minecraft.item.ItemStack stack) {
        if (slot >= 0 && slot < ALL_SLOTS) {
            slots[slot] = stack;

            if (slot >= FIRST_UPGRADE_SLOT) {
                modulesChanged();
            }

            func_70296_d();
        }
    }

    /**
     * Returns a fixed unlocalized name, and func_145818_k_ below reports it as not custom.
     */
    public String func_145825_b() {
        return "tile.siliconage.livestock.name";
    }

    public boolean func_145818_k_() {
        return false;
    }

    @Override
    public int func_70297_j_() {
        // Maximum stack size for every slot.
        return 64;
    }

    /**
     * Usable only while this tile is still the one at its position and the player is within 8
     * blocks (64 is the squared distance).
     */
    public boolean func_70300_a(net.minecraft.entity.player.EntityPlayer player) {
        return field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this
                && player.func_70092_e(field_145851_c + 0.5, field_145848_d + 0.5, field_145849_e + 0.5) <= 64.0;
    }

    public void func_70295_k_() {}

    public void func_70305_f() {}

    /**
     * Feed slots accept feed for any mode here, unlike automation, which is limited to the current
     * mode. Output slots accept nothing.
     */
    @Override
    public boolean func_94041_b(int slot, net.minecraft.item.ItemStack stack) {
        if (slot >= FIRST_FEED && slot < FIRST_FEED + FEED_SLOTS) {
            return isFeed(stack);
        }

        if (slot == SHEARS_SLOT) {
            return isShears(stack);
        }

        if (slot >= FIRST_UPGRADE_SLOT && slot < ALL_SLOTS) {
            return acceptsModule(stack);
        }

        return false; // outputs are filled by the machine only
    }

    // ----- ISidedInventory -----

    /** Automation sees the feed, shears and output slots, not the modules. */
    private static final int[] SIDE_SLOTS = new int[FIRST_UPGRADE_SLOT];

    static {
        // Fills in indexes 0..15, so automation sees every slot before FIRST_UPGRADE_SLOT.
        for (int i = 0; i < SIDE_SLOTS.length; i++) {
            SIDE_SLOTS[i] = i;
        }
    }

    /**
     * The same slot list is returned for every side.
     */
    @Override
    public int[] func_94128_d(int side) {
        return SIDE_SLOTS;
    }

    // Shears only into an empty shears slot; feed must suit the current mode.
    @Override
    public boolean func_102007_a(int slot, net.minecraft.item.ItemStack stack, int side) {
        // Automation may place shears only into an empty shears slot, never onto or over existing
        // shears.
        if (slot == SHEARS_SLOT) {
            return isShears(stack) && slots[SHEARS_SLOT] == null;
        }

        return slot >= FIRST_FEED && slot < FIRST_FEED + FEED_SLOTS && feeds(mode, stack);
    }

    /**
     * Output slots can be extracted from every side; feed, shears and modules stay put.
     */
    @Override
    public boolean func_102008_b(int slot, net.minecraft.item.ItemStack stack, int side) {
        // Only outputs can be extracted.
        return slot >= FIRST_OUT && slot < FIRST_OUT + OUT_SLOTS;
    }

    // ----- Item drop -----

    /** World tick of the last writeToItem; upgradesInItem only counts on that tick. */
    private long upgradesInItemTick = -1;

    /** Did the last writeToItem store the modules in the item tag? */
    private boolean upgradesInItem;

    /**
     * The flag counts only on the world tick of the last writeToItem(), so a flag left from an
     * earlier call cannot hide modules; with no world, the flag alone decides.
     */
    private boolean upgradesInItem() {
        return upgradesInItem && (field_145850_b == null || upgradesInItemTick == field_145850_b.func_82737_E());
    }

    /**
     * Empties the inventory for dropping. Modules already stored in the item
     * tag this tick are not returned.
     * @return the stacks to drop
     */
    public java.util.List<net.minecraft.item.ItemStack> takeLooseContents() {
        // Every slot is cleared either way. Module stacks are left out of the list only when
        // writeToItem() stored them this tick, so they are not dropped twice.
        java.util.List<net.minecraft.item.ItemStack> out = new java.util.ArrayList<>();

        boolean modulesKept = upgradesInItem();

        for (int i = 0; i < ALL_SLOTS; i++) {
            if (slots[i] != null) {
                if (!modulesKept || i < FIRST_UPGRADE_SLOT) {
                    out.add(slots[i]);
                }
                slots[i] = null;
            }
        }

        func_70296_d();

        return out;
    }

    // ----- Item content (broken/picked-up machine keeps its setup) -----

    /**
     * Upgrade stacks stored in an item tag.
     * @return the stored modules, slot-indexed
     */
    public static net.minecraft.item.ItemStack[] upgradesOf(net.minecraft.nbt.NBTTagCompound tag) {
        // A null tag or a missing list gives an all-null array, and entries whose Slot is outside
        // 0..2 are skipped.
        net.minecraft.item.ItemStack[] ups = new net.minecraft.item.ItemStack[UPGRADE_SLOTS];
        net.minecraft.nbt.NBTTagList list = tag == null ? null : tag.func_150295_c("Items", 10);

        for (int k = 0; list != null && k < list.func_74745_c(); k++) {
            net.minecraft.nbt.NBTTagCompound t = list.func_150305_b(k);
            int i = t.func_74771_c("Slot");

            if (i >= 0 && i < UPGRADE_SLOTS) {
                ups[i] = net.minecraft.item.ItemStack.func_77949_a(t);
            }
        }

        return ups;
    }

    /**
     * Break/pick-up: writes modules, energy and non-default settings into an
     * item tag.
     * @return the item tag
     */
    public net.minecraft.nbt.NBTTagCompound writeToItem() {
        // Module slots are written with indexes 0..2 counted from the first upgrade slot, which is
        // what upgradesOf() expects.
        net.minecraft.nbt.NBTTagCompound nbt = new net.minecraft.nbt.NBTTagCompound();

        net.minecraft.nbt.NBTTagList ups = new net.minecraft.nbt.NBTTagList();
        for (int i = 0; i < UPGRADE_SLOTS; i++) {
            net.minecraft.item.ItemStack s = slots[FIRST_UPGRADE_SLOT + i];

            if (s != null) {
                net.minecraft.nbt.NBTTagCompound t
                        = s.func_77955_b(new net.minecraft.nbt.NBTTagCompound());
                t.func_74774_a("Slot", (byte) i);
                ups.func_74742_a(t);
            }
        }

        // Records whether modules went into the tag and on which tick, for takeLooseContents().
        upgradesInItem = ups.func_74745_c() > 0;
        upgradesInItemTick = field_145850_b != null ? field_145850_b.func_82737_E() : -1;

        if (upgradesInItem) {
            net.minecraft.nbt.NBTTagCompound u = new net.minecraft.nbt.NBTTagCompound();
            u.func_74782_a("Items", ups);
            nbt.func_74782_a(ITEM_UPGRADES_KEY, u);
        }

        if (getEnergyStored() > 0) {
            nbt.func_74768_a("EnergySC", getEnergyStored());
        }
        // Settings are written only when at least one differs from its default, so an untouched
        // machine yields a tag without HerdMode.
        if (mode != MODE_SHEEP || limit != DEFAULT_LIMIT || offX != 0 || offY != 0 || offZ != 0 || fatten
                || litter != DEFAULT_LITTER) {
            writeSettings(nbt);
        }

        return nbt;
    }

    /** Restores modules, energy and settings from an item tag. */
    public void readFromItem(net.minecraft.nbt.NBTTagCompound nbt) {
        // Stored modules fill only their own slots; null entries leave whatever is already there.
        if (nbt.func_74764_b(ITEM_UPGRADES_KEY)) {
            net.minecraft.item.ItemStack[] ups
                    = upgradesOf(nbt.func_74775_l(ITEM_UPGRADES_KEY));

            for (int i = 0; i < ups.length; i++) {
                if (ups[i] != null) {
                    slots[FIRST_UPGRADE_SLOT + i] = ups[i];
                }
            }

            // Restored modules may change the input voltage, so the sink key is checked right
            // away.
            modulesChanged();
        }

        if (nbt.func_74764_b("EnergySC")) {
            restoreEnergy(nbt.func_74762_e("EnergySC"));
        }

        // HerdMode is always written together with the other settings, so its presence means they
        // were saved.
        if (nbt.func_74764_b("HerdMode")) {
            readSettings(nbt);
        }

        func_70296_d();
    }

    // ----- NBT -----

    private void writeSettings(net.minecraft.nbt.NBTTagCompound nbt) {
        // These keys are shared by the world save and the item tag; readSettings() clamps every
        // value when it reads them back.
        nbt.func_74768_a("HerdMode", mode);
        nbt.func_74768_a("HerdLimit", limit);
        nbt.func_74783_a("HerdOffset", new int[] {offX, offY, offZ});
        nbt.func_74757_a("HerdFatten", fatten);
        nbt.func_74768_a("HerdLitter", litter);
    }

    private void readSettings(net.minecraft.nbt.NBTTagCompound nbt) {
        // A missing HerdMode reads as 0, which is sheep mode; other values are clamped to 0..3.
        mode = Math.max(MODE_SHEEP, Math.min(MODE_CHICKENS, nbt.func_74762_e("HerdMode")));
        limit = nbt.func_74764_b("HerdLimit")
                ? Math.max(MIN_LIMIT, Math.min(MAX_LIMIT, nbt.func_74762_e("HerdLimit"))) : DEFAULT_LIMIT;

        // A missing or wrongly sized offset array leaves the current offsets unchanged.
        int[] o = nbt.func_74759_k("HerdOffset");
        if (o.length == 3) {
            offX = clamp(o[0], MAX_OFFSET);
            offY = clamp(o[1], MAX_OFFSET_Y);
            offZ = clamp(o[2], MAX_OFFSET);
        }

        // A missing flag reads as false.
        fatten = nbt.func_74767_n("HerdFatten");
        litter = nbt.func_74764_b("HerdLitter")
                ? Math.max(MIN_LITTER, Math.min(MAX_LITTER, nbt.func_74762_e("HerdLitter"))) : DEFAULT_LITTER;
    }

    @Override
    public void func_145839_a(net.minecraft.nbt.NBTTagCompound nbt) {
        super.func_145839_a(nbt);

        facing = ForgeDirection.getOrientation(nbt.func_74762_e("Facing"));

        // A missing Facing reads as ordinal 0, which is DOWN, and falls back to NORTH like any
        // other vertical value.
        if (facing.offsetY != 0 || facing == ForgeDirection.UNKNOWN) {
            facing = ForgeDirection.NORTH;
        }

        readSettings(nbt);
        owner.read(nbt, "HerdOwner", "HerdOwnerId");

        // Slots are cleared first, so slots absent from the tag end up empty instead of keeping
        // their old stacks.
        for (int i = 0; i < ALL_SLOTS; i++) {
            slots[i] = null;
        }

        net.minecraft.nbt.NBTTagList list = nbt.func_150295_c("Items", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            net.minecraft.nbt.NBTTagCompound t = list.func_150305_b(i);
            int slot = t.func_74771_c("Slot");

            if (slot >= 0 && slot < ALL_SLOTS) { // ignore out-of-range slots
                slots[slot] = net.minecraft.item.ItemStack.func_77949_a(t);
            }
        }

        lastSinkKey = sinkKey(); // restored state is not a change
    }

    /**
     * Writes all 19 slots with their index in a Slot byte. Empty slots are left out and read back
     * as empty.
     */
    @Override
    public void func_145841_b(net.minecraft.nbt.NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        nbt.func_74768_a("Facing", facing.ordinal());

        writeSettings(nbt);

        // The owner is written only when one is set.
        if (!owner.isEmpty()) {
            owner.write(nbt, "HerdOwner", "HerdOwnerId");
        }

        net.minecraft.nbt.NBTTagList list = new net.minecraft.nbt.NBTTagList();
        for (int i = 0; i < ALL_SLOTS; i++) {
            if (slots[i] != null) {
                net.minecraft.nbt.NBTTagCompound t = new net.minecraft.nbt.NBTTagCompound();
                t.func_74774_a("Slot", (byte) i);
                slots[i].func_77955_b(t);
                list.func_74742_a(t);
            }
        }

        nbt.func_74782_a("Items", list);
    }

    /**
     * Sends the facing, the current zone bounds and, while the display is on, its end tick and
     * viewer. Storing sentZone here lets the tick method spot later zone changes and resend.
     */
    @Override
    public net.minecraft.network.Packet func_145844_m() {
        net.minecraft.nbt.NBTTagCompound nbt = new net.minecraft.nbt.NBTTagCompound();
        nbt.func_74768_a("Facing", facing.ordinal());
        sentZone = zone();
        nbt.func_74783_a("Zone", sentZone);

        if (showUntil > 0) {
            nbt.func_74772_a("ShowUntil", showUntil);
            nbt.func_74778_a("ShowBy", showBy);
        }

        return new net.minecraft.network.play.server.S35PacketUpdateTileEntity(
                field_145851_c, field_145848_d, field_145849_e, 0, nbt);
    }

    /** Last zone sent to clients; compared every 5 ticks while the zone shows. */
    private int[] sentZone;

    /**
     * The client uses the zone from the last packet; before any packet arrives it computes zone()
     * locally.
     */
    @Override
    public int[] shownZone() {
        return shownZone != null ? shownZone : zone();
    }

    /**
     * Client copy of the zone bounds; null when the packet carried no 6-element array.
     */
    private int[] shownZone;

    public void onDataPacket(net.minecraft.network.NetworkManager manager,
            net.minecraft.network.play.server.S35PacketUpdateTileEntity pkt) {
        net.minecraftforge.common.util.ForgeDirection was = facing;
        net.minecraft.nbt.NBTTagCompound tag = pkt.func_148857_g();

        // Always read, so that a hidden zone (no tags sent) clears these too.
        showUntil = tag.func_74763_f("ShowUntil");
        // A missing key reads as an empty string, which matches no player in frameFor().
        showBy = tag.func_74779_i("ShowBy");

        // An absent Zone reads as an empty array, which clears shownZone.
        int[] z = tag.func_74759_k("Zone");
        shownZone = z.length == 6 ? z : null;

        // Only horizontal facings are accepted.
        net.minecraftforge.common.util.ForgeDirection f = net.minecraftforge.common.util.ForgeDirection
                .getOrientation(tag.func_74762_e("Facing"));

        if (f.offsetY == 0 && f != net.minecraftforge.common.util.ForgeDirection.UNKNOWN) {
            facing = f;
        }

        // A facing change requests a re-render of this one block.
        if (field_145850_b != null && was != facing) {
            field_145850_b.func_147458_c(field_145851_c, field_145848_d, field_145849_e,
                    field_145851_c, field_145848_d, field_145849_e);
        }
    }

    // ----- Energy input -----
    // No energy is accepted while the machine is switched off.

    @Override
    public int demandedEnergy() {
        // powerOn is the base class switch; while it is false the machine asks for no energy.
        return powerOn ? super.demandedEnergy() : 0;
    }

    /**
     * Refuses all input while off, including simulated transfers.
     */
    @Override
    public int receiveEnergy(net.minecraftforge.common.util.ForgeDirection from, int voltage, int amount,
            boolean simulate) {
        return powerOn ? super.receiveEnergy(from, voltage, amount, simulate) : 0;
    }
}
