/*
 * A portal-material block with no collision box, no normal rendering and no drops, and every
 * instance owns a TileEntityBridgeVortexSC. Since entities are not stopped by it, the collision
 * callback fires while they overlap it. On the server that callback hands each entity to the
 * tile's entered method, and on the client it does nothing. Metadata only chooses the texture: 1
 * gives the space texture and anything else the ground texture.
 */
package com.sc.block;

import com.sc.tileentity.TileEntityBridgeVortexSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.item.Item;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.IIcon;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The bridge vortex: an unbreakable, non-solid portal block that drops nothing.
 * Entities entering it are passed, on the server, to its
 * {@link TileEntityBridgeVortexSC}.
 */
public class BlockBridgeVortexSC extends Block {

    @SideOnly(Side.CLIENT) private IIcon ground;      // vortexG texture
    @SideOnly(Side.CLIENT) private IIcon space;       // vortexS texture, used for meta 1

    public BlockBridgeVortexSC() {
        super(Material.field_151567_E);   // portal
        func_149663_c("siliconage.bridgeVortex");
        func_149658_d("siliconage:bridgeVortexG_4");
        func_149722_s();                  // unbreakable
        func_149752_b(6.0E6F);            // immune to explosions
        func_149715_a(1.0F);              // full light
        // A light opacity of 0 lets light pass through the block.
        func_149713_g(0);
        func_149672_a(field_149778_k);
    }

    // --- behaviour: geometry + entry ---

    @Override public boolean hasTileEntity(int meta) { return true; }
    /**
     * A tile is built for every metadata, matching hasTileEntity, which always returns true.
     */
    @Override public TileEntity createTileEntity(World world, int meta) {
        return new TileEntityBridgeVortexSC();
    }

    @Override
    public AxisAlignedBB func_149668_a(World w, int x, int y, int z) {
        // With no box, entities move into the block instead of being stopped, which is what lets
        // func_149670_a see them.
        return null;                      // no collision box
    }

    @Override public boolean func_149662_c() { return false; }
    @Override public boolean func_149686_d() { return false; }
    @Override public boolean func_149703_v() { return false; }
    @Override public boolean func_149678_a(int meta, boolean hit) { return false; } // not targetable
    @Override @SideOnly(Side.CLIENT) public int func_149701_w() { return 1; }
    /**
     * Render type -1 skips block rendering, so the textures below are used only where icon lookup
     * asks for them.
     */
    @Override public int func_149645_b() { return -1; }             // no block render
    /**
     * With no item and a quantity of zero, breaking or blasting the vortex yields nothing.
     */
    @Override public Item func_149650_a(int meta, Random rand, int fortune) { return null; }
    @Override public int func_149745_a(Random rand) { return 0; }
    @Override public boolean func_149659_a(Explosion explosion) { return false; }
    @Override public boolean isReplaceable(IBlockAccess w, int x, int y, int z) { return false; }

    @Override
    public void func_149670_a(World world, int x, int y, int z, Entity entity) {
        // Client worlds return early, so each entry is handled once, by the server.
        if (world.field_72995_K) return;
        TileEntity te = world.func_147438_o(x, y, z);
        if (te instanceof TileEntityBridgeVortexSC)
            ((TileEntityBridgeVortexSC) te).entered(entity);
    }

    // --- rendering ---

    @Override @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister reg) {
        ground = reg.func_94245_a("siliconage:bridgeVortexG_4");
        space = reg.func_94245_a("siliconage:bridgeVortexS_12");
        this.field_149761_L = ground;
    }

    @Override @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int face, int meta) {
        // Meta 1 gives the space texture; every other value, including out-of-range ones, gives
        // the ground texture.
        return meta == 1 ? space : ground;
    }
}
