/*
 * One caravan on its way: a master (EntityCaravanMasterSC) and two guards come to a settlement from
 * the nearest other one of the dimension: they come into sight on the road out toward it, this side
 * of the canyons, and walk in leg by leg. step, every
 * RUN_TICKS, moves it on and reports how it stands: 0 still going, 1 arrived, 2 the master fell,
 * 3 called off, 4 gave up on the road. Real players who walk with it are its escort; on arrival
 * each escort near the master gets the caravan's deal (CaravanSC.grantDeal), reputation and chips.
 * On an ambush day the ambush springs two fifths of the way in, from SpawnDirectorSC's mobs tagged with the run's
 * id ("scCaravanAmbush") so that they rejoin the run if their chunk reloads; ending the run
 * releases them and takes the master and guards away.
 */
package com.sc.settle.caravan;

import com.sc.dim.SubstrateTerrainSC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.npc.ai.NpcNavSC;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.relauncher.ReflectionHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/** A caravan between two settlements. */
public final class CaravanRunSC {

    /** End codes of step. */
    public static final int RUNNING = 0, ARRIVED = 1, FELL = 2, CALLED_OFF = 3, GAVE_UP = 4;
    /** The entity-data tag of an ambusher, holding the run's id. */
    public static final String AMBUSH_NBT = "scCaravanAmbush";
    /** Farthest destination, the length of one leg, and how near an escort walks. */
    public static final int MAX_DISTANCE = 1500, LEG = 12, ESCORT = 24;
    /** How far out beyond the settlement's radius the caravan comes into sight. */
    public static final int APPROACH = 48;
    /** Steps a caravan may take before it gives up. */
    public static final int MAX_STEPS = 1200;
    /** The ambush springs at this share of the way, this far from the master. */
    public static final double AMBUSH_AT = 0.4D;
    public static final int AMBUSH_NEAR = 10, AMBUSH_FAR = 14;
    /** What an escort gets on arrival. */
    public static final int ESCORT_REP = 15, ESCORT_CHIPS = 4;
    /** The mob kind of SpawnDirectorSC an ambush is made of. */
    public static final int AMBUSH_KIND = 1;

    public final long id;
    public final int dim;
    public final int settlementId;
    private final int fromX, fromZ, toX, toY, toZ, toRadius;
    private final boolean ambush;
    private boolean sprung;
    private int steps, rewarded;
    private EntityCaravanMasterSC master;
    private final List<EntityCaravanGuardSC> guards = new ArrayList<EntityCaravanGuardSC>();
    private final List<EntityLiving> ambushers = new ArrayList<EntityLiving>();
    private final Set<UUID> escort = new HashSet<UUID>();

    private CaravanRunSC(long id, SettlementRegistrySC.Settlement to, int x, int z, boolean ambush) {
        this.id = id;
        this.dim = to.dim;
        this.settlementId = to.id;
        this.fromX = x;
        this.fromZ = z;
        this.toX = to.x;
        this.toY = to.floorY + 1;
        this.toZ = to.z;
        this.toRadius = to.radius;
        this.ambush = ambush;
    }

    /** Sets a caravan on its way to the settlement from the road toward the nearest other one; null
     *  when there is none, or no loaded ground outside the settlement on this side of the canyons. */
    public static CaravanRunSC begin(WorldServer w, SettlementRegistrySC reg, SettlementRegistrySC.Settlement s,
                                     EntityPlayer by, boolean ambush, long id) {
        SettlementRegistrySC.Settlement from = null;
        double best = (double) MAX_DISTANCE * MAX_DISTANCE;
        for (SettlementRegistrySC.Settlement o : reg.all()) {
            if (o.id == s.id || o.dim != s.dim || SettlementSC.isRelay(o)) continue;
            double d = s.distSq(o.x + 0.5, o.z + 0.5);
            if (d <= best) {
                best = d;
                from = o;
            }
        }
        if (from == null) return null;
        double ux = from.x - s.x, uz = from.z - s.z, len = Math.sqrt(ux * ux + uz * uz);
        int x = 0, y = 0, z = 0;
        for (int d = s.radius + APPROACH; d > s.radius && y <= 0; d--) {
            x = (int) Math.floor(s.x + 0.5 + ux / len * d);
            z = (int) Math.floor(s.z + 0.5 + uz / len * d);
            y = SubstrateTerrainSC.inCanyonBelt(x, z) ? 0 : NpcNavSC.groundY(w, x, z);
        }
        if (y <= 0) return null;
        CaravanRunSC run = new CaravanRunSC(id, s, x, z, ambush);
        EntityCaravanMasterSC m = new EntityCaravanMasterSC(w);
        m.setNameCode(NpcNamesSC.random(w.field_73012_v));
        m.func_70012_b(x + 0.5, y, z + 0.5, 0F, 0F);
        if (!w.func_72838_d(m)) return null;
        run.master = m;
        for (int i = 0; i < 2; i++) {
            EntityCaravanGuardSC g = new EntityCaravanGuardSC(w);
            g.setKind(NpcKindSC.SENTRY);
            g.func_70012_b(x + (i == 0 ? 1.5 : -0.5), y, z + 0.5, 0F, 0F);
            if (w.func_72838_d(g)) run.guards.add(g);
        }
        if (by != null && real(by)) run.escort.add(by.func_110124_au());
        return run;
    }

    /** A server player who is not a fake one. */
    public static boolean real(EntityPlayer p) {
        return p instanceof EntityPlayerMP && !(p instanceof FakePlayer);
    }

    /** Frees an ambusher: no run tag, and it may despawn again. */
    public static void release(EntityLiving e) {
        e.getEntityData().func_82580_o(AMBUSH_NBT);
        try {
            ReflectionHelper.setPrivateValue(EntityLiving.class, e, Boolean.FALSE,
                    "persistenceRequired", "field_82179_bU");
        } catch (RuntimeException ex) { /* it simply stays persistent */ }
    }

    /** One step of the road; 0 while the caravan goes on, else its end code. */
    public int step(WorldServer w) {
        if (master == null || master.func_110143_aJ() <= 0F) {
            end(w);
            return FELL;
        }
        if (master.field_70128_L) {
            end(w);
            return CALLED_OFF;
        }
        for (Iterator<EntityLiving> it = ambushers.iterator(); it.hasNext(); )
            if (!it.next().func_70089_S()) it.remove();
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (real(p) && p.func_70089_S() && p.func_70068_e(master) <= ESCORT * ESCORT) escort.add(p.func_110124_au());
        }
        double dx = toX + 0.5 - master.field_70165_t, dz = toZ + 0.5 - master.field_70161_v;
        double left = Math.sqrt(dx * dx + dz * dz);
        double r = Math.max(2, toRadius - 2);
        if (left <= r) {
            arrive(w);
            return ARRIVED;
        }
        double all = Math.sqrt((toX - fromX) * (double) (toX - fromX) + (toZ - fromZ) * (double) (toZ - fromZ));
        if (ambush && !sprung && all > 0 && (all - left) / all >= AMBUSH_AT) {
            SettlementRegistrySC reg = SettlementRegistrySC.get(w);
            SettlementRegistrySC.Settlement s = reg == null ? null : reg.byId(settlementId);
            if (s != null) spawnAmbush(w, reg, s, master, -1);
            sprung = true;
        }
        if (++steps > MAX_STEPS) {
            end(w);
            return GAVE_UP;
        }
        if (master.func_70661_as().func_75500_f()) {
            double f = Math.min(1.0, LEG / left);
            int x = (int) Math.floor(master.field_70165_t + dx * f), z = (int) Math.floor(master.field_70161_v + dz * f);
            int y = NpcNavSC.groundY(w, x, z);
            NpcNavSC.walkTo(master, x + 0.5, y > 0 ? y : toY, z + 0.5, 0.5D);
        }
        return RUNNING;
    }

    /** The escorts near the master are paid; the caravan goes into the settlement. */
    private void arrive(WorldServer w) {
        SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement to = reg == null ? null : reg.byId(settlementId);
        long day = SettlementSC.day(w);
        for (UUID u : escort) {
            EntityPlayer p = w.func_152378_a(u);
            if (p == null || !p.func_70089_S() || p.func_70068_e(master) > 2.0 * ESCORT * ESCORT) continue;
            CaravanSC.grantDeal(p);
            int got = reg == null ? 0 : ReputationSC.give(reg.player(u), ESCORT_REP, ReputationSC.SRC_CARAVAN, day,
                    ReputationSC.ceiling(to));
            PlayerMsgSC.giveOrDrop(p, SettlementItemsSC.chips(ESCORT_CHIPS));
            PlayerMsgSC.tell(p, EnumChatFormatting.AQUA, "sc.caravan.arrived",
                    to == null ? "?" : SettlementSC.displayName(to), ReputationSC.signed(got),
                    String.valueOf(ESCORT_CHIPS));
            rewarded++;
        }
        if (reg != null) reg.func_76185_a();
        end(w);
    }

    /** How many escorts were paid. */
    public int rewarded() {
        return rewarded;
    }

    /** Takes a mob into the ambush. */
    public boolean claim(EntityLiving e) {
        if (e == master || guards.contains(e)) return false;
        adopt(e);
        return true;
    }

    /** Whether the entity belongs to the caravan or its ambush. */
    public boolean member(Entity e) {
        return e != null && (e == master || guards.contains(e) || ambushers.contains(e));
    }

    /** An ambusher that came back into the world joins the ambush again. */
    public void adopt(EntityLiving e) {
        for (Iterator<EntityLiving> it = ambushers.iterator(); it.hasNext(); )
            if (it.next().func_110124_au().equals(e.func_110124_au())) it.remove();
        ambushers.add(e);
        e.getEntityData().func_74772_a(AMBUSH_NBT, id);
        e.func_110163_bv();
        if (master != null && master.func_70089_S()) e.func_70624_b(master);
    }

    /** Frees the ambush and takes the master and the guards away. */
    public void releaseAll() {
        for (EntityLiving e : ambushers) release(e);
        ambushers.clear();
        if (master != null) master.func_70106_y();
        for (EntityCaravanGuardSC g : guards) g.func_70106_y();
        guards.clear();
    }

    /** Ends the run. */
    public void end(WorldServer w) {
        releaseAll();
    }

    public EntityCaravanMasterSC master() {
        return master;
    }

    /** Whether an ambush is still on. */
    public boolean holds() {
        for (EntityLiving e : ambushers) if (e.func_70089_S()) return true;
        return false;
    }

    /** Springs an ambush of n mobs (n below 1: two or three) around the master; how many came. */
    public int spawnAmbush(WorldServer w, SettlementRegistrySC reg, SettlementRegistrySC.Settlement s,
                           EntityCaravanMasterSC m, int n) {
        if (n < 1) n = 2 + w.field_73012_v.nextInt(2);
        int made = 0;
        for (int i = 0; i < n; i++) {
            double a = w.field_73012_v.nextDouble() * Math.PI * 2;
            int d = AMBUSH_NEAR + w.field_73012_v.nextInt(AMBUSH_FAR - AMBUSH_NEAR + 1);
            int x = (int) Math.floor(m.field_70165_t + d * Math.cos(a)), z = (int) Math.floor(m.field_70161_v + d * Math.sin(a));
            int y = NpcNavSC.groundY(w, x, z);
            if (y <= 0) continue;
            EntityLiving e = SpawnDirectorSC.spawnAt(w, AMBUSH_KIND, x + 0.5, y, z + 0.5, true, false);
            if (e == null) continue;
            adopt(e);
            made++;
        }
        sprung = sprung || made > 0;
        if (made > 0) for (UUID u : escort) {
            EntityPlayer p = w.func_152378_a(u);
            if (p != null && p.func_70068_e(m) <= 4.0 * ESCORT * ESCORT)
                PlayerMsgSC.tell(p, EnumChatFormatting.RED, "sc.caravan.ambush", SettlementSC.displayName(s));
        }
        return made;
    }

    public List<EntityCaravanGuardSC> guards() {
        return new ArrayList<EntityCaravanGuardSC>(guards);
    }

    public List<EntityLiving> ambushers() {
        return new ArrayList<EntityLiving>(ambushers);
    }
}
