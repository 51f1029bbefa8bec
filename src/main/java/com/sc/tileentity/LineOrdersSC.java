/*
 * Keeps three arrays indexed by product line: whether the line is on, its order size and how many
 * units it has made. An order of 0 means the line is open-ended and its made count stays 0. add()
 * counts production and reports the moment an order is filled. toggle() and change() are the
 * player-facing edits, and read() and write() pack the state into NBT, with the on flags as one
 * bit per line.
 */
package com.sc.tileentity;

import net.minecraft.nbt.NBTTagCompound;

/**
 * The {@link TileEntityFactorySC} product lines' on/off flags and finite order counters:
 * toggle and order arithmetic and NBT (de)serialization.
 */
final class LineOrdersSC {

    /** Most orderable units per line. */
    private static final int MOST = 64 * 156;

    /**
     * The on array is the one passed to the constructor; its length fixes the number of lines for
     * all three arrays.
     */
    final boolean[] on;
    final int[] order, made;

    LineOrdersSC(boolean... defaultOn) {
        on = defaultOn;
        order = new int[defaultOn.length];
        made = new int[defaultOn.length];
    }

    /** A line is done when its finite order is paid out (order 0 = an open-ended line). */
    boolean done(int line) { return order[line] > 0 && made[line] >= order[line]; }

    /** Counts new units for a line: returns true when this fills its order. Returns false once
     *  past it or for an open line. */
    boolean add(int line, int units) {
        // Examples: order 0 leaves made at 0 and returns false; order 10 with 8 made plus 3 gives
        // 11 and returns true; a further 3 gives 14 but returns false, so the fill is reported
        // only once.
        if (order[line] == 0 || done(line)) { made[line] += order[line] > 0 ? units : 0; return false; }
        made[line] += units;
        return done(line);
    }

    /** Toggles a line; a finished order is cleared first. Returns true on success. */
    boolean toggle(int line) {
        if (line < 0 || line >= on.length) return false;
        // Toggling a finished line also wipes its order, so it comes back as an open-ended line.
        if (done(line)) { order[line] = 0; made[line] = 0; } // a finished order starts over
        on[line] = !on[line];
        return true;
    }

    /** Changes a line's order by {@code by}, clamped to 0..{@link #MOST}; 0 means open-ended
     *  and resets the made counter. Returns true on success. */
    boolean change(int line, int by) {
        if (line < 0 || line >= on.length) return false;
        // Example: order 9980 plus 10 clamps to MOST, which is 64 * 156 = 9984; order 5 minus 10
        // clamps to 0.
        order[line] = Math.max(0, Math.min(MOST, order[line] + by)); // 0 = open-ended
        made[line] = order[line] == 0 ? 0 : made[line];
        return true;
    }

    void read(NBTTagCompound nbt) {
        int[] o = nbt.func_74759_k("order"), m = nbt.func_74759_k("made");
        for (int i = 0; i < on.length; i++) {
            // Bit i of the saved int is line i's on flag, matching write().
            on[i] = ((nbt.func_74762_e("on") >> i) & 1) != 0;
            order[i] = i < o.length ? Math.max(0, Math.min(MOST, o[i])) : 0; // clamp a hand-edited save
            // Lines beyond the saved arrays, such as newly added ones, start with no order and
            // nothing made.
            made[i] = i < m.length ? m[i] : 0;
        }
    }

    void write(NBTTagCompound nbt) {
        int bits = 0;
        for (int i = 0; i < on.length; i++) bits |= on[i] ? (1 << i) : 0;
        nbt.func_74768_a("on", bits);
        // Copies are stored so later changes to the live arrays do not alter the tag.
        nbt.func_74783_a("order", order.clone());
        nbt.func_74783_a("made", made.clone());
    }
}
