/*
 * A containment coil of the arena: it stands on its pedestal, bound to the warden it shields.
 * Lit, it soaks blows into its reserve of RESERVE (half the blow with the Deaf Coils core) and
 * breaks when the reserve is spent; once the warden leaves its shielded phase the coils still lit
 * go dark. It does not move, takes no other harm, and leaves when its warden is gone. Its state,
 * reserve and warden are synced for the client.
 */
package com.sc.mob;

import com.sc.arena.ArenaWorldSC;
import com.sc.mob.client.BossClientSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import java.util.UUID;

/** A containment coil. */
public class EntityContainmentCoilSC extends EntityLiving {

    public static final String NAME = "containmentCoil";
    public static final float RESERVE = 100.0F;
    public static final int LIT = 0, DARK = 1, BROKEN = 2;
    private static final int DW_STATE = 16, DW_RESERVE = 17, DW_BOSS = 18;

    private int index;
    private boolean deaf;
    private int orphan;
    private UUID bossUuid;

    public EntityContainmentCoilSC(World world) {
        super(world);
        func_70105_a(0.8F, 2.0F);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_75682_a(DW_STATE, (byte) LIT);
        field_70180_af.func_75682_a(DW_RESERVE, RESERVE);
        field_70180_af.func_75682_a(DW_BOSS, -1);
    }

    /** Binds it to its warden as coil `index`; a deaf coil takes half of each blow. */
    public void bind(EntityBreakdownWardenSC boss, int index, boolean deaf) {
        field_70180_af.func_75692_b(DW_BOSS, boss.func_145782_y());
        this.bossUuid = boss.func_110124_au();
        this.index = index;
        this.deaf = deaf;
    }

    /** The entity id of its warden. */
    public int bossId() {
        return field_70180_af.func_75679_c(DW_BOSS);
    }

    public int index() {
        return index;
    }

    public int coilState() {
        return field_70180_af.func_75683_a(DW_STATE);
    }

    public float reserveShown() {
        return field_70180_af.func_111145_d(DW_RESERVE);
    }

    private void setState(int state, int fxKind) {
        field_70180_af.func_75692_b(DW_STATE, (byte) state);
        if (field_70170_p instanceof WorldServer)
            ArenaWorldSC.fx((WorldServer) field_70170_p, fxKind, field_70165_t, field_70163_u + 1.0D, field_70161_v);
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (field_70170_p.field_72995_K || coilState() != LIT || amount <= 0.0F) return false;
        float left = reserveShown() - (deaf ? amount * 0.5F : amount);
        field_70180_af.func_75692_b(DW_RESERVE, Math.max(0.0F, left));
        func_85030_a("random.anvil_land", 0.4F, 1.4F);
        if (left <= 0.0F) setState(BROKEN, BossClientSC.FX_COIL_BROKEN);
        return true;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70170_p.field_72995_K) return;
        Entity boss = field_70170_p.func_73045_a(bossId());
        if (!(boss instanceof EntityBreakdownWardenSC) && bossUuid != null) {
            boss = findBoss();
            if (boss != null) field_70180_af.func_75692_b(DW_BOSS, boss.func_145782_y());
        }
        if (!(boss instanceof EntityBreakdownWardenSC) || !boss.func_70089_S()) {
            if (++orphan >= 40) func_70106_y();
            return;
        }
        orphan = 0;
        if (coilState() == LIT && ((EntityBreakdownWardenSC) boss).phase() != EntityBreakdownWardenSC.SHIELDED
                && field_70173_aa > 20)
            setState(DARK, BossClientSC.FX_COIL_DARK);
    }

    private Entity findBoss() {
        for (Object o : field_70170_p.field_72996_f)
            if (o instanceof EntityBreakdownWardenSC && bossUuid.equals(((Entity) o).func_110124_au()))
                return (Entity) o;
        return null;
    }

    /** It stands where it was put. */
    @Override
    public void func_70612_e(float strafe, float forward) {
    }

    @Override
    protected boolean func_70692_ba() {
        return false;
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74768_a("scIndex", index);
        tag.func_74757_a("scDeaf", deaf);
        tag.func_74774_a("scState", (byte) coilState());
        tag.func_74776_a("scReserve", reserveShown());
        if (bossUuid != null) {
            tag.func_74772_a("scBossMost", bossUuid.getMostSignificantBits());
            tag.func_74772_a("scBossLeast", bossUuid.getLeastSignificantBits());
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        index = tag.func_74762_e("scIndex");
        deaf = tag.func_74767_n("scDeaf");
        if (tag.func_74764_b("scState")) field_70180_af.func_75692_b(DW_STATE, tag.func_74771_c("scState"));
        if (tag.func_74764_b("scReserve")) field_70180_af.func_75692_b(DW_RESERVE, tag.func_74760_g("scReserve"));
        if (tag.func_74764_b("scBossMost"))
            bossUuid = new UUID(tag.func_74763_f("scBossMost"), tag.func_74763_f("scBossLeast"));
    }
}
