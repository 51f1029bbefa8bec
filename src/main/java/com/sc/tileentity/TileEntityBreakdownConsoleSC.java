/*
 * Tile entity that is bound by setup() to one arena region (ri, rj) and looks that arena up in
 * ArenaDataSC. On the server, click() starts the arena for a real player. The update method runs
 * an arena reset check on the first tick after loading. After that, every TICK_EVERY ticks it
 * compares the arena's key flag and fight mask with what was last sent, and requests a block
 * update when either changes. That update sends the description packet, and on the client
 * onDataPacket stores the two values and re-renders the block when the key flag flips.
 */
package com.sc.tileentity;

import com.sc.arena.ArenaDataSC;
import com.sc.arena.ArenaWorldSC;
import com.sc.arena.BreachFightSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * <b>Breakdown console</b>, bound to one arena region. A click starts the arena for the
 * clicker. The client is sent whether the arena holds the key and the fight mask.
 */
public class TileEntityBreakdownConsoleSC extends TileEntity {

    public static final String NBT = "scArena";
    /** Ticks between server-side state checks. */
    public static final int TICK_EVERY = 20;

    /**
     * Region indexes passed to ArenaDataSC.arena; only meaningful while set is true.
     */
    private int ri, rj;
    private boolean set;

    /** Client-side: does the arena hold the key right now? */
    public boolean clientKey;
    /** Client-side fight mask from {@link BreachFightSC#mask}. */
    public int clientMask;
    /**
     * Starts at -1 so the first periodic check sends the mask unless the mask itself is -1.
     */
    private int sentMask = -1;

    /**
     * Not saved, so every load of the tile runs the first-tick branch again.
     */
    private boolean loaded;
    private boolean sentKey;

    public void setup(int ri, int rj) {
        this.ri = ri; this.rj = rj; this.set = true;
        func_70296_d();
    }

    public boolean isSet() { return set; }
    public int ri() { return ri; }
    public int rj() { return rj; }

    public ArenaDataSC.Arena arena() {
        // An unbound console resolves to no arena without consulting the arena data.
        ArenaDataSC ad = set ? ArenaDataSC.get(field_145850_b) : null;
        return ad == null ? null : ad.arena(ri, rj);
    }

    /** A click starts the arena for the clicker — or, if there is none, tells them so. */
    public void click(EntityPlayer player) {
        // Fake players and client worlds are ignored, so only a real player on the server can
        // start an arena.
        if (player == null || player instanceof FakePlayer) return;
        if (!(field_145850_b instanceof WorldServer)) return;
        ArenaDataSC.Arena a = arena();
        if (a == null) {
            ChatComponentTranslation msg = new ChatComponentTranslation("sc.arena.noarena");
            player.func_146105_b(msg.func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.GRAY)));
            return;
        }
        WorldServer ws = (WorldServer) field_145850_b;
        ArenaWorldSC.start(ws, a, player, field_145851_c, field_145848_d, field_145849_e);
    }

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        if (!(field_145850_b instanceof WorldServer)) return;
        // The first tick seeds sentKey but not sentMask, so the next periodic check still sends
        // the mask.
        if (!loaded) { // first tick after loading: reset the arena if it is due
            loaded = true;
            ArenaDataSC.Arena a = arena();
            sentKey = a != null && a.keyIn;
            if (a != null) ArenaWorldSC.resetIfDue((WorldServer) field_145850_b, a);
            return;
        }
        // The offset x & 15 spreads consoles over different ticks; e.g. x = 35 gives 3, so this
        // console checks when the world time plus 3 is a multiple of 20.
        if (((field_145850_b.func_82737_E() + (field_145851_c & 15)) % TICK_EVERY) != 0L) return;
        ArenaDataSC.Arena a = arena();
        boolean key = a != null && a.keyIn;
        int mask = BreachFightSC.mask(a);
        if (key != sentKey || mask != sentMask) {
            sentKey = key; sentMask = mask;
            // Marking the block for update resends the description packet built below, carrying
            // the new key and mask.
            field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
        }
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        // An unbound console writes no tag, which func_145839_a reads back as unset.
        if (set) {
            NBTTagCompound c = new NBTTagCompound();
            c.func_74768_a("ri", ri);
            c.func_74768_a("rj", rj);
            nbt.func_74782_a(NBT, c);
        }
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        // set depends only on whether the tag is present; a missing tag leaves ri and rj at 0.
        set = nbt.func_74764_b(NBT);
        NBTTagCompound c = nbt.func_74775_l(NBT);
        ri = c.func_74762_e("ri");
        rj = c.func_74762_e("rj");
    }

    @Override
    public Packet func_145844_m() {
        NBTTagCompound c = new NBTTagCompound();
        ArenaDataSC.Arena a = arena();
        c.func_74757_a("key", a != null && a.keyIn);
        // The mask is sent as a byte, so only its low eight bits reach the client.
        c.func_74774_a("pm", (byte) BreachFightSC.mask(a));
        return new S35PacketUpdateTileEntity(field_145851_c, field_145848_d, field_145849_e, 1, c);
    }

    @Override
    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity pkt) {
        boolean key = pkt.func_148857_g().func_74767_n("key");
        clientMask = pkt.func_148857_g().func_74771_c("pm");
        // The block is redrawn only when the key flag changes; a mask change alone updates
        // clientMask without a redraw.
        if (key != clientKey) {
            clientKey = key;
            if (field_145850_b != null) field_145850_b.func_147458_c(field_145851_c, field_145848_d, field_145849_e, field_145851_c, field_145848_d, field_145849_e);
        }
    }
}
