/*
 * Defines one block whose metadata selects a part of an energy bank: casing, glass, controller,
 * two cell sizes and one port per Tier. Only the controller and the ports get tile entities.
 * TileEntityEnergyBankSC.markNear is called whenever a bank block is placed, removed or changed
 * next to another. Breaking a controller or port delays the removal so getDrops can copy energy or
 * port data into the item's NBT, and placing that item reads it back. A wrench toggles a port's
 * direction, a plain click opens the controller's GUI, and comparators read the controller.
 */
package com.sc.block;

import com.sc.SCMod;
import com.sc.energy.Tier;
import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityEnergyBankPortSC;
import com.sc.tileentity.TileEntityEnergyBankSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.Facing;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The energy bank multiblock: casing, glass, controller, cells and one port per {@link Tier}, all as
 * metadata of this one block.
 * <p>
 * The controller and the ports have tile entities; both keep their data in the dropped item.
 */
public class BlockEnergyBankSC extends Block {

    /** The bank's casing. */
    public static final int CASING = 0;

    /** The bank's glass; lets light through. */
    public static final int GLASS = 1;

    /** The controller; opens the bank GUI. */
    public static final int CONTROLLER = 2;

    /** The storage cells. */
    public static final int CELL_4 = 3;
    /**
     * Fixed parts use metadata 0 to 4 and ports fill PORT_FIRST up to METAS - 1. Because METAS is
     * 5 + PORTS, metadata 7 is the port of Tier ordinal 2.
     */
    public static final int CELL_16 = 4;

    /** First port metadata; a port's metadata is {@code PORT_FIRST + tier ordinal}. */
    public static final int PORT_FIRST = 5;

    /** One port per Tier. */
    public static final int PORTS = Tier.values().length;

    /** Casing, glass, controller, two cells, then the ports. */
    public static final int METAS = 5 + PORTS;

    /** Name of each metadata, used for textures and item names. */
    public static final String[] NAMES = {
            "casing", "glass", "controller", "cell4", "cell16",
            "portLV", "portMV", "portHV", "portEV", "portIV", "portQV", "portXV", "portSV"
    };

    /**
     * One icon per metadata, indexed by metadata; the register method fills it on the client only.
     */
    @SideOnly(Side.CLIENT)
    private IIcon[] icons;

    public BlockEnergyBankSC() {
        super(Material.field_151573_f);
        func_149663_c("siliconage.energyBank");
        func_149658_d("siliconage:energyBank");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(5.0F);
        func_149752_b(30.0F);
        func_149672_a(field_149777_j);
        setHarvestLevel("pickaxe", 1);
        func_149713_g(255);
    }

    /** Metadata to name; unknown metadata maps to the casing. */
    public static String nameOf(int meta) {
        // Negative or too-large metadata yields NAMES[0], the casing name, instead of an index
        // error.
        return NAMES[meta >= 0 && meta < NAMES.length ? meta : 0];
    }

    /** Is this metadata a port at all. */
    public static boolean isPort(int meta) {
        // The upper bound is METAS, so the number of port metadata always equals the number of
        // Tier values.
        return meta >= PORT_FIRST && meta < METAS;
    }

    @Override public boolean hasTileEntity(int meta) {
        return meta == CONTROLLER || isPort(meta);
    }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        if (meta == CONTROLLER) return new TileEntityEnergyBankSC();
        // The port's tier is its metadata minus PORT_FIRST; casing, glass and cells get null here,
        // matching hasTileEntity.
        return isPort(meta) ? new TileEntityEnergyBankPortSC(Tier.byOrdinal(meta - PORT_FIRST)) : null;
    }

    /** Each metadata drops as itself. */
    @Override
    public int func_149692_a(int meta) {
        return meta;
    }

    /** One entry per metadata. */
    @Override
    @SideOnly(Side.CLIENT)
    public void func_149666_a(Item item, CreativeTabs tab, List list) {
        // Lists metadata 0 to METAS - 1, so each port tier appears without being listed by hand.
        for (int m = 0; m < METAS; m++) list.add(new ItemStack(item, 1, m));
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister reg) {
        icons = new IIcon[METAS];
        for (int m = 0; m < METAS; m++) {
            // Texture names come from NAMES; for example metadata 2 loads
            // siliconage:energyBank_controller.
            icons[m] = reg.func_94245_a("siliconage:energyBank_" + NAMES[m]);
        }
        // Particles and any face we do not answer for come out as the casing.
        field_149761_L = icons[CASING];
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        // Out-of-range metadata falls back to the casing icon, as in nameOf; side is ignored.
        return icons[meta >= 0 && meta < METAS ? meta : CASING];
    }

    @Override public boolean func_149662_c() { return false; }
    @Override public boolean func_149686_d() { return true; }

    /** Glass lets light through; every other metadata blocks it fully. */
    @Override
    public int getLightOpacity(IBlockAccess world, int x, int y, int z) {
        // Opacity is read from the metadata at each position, so glass and casing differ although
        // they are the same block.
        return world.func_72805_g(x, y, z) == GLASS ? 0 : 255;
    }

    /**
     * Between two bank blocks, a face is drawn only when the neighbour is glass and this block is
     * not; against other blocks, it is drawn unless the neighbour is opaque.
     */
    @Override
    @SideOnly(Side.CLIENT)
    public boolean func_149646_a(IBlockAccess world, int x, int y, int z, int side) {
        Block other = world.func_147439_a(x, y, z);
        if (other == this) {
            // The coordinates given are the neighbour's; stepping back by the Facing offsets of
            // side reaches this block and reads its metadata.
            int selfMeta = world.func_72805_g(x - Facing.field_71586_b[side],
                    y - Facing.field_71587_c[side], z - Facing.field_71585_d[side]);
            // For example, casing draws its face toward glass but glass does not draw toward
            // casing. Two glass blocks, or two non-glass bank blocks, hide the face between them.
            return world.func_72805_g(x, y, z) == GLASS && selfMeta != GLASS;
        }
        // Any other block: the face shows unless that block reports itself as an opaque cube.
        return !other.func_149662_c();
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ) {
        int meta = world.func_72805_g(x, y, z);

        // A wrench on a port switches it between input and output.
        if (isPort(meta)) {
            // A port takes the click only with a wrench; otherwise false lets the held item act.
            if (!BlockConduitSC.isWrench(player.func_71045_bC())) return false;
            TileEntity te = world.func_147438_o(x, y, z);
            if (!world.field_72995_K && te instanceof TileEntityEnergyBankPortSC) {
                // toggleOut returns the new direction, true meaning output, and that value picks
                // the chat message; the client only consumes the click.
                boolean out = ((TileEntityEnergyBankPortSC) te).toggleOut();
                player.func_146105_b(new ChatComponentTranslation(
                        out ? "sc.bank.port.out" : "sc.bank.port.in")
                        .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.AQUA)));
            }
            return true;
        }

        // The controller opens the bank GUI unless the player is sneaking.
        if (meta == CONTROLLER && !player.func_70093_af()) {
            // GUI id 22 is opened on the server for this position; a sneaking click on the
            // controller falls through to false.
            if (!world.field_72995_K) player.openGui(SCMod.instance, 22, world, x, y, z);
            return true;
        }
        return false;
    }

    @Override
    public void func_149695_a(World world, int x, int y, int z, Block neighbour) {
        if (world.field_72995_K) return;
        // Nearby banks are marked only when the changed neighbour is also a bank block.
        if (neighbour == this) TileEntityEnergyBankSC.markNear(world, x, y, z);
        // Ports are told about every neighbour change.
        TileEntity te = !isPort(world.func_72805_g(x, y, z)) ? null : world.func_147438_o(x, y, z);
        if (te instanceof TileEntityEnergyBankPortSC) ((TileEntityEnergyBankPortSC) te).neighbourChanged();
    }

    /** Placing a bank block marks nearby banks for a structure update. */
    @Override
    public void func_149726_b(World world, int x, int y, int z) {
        super.func_149726_b(world, x, y, z);
        // The parent's placement logic runs first, then banks near the new block are marked, on
        // the server only.
        if (!world.field_72995_K) TileEntityEnergyBankSC.markNear(world, x, y, z);
    }

    @Override
    public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
        // Nearby banks are marked before the parent's removal logic runs.
        if (!world.field_72995_K) TileEntityEnergyBankSC.markNear(world, x, y, z);
        super.func_149749_a(world, x, y, z, block, meta);
    }

    /**
     * Restores the controller's stored energy or the port's data from the placed item's NBT.
     */
    @Override
    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
        TileEntity te = world.func_147438_o(x, y, z);
        // The controller's energy is restored on both sides from the long eu inside scBank; a
        // stack without that tag leaves the tile as created.
        if (te instanceof TileEntityEnergyBankSC && stack.func_77942_o()
                && stack.func_77978_p().func_74764_b("scBank")) {
            ((TileEntityEnergyBankSC) te).setEnergyFromItem(
                    stack.func_77978_p().func_74775_l("scBank").func_74763_f("eu"));
        }
        // Port data is read only on the server, and only when the stack carries scBankPortItem.
        if (!world.field_72995_K && te instanceof TileEntityEnergyBankPortSC && stack.func_77942_o()
                && stack.func_77978_p().func_74764_b("scBankPortItem")) {
            ((TileEntityEnergyBankPortSC) te).readFromItem(
                    stack.func_77978_p().func_74775_l("scBankPortItem"));
            // Resend the block to clients.
            world.func_147471_g(x, y, z);
        }
    }

    /**
     * Controllers and ports carry their data into the dropped item, so their tile entity must still
     * exist when the drops are built.
     */
    private static boolean keepsData(int meta) {
        return meta == CONTROLLER || isPort(meta);
    }

    @Override
    public boolean removedByPlayer(World world, EntityPlayer player, int x, int y, int z, boolean willHarvest) {
        // For a controller or port that will be harvested, the block stays in place and true is
        // returned; func_149636_a later builds the drops and then removes it.
        if (willHarvest && keepsData(world.func_72805_g(x, y, z))) {
            return true; // kept until harvest so getDrops can read the tile entity
        }
        // Without harvesting, or for other metadata, the normal removal happens at once.
        return super.removedByPlayer(world, player, x, y, z, willHarvest);
    }

    @Override
    public void func_149636_a(World world, EntityPlayer player, int x, int y, int z, int meta) {
        // The parent call builds the drops while the tile entity still exists; only after that is
        // the block cleared.
        super.func_149636_a(world, player, x, y, z, meta);
        if (keepsData(meta)) {
            // The block was left in place for the drops; remove it now.
            world.func_147468_f(x, y, z);
        }
    }

    /**
     * Other parts keep the passed chance; fortune is forwarded unchanged.
     */
    @Override
    public void func_149690_a(World world, int x, int y, int z, int meta, float chance, int fortune) {
        // Controllers and ports always drop.
        super.func_149690_a(world, x, y, z, meta, keepsData(meta) ? 1.0f : chance, fortune);
    }

    /** The block itself, carrying the controller's energy (if any) or the port's data (if any). */
    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
        ArrayList<ItemStack> drops = new ArrayList<ItemStack>();
        ItemStack stack = new ItemStack(this, 1, meta);
        // Only controllers and ports look up a tile entity; the instanceof tests below then decide
        // which NBT to write.
        TileEntity te = keepsData(meta) ? world.func_147438_o(x, y, z) : null;
        if (te instanceof TileEntityEnergyBankPortSC) {
            NBTTagCompound t = ((TileEntityEnergyBankPortSC) te).writeToItem();
            // A port whose writeToItem gives null drops a plain stack.
            if (t != null) {
                NBTTagCompound root = new NBTTagCompound();
                root.func_74782_a("scBankPortItem", t);
                stack.func_77982_d(root);
            }
        }
        // A controller with zero energy drops without NBT, like a newly made one.
        if (te instanceof TileEntityEnergyBankSC && ((TileEntityEnergyBankSC) te).energy() > 0L) {
            NBTTagCompound root = new NBTTagCompound();
            NBTTagCompound t = new NBTTagCompound();
            t.func_74772_a("eu", ((TileEntityEnergyBankSC) te).energy());
            root.func_74782_a("scBank", t);
            stack.func_77982_d(root);
        }
        drops.add(stack);
        return drops;
    }

    // Comparator output comes from the controller.
    @Override
    public boolean func_149740_M() { return true; }

    @Override
    public int func_149736_g(World world, int x, int y, int z, int side) {
        TileEntity te = world.func_147438_o(x, y, z);
        // Any position whose tile entity is not a TileEntityEnergyBankSC reads 0.
        return te instanceof TileEntityEnergyBankSC ? ((TileEntityEnergyBankSC) te).comparatorLevel() : 0;
    }
}
