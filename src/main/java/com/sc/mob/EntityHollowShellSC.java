/*
 * A hollow shell: an empty suit the Substrate walks. Alone it hunts players; set on a patrol (by
 * a signal cache, under the patrol's id) it keeps within PATROL_RANGE of the point it guards and
 * walks back there when it has no target. Repair drones bind to shells. It drops shell firmware.
 */
package com.sc.mob;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** The hollow shell. */
public class EntityHollowShellSC extends EntitySubstrateMobSC implements IFactionLootSC {

    public static final String NAME = "hollowShell";
    public static final int PATROL_RANGE = 16;

    /** The patrol's id (0: none) and the point it guards. */
    private long patrol;
    private int px, py, pz;

    public EntityHollowShellSC(World world) {
        super(world);
        func_70105_a(0.6F, 1.8F);
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(2, new EntityAIAttackOnCollide(this, 1.0D, false));
        field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.7D));
        field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
    }

    @Override
    protected double[] stats() {
        return new double[] { 16.0D, 0.26D, 3.0D };
    }

    /** Guards (x, y, z) for the patrol of this id. */
    public void setPatrol(long id, int x, int y, int z) {
        patrol = id;
        px = x;
        py = y;
        pz = z;
    }

    public long patrol() {
        return patrol;
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (field_70170_p.field_72995_K || patrol == 0L || func_70638_az() != null || field_70173_aa % 40 != 0) return;
        if (func_70092_e(px + 0.5D, py, pz + 0.5D) > PATROL_RANGE * PATROL_RANGE)
            func_70661_as().func_75492_a(px + 0.5D, py, pz + 0.5D, 1.0D);
    }

    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        ItemStack s = MobItemsSC.loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE, 1);
        if (s != null && rand.nextFloat() < 0.5F) out.add(s);
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        if (patrol != 0L) {
            tag.func_74772_a("scPatrol", patrol);
            tag.func_74783_a("scPatrolAt", new int[] { px, py, pz });
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        patrol = tag.func_74763_f("scPatrol");
        int[] at = tag.func_74759_k("scPatrolAt");
        if (at.length == 3) setPatrol(patrol, at[0], at[1], at[2]);
    }

    @Override protected String func_70639_aQ() { return "mob.irongolem.walk"; }
    @Override protected String func_70621_aR() { return "mob.irongolem.hit"; }
    @Override protected String func_70673_aS() { return "mob.irongolem.death"; }
}
