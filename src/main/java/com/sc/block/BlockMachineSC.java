/*
 * The single-block machines, sixteen MachineTypes to a block: machineSC holds ordinals 0-15,
 * machineSC2 16-31 and machineSC3 from 32, the ordinal less the block's offset being the meta.
 * Each makes a TileEntityMachineSC of its type, faces the player who placed it (and, a plantation,
 * works the land of that player), gives its progress to a comparator and comes off with a
 * pickaxe only, dropping its contents. A right-click puts the held stack into the machine (an
 * upgrade card into the upgrade slots), with an empty hand takes out what it made, and tells
 * what the machine is doing.
 */
package com.sc.block;

import com.sc.energy.IComparatorSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModCreativeTab;
import com.sc.item.ItemUpgradeSC;
import com.sc.machine.MachineType;
import com.sc.tileentity.TileEntityMachineSC;
import com.sc.util.InvUtilSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IIcon;
import net.minecraft.util.MathHelper;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/** a block of sixteen machine types. */
public class BlockMachineSC extends Block {

    /**
     * Block metadata runs 0-15, so each block holds sixteen consecutive ordinals. blockFor,
     * metaFor and typeOf all split an ordinal by this number.
     */
    public static final int TYPES_PER_BLOCK = 16;

    /**
     * Added to a meta to get a MachineType ordinal; with offset 16, meta 3 is ordinal 19.
     */
    private final int offset;
    /**
     * Client-only icons, filled in func_149651_a and read by both icon lookups below.
     */
    @SideOnly(Side.CLIENT) private IIcon top, side;
    @SideOnly(Side.CLIENT) private IIcon[] fronts;

    /** The block of machineSC, machineSC2 or machineSC3 that starts at this ordinal. */
    public BlockMachineSC(int offset) {
        super(Material.field_151573_f);
        this.offset = offset;
        // Offset 0 gives the bare name. Offset 16 gives 16/16+1 = 2, so the name ends in 2. Offset
        // 32 gives a name ending in 3.
        func_149663_c("siliconage.machineSC" + (offset == 0 ? "" : String.valueOf(offset / TYPES_PER_BLOCK + 1)));
        func_149647_a(ModCreativeTab.TAB);
        func_149711_c(3.0F);
        func_149752_b(10.0F);
        func_149672_a(field_149777_j);
    }

    public static Block blockFor(MachineType t) {
        // Example: ordinal 19 gives 19/16 = 1, so machineSC2. metaFor gives 19 % 16 = 3, and
        // stackOf makes that block's stack at meta 3.
        switch (t.ordinal() / TYPES_PER_BLOCK) {
            case 0: return ModBlocks.machineSC;
            case 1: return ModBlocks.machineSC2;
            default: return ModBlocks.machineSC3;
        }
    }

    public static int metaFor(MachineType t) {
        return t.ordinal() % TYPES_PER_BLOCK;
    }

    public static ItemStack stackOf(MachineType t, int count) {
        return new ItemStack(blockFor(t), count, metaFor(t));
    }

    public int getTypeOffset() {
        return offset;
    }

    /** The type at this meta, or null past the last type. */
    public MachineType typeOf(int meta) {
        int o = offset + meta;
        // A negative meta or an ordinal past the last MachineType gives null. On the last block,
        // this is how metas with no type are found.
        return meta >= 0 && o < MachineType.values().length ? MachineType.values()[o] : null;
    }

    @Override
    public boolean hasTileEntity(int meta) {
        // Metas with no type get no tile, and createTileEntity returns null for the same metas.
        return typeOf(meta) != null;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        MachineType t = typeOf(meta);
        return t == null ? null : new TileEntityMachineSC(t);
    }

    @Override
    public int func_149692_a(int meta) {
        return meta;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_149666_a(Item item, CreativeTabs tab, List list) {
        // Only metas with a type are listed, so the last block lists only the types from its
        // offset on.
        for (int m = 0; m < TYPES_PER_BLOCK; m++) if (typeOf(m) != null) list.add(new ItemStack(item, 1, m));
    }

    @Override
    public float func_149737_a(EntityPlayer player, World world, int x, int y, int z) {
        return PickaxeOnlySC.hardness(super.func_149737_a(player, world, x, y, z), player);
    }

    @Override
    public boolean func_149740_M() {
        return true;
    }

    @Override
    public int func_149736_g(World world, int x, int y, int z, int side) {
        TileEntity te = world.func_147438_o(x, y, z);
        // Any tile implementing IComparatorSC supplies the level, and every other position reads
        // 0.
        return te instanceof IComparatorSC ? ((IComparatorSC) te).comparatorLevel() : 0;
    }

    @Override
    public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack) {
        TileEntity te = world.func_147438_o(x, y, z);
        if (!(te instanceof TileEntityMachineSC)) return;
        TileEntityMachineSC m = (TileEntityMachineSC) te;
        // the front looks back at the player: yaw quarter 0 (south) gives side 2 (north)
        int q = MathHelper.func_76128_c(placer.field_70177_z * 4.0F / 360.0F + 0.5D) & 3;
        // The table maps quarters 0-3 to sides 2, 5, 3, 4. For yaw 90, 90*4/360+0.5 = 1.5, which
        // floors to 1, giving side 5.
        m.setFacing(new int[] { 2, 5, 3, 4 }[q]);
        // Only a player placer is recorded as owner.
        if (placer instanceof EntityPlayer) m.owner().set((EntityPlayer) placer);
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int s,
            float hx, float hy, float hz) {
        TileEntity te = world.func_147438_o(x, y, z);
        if (!(te instanceof TileEntityMachineSC)) return false;
        // The client reports the click as handled without changing anything, so the slot changes
        // and the chat line happen once, on the server.
        if (world.field_72995_K) return true;
        TileEntityMachineSC m = (TileEntityMachineSC) te;
        ItemStack held = player.func_71045_bC();
        if (held != null) {
            // An upgrade card fills slots from UPGRADE up to SLOTS, and anything else fills IN up
            // to OUT, the range just below the outputs.
            int first = ItemUpgradeSC.typeOf(held) != null ? TileEntityMachineSC.UPGRADE : TileEntityMachineSC.IN;
            int last = first == TileEntityMachineSC.UPGRADE ? TileEntityMachineSC.SLOTS : TileEntityMachineSC.OUT;
            // The loop stops as soon as the held count reaches 0, so a stack is spread over as few
            // slots as it needs.
            for (int i = first; i < last && held.field_77994_a > 0; i++) {
                ItemStack there = m.func_70301_a(i);
                if (there == null) {
                    m.func_70299_a(i, held.func_77946_l());
                    // Zeroing the count ends the loop and makes the check below clear the hand.
                    held.field_77994_a = 0;
                } else if (InvUtilSC.same(there, held)) {
                    // A matching slot only fills to its max stack size. For example, 40 held into
                    // a slot of 50 with a max of 64 moves 14, and the remaining 26 go on to the
                    // next slot.
                    int n = Math.min(held.field_77994_a, there.func_77976_d() - there.field_77994_a);
                    there.field_77994_a += n;
                    held.field_77994_a -= n;
                }
            }
            // A used-up stack is removed from the player's selected slot.
            if (held.field_77994_a <= 0) player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
            // Runs whether or not anything moved, including when no slot in range took a single
            // item.
            m.func_70296_d();
        } else {
            // With an empty hand every output slot from OUT to OUT+OUTS is taken out. A stack the
            // inventory refuses is passed to func_71019_a instead.
            for (int i = TileEntityMachineSC.OUT; i < TileEntityMachineSC.OUT + TileEntityMachineSC.OUTS; i++) {
                ItemStack out = m.func_70304_b(i);
                if (out != null && !player.field_71071_by.func_70441_a(out)) player.func_71019_a(out, false);
            }
            m.func_70296_d();
        }
        // Sent after either branch. The status name, lowercased with Locale.ROOT, picks the
        // translation key, followed by stored and max energy.
        player.func_145747_a(new ChatComponentTranslation("sc.machine.status",
                new ChatComponentTranslation("sc.machine.status." + m.getStatus().name().toLowerCase(Locale.ROOT)),
                m.getEnergyStored(), m.getMaxEnergyStored()));
        return true;
    }

    @Override
    public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
        TileEntity te = world.func_147438_o(x, y, z);
        // The contents drop before the parent method runs, while the tile can still be read at the
        // position.
        if (te instanceof TileEntityMachineSC) InvUtilSC.dropAll(world, x, y, z, (TileEntityMachineSC) te);
        super.func_149749_a(world, x, y, z, block, meta);
    }

    // ---- icons: a shared top and side, a front per type ----

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister r) {
        top = r.func_94245_a("siliconage:machine_top");
        side = r.func_94245_a("siliconage:machine_side");
        fronts = new IIcon[TYPES_PER_BLOCK];
        // Metas with no type keep a null front, and func_149691_a falls back to the side icon for
        // them.
        for (int m = 0; m < TYPES_PER_BLOCK; m++)
            if (typeOf(m) != null)
                fronts[m] = r.func_94245_a("siliconage:machine_" + typeOf(m).name().toLowerCase(Locale.ROOT));
    }

    /** Side 3 is the front of an item or a machine without a tile. */
    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int s, int meta) {
        // Sides 0 and 1 both draw the shared top icon.
        if (s < 2) return top;
        // Only side 3 of a meta with a front gets that front. Every other side, an out-of-range
        // meta, or a meta without a type gets the side icon.
        return s == 3 && meta >= 0 && meta < TYPES_PER_BLOCK && fronts[meta] != null ? fronts[meta] : side;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149673_e(IBlockAccess world, int x, int y, int z, int s) {
        TileEntity te = world.func_147438_o(x, y, z);
        // With no machine tile, side 3 counts as the front, matching how the item is drawn.
        int front = te instanceof TileEntityMachineSC ? ((TileEntityMachineSC) te).getFacing() : 3;
        int meta = world.func_72805_g(x, y, z);
        // The world's front side is drawn as side 3 and the other horizontal sides as side 2,
        // which never shows a front. So a placed machine shows exactly one front, whichever way it
        // faces.
        return s == front ? func_149691_a(3, meta) : func_149691_a(s < 2 ? s : 2, meta);
    }

    @Override
    public boolean rotateBlock(World world, int x, int y, int z, ForgeDirection axis) {
        TileEntity te = world.func_147438_o(x, y, z);
        // Axes 0 and 1, down and up, are refused, so the front stays on one of the horizontal
        // sides 2-5.
        if (!(te instanceof TileEntityMachineSC) || axis.ordinal() < 2) return false;
        ((TileEntityMachineSC) te).setFacing(axis.ordinal());
        // Called only after the facing has been set, so the world is told about the position with
        // the new front in place.
        world.func_147471_g(x, y, z);
        return true;
    }
}
