/*
 * Exposes one embassy airfield as a snapshot for an add-on. The constructor copies identity,
 * position and runway facts once and derives width, length, headings, runway numbers and ILS flags
 * from the field's runway data. The geometry, light, defence and zone methods read the kept field
 * on every call and map its coordinates to world blocks through f.block, f.world and f.frame.
 * EmbassyAirApiSC builds and caches these views, and compares field() with the current field to
 * decide when a view must be rebuilt.
 */
package com.sc.embassy.api;

import com.sc.block.BlockAirfieldSC;
import com.sc.embassy.EmbassyAirfieldSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;

import java.util.List;

import net.minecraft.util.IChatComponent;

/**
 * A read-only view of one embassy airfield. The fixed facts are copied at construction; geometry
 * is read from the underlying field on request. The field it came from is kept to tell whether the
 * view is stale.
 */
public final class AirfieldInfoSC {

    /** Airfield kinds. */
    public static final int HELI = 1;
    public static final int SHORT = 2;
    public static final int FULL = 3;

    /** Spot kinds. */
    public static final int SPOT_LINER = 0;
    public static final int SPOT_SMALL = 1;
    public static final int SPOT_HELI = 2;

    /** Settlement id of the embassy. */
    public final int id;

    public final int dim;

    /** {@link #HELI}, {@link #SHORT} or {@link #FULL}. */
    public final int kind;

    public final int version;

    public final int side;

    /** Naming seed. */
    public final int nameElement, nameNumber;

    /** The ICAO code, derived from the naming seed. */
    public final String icao;

    // Position

    public final int coreX, coreZ, floorY;

    /** Dome radius in blocks. */
    public final int radius;

    /** Gate facing code; 1 and 3 put the runway along X. */
    public final int gateDir;

    /** True if the runway runs along X. */
    public final boolean alongX;

    // Runway

    /** Runway width and length in blocks; 0 without a runway. */
    public final int width, length;

    /** Runway headings of both ends; 0 without a runway. */
    public final int headingLow, headingHigh;

    /** Runway numbers of both ends; empty without a runway. */
    public final String numberLow, numberHigh;

    /** Which ends carry an ILS (only a {@code FULL} field). */
    public final boolean ilsLow, ilsHigh;

    /** Air defence radius and the field's fire-zone half size. */
    public final int adRadius, adFireHalf;

    /**
     * Kept after construction because every geometry and zone method reads it live; its identity
     * also marks the view as stale.
     */
    private final EmbassyAirfieldSC.Field f;

    /**
     * Package-private; EmbassyAirApiSC.info builds it from a settlement record and that
     * settlement's field.
     */
    AirfieldInfoSC(SettlementRegistrySC.Settlement s, EmbassyAirfieldSC.Field f) {

        this.f = f;
        this.id = s.id;
        this.dim = s.dim;
        this.kind = f.kind;
        this.version = f.version;
        this.side = f.side;
        this.nameElement = s.nameElement;
        this.nameNumber = s.nameNumber;
        this.icao = EmbassyAirfieldSC.icao(s.nameElement, s.nameNumber);

        this.coreX = f.coreX;
        this.coreZ = f.coreZ;
        this.floorY = f.floorY;
        this.radius = f.radius;
        this.gateDir = f.gateDir;

        // Every runway-derived value below falls back to 0, empty or false when the field has no
        // runway array.
        boolean rwy = f.runway != null;

        // Without a runway this is false even for gate codes 1 and 3.
        this.alongX = rwy && (f.gateDir == 1 || f.gateDir == 3);
        // Inclusive span of the runway array's second and fourth entries, so runway[1]=4 and
        // runway[3]=8 give a width of 5.
        this.width = rwy ? f.runway[3] - f.runway[1] + 1 : 0;
        // Inclusive length, so endLow=10 and endHigh=109 give 100 blocks.
        this.length = rwy ? f.endHigh - f.endLow + 1 : 0;
        // Headings are computed first because the runway numbers on the next lines are derived
        // from them.
        this.headingLow = rwy ? EmbassyAirfieldSC.heading(f.gateDir, true) : 0;
        this.headingHigh = rwy ? EmbassyAirfieldSC.heading(f.gateDir, false) : 0;
        this.numberLow = rwy ? EmbassyAirfieldSC.number(headingLow) : "";
        this.numberHigh = rwy ? EmbassyAirfieldSC.number(headingHigh) : "";
        // Bit 0 of f.ils marks the low end and bit 1 the high end; ils=3 on a FULL field sets
        // both, while any other kind always gets false.
        this.ilsLow = kind == FULL && (f.ils & 1) != 0;
        this.ilsHigh = kind == FULL && (f.ils & 2) != 0;
        // Copied from the API's fixed radius, 256, so every view reports the same value.
        this.adRadius = EmbassyAirApiSC.adRadius();
        this.adFireHalf = f.fireHalf();
    }

    // Identity

    /** The embassy's display name, built from the naming seed. */
    public IChatComponent name() {

        // A throwaway settlement record carrying only the embassy size and the naming seed, so the
        // name is rebuilt from the copied seed rather than from the live registry record.
        SettlementRegistrySC.Settlement s = new SettlementRegistrySC.Settlement();

        s.size = SettlementSizeSC.EMBASSY.ordinal();
        s.nameElement = nameElement;
        s.nameNumber = nameNumber;
        return SettlementSC.displayName(s);
    }

    // Geometry (world block boxes)

    /** The runway deck; null without a runway. */
    public int[] runwayBox() {
        return box(f.runway);
    }

    /** The runway strip; null if the field has none. */
    public int[] stripBox() {
        return box(f.strip);
    }

    /** The block at the low or high runway end; null without a runway. */
    public int[] end(boolean low) {
        // Position along the runway comes from endLow or endHigh, the second coordinate from
        // f.axis, and the last argument is always 0.
        return f.runway == null ? null : f.block(low ? f.endLow : f.endHigh, f.axis, 0);
    }

    /** The block at the low or high threshold; null without a runway. */
    public int[] threshold(boolean low) {
        return f.runway == null ? null : f.block(low ? f.thresholdLow : f.thresholdHigh, f.axis, 0);
    }

    /** The block at the field's threshold row for the given end; null without a runway. */
    public int[] thresholdKey(boolean low) {
        // Uses the field's thresholdRow, which can differ from the thresholdLow and thresholdHigh
        // values used by threshold().
        return f.runway == null ? null : f.block(f.thresholdRow(low), f.axis, 0);
    }

    /** Blocks from the threshold of the given end to the far runway end; 0 without a runway. */
    public int landingDistance(boolean low) {
        // Counted inclusively to the opposite end; thresholdLow=15 with endHigh=109 gives 95
        // blocks for the low end.
        return f.runway == null ? 0 : low ? f.endHigh - f.thresholdLow + 1 : f.thresholdHigh - f.endLow + 1;
    }

    public int[] localizer(boolean low) {
        int[] q = f.localizer(low);
        // Null when the field reports no localizer for that end; otherwise its two coordinates are
        // mapped to a world block.
        return q == null ? null : f.block(q[0], q[1], 0);
    }

    public int[] glideSlope(boolean low) {
        int[] q = f.glideSlope(low);
        return q == null ? null : f.block(q[0], q[1], 0);
    }

    /** The pad at the low or high end. */
    public int[] padBox(boolean low) {
        return box(low ? f.padLow : f.padHigh);
    }

    /** The taxiway; null if the field has none. */
    public int[] taxiBox() {
        return box(f.taxi);
    }

    /** The apron; null if the field has none. */
    public int[] apronBox() {
        return box(f.apron);
    }

    /** The world blocks of the lights with the given meta. */
    public int[][] lights(int meta) {

        // A new array is built on every call, one world block per light entry, made from the
        // entry's first two values.
        List<int[]> l = f.lights(meta);
        int[][] out = new int[l.size()][];

        for (int i = 0; i < out.length; i++) {
            out[i] = f.block(l.get(i)[0], l.get(i)[1], 0);
        }
        return out;
    }

    public int[][] funnelBoxes() {
        return boxes(f.funnels);
    }

    public int[][] approachBoxes() {
        return boxes(f.approaches);
    }

    /** The tower desk block. */
    public int[] towerDesk() {
        return f.towerDesk();
    }

    /** The beacon block. */
    public int[] beacon() {
        return f.beaconBlock();
    }

    /** The terminal box. */
    public int[] terminalBox() {
        return box(f.terminal);
    }

    /** The tower box. */
    public int[] towerBox() {
        return box(f.tower);
    }

    /** The hangar box. */
    public int[] hangarBox() {
        return box(f.hangar);
    }

    /** The monument box. */
    public int[] monumentBox() {
        return box(f.monument);
    }

    /** The number of parking spots. */
    public int spots() {
        return f.spots.length;
    }

    public int[] spotBox(int i) {
        return box(f.spots[i]);
    }

    /** {@link #SPOT_LINER}, {@link #SPOT_SMALL} or {@link #SPOT_HELI}. */
    public int spotKind(int i) {
        return f.spotKinds[i];
    }

    /** Translation key of one spot; helicopter spots share the last key. */
    public String spotKey(int i) {
        int k = f.spotKinds[i];
        return "sc.airfield.spot."
                + EmbassyAirfieldSC.SPOT_KEYS[k == SPOT_HELI ? EmbassyAirfieldSC.SPOT_KEYS.length - 1 : i];
    }

    /** The helipad box. */
    public int[] helipadBox() {
        return box(f.helipad);
    }

    // Defence

    public int[][] columns() {

        // Each call returns a fresh array sized to the field's column count, filled from
        // columnBlock by index.
        int[][] out = new int[f.columns.length][];

        for (int i = 0; i < out.length; i++) {
            out[i] = f.columnBlock(i);
        }
        return out;
    }

    public int[] windsock() {
        return f.windsockBlock();
    }

    public int[] zoneBox() {
        return f.zoneBox();
    }

    /** The air defence posts. */
    public int[][] adPosts() {

        int[][] out = new int[f.aaPosts.length][];

        for (int i = 0; i < out.length; i++) {
            out[i] = f.aaBlock(i);
        }
        return out;
    }

    /** True inside the air defence zone. */
    public boolean inAdZone(double x, double z) {
        return f.inAdZone(x, z);
    }

    /** True inside the fire zone. */
    public boolean inFireZone(double x, double z) {
        return f.inFireZone(x, z);
    }

    // Tests and frame

    public boolean inZone(int x, int z) {
        return f.inZone(x, z);
    }

    public boolean neutral(int x, int z) {
        return f.neutral(x, z);
    }

    /** True if the block column is on the runway deck; false without a runway. */
    public boolean onRunway(int x, int z) {
        // Without a runway array nothing can be on the runway, so this returns early before the
        // frame lookup.
        if (f.runway == null) {
            return false;
        }

        // Maps the world column into the coordinates in which f.runway is tested.
        int[] q = f.frame(x, z);

        return EmbassyAirfieldSC.in(f.runway, q[0], q[1]);
    }

    public boolean inDome(double x, double z) {

        // Measured from the centre of the core block; with coreX=10, x=10.5 gives dx=0.
        double dx = x - (coreX + 0.5);
        double dz = z - (coreZ + 0.5);

        // The boundary counts as inside, so with radius 20 a point exactly 20 blocks from the
        // centre is in the dome.
        return dx * dx + dz * dz <= (double) radius * radius;
    }

    /** True if a block meta is a runway surface. */
    static boolean runwayMeta(int meta) {
        return BlockAirfieldSC.runway(meta);
    }

    // Internals

    private int[] box(int[] q) {
        // Null in, null out; this is why the optional parts return null when the field lacks them.
        return q == null ? null : f.world(q);
    }

    private int[][] boxes(int[][] qs) {
        int[][] out = new int[qs.length][];
        for (int i = 0; i < qs.length; i++) out[i] = f.world(qs[i]);

        return out;
    }

    /** The field this view was built from; a different instance means the view is stale. */
    EmbassyAirfieldSC.Field field() {
        // EmbassyAirApiSC.info compares this by reference with the current field and rebuilds the
        // cached view when they differ.
        return f;
    }
}
