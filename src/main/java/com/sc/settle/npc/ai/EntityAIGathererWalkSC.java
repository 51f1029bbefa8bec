/*
 * Per-tick steering for a gatherer on an outing. While the outing exists on the server, each tick
 * picks the gate or the spot by gather state, steers there directly with the move helper and, once
 * near the spot, hands off to gather. A threat switches the state to HOME, and gather does the
 * same when its counter reaches 600, so the same tick logic then drives the walk back. The outing
 * ends through the entity's leave once the gatherer is inside the settlement radius. Every 40
 * ticks a stuck check starts a navigator path if direct steering moved too little, and direct
 * steering pauses while that path runs.
 */
package com.sc.settle.npc.ai;

import com.sc.settle.GathererSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.EntityGathererSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.world.WorldServer;

/**
 * The gatherer's outing: walk to the gathering spot, stand and work, then walk back to the gate when
 * the work is done or a threat is near. A stuck check falls back to vanilla path finding.
 */
public class EntityAIGathererWalkSC extends EntityAIBase {
    /** Horizontal distance to the spot within which the gatherer starts gathering. */
    public static final double REACH = 2.0D;
    public static final int STUCK_TICKS = 40;       // ticks between stuck-checks while walking
    public static final int ASSIST_TICKS = 80;      // ticks the fallback path is allowed to run
    public static final double STUCK_MOVE = 0.5D;   // min distance moved per STUCK_TICKS before we call it stuck

    private final EntityGathererSC gatherer;
    /**
     * Position at the last stuck check, compared with the current one every STUCK_TICKS.
     */
    private double lastX, lastZ;
    /**
     * clock counts ticks toward the next stuck check; assist counts down the ticks left for the
     * fallback path.
     */
    private int clock, assist;

    public EntityAIGathererWalkSC(EntityGathererSC gatherer) {
        this.gatherer = gatherer;
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        return !gatherer.field_70170_p.field_72995_K && GathererSC.outing(gatherer) != null;
    }

    @Override
    public boolean func_75253_b() {
        // Runs exactly as long as it could start, so the task stops on the tick the outing
        // disappears.
        return func_75250_a();
    }

    @Override
    public void func_75249_e() {
        // Seeds the stuck reference at the starting position so the first check measures real
        // movement.
        lastX = gatherer.field_70165_t;
        lastZ = gatherer.field_70161_v;
        assist = 0;
        clock = 0;
    }

    @Override
    public void func_75251_c() {
        // Drops any fallback path when the task stops, so the navigator does not keep moving the
        // gatherer.
        gatherer.func_70661_as().func_75499_g();
        assist = 0;
    }

    @Override
    public void func_75246_d() {
        GathererSC.Outing out = GathererSC.outing(gatherer);
        if (out == null) return;

        EntityLivingBase threat = gatherer.danger();
        int st = gatherer.gatherState();
        // HOME and ATTACKED already head for the gate, so only OUT and GATHERING are switched;
        // ATTACKED is kept, which keeps its faster speed.
        if (threat != null && st != EntityGathererSC.ATTACKED && st != EntityGathererSC.HOME) {
            gatherer.setGatherState(EntityGathererSC.HOME);   // threatened → head for the gate
            st = EntityGathererSC.HOME;
        }
        boolean toGate = st == EntityGathererSC.HOME || st == EntityGathererSC.ATTACKED;

        // back inside the settlement on the way home → the outing ends
        if (toGate && underDome(out)) { gatherer.leave(); return; }

        // Both arrays are read as x, y, z, and the +0.5 aims at the block centre.
        int[] dst = toGate ? out.gate : out.spot;
        double dx = dst[0] + 0.5D - gatherer.field_70165_t, dz = dst[2] + 0.5D - gatherer.field_70161_v;
        // Reach is tested on x and z only: dx 1.5 and dz 1 give 3.25, within REACH squared (4), so
        // height does not matter. The gate has no such test; the walk home ends only through
        // underDome.
        if (!toGate && dx * dx + dz * dz <= REACH * REACH) { gather(out); return; }

        // While assist is positive the navigator moves the gatherer and clock does not advance; if
        // its path ends early, direct steering resumes on the same tick.
        if (assist > 0) {
            assist--;
            if (!gatherer.func_70661_as().func_75500_f()) return;   // fallback path still running
            assist = 0;
        }

        // 0.9 when fleeing a present threat or when marked ATTACKED, otherwise 0.6.
        double speed = (toGate && threat != null) || st == EntityGathererSC.ATTACKED ? 0.9D : 0.6D;
        gatherer.func_70605_aq().func_75642_a(dst[0] + 0.5D, dst[1], dst[2] + 0.5D, speed);

        if (++clock >= STUCK_TICKS) {
            double mx = gatherer.field_70165_t - lastX, mz = gatherer.field_70161_v - lastZ;
            // Moving 0.3 in x and 0.3 in z gives 0.18, under 0.25, so the gatherer counts as
            // stuck. assist is set only if the navigator found a path.
            if (mx * mx + mz * mz < STUCK_MOVE * STUCK_MOVE
                    && gatherer.func_70661_as().func_75492_a(dst[0] + 0.5D, dst[1], dst[2] + 0.5D, speed))
                assist = ASSIST_TICKS;
            // The reference position and clock reset after every check, stuck or not.
            lastX = gatherer.field_70165_t; lastZ = gatherer.field_70161_v; clock = 0;
        }
    }

    /** Stand and work: face the spot, swing and puff particles periodically, head home when done. */
    private void gather(GathererSC.Outing out) {
        // Clearing the path also cancels any fallback path still running.
        gatherer.func_70661_as().func_75499_g();       // stand still
        gatherer.setGatherState(EntityGathererSC.GATHERING);
        gatherer.func_70671_ap().func_75650_a(out.spot[0] + 0.5D, out.spot[1] + 0.5D, out.spot[2] + 0.5D,
            30.0F, 30.0F);
        // Pre-increment, so the swing and puff fire at counts 20, 40, 60 and so on.
        if (++gatherer.gathered % 20 == 0) {
            gatherer.func_71038_i();   // arm-swing
            if (gatherer.field_70170_p instanceof WorldServer)
                ((WorldServer) gatherer.field_70170_p).func_147487_a(
                    out.druse ? "instantSpell" : "smoke", out.spot[0] + 0.5D, out.spot[1] + 1.0D, out.spot[2] + 0.5D,
                    6, 0.3D, 0.3D, 0.3D, 0.02D);   // periodic puff at the spot — sparkle on a druse, smoke otherwise
        }
        // From the next tick the state is HOME, so the tick picks the gate and gather is no longer
        // called.
        if (gatherer.gathered >= 600) gatherer.setGatherState(EntityGathererSC.HOME);   // ~30 s → walk home
    }

    /** Is the gatherer within the settlement radius (less 2, at least 2)? */
    private boolean underDome(GathererSC.Outing out) {
        // With no resolved settlement the test fails, so the gatherer keeps walking toward the
        // gate instead of leaving.
        SettlementRegistrySC.Settlement s = gatherer.link().get();
        if (s == null) return false;
        // Radius 10 gives r 8, and any radius of 4 or less gives 2, so even a small settlement has
        // a zone to enter.
        double r = Math.max(2, s.radius - 2);
        return s.distSq(gatherer.field_70165_t, gatherer.field_70161_v) <= r * r;
    }
}
