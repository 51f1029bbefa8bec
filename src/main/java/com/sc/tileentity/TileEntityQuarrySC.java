/*
 * The quarry: while running, it digs a square of SIZES[kind] blocks around itself, layer by layer
 * from the level below it down to above bedrock, every OP_TICKS ticks as many blocks as its drill
 * head's speed, each for DIG_EU. What it digs (the rig in the Substrate: a draw of ExoOreTableSC's
 * table for each block) goes into its buffer (slots 0-26), which it pushes into the
 * inventories beside it; with the trash module the plain stone is voided. The head in
 * slot 45 wears one point a block and must dig the block's harvest level. Modules sit in slots
 * 27-44. With the chunk loader module and FLAG_CHUNKS set, a running quarry (in the Substrate
 * too) keeps its own chunk and those of its square loaded through a Forge ticket (at most four
 * plus the configured window), and frees them when it stops or the flag is cleared; the ticket
 * carries the quarry's position, so that after a reload Forge's saved ticket goes back to it and it
 * holds its chunks again with no player near. action() is how a player (or a test) starts, stops
 * and sets it.
 */
package com.sc.tileentity;

import com.sc.SCMod;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateSC;
import com.sc.energy.ComparatorSC;
import com.sc.energy.IComparatorSC;
import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.item.ItemDrillHeadSC;
import com.sc.item.ItemQuarryModuleSC;
import com.sc.machine.ExoOreTableSC;
import com.sc.machine.MachineStatus;
import com.sc.util.ConfigSC;
import com.sc.util.InvUtilSC;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.ISidedInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.util.ForgeDirection;

/** the quarry. */
public class TileEntityQuarrySC extends TileEntityEnergyBase implements ISidedInventory, IComparatorSC {

    public static final int BUFFER = 27, MODULE = 27, MODULES = 18, HEAD = 45, SLOTS = 46;
    /** Ticks between dig operations, and the EU one block costs. */
    public static final int OP_TICKS = 10, DIG_EU = 40;
    /** The side of the square dug, and the tier, by block meta (LV, MV, HV, EV, the rig). */
    public static final int[] SIZES = { 8, 12, 16, 16, 16 };
    private static final Tier[] TIERS = { Tier.LV, Tier.MV, Tier.HV, Tier.EV, Tier.EV };
    /** The rig's kind, which in the Substrate draws its output from ExoOreTableSC. */
    public static final int RIG = 4;
    /** Actions: start or stop; toggle the flag bit given as the value. */
    public static final int ACT_RUN = 0, ACT_FLAG = 12;
    /** Flag bit: keep the chunks loaded while running (with the chunk loader module). */
    public static final int BIT_CHUNKS = 28, FLAG_CHUNKS = 1 << BIT_CHUNKS;

    private static final Block[] TRASH = { Blocks.field_150348_b, Blocks.field_150347_e, Blocks.field_150346_d,
        Blocks.field_150351_n, Blocks.field_150424_aL, Blocks.field_150377_bs };

    private final ItemStack[] slots = new ItemStack[SLOTS];
    private int kind;
    private boolean running;
    private int flags = FLAG_CHUNKS;
    /** the next block to dig. */
    private int cx, cy = -1, cz;
    private MachineStatus status = MachineStatus.IDLE;
    private ForgeChunkManager.Ticket ticket;
    private int comparator;

    public TileEntityQuarrySC() {
        super(Tier.LV);
    }

    public TileEntityQuarrySC(int kind) {
        this();
        setKind(kind);
    }

    private void setKind(int k) {
        kind = Math.max(0, Math.min(SIZES.length - 1, k));
        setTier(TIERS[kind]);
    }

    public boolean isRunning() { return running; }

    public int getFlags() { return flags; }

    public MachineStatus getStatus() { return status; }

    /** Chunks the quarry keeps loaded now. */
    public int getChunksHeld() {
        return ticket == null ? 0 : ticket.getChunkList().size();
    }

    /** Whether the quarry voids this with its trash module: the plain stone of the world and the
     *  Substrate's plain rock (crystallite and its oxides). */
    public static boolean trash(ItemStack s) {
        if (s == null || s.func_77973_b() == null) return false;
        for (Block b : TRASH) if (s.func_77973_b() == Item.func_150898_a(b)) return true;
        return SubstrateBlocksSC.rock != null && s.func_77973_b() == Item.func_150898_a(SubstrateBlocksSC.rock)
                && s.func_77960_j() <= SubstrateBlocksSC.SCALE;
    }

    /** A player's (or a test's) action: ACT_RUN starts or stops, ACT_FLAG toggles bit value. */
    public void action(EntityPlayer player, int id, int value) {
        if (id == ACT_RUN) {
            running = !running;
            if (running && cy < 1) restart();
        } else if (id == ACT_FLAG && value >= 0 && value < 32) {
            flags ^= 1 << value;
        }
        holdChunks(holds());
        func_70296_d();
    }

    private int size() { return SIZES[kind]; }

    private int x0() { return field_145851_c - size() / 2; }

    private int z0() { return field_145849_e - size() / 2; }

    private void restart() {
        cx = x0();
        cz = z0();
        cy = field_145848_d - 1;
    }

    private boolean has(ItemQuarryModuleSC.Kind k) {
        for (int i = MODULE; i < MODULE + MODULES; i++) if (ItemQuarryModuleSC.kindOf(slots[i]) == k) return true;
        return false;
    }

    // ---- ticking ----

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        push();
        if (!running) status = MachineStatus.IDLE;
        else if (!switchedOn()) status = MachineStatus.OFF;
        else if (field_145850_b.func_82737_E() % OP_TICKS == 0) dig();
        holdChunks(holds());
        comparator = ComparatorSC.notify(this, comparator);
    }

    /** Whether the quarry keeps its chunks now: running, with the chunk loader and the flag set. */
    private boolean holds() {
        return running && has(ItemQuarryModuleSC.Kind.CHUNK_LOADER) && (flags & FLAG_CHUNKS) != 0;
    }

    private void dig() {
        ItemStack head = slots[HEAD];
        if (head == null || !(head.func_77973_b() instanceof ItemDrillHeadSC)) {
            status = MachineStatus.IDLE;
            return;
        }
        ItemDrillHeadSC.Kind k = ((ItemDrillHeadSC) head.func_77973_b()).kind;
        status = MachineStatus.PROCESSING;
        for (int dug = 0; dug < k.speed && running; ) {
            if (cy < 1) {
                running = false;
                status = MachineStatus.IDLE;
                break;
            }
            int x = cx, y = cy, z = cz;
            Block b = field_145850_b.func_147439_a(x, y, z);
            int meta = field_145850_b.func_72805_g(x, y, z);
            boolean skip = b.isAir(field_145850_b, x, y, z) || b.func_149688_o().func_76224_d() || b.func_149712_f(field_145850_b, x, y, z) < 0
                    || b.getHarvestLevel(meta) > k.level || field_145850_b.func_147438_o(x, y, z) != null
                    || x == field_145851_c && y == field_145848_d && z == field_145849_e;
            if (!skip) {
                List<ItemStack> drops = kind == RIG && SubstrateSC.is(field_145850_b)
                        ? ExoOreTableSC.draw(field_145850_b.field_73012_v, field_145848_d - y)
                        : b.getDrops(field_145850_b, x, y, z, meta, 0);
                boolean trash = has(ItemQuarryModuleSC.Kind.TRASH);
                ItemStack[] buf = Arrays.copyOf(slots, BUFFER);
                for (int i = 0; i < BUFFER; i++) buf[i] = buf[i] == null ? null : buf[i].func_77946_l();
                boolean room = true;
                for (ItemStack d : drops) if (!(trash && trash(d))) room &= InvUtilSC.addTo(buf, d) <= 0;
                if (!room) {
                    status = MachineStatus.OUTPUT_FULL;
                    return;
                }
                if (getEnergyStored() < DIG_EU) {
                    status = MachineStatus.NO_ENERGY;
                    return;
                }
                removeEnergy(DIG_EU);
                System.arraycopy(buf, 0, slots, 0, BUFFER);
                field_145850_b.func_147468_f(x, y, z);
                if (k.life > 0) {
                    head.func_77964_b(head.func_77960_j() + 1);
                    if (head.func_77960_j() > head.func_77958_k()) slots[HEAD] = null;
                }
                dug++;
                func_70296_d();
            }
            advance();
            if (slots[HEAD] == null) break;
        }
    }

    private void advance() {
        if (++cx >= x0() + size()) {
            cx = x0();
            if (++cz >= z0() + size()) {
                cz = z0();
                cy--;
            }
        }
    }

    /** Pushes the buffer into the inventories beside. */
    private void push() {
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            int x = field_145851_c + d.offsetX, y = field_145848_d + d.offsetY, z = field_145849_e + d.offsetZ;
            TileEntity te = field_145850_b.func_72899_e(x, y, z) ? field_145850_b.func_147438_o(x, y, z) : null;
            if (!(te instanceof IInventory) || te instanceof TileEntityQuarrySC) continue;
            if (InvUtilSC.push(slots, 0, BUFFER, (IInventory) te, d)) func_70296_d();
        }
    }

    // ---- chunk loading ----

    /** The chunks a running quarry keeps: its own and those of its square, at most four plus the
     *  window. */
    private Set<ChunkCoordIntPair> wanted() {
        Set<ChunkCoordIntPair> s = new LinkedHashSet<ChunkCoordIntPair>();
        s.add(new ChunkCoordIntPair(field_145851_c >> 4, field_145849_e >> 4));
        int most = 4 + ConfigSC.quarryChunkWindow;
        for (int x = x0() >> 4; x <= (x0() + size() - 1) >> 4; x++)
            for (int z = z0() >> 4; z <= (z0() + size() - 1) >> 4; z++)
                if (s.size() < most) s.add(new ChunkCoordIntPair(x, z));
        return s;
    }

    private void holdChunks(boolean hold) {
        if (!hold) {
            release();
            return;
        }
        if (ticket == null) {
            ticket = ForgeChunkManager.requestTicket(SCMod.instance, field_145850_b, ForgeChunkManager.Type.NORMAL);
            if (ticket == null) return;
            ticket.getModData().func_74778_a("Kind", "quarry");
            ticket.getModData().func_74783_a("Pos", new int[] { field_145851_c, field_145848_d, field_145849_e });
        }
        Set<ChunkCoordIntPair> want = wanted();
        for (ChunkCoordIntPair c : ticket.getChunkList().toArray(new ChunkCoordIntPair[0]))
            if (!want.contains(c)) ForgeChunkManager.unforceChunk(ticket, c);
        for (ChunkCoordIntPair c : want)
            if (!ticket.getChunkList().contains(c)) ForgeChunkManager.forceChunk(ticket, c);
    }

    /** A saved ticket handed back after a reload: the quarry at its position takes it and holds its
     *  chunks again, or lets it go when it keeps none; false when no quarry stands there. */
    public static boolean ticketLoaded(ForgeChunkManager.Ticket t) {
        int[] p = t.getModData().func_74759_k("Pos");
        TileEntity te = p.length == 3 ? t.world.func_147438_o(p[0], p[1], p[2]) : null;
        if (!(te instanceof TileEntityQuarrySC)) return false;
        TileEntityQuarrySC q = (TileEntityQuarrySC) te;
        q.release();
        q.ticket = t;
        q.holdChunks(q.holds());
        return true;
    }

    private void release() {
        if (ticket != null) {
            ForgeChunkManager.releaseTicket(ticket);
            ticket = null;
        }
    }

    @Override
    public void func_145843_s() {
        release();
        super.func_145843_s();
    }

    // ---- comparator: how full the buffer is ----

    @Override
    public int comparatorLevel() {
        int n = 0;
        for (int i = 0; i < BUFFER; i++) n += slots[i] == null ? 0 : slots[i].field_77994_a;
        return ComparatorSC.level(n, BUFFER * 64);
    }

    // ---- inventory ----

    @Override public int func_70302_i_() { return SLOTS; }

    @Override public ItemStack func_70301_a(int i) { return i >= 0 && i < SLOTS ? slots[i] : null; }

    @Override
    public ItemStack func_70298_a(int i, int n) {
        ItemStack out = InvUtilSC.splitSlot(slots, i, n);
        if (out != null) func_70296_d();
        return out;
    }

    @Override
    public ItemStack func_70304_b(int i) {
        return InvUtilSC.emptySlot(slots, i);
    }

    @Override
    public void func_70299_a(int i, ItemStack s) {
        slots[i] = s;
        func_70296_d();
    }

    @Override public String func_145825_b() { return "tile.siliconage.quarrySC.name"; }

    @Override public boolean func_145818_k_() { return false; }

    @Override public int func_70297_j_() { return 64; }

    @Override
    public boolean func_70300_a(EntityPlayer p) {
        return p.func_70092_e(field_145851_c + 0.5, field_145848_d + 0.5, field_145849_e + 0.5) <= 64;
    }

    @Override public void func_70295_k_() {}

    @Override public void func_70305_f() {}

    @Override
    public boolean func_94041_b(int i, ItemStack s) {
        if (i == HEAD) return s != null && s.func_77973_b() instanceof ItemDrillHeadSC;
        return i >= MODULE && ItemQuarryModuleSC.kindOf(s) != null;
    }

    private static final int[] OUT_SLOTS = new int[BUFFER];
    static {
        for (int i = 0; i < BUFFER; i++) OUT_SLOTS[i] = i;
    }

    @Override public int[] func_94128_d(int side) { return OUT_SLOTS; }

    @Override public boolean func_102007_a(int i, ItemStack s, int side) { return false; }

    @Override public boolean func_102008_b(int i, ItemStack s, int side) { return i < BUFFER; }

    // ---- NBT ----

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        setKind(nbt.func_74762_e("Kind"));
        super.func_145839_a(nbt);
        InvUtilSC.loadSlots(nbt, "Items", slots);
        running = nbt.func_74767_n("Running");
        if (nbt.func_74764_b("Flags")) flags = nbt.func_74762_e("Flags");
        int[] c = nbt.func_74759_k("Cursor");
        if (c.length == 3) {
            cx = c[0];
            cy = c[1];
            cz = c[2];
        }
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        nbt.func_74768_a("Kind", kind);
        InvUtilSC.saveSlots(nbt, "Items", slots);
        nbt.func_74757_a("Running", running);
        nbt.func_74768_a("Flags", flags);
        nbt.func_74783_a("Cursor", new int[] { cx, cy, cz });
    }
}
