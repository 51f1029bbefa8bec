/*
 * Stores, for one part tile entity, the position of the factory controller it was bound to and
 * resolves that position back to a live TileEntityFactorySC. controller() also requires that the
 * controller still owns the part, while controllerAt() requires only that the part lies inside the
 * controller's box. The binding survives saves through read() and write() under one compound tag.
 */
package com.sc.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

public final class FactoryLinkSC {
    private static final String NBT = "scFactoryPart";

    private final TileEntity te;
    private boolean bound;
    private int cx, cy, cz;

    FactoryLinkSC(TileEntity te) { this.te = te; }

    void bind(int x, int y, int z) {
        // Rebinding to the same position does nothing, so the tile is not marked dirty without a
        // change.
        if (bound && cx == x && cy == y && cz == z) return;
        bound = true;
        cx = x; cy = y; cz = z;
        te.func_70296_d();
    }

    TileEntityFactorySC bound() {
        // Gives null when unbound, when the tile has no world, or when the controller's position
        // is not loaded, so a binding is never resolved into an unloaded chunk.
        if (!bound || te.func_145831_w() == null || !te.func_145831_w().func_72899_e(cx, cy, cz)) return null;
        TileEntity c = te.func_145831_w().func_147438_o(cx, cy, cz);
        return c instanceof TileEntityFactorySC ? (TileEntityFactorySC) c : null;
    }

    /** The bound controller, if it still owns this part. */
    public TileEntityFactorySC controller() {
        TileEntityFactorySC c = bound();
        return c != null && c.owns(te.field_145851_c, te.field_145848_d, te.field_145849_e) ? c : null;
    }

    /** The bound controller's position, if it is present and this part lies inside its box. */
    public int[] controllerAt() {
        TileEntityFactorySC c = bound();
        return c != null && c.inBox(te.field_145851_c, te.field_145848_d, te.field_145849_e) ? new int[]{ cx, cy, cz } : null;
    }

    void read(NBTTagCompound nbt) {
        // A missing tag reads as an empty compound, giving an unbound link at 0, 0, 0.
        NBTTagCompound t = nbt.func_74775_l(NBT);
        bound = t.func_74767_n("b");
        cx = t.func_74762_e("cx"); cy = t.func_74762_e("cy"); cz = t.func_74762_e("cz");
    }

    void write(NBTTagCompound nbt) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74757_a("b", bound);
        t.func_74768_a("cx", cx); t.func_74768_a("cy", cy); t.func_74768_a("cz", cz);
        nbt.func_74782_a(NBT, t);
    }

    /** Tile entities that carry a factory link. */
    public interface Part { FactoryLinkSC link(); }
}
