/*
 * The EMP gun's shot through the example host: a charged gun drawn for POINT's charge time and let
 * go while aimed at a trooper suppresses its armour and takes the shot's charge and heat; a shot
 * is refused for want of charge, for heat and while EMP weapons are off, and a sneak-use switches
 * the mode; a POINT on a player whose piece is still immune has no effect; the upgraded gun's SIPHON
 * held on a trooper drains a tenth of its reserve into the gun, less the loss its tooltip shows.
 */
package com.sc.emp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.MobAnalysisSC;
import com.sc.mob.MobArmorSC;
import com.sc.util.ConfigSC;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;

import org.junit.Test;

/** The EMP gun fires. */
public class EmpGunJobTest extends HostJobsBase {

    private ItemStack gun;

    /** A gun in hand, charged with that much; the first tick loads the chunks for a summon. */
    private void gun(int charge) {
        host.command("/gamemode creative");
        host.command("give SiliconAge:empGun");
        gun = p.func_71045_bC();
        ItemEmpGunSC.charge(gun, charge);
        host.command("tick 1");
    }

    /** A trooper in a pit it cannot leave, two blocks from the player. */
    private EntityArmoredMobSC trooper() {
        host.command("setblock 0 63 -3 air");
        host.command("setblock 0 62 -3 air");
        String id = host.command("summon SiliconAge.trooper 0.5 62 -2.5").replaceAll("(?s)Summoned (\\d+):.*", "$1").trim();
        host.command("tick 20");
        return (EntityArmoredMobSC) w.func_73045_a(Integer.parseInt(id));
    }

    /** Use held that many ticks in all, the player's aim following the target until the last two. */
    private String hold(Entity t, int ticks) {
        host.command("useitem");
        host.command("tick " + (ticks - 2));
        host.command("aim " + t.func_145782_y());
        return host.command("useitem 2");
    }

    @Test
    public void aPointShotLetGoAfterItsChargeTimeSuppressesTheTrooperAimedAt() {
        gun(EmpMathSC.CAPACITY);
        EntityArmoredMobSC t = trooper();
        String out = hold(t, 60);
        assertTrue(out, out.contains("[chat] Trooper: armour suppressed"));
        assertTrue(t.mobArmor().suppressed());
        assertEquals(EmpMathSC.CAPACITY - 50000, ItemEmpGunSC.chargeOf(gun));
        assertEquals(30, ItemEmpGunSC.heatOf(gun));
    }

    @Test
    public void aShotIsRefusedWithItsLineAndASneakUseSwitchesTheMode() {
        gun(40000);
        assertTrue(host.command("useitem 60").contains("[chat] Not enough charge: Point takes 50,000 EU"));
        ItemEmpGunSC.charge(gun, EmpMathSC.CAPACITY);
        ItemEmpGunSC.addHeat(gun, 100);
        assertTrue(host.command("useitem 60").contains("[chat] The gun is overheated (heat 100%)"));
        ConfigSC.empEnabled = false;
        try {
            assertTrue(host.command("useitem 60").contains("[chat] EMP weapons are switched off on this server"));
        } finally {
            ConfigSC.empEnabled = true;
        }
        assertEquals(EmpMathSC.CAPACITY, ItemEmpGunSC.chargeOf(gun));
        host.command("sneak");
        assertTrue(host.command("useitem").contains("[chat] Mode: Pulse"));
        assertFalse(p.func_71039_bw());
    }

    @Test
    public void aPointShotOnAPlayerStillImmuneHasNoEffect() {
        gun(EmpMathSC.CAPACITY);
        String id = host.command("join Mate").replaceAll("(?s).*as entity (\\d+).*", "$1");
        host.command("as Mate give SiliconAge:quantum.chestplate");
        host.command("as Mate useitem");
        Entity mate = w.func_73045_a(Integer.parseInt(id));
        assertTrue(hold(mate, 60).contains("[chat] Mate: armour suppressed"));
        assertTrue(hold(mate, 60).contains("[chat] The EMP has no effect on Mate"));
    }

    @Test
    public void siphonHeldOnATrooperDrainsATenthOfItsReserveIntoTheGun() {
        gun(100000);
        gun.func_77964_b(1);
        host.command("sneak");
        host.command("useitem");
        host.command("useitem");
        host.command("sneak off");
        EntityArmoredMobSC t = trooper();
        MobArmorSC a = t.mobArmor();
        assertTrue(hold(t, 183).contains("[chat] Siphoned "));
        assertEquals(a.reserveMax * 0.9F, a.reserve, 0.01F);
        long eu = (long) (a.suit().maxCharge * 0.1D * MobAnalysisSC.modPieces(t)) * 75 / 100;
        assertEquals(100000 - 5000 + eu, ItemEmpGunSC.chargeOf(gun));
    }
}
