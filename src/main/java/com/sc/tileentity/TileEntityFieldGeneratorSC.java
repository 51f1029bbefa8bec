/*
 * An owner's protective field: a cube of RADIUS blocks around the generator, held while the
 * generator is switched on and pays UPKEEP EU a tick, and not over a settlement's ground. Of the
 * fields of one owner that overlap, the first keeps the field (the master); every active master is
 * listed in ACTIVE for the world queries. With PROTECT_MACHINES set, machines of another owner may
 * not work inside the field; an ownerless machine may only where it stands in the field itself.
 * Owners compare without case.
 */
package com.sc.tileentity;

import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.settle.SettlementSC;
import com.sc.util.OwnerSC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

/** the field generator. */
public class TileEntityFieldGeneratorSC extends TileEntityEnergyBase {

    public static final int RADIUS = 16, UPKEEP = 8;
    /** flag bits: PROTECT_PLAYERS marks a player's base for playerZoneNear (the airfield), and
     *  PROTECT_MACHINES keeps other owners' machines from working in the field (refuses). */
    public static final int PROTECT_PLAYERS = 1, PROTECT_MACHINES = 4;

    /** every generator holding a field now, in any world. */
    private static final Set<TileEntityFieldGeneratorSC> ACTIVE = new HashSet<TileEntityFieldGeneratorSC>();

    private String owner = "";
    private boolean active, master;
    private int flags = PROTECT_PLAYERS | PROTECT_MACHINES;

    public TileEntityFieldGeneratorSC() {
        super(Tier.MV);
    }

    public void setOwner(String name) {
        owner = name == null ? "" : name;
        func_70296_d();
    }

    /** Whether the point lies in this generator's field. */
    public boolean fieldContains(double x, double y, double z) {
        double r = RADIUS + 0.5;
        return Math.abs(x - (field_145851_c + 0.5)) <= r && Math.abs(y - (field_145848_d + 0.5)) <= r
                && Math.abs(z - (field_145849_e + 0.5)) <= r;
    }

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        active = switchedOn() && getEnergyStored() >= UPKEEP;
        if (active) removeEnergy(UPKEEP);
        // no field over a settlement's ground
        master = active && SettlementSC.fieldOverlapOwner(field_145850_b, AxisAlignedBB.func_72330_a(field_145851_c - RADIUS,
                field_145848_d - RADIUS, field_145849_e - RADIUS, field_145851_c + RADIUS + 1, field_145848_d + RADIUS + 1,
                field_145849_e + RADIUS + 1), this) == null;
        for (TileEntityFieldGeneratorSC f : activeFieldsIn(field_145850_b))
            if (f != this && f.owner.equalsIgnoreCase(owner)
                    && f.fieldContains(field_145851_c + 0.5, field_145848_d + 0.5, field_145849_e + 0.5))
                master = false;
        if (active && master) ACTIVE.add(this); else ACTIVE.remove(this);
    }

    @Override
    public void func_145843_s() {
        ACTIVE.remove(this);
        super.func_145843_s();
    }

    @Override
    public void onChunkUnload() {
        ACTIVE.remove(this);
        super.onChunkUnload();
    }

    /** The fields held now in the world. */
    public static List<TileEntityFieldGeneratorSC> activeFieldsIn(World w) {
        List<TileEntityFieldGeneratorSC> l = new ArrayList<TileEntityFieldGeneratorSC>();
        for (TileEntityFieldGeneratorSC f : ACTIVE)
            if (f.field_145850_b == w && !f.func_145837_r()) l.add(f);
        return l;
    }

    /**
     * Whether a field refuses the machine of this owner ("" for none) at (mx, my, mz) the block
     * (x, y, z): a field against machines holds it, and the owner is another, or there is none
     * and the machine stands outside that field.
     */
    public static boolean refuses(World w, String owner, int mx, int my, int mz, int x, int y, int z) {
        for (TileEntityFieldGeneratorSC f : activeFieldsIn(w)) {
            if ((f.flags & PROTECT_MACHINES) == 0 || !f.fieldContains(x + 0.5, y + 0.5, z + 0.5)) continue;
            if (owner == null || owner.isEmpty()) {
                if (!f.fieldContains(mx + 0.5, my + 0.5, mz + 0.5)) return true;
            } else if (!owner.equalsIgnoreCase(f.owner)) return true;
        }
        return false;
    }

    /** refuses, for the machine of an OwnerSC (the farms). */
    public static boolean refusesMachine(World w, OwnerSC owner, int mx, int my, int mz, int x, int y, int z) {
        return refuses(w, owner.name(), mx, my, mz, x, y, z);
    }

    /** Whether a player's field (one with an owner that keeps out players) covers the column
     *  (x, z) of the dimension, widened by margin. */
    public static boolean playerZoneNear(World w, int dim, int x, int z, int margin) {
        for (TileEntityFieldGeneratorSC f : activeFieldsIn(w))
            if (f.field_145850_b.field_73011_w.field_76574_g == dim && !f.owner.isEmpty()
                    && (f.flags & PROTECT_PLAYERS) != 0
                    && Math.abs(x - f.field_145851_c) <= RADIUS + margin
                    && Math.abs(z - f.field_145849_e) <= RADIUS + margin) return true;
        return false;
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        owner = nbt.func_74779_i("Owner");
        if (nbt.func_74764_b("Flags")) flags = nbt.func_74762_e("Flags");
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        nbt.func_74778_a("Owner", owner);
        nbt.func_74768_a("Flags", flags);
    }
}
