/*
 * One block covers every airfield surface, with metadata choosing the variant and indexing
 * parallel tables: NAMES holds the texture suffixes, LIGHT the emitted light, RUNWAY_METAS whether
 * the variant counts as runway, and SIDE_OF the side texture. Every lookup checks the metadata's
 * range and falls back to the runway variant or to no light. On the client, icon registration
 * fills the top textures. Icon lookup then puts each variant's own texture on top and its group's
 * surface texture on the sides.
 */
package com.sc.block;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Airfield surface, one variant per metadata: runway, shoulder, apron, white and
 * yellow markings, and edge, threshold, end and taxi lights. Unbreakable,
 * explosion-proof, not destroyable by entities, and drops nothing.
 */
public class BlockAirfieldSC extends Block {

    /**
     * Each metadata value is the index into NAMES, LIGHT, RUNWAY_METAS and SIDE_OF, so those
     * tables must keep this order.
     */
    public static final int RUNWAY       = 0, SHOULDER = 1, APRON = 2;
    public static final int MARK_WHITE   = 3, MARK_YELLOW = 4;
    public static final int LIGHT_EDGE   = 5;
    public static final int LIGHT_THRESHOLD = 6, LIGHT_END = 7; // runway start marker, runway end marker
    public static final int LIGHT_TAXI   = 8;

    public static final String[] NAMES = {
        "runway", "shoulder", "apron", "markWhite", "markYellow",
        "lightEdge", "lightThreshold", "lightEnd", "lightTaxi"
    };

    /**
     * Emitted light per metadata, read by getLightValue: the edge and threshold lights give 10,
     * the end light 8, the taxi light 6, and every surface 0.
     */
    public static final int[] LIGHT = { 0, 0, 0, 0, 0, 10, 10, 8, 6 };

    /** Which metadata values count as runway surface. */
    private static final boolean[] RUNWAY_METAS = {
        true, false, false, true, false, true, true, true, false
    };

    /** Whether this metadata counts as runway surface; out-of-range values do not. */
    public static boolean runway(int meta) {
        // The bounds are checked first, so runway(-1) and runway(9) return false instead of
        // throwing; runway(3) is true because white markings lie on the runway, while runway(4) is
        // false.
        return meta >= 0 && meta < RUNWAY_METAS.length && RUNWAY_METAS[meta];
    }

    public BlockAirfieldSC() {
        super(Material.field_151576_e); // stone
        func_149663_c("siliconage.embassyAirfield");
        func_149658_d("siliconage:embassyAirfield_runway");
        func_149722_s();              // unbreakable
        func_149752_b(6.0E6F);        // immune to explosions
        func_149672_a(field_149769_e);
        func_149713_g(255);           // fully blocks light
    }

    public static String nameOf(int meta) {
        // Out-of-range metadata falls back to index 0, so nameOf(12) gives the runway name.
        return NAMES[meta >= 0 && meta < NAMES.length ? meta : 0];
    }

    @Override public boolean func_149662_c() { return false; }                       // see-through (no culling)
    @Override public boolean func_149686_d() { return true; }
    @Override @SideOnly(Side.CLIENT)
    public boolean func_149646_a(IBlockAccess w, int x, int y, int z, int side) {
        // A face is skipped when the block at the given position is another airfield block, so
        // faces between adjacent airfield blocks are not drawn even though the block is not
        // opaque.
        return w.func_147439_a(x, y, z) != this && super.func_149646_a(w, x, y, z, side);
    }
    @Override public int func_149692_a(int meta) { return meta; }
    @Override public ArrayList<ItemStack> getDrops(World w, int x, int y, int z, int meta, int fortune) {
        return new ArrayList<ItemStack>();                                   // never drops
    }
    @Override public boolean canEntityDestroy(IBlockAccess w, int x, int y, int z, Entity e) {
        return false;
    }
    @Override public boolean func_149659_a(Explosion explosion) { return false; }      // nothing drops when blown up
    @Override public ItemStack getPickBlock(MovingObjectPosition target, World w, int x, int y, int z) {
        return null;
    }

    @Override public int getLightValue(IBlockAccess w, int x, int y, int z) {
        Block b = w.func_147439_a(x, y, z);
        // A different block at this position answers for itself instead of being looked up in
        // LIGHT.
        if (b != this) return b.getLightValue(w, x, y, z);
        int meta = w.func_72805_g(x, y, z);
        return meta >= 0 && meta < LIGHT.length ? LIGHT[meta] : 0;
    }

    // runway,  shoulder,  apron,  markW,  markY,  lightE,  lightT,  lightEnd, lightTaxi
    private static final int[] SIDE_OF = { 0, 1, 2, 0, 2, 0, 0, 0, 2 };
    @SideOnly(Side.CLIENT) private IIcon[] tops;   // the surface itself (top face)

    @Override @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister reg) {
        IIcon[] t = new IIcon[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) t[i] = reg.func_94245_a("siliconage:embassyAirfield_" + NAMES[i]);
        this.tops = t;
        // The runway texture becomes the default icon, which func_149691_a also returns before
        // tops has been filled.
        this.field_149761_L = t[RUNWAY];
    }

    @Override @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        IIcon[] t = this.tops;
        if (t == null) return this.field_149761_L;
        // For example, a taxi light (meta 8) shows lightTaxi on top (side 1) and SIDE_OF[8] = 2,
        // the apron texture, on every other face; meta 20 falls back to runway on all faces.
        int m = meta >= 0 && meta < t.length ? meta : 0;
        // Lights show on the top; the side takes its group's surface texture.
        return t[side == 1 ? m : SIDE_OF[m]];
    }
}
