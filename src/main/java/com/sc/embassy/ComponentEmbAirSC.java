/*
 * Holds the settings shared by the airfield parts and builds each part against a Field. The
 * settings come from the plan's Field when the part is created, or from NBT when it is loaded, and
 * field() turns them back into a Field on first use. Every helper that takes field steps (da along
 * the field, dq across it) multiplies only the lateral step by side. That lets one layout serve
 * both sides of the field. floors() gathers the floor metas of the runway, apron, hangar and
 * helipad per cell, so callers can compare them or detect clashes.
 */
package com.sc.embassy;

import com.sc.embassy.EmbassyAirfieldSC.Field;
import com.sc.embassy.EmbassyLayoutSC.Plan;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC.Lot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * Shared plumbing for the airfield parts: the field's settings, saved to NBT so the field can be
 * rebuilt after loading, and helpers that mirror lateral field steps by the field's side.
 */
public abstract class ComponentEmbAirSC extends ComponentEmbFrameSC {

    /** The field's kind and ILS bits, and its side, kept to rebuild the field after loading. */
    protected int kind, ils;
    /**
     * Used as a pure sign on lateral steps; after loading it is always exactly -1 or 1.
     */
    protected int side = 1;
    protected int version = 2;

    /** Taken from the plan, or rebuilt on first use after loading. */
    private Field field;

    /**
     * Used when the part is restored; the settings then arrive through func_143011_b.
     */
    public ComponentEmbAirSC() {}

    protected ComponentEmbAirSC(int index, Plan plan, Lot lot, int dyMin, int dyMax) {
        super(index, plan, lot, dyMin, dyMax);
        // When the plan has no field, the defaults stay (kind 0, ils 0, side 1, version 2) and
        // field() builds from them later.
        Field f = plan.field;
        if (f != null) {
            kind = f.kind;
            side = f.side;
            ils = f.ils;
            version = f.version;
            field = f;
        }
    }

    @Override
    protected void func_143012_a(NBTTagCompound nbt) {
        super.func_143012_a(nbt);
        // The order kind, side, ils, version is the save format; func_143011_b reads the same
        // indexes, so reordering breaks existing saves.
        nbt.func_74783_a("EmbAir", new int[] { kind, side, ils, version });
    }

    @Override
    protected void func_143011_b(NBTTagCompound nbt) {
        super.func_143011_b(nbt);
        int[] a = ints(nbt, "EmbAir", 4);
        kind = a[0];
        // Any negative value becomes -1 and everything else, including 0, becomes 1, so mirroring
        // stays a sign flip.
        side = a[1] < 0 ? -1 : 1;
        ils = a[2];
        // Raises 0 or negative saves to version 1.
        version = Math.max(1, a[3]);
        // Drops any cached field so the next field() call rebuilds it from the values just loaded.
        field = null;
    }

    /** The rebuilt airfield (version pinned by the save). */
    protected Field field() {
        // Built once and cached; if Field.of gives null, the cache stays null, the build is
        // retried on the next call, and build() places nothing.
        if (field == null) {
            field = Field.of(coreX, coreZ, radius, floorY, gateDir, kind, side, ils, version);
        }
        return field;
    }

    @Override
    protected void build(World w, StructureBoundingBox win) {
        Field f = field();
        if (f != null) {
            buildField(w, win, f);
        }
    }

    /** Place this part's blocks against {@code field}. */
    protected abstract void buildField(World w, StructureBoundingBox win, Field f);

    /**
     * Place a block at field steps ({@code da}, {@code dq}), with {@code dq} mirrored by the field's
     * side; returns what {@code at} returns.
     */
    protected boolean atq(World w, StructureBoundingBox win, int da, int dy, int dq,
            Block b, int meta) {
        // Only the lateral step flips: with side -1, (da 5, dq 3) lands at (5, -3).
        return at(w, win, da, dy, dq * side, b, meta);
    }

    /** As {@link #atq}, but clears the cell to open air. */
    protected void airq(World w, StructureBoundingBox win, int da, int dy, int dq) {
        air(w, win, da, dy, dq * side);
    }

    /** Place the airfield block with {@code meta}, if that block is registered. */
    protected boolean surface(World w, StructureBoundingBox win, int da, int dy, int dq, int meta) {
        // The short-circuit returns false without placing anything when the airfield block is
        // absent.
        return EmbassyBlocksSC.airfield != null && atq(w, win, da, dy, dq, EmbassyBlocksSC.airfield, meta);
    }

    /** Place a machine block facing ({@code toSpotDa}, {@code toSpotDq}), lateral steps mirrored by side. */
    protected void machineq(World w, StructureBoundingBox win, int da, int dy, int dq,
            int meta, int toSpotDa, int toSpotDq) {
        // The facing's lateral component flips along with the position, so in a mirrored field the
        // machine still faces the same spot.
        machine2(w, win, da, dy, dq * side, meta, toSpotDa, toSpotDq * side);
    }

    /** A field rectangle mirrored by side, clipped to the box and mirrored back; null if nothing is left. */
    protected int[] clipq(int[] rect, StructureBoundingBox win) {
        // Clipping happens in mirrored lateral terms, and the result is mirrored back so callers
        // can loop over it in field steps as they would over rect.
        int[] c = clip(EmbassyAirfieldSC.rect(rect[0], rect[1] * side, rect[2], rect[3] * side), win);
        return c == null ? null : EmbassyAirfieldSC.rect(c[0], c[1] * side, c[2], c[3] * side);
    }

    /** The direction of a field step, with the lateral step mirrored by side. */
    protected int dirOfq(int toSpotDa, int toSpotDq) {
        return dirOf(toSpotDa, toSpotDq * side);
    }

    /**
     * The floor metas of the runway, apron, hangar and helipad, in that order, each keyed by field
     * cell; an entry is null when the field has no such part. A cell given two different metas holds
     * {@link #FLOOR_CLASH}.
     */
    public static List<Map<Long, Integer>> floors(Field f) {
        // Always holds four entries in fixed order; absent parts add null so that index 0..3 keeps
        // its meaning.
        List<Map<Long, Integer>> out = new ArrayList<Map<Long, Integer>>();
        Map<Long, Integer> m;

        m = null;
        if (f.runway != null) {
            m = new HashMap<Long, Integer>();
            // The lights are computed once and passed to every runway cell's meta.
            Map<Long, Integer> lights = ComponentEmbAirKitSC.lights(f);
            int[] r = ComponentEmbRunwaySC.paved(f);
            for (int a = r[0]; a <= r[2]; a++) {
                for (int q = r[1]; q <= r[3]; q++) {
                    int meta = ComponentEmbRunwaySC.meta(f, lights, a, q);
                    // A negative meta means the cell is left out of the runway map.
                    if (meta >= 0) {
                        floor(m, a, q, meta);
                    }
                }
            }
            // The 3x3 pad around the wind sock.
            if (f.windsock != null) {
                for (int da = -1; da <= 1; da++) {
                    for (int dq = -1; dq <= 1; dq++) {
                        // The pad goes into the runway map, so a pad cell that overlaps a runway
                        // cell of a different meta becomes FLOOR_CLASH.
                        floor(m, f.windsock[0] + da, f.windsock[1] + dq,
                                ComponentEmbRunwaySC.windsockMeta(da, dq));
                    }
                }
            }
        }
        out.add(m);

        m = null;
        if (f.apron != null) {
            m = new HashMap<Long, Integer>();
            for (int a = f.apron[0]; a <= f.apron[2]; a++) {
                for (int q = f.apron[1]; q <= f.apron[3]; q++) {
                    floor(m, a, q, ComponentEmbApronSC.meta(f, a, q));
                }
            }
        }
        out.add(m);

        m = null;
        if (f.hangar != null) {
            m = new HashMap<Long, Integer>();
            for (int a = f.hangar[0]; a <= f.hangar[2]; a++) {
                for (int q = f.hangar[1]; q <= f.hangar[3]; q++) {
                    floor(m, a, q, ComponentEmbHangarSC.meta(f.hangar, a, q));
                }
            }
        }
        out.add(m);

        m = null;
        if (f.helipad != null) {
            m = new HashMap<Long, Integer>();
            int[] h = f.helipad;
            // The extra helipad row is placed at the last entry of columns.
            int[] col = f.columns[f.columns.length - 1];
            for (int a = h[0]; a <= h[2]; a++) {
                for (int q = h[1]; q <= h[3]; q++) {
                    floor(m, a, q, ComponentEmbHelipadSC.meta(h, a, q));
                }
            }
            // The three cells along the last column's row.
            for (int da = -1; da <= 1; da++) {
                floor(m, col[0] + da, col[1], ComponentEmbHelipadSC.columnMeta(da));
            }
        }
        out.add(m);
        return out;
    }

    /** Record one floor cell; a cell given two different metas becomes {@link #FLOOR_CLASH}. */
    private static void floor(Map<Long, Integer> m, int a, int q, int meta) {
        Long k = ComponentEmbAirKitSC.key(a, q);
        Integer was = m.put(k, meta);
        // The comparison unboxes, so values are compared. A clash sticks: 4 then 2 gives -2, and a
        // later 4 sees -2 and writes -2 again. The same meta twice keeps that meta.
        if (was != null && was != meta) {
            m.put(k, FLOOR_CLASH);
        }
    }

    /** A cell that was given two different floor metas. */
    public static final int FLOOR_CLASH = -2;

    /** Whether the decor and showcase2 blocks are registered. */
    protected static boolean trimReady() {
        return SettlementBlocksSC.decor != null && SettlementBlocksSC.showcase2 != null;
    }
}
