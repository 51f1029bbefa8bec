/*
 * Builds analyzer tooltip lines for one entity from a flags word, which MobAnalysisSC partly
 * decodes. A disguised entity replaces the whole list. Otherwise lines are appended in a fixed
 * order: the suit, one line per set flag bit, then an extra line for some entity classes from
 * noise. All text comes from Lang keys, each line starting with a section-sign colour code.
 */
package com.sc.mob.client;

import com.sc.manual.Lang;
import com.sc.mob.EliteModSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.EntityColossusSC;
import com.sc.mob.EntityScrapperSC;
import com.sc.mob.EntityStriderSC;
import com.sc.mob.EntityWantedSC;
import com.sc.mob.IDisguisedSC;
import com.sc.mob.MobAnalysisSC;
import com.sc.mob.WantedRulesSC;
import com.sc.util.ArmorSuit;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.Entity;

/**
 * Client-only glue for {@link MobAnalysisSC}: turns a flags word (and the hooked entity) into
 * analyzer tooltip lines.
 */
@SideOnly(Side.CLIENT)
public final class MobAnalysisClientSC
{
    private MobAnalysisClientSC() {}

    /** Appends tooltip lines for {@code e} to {@code lines}. */
    public static void lines(List<String> lines, Entity e, int flags)
    {
        // A disguised mob replaces everything with an "unknown" readout.
        if (e instanceof IDisguisedSC && ((IDisguisedSC) e).disguised())
        {
            // Clearing also removes lines the caller already put in the list, so only these two
            // remain.
            lines.clear();
            lines.add("\u00A7f???");
            lines.add("\u00A78" + Lang.tr("sc.analyzer.mob.unknown"));
            return;
        }
        ArmorSuit suit = MobAnalysisSC.suitOf(flags);
        if (suit != null)
        {
            // The suit's lang key is built from its texture name.
            String name = Lang.tr("sc.analyzer.mob.suit." + suit.textureName);
            // A negative value means no percentage, which selects the suit-only key.
            int pct = MobAnalysisSC.reserveOf(flags);
            lines.add("\u00A7b" + (pct < 0
                    ? Lang.tr("sc.analyzer.mob.armor.suit", name)
                    : Lang.tr("sc.analyzer.mob.armor", name, pct)));
        }
        // Each bit is tested separately, so several lines can appear; the order of these tests
        // sets the order on screen.
        if ((flags & 0x40) != 0)
            lines.add("\u00A7e" + Lang.tr("sc.analyzer.mob.emp"));
        if ((flags & 0x400) != 0)
            lines.add("\u00A7c" + Lang.tr("sc.analyzer.mob.down"));
        if ((flags & 0x80) != 0)
            lines.add("\u00A76" + Lang.tr("sc.analyzer.mob.emergency"));
        if ((flags & 0x200) != 0)
            lines.add("\u00A73" + Lang.tr("sc.analyzer.mob.shield"));
        if ((flags & 0x800) != 0)
            lines.add("\u00A79" + Lang.tr("sc.analyzer.mob.screen"));
        if ((flags & 0x100) != 0)
        {
            // Name the mods when the entity provides them; a wanted mob may carry a second one.
            EliteModSC m = e instanceof EntityArmoredMobSC ? ((EntityArmoredMobSC) e).eliteMod() : null;
            String names = null;
            if (m != null)
            {
                names = Lang.tr(m.langKey());
                EliteModSC m2 = e instanceof EntityWantedSC
                        ? EliteModSC.of(WantedRulesSC.mod2Of(((EntityWantedSC) e).look())) : null;
                // The second mod is added only when it exists and differs from the first, so no
                // name appears twice.
                if (m2 != null && m2 != m) names += " + " + Lang.tr(m2.langKey());
            }
            lines.add("\u00A76" + (names != null ? Lang.tr("sc.analyzer.mob.elite", names)
                    : Lang.tr("sc.analyzer.mob.elite.kind")));
        }
        if ((flags & 0x1000) != 0)
        {
            String k = MobAnalysisSC.reactiveKey(e);
            // When reactiveKey gives no key, the generic reactive line is used.
            lines.add("\u00A7e" + Lang.tr(k != null ? "sc.analyzer.mob.reactive." + k
                    : "sc.analyzer.mob.reactive"));
        }
        if ((flags & 0x2000) != 0)
            lines.add("\u00A78" + Lang.tr("sc.analyzer.mob.useless"));
        // Runs even when no flag bits are set.
        noise(lines, e);
    }

    /** One extra class-specific line for certain mob types. */
    private static void noise(List<String> lines, Entity e)
    {
        // The else-if chain adds at most one line; an entity that matches an earlier test never
        // reaches the later ones.
        if (e instanceof EntityColossusSC)
            lines.add("\u00A77" + Lang.tr("sc.analyzer.mob.facets"));
        else if (e instanceof EntityStriderSC && ((EntityStriderSC) e).collapsed())
            lines.add("\u00A7b" + Lang.tr("sc.analyzer.mob.collapsed"));
        else if (e instanceof EntityScrapperSC)
            lines.add("\u00A76" + Lang.tr("sc.analyzer.mob.bag", // filled stacks out of 27
                    ((EntityScrapperSC) e).bagStacks(), 27));
    }

}
