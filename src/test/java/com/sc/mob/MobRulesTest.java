/*
 * The rules the armoured mobs and the warden's loot rest on: a suit's reserve soaks hits until it
 * is spent, the emergency cell refills it once, an elite's screen stops one whole hit and then
 * recovers, unblockable harm goes past; the warden's trophy roll and loot cooldown.
 */
package com.sc.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.dim.SubstrateConfigSC;

import example.ExampleHost;

import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests of the mobs' armour and loot rules. */
public class MobRulesTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void theReserveSoaksTheEmergencyCellRefillsOnceAndTheScreenStopsOneHit() throws Exception {
        ExampleHost host = ExampleHost.start(dir.getRoot());
        World w = host.player().field_70170_p;
        EntityTrooperSC t = new EntityTrooperSC(w);
        MobArmorSC a = t.mobArmor();
        a.reserveMax = a.reserve = 20.0F;
        DamageSource hit = DamageSource.func_76358_a(t);
        assertEquals(0.0F, a.absorb(hit, 15.0F), 0.0F);
        // 5 left soaks 5 of 10; dry, the emergency cell puts back a quarter.
        assertEquals(5.0F, a.absorb(hit, 10.0F), 0.0F);
        assertEquals(5.0F, a.reserve, 0.0F);
        assertEquals(3.0F, a.absorb(hit, 8.0F), 0.0F);
        assertTrue(a.down() && !a.emergency);
        assertEquals(8.0F, a.absorb(hit, 8.0F), 0.0F);
        assertEquals(4.0F, a.absorb(new DamageSource("outOfWorld").func_76348_h(), 4.0F), 0.0F);

        a.screen = true;
        assertEquals(0.0F, a.absorb(hit, 30.0F), 0.0F);
        assertEquals(30.0F, a.absorb(hit, 30.0F), 0.0F);
        a.screenDownUntil = w.func_82737_E();
        assertEquals(0.0F, a.absorb(hit, 30.0F), 0.0F);
        host.stop();
    }

    @Test
    public void theWardensTrophyRollAndLootCooldown() {
        assertEquals(-1, WardenRulesSC.trophyMeta(0.35F, 1.0F));
        assertEquals(12, WardenRulesSC.trophyMeta(0.0F, 1.0F));
        assertEquals(24, WardenRulesSC.trophyMeta(0.34F, 1.0F));
        assertEquals(24, WardenRulesSC.trophyMeta(0.99F, 10.0F));
        assertEquals(-1, WardenRulesSC.trophyMeta(0.0F, 0.0F));
        int days = SubstrateConfigSC.wardenLootCooldownDays;
        assertTrue(WardenRulesSC.lootDue(false, 0, 0));
        assertFalse(WardenRulesSC.lootDue(true, 10, 10 + days - 1));
        assertTrue(WardenRulesSC.lootDue(true, 10, 10 + days));
    }
}
