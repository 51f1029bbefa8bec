/*
 * Shared base for settlement structure parts. The constructor sizes the world bounding box from a
 * layout lot and a vertical range around the floor, and subclasses override build, which
 * func_74875_a calls with the clip box it is given. Builders address blocks in the house-relative
 * frame through set, clear and showcase. These map (u, v) through wx and wz and add dy to floorY,
 * then end in put, which clips, skips unchanged blocks and writes without neighbour updates. The
 * four saved ints rebuild that frame when the part is read back from NBT.
 */
package com.sc.settle.gen;

import com.sc.dim.ChunkProviderSubstrateSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.tileentity.TileEntityShowcaseSC;
import com.sc.util.Material;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLeaves;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;

/**
 * Base for settlement parts built on a lot. Build coordinates are house-relative (u along the lot's
 * front, v into its depth, dy above the floor) and are turned into world coordinates per
 * {@link #facing}.
 *
 * <p>Fills use {@link #put}, which overwrites whatever is at the target position.
 */
public class ComponentSettlementSC extends StructureComponent {

    /**
     * Stays -1 for instances made through the no-argument constructor until func_143011_b restores
     * it.
     */
    protected int settlementId = -1;
    /**
     * World y of the floor; every dy in the builders is added to it, and the box's vertical range
     * is measured from it.
     */
    protected int floorY;
    protected int facing;   // 0..3 rotation of the house-relative frame onto world
    protected int variant;  // per-part build style

    public ComponentSettlementSC() {}

    protected ComponentSettlementSC(int settlementId, int floorY, SettlementLayoutSC.Lot lot, int minDy, int maxDy) {
        super(0);
        this.settlementId = settlementId;
        this.floorY = floorY;
        this.facing = lot.facing;
        this.variant = lot.variant;
        // Mirrors facing into the base class's own orientation field.
        this.field_74885_f = lot.facing;
        // The box spans the lot's corners in x and z. In y it runs from floorY+minDy to
        // floorY+maxDy, clamped to 1..255, so floorY 64 with minDy -1 and maxDy 10 covers 63..74.
        this.field_74887_e = new StructureBoundingBox(lot.x0, Math.max(1, floorY + minDy), lot.z0, lot.x1,
            Math.min(255, floorY + maxDy), lot.z1);
    }

    @Override
    protected void func_143012_a(NBTTagCompound tag) {
        tag.func_74768_a("SettlementId", settlementId);
        tag.func_74768_a("Floor", floorY);
        tag.func_74768_a("Facing", facing);
        tag.func_74768_a("Variant", variant);
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag) {
        settlementId = tag.func_74762_e("SettlementId");
        floorY = tag.func_74762_e("Floor");
        // Masked with 3 so any stored value lands on one of the four rotations; a stored 5 reads
        // back as 1.
        facing = tag.func_74762_e("Facing") & 3;
        variant = tag.func_74762_e("Variant");
    }

    @Override
    public boolean func_74875_a(World world, Random random, StructureBoundingBox box) {
        // Nothing is built without the substrate blocks, but true is returned in both cases.
        if (SubstrateBlocksSC.rock == null) return true;                      // substrate blocks not registered
        build(world, box);
        return true;
    }

    /** Emit this part into {@code world} (overridden by each structure). */
    protected void build(World world, StructureBoundingBox box) {}

    /**
     * Sizes are inclusive block counts measured along the house frame. At facings 0 and 2 the
     * front runs along x, otherwise along z. A box 7 long in x and 5 in z has width 7 and depth 5
     * at facing 0, and width 5 and depth 7 at facing 1.
     */
    protected int width()  { return (facing == 0 || facing == 2) ? field_74887_e.func_78883_b() : field_74887_e.func_78880_d(); }
    protected int depth()  { return (facing == 0 || facing == 2) ? field_74887_e.func_78880_d() : field_74887_e.func_78883_b(); }

    /** World X / Z for house-relative (u along front, v into depth). */
    protected int wx(int u, int v) { return SettlementLayoutSC.frameX(field_74887_e.field_78897_a,
        field_74887_e.field_78893_d, facing, u, v); }
    protected int wz(int u, int v) { return SettlementLayoutSC.frameZ(field_74887_e.field_78896_c,
        field_74887_e.field_78892_f, facing, u, v); }
    /**
     * Returns what put returns: false when the block is null or clipped out, true when it is
     * placed or already matches.
     */
    protected boolean set(World w, StructureBoundingBox b, int u, int dy, int v, Block blk, int meta) {
        return put(w, b, wx(u, v), floorY + dy, wz(u, v), blk, meta); }
    /**
     * A null stack or item gives false before any lookup; the block comes from the stack's item
     * and the metadata from its damage value.
     */
    protected boolean set(World w, StructureBoundingBox b, int u, int dy, int v, ItemStack st) {
        return st != null && st.func_77973_b() != null
            && set(w, b, u, dy, v, Block.func_149634_a(st.func_77973_b()), st.func_77960_j()); }
    /** Return {@code (u,v,dy)} to air (removes only what is there). */
    protected void clear(World w, StructureBoundingBox b, int u, int dy, int v) {
        int x = wx(u, v), y = floorY + dy, z = wz(u, v);
        // Clipped to y 1..255 and the clip box like put; positions that are already air are
        // skipped, so no write is issued for them.
        if (y > 0 && y < 256 && b.func_78890_b(x, y, z) && !w.func_147437_c(x, y, z)) w.func_147468_f(x, y, z); }
    /** Place a showcase and, if {@code (du,dv)} maps to an axis direction, turn it to face that way. */
    protected void showcase(World w, StructureBoundingBox b, int u, int dy, int v, int pos, int du, int dv) {
        // pos is passed as the showcase's metadata. If the block is unregistered or the position
        // is clipped out, no tile entity is touched.
        if (SettlementBlocksSC.showcase == null || !set(w, b, u, dy, v, SettlementBlocksSC.showcase, pos)) return;
        int dir = SettlementLayoutSC.frameDir(facing, du, dv);                          // -1 if off-axis
        TileEntity te = w.func_147438_o(wx(u, v), floorY + dy, wz(u, v));
        // A position that already held a matching showcase also gets true from set, so its facing
        // is applied again here.
        if (dir >= 0 && te instanceof TileEntityShowcaseSC)
            ((TileEntityShowcaseSC) te).setFacing(SIDE_OF_DIR[dir]);                    // block side 2..5
    }

    // direction index 0..3 -> ForgeDirection ordinal: NORTH2(-Z) EAST5(+X) SOUTH3(+Z) WEST4(-X).
    protected static final int[] SIDE_OF_DIR = { 2, 5, 3, 4 };
    protected static final int BRICK = 8;

    /** Metadata match; for leaves the decay bit (8) is ignored. */
    static boolean sameMeta(Block blk, int current, int desired) {
        // Leaves stored with meta 12 match a desired 4, because both become 4 once bit 8 is masked
        // off; for any other block the two values must be equal.
        return current == desired
            || (blk instanceof BlockLeaves && (current & ~8) == (desired & ~8));
    }

    /** Set a block, clipped to {@code b} and y 1..255; skips positions that already match. Light-emitting
     * blocks are lit on set. */
    public static boolean put(World w, StructureBoundingBox b, int x, int y, int z, Block blk, int meta) {
        // All rejections come first, so null blocks and out-of-range or out-of-box positions never
        // reach the world and report false.
        if (blk == null || y < 1 || y > 255 || !b.func_78890_b(x, y, z)) return false;
        // A matching block is left untouched and still counts as success, so fills that overlap
        // the same block write it only once.
        if (w.func_147439_a(x, y, z) == blk && sameMeta(blk, w.func_72805_g(x, y, z), meta)) return true;
        // flag 2: send the change to clients without neighbour updates
        w.func_147465_d(x, y, z, blk, meta, 2);
        // The light value is read after the write, at the placed position; only a positive value
        // triggers the extra glow call.
        int light = blk.getLightValue(w, x, y, z);
        if (light > 0) ChunkProviderSubstrateSC.glow(w, x, y, z, light);
        return true;
    }

    protected static Block rock() { return SubstrateBlocksSC.rock; }
    protected static ItemStack metal(Material m) { return SettlementBlocksSC.trim(m); }
    protected static ItemStack steel() { return metal(Material.STEEL); }
    protected static ItemStack titanium() { return metal(Material.TITANIUM); }
    protected static Block leadGlass() { return SettlementBlocksSC.glass; }
    /**
     * Null when the decor block is missing, which the ItemStack overload of set turns into a false
     * return.
     */
    protected static ItemStack coil() { return SettlementBlocksSC.decor == null ? null
        : new ItemStack(SettlementBlocksSC.decor, 1, 8); }

    /** NBT int array of length {@code n}; zeros if the stored array has another length. */
    protected static int[] ints(NBTTagCompound t, String k, int n) {
        // A missing key gives an empty array, which fails the length test, so callers always get
        // exactly n entries.
        int[] a = t.func_74759_k(k);
        return a.length == n ? a : new int[n];
    }
}
