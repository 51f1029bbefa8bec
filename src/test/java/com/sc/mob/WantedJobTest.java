/*
 * The weekly wanted bounty in the example host: with a city in the Substrate the week's renegade
 * is posted near it; a player who comes near brings him out with his escort and his two elite
 * mods; the cartographer's hint names him; killed by the player he pays his chips and token, and
 * his record is dead.
 */
package com.sc.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateSC;
import com.sc.init.IdeaItemsSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.trade.TradeTableSC;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

import org.junit.Test;

/** Tests of the wanted bounty. */
public class WantedJobTest extends HostJobsBase {

    @Test
    public void theRenegadeIsPostedSpawnsWithHisEscortAndPaysHisToken() throws Exception {
        int dim = SubstrateSC.dimId();
        WorldServer sw = (WorldServer) DimensionManager.getWorld(dim);
        SettlementRegistrySC.Settlement city = new SettlementRegistrySC.Settlement();
        city.dim = dim;
        city.x = city.z = 2000;
        city.y = city.floorY = 50;
        city.size = SettlementSizeSC.CITY.ordinal();
        city.radius = 60;
        SettlementRegistrySC.get(sw).add(city);
        host.command("tp 2000 80 2000 " + dim);
        p.field_71075_bZ.field_75102_a = true;
        assertTrue(host.command("tick 201").contains("posts a bounty"));
        RareRegistrySC.Rec r = RareRegistrySC.get(sw).recIfAny("wanted");
        assertEquals(0, r.state);

        // he comes out for a player 90 blocks from his place
        int x = r.extra.func_74762_e(WantedSC.X), z = r.extra.func_74762_e(WantedSC.Z);
        host.command("tp " + (x + 90) + " " + (sw.func_72825_h(x + 90, z) + 1) + " " + z + " " + dim);
        host.command("tick 400");
        assertEquals(1, r.state);
        EntityWantedSC wanted = null;
        int escort = 0;
        for (Object o : sw.field_72996_f) {
            if (o instanceof EntityWantedSC) wanted = (EntityWantedSC) o;
            if (((Entity) o).getEntityData().func_74764_b(WantedSC.ESCORT_NBT)) escort++;
        }
        assertNotNull(wanted);
        assertEquals(3, escort);
        assertTrue(wanted.eliteMod() != null && wanted.mod2() != null && wanted.mobArmor().elite);
        EntityTunerSC cartographer = new EntityTunerSC(sw);
        cartographer.bindTo(city, -1);
        cartographer.setKind(NpcKindSC.CARTOGRAPHER);
        host.command("give SiliconAge:creditChip 8");
        assertEquals(TradeServerSC.OK, TradeServerSC.execute(p, cartographer, TradeTableSC.CART_WANTED, 1));

        host.command("tp " + (x + 20) + " " + (sw.func_72825_h(x + 20, z) + 1) + " " + z + " " + dim);
        for (int i = 0; i < 100 && wanted.func_70089_S(); i++) {
            wanted.field_70172_ad = 0;
            wanted.func_70097_a(DamageSource.func_76365_a(p), 30.0F);
        }
        assertEquals(2, r.state);
        int tokens = 0;
        for (ItemStack s : p.field_71071_by.field_70462_a)
            if (s != null && s.func_77973_b() == IdeaItemsSC.wantedToken) tokens += s.field_77994_a;
        assertEquals(1, tokens);
    }
}
