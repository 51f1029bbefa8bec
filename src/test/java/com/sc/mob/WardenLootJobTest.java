/*
 * The warden's loot and the trophies in the example host: a bound warden killed by a player in
 * the Substrate hands over its relic and singular loot at once, and the share of a second player
 * who struck it from out of the Substrate is kept for his next login; killed while the player is
 * out of the Substrate, the loot is kept and handed over at the player's respawn, and the second
 * kill on the same day owes nothing. A trophy names the item it stands for and prices its restore as
 * TrophyRestoreSC says; the wanted token tells what it is for.
 */
package com.sc.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.arena.ArenaDataSC;
import com.sc.dim.SubstrateSC;
import com.sc.init.IdeaItemsSC;
import com.sc.ruin.RelicItemsSC;

import com.mojang.authlib.GameProfile;

import example.ExampleHost;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

import org.junit.Test;

/** Tests of the warden's loot, the trophies and the wanted token. */
public class WardenLootJobTest extends HostJobsBase {

    /** A bound warden brought down by p, every fourth blow struck by other when there is one. */
    private static String kill(ExampleHost host, WorldServer sw, EntityPlayerMP p, EntityPlayerMP other) {
        EntityBreakdownWardenSC w = new EntityBreakdownWardenSC(sw);
        w.func_70012_b(5000.5, 80, 5000.5, 0.0F, 0.0F);
        w.func_110161_a(null);
        w.bind(7, 7, 1);
        sw.func_72838_d(w);
        host.command("tick 1");
        for (int i = 0; i < 400 && w.func_70089_S(); i++) {
            w.field_70172_ad = 0;
            w.func_70097_a(DamageSource.func_76365_a(other != null && i % 4 == 1 ? other : p), 50.0F);
        }
        return host.command("tick 1");
    }

    private static int relics(EntityPlayerMP p) {
        int n = 0;
        for (ItemStack s : p.field_71071_by.field_70462_a)
            if (s != null && s.func_77973_b() == RelicItemsSC.relic && s.func_77960_j() == 4) n += s.field_77994_a;
        return n;
    }

    @Test
    public void theWardensLootIsHandedOverOrKeptForTheRespawn() {
        WorldServer sw = (WorldServer) DimensionManager.getWorld(SubstrateSC.dimId());
        ArenaDataSC.Arena a = new ArenaDataSC.Arena();
        a.ri = a.rj = 7;
        ArenaDataSC.get(sw).add(a);

        host.command("tp 5000 90 5000 " + SubstrateSC.dimId());
        p.field_71075_bZ.field_75102_a = true;
        // the share of a second player, out of the Substrate at the kill, is kept for his next login
        ServerConfigurationManager players = host.server().func_71203_ab();
        GameProfile who = new GameProfile(UUID.fromString("5c000000-0000-4000-8000-000000000002"), "Second");
        EntityPlayerMP second = players.func_148545_a(who);
        players.func_72377_c(second);
        kill(host, sw, p, second);
        assertEquals(1, relics(p));
        assertEquals(0, relics(second));
        players.func_72367_e(second);
        players.func_72377_c(second = players.func_148545_a(who));
        assertEquals(1, relics(second));
        kill(host, sw, p, null);
        assertEquals(1, relics(p));

        p.field_71071_by.func_146027_a(null, -1);
        sw.func_72912_H().func_76068_b(sw.func_72912_H().func_76073_f() + 24000L * 5);
        // the second player stays by the arena, whose chunks would unload with no player near
        host.command("as Second tp 5000 90 5000 " + SubstrateSC.dimId());
        host.command("tp 0.5 64 0.5 0");
        kill(host, sw, p, null);
        assertEquals(0, relics(p));
        p.field_71075_bZ.field_75102_a = false;
        p.func_70097_a(new DamageSource("outOfWorld").func_76348_h(), 100.0F);
        host.command("tick 25");
        assertEquals(1, relics(p));
    }

    @Test
    public void aTrophyNamesItsItemAndItsRestoreAndTheTokenItsUse() {
        ItemStack trophy = MobItemsSC.trophyStack(5);
        List<String> tip = new ArrayList<String>();
        trophy.func_77973_b().func_77624_a(trophy, p, tip, false);
        assertTrue(tip.get(0).contains(ItemTrophySC.realStack(5).func_82833_r()));
        assertEquals(0, TrophyRestoreSC.refusal(5, TrophyRestoreSC.STATION));
        assertNotNull(TrophyRestoreSC.price(5, TrophyRestoreSC.ARMOURER));
        assertNull(TrophyRestoreSC.price(12, TrophyRestoreSC.ARMOURER));
        assertNotNull(TrophyRestoreSC.price(12, TrophyRestoreSC.SINGULAR));
        assertEquals(2, TrophyRestoreSC.refusal(24, TrophyRestoreSC.STATION));

        List<String> token = new ArrayList<String>();
        IdeaItemsSC.wantedToken(1).func_77973_b().func_77624_a(IdeaItemsSC.wantedToken(1), p, token, false);
        assertTrue(token.get(0).contains("wanted renegade"));
    }
}
