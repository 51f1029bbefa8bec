/*
 * The Substrate's natural spawns through the example host: round a player waiting there the server
 * spawns the spawn director's kinds, which it makes in their groups through the rare gate, so that
 * one Eclipse at most lives however often the rare kind comes up; far from the player a mob that may
 * despawn goes, the Eclipse stays.
 */
package com.sc.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateSC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.monster.IMob;

import org.junit.Test;

/** Natural spawning in the Substrate. */
public class NaturalSpawnJobTest extends HostJobsBase {

    private List<Entity> mobs() {
        List<Entity> out = new ArrayList<Entity>();
        for (Object o : w.field_72996_f) if (o instanceof IMob && !((Entity) o).field_70128_L) out.add((Entity) o);
        return out;
    }

    private int eclipses() {
        int n = 0;
        for (Entity e : mobs()) n += e instanceof EntityEclipseSC ? 1 : 0;
        return n;
    }

    @Test
    public void mobsAppearRoundAPlayerInTheSubstrateAndTheRareGateHoldsBackASecondEclipse() throws Exception {
        host.command("gamerule doMobSpawning true");
        host.command("tp 88.5 80 88.5 " + SubstrateSC.dimId());
        w = p.field_70170_p;
        p.field_71075_bZ.field_75102_a = true;
        host.command("tick 40");
        Set<String> kinds = new HashSet<String>();
        for (Entity e : mobs()) {
            kinds.add(EntityList.func_75621_b(e));
            double dx = e.field_70165_t - p.field_70165_t, dz = e.field_70161_v - p.field_70161_v;
            assertTrue(Math.abs(dx) < 8 * 16 + 8 && Math.abs(dz) < 8 * 16 + 8);
        }
        assertTrue(kinds.toString(), kinds.size() >= 4);
        // the wild ones cleared again and again: the rare kind comes up, but only one Eclipse lives
        for (int round = 0; round < 6; round++) {
            assertTrue(eclipses() <= 1);
            for (Entity e : mobs()) if (!(e instanceof EntityEclipseSC)) e.func_70106_y();
            host.command("tick 40");
        }
        assertEquals(1, eclipses());
        assertFalse(SpawnDirectorSC.rareOpen(w));
        // 140 blocks off, a mob that may despawn goes at once; the Eclipse stays
        Entity eclipse = null, other = null;
        for (Entity e : mobs()) {
            if (e instanceof EntityEclipseSC) eclipse = e;
            else if (!(e instanceof EntityMarauderSC)) other = e;
        }
        for (Entity e : new Entity[] {eclipse, other}) e.func_70107_b(p.field_70165_t + 140, e.field_70163_u, p.field_70161_v);
        host.command("tick 1");
        assertTrue(other.field_70128_L);
        assertFalse(eclipse.field_70128_L);
    }
}
