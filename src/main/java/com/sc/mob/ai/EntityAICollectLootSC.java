/*
 * A marauder with no target goes for the nearest item lying within REACH blocks that fits its bag,
 * and puts it in the bag when it gets there; what does not fit stays on the ground.
 */
package com.sc.mob.ai;

import com.sc.mob.EntityMarauderSC;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;

/** Picks up loot into the marauder's bag. */
public class EntityAICollectLootSC extends EntityAIBase {

    public static final double REACH = 12.0D;

    private final EntityMarauderSC mob;
    private final double speed;
    private EntityItem item;

    public EntityAICollectLootSC(EntityMarauderSC mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        if (mob.func_70638_az() != null || mob.bagFull() || mob.func_70681_au().nextInt(10) != 0) return false;
        item = null;
        double best = REACH * REACH;
        for (Object o : mob.field_70170_p.func_72872_a(EntityItem.class, mob.field_70121_D.func_72314_b(REACH, 4.0D, REACH))) {
            EntityItem e = (EntityItem) o;
            double d = mob.func_70068_e(e);
            if (!e.field_70128_L && d <= best && mob.fitsInBag(e.func_92059_d())) {
                item = e;
                best = d;
            }
        }
        return item != null;
    }

    @Override
    public boolean func_75253_b() {
        return item != null && !item.field_70128_L && mob.func_70638_az() == null && mob.fitsInBag(item.func_92059_d());
    }

    @Override
    public void func_75249_e() {
        mob.func_70661_as().func_75497_a(item, speed);
    }

    @Override
    public void func_75251_c() {
        item = null;
        mob.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        if (mob.func_70068_e(item) > 2.25D) {
            if (mob.field_70173_aa % 10 == 0) mob.func_70661_as().func_75497_a(item, speed);
            return;
        }
        ItemStack rest = mob.putInBag(item.func_92059_d());
        if (rest == null) item.func_70106_y();
        mob.func_85030_a("random.pop", 0.2F, 1.4F);
        mob.say(EntityMarauderSC.SAY_BAG);
        item = null;
    }
}
