/*
 * The camps' blocks: the camp block (BlockCampSC, one kind per metadata, named by CAMP_NAMES:
 * the stolen solar panel, a battery, the safe locked and open, a tarp) and the stolen field
 * generator the panel feeds, which breaks into nano scrap. init registers them with their tiles in
 * preInit.
 */
package com.sc.ruin;

import com.sc.block.BlockCampSC;
import com.sc.block.ItemBlockSubtypesSC;
import com.sc.init.ModCreativeTab;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobItemsSC;
import com.sc.tileentity.TileEntityStolenFieldSC;
import com.sc.tileentity.TileEntityStolenSolarSC;

import cpw.mods.fml.common.registry.GameRegistry;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** The camp blocks. */
public final class CampBlocksSC {

    /** The camp block's kinds by metadata. */
    public static final String[] CAMP_NAMES = {"solar", "battery", "safe", "safeOpen", "tarp"};
    public static final int SOLAR = 0, BATTERY = 1, SAFE = 2, SAFE_OPEN = 3, TARP = 4;

    public static Block camp, stolenField;

    private CampBlocksSC() {}

    public static void init() {
        camp = GameRegistry.registerBlock(new BlockCampSC(), ItemBlockSubtypesSC.class, "camp");
        stolenField = GameRegistry.registerBlock(new StolenField(), "stolenField");
        GameRegistry.registerTileEntity(TileEntityStolenFieldSC.class, "SiliconAge.stolenField");
        GameRegistry.registerTileEntity(TileEntityStolenSolarSC.class, "SiliconAge.stolenSolar");
    }

    /** The stolen field generator: a field generator of the Renegades; broken, it is scrap. */
    public static class StolenField extends Block {
        public StolenField() {
            super(Material.field_151573_f);
            func_149663_c("siliconage.stolenField");
            func_149658_d("siliconage:stolenField");
            func_149647_a(ModCreativeTab.TAB);
            func_149711_c(5.0F);
            func_149752_b(20.0F);
            func_149672_a(field_149777_j);
            setHarvestLevel("pickaxe", 1);
        }

        @Override
        public boolean hasTileEntity(int meta) {
            return true;
        }

        @Override
        public TileEntity createTileEntity(World world, int meta) {
            return new TileEntityStolenFieldSC();
        }

        @Override
        public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
            ArrayList<ItemStack> out = new ArrayList<ItemStack>();
            ItemStack scrap = MobItemsSC.loot(ItemCombatLootSC.LootKind.NANO_SCRAP, 1 + world.field_73012_v.nextInt(2));
            if (scrap != null) out.add(scrap);
            return out;
        }
    }
}
