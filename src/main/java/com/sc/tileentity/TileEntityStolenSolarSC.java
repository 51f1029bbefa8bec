/*
 * The Renegades' stolen solar panel: by day, under the open sky, it gives OUTPUT EU a tick to each
 * stolen field generator touching it. At night, or shaded, it gives nothing.
 */
package com.sc.tileentity;

import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

/** A camp's stolen solar panel. */
public class TileEntityStolenSolarSC extends TileEntity {

    /** EU a tick the panel gives in the sun. */
    public static final int OUTPUT = 16;

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K || !field_145850_b.func_72935_r()
                || !field_145850_b.func_72937_j(field_145851_c, field_145848_d + 1, field_145849_e)) return;
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            TileEntity te = field_145850_b.func_147438_o(field_145851_c + d.offsetX, field_145848_d + d.offsetY,
                    field_145849_e + d.offsetZ);
            if (te instanceof TileEntityStolenFieldSC) ((TileEntityStolenFieldSC) te).addEnergy(OUTPUT);
        }
    }
}
