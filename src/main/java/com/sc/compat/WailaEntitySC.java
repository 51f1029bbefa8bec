/*
 * Supplies Waila head and body lines for SC entities, translated through Lang. register() attaches
 * head and body to five entity classes and only the body to tuners. Disguised entities are checked
 * first in both head and body, so they show a placeholder name and an empty body. For other living
 * entities getWailaBody either hands off to tuner() or coil(), which write their own lines and
 * stop, or appends armour, warden, EMP and family notes in that fixed order.
 */
package com.sc.compat;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.emp.IEmpReactiveSC;
import com.sc.emp.IEmpTargetSC;
import com.sc.emp.IEmpUselessSC;
import com.sc.manual.Lang;
import com.sc.mob.EliteModSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.EntityColossusSC;
import com.sc.mob.EntityContainmentCoilSC;
import com.sc.mob.EntityMimicSC;
import com.sc.mob.EntityScrapperSC;
import com.sc.mob.EntityStriderSC;
import com.sc.mob.EntitySubstrateMobSC;
import com.sc.mob.EntityWantedSC;
import com.sc.mob.IArmoredMobSC;
import com.sc.mob.IDisguisedSC;
import com.sc.mob.MobAnalysisSC;
import com.sc.mob.MobArmorSC;
import com.sc.mob.WantedRulesSC;
import com.sc.settle.caravan.EntityCaravanMasterSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.util.ArmorSuit;

import java.util.List;

import mcp.mobius.waila.api.IWailaConfigHandler;
import mcp.mobius.waila.api.IWailaEntityAccessor;
import mcp.mobius.waila.api.IWailaEntityProvider;
import mcp.mobius.waila.api.IWailaRegistrar;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** Waila tooltips for SC entities. Nothing extra is synced for this: every line is read
 * from state the entity already has on the client.
 */
public class WailaEntitySC implements IWailaEntityProvider {

    /**
     * Appended to an elite mob's name line by getWailaHead.
     */
    private static final String STAR = " \u00a76\u2605";

    public static void register(IWailaRegistrar reg) {
        WailaEntitySC p = new WailaEntitySC();
        // These get both head and body; EntityTunerSC below gets only the body, so its name line
        // is left as Waila builds it.
        Class<?>[] kinds = { EntityArmoredMobSC.class, EntityWardenSC.class,
                EntitySubstrateMobSC.class, EntityContainmentCoilSC.class, EntityMimicSC.class };
        for (Class<?> k : kinds) {
            reg.registerHeadProvider(p, k);
            reg.registerBodyProvider(p, k);
        }
        reg.registerBodyProvider(p, EntityTunerSC.class);
    }

    public Entity getWailaOverride(IWailaEntityAccessor acc, IWailaConfigHandler cfg) {
        // Returning null leaves Waila showing the looked-at entity itself.
        return null;
    }

    public List<String> getWailaHead(Entity e, List<String> tip, IWailaEntityAccessor acc,
                                     IWailaConfigHandler cfg) {
        // A disguised entity's name line is replaced, or added when the list is empty, so its real
        // name never shows.
        if (disguised(e)) {
            if (tip.isEmpty()) tip.add("\u00a7f???");
            else tip.set(0, "\u00a7f???");
            return tip;
        }
        // elite mobs get a star on the name line
        if (e instanceof EntityLivingBase
                && MobAnalysisSC.elite((EntityLivingBase) e) && !tip.isEmpty())
            tip.set(0, tip.get(0) + STAR);
        return tip;
    }

    public List<String> getWailaBody(Entity e, List<String> tip, IWailaEntityAccessor acc,
                                     IWailaConfigHandler cfg) {
        // Disguise wins over everything else: the body is emptied, matching the placeholder head.
        if (disguised(e)) { tip.clear(); return tip; }
        if (!(e instanceof EntityLivingBase)) return tip;
        EntityLivingBase l = (EntityLivingBase) e;

        // Tuners and coils get only their own lines and return at once; none of the checks below
        // run for them.
        if (l instanceof EntityTunerSC) { tuner((EntityTunerSC) l, tip); return tip; }
        if (l instanceof EntityContainmentCoilSC) { coil((EntityContainmentCoilSC) l, tip); return tip; }

        // For other living entities these checks are independent, so one mob can collect armour,
        // warden, EMP and family lines, in this order.
        if (l instanceof IArmoredMobSC) armour(l, tip);
        if (l instanceof EntityBreakdownWardenSC) warden((EntityBreakdownWardenSC) l, tip);
        // Shown only with empMobTargets on; the lang key gets the key from reactiveKey appended
        // when that is non-null, else the bare key is used.
        if (l instanceof IEmpReactiveSC && SubstrateConfigSC.empMobTargets) {
            String key = MobAnalysisSC.reactiveKey(l);
            tip.add("\u00a7e" + Lang.tr(key != null ? "sc.waila.mob.reactive." + key
                    : "sc.waila.mob.reactive"));
        }
        // Unlike the reactive line, this one ignores empMobTargets.
        if (l instanceof IEmpUselessSC)
            tip.add("\u00a78" + Lang.tr("sc.waila.mob.useless"));
        noise(l, tip);
        return tip;
    }

    private static void tuner(EntityTunerSC t, List<String> tip) {
        if (t instanceof EntityCaravanMasterSC) return;     // caravan masters get no line
        // A null world counts as not away; langKey picks its text by this flag.
        boolean away = t.field_70170_p != null && !SubstrateSC.is(t.field_70170_p);
        String kind = Lang.tr(t.kind().langKey(away));
        // nameCode 0 means no name, so only the kind shows; otherwise the line is the name, a
        // bullet, then the kind.
        tip.add("\u00a77" + (t.nameCode() != 0
                ? NpcNamesSC.name(t.nameCode()).func_150260_c() + " \u2022 " + kind : kind));
    }

    private static void warden(EntityBreakdownWardenSC b, List<String> tip) {
        // Phase text is looked up per phase number, so each value phase() returns needs its own
        // sc.waila.warden.phase.N key.
        int ph = b.phase();
        tip.add("\u00a7d" + Lang.tr("sc.waila.warden.phase", Lang.tr("sc.waila.warden.phase." + ph)));
        int secs = b.timer();
        // coilsLit is a bit mask; its set bits count lit coils out of 4, e.g. mask 0b1011 shows 3
        // of 4.
        if (b.phaseFlag(4))
            tip.add("\u00a73" + Lang.tr("sc.waila.warden.shielded", Integer.bitCount(b.coilsLit()), 4));
        // The window and reset lines both show timer() as their number.
        if (b.phaseFlag(8))
            tip.add("\u00a7a" + Lang.tr("sc.waila.warden.window", secs));
        // 4 means the set line, 0 to 3 name one piece, and any other value, e.g. -1, adds nothing.
        int hl = b.highlight();
        if (hl == 4) tip.add("\u00a7b" + Lang.tr("sc.waila.warden.set"));
        else if (hl >= 0 && hl <= 3)
            tip.add("\u00a7f" + Lang.tr("sc.waila.warden.highlight", Lang.tr("sc.waila.warden.piece." + hl)));
        if (b.phaseFlag(16))
            tip.add("\u00a7c" + Lang.tr("sc.waila.warden.overheat"));
        // Phase 3 always shows the reset line; flag 32 only changes its colour code.
        if (ph == 3)
            tip.add((b.phaseFlag(32) ? "\u00a7c" : "\u00a76")
                    + Lang.tr("sc.waila.warden.reset", secs));
    }

    private static void coil(EntityContainmentCoilSC c, List<String> tip) {
        tip.clear();    // the coil's own lines replace the default body
        // The boss is found by id in the coil's own world; a missing world or entity gives null,
        // which counts as not spent.
        Entity boss = c.field_70170_p == null ? null : c.field_70170_p.func_73045_a(c.bossId());
        boolean spent = boss instanceof EntityBreakdownWardenSC
                && ((EntityBreakdownWardenSC) boss).phase() != 1;
        int coilSt = c.coilState();
        // State 0 is lit and 2 broken; any other state reads spent or dark from the boss check,
        // e.g. state 1 with the boss in phase 2 gives spent.
        String line = coilSt == 0 ? "lit"
                : coilSt == 2 ? "broken" : spent ? "spent" : "dark";
        tip.add((coilSt == 0 ? "\u00a7b"
                : coilSt == 2 ? "\u00a7c" : "\u00a77")
                + Lang.tr("sc.waila.coil." + line));
        // Reserve is shown rounded against a fixed maximum of 100.
        tip.add("\u00a77" + Lang.tr("sc.waila.coil.reserve",
                Math.round(c.reserveShown()), Math.round(100f)));
        // The line with 15 appears only for a lit coil with empMobTargets on.
        if (coilSt == 0 && SubstrateConfigSC.empMobTargets)
            tip.add("\u00a7e" + Lang.tr("sc.waila.coil.point", 15));
    }

    /** Family-specific notes: a colossus's facets, a collapsed strider, a scrapper's bag. */
    private static void noise(EntityLivingBase l, List<String> tip) {
        // An else-if chain, so at most one family note, colossus first; a scrapper's bag shows
        // only when it holds stacks, as a count out of 27.
        if (l instanceof EntityColossusSC)
            tip.add("\u00a77" + Lang.tr("sc.waila.mob.facets"));
        else if (l instanceof EntityStriderSC && ((EntityStriderSC) l).collapsed())
            tip.add("\u00a7b" + Lang.tr("sc.waila.mob.collapsed"));
        else if (l instanceof EntityScrapperSC && ((EntityScrapperSC) l).bagStacks() > 0)
            tip.add("\u00a76" + Lang.tr("sc.waila.mob.bag",
                    ((EntityScrapperSC) l).bagStacks(), 27));
    }

    public List<String> getWailaTail(Entity e, List<String> tip, IWailaEntityAccessor acc,
                                     IWailaConfigHandler cfg) {
        return tip;
    }

    public NBTTagCompound getNBTData(EntityPlayerMP p, Entity e, NBTTagCompound tag, World w) {
        return tag;     // nothing extra is synced - see class doc
    }

    /** The suit, its modded pieces and charge, its armour state flags, and an elite mob's
     * mod names. */
    private static void armour(EntityLivingBase e, List<String> tip) {
        // Every suit line needs a suit; a suit-less armoured mob can still get the elite line
        // below.
        ArmorSuit s = ((IArmoredMobSC) e).mobArmor().suit();
        if (s != null) {
            String suit = Lang.tr("sc.analyzer.mob.suit." + s.textureName);
            // Charge fraction as a rounded percent, e.g. 0.736 gives 74.
            int pct = Math.round(MobArmorSC.clientCharge(e) * 100f);
            tip.add("\u00a77" + Lang.tr("sc.waila.mob.armor", suit, MobAnalysisSC.modPieces(e), pct));
            if (e instanceof IEmpTargetSC
                    && ((IEmpTargetSC) e).empArmoured() && SubstrateConfigSC.empMobTargets)
                tip.add("\u00a7b" + Lang.tr("sc.waila.mob.emp"));
            // count the suppressed armour pieces
            int sup = 0;
            // Slots 0 to 3 are checked and only their count is shown.
            for (int i = 0; i < 4; i++) if (MobArmorSC.clientSuppressed(e, i)) sup++;
            if (sup > 0) tip.add("\u00a7b" + Lang.tr("sc.waila.mob.suppressed", sup));
            // Each flag bit adds its own line independently, in the order 16, 2, 1, 32.
            if (MobArmorSC.clientFlag(e, 16))
                tip.add("\u00a7c" + Lang.tr("sc.waila.mob.down"));
            if (MobArmorSC.clientFlag(e, 2))
                tip.add("\u00a76" + Lang.tr("sc.waila.mob.emergency"));
            if (MobArmorSC.clientFlag(e, 1))
                tip.add("\u00a73" + Lang.tr("sc.waila.mob.shield"));
            if (MobArmorSC.clientFlag(e, 32))
                tip.add("\u00a79" + Lang.tr("sc.waila.mob.screen"));
        }
        // Only EntityArmoredMobSC carries an elite mod; other IArmoredMobSC mobs get no elite
        // line.
        EliteModSC m = e instanceof EntityArmoredMobSC
                ? ((EntityArmoredMobSC) e).eliteMod() : null;
        if (m != null)
            tip.add("\u00a76" + Lang.tr("sc.waila.mob.elite", eliteNames(e, m)));
    }

    /** The elite mod's name, plus a Wanted mob's second mod when it differs. */
    static String eliteNames(Entity e, EliteModSC m) {
        String name = Lang.tr(m.langKey());
        if (e instanceof EntityWantedSC) {
            // A Wanted mob's second mod comes from its look and is appended only when it exists
            // and differs from m, giving "first + second", so a mod is never listed twice.
            EliteModSC m2 = EliteModSC.of(
                    WantedRulesSC.mod2Of(((EntityWantedSC) e).look()));
            if (m2 != null && m2 != m) name = name + " + " + Lang.tr(m2.langKey());
        }
        return name;
    }

    private static boolean disguised(Entity e) {
        // Both head and body call this first; only IDisguisedSC entities can count as disguised.
        return e instanceof IDisguisedSC && ((IDisguisedSC) e).disguised();
    }
}
