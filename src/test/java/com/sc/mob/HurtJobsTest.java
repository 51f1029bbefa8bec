/*
 * What hurts a mob in the example host, as in the game: a Substrate mob in lava burns and dies,
 * one that falls from 20 blocks lands hurt, and the host's iron sword hits harder than a hand; a
 * warden's walk goes round lava; a player standing in fire is hurt and catches fire; with the rule
 * doMobLoot off a kill gives no drops and no experience.
 */
package com.sc.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.settle.npc.ai.NpcNavSC;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;

import org.junit.Test;

/** Lava, falls, weapons and fire against the mod's mobs and the player, and the loot rule. */
public class HurtJobsTest extends HostJobsBase {

    /** A mob summoned, as the console line does it. */
    private EntityLivingBase mob(String what) {
        String said = host.command("summon " + what);
        assertTrue(said, said.startsWith("Summoned"));
        return (EntityLivingBase) w.func_73045_a(Integer.parseInt(said.substring(9, said.indexOf(':'))));
    }

    @Test
    public void aMobInLavaBurnsToDeath() throws Exception {
        host.command("tick 1");
        host.command("setblock 5 63 5 lava");
        EntityLivingBase m = mob("SiliconAge.scrapper 5.5 63 5.5");
        host.command("tick 60");
        assertFalse(m.func_70089_S());
    }

    @Test
    public void aFallOfTwentyBlocksHurts() throws Exception {
        host.command("tick 1");
        EntityLivingBase m = mob("SiliconAge.scrapper 5.5 84 5.5");
        host.command("tick 5");
        assertEquals(m.func_110138_aP(), m.func_110143_aJ(), 0.0F);
        host.command("tick 40");
        assertTrue(m.field_70122_E && m.field_70163_u == 64.0D);
        assertTrue(m.func_70089_S() && m.func_110143_aJ() < m.func_110138_aP() - 10.0F);
    }

    @Test
    public void theIronSwordHitsHarderThanAHand() throws Exception {
        host.command("tick 1");
        EntityLivingBase bare = mob("SiliconAge.scrapper 3.5 64 3.5"), cut = mob("SiliconAge.scrapper -3.5 64 3.5");
        float full = bare.func_110143_aJ();
        host.command("attack " + bare.func_145782_y());
        host.command("give iron_sword");
        host.command("attack " + cut.func_145782_y());
        assertEquals(1.0F, full - bare.func_110143_aJ(), 0.0F);
        assertEquals(7.0F, full - cut.func_110143_aJ(), 0.0F);
    }

    @Test
    public void aWardensWalkGoesRoundLavaAndAWallsEnd() throws Exception {
        host.command("tick 1");
        // a pit of lava two wide across the straight way
        for (int z = -3; z <= 3; z++) for (int x = 5; x <= 6; x++) host.command("setblock " + x + " 63 " + z + " lava");
        EntityCreature m = (EntityCreature) mob("SiliconAge.warden 12.5 64 0.5");
        host.command("tick 2");
        assertTrue(NpcNavSC.walkTo(m, 0.5D, 64.0D, 0.5D, 0.6D));
        host.command("tick 200");
        assertEquals(m.func_110138_aP(), m.func_110143_aJ(), 0.0F);
        assertTrue(m.func_70092_e(0.5D, 64.0D, 0.5D) < 1.0D);
        // from beside a wall's end, where its box and not its middle's line meets the wall, round the end
        for (int z = -6; z <= 0; z++) for (int y = 64; y <= 65; y++) host.command("setblock -3 " + y + " " + z + " stone");
        m.func_70012_b(0.5D, 64.0D, 1.2D, 0.0F, 0.0F);
        host.command("tick 2");
        assertTrue(NpcNavSC.walkTo(m, -6.5D, 64.0D, 1.2D, 0.6D));
        host.command("tick 100");
        assertTrue(m.func_70092_e(-6.5D, 64.0D, 1.2D) < 1.0D);
    }

    @Test
    public void aPlayerInFireIsHurtAndCatchesFire() throws Exception {
        host.command("tick 1");
        host.command("setblock 0 64 0 fire");
        host.command("tick 30");
        float h = p.func_110143_aJ();
        assertTrue(h < p.func_110138_aP());
        host.command("tp 4.5 64 4.5");
        host.command("tick 40");
        assertTrue(p.func_110143_aJ() < h);
    }

    @Test
    public void withDoMobLootOffAKillGivesNoDropsNorExperience() throws Exception {
        host.command("tick 1");
        for (String loot : new String[] {"false", "true"}) {
            host.command("gamerule doMobLoot " + loot);
            for (String kind : new String[] {"Sheep 3.5", "SiliconAge.scrapper -3.5"})
                host.command("attack " + mob(kind + " 64 3.5 {HealF:1f}").func_145782_y());
            host.command("tick 25");
            int items = 0, orbs = 0;
            for (Object o : w.field_72996_f) {
                items += o instanceof EntityItem ? 1 : 0;
                orbs += o instanceof EntityXPOrb ? 1 : 0;
            }
            if (loot.equals("true")) assertTrue(items > 0 && orbs > 0);
            else assertEquals(0, items + orbs);
        }
    }
}
