/*
 * A scrapper: a native that picks up what lies around into a 27-slot bag as it wanders (walking
 * to items within SEEK blocks, taking those within reach) and spills the bag when it dies. The
 * bag is saved with it.
 */
package com.sc.mob;

import com.sc.util.InvUtilSC;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** The scrapper. */
public class EntityScrapperSC extends EntitySubstrateMobSC implements IFactionLootSC {

    public static final String NAME = "scrapper";
    /**
     * Slot count of the bag; its slots start null, and null means empty.
     */
    public static final int BAG = 27;
    /**
     * Radius in blocks of the box searched for items, sideways only; the box reaches 2 blocks up
     * and down.
     */
    public static final double SEEK = 8.0D;

    /**
     * Filled by take, emptied into the drops by factionLoot, and written and read with the entity
     * under the key scBag.
     */
    private final ItemStack[] bag = new ItemStack[BAG];

    public EntityScrapperSC(World world) {
        super(world);
        func_70105_a(0.8F, 1.2F);
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(2, new EntityAIAttackOnCollide(this, 1.0D, false));
        field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.8D));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
    }

    @Override
    protected double[] stats() {
        return new double[] { 20.0D, 0.28D, 3.0D };
    }

    /** How many of the bag's slots hold something. */
    public int bagStacks() {
        int n = 0;
        for (ItemStack s : bag) if (s != null) n++;
        return n;
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // Only the server picks up, and only on every tenth tick, so the item search runs twice a
        // second.
        if (field_70170_p.field_72995_K || field_70173_aa % 10 != 0) return;
        EntityItem near = null;
        // The distances are squared, so best starts at SEEK squared (64), and the 2.25 below means
        // 1.5 blocks: an item 1.2 blocks away gives 1.44 and is taken at once.
        double best = SEEK * SEEK;
        for (Object o : field_70170_p.func_72872_a(EntityItem.class, field_70121_D.func_72314_b(SEEK, 2.0D, SEEK))) {
            EntityItem e = (EntityItem) o;
            double d = func_70068_e(e);
            if (d <= 2.25D) take(e);
            else if (d < best && func_70638_az() == null) {
                near = e;
                best = d;
            }
        }
        if (near != null) func_70661_as().func_75497_a(near, 1.0D);
    }

    private void take(EntityItem e) {
        ItemStack s = e.func_92059_d();
        // Each slot in turn either gets a copy of the whole rest of the stack or, if it holds the
        // same item, is topped up to its max size. For example, 20 items against a slot of 50 with
        // max 64 moves 14 and leaves 6 for later slots; the loop stops once nothing is left.
        for (int i = 0; i < BAG && s.field_77994_a > 0; i++) {
            if (bag[i] == null) {
                bag[i] = s.func_77946_l();
                s.field_77994_a = 0;
            } else if (InvUtilSC.same(bag[i], s)) {
                int move = Math.min(s.field_77994_a, bag[i].func_77976_d() - bag[i].field_77994_a);
                bag[i].field_77994_a += move;
                s.field_77994_a -= move;
            }
        }
        // The item entity is removed only when all of it fit; otherwise it stays on the ground
        // with its count lowered.
        if (s.field_77994_a <= 0) e.func_70106_y();
    }

    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        // Each slot is cleared as it is copied out, so the bag's contents drop only once.
        for (int i = 0; i < BAG; i++) {
            if (bag[i] != null) out.add(bag[i]);
            bag[i] = null;
        }
        ItemStack s = MobItemsSC.loot(ItemCombatLootSC.LootKind.NANO_SCRAP, 1);
        if (s != null && rand.nextFloat() < 0.3F) out.add(s);
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        InvUtilSC.saveSlots(tag, "scBag", bag);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        InvUtilSC.loadSlots(tag, "scBag", bag);
    }
}
