/*
 * Applies Breach Protocol cores to an arena. Players install or remove core items at the arena
 * console, and during a live fight the installed cores change timings, spawn counts and hazards.
 * The core set is a bitmask kept in the arena's extra NBT under the P compound. insert and
 * takeBack change it through setMask, then save the arena data and refresh the console block; the
 * queries and tick read it back through mask. tick must run on every server tick for Jamming's
 * modulo timing to fire, and it records the fight id under P.s before spawning the Shadow, so one
 * fight gets at most one.
 */
package com.sc.arena;

import com.sc.dim.SubstrateConfigSC;
import com.sc.emp.EmpSC;
import com.sc.finale.FinaleNetSC;
import com.sc.hazard.StormRulesSC;
import com.sc.init.IdeaItemsSC;
import com.sc.mob.BornInSubstrateSC;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.EntityEclipseSC;
import com.sc.util.PlayerMsgSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The arena-level effects of Breach Protocol cores.
 *
 * <p>The installed-core bitmask lives on the {@link ArenaDataSC.Arena} (its {@code extra} compound under
 * {@code P.m}), not on the player. Every change to it is followed by one {@code ArenaDataSC#func_76185_a()} so it
 * persists.</p>
 */
public final class BreachFightSC {

    /** Key on the arena's {@code P} compound: the fight id the Shadow has already spawned for. */
    public static final String SHADOW_SHOT = "s";
    /** Effect kind sent to clients for the Jamming blast. */
    public static final int FX_JAMMING = 6;

    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private BreachFightSC() {}

    // =========================================================================
    // Queries (read the mask off the arena)
    // =========================================================================

    /** The installed-core bitmask from an arena (0 when clean). Reads {@code P.m}. */
    public static int mask(ArenaDataSC.Arena a) {
        // A missing P compound reads as an empty compound and a missing m key reads as 0, so an
        // arena with no cores needs no stored data.
        return a == null ? 0 : a.extra.func_74775_l(BreachProtocolsSC.EXTRA).func_74762_e(BreachProtocolsSC.MASK);
    }

    /** Write the mask; 0 removes the whole {@code P} compound. */
    static void setMask(ArenaDataSC.Arena a, int m) {
        // The compound is fetched first because a fresh empty one only takes effect once it is put
        // back under P. Writing 0 instead drops P entirely, so a cleared arena keeps no leftover
        // entry. Saving is left to the caller.
        NBTTagCompound t = a.extra.func_74775_l(BreachProtocolsSC.EXTRA);
        if (m == 0) a.extra.func_82580_o(BreachProtocolsSC.EXTRA);
        else { t.func_74768_a(BreachProtocolsSC.MASK, m); a.extra.func_74782_a(BreachProtocolsSC.EXTRA, t); }
    }

    /** Effective finale tick limit for the current mask (Short Fuse shortens it, else the normal 1200 ticks). */
    public static int finishTicks(ArenaDataSC.Arena a) {
        // Example: a mask holding Short Fuse (bit 2) gives 700 ticks, or 35 seconds at 20 ticks
        // per second, instead of 1200 ticks (60 seconds).
        return BreachProtocolsSC.has(mask(a), BreachProtocolsSC.SHORT_FUSE) ? BreachProtocolsSC.SHORT_FUSE_TICKS : 1200;
    }

    /** Swarm multiplier (1.0 when Swarm is not installed). */
    public static float swarmMul(ArenaDataSC.Arena a) {
        // With Swarm the multiplier is 1.5; without it, 1 leaves any value it scales unchanged.
        return BreachProtocolsSC.has(mask(a), BreachProtocolsSC.SWARM) ? BreachProtocolsSC.SWARM_MUL : 1f;
    }

    /** True when Deaf Coils is installed in the arena. */
    public static boolean deafCoils(ArenaDataSC.Arena a) {
        return BreachProtocolsSC.has(mask(a), BreachProtocolsSC.DEAF_COILS);
    }

    // =========================================================================
    // Placement — insert a core
    // =========================================================================

    /**
     * Attempt to insert the held Breach Protocol core — OR, sneaking with an empty hand on an arena that has cores,
     * pull them all back out. Returns true when the click was consumed.
     *
     * <p>Holding a core: it goes in unless the feature is off, the arena is idle, finished or counting down, the
     * core is already installed, the count would pass {@link BreachProtocolsSC#MAX}, or the combination is not
     * allowed. Refusals keep the item.</p>
     */
    public static boolean insert(WorldServer world, ArenaDataSC.Arena a, EntityPlayer p) {
        // Returning false leaves the click unconsumed.
        if (world == null || a == null || p == null) return false;
        ItemStack held = p.func_71045_bC();
        // IdeaItemsSC.breachProtocol may be null, and then no held item counts as a core.
        boolean holdingCore = held != null && IdeaItemsSC.breachProtocol != null && held.func_77973_b() == IdeaItemsSC.breachProtocol;
        if (!holdingCore) {
            // Sneak + bare hand → pull every core back out. Empty hand so this never takes a held item.
            if (held == null && p.func_70093_af() && mask(a) != 0 && a.state != 2
                    && !ArenaWorldSC.counting(a)) {
                // Removal needs a bare hand, sneaking, at least one core, and an arena that is
                // neither in state 2 (the state tick treats as the running fight) nor counting
                // down. Unlike insertion, state 0 is allowed here.
                takeBack(world, a, p);
                return true;
            }
            return false; // not a core: not ours
        }
        // From here on the click is always consumed, refusals included, so a held core is never
        // used for anything else.
        if (!SubstrateConfigSC.breachProtocols) {
            PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.protocol.refuse.off");
            return true; // ours, but disabled: say so
        }
        // States 0 and 2 are refused, and so is an active countdown, so cores go in only while the
        // arena is in some other state.
        if (a.state == 2 || ArenaWorldSC.counting(a) || a.state == 0) {
            PlayerMsgSC.tell(p, EnumChatFormatting.YELLOW, "sc.protocol.refuse.busy");
            return true;
        }

        // The item damage value is the core id; e.g. meta 4 (Jamming) gives bit 16.
        int m = held.func_77960_j();
        int before = mask(a);
        int bit = BreachProtocolsSC.bit(m);
        if (bit == 0) return true;                          // unknown meta — never installable
        if ((before & bit) != 0) {
            PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.protocol.refuse.same"); // each core at most once
            return true;
        }
        // after is the mask as it would be with the new core; nothing is written until every check
        // below passes.
        int after = before | bit;
        // At most MAX cores per arena.
        if (BreachProtocolsSC.count(after) > BreachProtocolsSC.MAX) {
            PlayerMsgSC.tell(p, EnumChatFormatting.RED, "sc.protocol.refuse.max", String.valueOf(BreachProtocolsSC.MAX));
            return true;
        }
        if (!BreachProtocolsSC.allowed(after)) {         // a forbidden pair, or past the danger budget
            int[] fp = BreachProtocolsSC.forbiddenPair(after);  // name the conflicting core when a pair is to blame
            // When a forbidden pair caused the refusal, its other member is named. With Deaf Coils
            // installed and Jamming held, fp is {0, 4} and m is 4, so other is 0. When only the
            // danger budget failed, the lowest already-installed core is named instead.
            int other = fp != null ? (fp[0] == m ? fp[1] : fp[0]) : firstOf(before);
            PlayerMsgSC.tell(p, EnumChatFormatting.RED, "sc.protocol.refuse.pair", name(m), name(other));
            return true;
        }

        // Consume one from the held stack.
        if (!p.field_71075_bZ.field_75098_d) {
            // Creative players keep the item; others lose one, and an emptied stack is cleared
            // from the selected hotbar slot.
            held.field_77994_a -= 1;
            if (held.field_77994_a <= 0) p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, null);
            // The container sync is skipped for FakePlayer instances, while real players get the
            // inventory change pushed to them.
            if (!(p instanceof FakePlayer)) p.field_71069_bz.func_75142_b();
        }
        // The mask is written and the arena data marked dirty before the message and the console
        // refresh, so the saved state already holds the new core.
        setMask(a, after);
        ArenaDataSC sd = ArenaDataSC.get(world);
        if (sd != null) sd.func_76185_a();
        PlayerMsgSC.tell(p, EnumChatFormatting.LIGHT_PURPLE, "sc.protocol.inserted",
                name(m), String.valueOf(BreachProtocolsSC.count(after)), String.valueOf(BreachProtocolsSC.MAX));
        // Click + refresh the console so it shows the new mask.
        world.func_72908_a(a.x + 12 + 0.5, a.floorY + 1 + 0.5, a.z - 21 + 0.5, "random.click", 0.6f, 0.6f);
        // The sound and the console refresh both use the console position offset from the arena
        // origin: x + 12, floorY + 1, z - 21.
        console(world, a);
        return true;
    }

    /** Give every installed core back to the player (dropping what doesn't fit) and clear the mask. */
    private static void takeBack(WorldServer world, ArenaDataSC.Arena a, EntityPlayer p) {
        // The mask is read first because setMask(a, 0) below wipes the whole P compound.
        int before = mask(a);
        IChatComponent names = new ChatComponentText("");
        boolean first = true;
        for (int m = 0; m < BreachProtocolsSC.COUNT; m++) {
            if (!BreachProtocolsSC.has(before, m)) continue;
            ItemStack back = IdeaItemsSC.breachProtocol(m);
            // A returned core that does not fit in the inventory is dropped at the player. A null
            // stack from IdeaItemsSC is skipped but its name is still listed.
            if (back != null && !p.field_71071_by.func_70441_a(back)) p.func_71019_a(back, false);
            // Names are joined with commas; first suppresses the separator before the first name.
            if (!first) names.func_150258_a(", ");
            names.func_150257_a(name(m));
            first = false;
        }
        setMask(a, 0);                              // removes P from the extra compound
        ArenaDataSC sd = ArenaDataSC.get(world);
        if (sd != null) sd.func_76185_a();
        // Pushes the inventory change to real players, as in insert.
        if (!(p instanceof FakePlayer)) p.field_71069_bz.func_75142_b();
        PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.protocol.removed", names);
        console(world, a);
    }

    // =========================================================================
    // Console
    // =========================================================================

    /** Mark the console block for a client update after a mask change (only when its chunk is loaded). */
    private static void console(WorldServer world, ArenaDataSC.Arena a) {
        // Nothing is marked while the console's position is not loaded.
        int cx = a.x + 12, cy = a.floorY + 1, cz = a.z - 21;
        if (world.func_72899_e(cx, cy, cz)) world.func_147471_g(cx, cy, cz);
    }

    /** Clear the arena's mask once its cores have been used up. */
    public static void spent(ArenaDataSC.Arena a) {
        // Unlike insert and takeBack, this neither marks the arena data dirty nor refreshes the
        // console; both are left to the caller.
        if (a != null) setMask(a, 0);
    }

    // =========================================================================
    // Tick — per-server-tick hook (early-outs cheaply when mask==0)
    // =========================================================================

    /** Drive the mid-fight cores (Jamming + Eclipse Shadow) while the arena is live and the feature is on. */
    public static void tick(WorldServer world, ArenaDataSC.Arena a, long gt) {
        // mask returns 0 for a null arena, so reading it before the null checks still leaves at
        // the first test.
        int m = mask(a);
        if (m == 0 || world == null || a == null) return;
        if (a.state != 2 || !SubstrateConfigSC.breachProtocols) return;
        // since counts ticks from fightStartedAt. Jamming fires only when since is a positive
        // multiple of 500 (500, 1000, ...), so a tick this hook skips loses that blast.
        long since = gt - a.fightStartedAt;

        // Jamming — a periodic blast at worn tech.
        if (BreachProtocolsSC.has(m, BreachProtocolsSC.JAMMING) && since > 0 && since % BreachProtocolsSC.JAMMING_EVERY == 0) jam(world, a);

        // Eclipse Shadow — when the warden falls to half health, one Eclipse spawns. Once per fight (the fight id
        // is stored under P.s).
        if (BreachProtocolsSC.has(m, BreachProtocolsSC.ECLIPSE_SHADOW)) {
            // The warden must exist and be at or below half its maximum health; e.g. 100 max
            // health triggers at 50 or below. P.s holds the fight id the Shadow last fired for, so
            // a new fight id re-arms it.
            EntityBreakdownWardenSC stalker = ArenaWorldSC.warden(world, a);
            NBTTagCompound t = a.extra.func_74775_l(BreachProtocolsSC.EXTRA);
            if (stalker != null && t.func_74763_f(SHADOW_SHOT) != a.fightId
                    && stalker.func_110143_aJ() <= stalker.func_110138_aP() * BreachProtocolsSC.SHADOW_AT) {
                // The marker is stored and saved before spawning, so later ticks of the same fight
                // skip this even if the spawn fails.
                t.func_74772_a(SHADOW_SHOT, a.fightId);
                a.extra.func_74782_a(BreachProtocolsSC.EXTRA, t);
                ArenaDataSC sd = ArenaDataSC.get(world);
                if (sd != null) sd.func_76185_a();
                shadow(world, a);
            }
        }
    }

    /**
     * Jamming — strikes one random worn tech piece on every living, non-creative player within 48 blocks of the
     * arena centre, then sends the blast effect to clients within 96 blocks.
     *
     * @return how many players were struck
     */
    static int jam(WorldServer world, ArenaDataSC.Arena a) {
        // Range is horizontal only, from the centre of the arena origin block, and height is
        // ignored. Squared distances are compared: 48 squared is 2304.
        double cx = a.x + 0.5, cz = a.z + 0.5, r = 48.0;
        int hit = 0;
        // The loop walks a copy of the world's player list rather than the live list.
        for (Object o : new ArrayList<EntityPlayer>(world.field_73010_i)) {
            EntityPlayer pl = (EntityPlayer) o;
            // Dead players and creative players are passed over.
            if (!pl.func_70089_S() || pl.field_71075_bZ.field_75098_d) continue;
            if ((pl.field_70165_t - cx) * (pl.field_70165_t - cx) + (pl.field_70161_v - cz) * (pl.field_70161_v - cz) > r * r) continue;
            // only worn tech is hit — gather the occupied slots and strike one at random
            List<Integer> worn = new ArrayList<Integer>(4);
            // Only slots 0 to 3 are checked, and only those where EmpSC.modPiece finds a piece. A
            // player with none is passed over and not counted.
            for (int s = 0; s < 4; s++) if (EmpSC.modPiece(pl, s) != null) worn.add(s);
            if (worn.isEmpty()) continue;
            int slot = worn.get(RAND.nextInt(worn.size()));
            // A player counts toward the result only when stormHit returns a positive value.
            if (EmpSC.stormHit(pl, slot, StormRulesSC.suppressTicks(RAND),
                    2, 200) > 0) hit++;
        }
        // The effect packet carries the kind under k and the blast position. It is sent whether or
        // not anyone was struck.
        NBTTagCompound pkt = new NBTTagCompound();
        pkt.func_74768_a("k", FX_JAMMING);
        pkt.func_74780_a("x", cx); pkt.func_74780_a("y", a.floorY + 1.0); pkt.func_74780_a("z", cz);
        FinaleNetSC.sendAround(world, cx, a.floorY + 1.0, cz, 96.0, 2, pkt);
        return hit;
    }

    /**
     * Shared random source for the Jamming slot pick, the suppression length and the Shadow
     * placement.
     */
    private static final Random RAND = new Random();

    /**
     * Eclipse Shadow — spawns an {@link EntityEclipseSC} at a random point 25 blocks from the arena centre and
     * tells players within 64 blocks.
     */
    private static void shadow(WorldServer world, ArenaDataSC.Arena a) {
        // A uniform angle places the Shadow on a circle of radius 25 around the arena centre; e.g.
        // angle 0 gives x + 25.5, z + 0.5.
        double ang = RAND.nextDouble() * Math.PI * 2;
        double dist = 25;
        double sx = a.x + 0.5 + Math.cos(ang) * dist;
        double sz = a.z + 0.5 + Math.sin(ang) * dist;
        EntityEclipseSC s = new EntityEclipseSC(world);
        s.func_70012_b(sx, a.floorY + 1, sz, RAND.nextFloat() * 360f, 0f);
        s.func_110161_a(null);                              // spawn-time setup
        // Ties the Eclipse to the arena's ri and rj and to the current fightId.
        s.makeShadow(a.ri, a.rj, a.fightId);
        BornInSubstrateSC.mark(s);
        // Players are warned only when the world accepts the entity. Distance is compared squared:
        // 64 squared is 4096.
        if (world.func_72838_d(s)) {
            for (Object o : world.field_73010_i) {
                EntityPlayer pl = (EntityPlayer) o;
                if (pl.func_70092_e(a.x, a.floorY, a.z) <= 64 * 64)
                    PlayerMsgSC.tell(pl, EnumChatFormatting.DARK_PURPLE, "sc.tooltip.breachProtocol.eclipseShadow");
            }
        }
    }

    /** No-op: the Shadow marker is kept per fight on the arena, so there is no global state to reset. */
    public static void clearAll() {}

    // =========================================================================
    // Small helpers
    // =========================================================================

    /** The lowest installed core id in the mask (0 when none). */
    private static int firstOf(int m) {
        // Scans ids 0 to 4 upward. An empty mask falls through to DEAF_COILS, which is 0.
        for (int p = 0; p < BreachProtocolsSC.COUNT; p++) if (BreachProtocolsSC.has(m, p)) return p;
        return BreachProtocolsSC.DEAF_COILS;
    }

    static IChatComponent name(int m) {
        // Ids outside 0 to 4 use the Deaf Coils key via keyOf.
        return new ChatComponentTranslation("sc.protocol." + BreachProtocolsSC.keyOf(m));
    }
}
