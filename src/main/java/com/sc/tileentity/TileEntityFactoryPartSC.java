/*
 * A non-ticking tile that holds its controller link and saves and loads it after the base tile
 * data.
 */
package com.sc.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

/**
 * A factory component that belongs to a controller; it keeps its link to the
 * controller and persists it with the tile.
 */
public class TileEntityFactoryPartSC extends TileEntity implements FactoryLinkSC.Part {

    private final FactoryLinkSC link = new FactoryLinkSC(this);

    @Override public FactoryLinkSC link() { return link; }
    public boolean canUpdate() { return false; }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        // Subclasses call this first, so the link is restored before their own fields are read.
        link.read(nbt);
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        link.write(nbt);
    }
}
