/*
 * Shows sixteen machines and furnishings as unbreakable displays, each chosen by metadata. Every
 * state gets a TileEntityShowcaseSC, whose facing steers the world face lookup. Each world side is
 * turned into an item-form side (3 front, 2 back, 4 any other wall, 0 and 1 unchanged) before the
 * metadata-keyed icon lookup. That lookup first checks LOOK and borrows a machine block's face;
 * the remaining states come from other blocks or from textures registered here. Breaking the block
 * yields only nano scrap, and each state has its own light level.
 */
package com.sc.block;

import com.sc.tileentity.TileEntityShowcaseSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Unbreakable display block: each of the sixteen metadata states shows one
 * machine or furnishing, borrowing that block's faces or using its own textures.
 */
public class BlockShowcaseSC extends Block
{
    /**
     * Metadata values; NAMES, LIGHT and LOOK are all indexed by them and must keep this order.
     */
    public static final int CVD = 0;
    public static final int CZOCHRALSKI = 1;
    public static final int STEPPER = 2;
    public static final int ETCH_BATH = 3;
    public static final int ION_IMPLANTER = 4;
    public static final int CRUSHER = 5;
    public static final int ORE_WASHER = 6;
    public static final int BLAST_FURNACE = 7;
    public static final int AIR_SEPARATOR = 8;
    public static final int CENTRIFUGE = 9;
    public static final int GAS_TANK = 10;
    public static final int FOCUSER = 11;
    public static final int ARMOUR_STATION = 12;
    public static final int CHARGE_PAD = 13;
    public static final int CLONE_CAPSULE = 14;
    public static final int SHOWER = 15;

    /**
     * The length of this array also bounds the metadata that the icon lookup accepts.
     */
    public static final String[] NAMES = {
            "cvdChamber", "czochralski", "stepper", "etchBath",
            "ionImplanter", "crusher", "oreWasher", "blastFurnace",
            "airSeparator", "centrifuge", "gasTank", "focuser",
            "armourStation", "chargePad", "cloneCapsule", "shower"
    };

    /** Light level per metadata state. */
    public static final int[] LIGHT = { 7, 9, 6, 4, 7, 0, 0, 11, 4, 3, 0, 9, 5, 6, 8, 3 };

    /** machine-backed exhibits and the engine that dresses them (null: own art) */
    private static final com.sc.machine.MachineType[] LOOK = {
            com.sc.machine.MachineType.CVD_CHAMBER,
            com.sc.machine.MachineType.CZOCHRALSKI_PULLER,
            com.sc.machine.MachineType.STEPPER,
            com.sc.machine.MachineType.ETCHING_BATH,
            com.sc.machine.MachineType.ION_IMPLANTER,
            com.sc.machine.MachineType.CRUSHER,
            com.sc.machine.MachineType.ORE_WASHER,
            com.sc.machine.MachineType.BLAST_FURNACE,
            com.sc.machine.MachineType.AIR_SEPARATOR,
            com.sc.machine.MachineType.CENTRIFUGE,
            null, null, null, null, null, null
    };

    /**
     * Textures owned by this block, for the gas tank walls and the clone capsule; every other
     * state borrows its faces.
     */
    @SideOnly(Side.CLIENT) private IIcon tankSide;
    @SideOnly(Side.CLIENT) private IIcon capsuleSide, capsuleTop, capsuleFront;

    public BlockShowcaseSC()
    {
        // Same setup as the second showcase block apart from the name, so both share the default
        // texture.
        super(Material.field_151573_f);
        func_149663_c("siliconage.showcase");
        func_149658_d("siliconage:showcase");
        func_149722_s();
        func_149752_b(6E06F);
        func_149672_a(field_149777_j);
    }

    public static String nameOf(int meta)
    {
        // Out-of-range metadata returns state 0's name, "cvdChamber".
        return NAMES[meta >= 0 && meta < NAMES.length ? meta : 0];
    }

    @Override
    public boolean hasTileEntity(int meta)
    {
        // Every state is given a tile entity, so the world face lookup can read a facing for any
        // of them.
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta)
    {
        return new TileEntityShowcaseSC();
    }

    @Override
    public int func_149692_a(int meta)
    {
        // Item damage equals the metadata.
        return meta;
    }

    /** Drops nano scrap instead of the block itself. */
    @Override
    public java.util.ArrayList<net.minecraft.item.ItemStack> getDrops(
            net.minecraft.world.World world, int x, int y, int z, int meta, int fortune)
    {
        java.util.ArrayList<net.minecraft.item.ItemStack> out =
                new java.util.ArrayList<net.minecraft.item.ItemStack>();
        // Only nano scrap drops, and nothing drops when the loot lookup returns null.
        net.minecraft.item.ItemStack scrap = com.sc.mob.MobItemsSC.loot(
                com.sc.mob.ItemCombatLootSC.LootKind.NANO_SCRAP, 1);
        if (scrap != null) out.add(scrap);
        return out;
    }

    @Override
    public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z,
                                               Entity entity)
    {
        // no entity may destroy a display
        return false;
    }

    @Override
    public net.minecraft.item.ItemStack getPickBlock(
            net.minecraft.util.MovingObjectPosition target,
            net.minecraft.world.World world, int x, int y, int z)
    {
        // displays give no pick-block item
        return null;
    }

    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z)
    {
        net.minecraft.block.Block b = world.func_147439_a(x, y, z);
        // When the position holds a different block, that block's light value is returned.
        if (b != this) return b.getLightValue(world, x, y, z);
        int meta = world.func_72805_g(x, y, z);
        // Example: metadata 7, the blast furnace, gives 11; unknown metadata gives 0.
        return meta >= 0 && meta < LIGHT.length ? LIGHT[meta] : 0;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register)
    {
        // Only the gas tank walls and the clone capsule need their own textures; the capsule side
        // also serves as the fallback icon.
        tankSide = register.func_94245_a("siliconage:showcase_gasTank_side");
        capsuleSide = register.func_94245_a("siliconage:showcase_cloneCapsule_side");
        capsuleTop = register.func_94245_a("siliconage:showcase_cloneCapsule_top");
        capsuleFront = register.func_94245_a("siliconage:showcase_cloneCapsule_front");
        field_149761_L = capsuleSide;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta)
    {
        // This clamp also keeps look() from indexing LOOK out of range.
        IIcon i = look(side, meta >= 0 && meta < NAMES.length ? meta : 0);
        return i != null ? i : field_149761_L;
    }

    /** Maps world sides onto item-form sides: 3 is the facing, 2 the back, 4 any other wall. */
    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149673_e(IBlockAccess world, int x, int y, int z, int side)
    {
        TileEntity te = world.func_147438_o(x, y, z);
        // Without the tile entity, the front defaults to side 3.
        int front = te instanceof TileEntityShowcaseSC ? ((TileEntityShowcaseSC) te).getFacing() : 3;
        // front ^ 1 is the opposite wall. Example: with front 2, side 2 maps to 3, side 3 to 2,
        // and sides 4 and 5 to 4.
        int as = side < 2 ? side : side == front ? 3 : side == (front ^ 1) ? 2 : 4;
        return func_149691_a(as, world.func_72805_g(x, y, z));
    }

    @SideOnly(Side.CLIENT)
    private IIcon look(int side, int meta)
    {
        // The first ten states borrow from the machine block that holds their type; the rest fall
        // through to the switch.
        com.sc.machine.MachineType t = LOOK[meta];
        if (t != null) {
            com.sc.block.BlockMachineSC b = (com.sc.block.BlockMachineSC)
                    com.sc.block.BlockMachineSC.blockFor(t);
            // The type's ordinal minus the block's offset is that block's own metadata; a missing
            // block gives null, which leads to the fallback icon.
            return b == null ? null : b.func_149691_a(side, t.ordinal() - b.getTypeOffset());
        }
        switch (meta) {
            case GAS_TANK:
                // Top and bottom both use the gas tank block's side-1 icon at metadata 0, while
                // the walls use this block's own texture.
                return side < 2 ? (com.sc.init.ModBlocks.tankSC == null ? null
                        : com.sc.init.ModBlocks.tankSC.func_149691_a(1, 0)) : tankSide;
            case FOCUSER:
                // Borrows the bridge block's faces at its metadata 4.
                return com.sc.init.ModBlocks.bridge == null ? null
                        : com.sc.init.ModBlocks.bridge.func_149691_a(side, 4);
            case ARMOUR_STATION:
                return com.sc.init.ModBlocks.armorStation == null ? null
                        : com.sc.init.ModBlocks.armorStation.func_149691_a(side, 0);
            case CHARGE_PAD:
                // Every side except the top, the bottom included, is drawn as side 2 of the charge
                // pad in its HV state.
                return com.sc.init.ModBlocks.chargePadSC == null ? null
                        : com.sc.init.ModBlocks.chargePadSC.func_149691_a(side == 1 ? 1 : 2,
                                com.sc.energy.Tier.HV.ordinal());
            case CLONE_CAPSULE:
                return side < 2 ? capsuleTop : side == 3 ? capsuleFront : capsuleSide;
            case SHOWER:
                return com.sc.init.ModBlocks.shower == null ? null
                        : com.sc.init.ModBlocks.shower.func_149691_a(side, 0);
            default:
                return null;
        }
    }

}
