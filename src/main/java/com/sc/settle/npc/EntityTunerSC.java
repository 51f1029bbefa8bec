/*
 * A Tuner: a settlement's civilian resident, bound like every resident (EntitySettlementMemberSC).
 * It stands at its post and walks back to it when it has strayed, and opens its trade dialog to a
 * player's right-click (TradeServerSC.open). Data watcher index 27 is left to the gatherer.
 */
package com.sc.settle.npc;

import com.sc.settle.ISettlementNpcSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.ai.NpcLinkSC;
import com.sc.settle.npc.ai.NpcNavSC;
import com.sc.settle.trade.TradeServerSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/** A settlement's civilian resident, the trader. */
public class EntityTunerSC extends EntitySettlementMemberSC implements ISettlementNpcSC {

    /** How far a threat is noticed. */
    public static final double DANGER = 8.0D;
    /** A resident farther than this from its post walks back. */
    public static final double STRAY = 3.0D;

    public EntityTunerSC(World world) {
        super(world);
        field_70714_bg.func_75776_a(2, new EntityAIWatchClosest(this, EntityPlayer.class, 6.0F));
        field_70714_bg.func_75776_a(3, new EntityAILookIdle(this));
    }

    @Override
    protected NpcKindSC unboundKind() {
        return NpcKindSC.TECHNOLOGIST;
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.25D);
    }

    /** The creature that threatens this one: what last hurt it, else the nearest monster. */
    public EntityLivingBase danger() {
        EntityLivingBase by = func_70643_av();
        if (by != null && by.func_70089_S() && func_70068_e(by) <= DANGER * DANGER * 4) return by;
        EntityLivingBase best = null;
        double bestD = DANGER * DANGER;
        for (Object o : field_70170_p.func_72872_a(IMob.class, field_70121_D.func_72314_b(DANGER, 4.0D, DANGER))) {
            EntityLivingBase e = (EntityLivingBase) o;
            double d = func_70068_e(e);
            if (e.func_70089_S() && d <= bestD) {
                bestD = d;
                best = e;
            }
        }
        return best;
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (!field_70170_p.field_72995_K && field_70173_aa % 40 == 0 && slot >= 0) backToPost();
    }

    /** Walks back to the slot's post when it has strayed and nothing else moves it. */
    private void backToPost() {
        SettlementRegistrySC.Settlement s = link().get();
        int[] p = s == null || slot >= s.slots.size() ? null : NpcLinkSC.post(s.slots.get(slot));
        if (p == null || !func_70661_as().func_75500_f()) return;
        if (func_70092_e(p[0] + 0.5D, p[1], p[2] + 0.5D) > STRAY * STRAY)
            NpcNavSC.walkTo(this, p[0] + 0.5D, p[1], p[2] + 0.5D, 0.6D);
    }

    @Override
    protected boolean func_70085_c(EntityPlayer player) {
        if (!func_70089_S()) return false;
        if (field_70170_p.field_72995_K) return true;
        if (player instanceof EntityPlayerMP && !(player instanceof FakePlayer))
            TradeServerSC.open((EntityPlayerMP) player, this);
        return true;
    }
}
