/*
 * Provides translucent glass whose metadata picks one of the wild glass textures, with state 1
 * made a lit, unbreakable core. Hardness, explosion resistance, entity destruction and drops all
 * check the metadata at the position and single out state 1, while the other states keep the
 * inherited behaviour. Rendering uses the translucent pass, treats the block as non-opaque and
 * hides the faces between touching blocks of the same state.
 */
package com.sc.block;

import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.init.ModCreativeTab;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Translucent glass blocks of the wild. Metadata 1 is a lit, unbreakable core
 * that drops nothing; the other states break like ordinary glass.
 */
public class BlockSingularGlassSC extends Block
{
    /** light level of the metadata-1 core */
    public static final int CORE_LIGHT = 12;

    public static final float CORE_RESISTANCE = 6000000.0F;

    /**
     * One icon per glass name; stays null until icon registration runs on the client.
     */
    private IIcon[] icons;

    public BlockSingularGlassSC()
    {
        super(Material.field_151592_s);
        func_149711_c(3.0F);
        func_149752_b(30.0F);
        func_149672_a(field_149778_k);
        func_149663_c("siliconage.substrateGlass");
        func_149647_a(ModCreativeTab.TAB);
        setHarvestLevel("pickaxe", 1);
        func_149713_g(1);              // light opacity of 1
    }

    /** Hides faces between neighbouring blocks of this glass with the same metadata. */
    @Override
    @SideOnly(Side.CLIENT)
    public boolean func_149646_a(IBlockAccess world, int x, int y, int z, int side)
    {
        net.minecraftforge.common.util.ForgeDirection d =
                net.minecraftforge.common.util.ForgeDirection.getOrientation(side);
        // Steps back from the given position against the side's direction. Example: for side 1
        // (up) at height y, the compared block is at y - 1.
        int ox = x - d.offsetX, oy = y - d.offsetY, oz = z - d.offsetZ;
        // Both positions must hold this block with equal metadata, so glass of two different
        // states still shows the face between them.
        if (world.func_147439_a(x, y, z) == this && world.func_147439_a(ox, oy, oz) == this
                && world.func_72805_g(x, y, z) == world.func_72805_g(ox, oy, oz))
            return false;
        return super.func_149646_a(world, x, y, z, side);
    }

    @Override
    public boolean func_149662_c()
    {
        // Not opaque, so neighbouring blocks keep drawing the faces they share with it.
        return false;
    }

    @Override
    public boolean func_149686_d()
    {
        return false;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public int func_149701_w()
    {
        // Render pass 1 is the translucent pass, which lets the textures show partial
        // transparency.
        return 1;
    }

    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z)
    {
        // Only state 1 emits light, at CORE_LIGHT.
        return world.func_72805_g(x, y, z) == 1 ? CORE_LIGHT : 0;
    }

    @Override
    public float func_149712_f(World world, int x, int y, int z)
    {
        // A hardness of -1 makes state 1 unbreakable; the block check limits this rule to this
        // block.
        return world.func_147439_a(x, y, z) == this && world.func_72805_g(x, y, z) == 1
                ? -1.0F
                : super.func_149712_f(world, x, y, z);
    }

    @Override
    public float getExplosionResistance(Entity exploder, World world, int x, int y, int z,
                                                   double ex, double ey, double ez)
    {
        // State 1 resists explosions with a fixed large value; other states use the inherited
        // resistance.
        return world.func_72805_g(x, y, z) == 1
                ? 1.2E06F
                : super.getExplosionResistance(exploder, world, x, y, z, ex, ey, ez);
    }

    @Override
    public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z, Entity entity)
    {
        // Entities can never destroy state 1; the other states defer to the inherited rule.
        return world.func_72805_g(x, y, z) != 1 && super.canEntityDestroy(world, x, y, z, entity);
    }

    @Override
    public java.util.ArrayList<net.minecraft.item.ItemStack> getDrops(
            net.minecraft.world.World world, int x, int y, int z, int meta, int fortune)
    {
        // The core returns an empty list; other states drop as inherited.
        if (meta == 1)
            return new java.util.ArrayList<net.minecraft.item.ItemStack>();
        return super.getDrops(world, x, y, z, meta, fortune);
    }

    @Override
    public int func_149692_a(int meta)
    {
        // Out-of-range metadata drops as state 0.
        return meta >= 0 && meta < SubstrateWildBlocksSC.GLASS_NAMES.length ? meta : 0;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register)
    {
        // Texture names come from GLASS_NAMES, so a name added there also gets its texture
        // registered.
        icons = new IIcon[SubstrateWildBlocksSC.GLASS_NAMES.length];
        for (int m = 0; m < icons.length; m++)
            icons[m] = register.func_94245_a("siliconage:substrate_"
                    + SubstrateWildBlocksSC.GLASS_NAMES[m]);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta)
    {
        // Out-of-range metadata shows state 0's texture, and the method returns null before
        // registration.
        return icons == null ? null : icons[meta >= 0 && meta < icons.length ? meta : 0];
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149666_a(net.minecraft.item.Item item,
                                         net.minecraft.creativetab.CreativeTabs tab,
                                         java.util.List list)
    {
        // Only state 0 appears in the creative tab, so the core and the other states cannot be
        // picked from it.
        list.add(new net.minecraft.item.ItemStack(item, 1, 0));
    }
}
