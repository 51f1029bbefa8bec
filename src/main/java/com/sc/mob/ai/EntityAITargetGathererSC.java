/*
 * Picks, on roughly one call in ten, the nearest gatherer NPC that is out on an outing and passes
 * the inherited suitability check, then hands it to the owner as its target. func_75250_a does the
 * search and stores the winner in the target field. func_75249_e reads that field, so it relies on
 * being called after a func_75250_a that returned true. Distance is measured only in the
 * horizontal plane; the vertical limit comes only from the 4-block height of the search box.
 */
package com.sc.mob.ai;

import com.sc.settle.GathererSC;
import com.sc.settle.npc.EntityGathererSC;

import java.util.List;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.ai.EntityAITarget;

/**
 * Target task that picks the nearest gatherer NPC currently out on an outing, within
 * {@code reach} horizontally (and 4 blocks vertically), and sets it as the owner's attack target.
 */
public class EntityAITargetGathererSC extends EntityAITarget
{
    /**
     * Horizontal radius of both the search box and the squared-distance cut-off.
     */
    private final double reach;
    /**
     * Hand-off slot between the two overridden methods; a search that finds nothing overwrites it
     * with null.
     */
    private EntityGathererSC target;

    public EntityAITargetGathererSC(EntityCreature owner, double reach)
    {
        super(owner, true);
        this.reach = reach;
        this.func_75248_a(1);                    // TARGET bit
    }

    @Override
    public boolean func_75250_a()
    {
        // Any of these three bails out early; nextInt(10) != 0 rejects about nine calls in ten,
        // which spreads the searches out.
        if (field_75299_d.field_70170_p.field_72995_K
                || field_75299_d.func_70638_az() != null
                || field_75299_d.func_70681_au().nextInt(10) != 0)
            return false;
        if (!GathererSC.anyOuting(field_75299_d.field_70170_p.field_73011_w.field_76574_g))
            return false;                        // no gatherers out in this dimension

        List<?> l = field_75299_d.field_70170_p.func_72872_a(EntityGathererSC.class,
                field_75299_d.field_70121_D.func_72314_b(reach, 4, reach));
        EntityGathererSC best = null;
        // Starting bestD at reach squared drops the corners of the square box: with reach 16 the
        // cut-off is 256, so a gatherer at dx 12, dz 12 (d 288) is skipped although it lies inside
        // the box.
        double bestD = reach * reach;
        for (Object o : l)
        {
            EntityGathererSC g = (EntityGathererSC) o;
            double dx = g.field_70165_t - field_75299_d.field_70165_t;
            double dz = g.field_70161_v - field_75299_d.field_70161_v;
            double d = dx * dx + dz * dz;
            if (d > bestD || GathererSC.outing(g) == null) continue;
            if (func_75296_a(g, false)) { best = g; bestD = d; }   // nearest suitable target so far
        }
        target = best;
        return best != null;
    }

    @Override
    public void func_75249_e()
    {
        field_75299_d.func_70624_b(target);
        super.func_75249_e();
    }
}
