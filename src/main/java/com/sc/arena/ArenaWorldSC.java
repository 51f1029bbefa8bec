/*
 * The Breakdown Epicentres in the world: the generator builds an arena (a disc of floor and
 * plating round an arena node, its lamps, the four coil pedestals and the console bound to it)
 * when the node's chunk is populated, and records it in ArenaDataSC. The console's click runs
 * start: a Breach Protocol core (or taking them back) is handled first by BreachFightSC.insert;
 * otherwise the breach key goes in, then a second click counts down to the fight. The world tick
 * begins the fight (the warden at the centre, the containment coils on their pedestals), runs
 * BreachFightSC.tick on every tick of it, calls it lost when the players leave, and lets a cooled
 * arena take a key again. The warden ends the fight: won at its death, lost when its finale runs
 * out.
 */
package com.sc.arena;

import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.finale.FinaleNetSC;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.EntityContainmentCoilSC;
import com.sc.mob.client.BossClientSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.tileentity.TileEntityBreakdownConsoleSC;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.common.IWorldGenerator;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.IChunkProvider;

/** The arenas' building and their fights. */
public final class ArenaWorldSC implements IWorldGenerator {

    public static final ArenaWorldSC INSTANCE = new ArenaWorldSC();

    /** Ticks from the second click to the fight. */
    public static final int COUNTDOWN = 100;
    /** Ticks a finished arena cools before it takes a key again. */
    public static final int RESET_TICKS = 2400;
    /** Players within this many blocks of the centre are in the fight. */
    public static final double REACH = 48.0D;
    /** A fight with no player in it for this long is lost. */
    public static final int ABANDON = 600;
    /** The breach key's relic meta. */
    public static final int BREACH_KEY = 3;
    /** The coils' distance from the centre. */
    public static final int COIL_RING = 10;
    private static final int[][] COILS = { { COIL_RING, 0 }, { 0, COIL_RING }, { -COIL_RING, 0 }, { 0, -COIL_RING } };

    private static final Random RAND = new Random();
    /** When each fighting arena last had a player in it (by fight id). */
    private static final Map<Long, Long> PRESENT = new HashMap<Long, Long>();

    private ArenaWorldSC() {}

    // ---- building ----

    @Override
    public void generate(Random random, int chunkX, int chunkZ, World world, IChunkProvider gen, IChunkProvider provider) {
        // A node's centre (i * 256, j * 256) is the corner of chunk (i * 16, j * 16).
        if (!SubstrateSC.is(world) || chunkX % 16 != 0 || chunkZ % 16 != 0) return;
        int i = chunkX / 16, j = chunkZ / 16;
        if (ArenaLayoutSC.isArena(world.func_72905_C(), i, j)) build(world, i, j);
    }

    /** Builds the arena of node (i, j) and records it; returns its record. */
    public static ArenaDataSC.Arena build(World w, int i, int j) {
        int x = i * ArenaLayoutSC.GRID, z = j * ArenaLayoutSC.GRID;
        int fy = SubstrateTerrainSC.nodeFloorY(w.func_72905_C(), i, j);
        int r = ArenaLayoutSC.RADIUS;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                int d2 = dx * dx + dz * dz;
                if (d2 > r * r) continue;
                w.func_147465_d(x + dx, fy, z + dz, ArenaBlocksSC.arena,
                        d2 > (r - 2) * (r - 2) ? ArenaBlocksSC.PLATING : ArenaBlocksSC.FLOOR, 2);
                for (int y = fy + 1; y <= fy + 8; y++) w.func_147465_d(x + dx, y, z + dz, Blocks.field_150350_a, 0, 2);
            }
        for (int k = 0; k < 8; k++) {
            double a = Math.PI * k / 4.0D;
            w.func_147465_d(x + (int) Math.round(Math.cos(a) * (r - 1)), fy, z + (int) Math.round(Math.sin(a) * (r - 1)),
                    ArenaBlocksSC.arena, ArenaBlocksSC.LAMP, 2);
        }
        for (int[] c : COILS) w.func_147465_d(x + c[0], fy + 1, z + c[1], ArenaBlocksSC.arena, ArenaBlocksSC.PEDESTAL, 2);
        w.func_147465_d(x + 12, fy + 1, z - 21, ArenaBlocksSC.arena, ArenaBlocksSC.CONSOLE, 3);
        TileEntity te = w.func_147438_o(x + 12, fy + 1, z - 21);
        if (te instanceof TileEntityBreakdownConsoleSC) ((TileEntityBreakdownConsoleSC) te).setup(i, j);

        ArenaDataSC.Arena a = new ArenaDataSC.Arena();
        a.ri = i;
        a.rj = j;
        a.x = x;
        a.z = z;
        a.floorY = fy;
        ArenaDataSC d = ArenaDataSC.get(w);
        if (d != null) d.add(a);
        return a;
    }

    // ---- the console ----

    /** The console's click: cores first, then the key, then the countdown. */
    public static void start(WorldServer ws, ArenaDataSC.Arena a, EntityPlayer p, int x, int y, int z) {
        if (BreachFightSC.insert(ws, a, p)) return;
        long now = ws.func_82737_E();
        ArenaDataSC d = ArenaDataSC.get(ws);
        switch (a.state) {
        case ArenaDataSC.IDLE:
            ItemStack held = p.func_71045_bC();
            if (held == null || held.func_77973_b() != RelicItemsSC.relic || held.func_77960_j() != BREACH_KEY) {
                PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.arena.needKey");
                return;
            }
            if (!p.field_71075_bZ.field_75098_d && --held.field_77994_a <= 0)
                p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, null);
            a.keyIn = true;
            a.state = ArenaDataSC.KEYED;
            if (d != null) d.func_76185_a();
            ws.func_72908_a(x + 0.5D, y + 0.5D, z + 0.5D, "mob.endermen.portal", 0.8F, 0.6F);
            PlayerMsgSC.tell(p, EnumChatFormatting.LIGHT_PURPLE, "sc.arena.keyIn");
            return;
        case ArenaDataSC.KEYED:
            if (counting(a)) {
                PlayerMsgSC.tell(p, EnumChatFormatting.YELLOW, "sc.arena.busy");
                return;
            }
            a.countUntil = now + COUNTDOWN;
            if (d != null) d.func_76185_a();
            for (EntityPlayer q : inside(ws, a))
                PlayerMsgSC.tell(q, EnumChatFormatting.RED, "sc.arena.countdown", String.valueOf(COUNTDOWN / 20));
            return;
        case ArenaDataSC.COOLING:
            PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.arena.cooling",
                    String.valueOf(Math.max(1L, (a.resetAt - now + 1199L) / 1200L)));
            return;
        default:
            PlayerMsgSC.tell(p, EnumChatFormatting.YELLOW, "sc.arena.busy");
        }
    }

    /** Whether the arena is counting down to a fight. */
    public static boolean counting(ArenaDataSC.Arena a) {
        return a != null && a.state == ArenaDataSC.KEYED && a.countUntil > 0L;
    }

    /** Whether the fight of this id is the one going on in arena (ri, rj). */
    public static boolean fightCurrent(World w, int ri, int rj, long id) {
        ArenaDataSC d = ArenaDataSC.get(w);
        ArenaDataSC.Arena a = d == null ? null : d.arena(ri, rj);
        return a != null && a.state == ArenaDataSC.FIGHT && a.fightId == id;
    }

    /** The arena's living warden, or null. */
    public static EntityBreakdownWardenSC warden(WorldServer ws, ArenaDataSC.Arena a) {
        UUID id = a == null ? null : a.warden();
        if (id == null) return null;
        for (Object o : ws.field_72996_f)
            if (o instanceof EntityBreakdownWardenSC && ((Entity) o).func_110124_au().equals(id) && !((Entity) o).field_70128_L)
                return (EntityBreakdownWardenSC) o;
        return null;
    }

    /** A cooled arena is idle again. */
    public static void resetIfDue(WorldServer ws, ArenaDataSC.Arena a) {
        if (a.state != ArenaDataSC.COOLING || ws.func_82737_E() < a.resetAt) return;
        a.state = ArenaDataSC.IDLE;
        ArenaDataSC d = ArenaDataSC.get(ws);
        if (d != null) d.func_76185_a();
    }

    // ---- the fight ----

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.world instanceof WorldServer) || !SubstrateSC.is(e.world)) return;
        WorldServer ws = (WorldServer) e.world;
        ArenaDataSC d = ArenaDataSC.get(ws);
        if (d == null) return;
        long now = ws.func_82737_E();
        for (ArenaDataSC.Arena a : d.all()) {
            if (counting(a) && now >= a.countUntil) begin(ws, a, now);
            else if (a.state == ArenaDataSC.FIGHT) {
                BreachFightSC.tick(ws, a, now);
                if (!inside(ws, a).isEmpty()) PRESENT.put(a.fightId, now);
                Long seen = PRESENT.get(a.fightId);
                if (seen == null) PRESENT.put(a.fightId, now);
                else if (now - seen >= ABANDON) end(ws, a, false);
            } else resetIfDue(ws, a);
        }
    }

    /** The living players in the fight (non-creative, within REACH of the centre). */
    public static List<EntityPlayer> inside(WorldServer ws, ArenaDataSC.Arena a) {
        List<EntityPlayer> out = new ArrayList<EntityPlayer>();
        for (Object o : ws.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            double dx = p.field_70165_t - a.x - 0.5D, dz = p.field_70161_v - a.z - 0.5D;
            if (p.func_70089_S() && !p.field_71075_bZ.field_75098_d && dx * dx + dz * dz <= REACH * REACH) out.add(p);
        }
        return out;
    }

    /** The countdown is over: the warden and its coils appear and the fight begins. */
    private static void begin(WorldServer ws, ArenaDataSC.Arena a, long now) {
        List<EntityPlayer> in = inside(ws, a);
        EntityBreakdownWardenSC w = new EntityBreakdownWardenSC(ws);
        w.func_70012_b(a.x + 0.5D, a.floorY + 1, a.z + 0.5D, RAND.nextFloat() * 360.0F, 0.0F);
        w.func_110161_a(null);
        w.bind(a.ri, a.rj, Math.max(1, in.size()));
        if (!ws.func_72838_d(w)) return;
        long id;
        do id = RAND.nextLong(); while (id == 0L);
        a.fightId = id;
        a.fightStartedAt = now;
        a.countUntil = 0L;
        a.keyIn = false;
        a.state = ArenaDataSC.FIGHT;
        a.wardenMost = w.func_110124_au().getMostSignificantBits();
        a.wardenLeast = w.func_110124_au().getLeastSignificantBits();
        PRESENT.put(id, now);
        for (int k = 0; k < COILS.length; k++) {
            EntityContainmentCoilSC c = new EntityContainmentCoilSC(ws);
            c.func_70012_b(a.x + COILS[k][0] + 0.5D, a.floorY + 2, a.z + COILS[k][1] + 0.5D, 0.0F, 0.0F);
            c.bind(w, k, BreachFightSC.deafCoils(a));
            ws.func_72838_d(c);
            fx(ws, BossClientSC.FX_COIL_LIT, c.field_70165_t, c.field_70163_u + 1.0D, c.field_70161_v);
        }
        ArenaDataSC d = ArenaDataSC.get(ws);
        if (d != null) d.func_76185_a();
        for (EntityPlayer p : in) PlayerMsgSC.tell(p, EnumChatFormatting.DARK_PURPLE, "sc.arena.begin");
    }

    /**
     * The fight is over: won at the warden's death, lost otherwise (the warden and its coils then
     * leave with a core reset). Its cores are spent and the arena cools down.
     */
    public static void end(WorldServer ws, ArenaDataSC.Arena a, boolean won) {
        if (a == null || a.state != ArenaDataSC.FIGHT) return;
        EntityBreakdownWardenSC w = warden(ws, a);
        for (Object o : new ArrayList<Object>(ws.field_72996_f))
            if (o instanceof EntityContainmentCoilSC && w != null && ((EntityContainmentCoilSC) o).bossId() == w.func_145782_y())
                ((Entity) o).func_70106_y();
        if (!won) {
            if (w != null) w.func_70106_y();
            fx(ws, BossClientSC.FX_CORE_RESET, a.x + 0.5D, a.floorY + 1.0D, a.z + 0.5D);
        }
        for (EntityPlayer p : inside(ws, a))
            PlayerMsgSC.tell(p, won ? EnumChatFormatting.GREEN : EnumChatFormatting.RED, won ? "sc.arena.won" : "sc.arena.lost");
        PRESENT.remove(a.fightId);
        a.state = ArenaDataSC.COOLING;
        a.resetAt = ws.func_82737_E() + RESET_TICKS;
        a.wardenMost = 0L;
        a.wardenLeast = 0L;
        BreachFightSC.spent(a);
        ArenaDataSC d = ArenaDataSC.get(ws);
        if (d != null) d.func_76185_a();
    }

    /** Sends one boss effect to the players around. */
    public static void fx(WorldServer ws, int kind, double x, double y, double z) {
        NBTTagCompound pkt = new NBTTagCompound();
        pkt.func_74768_a("k", kind);
        pkt.func_74780_a("x", x);
        pkt.func_74780_a("y", y);
        pkt.func_74780_a("z", z);
        FinaleNetSC.sendAround(ws, x, y, z, 96.0D, FinaleNetSC.BOSS_FX, pkt);
    }

    /** Forgets the fights' presence times (server stop). */
    public static void clearAll() {
        PRESENT.clear();
    }
}
