/*
 * A Renegade camp through the example host: it stands where CampLayoutSC puts it, with the key of
 * its safe in the camp's chest; the safe refuses the empty hand, and the key while the stolen field
 * is up; with the field broken the key opens it, is spent, and the loot spills out; then it stands
 * open and empty.
 */
package com.sc.ruin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.IInventory;

import org.junit.Test;

/** The camp's safe. */
public class CampSafeJobTest extends HostJobsBase {

    @Test
    public void theKeyOpensTheSafeOnceTheStolenFieldIsDown() throws Exception {
        long seed = host.server().func_71218_a(SubstrateSC.dimId()).func_72905_C();
        int[] site = null;
        for (int i = -2; site == null; i++) for (int j = -2; j <= 2 && site == null; j++) site = CampLayoutSC.site(seed, i, j);
        int x = site[0], y = SubstrateTerrainSC.surfaceY(seed, x, site[1]) + 1, z = site[1];
        host.command("tp " + (x - 1.5) + " " + y + " " + (z + 0.5) + " " + SubstrateSC.dimId());
        host.command("tick 2");
        w = p.field_70170_p;
        assertEquals(CampBlocksSC.stolenField, w.func_147439_a(x, y, z));
        assertEquals(CampBlocksSC.SAFE, w.func_72805_g(x, y, z + 3));
        String safe = "use " + x + " " + y + " " + (z + 3);

        assertTrue(host.command(safe).contains("[chat] The safe is locked: this is not its key."));
        IInventory chest = (IInventory) w.func_147438_o(x - 3, y, z - 3);
        p.field_71071_by.field_70462_a[0] = chest.func_70304_b(chest.func_70302_i_() / 2);
        assertTrue(host.command(safe).contains("[chat] A stolen field holds the safe shut."));
        assertEquals(CampBlocksSC.SAFE, w.func_72805_g(x, y, z + 3));

        host.command("break " + x + " " + y + " " + z);
        assertTrue(host.command(safe).contains("[chat] The safe swings open."));
        assertEquals(CampBlocksSC.SAFE_OPEN, w.func_72805_g(x, y, z + 3));
        assertNull(p.field_71071_by.field_70462_a[0]);
        int loot = 0;
        for (Object o : w.field_72996_f) if (o instanceof EntityItem && ((EntityItem) o).func_70092_e(x + 0.5, y + 1, z + 3.5) < 4) loot++;
        assertTrue(loot > 0);
        assertTrue(host.command(safe).contains("[chat] The safe stands open and empty."));
    }
}
