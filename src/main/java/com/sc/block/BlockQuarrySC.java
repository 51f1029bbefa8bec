/*
 * The quarry block, a meta per kind (0 LV, 1 MV, 2 HV, 3 EV, 4 the rig), each with its
 * TileEntityQuarrySC. A right-click with a drill head or a module puts it in; with an empty hand it
 * starts or stops the quarry, sneaking it switches its chunk loading; either way it tells the
 * quarry's state, with whether its chunk loading is on. It feeds a comparator with
 * how full the quarry's buffer is, comes off with a pickaxe only and drops its contents.
 */
package com.sc.block;

import com.sc.energy.IComparatorSC;
import com.sc.init.ModCreativeTab;
import com.sc.item.ItemDrillHeadSC;
import com.sc.item.ItemQuarryModuleSC;
import com.sc.tileentity.TileEntityQuarrySC;
import com.sc.util.InvUtilSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/** the quarry. */
public class BlockQuarrySC extends Block {

    /**
     * Metas 0-4 in this order. The array's length bounds the creative list, the icon array and the
     * icon lookup.
     */
    public static final String[] NAMES = { "lv", "mv", "hv", "ev", "rig" };

    @SideOnly(Side.CLIENT) private IIcon[] icons;

    public BlockQuarrySC() {
        super(Material.field_151573_f);
        func_149663_c("siliconage.quarrySC");
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(3.0F);
        func_149752_b(10.0F);
        func_149672_a(field_149777_j);
    }

    @Override public boolean hasTileEntity(int meta) { return true; }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileEntityQuarrySC(meta);
    }

    @Override public int func_149692_a(int meta) { return meta; }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_149666_a(Item item, CreativeTabs tab, List list) {
        // Every name gets a stack, so the tab lists all five kinds.
        for (int m = 0; m < NAMES.length; m++) list.add(new ItemStack(item, 1, m));
    }

    @Override
    public float func_149737_a(EntityPlayer player, World world, int x, int y, int z) {
        return PickaxeOnlySC.hardness(super.func_149737_a(player, world, x, y, z), player);
    }

    @Override public boolean func_149740_M() { return true; }

    @Override
    public int func_149736_g(World world, int x, int y, int z, int side) {
        TileEntity te = world.func_147438_o(x, y, z);
        return te instanceof IComparatorSC ? ((IComparatorSC) te).comparatorLevel() : 0;
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side,
            float hx, float hy, float hz) {
        TileEntity te = world.func_147438_o(x, y, z);
        if (!(te instanceof TileEntityQuarrySC)) return false;
        if (world.field_72995_K) return true;
        TileEntityQuarrySC q = (TileEntityQuarrySC) te;
        ItemStack held = player.func_71045_bC();
        // Here -1 means no slot. A drill head always targets HEAD, while a module targets the
        // first empty module slot; with every module slot full it stays -1 and nothing goes in.
        int slot = -1;
        if (held != null && held.func_77973_b() instanceof ItemDrillHeadSC) slot = TileEntityQuarrySC.HEAD;
        else if (ItemQuarryModuleSC.kindOf(held) != null)
            for (int i = TileEntityQuarrySC.MODULE; i < TileEntityQuarrySC.MODULE + TileEntityQuarrySC.MODULES && slot < 0; i++)
                if (q.func_70301_a(i) == null) slot = i;
        // A held item that fits no slot falls through both branches and only gets the status line.
        if (slot >= 0) {
            ItemStack old = q.func_70301_a(slot);
            // Exactly one item moves in, whatever the held count.
            ItemStack one = held.func_77979_a(1);
            q.func_70299_a(slot, one);
            if (held.field_77994_a <= 0) player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
            // Only HEAD can already hold something, because a module slot is picked only when
            // empty. The old head goes back to the player, or to func_71019_a when the inventory
            // refuses it.
            if (old != null && !player.field_71071_by.func_70441_a(old)) player.func_71019_a(old, false);
        } else if (held == null) {
            // Sneaking sends ACT_FLAG and otherwise ACT_RUN, both with BIT_CHUNKS. What each one
            // changes is decided by TileEntityQuarrySC.action.
            q.action(player, player.func_70093_af() ? TileEntityQuarrySC.ACT_FLAG : TileEntityQuarrySC.ACT_RUN,
                    TileEntityQuarrySC.BIT_CHUNKS);
        }
        // Running and the chunk flag are sent as 1 or 0 so the translation receives numbers. The
        // chunk flag is the FLAG_CHUNKS bit of getFlags.
        player.func_145747_a(new ChatComponentTranslation("sc.quarry.status",
                new ChatComponentTranslation("sc.machine.status." + q.getStatus().name().toLowerCase(Locale.ROOT)),
                q.isRunning() ? 1 : 0, q.getChunksHeld(), (q.getFlags() & TileEntityQuarrySC.FLAG_CHUNKS) != 0 ? 1 : 0,
                q.getEnergyStored(), q.getMaxEnergyStored()));
        return true;
    }

    @Override
    public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
        TileEntity te = world.func_147438_o(x, y, z);
        if (te instanceof TileEntityQuarrySC) InvUtilSC.dropAll(world, x, y, z, (TileEntityQuarrySC) te);
        super.func_149749_a(world, x, y, z, block, meta);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister r) {
        icons = new IIcon[NAMES.length];
        for (int m = 0; m < NAMES.length; m++) icons[m] = r.func_94245_a("siliconage:quarry_" + NAMES[m]);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        // An out-of-range meta falls back to meta 0, the lv icon, rather than indexing past the
        // array.
        return icons[meta >= 0 && meta < NAMES.length ? meta : 0];
    }
}
