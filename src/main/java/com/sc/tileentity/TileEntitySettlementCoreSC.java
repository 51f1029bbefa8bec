/*
 * The heart of a settlement: the core block's tile holds the id of the settlement it stands for,
 * with its radius and floor, and runs the settlement's roster every server tick. When the registry
 * has lost the record (an old save, a damaged file), the core makes it again from itself and the
 * plans (RosterSC.restore). An unclaimed core (id -1) does nothing. The roster's state lives only
 * in the tile; the id, radius and floor are saved with it.
 */
package com.sc.tileentity;

import com.sc.settle.RosterSC;
import com.sc.settle.SettlementRegistrySC;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

/** A settlement core: the record's anchor in the world and its roster's clock. */
public class TileEntitySettlementCoreSC extends TileEntity {

    private int settlementId = -1;
    private int radius;
    private int floorY = -1;
    private final RosterSC.State roster = new RosterSC.State();

    public int settlementId() {
        return settlementId;
    }

    /** Claims the core for a settlement. */
    public void setup(int id, int radius, int floorY) {
        this.settlementId = id;
        this.radius = radius;
        this.floorY = floorY;
        func_70296_d();
    }

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K || settlementId <= 0) return;
        SettlementRegistrySC r = SettlementRegistrySC.get(field_145850_b);
        if (r == null) return;
        long now = field_145850_b.func_82737_E();
        SettlementRegistrySC.Settlement s = r.byId(settlementId);
        if (s == null) s = RosterSC.restore(field_145850_b, r, settlementId, field_145851_c, field_145848_d,
                field_145849_e, radius, floorY, now);
        if (s != null) RosterSC.tick(field_145850_b, r, s, roster, now);
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        NBTTagCompound t = new NBTTagCompound();
        t.func_74768_a("id", settlementId);
        t.func_74768_a("radius", radius);
        t.func_74768_a("floor", floorY);
        nbt.func_74782_a("scCore", t);
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        NBTTagCompound t = nbt.func_74775_l("scCore");
        settlementId = t.func_74764_b("id") ? t.func_74762_e("id") : -1;
        radius = t.func_74762_e("radius");
        floorY = t.func_74764_b("floor") ? t.func_74762_e("floor") : -1;
    }
}
