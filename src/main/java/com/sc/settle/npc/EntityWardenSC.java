/*
 * A Warden: a settlement's guard (sentry, senior warden, captain or commandant), bound like every
 * resident (EntitySettlementMemberSC). It fights monsters in reach and whoever hits it, and goes
 * after the offenders GuardAlertSC hands it; past its leash (NpcLinkSC.leash) it lets a target go.
 * With nothing to fight it keeps its duty: sentries patrol round the settlement, every other guard
 * (and a sentry posted out on an airfield) holds its post.
 */
package com.sc.settle.npc;

import com.sc.settle.ISettlementGuardSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.ai.NpcLinkSC;
import com.sc.settle.npc.ai.NpcNavSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/** A settlement guard. */
public class EntityWardenSC extends EntitySettlementMemberSC implements ISettlementGuardSC {

    /** Duties: walking a round, holding a post. */
    public static final int ROLE_PATROL = 1, ROLE_POST = 2;
    /** A patrol's round runs this far inside the radius. */
    public static final int ROUND_IN = 4;
    /** Ticks one leg of a round takes. */
    public static final int LEG_TICKS = 400;

    public EntityWardenSC(World world) {
        super(world);
        field_70714_bg.func_75776_a(1, new EntityAIAttackOnCollide(this, 1.0D, false));
        field_70714_bg.func_75776_a(3, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        field_70714_bg.func_75776_a(4, new EntityAILookIdle(this));
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, IMob.class, 0, true));
    }

    @Override
    protected NpcKindSC unboundKind() {
        return NpcKindSC.SENTRY;
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e);
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(40.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.3D);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(6.0D);
    }

    /** Which of its kind the slot's guard is: 0 for the first sentry, 1 for the second... */
    public static int rankIndex(SettlementRegistrySC.Settlement s, int slot) {
        if (s == null || slot < 0 || slot >= s.slots.size()) return -1;
        int kind = s.slots.get(slot).kind, n = 0;
        for (int i = 0; i < slot; i++) if (s.slots.get(i).kind == kind) n++;
        return n;
    }

    /** The slot's duty, the same by day and by night: a sentry patrols unless it is posted on the
     *  airfield; every other guard holds its post. */
    public static int role(SettlementRegistrySC.Settlement s, int slot, boolean night) {
        if (s == null || slot < 0 || slot >= s.slots.size()) return ROLE_POST;
        return s.slots.get(slot).kind == NpcKindSC.SENTRY.ordinal() && !NpcLinkSC.fieldSentry(s, slot)
                ? ROLE_PATROL : ROLE_POST;
    }

    /** Where the duty takes the slot's guard: its post, or for a patrol the point of its round at
     *  the given leg 0..3 (the sentry's own quarter, turning a quarter each leg). */
    public static int[] dutyPoint(SettlementRegistrySC.Settlement s, int slot, int leg) {
        if (s == null || slot < 0 || slot >= s.slots.size()) return null;
        SettlementRegistrySC.Slot sl = s.slots.get(slot);
        if (role(s, slot, false) == ROLE_POST) return NpcLinkSC.post(sl);
        double a = Math.PI / 2 * (rankIndex(s, slot) + leg);
        int r = Math.max(2, s.radius - ROUND_IN);
        return new int[] {s.x + (int) Math.round(r * Math.cos(a)), sl.postY,
                s.z + (int) Math.round(r * Math.sin(a))};
    }

    @Override
    public boolean func_70652_k(Entity target) {
        float dmg = (float) func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        return target.func_70097_a(DamageSource.func_76358_a(this), dmg);
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (field_70170_p.field_72995_K || field_70173_aa % 20 != 0) return;
        SettlementRegistrySC.Settlement s = link().get();
        if (s == null) return;
        EntityLivingBase t = func_70638_az();
        int leash = NpcLinkSC.leash(s, slot);
        if (t != null && s.distSq(t.field_70165_t, t.field_70161_v) > (double) leash * leash) func_70624_b(null);
        if (func_70638_az() == null && func_70661_as().func_75500_f()) {
            int[] p = dutyPoint(s, slot, (int) (field_70170_p.func_82737_E() / LEG_TICKS % 4));
            if (p != null && func_70092_e(p[0] + 0.5D, p[1], p[2] + 0.5D) > 9.0D)
                NpcNavSC.walkTo(this, p[0] + 0.5D, p[1], p[2] + 0.5D, 0.6D);
        }
    }
}
