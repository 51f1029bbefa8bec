/*
 * Arena building blocks share one block, with metadata choosing the variant and names and textures
 * coming from ArenaBlocksSC.NAMES. Meta 0, the console, is the only variant with a tile entity. A
 * right-click on the server hands the player to TileEntityBreakdownConsoleSC.click, and the client
 * reads the tile's clientKey and clientMask to swap the console's top texture and drive its
 * particles. Every variant is unbreakable, drops nothing, cannot be picked and lets no creature
 * spawn on it, and meta 5 and the console glow.
 */
package com.sc.block;

import com.sc.arena.ArenaBlocksSC;
import com.sc.tileentity.TileEntityBreakdownConsoleSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IIcon;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Arena building blocks, one variant per metadata ({@link com.sc.arena.ArenaBlocksSC}).
 * Unbreakable, drops nothing and never lets mobs spawn on it.
 *
 * <p>Only meta 0, the console, carries behaviour: right-clicking it on the
 * server hands the player to its {@link TileEntityBreakdownConsoleSC}.</p>
 */
public class BlockArenaSC extends Block {

    public BlockArenaSC() {
        super(Material.field_151573_f);  // iron
        func_149663_c("siliconage.arena");
        func_149658_d("siliconage:arena_arenaFloor");
        func_149722_s();
        func_149752_b(6.0E6F);          // the console must not be blastable
        func_149672_a(field_149777_j);  // metal
    }

    // --- behaviour: the console ---

    @Override public boolean hasTileEntity(int meta) {
        // Must agree with createTileEntity, which builds a console tile for meta 0 and nothing for
        // any other variant.
        return meta == 0;   // only the console carries one
    }

    @Override public TileEntity createTileEntity(World world, int meta) {
        return meta == 0 ? new TileEntityBreakdownConsoleSC() : null;
    }

    @Override public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hx, float hy, float hz) {
        // Every non-console variant returns false, so this block does not handle the click.
        if (world.func_72805_g(x, y, z) != 0) return false;
        TileEntity te = world.func_147438_o(x, y, z);
        // The client skips this and still returns true, so only the server calls click; a missing
        // tile, or one of another type, is ignored.
        if (!world.field_72995_K && te instanceof TileEntityBreakdownConsoleSC)
            ((TileEntityBreakdownConsoleSC) te).click(player);
        return true;
    }

    @Override public int getLightValue(IBlockAccess world, int x, int y, int z) {
        int meta = world.func_72805_g(x, y, z);
        // Meta 5 glows at 12, the console at 7, and every other variant gives no light.
        return meta == 5 ? 12 : (meta == 0 ? 7 : 0);
    }

    @Override public int func_149692_a(int meta) {
        return meta;
    }

    @Override public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
        return new ArrayList<ItemStack>();
    }

    @Override public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z, Entity entity) {
        return false;
    }

    @Override public ItemStack getPickBlock(MovingObjectPosition target, World world, int x, int y, int z) {
        return null;
    }

    @Override
    public boolean canCreatureSpawn(EnumCreatureType type, IBlockAccess world, int x, int y, int z) {
        return false;               // nothing spawns on the arena blocks
    }

    // --- visuals ---

    @SideOnly(Side.CLIENT) private IIcon[] icons;
    @SideOnly(Side.CLIENT) private IIcon consoleTop;   // console top face
    @SideOnly(Side.CLIENT) private IIcon consoleKey;   // console top face while the key is in

    @SideOnly(Side.CLIENT) private IIcon pedestalTop;  // pedestal top face

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149651_a(IIconRegister reg) {
        icons = new IIcon[ArenaBlocksSC.NAMES.length];
        for (int m = 0; m < icons.length; m++)
            icons[m] = reg.func_94245_a("siliconage:arena_" + ArenaBlocksSC.NAMES[m]);
        consoleTop = reg.func_94245_a("siliconage:arena_" + ArenaBlocksSC.NAMES[0] + "_top");
        consoleKey = reg.func_94245_a("siliconage:arena_" + ArenaBlocksSC.NAMES[0] + "_key");
        pedestalTop = reg.func_94245_a("siliconage:arena_" + ArenaBlocksSC.NAMES[1] + "_top");
        // icons[3] is the default icon, the same variant that func_149691_a falls back to for
        // out-of-range metadata.
        this.field_149761_L = icons[3];
    }

    @Override @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        // Until registration has filled icons, the default icon is returned.
        if (icons == null) return field_149761_L;
        int m = meta >= 0 && meta < icons.length ? meta : 3;
        switch (m) {
            case 0:                 // console: own top, meta 4 bottom
                // Side 1 is the top and side 0 the bottom, so the console gets icons[4] for side 0
                // and its own icons[0] for side 3.
                return side == 1 ? consoleTop : side == 0 ? icons[4] : icons[m];
            case 1:                 // pedestal: own top, meta 4 bottom
                return side == 1 ? pedestalTop : side == 0 ? icons[4] : icons[m];
            case 2:                 // meta 4 on top and bottom
                // side <= 1 covers both the bottom (0) and the top (1).
                return side <= 1 ? icons[4] : icons[m];
            default:
                return icons[m];
        }
    }

    /** The console's top shows the key face while its tile reports the key is in. */
    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_149673_e(IBlockAccess world, int x, int y, int z, int side) {
        int meta = world.func_72805_g(x, y, z);
        // consoleKey is non-null only after icon registration, so before that this falls through
        // to the metadata-only texture.
        if (meta == 0 && side == 1 && consoleKey != null) {
            TileEntity te = world.func_147438_o(x, y, z);
            if (te instanceof TileEntityBreakdownConsoleSC && ((TileEntityBreakdownConsoleSC) te).clientKey)
                return consoleKey;
        }
        return func_149691_a(side, meta);
    }

    /**
     * Console particles with free space above: three lamps for the protocols
     * done, plus a swirl and sound while the key is in, or an idle sparkle.
     */
    @SideOnly(Side.CLIENT)
    @Override
    public void func_149734_b(World world, int x, int y, int z, Random random) {
        // Nothing is drawn unless this is the console and the position above it is air, so a
        // covered console stays dark.
        if (world.func_72805_g(x, y, z) != 0 || !world.func_147437_c(x, y + 1, z)) return;
        TileEntity te = world.func_147438_o(x, y, z);
        boolean keyed = te instanceof TileEntityBreakdownConsoleSC && ((TileEntityBreakdownConsoleSC) te).clientKey;
        double cx = x + 0.5, cy = y + 1.05, cz = z + 0.5;

        // Only the low five bits of the mask are counted, yet there are only three lamps: mask
        // 0b00101 lights two of them, and mask 0b10111 counts four and lights all three.
        int protocols = te instanceof TileEntityBreakdownConsoleSC
            ? Integer.bitCount(((TileEntityBreakdownConsoleSC) te).clientMask & 0x1F) : 0;
        for (int i = 0; i < 3; i++) {
            boolean on = i < protocols;
            // The lamps sit at x + 0.25, 0.5 and 0.75 near the z + 0.85 edge; the last three
            // arguments are the reddust colour, bright for a lit lamp and dim grey for an unlit
            // one.
            world.func_72869_a("reddust", x + 0.25 + i * 0.25, cy + 0.02, z + 0.85,
                on ? 1.0 : 0.25, on ? 0.18 : 0.25, on ? 0.43 : 0.30);
        }

        if (keyed) {
            // While the key is in, each call gives three sparkles within 0.35 of the centre, a
            // portal particle on one call in three and the portal sound on one in twelve.
            for (int i = 0; i < 3; i++)
                world.func_72869_a("reddust", cx + (random.nextDouble() - 0.5) * 0.35,
                        cy + random.nextDouble() * 0.20, cz + (random.nextDouble() - 0.5) * 0.35,
                    0.75, 0.55, 1.0);
            if (random.nextInt(3) == 0)
                world.func_72869_a("portal", cx, cy, cz, (random.nextDouble() - 0.5) * 0.6,
                    0.30, (random.nextDouble() - 0.5) * 0.6);
            if (random.nextInt(12) == 0)
                world.func_72980_b(cx, cy, cz, "mob.endermen.portal", 0.15F, 1.6F + random.nextFloat() * 0.2F, false);
        } else if (random.nextInt(4) == 0) {
            // Without the key, one call in four gives a single sparkle somewhere over the middle
            // 0.6 of the top.
            world.func_72869_a("reddust", x + 0.2 + random.nextDouble() * 0.6, cy, z + 0.2 + random.nextDouble() * 0.6,
                0.55, 0.60, 0.90);
        }
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149666_a(Item item, CreativeTabs tab, List list) {
        // Adds one creative-tab stack for each entry in ArenaBlocksSC.NAMES, with that index as
        // the item damage.
        for (int m = 0; m < ArenaBlocksSC.NAMES.length; m++)
            list.add(new ItemStack(item, 1, m));
    }
}
