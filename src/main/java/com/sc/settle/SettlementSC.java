/*
 * Static entry point for settlement rules. It holds geometry and time constants and decides which
 * worlds settlements govern. It routes position lookups to SettlementRegistrySC only for a
 * governed, server-side world. It also builds owner names and display names and creates the NPC
 * entity for a kind. In an ungoverned or client world every lookup returns null or false, so
 * callers can use it freely.
 */
package com.sc.settle;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.embassy.EmbassyAirfieldSC;
import com.sc.settle.gen.MapGenSettlementSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public final class SettlementSC {

    private SettlementSC() {}

    public static final int BELT = 24;

    public static final int FOUNDATION = 6;

    public static final int DOCK_ZONE = 5;

    public static final int DOCK_BELOW = 3;

    public static final int DOCK_ABOVE = 16;

    public static final int SPAWN_MARGIN = 40;

    public static final int RESPAWN_CLEAR = 48;

    public static final int KILL_REACH = 48;

    /**
     * Ticks per day; day, week and ticksToDawn all divide world.func_72820_D by it.
     */
    public static final long DAY = 24_000L;

    public static final int WEEK_DAYS = 7;

    public static final String OWNER_PREFIX = "[Поселение-";
    public static final String OWNER_SUFFIX = "]";

    public static final int EMBASSY_DIM = 0;

    /**
     * Registers the structures and then sends the blacklist messages, which read the block fields,
     * so this must run after the blocks are created.
     */
    public static void init() {
        MapGenSettlementSC.registerStructures();
        SettlementCompatSC.sendImc();
    }

    public static boolean generates() {
        return SubstrateSC.active() && SubstrateConfigSC.villages;
    }

    /**
     * && binds tighter than ||, so a world counts either as a Substrate world or, when embassies
     * are enabled, as the EMBASSY_DIM world.
     */
    public static boolean governs(World world) {
        return world != null && world.field_73011_w != null
                && (SubstrateSC.is(world)
                    || world.field_73011_w.field_76574_g == EMBASSY_DIM
                    && SubstrateConfigSC.embassies);
    }

    public static boolean embassiesGenerate() {
        return SubstrateSC.active() && SubstrateConfigSC.embassies;
    }

    /**
     * Compares the stored size with an enum ordinal, so reordering SettlementSizeSC changes what
     * saved sizes mean.
     */
    public static boolean isEmbassy(SettlementRegistrySC.Settlement settlement) {
        return settlement != null && settlement.size == SettlementSizeSC.EMBASSY.ordinal();
    }

    public static boolean isRelay(SettlementRegistrySC.Settlement settlement) {
        return settlement != null && settlement.size == SettlementSizeSC.RELAY.ordinal();
    }

    public static boolean inSubstrate(SettlementRegistrySC.Settlement settlement) {
        return settlement != null && SubstrateSC.active() && SubstrateSC.isDim(settlement.dim);
    }

    /**
     * The owner string wraps the id in the prefix and suffix. isSettlementOwner checks only those
     * two ends, not that a number sits between them.
     */
    public static String ownerName(int id) {
        return OWNER_PREFIX + id + OWNER_SUFFIX;
    }

    public static boolean isSettlementOwner(String owner) {
        return owner != null && owner.startsWith(OWNER_PREFIX) && owner.endsWith(OWNER_SUFFIX);
    }

    /**
     * The settlement must not be null, because its name fields are read directly.
     */
    public static IChatComponent displayName(SettlementRegistrySC.Settlement settlement) {
        return new ChatComponentTranslation(
                isEmbassy(settlement) ? "sc.embassy.name" : "sc.settle.name",
                NpcNamesSC.name(NpcNamesSC.code(settlement.nameElement, settlement.nameNumber)));
    }

    /**
     * Negative world time counts as 0. For example, 50,000 ticks is day 2, in week 0.
     */
    public static long day(World world) {
        return world == null ? 0L : Math.max(0L, world.func_72820_D()) / DAY;
    }

    public static long week(World world) {
        return day(world) / WEEK_DAYS;
    }

    /**
     * At 50,000 ticks, 2,000 ticks into the day, this returns 22,000. Exactly on a day boundary it
     * returns a full DAY, never 0. A null world also gives DAY.
     */
    public static long ticksToDawn(World world) {
        return world == null ? DAY : DAY - (Math.max(0L, world.func_72820_D()) % DAY);
    }

    public static SettlementRegistrySC registry(World world) {
        return SettlementRegistrySC.get(world);
    }

    public static SettlementRegistrySC.Settlement protecting(World world,
                                                             double x, double y, double z) {
        SettlementRegistrySC registry = governed(world);
        return registry == null ? null
                : registry.protecting(world.field_73011_w.field_76574_g, x, y, z);
    }

    /**
     * Only applies where field_73011_w.field_76574_g equals EMBASSY_DIM. It first looks for an
     * embassy whose ground covers the point and then falls back to the airfield zone.
     */
    public static SettlementRegistrySC.Settlement embassyGroundAt(World world,
                                                                  double x, double z) {
        SettlementRegistrySC registry = governed(world);
        if (registry == null || world.field_73011_w.field_76574_g != EMBASSY_DIM) return null;
        final int outer = 31;
        for (SettlementRegistrySC.Settlement settlement : registry.near(EMBASSY_DIM,
                (int) Math.floor(x), (int) Math.floor(z), outer)) {
            if (isEmbassy(settlement)
                    && onEmbassyGround(settlement.distSq(x, z), settlement.radius))
                return settlement;
        }
        return airfieldAt(world, x, z);
    }

    public static SettlementRegistrySC.Settlement airfieldAt(World world, double x, double z) {
        SettlementRegistrySC registry = governed(world);
        if (registry == null || world.field_73011_w.field_76574_g != EMBASSY_DIM) return null;
        // Uses floor so negative coordinates go to the lower block: -0.5 becomes -1, not 0.
        final int bx = (int) Math.floor(x);
        final int bz = (int) Math.floor(z);
        for (SettlementRegistrySC.Settlement settlement
                : registry.candidates(EMBASSY_DIM, bx, bz)) {
            EmbassyAirfieldSC.Field field = isEmbassy(settlement)
                    ? EmbassyAirfieldSC.fieldOf(settlement) : null;
            if (field != null && field.inZone(bx, bz)) return settlement;
        }
        return null;
    }

    /**
     * Adds a vertical bound to airfieldAt. With floorY 70, only y at 64 or above is protected.
     */
    public static SettlementRegistrySC.Settlement airfieldProtecting(World world,
                                                                     double x, double y, double z) {
        SettlementRegistrySC.Settlement embassy = airfieldAt(world, x, z);
        return embassy != null && y >= embassy.floorY - FOUNDATION ? embassy : null;
    }

    // Embassy ground reaches 31 blocks past the settlement radius.
    public static boolean onEmbassyGround(double distSq, int radius) {
        // Compared in squared distance so no square root is taken. Radius 40 gives 71, so distSq
        // up to 5041.
        final double outer = radius + 31;
        return distSq <= outer * outer;
    }

    public static SettlementRegistrySC.Settlement beltAt(World world, double x, double z) {
        SettlementRegistrySC registry = governed(world);
        return registry == null ? null
                : registry.inBelt(world.field_73011_w.field_76574_g, x, z);
    }

    public static SettlementRegistrySC.Settlement dockZoneAt(World world,
                                                             double x, double y, double z) {
        SettlementRegistrySC registry = governed(world);
        return registry == null ? null
                : registry.dockZoneAt(world.field_73011_w.field_76574_g, x, y, z);
    }

    /**
     * A settlement core tile always gets null. For other tiles, the owner of the overlapping
     * settlement comes back, or null if there is none.
     */
    public static String fieldOverlapOwner(World world, AxisAlignedBB zone, TileEntity me) {
        if (zone == null || me instanceof TileEntitySettlementCoreSC)
            return null;
        SettlementRegistrySC registry = governed(world);
        SettlementRegistrySC.Settlement s = registry == null ? null
                : registry.overlapping(world.field_73011_w.field_76574_g, zone);
        return s == null ? null : s.owner();
    }

    /**
     * Block coordinates are tested at the block's centre. A protected airfield always refuses.
     * Elsewhere, a protected point refuses only when it is outside every dock zone.
     */
    public static boolean refusesBridgeEnd(World world, int x, int y, int z) {
        SettlementRegistrySC registry = governed(world);
        if (registry == null) return false;
        final int d = world.field_73011_w.field_76574_g;
        if (airfieldProtecting(world, x + 0.5, y + 0.5, z + 0.5) != null) return true;
        return registry.protecting(d, x + 0.5, y + 0.5, z + 0.5) != null
                && registry.dockZoneAt(d, x + 0.5, y + 0.5, z + 0.5) == null;
    }

    /**
     * The single gate for the lookups: null world, field_72995_K set, or an ungoverned world all
     * give null. registry() skips this gate.
     */
    private static SettlementRegistrySC governed(World world) {
        return world == null || world.field_72995_K || !governs(world)
                ? null : SettlementRegistrySC.get(world);
    }

    /**
     * Non-members get -1.
     */
    public static int settlementOf(Entity entity) {
        return entity instanceof ISettlementMemberSC
                ? ((ISettlementMemberSC) entity).settlementId() : -1;
    }

    /**
     * kind.guard picks a warden, otherwise a tuner. kind must not be null.
     */
    public static EntityCreature newMember(World world, NpcKindSC kind) {
        if (kind.guard) {
            EntityWardenSC warden = new EntityWardenSC(world);
            warden.setKind(kind);
            return warden;
        }
        EntityTunerSC tuner = new EntityTunerSC(world);
        tuner.setKind(kind);
        return tuner;
    }
}
