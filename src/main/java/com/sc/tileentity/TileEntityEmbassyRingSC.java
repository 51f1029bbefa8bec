/*
 * The heart of an embassy's Great Ring. Idle until a traveller's "go" at the Dispatcher opens a
 * window: a countdown, then the vortex, then a cooldown, each as long as length() gives. While the
 * vortex stands, a player who steps into it holding a ticket issued at this embassy flies; after
 * four flights the vortex closes early. The vortex is the box one block either way along the
 * embassy's gate axis and two across, from the floor up past the ring.
 */
package com.sc.tileentity;

import com.sc.embassy.EmbassyLayoutSC;
import com.sc.embassy.EmbassyTicketSC;
import com.sc.embassy.FlightRunSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.gen.SettlementLayoutSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.FakePlayer;

/** The Great Ring's windows. */
public class TileEntityEmbassyRingSC extends TileEntity {

    /** Phases: idle, countdown, vortex, cooldown. */
    public static final int IDLE = 0, COUNTDOWN = 1, VORTEX = 2, COOLDOWN = 3;
    /** Flights a window carries at most. */
    public static final int PASSES = 4;
    private static final int[] LENGTH = {0, 200, 400, 1200};

    /** The embassy's registry id. */
    private int settlementId = -1;
    private int phase, ticks, passes;

    /** How long a phase lasts, ticks. */
    public static int length(int phase) {
        return phase >= 0 && phase < LENGTH.length ? LENGTH[phase] : 0;
    }

    public void setSettlement(int id) {
        settlementId = id;
        func_70296_d();
    }

    public int phase() {
        return phase;
    }

    public int ticks() {
        return ticks;
    }

    public int passes() {
        return passes;
    }

    /** Opens a window when the ring is idle. */
    public void open() {
        if (phase != IDLE) return;
        phase = COUNTDOWN;
        ticks = length(phase);
        passes = 0;
        func_70296_d();
    }

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K || phase == IDLE) return;
        if (phase == VORTEX) board();
        if (--ticks <= 0 || phase == VORTEX && passes >= PASSES) {
            phase = phase == COOLDOWN ? IDLE : phase + 1;
            ticks = length(phase);
        }
        func_70296_d();
    }

    /** Flies the players in the vortex who hold a ticket issued here. */
    private void board() {
        SettlementRegistrySC reg = SettlementRegistrySC.get(field_145850_b);
        SettlementRegistrySC.Settlement s = reg == null ? null : reg.byId(settlementId);
        if (s == null) return;
        int g = EmbassyLayoutSC.gateDir(s.seed);
        int ax = SettlementLayoutSC.DIR_X[g], az = SettlementLayoutSC.DIR_Z[g];
        List<EntityPlayerMP> in = new ArrayList<EntityPlayerMP>();
        for (Object o : field_145850_b.field_73010_i) {
            if (!(o instanceof EntityPlayerMP) || o instanceof FakePlayer) continue;
            EntityPlayerMP p = (EntityPlayerMP) o;
            int dx = (int) Math.floor(p.field_70165_t) - field_145851_c, dz = (int) Math.floor(p.field_70161_v) - field_145849_e;
            double dy = p.field_70163_u - field_145848_d;
            if (Math.abs(dx * ax + dz * az) <= 1 && Math.abs(-dx * az + dz * ax) <= EmbassyLayoutSC.VORTEX_HALF
                    && dy >= 1 - EmbassyLayoutSC.RING_DY && dy <= 3) in.add(p);
        }
        for (EntityPlayerMP p : in) {
            if (passes >= PASSES) return;
            SettlementRegistrySC.PlayerRec rec = reg.playerIfAny(p.func_110124_au());
            EmbassyTicketSC.Talon t = EmbassyTicketSC.talon(rec);
            if (t == null || t.settlement != settlementId) continue;
            if (FlightRunSC.fly(p, reg, rec, t)) passes++;
        }
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        settlementId = nbt.func_74764_b("Settlement") ? nbt.func_74762_e("Settlement") : -1;
        phase = nbt.func_74762_e("Phase") & 3;
        ticks = nbt.func_74762_e("Ticks");
        passes = nbt.func_74762_e("Passes");
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        nbt.func_74768_a("Settlement", settlementId);
        nbt.func_74768_a("Phase", phase);
        nbt.func_74768_a("Ticks", ticks);
        nbt.func_74768_a("Passes", passes);
    }
}
