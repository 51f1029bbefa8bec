/*
 * Creates the settlement blocks and registers them, with their item blocks and tile entities, in
 * init. The static fields stay null until init has run. The stack helpers and unbreakable read
 * those fields, so they only give useful results after init.
 */
package com.sc.settle;

import com.sc.block.BlockDockSC;
import com.sc.block.BlockSettlementCoreSC;
import com.sc.block.BlockSettlementDecorSC;
import com.sc.block.BlockShowcase2SC;
import com.sc.block.BlockShowcaseSC;
import com.sc.block.ItemBlockDockSC;
import com.sc.block.ItemBlockSettlementCoreSC;
import com.sc.block.ItemBlockSettlementDecorSC;
import com.sc.block.ItemBlockShowcase2SC;
import com.sc.block.ItemBlockShowcaseSC;
import com.sc.embassy.EmbassyBlocksSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;
import com.sc.tileentity.TileEntityShowcaseSC;
import com.sc.util.Material;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

public final class SettlementBlocksSC {

    private SettlementBlocksSC() {}

    public static Block core;

    public static Block showcase;

    public static Block dock;

    public static Block decor;

    public static Block glass;

    public static Block showcase2;

    public static void init() {
        core = new BlockSettlementCoreSC();
        // The registry names and tile entity ids here are what saved worlds refer to, so renaming
        // them affects blocks already placed.
        GameRegistry.registerBlock(core, ItemBlockSettlementCoreSC.class, "settlementCore");
        GameRegistry.registerTileEntity(TileEntitySettlementCoreSC.class,
                "SiliconAge.settlementCore");

        showcase = new BlockShowcaseSC();
        GameRegistry.registerBlock(showcase, ItemBlockShowcaseSC.class, "showcaseSC");
        GameRegistry.registerTileEntity(TileEntityShowcaseSC.class, "SiliconAge.showcase");

        dock = new BlockDockSC();
        GameRegistry.registerBlock(dock, ItemBlockDockSC.class, "dockSC");

        decor = new BlockSettlementDecorSC();
        GameRegistry.registerBlock(decor, ItemBlockSettlementDecorSC.class, "settlementDecor");
        // decor and glass share one item block class but are registered under separate names.
        glass = new BlockSettlementDecorSC.Glass();
        GameRegistry.registerBlock(glass, ItemBlockSettlementDecorSC.class, "settlementGlass");

        showcase2 = new BlockShowcase2SC();
        GameRegistry.registerBlock(showcase2, ItemBlockShowcase2SC.class, "showcase2SC");
    }

    /**
     * Uses the showcase2 field set by init and has no null check.
     */
    public static ItemStack showcase2Stack(int meta) {
        return new ItemStack(showcase2, 1, meta);
    }

    public static ItemStack showcaseStack(int meta) {
        return new ItemStack(showcase, 1, meta);
    }

    /**
     * Before init it returns null. A material without a meta, where metaOf is negative, falls back
     * to meta 0.
     */
    public static ItemStack trim(Material material) {
        int meta = BlockSettlementDecorSC.metaOf(material);
        return decor == null ? null
                : new ItemStack(decor, 1, meta >= 0 ? meta : 0);
    }

    /**
     * A null block is never counted. Before init the null fields can't match a real block, so
     * nothing counts as unbreakable then.
     */
    public static boolean unbreakable(Block block) {
        return block != null && (block == core || block == showcase || block == dock
                || block == decor || block == glass || block == showcase2
                || block == EmbassyBlocksSC.airfield);
    }
}
