/*
 * The Substrate's blocks broken by the example host's player: the ores drop what they should and
 * carry their glow, the druse gives 2 to 4 silica sand, the flora stays only on the Substrate's
 * rock and comes away only with shears, and the singular glass core can't be dug out.
 */
package com.sc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;
import com.sc.block.IOreGlowSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.util.OreEntry;
import com.sc.util.SiliconMaterial;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

import org.junit.Test;

/** Tests of the Substrate's blocks. */
public class SubstrateBlocksSCTest extends HostJobsBase {

    /** Breaks the block as the player holding `held`; the stacks it dropped, taken out of the world. */
    private List<ItemStack> dig(int x, int y, int z, ItemStack held) {
        EntityPlayerMP p = host.player();
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = held;
        host.command("break " + x + " " + y + " " + z);
        List<ItemStack> out = new ArrayList<ItemStack>();
        for (Object o : new ArrayList<Object>(w.field_72996_f))
            if (o instanceof EntityItem) {
                out.add(((EntityItem) o).func_92059_d());
                w.func_72973_f((EntityItem) o);
            }
        return out;
    }

    @Test
    public void theBlocksDropGlowAndHoldAsTheySay() throws Exception {
        host.command("tick 1");
        ItemStack pick = new ItemStack(Items.field_151046_w);

        // ores: the Substrate's drops the plain ore of its kind, the plain one drops itself; both glow
        int tantalite = OreEntry.TANTALITE.meta();
        host.command("setblock 2 64 2 SiliconAge:substrateOre " + tantalite);
        List<ItemStack> d = dig(2, 64, 2, pick);
        assertTrue(d.size() == 1 && d.get(0).func_77973_b() == net.minecraft.item.Item.func_150898_a(ModBlocks.oreSC)
            && d.get(0).func_77960_j() == tantalite);
        host.command("setblock 2 64 2 SiliconAge:oreSC 2");
        d = dig(2, 64, 2, pick);
        assertTrue(d.size() == 1 && d.get(0).func_77960_j() == 2);
        assertTrue(IOreGlowSC.Render.id > 0 && ModBlocks.oreSC.func_149645_b() == IOreGlowSC.Render.id);
        assertEquals("siliconage:ore_tantalite_glow",
            ((TextureAtlasSprite) ((IOreGlowSC) SubstrateBlocksSC.ore).getGlowIcon(tantalite)).func_94215_i());

        // the druse: 2 to 4 silica sand, whatever its shape
        int sand = 0;
        for (int k = 0; k < 12; k++) {
            host.command("setblock 4 64 4 SiliconAge:crystalDruse");
            d = dig(4, 64, 4, pick);
            assertTrue(d.size() == 1 && d.get(0).func_77969_a(ModItems.siliconMaterial.stackOf(SiliconMaterial.SILICA_SAND)));
            assertTrue(d.get(0).field_77994_a >= 2 && d.get(0).field_77994_a <= 4);
            sand |= 1 << d.get(0).field_77994_a;
        }
        assertTrue(sand != 4 && sand != 8 && sand != 16);

        // the flora: gone with the rock under it, nothing when broken by hand, itself with shears
        host.command("setblock 6 64 6 SiliconAge:substrateRock");
        host.command("setblock 6 65 6 SiliconAge:substrateFlora 1");
        host.command("setblock 6 64 6 stone");
        assertEquals(Blocks.field_150350_a, w.func_147439_a(6, 65, 6));
        host.command("setblock 6 64 6 SiliconAge:substrateRock");
        host.command("setblock 6 65 6 SiliconAge:substrateFlora 2");
        assertTrue(dig(6, 65, 6, null).isEmpty());
        host.command("setblock 6 65 6 SiliconAge:substrateFlora 1");
        d = dig(6, 65, 6, new ItemStack(Items.field_151097_aZ));
        assertTrue(d.size() == 1 && d.get(0).func_77960_j() == 1 && w.func_147437_c(6, 65, 6));

        // the singular glass: plain glass digs, its core does not
        host.command("setblock 8 64 8 SiliconAge:substrateGlass 1");
        host.command("setblock 9 64 8 SiliconAge:substrateGlass 0");
        assertTrue(host.command("break 8 64 8").startsWith("Could not break"));
        assertEquals(1, w.func_72805_g(8, 64, 8));
        assertTrue(host.command("break 9 64 8").startsWith("Broke"));
        assertTrue(SubstrateWildBlocksSC.glass.getDrops(w, 8, 64, 8, 1, 0).isEmpty());
    }
}
