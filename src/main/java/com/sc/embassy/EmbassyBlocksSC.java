/*
 * Creates and registers the embassy's own blocks: the airfield's paving and lights (one block, its
 * meta the kind, under the registry name "embassyAirfieldSC"), and the Great Ring, whose meta 1
 * block is the ring's heart holding its window (TileEntityEmbassyRingSC) and meta 0 its hoop. Both
 * stand unbreakable in the world. The fields stay null until init has run.
 */
package com.sc.embassy;

import com.sc.block.BlockAirfieldSC;
import com.sc.block.ItemBlockAirfieldSC;
import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityEmbassyRingSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;

/** The embassy's blocks. */
public final class EmbassyBlocksSC {

    private EmbassyBlocksSC() {}

    /** The airfield's paving, markings and lights. */
    public static Block airfield;
    /** The Great Ring. */
    public static Block ring;

    public static void init() {
        airfield = new BlockAirfieldSC();
        GameRegistry.registerBlock(airfield, ItemBlockAirfieldSC.class, "embassyAirfieldSC");
        ring = new Ring();
        GameRegistry.registerBlock(ring, "embassyRing");
        GameRegistry.registerTileEntity(TileEntityEmbassyRingSC.class, "SiliconAge.embassyRing");
    }

    /** The Great Ring's hoop (meta 0) and heart (meta 1). */
    public static class Ring extends Block {
        public static final int HOOP = 0, HEART = 1;

        public Ring() {
            super(Material.field_151573_f);
            func_149663_c("siliconage.embassyRing");
            func_149658_d("siliconage:embassyRing");
            func_149722_s();
            func_149752_b(6.0E6F);
            func_149715_a(0.6F);
            func_149647_a(ModCreativeTab.TAB);
        }

        @Override
        public boolean hasTileEntity(int meta) {
            return meta == HEART;
        }

        @Override
        public TileEntity createTileEntity(World world, int meta) {
            return meta == HEART ? new TileEntityEmbassyRingSC() : null;
        }

        @Override
        public boolean func_149659_a(Explosion explosion) {
            return false;
        }

        /** The heart hangs in the hoop's middle: travellers pass through it. */
        @Override
        public AxisAlignedBB func_149668_a(World w, int x, int y, int z) {
            return w.func_72805_g(x, y, z) == HEART ? null : super.func_149668_a(w, x, y, z);
        }

        @Override
        public boolean func_149662_c() {
            return false;
        }
    }
}
