/*
 * Exposes a factory controller's storage through a linked hatch block, acting as a sided item
 * inventory when the stored type is 3 and as a fluid handler when it is 4. Each handler first
 * resolves the controller through the inherited link, and returns empty results when there is no
 * controller or the type does not match. Item slots are translated through the controller's
 * hatch-slot table. Every transfer is gated by the hatch mode, which is saved with the tile and
 * sent to clients in the update packet.
 */
package com.sc.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ISidedInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidTankInfo;
import net.minecraftforge.fluids.IFluidHandler;

/**
 * A factory I/O hatch. The placed block's stored type decides what it fronts:
 * type 3 is an item hatch over the controller's hatch slots, type 4 a fluid
 * hatch routed to the controller's fluids. The mode (AUTO/IN/OUT) limits the
 * direction of transfer; AUTO allows both.
 *
 * <ul>
 *   <li><b>Item hatch</b> — maps its slots onto the controller's hatch slots;
 *       insertion and extraction are limited by controller slot ranges.</li>
 *   <li><b>Fluid hatch</b> — fills into and drains from the controller.</li>
 * </ul>
 */
public class TileEntityFactoryHatchSC extends TileEntityFactoryPartSC
        implements ISidedInventory, IFluidHandler {

    // Hatch modes: AUTO allows both directions, IN only insertion, OUT only extraction.
    public static final int MODE_AUTO = 0;
    public static final int MODE_IN   = 1;
    public static final int MODE_OUT  = 2;
    
    /** Transfer mode; synced via the tile update packet. */
    private int mode;
    /** Rendered fluid color. */
    private int fluid;

    public int mode() { return mode; }

    public void setMode(int m) {
        // Out-of-range values fall back to AUTO rather than to the nearest mode, so setMode(5) and
        // setMode(-1) both give AUTO. An unchanged mode skips both the save mark and the client
        // push.
        int clamped = m >= 0 && m <= MODE_OUT ? m : MODE_AUTO;
        if (clamped != mode) {
            mode = clamped;
            func_70296_d();
            // The push runs only when a world is present and this is not the client side, so on a
            // tile with no world the mode is just stored.
            if (field_145850_b != null && !field_145850_b.field_72995_K) {
                // Push the new mode to clients.
                field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
            }
        }
    }

    /** Rendered fluid color. */
    public int fluid() { return fluid; }

    public void setFluid(int color) {
        fluid = color;
        func_70296_d();
    }

    /**
     * Stored type 3 is the item hatch; a tile without a world counts as one.
     */
    public boolean isItemHatch() {
        return field_145850_b == null || func_145832_p() == 3;
    }

    /**
     * Both checks hold in AUTO; IN blocks only extraction and OUT blocks only insertion.
     */
    private boolean canIn()  { return mode != MODE_OUT; }
    private boolean canOut() { return mode != MODE_IN; }

    // ---- item hatch ----

    private TileEntityFactorySC itemController() {
        // A fluid-type hatch always gets null here, so every item method behaves as if unbound.
        return isItemHatch() ? link().controller() : null;
    }

    /** Hatch slot -> controller slot; -1 when unbound or out of range. */
    private static int at(TileEntityFactorySC ctrl, int s) {
        // Example: with a table of length 21, at(ctrl, 21) and at(ctrl, -1) both give -1, while
        // at(ctrl, 3) returns whatever controller slot entry 3 names.
        return ctrl == null || s < 0 || s >= ctrl.hatchSlots().length ? -1 : ctrl.hatchSlots()[s];
    }

    @Override
    public int func_70302_i_() {
        TileEntityFactorySC ctrl = itemController();
        // An unbound item hatch still reports 21 slots, all of which read as empty because at()
        // returns -1; a fluid hatch reports none.
        return ctrl == null ? (isItemHatch() ? 21 : 0)
                            : ctrl.hatchSlots().length;
    }

    @Override
    public ItemStack func_70301_a(int s) {
        TileEntityFactorySC ctrl = itemController();
        int c = at(ctrl, s);
        // Reads and writes go straight to the mapped controller slot, so the hatch keeps no items
        // of its own.
        return c < 0 ? null : ctrl.func_70301_a(c);
    }

    @Override
    public ItemStack func_70298_a(int s, int amount) {
        TileEntityFactorySC ctrl = itemController();
        int c = at(ctrl, s);
        return c < 0 ? null : ctrl.func_70298_a(c, amount);
    }

    public ItemStack func_70304_b(int s) {
        return null;
    }

    @Override
    public void func_70299_a(int s, ItemStack stack) {
        TileEntityFactorySC ctrl = itemController();
        int c = at(ctrl, s);
        // A write to an unmapped slot is dropped without effect.
        if (c >= 0) ctrl.func_70299_a(c, stack);
    }

    public String func_145825_b() { return "container.siliconage.factoryHatch"; }

    public boolean func_145818_k_() { return false; }

    @Override
    public int func_70297_j_() { return 64; }

    public boolean func_70300_a(EntityPlayer player) { return false; }

    public void func_70295_k_() { }

    public void func_70305_f() { }

    /** Insertion: only controller slots below 9 or from 34 on, not in OUT mode,
     *  and only what the controller itself accepts. */
    @Override
    public boolean func_94041_b(int s, ItemStack stack) {
        TileEntityFactorySC ctrl = itemController();
        int c = at(ctrl, s);
        // Example: a hatch slot mapped to controller slot 5 is accepted in AUTO or IN mode if the
        // controller accepts the stack, while one mapped to slot 12 is always refused.
        return c >= 0 && canIn()
            && (c < 9
                || c >= 34)
            && ctrl.func_94041_b(c, stack);
    }

    /**
     * Shared empty result, so an unbound hatch allocates nothing per query.
     */
    private static final int[] NONE = new int[0];

    @Override
    public int[] func_94128_d(int side) {
        TileEntityFactorySC ctrl = itemController();
        if (ctrl == null) return NONE;
        // Every side sees every hatch slot, and a new array is built on each call.
        int[] all = new int[ctrl.hatchSlots().length];
        for (int i = 0; i < all.length; i++) all[i] = i;
        return all;
    }

    @Override
    public boolean func_102007_a(int s, ItemStack stack, int side) {
        // The side is ignored, so sided insertion follows the same rules as unsided insertion.
        return func_94041_b(s, stack);
    }

    /** Extraction: controller slots 9 to 20, not in IN mode; side-agnostic. */
    @Override
    public boolean func_102008_b(int s, ItemStack stack, int side) {
        int c = at(itemController(), s);
        // An unmapped slot gives c = -1 and fails the range test. Together with the insertion
        // rule, controller slots 21 to 33 can be neither inserted nor extracted through the hatch.
        return canOut() && c >= 9
                        && c <  21;
    }

    // ---- fluid hatch ----

    private TileEntityFactorySC fluidController() {
        // Unlike the item check, a tile with no world is never a fluid hatch.
        return field_145850_b != null && func_145832_p() == 4
                ? link().controller() : null;
    }

    @Override
    public int fill(ForgeDirection from, FluidStack resource, boolean doFill) {
        TileEntityFactorySC ctrl = fluidController();
        // Returns the amount the controller reports as filled, or 0 when unbound or in OUT mode.
        return ctrl == null || !canIn() ? 0 : ctrl.fillInput(resource, doFill);
    }

    @Override
    public FluidStack drain(ForgeDirection from, FluidStack resource, boolean doDrain) {
        TileEntityFactorySC ctrl = fluidController();
        return ctrl == null || !canOut() || resource == null ? null
                : ctrl.give(this, resource, doDrain);
    }

    @Override
    public FluidStack drain(ForgeDirection from, int maxDrain, boolean doDrain) {
        TileEntityFactorySC ctrl = fluidController();
        FluidStack has = ctrl == null || !canOut() ? null : ctrl.given(this);
        // Asks the controller which fluid it currently offers this hatch, then passes a request
        // for that fluid with amount maxDrain on to give().
        return has == null ? null : ctrl.give(this, new FluidStack(has, maxDrain), doDrain);
    }

    @Override
    public boolean canFill(ForgeDirection from, Fluid fluid) {
        TileEntityFactorySC ctrl = fluidController();
        return ctrl != null && canIn() && ctrl.acceptsFluid(fluid);
    }

    @Override
    public boolean canDrain(ForgeDirection from, Fluid fluid) {
        // The fluid argument is not checked; any fluid counts as drainable while bound and not in
        // IN mode.
        return fluidController() != null && canOut();
    }

    private static final FluidTankInfo[] NO_TANKS = new FluidTankInfo[0];

    @Override
    public FluidTankInfo[] getTankInfo(ForgeDirection from) {
        TileEntityFactorySC ctrl = fluidController();
        // Every side reports the controller's tanks.
        return ctrl == null ? NO_TANKS : ctrl.tankInfo();
    }

    // ---- persistence + sync ----

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        // Reading clamps instead of falling back, so a stored 7 becomes OUT and -3 becomes AUTO; a
        // missing sub-tag reads as AUTO with color 0.
        mode = Math.max(MODE_AUTO, Math.min(MODE_OUT, nbt.func_74775_l("scFactoryHatch").func_74762_e("m")));
        fluid = Math.max(0, nbt.func_74775_l("scFactoryHatch").func_74762_e("f"));
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("m", mode);
        tag.func_74768_a("f", fluid);
        nbt.func_74782_a("scFactoryHatch", tag);
    }

    public Packet func_145844_m() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74768_a("m", mode);
        // Only the mode travels in this packet; the fluid color is not included.
        return new S35PacketUpdateTileEntity(field_145851_c, field_145848_d, field_145849_e, 0, tag);
    }

    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity pkt) {
        mode = Math.max(MODE_AUTO, Math.min(MODE_OUT, pkt.func_148857_g().func_74762_e("m")));
        if (field_145850_b != null) {
            // Re-renders the block so the received mode shows on the client.
            field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
        }
    }
}
