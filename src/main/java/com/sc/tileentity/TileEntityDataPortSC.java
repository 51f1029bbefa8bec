/*
 * Redstone port that is bound to one generator position and acts on that generator. The update
 * method polls the port's own redstone input every TICK ticks and skips the very first poll so the
 * stored state is seeded. It acts only while the generator accepts this port and is lit for ports,
 * calling portStop once on a rising edge in STOP mode, or on every poll while unpowered in PERMIT
 * mode. The same poll keeps the port's comparator output in step with the generator's level. Mode
 * and binding are saved, while the edge state is not.
 */
package com.sc.tileentity;

import com.sc.energy.ComparatorSC;
import com.sc.energy.IComparatorSC;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

/**
 * <b>Data port</b> bound to a generator. It polls its redstone input and calls the
 * generator's {@code portStop}: in {@link #STOP} mode on a rising edge, in {@link #PERMIT}
 * mode while unpowered. Its comparator level mirrors the bound generator's.
 */
public class TileEntityDataPortSC extends TileEntity implements IComparatorSC {

    public static final String NBT = "scDataPort";

    /** The port's two modes. */
    public static final int STOP = 0, PERMIT = 1;

    /** Ticks between redstone polls. */
    public static final int TICK = 10;

    protected int mode = STOP;
    private int rx, ry, rz;
    private boolean bound;

    /** Last polled redstone state, for edge detection. */
    private boolean lastPowered;
    /**
     * checked and lastPowered are not saved, so after a load the first poll only seeds
     * lastPowered.
     */
    private boolean checked;
    /**
     * The last level sent to comparators; -1 means none has been sent yet.
     */
    private int comparatorLast = -1;

    public int mode() { return mode; }

    /** Switches between STOP and PERMIT and returns the new mode. */
    public int toggleMode() {
        mode = mode == STOP ? PERMIT : STOP;
        func_70296_d();
        // let the generator re-read its ports
        TileEntityGeneratorSC r = reactor();
        // The generator is told about the change only when it is loaded and still accepts this
        // port.
        if (r != null) r.portsChanged();
        return mode;
    }

    /** Pairs this port with the generator at {@code x,y,z}. */
    public void bind(int x, int y, int z) {
        // Rebinding to the same generator does nothing, so the tile is not marked dirty.
        if (bound && rx == x && ry == y && rz == z) return;
        rx = x; ry = y; rz = z; bound = true;
        func_70296_d();
    }

    /** The bound generator, if bound, present, and still accepting this port. */
    public TileEntityGeneratorSC reactor() {
        // An unloaded generator position counts as unbound, so no chunk is loaded just to look it
        // up.
        if (!bound || field_145850_b == null || !field_145850_b.func_72899_e(rx, ry, rz)) return null;
        TileEntity te = field_145850_b.func_147438_o(rx, ry, rz);
        if (!(te instanceof TileEntityGeneratorSC)) return null;
        TileEntityGeneratorSC g = (TileEntityGeneratorSC) te;
        // The generator must also list this port's position, so a port the generator has dropped
        // stops acting even while it stays bound.
        return g.hasPort(field_145851_c, field_145848_d, field_145849_e) ? g : null;
    }

    /** Position of the bound generator ({x,y,z}), or null when unbound or gone. */
    public int[] boundAt() {
        return reactor() == null ? null : new int[]{ rx, ry, rz };
    }

    /** Whether this block receives redstone power. */
    public boolean powered() {
        return field_145850_b != null && field_145850_b.func_72864_z(field_145851_c, field_145848_d, field_145849_e);
    }

    /** The bound generator's comparator level, 0 while unbound. */
    @Override
    public int comparatorLevel() {
        TileEntityGeneratorSC g = reactor();
        return g == null ? 0 : g.comparatorLevel();
    }

    @Override
    public boolean canUpdate() { return true; }

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        // (x + z) & 7 spreads ports over the 10-tick cycle; e.g. x 3, z 2 gives 5, so the port
        // polls when the world time plus 5 is a multiple of 10.
        if ((field_145850_b.func_82737_E() + ((field_145851_c + field_145849_e) & 7)) % TICK != 0L) return;

        boolean id = field_145850_b.func_72864_z(field_145851_c, field_145848_d, field_145849_e);
        boolean firstLook = !checked;
        checked = true;
        boolean rising = id && !lastPowered;
        lastPowered = id;
        // keep comparators in step with the generator's level
        comparatorLast = ComparatorSC.notify(this, comparatorLast);
        // Without this skip, a port that was already powered when it loaded would read as a rising
        // edge and stop the generator.
        if (firstLook) return; // the first poll only records the state

        TileEntityGeneratorSC g = reactor();
        if (g == null || !g.litForPorts()) return;

        // STOP fires portStop(true) once per rising edge; PERMIT fires portStop(false) on every
        // poll while the input is off, so about every 10 ticks.
        boolean pulse = mode == STOP ? rising : !id;
        if (pulse) g.portStop(mode == STOP);
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        NBTTagCompound c = new NBTTagCompound();
        c.func_74774_a("mode", (byte) mode);
        // An unbound port saves only its mode; the missing "b" reads back as unbound.
        if (bound) {
            c.func_74768_a("rx", rx); c.func_74768_a("ry", ry); c.func_74768_a("rz", rz);
            c.func_74757_a("b", true);
        }
        nbt.func_74782_a(NBT, c);
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        NBTTagCompound c = nbt.func_74775_l(NBT);
        // Any saved mode other than PERMIT reads as STOP.
        mode = c.func_74771_c("mode") == PERMIT ? PERMIT : STOP;
        bound = c.func_74767_n("b");
        rx = c.func_74762_e("rx"); ry = c.func_74762_e("ry"); rz = c.func_74762_e("rz");
    }
}
