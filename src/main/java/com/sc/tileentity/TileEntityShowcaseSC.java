/*
 * The tile of a showcase: it only remembers which side the display's front faces (a block side
 * 2..5, the south side 3 by default), saved with the tile, so the showcase blocks draw their front
 * on that side. It never ticks.
 */
package com.sc.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

/** A showcase's facing. */
public class TileEntityShowcaseSC extends TileEntity {

    private int facing = 3;

    public int getFacing() {
        return facing;
    }

    /** Turns the front to a side 2..5; other sides are ignored. */
    public void setFacing(int side) {
        if (side < 2 || side > 5 || side == facing) return;
        facing = side;
        func_70296_d();
    }

    @Override
    public boolean canUpdate() {
        return false;
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        nbt.func_74774_a("Facing", (byte) facing);
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        int f = nbt.func_74771_c("Facing");
        facing = f >= 2 && f <= 5 ? f : 3;
    }
}
