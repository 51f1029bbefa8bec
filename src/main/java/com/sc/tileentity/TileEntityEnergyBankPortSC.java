/*
 * Keeps one port's EU buffer and its mode, and presents the port to the IC2 energy net as a sink
 * in input mode or a multi-packet source in output mode. The controller calls bind when its cube
 * forms, then each tick fills output ports with room and bankPut or drains input ports with
 * bankTake. Outside nets go through acceptsFrom and outputFaces, and both read the face mask
 * cached by bankFaces. That mask is cleared on validation and by neighbourChanged, which refreshes
 * the energy net only when the bank faces really changed. Mode, binding and controller position
 * are saved in their own sub-tag beside the base class's data.
 */
package com.sc.tileentity;

import com.sc.energy.EnergyBankMathSC;
import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.init.IdeaBlocksSC;

import cpw.mods.fml.common.Optional;

import ic2.api.energy.tile.IMultiEnergySource;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.ForgeDirection;

//===========================================================
//  Energy Bank port — a block in the bank cube that links
//  outside energy nets to the bank controller.
//
//  Modes:
//
//    sink   (in)   accepts EU from outside; the controller
//                  takes it from the port into the bank.
//    source (out)  the controller fills the port from the
//                  bank and the port emits it outside.
//
//  Faces that touch bank blocks neither accept nor emit.
//===========================================================
@Optional.Interface(iface = "ic2.api.energy.tile.IMultiEnergySource", modid = "industrialupgrade")
public class TileEntityEnergyBankPortSC extends TileEntityEnergyBase implements IMultiEnergySource
{
    public static final String NBT = "scBankPort";
    public static final String ITEM_NBT = "scBankPortItem";

    private boolean out;            // false = sink, true = source
    // Controller that bound this port when its cube formed.
    private int cx, cy, cz;
    private boolean bound;
    // Faces touching bank blocks, one bit per direction; -1 = not yet known.
    private int bankMask = -1;

    public TileEntityEnergyBankPortSC() {}

    public TileEntityEnergyBankPortSC(Tier tier)
    {
        super(tier);
    }

    //-- mode --

    public boolean isOut()
    {
        return out;
    }

    /**
     * Flips between sink and source and refreshes the energy net, so the port changes role there
     * too; the refresh is skipped when no world is attached or when the world flag checked below
     * is set.
     */
    public boolean toggleOut()
    {
        out = !out;
        func_70296_d();
        if (field_145850_b != null && !field_145850_b.field_72995_K) refreshEnergyNet();
        return out;
    }

    //-- item data --

    /** Item companion data: {eu, out}. null when empty and in sink mode. */
    public NBTTagCompound writeToItem()
    {
        // An empty port in source mode still yields a tag, so an item keeps its output mode even
        // with no EU in it.
        if ((getEnergyStored() <= 0) && !out) return null;
        NBTTagCompound t = new NBTTagCompound();
        t.func_74768_a("eu", getEnergyStored());
        t.func_74757_a("out", out);
        return t;
    }

    public void readFromItem(NBTTagCompound t)
    {
        if (t == null) return;
        // Goes through toggleOut rather than setting the field, so the energy net refresh also
        // runs.
        if (t.func_74767_n("out") != out) toggleOut();
        // Clamped to this tier's maximum, so a tag written by a larger buffer cannot overfill the
        // port.
        restoreEnergy(Math.min(t.func_74762_e("eu"), getMaxEnergyStored()));
        func_70296_d();
    }

    //-- rates --

    /** EU per tick the bank moves through a port of this tier. */
    public static long inRate(Tier t)
    {
        return EnergyBankMathSC.portRate(t);
    }

    /** EU per tick an output port of this tier emits; 0 for no tier. */
    public static long outRate(Tier t)
    {
        // Voltage times packets per tick: a tier of voltage 128 gives 128 * 4 = 512 when overdrive
        // works, else 128 * 1 = 128.
        return t == null ? 0L : (long) t.getVoltage() * outPackets();
    }

    //-- controller link --

    public void bind(int x, int y, int z)
    {
        // The controller binds on every successful scan, so the fields are written and the tile
        // marked only when the position or binding is new.
        if (!bound || cx != x || cy != y || cz != z)
        {
            cx = x;
            cy = y;
            cz = z;
            bound = true;
            func_70296_d();
        }
    }

    public boolean isBound()
    {
        return bound;
    }

    /** Controller position, or null when not bound. */
    public int[] controllerAt()
    {
        // A new array on every call, so callers may keep or change it.
        return bound ? new int[]{cx, cy, cz} : null;
    }

    //-- bank side of the buffer --

    /** Free space in the port's buffer. */
    public int room()
    {
        // The clamp keeps the result at 0 even if the stored amount ever exceeds the maximum.
        return Math.max(0, getMaxEnergyStored() - getEnergyStored());
    }

    /** Put up to {@code eu} from the bank into the port; returns what was put. */
    public int bankPut(int eu)
    {
        // Negative requests put nothing; with eu = 500 and room 200, n = 200 and 200 is returned.
        int n = Math.max(0, Math.min(eu, room()));
        addEnergy(n);
        return n;
    }

    /** Take up to {@code eu} from the port for the bank; returns what was taken. */
    public int bankTake(int eu)
    {
        // Requests of zero or less skip removeEnergy and return 0; otherwise its result is the
        // amount taken.
        return eu <= 0 ? 0 : removeEnergy(eu);
    }

    //-- IC2 net --

    /** Packets per tick on the IC2 net. */
    @Override
    public int packetsPerTick()
    {
        return 4;
    }

    // --- IC2 multi-source: only output ports send several packets. ---
    public boolean sendMultibleEnergyPackets()
    {
        return out;     // only source-mode ports send multiple packets
    }

    public double getMultibleEnergyPacketAmount()
    {
        return 4.0D;
    }

    // --- packets per tick an output port sends: 4 when overdrive
    //     works, otherwise 1. ---
    public static int outPackets()
    {
        return TileEntityEnergyStorageSC.overdriveWorks() ? 4 : 1;
    }

    // --- sink in input mode, source in output mode ---
    @Override
    public boolean isEnergySink()
    {
        return !out;
    }

    @Override
    public boolean isEnergySource()
    {
        return out;
    }

    //-- faces toward the bank --

    /** Bitmask of faces touching bank blocks. Cached only once every
     *  neighbour was loaded. */
    private int bankFaces()
    {
        // Bits are set by direction ordinal: bank blocks below (DOWN, ordinal 0) and north
        // (ordinal 2) give 0b101 = 5. If any neighbour is unloaded, the partial mask is returned
        // but not cached, so the next call probes again.
        if (bankMask < 0 && field_145850_b != null)
        {
            int m = 0;
            boolean known = true;
            for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS)
            {
                int x = field_145851_c + d.offsetX, y = field_145848_d + d.offsetY, z = field_145849_e + d.offsetZ;
                if (!field_145850_b.func_72899_e(x, y, z))
                {
                    known = false;
                    continue;
                }
                if (field_145850_b.func_147439_a(x, y, z) == IdeaBlocksSC.energyBank) m |= (1 << d.ordinal());
            }
            if (known) bankMask = m;
            return m;
        }
        return Math.max(0, bankMask);
    }

    @Override
    public boolean acceptsFrom(ForgeDirection side)
    {
        // UNKNOWN is always accepted; a real side is refused only when its bit is set in the bank
        // mask.
        return side == ForgeDirection.UNKNOWN
                || (bankFaces() & (1 << side.ordinal())) == 0;
    }

    private ForgeDirection[] outFacesCache;
    private int outFacesMask = -1;

    /** Every face not touching a bank block; rebuilt when the mask changes. */
    @Override
    public net.minecraftforge.common.util.ForgeDirection[] outputFaces()
    {
        int m = bankFaces();
        // One pass counts the open faces and a second fills the array; with mask 5, four faces are
        // returned. Callers get the cached array itself, which is reused until the mask changes.
        if (outFacesCache == null || outFacesMask != m)
        {
            int n = 0;
            for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) n += ((m & (1 << d.ordinal())) == 0) ? 1 : 0;
            ForgeDirection[] faces = new ForgeDirection[n];
            n = 0;
            for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS)
                if ((m & (1 << d.ordinal())) == 0) faces[n++] = d;
            outFacesCache = faces;
            outFacesMask = m;
        }
        return outFacesCache;
    }

    // Re-probe the bank faces when the tile is validated.
    @Override
    public void func_145829_t()
    {
        // The mask is cleared before the base validation runs, so anything that asks for faces
        // during it probes the world afresh.
        bankMask = -1;
        super.func_145829_t();
    }

    /** Re-probe the bank faces and refresh the energy net if they changed. */
    public void neighbourChanged()
    {
        // When the old mask was -1, any probed result differs from it, so the first neighbour
        // change after validation always refreshes the net.
        int was = bankMask;
        bankMask = -1;
        if (field_145850_b != null && !field_145850_b.field_72995_K && bankFaces() != was) refreshEnergyNet();
    }

    //-- NBT --

    @Override
    public void func_145839_a(NBTTagCompound nbt)
    {
        super.func_145839_a(nbt);
        NBTTagCompound t = nbt.func_74775_l(NBT);
        out = t.func_74767_n("out");
        bound = t.func_74767_n("b");
        cx = t.func_74762_e("cx");
        cy = t.func_74762_e("cy");
        cz = t.func_74762_e("cz");
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt)
    {
        super.func_145841_b(nbt);
        NBTTagCompound t = new NBTTagCompound();
        t.func_74757_a("out", out);
        t.func_74757_a("b", bound);
        t.func_74768_a("cx", cx);
        t.func_74768_a("cy", cy);
        t.func_74768_a("cz", cz);
        nbt.func_74782_a(NBT, t);
    }
}
