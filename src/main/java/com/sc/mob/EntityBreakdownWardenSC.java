/*
 * The Breakdown Warden, the arena's boss: in singular armour with a reserve, it fights at the
 * centre of its arena in three phases. While any of its containment coils is lit it is shielded
 * (phase 1) and blows glance off it; with the coils down it can be hurt (phase 2) and calls in
 * hollow shells every SWARM_EVERY ticks (more with the Swarm core); at FINALE_AT of its health its
 * finale begins (phase 3), and unless it falls within BreachFightSC.finishTicks the core resets
 * and the fight is lost. Its health grows with the players in the fight. Its death wins the fight.
 * Its death shares its loot (WardenLootSC) by the players' damage. The phase, the finale's
 * seconds and the lit coils are synced for the client.
 */
package com.sc.mob;

import com.sc.arena.ArenaDataSC;
import com.sc.arena.ArenaWorldSC;
import com.sc.arena.BreachFightSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.init.ModItems;
import com.sc.util.BladeType;
import com.sc.util.SingularScheme;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/** The Breakdown Warden. */
public class EntityBreakdownWardenSC extends EntitySubstrateMobSC implements IArmoredMobSC {

    public static final String NAME = "breakdownWarden";

    public static final double HP = 600.0D;
    /** Extra health for each player in the fight past the first. */
    public static final double PER_PLAYER = 0.6D;
    public static final int ATTACK = 12;
    /** Share of its health where the finale begins. */
    public static final float FINALE_AT = 0.25F;
    public static final int SWARM_EVERY = 400, SWARM = 2;
    /** Chance it carries the PE-1M. */
    public static final float PE1M_CHANCE = 0.25F;

    public static final int SHIELDED = 1, OPEN = 2, FINALE = 3;
    private static final int DW_PHASE = 16, DW_TIMER = 17, DW_COILS = 18, DW_ARMOR = 21;

    private final MobArmorSC armor = new MobArmorSC(this, DW_ARMOR);
    private boolean bound;
    private int ri, rj;
    private long finaleUntil;

    public EntityBreakdownWardenSC(World world) {
        super(world);
        func_70105_a(1.2F, 3.0F);
        field_70728_aV = 200;
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(2, new EntityAIAttackOnCollide(this, 1.0D, true));
        field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 16.0F));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, false));
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, false));
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_75682_a(DW_PHASE, (byte) SHIELDED);
        field_70180_af.func_75682_a(DW_TIMER, 0);
        field_70180_af.func_75682_a(DW_COILS, (byte) 0);
        field_70180_af.func_75682_a(DW_ARMOR, 0);
    }

    @Override
    protected double[] stats() {
        return new double[] { HP, 0.25D, ATTACK };
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(48.0D);
        func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(1.0D);
    }

    @Override
    protected boolean func_70692_ba() {
        return false;
    }

    @Override
    public MobArmorSC mobArmor() {
        return armor;
    }

    /** Binds it to arena (ri, rj) with its health for this many players. */
    public void bind(int ri, int rj, int players) {
        bound = true;
        this.ri = ri;
        this.rj = rj;
        double hp = HP * (1.0D + PER_PLAYER * (players - 1)) * SubstrateConfigSC.wardenHealthMultiplier;
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(hp);
        func_70606_j(func_110138_aP());
        func_110163_bv();
    }

    /** Whether it is an arena's warden. */
    public boolean arenaWarden() {
        return bound;
    }

    /** Its arena, or null. */
    public ArenaDataSC.Arena arena() {
        ArenaDataSC d = bound ? ArenaDataSC.get(field_70170_p) : null;
        return d == null ? null : d.arena(ri, rj);
    }

    /** Whether it carries the PE-1M (the EMP gun of damage 1). */
    public boolean holdsPe1m() {
        ItemStack s = func_70694_bm();
        return s != null && ModItems.empGun != null && s.func_77973_b() == ModItems.empGun && s.func_77960_j() == 1;
    }

    public int phase() {
        return field_70180_af.func_75683_a(DW_PHASE);
    }

    /** Seconds left in the finale (0 before it). */
    public int timer() {
        return field_70180_af.func_75679_c(DW_TIMER);
    }

    /** Its lit coils, a bit for each coil's index. */
    public int coilsLit() {
        return field_70180_af.func_75683_a(DW_COILS);
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        if (!field_70170_p.field_72995_K) {
            MobCombatSC.dressSingular(this, 5, SingularScheme.N);
            func_70062_b(0, SubstrateConfigSC.mobsUseEmp && ModItems.empGun != null && field_70146_Z.nextFloat() < PE1M_CHANCE
                    ? new ItemStack(ModItems.empGun, 1, 1) : MobCombatSC.litBlade(BladeType.SINGULAR));
            armor.helium = true;
            armor.emergency = false;
            armor.spawnReserveForDamage(100.0F, 150.0F);
        }
        return data;
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (field_70170_p.field_72995_K || !func_70089_S()) return;
        armor.tick();
        long now = field_70170_p.func_82737_E();
        if (field_70173_aa % 10 == 0) field_70180_af.func_75692_b(DW_COILS, (byte) litCoils());
        int phase = func_110143_aJ() <= func_110138_aP() * FINALE_AT ? FINALE : coilsLit() != 0 ? SHIELDED : OPEN;
        field_70180_af.func_75692_b(DW_PHASE, (byte) phase);
        ArenaDataSC.Arena a = arena();
        if (phase == FINALE) {
            if (finaleUntil == 0L) finaleUntil = now + BreachFightSC.finishTicks(a);
            field_70180_af.func_75692_b(DW_TIMER, (int) Math.max(0L, (finaleUntil - now + 19L) / 20L));
            if (now >= finaleUntil && a != null) ArenaWorldSC.end((WorldServer) field_70170_p, a, false);
        } else if (phase == OPEN && field_70173_aa % SWARM_EVERY == 0) {
            int n = Math.round(SWARM * BreachFightSC.swarmMul(a));
            for (int k = 0; k < n; k++)
                SpawnDirectorSC.spawnAt(field_70170_p, SpawnRulesSC.SHELL, field_70165_t + field_70146_Z.nextInt(9) - 4,
                        field_70163_u, field_70161_v + field_70146_Z.nextInt(9) - 4, true, false);
        }
    }

    /** The mask of its coils still lit. */
    private int litCoils() {
        int mask = 0;
        for (Object o : field_70170_p.field_72996_f) {
            if (!(o instanceof EntityContainmentCoilSC)) continue;
            EntityContainmentCoilSC c = (EntityContainmentCoilSC) o;
            if (!c.field_70128_L && c.bossId() == func_145782_y() && c.coilState() == EntityContainmentCoilSC.LIT)
                mask |= 1 << c.index();
        }
        return mask;
    }

    /** Shielded by its coils, it takes no harm. */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (!field_70170_p.field_72995_K && phase() == SHIELDED && !source.func_76363_c()) {
            func_85030_a("random.anvil_land", 0.5F, 1.8F);
            return false;
        }
        return super.func_70097_a(source, amount);
    }

    @Override
    protected float func_70655_b(DamageSource source, float amount) {
        return armor.absorb(source, amount);
    }

    @Override
    public boolean func_70652_k(Entity target) {
        return MobCombatSC.melee(this, target, MobCombatSC.meleeDamage(func_70694_bm(), ATTACK, field_70146_Z));
    }

    @Override
    protected void func_82160_b(boolean byPlayer, int looting) {
    }

    /** Its death shares its loot by the players' damage and wins the fight. */
    @Override
    public void func_70645_a(DamageSource source) {
        super.func_70645_a(source);
        if (field_70170_p.field_72995_K || !field_70729_aU) return;
        WardenLootSC.award(this, MobEventsSC.damageShares(this), field_70170_p.func_82736_K().func_82766_b("doMobLoot"));
        ArenaDataSC.Arena a = arena();
        if (a != null) ArenaWorldSC.end((WorldServer) field_70170_p, a, true);
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        armor.write(tag);
        tag.func_74757_a("scBound", bound);
        tag.func_74768_a("scRi", ri);
        tag.func_74768_a("scRj", rj);
        tag.func_74772_a("scFinale", finaleUntil);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        armor.read(tag);
        bound = tag.func_74767_n("scBound");
        ri = tag.func_74762_e("scRi");
        rj = tag.func_74762_e("scRj");
        finaleUntil = tag.func_74763_f("scFinale");
    }

    @Override protected String func_70639_aQ() { return "mob.wither.idle"; }
    @Override protected String func_70621_aR() { return "mob.irongolem.hit"; }
    @Override protected String func_70673_aS() { return "mob.wither.death"; }

    /**
     * The phase as flags for the client's tooltip: 4 while its coils shield it. This warden has no
     * timed window (8), no overheating (16) and no urgent reset (32), so those stay unset.
     */
    public boolean phaseFlag(int flag) {
        return flag == 4 && phase() == SHIELDED;
    }

    /** The armour piece its weak point lights (0 boots to 3 helmet, 4 the whole set); -1, as this warden shows none. */
    public int highlight() {
        return -1;
    }
}
