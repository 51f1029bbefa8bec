/*
 * Runs an elite armored mob that fights with a lit singular blade, falls back to recharge when
 * badly hurt, and can be bound to one arena fight as a Shadow. The constructor ranks its behaviour
 * tasks (flee, then blink, then the wind-up strike, then plain melee) and its two targeting tasks.
 * A synced byte in slot DW_FLEE links the server tick, which raises and clears it, to clientFx,
 * which reads it to draw smoke. While that flag is up, the server tick calls recover once a second
 * and the target setter refuses new targets. Shadow fields set by makeShadow are saved with the
 * entity and checked each second against ArenaWorldSC; a shadow is kept out of spawn-director
 * reporting and rare-kill counting.
 */
package com.sc.mob;

import com.sc.arena.ArenaWorldSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpSC;
import com.sc.emp.IEmpReactiveSC;
import com.sc.mob.ai.EntityAIEclipseBlinkSC;
import com.sc.mob.ai.EntityAIEclipseFleeSC;
import com.sc.mob.ai.EntityAIEclipseStrikeSC;
import com.sc.mob.ai.EntityAIEclipseTargetSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.util.BladeType;
import com.sc.util.SingularScheme;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

public class EntityEclipseSC extends EntityArmoredMobSC implements IFactionLootSC, IEmpReactiveSC {

    public static final String NAME = "eclipse";

    /**
     * Applied as attribute base values in func_110147_ax, together with BLADE_DAMAGE and a fixed
     * 0.7.
     */
    public static final double HP = 140.0D, SPEED = 0.30D, FOLLOW = 32.0D;
    /** singular plating level and colour scheme. */
    public static final int LEVEL = 5;
    public static final SingularScheme SCHEME = SingularScheme.C;
    /** the damage range its spawn-time armor reserve is sized for. */
    public static final float RESERVE_DAMAGE_MIN = 200.0F, RESERVE_DAMAGE_MAX = 250.0F;

    /**
     * BLADE_DAMAGE is both the fifth attribute base set in func_110147_ax and the flat hit
     * func_70652_k deals while a blade is held.
     */
    public static final int BLADE_DAMAGE = 13, HEAVY_BLOW = 8;
    public static final int HEAVY_WINDUP = 20, HEAVY_COOLDOWN = 100;
    public static final double STRIKE_REACH = 3.0D, STRIKE_HALF_ANGLE = 60.0D;

    public static final double HUNT_RANGE = 32.0D;
    public static final int RETARGET_TICKS = 60;
    /** the teleport lunge. */
    public static final double BLINK_DISTANCE = 8.0D;
    public static final int BLINK_MIN = 100, BLINK_MAX = 200, BLINK_CUE_TICKS = 10;

    /** it falls back below a low health threshold and recharges, then returns. */
    public static final float FLEE_BELOW = 0.25F, RECHARGE_TO = 0.60F, HEAL_PER_SECOND = 1.0F;
    /**
     * The most armor reserve one recover call, that is one second, can add; the amount is further
     * capped so the reserve stops at RECHARGE_TO of its maximum.
     */
    public static final float RECHARGE = 4.0F;
    /**
     * FLEE_DISTANCE is also the radius recover searches for a player before it mends anything.
     */
    public static final double FLEE_DISTANCE = 24.0D, FLEE_SPEED = 1.4D;

    /** its loot: singular scrap (always), a relic crumb sometimes, XP. */
    public static final int SCRAP_MIN = 2, SCRAP_MAX = 3;
    /**
     * Base chance only; factionLoot compares a uniform float against whatever
     * MobDropsSC.crumbChance returns for it.
     */
    public static final float CRUMB_CHANCE = 0.30F;
    public static final int XP = 80;

    public static final double MUFFLE_RADIUS = 16.0D;
    public static final float HUSH_VOLUME = 0.4F;

    /** DataWatcher slot for the flee flag. */
    public static final int DW_FLEE = 26;

    /**
     * NBT_SHADOW names both the boolean written into getEntityData by makeShadow and the compound
     * holding ri, rj and id in the saved tag.
     */
    public static final String NBT_FLEE = "scFlee", NBT_SHADOW = "scShadow";

    // the Shadow variant: when set, this Eclipse belongs to an arena fight instance.
    private int shadowRi, shadowRj;
    /**
     * Zero means not a shadow: every check tests shadowId != 0L, so makeShadow called with id 0
     * leaves the mob an ordinary Eclipse.
     */
    private long shadowId;

    /**
     * Kept as a field so empHit can call breakOff on the same instance that is registered in the
     * task list.
     */
    private final EntityAIEclipseStrikeSC strike;

    public EntityEclipseSC(World world) {
        super(world);
        func_70105_a(0.7F, 2.0F);
        field_70728_aV = XP;
        func_70661_as().func_75495_e(true);

        strike = new EntityAIEclipseStrikeSC(this);

        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        // Lower numbers run with higher priority, so fleeing preempts blinking, striking and
        // collision melee.
        field_70714_bg.func_75776_a(1, new EntityAIEclipseFleeSC(this));
        field_70714_bg.func_75776_a(2, new EntityAIEclipseBlinkSC(this));
        field_70714_bg.func_75776_a(3, strike);          // the wind-up blade strike
        field_70714_bg.func_75776_a(4, new EntityAIAttackOnCollide(this, 1.1D, false));
        field_70714_bg.func_75776_a(6, new EntityAIWander(this, 0.7D));
        field_70714_bg.func_75776_a(7, new EntityAIWatchClosest(this, EntityPlayer.class, 12.0F));
        field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));

        // The custom target task is tried before retaliation against whoever hurt it.
        field_70715_bh.func_75776_a(1, new EntityAIEclipseTargetSC(this));
        field_70715_bh.func_75776_a(2, new EntityAIHurtByTarget(this, false));
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Registers the flee byte at 0 so fleeing() can be read before the first setFleeing; the
        // slot number has to differ from any the superclass registers.
        field_70180_af.func_75682_a(DW_FLEE, (byte) 0);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(BLADE_DAMAGE);
        func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(0.7D);
    }

    @Override protected boolean func_70650_aV() { return true; }
    @Override public String faction() { return "renegades"; }

    /** Always Elite. */
    @Override protected boolean alwaysElite() { return true; }
    /** Never despawns. */
    @Override protected boolean func_70692_ba() { return false; }

    /** Fixed blade damage while it holds a blade, otherwise a fist roll. */
    @Override
    public boolean func_70652_k(Entity target) {
        // If MobCombatSC.blade returns non-null, the flat 13 is used; otherwise meleeDamage is
        // rolled with a null stack, 3 and field_70146_Z. Either value is scaled by damageMul, so a
        // multiplier of 1.5 turns 13 into 19.5.
        float dmg = MobCombatSC.blade(this) != null ? BLADE_DAMAGE
                : MobCombatSC.meleeDamage(null, 3, field_70146_Z);
        return MobCombatSC.melee(this, target, dmg * damageMul());
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        // Equipment and the armor reserve are set once, on the server, at spawn.
        if (!field_70170_p.field_72995_K) {
            MobCombatSC.dressSingular(this, LEVEL, SCHEME);
            // a lit singular blade in the main hand.
            func_70062_b(0, MobCombatSC.litBlade(BladeType.SINGULAR));
            MobArmorSC armor = mobArmor();
            armor.helium = true;
            armor.emergency = false;
            // Sizes the reserve to soak roughly 200 to 250 damage.
            armor.spawnReserveForDamage(RESERVE_DAMAGE_MIN, RESERVE_DAMAGE_MAX);
        }
        return data;
    }

    /** A POINT pulse also breaks off its strike. */
    @Override
    public EmpSC.HitResult empHit(Entity shooter, EmpMode mode, boolean onTarget, int[] disabledOut) {
        EmpSC.HitResult r = super.empHit(shooter, mode, onTarget, disabledOut);
        // Only POINT pulses interrupt the strike; the superclass result is returned unchanged for
        // every mode.
        if (mode == EmpMode.POINT) strike.breakOff();
        return r;
    }

    /* --------------------------------------------------------- the flee state (synced) */

    /** True while it has fallen back to recharge. */
    public boolean fleeing() {
        // Reads the synced byte, so server and client agree; any nonzero value counts as fleeing.
        return field_70180_af.func_75683_a(DW_FLEE) != 0;
    }

    private void setFleeing(boolean on) {
        field_70180_af.func_75692_b(DW_FLEE, (byte) (on ? 1 : 0));
        if (on) {
            // Calls the superclass setter directly; a null target would pass this class's guard
            // anyway.
            super.func_70624_b(null);                       // drop who it was hunting
            // Action 14 is the fallback pose; recover restores it if something resets the action
            // to 0.
            setMobAction(14);
            func_85030_a("mob.endermen.scream", 0.8F, 0.5F);
        } else if (mobAction() == 14) {
            setMobAction(0);                                // back to the default pose
        }
    }

    /** Won't take a new target on the server while it has fallen back. */
    @Override
    public void func_70624_b(EntityLivingBase target) {
        // Clearing with null always goes through, and so does any call made before a world is set.
        if (target != null && field_70170_p != null && !field_70170_p.field_72995_K && fleeing()) return;
        super.func_70624_b(target);
    }

    /* --------------------------------------------------------- tick */

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // The client draws particles and stops here; everything below is server logic.
        if (field_70170_p.field_72995_K) { clientFx(); return; }
        if (!func_70089_S()) return;

        boolean fleeing = fleeing();
        // fall back when hard-pressed; while fleeing, try to recover once a second.
        if (!fleeing && func_110143_aJ() < func_110138_aP() * FLEE_BELOW) {
            setFleeing(true);
        } else if (fleeing && (field_70173_aa + func_145782_y()) % 20 == 0) {
            recover();
        }

        // the Shadow Eclipse: drop it once its arena fight is no longer current.
        if (shadowId != 0L) {
            // Checked every 20 ticks, not offset by id; once the arena no longer reports this
            // fight as current, the shadow is dropped.
            if (field_70173_aa % 20 == 0
                    && !ArenaWorldSC.fightCurrent(field_70170_p, shadowRi, shadowRj, shadowId))
                func_70106_y();
            return;   // a shadow is not reported to the spawn director
        }

        // Every 100 ticks, staggered by entity id.
        if ((field_70173_aa + func_145782_y()) % 100 == 0) SpawnDirectorSC.rareSeen(this);
    }

    /** Mend while it has fallen back — not with a player near. */
    private void recover() {
        if (mobAction() == 0) setMobAction(14);
        // A non-null result means a player is within 24 blocks: nothing mends this second and the
        // flag stays up.
        if (field_70170_p.func_72856_b(this, FLEE_DISTANCE) != null) return;
        MobArmorSC armor = mobArmor();
        // Heals 1 per call until 60% of maximum, which is 84 with the base 140.
        if (func_110143_aJ() < func_110138_aP() * RECHARGE_TO) func_70691_i(HEAL_PER_SECOND);
        if (armor.reserve < armor.reserveMax * RECHARGE_TO) {
            // Example: with reserveMax 100 and reserve 58, min(4, 60 - 58) adds 2, landing exactly
            // on 60.
            armor.recharge(Math.min(RECHARGE, armor.reserveMax * RECHARGE_TO - armor.reserve));
        }
        // Both health and reserve must reach 60% before the flag clears. The 0.001 slack absorbs
        // float rounding in the reserve sum; with health at 80 of 140, it keeps fleeing even with
        // a full reserve.
        if (func_110143_aJ() >= func_110138_aP() * RECHARGE_TO
                && armor.reserve >= armor.reserveMax * RECHARGE_TO - 0.001F) {
            setFleeing(false);
        }
    }

    @Override
    public void func_70645_a(DamageSource source) {
        super.func_70645_a(source);
        // count the kill toward the rare gate only for a non-shadow Eclipse killed by a player.
        if (!field_70170_p.field_72995_K && field_70729_aU && field_70718_bc > 0 && shadowId == 0L) SpawnDirectorSC.rareDied(this);
    }

    /** Mark this as the Shadow for an arena fight instance. */
    public void makeShadow(int ri, int rj, long id) {
        this.shadowRi = ri; this.shadowRj = rj; this.shadowId = id;
        // The fight check and saving read the three fields; the entity-data boolean is only a
        // marker.
        getEntityData().func_74757_a(NBT_SHADOW, true);
        func_110163_bv();                       // persistent
    }

    /** True for an arena Shadow Eclipse. */
    public static boolean shadow(Entity e) {
        // False for any other entity type and for a normal Eclipse.
        return e instanceof EntityEclipseSC && ((EntityEclipseSC) e).shadowId != 0L;
    }

    /* --------------------------------------------------------- loot */

    @Override
    public void factionLoot(List<ItemStack> drops, Random rng) {
        ItemStack scrap = MobItemsSC.loot(ItemCombatLootSC.LootKind.SINGULAR_SCRAP,
                SCRAP_MIN + rng.nextInt(SCRAP_MAX - SCRAP_MIN + 1));
        if (scrap != null) drops.add(scrap);
        // a relic crumb, at a chance adjusted by MobDropsSC.
        if (rng.nextFloat() < MobDropsSC.crumbChance(this, CRUMB_CHANCE)) {
            ItemStack crumb = RelicItemsSC.relic(2, 1);
            if (crumb != null) drops.add(crumb);
        }
    }

    /* --------------------------------------------------------- nbt */

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74757_a(NBT_FLEE, fleeing());
        // The shadow compound is only written for shadows, so on load a missing key leaves the
        // fields at 0, meaning not a shadow.
        if (shadowId != 0L) {
            NBTTagCompound sh = new NBTTagCompound();
            sh.func_74768_a("ri", shadowRi); sh.func_74768_a("rj", shadowRj); sh.func_74772_a("id", shadowId);
            tag.func_74782_a(NBT_SHADOW, sh);
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // Writes the byte directly instead of calling setFleeing, so loading does not clear the
        // target, change the pose or play the scream.
        field_70180_af.func_75692_b(DW_FLEE, (byte) (tag.func_74767_n(NBT_FLEE) ? 1 : 0));
        // Type 10 is the NBT compound id, so the compound is read only if the key holds a
        // compound.
        if (tag.func_150297_b(NBT_SHADOW, 10)) {
            NBTTagCompound sh = tag.func_74775_l(NBT_SHADOW);
            shadowRi = sh.func_74762_e("ri"); shadowRj = sh.func_74762_e("rj"); shadowId = sh.func_74763_f("id");
        }
    }

    /* --------------------------------------------------------- client look */

    private void clientFx() {
        // No particles at all once field_70725_aQ is positive.
        if (field_70725_aQ > 0) return;
        int act = mobAction();
        // Action 13 sheds three portal particles a tick; action 2 sheds one red dust at chest
        // height.
        if (act == 13) {
            // portal dust around the body.
            for (int i = 0; i < 3; i++) {
                field_70170_p.func_72869_a("portal",
                        field_70165_t + (field_70146_Z.nextDouble() - 0.5D) * field_70130_N,
                        field_70163_u + field_70146_Z.nextDouble() * field_70131_O,
                        field_70161_v + (field_70146_Z.nextDouble() - 0.5D) * field_70130_N,
                        (field_70146_Z.nextDouble() - 0.5D) * 2.0D, -field_70146_Z.nextDouble(),
                        (field_70146_Z.nextDouble() - 0.5D) * 2.0D);
            }
        } else if (act == 2) {
            // red dust at chest height.
            field_70170_p.func_72869_a("reddust", field_70165_t + (field_70146_Z.nextDouble() - 0.5D) * 0.8D,
                    field_70163_u + 1.4D + field_70146_Z.nextDouble() * 0.9D,
                    field_70161_v + (field_70146_Z.nextDouble() - 0.5D) * 0.8D, 1.0D, 0.15D, 0.25D);
        }
        // While fleeing, smoke every other tick replaces the ambient red dust otherwise shown
        // every sixth tick.
        if (fleeing() && field_70173_aa % 2 == 0) {
            field_70170_p.func_72869_a("largesmoke", field_70165_t, field_70163_u + 0.8D, field_70161_v, 0.0D, 0.02D, 0.0D);
        } else if (field_70173_aa % 6 == 0) {
            field_70170_p.func_72869_a("reddust", field_70165_t + (field_70146_Z.nextDouble() - 0.5D) * 1.2D,
                    field_70163_u + field_70146_Z.nextDouble() * field_70131_O,
                    field_70161_v + (field_70146_Z.nextDouble() - 0.5D) * 1.2D, 0.6D, 0.02D, 0.06D);
        }
    }

    /* --------------------------------------------------------- sound */

    @Override protected String func_70639_aQ() { return "mob.endermen.idle"; }
    @Override protected String func_70621_aR() { return "mob.irongolem.hit"; }
    @Override protected String func_70673_aS() { return "mob.wither.death"; }
    @Override protected float func_70599_aP() { return 0.7F; }
    /**
     * Pitch is 0.4, varied by at most 0.05 either way.
     */
    @Override protected float func_70647_i() { return 0.4F + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.05F; }
    @Override protected void func_145780_a(int x, int y, int z, Block block) {
        func_85030_a("mob.irongolem.walk", 0.4F, 0.9F);
    }
}
