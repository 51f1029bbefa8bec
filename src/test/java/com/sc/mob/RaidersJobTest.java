/*
 * The Substrate's raiders and elites in the example host: the lineman beams the player with its
 * ion cutter and, its reserve low, recharges standing on a copper trace; killed by the player it
 * drops its shell firmware; the marauder bags the loot lying near and says so, killed drops it
 * where it fell, and on peaceful leaves its bag where it stood; a repairer mends an ally's reserve, a commander rallies its allies,
 * and an avenger's death blows up a moment later, sparing the items about.
 */
package com.sc.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.util.WeaponType;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

import org.junit.Test;

/** Tests of the lineman, the marauder and the elites. */
public class RaidersJobTest extends HostJobsBase {

    private static <T> T spawn(World w, T e, double x, double z) {
        ((net.minecraft.entity.EntityLiving) e).func_70012_b(x, 64, z, 0.0F, 0.0F);
        ((net.minecraft.entity.EntityLiving) e).func_110161_a(null);
        w.func_72838_d((net.minecraft.entity.Entity) e);
        return e;
    }

    @Test
    public void theLinemanBeamsAndRechargesTheMarauderBagsAndTheElitesAct() throws Exception {
        host.command("tick 1");

        EntityLinemanSC l = spawn(w, new EntityLinemanSC(w), 10.5, 0.5);
        l.func_70062_b(0, MobCombatSC.gunStack(WeaponType.ION_CUTTER));
        float reserve = l.mobArmor().reserve;
        for (int t = 0; t < 100 && p.func_110143_aJ() >= 20.0F; t++) host.command("tick 1");
        assertTrue(p.func_110143_aJ() < 20.0F && l.mobArmor().reserve < reserve);
        p.field_71075_bZ.field_75102_a = true;
        l.func_70624_b(null);
        host.command("setblock 14 63 0 SiliconAge:substrateRock 5");
        l.mobArmor().reserve = 1.0F;
        for (int t = 0; t < 200 && l.mobArmor().reserve <= 1.0F; t++) host.command("tick 1");
        assertTrue(l.mobArmor().reserve > 1.0F && Math.hypot(l.field_70165_t - 14.5, l.field_70161_v - 0.5) <= 1.5);
        kill(l);
        host.command("tick 25");
        boolean firmware = false;
        for (Object o : w.field_72996_f)
            if (o instanceof EntityItem) firmware |= firmware(((EntityItem) o).func_92059_d());
        for (ItemStack s : p.field_71071_by.field_70462_a) firmware |= firmware(s);
        assertTrue(firmware);

        EntityMarauderSC m = spawn(w, new EntityMarauderSC(w) {
            { field_70146_Z = new Random() { public float nextFloat() { return 0.0F; } }; } // its lines always pass their chance
        }, -10.5, 0.5);
        w.func_72838_d(new EntityItem(w, -14.5, 64, 0.5, new ItemStack(Items.field_151042_j, 5)));
        assertTrue(host.command("tick 200").contains("Hands off my bag!"));
        assertFalse(m.bagEmpty());
        kill(m);
        int iron = 0;
        List<EntityItem> fell = w.func_72872_a(EntityItem.class, m.field_70121_D.func_72314_b(2, 2, 2));
        for (EntityItem e : fell)
            if (e.func_92059_d().func_77973_b() == Items.field_151042_j) iron += e.func_92059_d().field_77994_a;
        assertEquals(5, iron);

        EntityTrooperSC repairer = spawn(w, new EntityTrooperSC(w), 0.5, 20.5);
        EntityTrooperSC ally = spawn(w, new EntityTrooperSC(w), 2.5, 20.5);
        EliteSC.apply(repairer, EliteModSC.REPAIRER);
        ally.mobArmor().reserve = 1.0F;
        host.command("tick 40");
        assertTrue(ally.mobArmor().reserve > 1.0F && repairer.eliteMod() == EliteModSC.REPAIRER);

        EntityTrooperSC commander = spawn(w, new EntityTrooperSC(w), 0.5, 4.5);
        EliteSC.apply(commander, EliteModSC.COMMANDER);
        commander.func_70624_b(p);
        p.field_71075_bZ.field_75102_a = false;
        String said = "";
        for (int t = 0; t < 250 && commander.damageMul() == 1.0F; t++) {
            p.func_70606_j(20.0F);                        // the player holds out: the fight goes on
            said += host.command("tick 1");
        }
        assertEquals(1.2F, commander.damageMul(), 0.0F);
        assertTrue(said.contains("[chat]"));
        p.field_71075_bZ.field_75102_a = true;

        EntityTrooperSC avenger = spawn(w, new EntityTrooperSC(w), 40.5, 40.5);
        EliteSC.apply(avenger, EliteModSC.AVENGER);
        EntityItem spared = new EntityItem(w, 41.5, 64, 40.5, new ItemStack(Items.field_151042_j));
        w.func_72838_d(spared);
        EntityTrooperSC near = spawn(w, new EntityTrooperSC(w), 42.5, 40.5);
        near.field_70714_bg.field_75782_a.clear();       // it stays by the avenger, not wandering out of the blast
        float hp = near.func_110143_aJ() + near.mobArmor().reserve;
        avenger.func_70097_a(new DamageSource("outOfWorld").func_76348_h(), 1000.0F);
        host.command("tick 35");
        assertTrue(near.func_110143_aJ() + near.mobArmor().reserve < hp && !spared.field_70128_L);
    }

    @Test
    public void onPeacefulTheMaraudersGoAndABagIsLeftWhereItsMarauderStood() {
        host.command("tick 1");
        EntityMarauderSC full = spawn(w, new EntityMarauderSC(w), -10.5, 0.5), empty = spawn(w, new EntityMarauderSC(w), 10.5, 0.5);
        full.putInBag(new ItemStack(Items.field_151042_j, 5));
        host.command("difficulty peaceful");
        host.command("tick 1");
        assertTrue(full.field_70128_L && empty.field_70128_L);
        List<EntityItem> left = w.func_72872_a(EntityItem.class, p.field_70121_D.func_72314_b(20, 5, 20));
        assertEquals(1, left.size());
        assertEquals(5, left.get(0).func_92059_d().field_77994_a);
        assertEquals(full.field_70165_t, left.get(0).field_70165_t, 0.5);
    }

    /** The player's blows until the mob dies. */
    private void kill(net.minecraft.entity.EntityLivingBase e) {
        for (int i = 0; i < 20 && e.func_70089_S(); i++) {
            e.field_70172_ad = 0;
            e.func_70097_a(DamageSource.func_76365_a(p), 40.0F);
        }
    }

    private static boolean firmware(ItemStack s) {
        return s != null && s.func_77973_b() == MobItemsSC.combatLoot
                && s.func_77960_j() == ItemCombatLootSC.LootKind.SHELL_FIRMWARE.ordinal();
    }
}
