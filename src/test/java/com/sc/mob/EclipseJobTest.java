/*
 * The Eclipse in the example host: summoned, it takes its tasks, hunts the player and cuts them
 * with its wind-up strike; killed by the player it drops its singular scrap, and the rare gate
 * counts it seen while it lives and shut after its death. Stuck in a pit it blinks out toward the
 * player it sees, and cut below a quarter of its health it flees.
 */
package com.sc.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;

import org.junit.Test;

/** Tests of the Eclipse. */
public class EclipseJobTest extends HostJobsBase {

    @Test
    public void theEclipseHuntsStrikesDropsItsScrapAndShutsTheRareGate() throws Exception {
        host.command("tick 1");
        assertTrue(host.command("summon SiliconAge.eclipse 6 64 6").startsWith("Summoned"));
        EntityEclipseSC e = null;
        for (Object o : w.field_72996_f) if (o instanceof EntityEclipseSC) e = (EntityEclipseSC) o;
        assertTrue(e.mobArmor().elite && e.mobArmor().reserve >= 200.0F && MobCombatSC.blade(e) != null);

        int t = 0;
        while (t < 100 && p.func_110143_aJ() >= 20.0F) {
            host.command("tick 1");
            t++;
        }
        assertEquals(p, e.func_70638_az());
        assertTrue(p.func_110143_aJ() < 20.0F);
        host.command("tick 100");
        assertFalse(SpawnDirectorSC.rareOpen(w));

        for (int i = 0; i < 50 && e.func_70089_S(); i++) {
            e.field_70172_ad = 0;
            e.func_70097_a(DamageSource.func_76365_a(p), 40.0F);
        }
        host.command("tick 25");
        // The scrap falls by the player, who may have picked it up already.
        boolean scrap = false;
        for (Object o : w.field_72996_f)
            if (o instanceof EntityItem) scrap |= scrap(((EntityItem) o).func_92059_d());
        for (ItemStack s : p.field_71071_by.field_70462_a) scrap |= scrap(s);
        assertTrue(scrap);
        RareRegistrySC.Rec r = RareRegistrySC.get(w).recIfAny(SpawnDirectorSC.RARE_KEY);
        assertEquals(2, r.state);
        assertEquals(1, r.extra.func_74762_e("kills"));
        assertFalse(SpawnDirectorSC.rareOpen(w));
    }

    @Test
    public void theEclipseBlinksOutOfAPitAndFleesBelowAQuarterOfItsHealth() throws Exception {
        host.command("tick 1");
        for (String b : new String[] { "0 63 12 air", "0 62 12 air", "0 63 11 glass", "0 63 10 glass" })
            host.command("setblock " + b);
        String id = host.command("summon SiliconAge.eclipse 0.5 62 12.5").replaceAll("\\D+", " ").trim();
        EntityEclipseSC e = (EntityEclipseSC) w.func_73045_a(Integer.parseInt(id));
        for (int t = 0; t < 300 && e.field_70163_u < 63.9D; t++) host.command("tick 1");
        assertTrue(e.field_70163_u >= 63.9D && e.field_70161_v < 10.0D);   // out of the pit toward the player
        p.field_71075_bZ.field_75102_a = true;

        e.mobArmor().reserve = 0.0F;          // its suit spent, and no screen (a Shielded elite's) to stop the cut
        e.mobArmor().screen = false;
        e.func_70606_j(40.0F);
        host.command("give SiliconAge:blade.singular");
        host.command("attack " + id);
        host.command("tick 1");
        assertTrue(e.fleeing() && e.func_70638_az() == null);
        double from = e.func_70068_e(p);
        host.command("tick 40");
        assertTrue(e.func_70068_e(p) > from + 100.0D);
    }

    private static boolean scrap(ItemStack s) {
        return s != null && s.func_77973_b() == MobItemsSC.combatLoot
                && s.func_77960_j() == ItemCombatLootSC.LootKind.SINGULAR_SCRAP.ordinal();
    }
}
