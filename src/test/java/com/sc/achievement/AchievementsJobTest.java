/*
 * The achievements through the example host: the page holds its 44 nodes with their parents; the
 * inventory scan, a craft at the console, a smelt, a pickup, the way into the Substrate and the
 * warden's death each grant what the code ties to them, always with every ancestor first and never
 * a node above what was earned; a fake player earns nothing.
 */
package com.sc.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mojang.authlib.GameProfile;
import com.sc.HostJobsBase;
import com.sc.init.ModItems;
import com.sc.item.ItemDrillHeadSC;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import java.util.UUID;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.Achievement;
import net.minecraft.stats.StatList;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.AchievementPage;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;

import org.junit.Test;

/** AchievementsSC from the mod's start. */
public class AchievementsJobTest extends HostJobsBase {

    private static boolean has(EntityPlayerMP p, String id) {
        return p.func_147099_x().func_77443_a(AchievementsSC.byId(id));
    }

    @Test
    public void thePageAndWhatEarnsItsNodes() throws Exception {
        AchievementPage page = AchievementPage.getAchievementPage("Silicon Age");
        assertEquals(44, page.getAchievements().size());
        for (Achievement a : page.getAchievements()) {
            assertSame(a, StatList.func_151177_a(a.field_75975_e));
            assertTrue(a.field_75975_e, a.field_75992_c == null || page.getAchievements().contains(a.field_75992_c));
        }
        assertNull(AchievementsSC.byId("ironHead").field_75992_c);
        assertSame(AchievementsSC.byId("quarryLV"), AchievementsSC.byId("quarry").field_75992_c);

        // the scan finds an EUV Lithograph (QV) in the inventory: every tier up to QV, and the
        // start and the spark above them, but not XV
        host.command("tick 1");
        host.command("give SiliconAge:machineSC3 1 0");
        String chat = host.command("tick 40");
        assertTrue(chat, chat.contains("earned the achievement [Quantum Voltage]") && chat.contains("[Silicon Age]"));
        for (String id : new String[] { "start", "spark", "tierMV", "tierHV", "tierEV", "tierIV", "tierQV" })
            assertTrue(id, has(p, id));
        assertFalse(has(p, "tierXV"));

        // crafted (at the host's craft line) and smelted stacks are checked at once
        host.command("give iron_ingot 7");
        host.command("give iron_block");
        chat = host.command("craft - 1 - 1 1 1 1 2 1");
        assertTrue(chat, chat.contains("earned the achievement [Drill Bit]"));
        assertTrue(has(p, "ironHead"));
        assertFalse(has(p, "quarryLV"));
        FMLCommonHandler.instance().bus().post(new PlayerEvent.ItemSmeltedEvent(p,
                ModItems.siliconMaterial.stackOf(SiliconMaterial.SI_INGOT)));
        assertTrue(has(p, "crystal") && has(p, "pureSi"));
        assertFalse(has(p, "wafer"));

        // into the Substrate, then a relic fragment picked up there
        host.command("tp 0.5 80 0.5 -1414");
        assertTrue(has(p, "substrate"));
        assertFalse(has(p, "fragment"));
        EntityItem relic = new EntityItem(p.field_70170_p, p.field_70165_t, p.field_70163_u, p.field_70161_v, RelicItemsSC.relic(1, 1));
        p.field_70170_p.func_72838_d(relic);
        host.command("tick 2");
        assertTrue(has(p, "fragment"));

        // the warden killed by the player: the armoured kill, and the warden with the breach key above it
        EntityBreakdownWardenSC warden = new EntityBreakdownWardenSC(p.field_70170_p);
        warden.func_70012_b(p.field_70165_t + 2, p.field_70163_u, p.field_70161_v, 0F, 0F);
        p.field_70170_p.func_72838_d(warden);
        host.command("tick 20");
        for (int i = 0; i < 20 && !warden.field_70128_L; i++) {
            warden.func_70097_a(DamageSource.func_76365_a(p), 1000F);
            host.command("tick 1");
        }
        assertTrue(warden.field_70128_L);
        assertTrue(has(p, "armoredKill") && has(p, "warden") && has(p, "breachKey"));

        // no node without its parent
        for (Achievement a : page.getAchievements())
            if (p.func_147099_x().func_77443_a(a) && a.field_75992_c != null)
                assertTrue(a.field_75975_e, p.func_147099_x().func_77443_a(a.field_75992_c));

        // a fake player earns nothing
        FakePlayer fake = FakePlayerFactory.get((WorldServer) p.field_70170_p, new GameProfile(UUID.randomUUID(), "[fake]"));
        FMLCommonHandler.instance().bus().post(new PlayerEvent.ItemCraftedEvent(fake,
                new ItemStack(ModItems.DRILL_HEADS.get(ItemDrillHeadSC.Kind.IRON.ordinal())), null));
        assertFalse(fake.func_147099_x().func_77443_a(AchievementsSC.byId("ironHead")));
    }
}
