/*
 * What hurts a mob in the example host, as in the game: a Substrate mob in lava burns and dies,
 * one that falls from 20 blocks lands hurt, and the host's iron sword hits harder than a hand.
 */
package com.sc.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;

import net.minecraft.entity.EntityLivingBase;

import org.junit.Test;

/** Lava, falls and weapons against the mod's mobs. */
public class HurtJobsTest extends HostJobsBase {

    /** A scrapper summoned at the point, as the console line does it. */
    private EntityLivingBase scrapper(String at) {
        String said = host.command("summon SiliconAge.scrapper " + at);
        assertTrue(said, said.startsWith("Summoned"));
        return (EntityLivingBase) w.func_73045_a(Integer.parseInt(said.substring(9, said.indexOf(':'))));
    }

    @Test
    public void aMobInLavaBurnsToDeath() throws Exception {
        host.command("tick 1");
        host.command("setblock 5 63 5 lava");
        EntityLivingBase m = scrapper("5.5 63 5.5");
        host.command("tick 60");
        assertFalse(m.func_70089_S());
    }

    @Test
    public void aFallOfTwentyBlocksHurts() throws Exception {
        host.command("tick 1");
        EntityLivingBase m = scrapper("5.5 84 5.5");
        host.command("tick 5");
        assertEquals(m.func_110138_aP(), m.func_110143_aJ(), 0.0F);
        host.command("tick 40");
        assertTrue(m.field_70122_E && m.field_70163_u == 64.0D);
        assertTrue(m.func_70089_S() && m.func_110143_aJ() < m.func_110138_aP() - 10.0F);
    }

    @Test
    public void theIronSwordHitsHarderThanAHand() throws Exception {
        host.command("tick 1");
        EntityLivingBase bare = scrapper("3.5 64 3.5"), cut = scrapper("-3.5 64 3.5");
        float full = bare.func_110143_aJ();
        host.command("attack " + bare.func_145782_y());
        host.command("give iron_sword");
        host.command("attack " + cut.func_145782_y());
        assertEquals(1.0F, full - bare.func_110143_aJ(), 0.0F);
        assertEquals(7.0F, full - cut.func_110143_aJ(), 0.0F);
    }
}
