/*
 * A strider: a tall, quick walker of the Substrate. A heavy blow (COLLAPSE_HIT or more at once)
 * folds it up for COLLAPSE_TICKS: it stands still and takes half again as much damage, and the
 * client is told through data-watcher slot 16.
 */
package com.sc.mob;

import java.util.List;
import java.util.Random;

import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/** The strider. */
public class EntityStriderSC extends EntitySubstrateMobSC implements IFactionLootSC {

    public static final String NAME = "strider";
    public static final float COLLAPSE_HIT = 8.0F;
    public static final int COLLAPSE_TICKS = 80;
    private static final int DW_COLLAPSED = 16;

    private int collapsedFor;

    public EntityStriderSC(World world) {
        super(world);
        func_70105_a(0.9F, 2.6F);
        hunt();
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_75682_a(DW_COLLAPSED, (byte) 0);
    }

    @Override
    protected double[] stats() {
        return new double[] { 24.0D, 0.34D, 4.0D };
    }

    /** Whether it is folded up now. */
    public boolean collapsed() {
        return field_70180_af.func_75683_a(DW_COLLAPSED) != 0;
    }

    /** Folded up it does not think (and so does not move). */
    @Override
    protected boolean func_70650_aV() {
        return !collapsed();
    }

    /** Folded up it cannot move, so the fallback AI cannot walk it or strike with it. */
    @Override
    protected boolean func_70610_aX() {
        return collapsed() || super.func_70610_aX();
    }

    @Override
    protected float func_70655_b(DamageSource source, float amount) {
        if (collapsed()) return amount * 1.5F;
        if (amount >= COLLAPSE_HIT) {
            collapsedFor = COLLAPSE_TICKS;
            field_70180_af.func_75692_b(DW_COLLAPSED, (byte) 1);
            func_70661_as().func_75499_g();
            func_85030_a("mob.irongolem.death", 0.6F, 1.8F);
        }
        return amount;
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (!field_70170_p.field_72995_K && collapsedFor > 0 && --collapsedFor == 0)
            field_70180_af.func_75692_b(DW_COLLAPSED, (byte) 0);
    }

    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        ItemStack s = MobItemsSC.loot(ItemCombatLootSC.LootKind.INDUCTION_THREAD, 1 + rand.nextInt(2));
        if (s != null) out.add(s);
    }
}
