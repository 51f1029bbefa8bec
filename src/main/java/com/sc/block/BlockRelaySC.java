/*
 * Defines a two-variant, light-emitting block whose world meta selects relay or mast behaviour,
 * and every placed block gets a TileEntityRelaySC. Hardness, blast resistance and drops read the
 * meta at the position, so a mast is unbreakable and drops nothing while a relay drops itself. On
 * the server, a right-click on a relay goes to RelayPostSC, first to defending and then to resume.
 * Textures come from NAMES, two per variant; lookups made before registration fall back to the
 * default block icon.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.settle.RelayPostSC;
import com.sc.tileentity.TileEntityRelaySC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Relay block with two variants: {@link #RELAY} and {@link #MAST}.
 *
 * The mast is unbreakable and blast-proof and drops nothing; only the relay
 * can be picked up and reacts to a right-click. Both emit light. Each variant
 * has its own side and top textures (see {@link #func_149691_a}).
 */
public class BlockRelaySC extends Block
{
    public static final int RELAY = 0;
    public static final int MAST = 1;
    /**
     * Indexed by the meta constants, so its order must match RELAY = 0 and MAST = 1; its length
     * also sets how many icon slots are registered.
     */
    public static final String[] NAMES = { "relay", "mast" };

    @SideOnly(Side.CLIENT)
    private IIcon[] icons; // two icons per meta: [2m] side, [2m+1] top/bottom

    public BlockRelaySC()
    {
        super(Material.field_151573_f); // iron
        func_149663_c("siliconage.relay");
        func_149658_d("siliconage:relay");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(5.0F);   // hardness
        func_149752_b(30.0F);  // blast resistance
        func_149672_a(field_149777_j); // metal sound
    }

    public static String nameOf(int meta)
    {
        // A meta outside the array falls back to the relay, so nameOf(5) and nameOf(-1) both
        // return "relay".
        return NAMES[meta >= 0 && meta < NAMES.length ? meta : RELAY];
    }

    @Override
    public boolean hasTileEntity(int meta)
    {
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta)
    {
        return new TileEntityRelaySC();
    }

    @Override
    public int func_149692_a(int meta)
    {
        return RELAY; // always drops as a relay
    }

    // The mast cannot be mined: -1 hardness makes it unbreakable.
    @Override
    public float func_149712_f(World world, int x, int y, int z)
    {
        // Reads the meta at the position, so any other meta, including RELAY, keeps the hardness
        // of 5.0F set in the constructor.
        return world.func_72805_g(x, y, z) == MAST ? -1.0F : super.func_149712_f(world, x, y, z);
    }

    @Override
    public float getExplosionResistance(Entity source, World world, int x, int y, int z, double xS, double yS, double zS)
    {
        // For a mast this value replaces the 30.0F set in the constructor; every other meta keeps
        // that default.
        return world.func_72805_g(x, y, z) == MAST ? 6000000.0F : super.getExplosionResistance(source, world, x, y, z, xS, yS, zS);
    }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune)
    {
        ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
        if (meta == RELAY)
        {
            drops.add(new ItemStack(this, 1, RELAY)); // a MAST drops nothing
        }
        return drops;
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player,
            int face, float fx, float fy, float fz)
    {
        // Checks the placed block's meta, so a click on a mast returns false and nothing further
        // runs.
        if (world.func_72805_g(x, y, z) != RELAY)
        {
            return false; // only the relay reacts to a right-click
        }
        // On the client the click is reported as handled without calling RelayPostSC, so only the
        // server runs defending and resume.
        if (world.field_72995_K)
        {
            return true; // handled on the server
        }
        // Because of the short-circuit, resume runs only when defending returns false for this
        // position, and the click counts as handled if either call returns true.
        return RelayPostSC.defending(x, y, z)
            || RelayPostSC.resume(world, player, x, y, z);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149651_a(IIconRegister reg)
    {
        icons = new IIcon[NAMES.length * 2];
        for (int meta = 0; meta < NAMES.length; meta++)
        {
            icons[meta * 2] = reg.func_94245_a("siliconage:relay_" + NAMES[meta] + "_side");
            icons[meta * 2 + 1] = reg.func_94245_a("siliconage:relay_" + NAMES[meta] + "_top");
        }
        // Also serves as the icon that func_149691_a returns while icons is still null.
        field_149761_L = icons[RELAY * 2]; // default block icon: the relay side
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_149691_a(int face, int meta)
    {
        int m = (meta >= 0 && meta < NAMES.length) ? meta : RELAY;
        // Faces 0 and 1 take the odd top slot and all other faces the even side slot; for example,
        // MAST on face 3 gives icons[2] and on face 0 gives icons[3].
        return icons == null ? field_149761_L : icons[m * 2 + (face <= 1 ? 1 : 0)];
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149666_a(Item item, CreativeTabs tab, List list)
    {
        // The mast is left out of the creative list, so it cannot be taken from there as an item.
        list.add(new ItemStack(item, 1, RELAY)); // only the relay is listed
    }

    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z)
    {
        // Returns the same light level for both variants, whatever the meta or position.
        return 9;
    }
}
