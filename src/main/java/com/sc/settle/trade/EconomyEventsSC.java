/*
 * Contract progress from kills, and the anchor's claim. onDeath (Forge bus) credits a mob's death
 * to its killer and to the squadmates SquadSC credits with it, and steps each one's open kill
 * contracts: KILL when the mob's registered name is the contract's mob, STORM_KILL for an armoured
 * mob killed in a storm, SUPPRESS_KILL for an armoured mob killed while its armour is suppressed.
 * A suited mob killed within KILL_REACH of a settlement gives the killer alone (never his squad)
 * ReputationSC.killReward of its suit, under that settlement's ceiling. say tells a player how far
 * a contract has come. anchorTaken records the first player who sets a bridge anchor in the
 * settlements' world, so that any Elder pays him the anchor contract.
 */
package com.sc.settle.trade;

import com.sc.hazard.StormStateSC;
import com.sc.mob.IArmoredMobSC;
import com.sc.mob.MobEventsSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SquadSC;
import com.sc.util.ArmorSuit;
import com.sc.util.PlayerMsgSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/** Kill contracts and the anchor. */
public final class EconomyEventsSC {

    public static final EconomyEventsSC INSTANCE = new EconomyEventsSC();
    /** How near a player must stand to a placed anchor to be taken for the one who set it. */
    public static final double ANCHOR_NEAR = 8.0D;

    private EconomyEventsSC() {}

    @SubscribeEvent
    public void onDeath(LivingDeathEvent e) {
        EntityLivingBase mob = e.entityLiving;
        if (mob == null || mob instanceof EntityPlayer || mob.field_70170_p == null || mob.field_70170_p.field_72995_K)
            return;
        EntityPlayerMP killer = MobEventsSC.killerOf(mob);
        if (killer == null && e.source != null && e.source.func_76346_g() instanceof EntityPlayerMP)
            killer = (EntityPlayerMP) e.source.func_76346_g();
        if (killer == null || killer instanceof FakePlayer) return;
        SettlementRegistrySC reg = SettlementRegistrySC.get(killer.field_70170_p);
        if (reg == null) return;
        String name = EntityList.func_75621_b(mob);
        boolean armoured = mob instanceof IArmoredMobSC && ((IArmoredMobSC) mob).mobArmor() != null;
        boolean storm = StormStateSC.phase(mob.field_70170_p) == StormStateSC.STORM;
        boolean suppressed = armoured && ((IArmoredMobSC) mob).mobArmor().suppressed();
        boolean changed = reward(mob, killer, reg);
        for (EntityPlayerMP p : SquadSC.contractCredits(mob, killer)) {
            SettlementRegistrySC.PlayerRec rec = reg.playerIfAny(p.func_110124_au());
            if (rec == null) continue;
            for (SettlementRegistrySC.ContractRec r : rec.open()) {
                ContractTableSC.Contract k = ContractTableSC.byKey(r.key);
                if (k == null || r.progress >= r.target) continue;
                boolean counts = k.goal == ContractTableSC.KILL && named(name, k.what)
                        || k.goal == ContractTableSC.STORM_KILL && ContractTableSC.stormCounts(armoured, storm)
                        || k.goal == ContractTableSC.SUPPRESS_KILL && suppressed;
                if (!counts) continue;
                r.progress++;
                changed = true;
                say(p, k, r);
            }
        }
        if (changed) reg.func_76185_a();
    }

    /**
     * A mob in a suit killed within KILL_REACH of a settlement: the killer gets killReward of the
     * suit, a small kill under the daily cap, and is told the gain. Whether anything was given.
     */
    private static boolean reward(EntityLivingBase mob, EntityPlayerMP killer, SettlementRegistrySC reg) {
        ArmorSuit suit = mob instanceof IArmoredMobSC && ((IArmoredMobSC) mob).mobArmor() != null
                ? ((IArmoredMobSC) mob).mobArmor().suit() : null;
        SettlementRegistrySC.Settlement s = suit == null ? null : reg.within(mob.field_70170_p.field_73011_w.field_76574_g,
                mob.field_70165_t, mob.field_70161_v, SettlementSC.KILL_REACH);
        if (s == null) return false;
        int got = ReputationSC.give(reg.player(killer.func_110124_au()), ReputationSC.killReward(suit),
                ReputationSC.smallKill(suit) ? ReputationSC.SRC_KILL_SMALL : ReputationSC.SRC_KILL_BIG,
                SettlementSC.day(mob.field_70170_p), ReputationSC.ceiling(s));
        PlayerMsgSC.tell(killer, EnumChatFormatting.GREEN, "sc.settle.kill", SettlementSC.displayName(s),
                ReputationSC.signed(got));
        return true;
    }

    /** Whether a registered entity name ("modid.name" or "name") is the contract's mob. */
    private static boolean named(String name, String what) {
        return name != null && what != null && !what.isEmpty()
                && (name.equals(what) || name.endsWith("." + what));
    }

    /** Tells the player the contract's progress, or that it is ready to hand in. */
    public static void say(EntityPlayer p, ContractTableSC.Contract k, SettlementRegistrySC.ContractRec r) {
        ChatComponentTranslation what = new ChatComponentTranslation(k.langKey());
        if (r.progress >= r.target)
            PlayerMsgSC.tell(p, EnumChatFormatting.GREEN, "sc.contract.step.ready", what);
        else
            PlayerMsgSC.tell(p, EnumChatFormatting.DARK_AQUA, "sc.contract.step", what,
                    String.valueOf(r.progress), String.valueOf(r.target));
    }

    /** A bridge anchor was set at (x, y, z): the first real player beside it in a settlements' world
     *  claims the anchor contract, once per world. A position of Integer.MIN_VALUE marks none. */
    public static void anchorTaken(World w, SettlementRegistrySC reg, int x, int y, int z) {
        if (w == null || reg == null || x == Integer.MIN_VALUE || !SettlementSC.governs(w)
                || reg.anchorBy != null && !reg.anchorBy.isEmpty()) return;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (!PlayerMsgSC.isReal(p) || p.func_70092_e(x + 0.5, y + 0.5, z + 0.5) > ANCHOR_NEAR * ANCHOR_NEAR) continue;
            reg.anchorBy = p.func_110124_au().toString();
            reg.anchorPaid = false;
            reg.func_76185_a();
            return;
        }
    }
}
