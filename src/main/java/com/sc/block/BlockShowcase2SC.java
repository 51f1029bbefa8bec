/*
 * Serves fourteen display pieces from one block and picks each piece's look by metadata. When a
 * face is drawn in the world, the facing is read from the attached TileEntityShowcaseSC. Each
 * world side is then turned into an item-form side (3 front, 2 back, 4 any other wall, 0 and 1
 * unchanged). That side goes to the metadata-keyed icon lookup, which either asks another
 * registered block for its icon or returns a texture registered here. Entities cannot destroy the
 * block, it drops only nano scrap, each state has its own light level, and only the service-column
 * state reacts to a player's use.
 */
package com.sc.block;

import com.sc.tileentity.TileEntityShowcaseSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IIcon;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Second unbreakable display block: each metadata state shows one piece,
 * borrowing another block's faces or using its own textures.
 */
public class BlockShowcase2SC extends Block
{
    /**
     * Metadata values for each display state; NAMES and LIGHT are indexed by them, so both arrays
     * must keep this order.
     */
    public static final int ENERGY_STORAGE = 0;
    public static final int TRANSFORMER = 1;
    public static final int WIND_GENERATOR = 2;
    public static final int SOLAR_PANEL = 3;
    public static final int CRATE = 4;
    public static final int SCRAP_PILE = 5;
    public static final int RACK = 6;
    public static final int GRAVITY_COIL = 7;
    public static final int CRYO_TANK = 8;
    public static final int DISPATCH_CONSOLE = 9;
    public static final int TOWER_CONSOLE = 10;
    public static final int SERVICE_COLUMN = 11;
    public static final int AIRFIELD_BEACON = 12;
    public static final int AA_POST = 13;

    /**
     * Names indexed by metadata; the length of this array also bounds the metadata the icon lookup
     * accepts, so a new state needs an entry here and in LIGHT.
     */
    public static final String[] NAMES = {
            "energyStorage", "transformer", "windGenerator", "solarPanel",
            "crate", "scrapPile", "rack", "gravityCoil", "cryoTank",
            "dispatchConsole", "towerConsole", "serviceColumn",
            "airfieldBeacon", "aaPost"
    };

    /** Light level per metadata state. */
    public static final int[] LIGHT = { 5, 4, 0, 0, 0, 0, 0, 8, 3, 6, 6, 5, 14, 2 };

    /** Tiers and generator types whose faces the borrowed-look states show. */
    public static final com.sc.energy.Tier STORAGE_TIER = com.sc.energy.Tier.HV;
    /**
     * The tier's ordinal is passed as metadata to the transformer block's icon lookup, just as
     * STORAGE_TIER's ordinal is for the energy storage block.
     */
    public static final com.sc.energy.Tier TRANSFORMER_TIER = com.sc.energy.Tier.MV;
    /**
     * Generator types go through generator(), which picks the generator block and its local
     * metadata from the type's ordinal.
     */
    public static final com.sc.energy.GeneratorType WIND =
            com.sc.energy.GeneratorType.WIND_TURBINE;
    public static final com.sc.energy.GeneratorType SOLAR =
            com.sc.energy.GeneratorType.SOLAR_GAAS;

    /**
     * Textures for the states that do not borrow another block's faces; they are filled only on
     * the client by icon registration and read by look().
     */
    @SideOnly(Side.CLIENT) private IIcon crateSide, crateTop;
    @SideOnly(Side.CLIENT) private IIcon scrapSide, scrapTop;
    @SideOnly(Side.CLIENT) private IIcon rackSide, rackFront, rackTop;
    @SideOnly(Side.CLIENT) private IIcon coilSide, coilEnd;
    @SideOnly(Side.CLIENT) private IIcon tankSide, tankFront, tankTop;
    @SideOnly(Side.CLIENT) private IIcon consoleFront, consoleSide, consoleTop;
    @SideOnly(Side.CLIENT) private IIcon towerFront, towerSide, towerTop;
    @SideOnly(Side.CLIENT) private IIcon columnFront, columnSide, columnTop;
    @SideOnly(Side.CLIENT) private IIcon beaconSide, beaconTop;
    @SideOnly(Side.CLIENT) private IIcon aaFront, aaSide, aaTop;

    public BlockShowcase2SC()
    {
        // Sets the block name and default texture, then makes the block unbreakable with a very
        // large blast resistance.
        super(Material.field_151573_f);
        func_149663_c("siliconage.showcase2");
        func_149658_d("siliconage:showcase");
        func_149722_s();
        func_149752_b(6E06F);
        func_149672_a(field_149777_j);
    }

    public static String nameOf(int meta)
    {
        // Out-of-range metadata falls back to state 0, so nameOf(20) or nameOf(-1) returns
        // "energyStorage" instead of throwing.
        return NAMES[meta >= 0 && meta < NAMES.length ? meta : 0];
    }

    @Override
    public boolean hasTileEntity(int meta)
    {
        // The crate and solar panel states get no tile entity, so the world face lookup treats
        // side 3 as their front.
        return meta != CRATE && meta != SOLAR_PANEL;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta)
    {
        // Reuses hasTileEntity, so the set of states without a tile entity is defined in one
        // place.
        return hasTileEntity(meta) ? new TileEntityShowcaseSC() : null;
    }

    @Override
    public int func_149692_a(int meta)
    {
        // Item damage equals the metadata, so the display state is kept on the item.
        return meta;
    }

    /** Drops nano scrap instead of the block itself. */
    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z,
                                                    int meta, int fortune)
    {
        // A new list is built on each call; it stays empty when the loot lookup returns null, so
        // breaking a display can yield nothing at all.
        ArrayList<ItemStack> out = new ArrayList<>();
        ItemStack scrap = com.sc.mob.MobItemsSC.loot(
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

    /** Only the service column responds to use; the server passes it to the air service. */
    @Override
    public boolean func_149727_a(World world, int x, int y, int z,
                                              EntityPlayer player, int side,
                                              float hx, float hy, float hz)
    {
        // Every other state returns false, so this block does not consume the use.
        if (world.func_72805_g(x, y, z) != SERVICE_COLUMN) return false;
        // The client returns true without calling the service, so only the server acts; a null
        // player is skipped but the use is still reported as handled.
        if (!world.field_72995_K && player != null)
            com.sc.embassy.EmbassyAirServiceSC.useColumn(world, x, y, z, player);
        return true;
    }

    @Override
    public ItemStack getPickBlock(MovingObjectPosition target, World world,
                                             int x, int y, int z)
    {
        // displays give no pick-block item
        return null;
    }

    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z)
    {
        // The position may hold a different block, and in that case that block's own light value
        // is returned.
        net.minecraft.block.Block b = world.func_147439_a(x, y, z);
        if (b != this) return b.getLightValue(world, x, y, z);
        int meta = world.func_72805_g(x, y, z);
        // Example: metadata 12, the airfield beacon, gives LIGHT[12] = 14; metadata outside the
        // table gives 0.
        return meta >= 0 && meta < LIGHT.length ? LIGHT[meta] : 0;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register)
    {
        // Registers every texture this block owns, on the client only; the borrowed-look states
        // register nothing because their icons come from the other blocks at lookup time.
        crateSide = register.func_94245_a("siliconage:showcase2_crate_side");
        crateTop = register.func_94245_a("siliconage:showcase2_crate_top");
        scrapSide = register.func_94245_a("siliconage:showcase2_scrapPile_side");
        scrapTop = register.func_94245_a("siliconage:showcase2_scrapPile_top");
        rackSide = register.func_94245_a("siliconage:showcase2_rack_side");
        rackFront = register.func_94245_a("siliconage:showcase2_rack_front");
        rackTop = register.func_94245_a("siliconage:showcase2_rack_top");
        coilSide = register.func_94245_a("siliconage:showcase2_gravityCoil_side");
        coilEnd = register.func_94245_a("siliconage:showcase2_gravityCoil_top");
        tankSide = register.func_94245_a("siliconage:showcase2_cryoTank_side");
        tankFront = register.func_94245_a("siliconage:showcase2_cryoTank_front");
        tankTop = register.func_94245_a("siliconage:showcase2_cryoTank_top");
        consoleFront = register.func_94245_a("siliconage:showcase2_dispatchConsole_front");
        consoleSide = register.func_94245_a("siliconage:showcase2_dispatchConsole_side");
        consoleTop = register.func_94245_a("siliconage:showcase2_dispatchConsole_top");
        towerFront = register.func_94245_a("siliconage:showcase2_towerConsole_front");
        towerSide = register.func_94245_a("siliconage:showcase2_towerConsole_side");
        towerTop = register.func_94245_a("siliconage:showcase2_towerConsole_top");
        columnFront = register.func_94245_a("siliconage:showcase2_serviceColumn_front");
        columnSide = register.func_94245_a("siliconage:showcase2_serviceColumn_side");
        columnTop = register.func_94245_a("siliconage:showcase2_serviceColumn_top");
        beaconSide = register.func_94245_a("siliconage:showcase2_airfieldBeacon_side");
        beaconTop = register.func_94245_a("siliconage:showcase2_airfieldBeacon_top");
        aaFront = register.func_94245_a("siliconage:showcase2_aaPost_front");
        aaSide = register.func_94245_a("siliconage:showcase2_aaPost_side");
        aaTop = register.func_94245_a("siliconage:showcase2_aaPost_top");
        // The crate side also serves as the fallback icon whenever look() returns null, for
        // example when a borrowed block is not registered.
        field_149761_L = crateSide;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta)
    {
        // Clamps the metadata to a known state before the lookup, so an unknown value renders like
        // state 0.
        IIcon i = look(side, meta >= 0 && meta < NAMES.length ? meta : 0);
        return i != null ? i : field_149761_L;
    }

    /** Maps world sides onto item-form sides: 3 is the facing, 2 the back, 4 any other wall. */
    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149673_e(IBlockAccess world, int x, int y, int z, int side)
    {
        TileEntity te = world.func_147438_o(x, y, z);
        // Without a TileEntityShowcaseSC at the position, the front is taken to be side 3.
        int front = te instanceof TileEntityShowcaseSC ? ((TileEntityShowcaseSC) te).getFacing() : 3;
        // front ^ 1 is the opposite wall, because side numbers pair as 2/3 and 4/5. Example: with
        // front 4, side 4 maps to 3, side 5 to 2, sides 2 and 3 to 4, and 0 and 1 pass through.
        int as = side < 2 ? side : side == front ? 3 : side == (front ^ 1) ? 2 : 4;
        return func_149691_a(as, world.func_72805_g(x, y, z));
    }

    @SideOnly(Side.CLIENT)
    private IIcon look(int side, int meta)
    {
        // Borrowed states return null when the source block is missing, and the caller swaps in
        // the fallback icon. Own-art states split faces by side: some use only side 1 as the top,
        // others use both 0 and 1.
        switch (meta) {
            case ENERGY_STORAGE:
                // Asks the energy storage block for the face it shows in STORAGE_TIER's state.
                return com.sc.init.ModBlocks.energyStorageSC == null ? null
                        : com.sc.init.ModBlocks.energyStorageSC.func_149691_a(side, STORAGE_TIER.ordinal());
            case TRANSFORMER:
                return com.sc.init.ModBlocks.transformerSC == null ? null
                        : com.sc.init.ModBlocks.transformerSC.func_149691_a(side, TRANSFORMER_TIER.ordinal());
            case WIND_GENERATOR: return generator(side, WIND);
            case SOLAR_PANEL: return generator(side, SOLAR);
            case CRATE: return side < 2 ? crateTop : crateSide;
            case SCRAP_PILE: return side == 1 ? scrapTop : scrapSide;
            case RACK: return side < 2 ? rackTop : side == 3 ? rackFront : rackSide;
            case GRAVITY_COIL: return side < 2 ? coilEnd : coilSide;
            case CRYO_TANK: return side < 2 ? tankTop : side == 3 ? tankFront : tankSide;
            case DISPATCH_CONSOLE: return side == 1 ? consoleTop : side == 3 ? consoleFront : consoleSide;
            case TOWER_CONSOLE: return side == 1 ? towerTop : side == 3 ? towerFront : towerSide;
            case SERVICE_COLUMN: return side < 2 ? columnTop : side == 3 ? columnFront : columnSide;
            case AIRFIELD_BEACON: return side < 2 ? beaconTop : beaconSide;
            case AA_POST: return side == 1 ? aaTop : side == 3 ? aaFront : aaSide;
            default: return null;
        }
    }

    /** Generator types are split over two blocks of sixteen states each. */
    @SideOnly(Side.CLIENT)
    private static IIcon generator(int side, com.sc.energy.GeneratorType t)
    {
        // Ordinals below 16 belong to the first generator block and the rest to the second;
        // subtracting the chosen block's type offset gives that block's own metadata.
        com.sc.block.BlockGeneratorSC b = t.ordinal() < 16 ? com.sc.init.ModBlocks.generatorSC
                : com.sc.init.ModBlocks.generatorSC2;
        // A missing generator block yields null, and the caller then uses the fallback icon.
        return b == null ? null : b.func_149691_a(side, t.ordinal() - b.getTypeOffset());
    }

}
