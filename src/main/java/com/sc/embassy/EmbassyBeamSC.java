/*
 * The server side of the embassies' beams and night lights. Every few seconds each player in the
 * Overworld is sent the beams of the embassies within reach (a beam rises from each embassy's
 * Great Ring) and their airfields' beacons (the lights that flash at night), whenever that list
 * differs from the one the player last got (a player changing worlds, whose client drops its
 * list, gets it anew). A newly made embassy makes everyone's list be sent again at once. The list travels as an NBT payload {list:[{x,y,z}], lights:[{x,y,z}]} on the
 * mod's channel to EmbassyBeamClientSC.onBeams.
 */
package com.sc.embassy;

import com.sc.embassy.client.EmbassyBeamClientSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.ByteBufUtils;
import cpw.mods.fml.common.network.simpleimpl.IMessage;
import cpw.mods.fml.common.network.simpleimpl.IMessageHandler;
import cpw.mods.fml.common.network.simpleimpl.MessageContext;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/** Sends the embassies' beams and lights to the players near them. */
public final class EmbassyBeamSC {

    public static final EmbassyBeamSC INSTANCE = new EmbassyBeamSC();

    /** The channel's discriminator of the beam message. */
    public static final int DISC = 8;
    /** Beams are sent for embassies within this many blocks. */
    public static final int REACH = 2048;
    /** Ticks between two looks at the players. */
    public static final int PERIOD = 100;

    private static SimpleNetworkWrapper channel;
    /** What each player was sent last. */
    private static final Map<UUID, NBTTagCompound> SENT = new HashMap<UUID, NBTTagCompound>();
    private int ticks;

    private EmbassyBeamSC() {}

    public static void register(SimpleNetworkWrapper channelIn) {
        channel = channelIn;
        channelIn.registerMessage(Handler.class, Msg.class, DISC, Side.CLIENT);
    }

    /** A new embassy stands: everyone's list goes out again at the next look. */
    public static void recordMade(WorldServer w, SettlementRegistrySC.Settlement s) {
        SENT.clear();
        INSTANCE.ticks = PERIOD - 1;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || ++ticks < PERIOD) return;
        ticks = 0;
        MinecraftServer srv = MinecraftServer.func_71276_C();
        WorldServer w = srv == null ? null : srv.func_71218_a(0);
        if (w == null || channel == null || !SettlementSC.governs(w)) return;
        SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        if (reg == null) return;
        for (Object o : w.field_73010_i) {
            if (!(o instanceof EntityPlayerMP) || o instanceof FakePlayer) continue;
            EntityPlayerMP p = (EntityPlayerMP) o;
            NBTTagCompound beams = beams(reg, p.field_70165_t, p.field_70161_v);
            if (beams.equals(SENT.get(p.func_110124_au()))) continue;
            SENT.put(p.func_110124_au(), beams);
            channel.sendTo(new Msg(beams), p);
        }
    }

    /** A player who leaves the Overworld, or the server, has no beams left: theirs go out anew. */
    @SubscribeEvent
    public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        SENT.remove(e.player.func_110124_au());
    }

    @SubscribeEvent
    public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
        SENT.remove(e.player.func_110124_au());
    }

    /** The beams and lights of the embassies within reach of (x, z). */
    public static NBTTagCompound beams(SettlementRegistrySC reg, double x, double z) {
        NBTTagList list = new NBTTagList(), lights = new NBTTagList();
        for (SettlementRegistrySC.Settlement s : reg.embassies()) {
            if (s.dim != 0 || s.distSq(x, z) > (double) REACH * REACH) continue;
            int[] ring = s.point(EmbassyLayoutSC.P_RING);
            if (ring != null) list.func_74742_a(at(ring[0], ring[1], ring[2]));
            EmbassyAirfieldSC.Field f = EmbassyAirfieldSC.fieldOf(s);
            int[] b = f == null ? null : f.beaconBlock();
            if (b != null) lights.func_74742_a(at(b[0], b[1], b[2]));
        }
        NBTTagCompound t = new NBTTagCompound();
        t.func_74782_a("list", list);
        t.func_74782_a("lights", lights);
        return t;
    }

    private static NBTTagCompound at(int x, int y, int z) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74768_a("x", x);
        t.func_74768_a("y", y);
        t.func_74768_a("z", z);
        return t;
    }

    /** Forgets what was sent, so the lists go out again. */
    public static void clearAll() {
        SENT.clear();
    }

    /** The beam payload. */
    public static class Msg implements IMessage {
        public NBTTagCompound data;

        public Msg() {}

        public Msg(NBTTagCompound data) {
            this.data = data;
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            data = ByteBufUtils.readTag(buf);
        }

        @Override
        public void toBytes(ByteBuf buf) {
            ByteBufUtils.writeTag(buf, data);
        }
    }

    /** On the client: the payload goes to the beam renderer. */
    public static class Handler implements IMessageHandler<Msg, IMessage> {
        @Override
        public IMessage onMessage(Msg m, MessageContext ctx) {
            EmbassyBeamClientSC.onBeams(m.data);
            return null;
        }
    }
}
