/*
 * Checks the achievement page through SelfTestSC.check. The count and the page registration come
 * first. One pass over every achievement then folds per-achievement conditions into flags that are
 * reported after the loop. After that come the tier lookups for sample stacks, and last the parent
 * links and earns rules of the mining branch. The lang helper reads each language file once,
 * before the loop, so every key is searched in the same two strings.
 */
package com.sc.debug;

import com.sc.achievement.AchievementsSC;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.stats.Achievement;
import net.minecraft.stats.StatList;
import net.minecraftforge.common.AchievementPage;

/** Silicon Age's achievements: the page is well made - unique registered ids,
 *  the stats are in the stat list, a parent is on the page, names and descriptions
 *  in both languages, no two in one cell, and the rules of "earns" (the iron drill
 *  head, then the LV quarry, then the Deeper and Deeper quarry - the controller
 *  is on none of the three). */
final class SelfTestAchievementsSC {

    private SelfTestAchievementsSC() {}

    static void run() {
        List<Achievement> all = AchievementsSC.all();
        SelfTestSC.check(all.size() == 44,
                "achievements: 44 on the page (" + all.size() + ")");
        SelfTestSC.check(AchievementPage.getAchievementPage("Silicon Age") != null,
                "achievements: the page is registered");

        Set<String> ids = new HashSet<String>();
        Set<String> cells = new HashSet<String>();
        String ru = lang("ru_RU"), en = lang("en_US");
        // Each flag starts true and is and-ed on every pass, so one bad achievement turns it false
        // for good while the loop still runs to the end. missing keeps only the last absent key,
        // so the report names one example, not all of them.
        boolean unique = true, stats = true, parents = true, cellsOk = true, langOk = true;
        String missing = "";
        for (Achievement a : all) {
            // HashSet.add returns false on a repeat, so a second achievement with an id already
            // seen clears unique.
            unique &= ids.add(a.field_75975_e);
            // Compared with ==: the stat list must hand back this very object for the id, so an
            // equal but different object fails.
            stats &= StatList.func_151177_a(a.field_75975_e) == a;
            // A root (null in field_75992_c) passes; any other parent must be one of the
            // achievements on this page.
            parents &= a.field_75992_c == null || all.contains(a.field_75992_c);
            // The cell key joins the two coordinates with a comma, e.g. 3 and -2 give "3,-2", so
            // two achievements that share both numbers collide in the set.
            cellsOk &= cells.add(a.field_75993_a + "," + a.field_75991_b);
            // the name and the description in both languages, each at the start of a line
            String key = a.field_75975_e;
            // For an id K the texts searched are "\nK=" and "\nK.desc=". The leading line break
            // keeps a longer key that ends in K, or K inside a value, from counting as a match.
            for (String k : new String[] {key + "=", key + ".desc="}) {
                // A language file that failed to load (null) marks every key missing.
                if (ru == null || en == null || !ru.contains("\n" + k)
                        || !en.contains("\n" + k)) {
                    langOk = false;
                    missing = k;
                }
            }
        }
        SelfTestSC.check(unique, "achievements: unique ids");
        SelfTestSC.check(stats, "achievements: every one is in the stat list");
        SelfTestSC.check(parents, "achievements: the parents are on the page");
        SelfTestSC.check(cellsOk, "achievements: no two in one cell");
        SelfTestSC.check(langOk, "achievements: the names and descriptions in ru_RU and en_US "
                + missing);

        // the tiers of blocks: the Singular Reactor is SV, the creative generator
        // has no tier, the EUV Lithograph is QV
        SelfTestSC.check(AchievementsSC.tierOfStack(new net.minecraft.item.ItemStack(
                com.sc.init.ModBlocks.energyStorageSC, 1, com.sc.energy.Tier.SV.ordinal()))
                == com.sc.energy.Tier.SV, "achievements: an SV energy storage is SV");
        SelfTestSC.check(AchievementsSC.tierOfStack(com.sc.init.ModBlocks.generatorStack(
                com.sc.energy.GeneratorType.SINGULAR_REACTOR, 1)) == com.sc.energy.Tier.SV,
                "achievements: the Singular Reactor is SV");
        SelfTestSC.check(AchievementsSC.tierOfStack(com.sc.init.ModBlocks.generatorStack(
                com.sc.energy.GeneratorType.CREATIVE, 1)) == null,
                "achievements: the creative generator is no tier");
        SelfTestSC.check(AchievementsSC.tierOfStack(com.sc.block.BlockMachineSC.stackOf(
                com.sc.machine.MachineType.EUV_LITHOGRAPH, 1)) == com.sc.energy.Tier.QV,
                "achievements: the EUV Lithograph is QV");
        SelfTestSC.check(AchievementsSC.tierOfStack(com.sc.block.BlockMachineSC.stackOf(
                com.sc.machine.MachineType.CRUSHER, 1)) == com.sc.energy.Tier.LV,
                "achievements: the Crusher is LV");
        // Stone carries no tier, so a null here shows that tierOfStack gives unknown stacks no
        // tier instead of some default.
        SelfTestSC.check(AchievementsSC.tierOfStack(new net.minecraft.item.ItemStack(
                net.minecraft.init.Blocks.field_150348_b)) == null,
                "achievements: stone is no tier");

        // the mining branch: the iron drill head is the root, the LV quarry follows,
        // the Deeper and Deeper quarry is the end - and the controller is on none
        Achievement head = AchievementsSC.byId("ironHead");
        Achievement lv = AchievementsSC.byId("quarryLV");
        Achievement hv = AchievementsSC.byId("quarry");
        Achievement controller = AchievementsSC.byId("controller");
        // Four stacks of the same quarry block that differ only by metadata 0, 1, 2 and 4. The
        // earns checks below tell them apart only by that number.
        net.minecraft.item.ItemStack lvQuarry = new net.minecraft.item.ItemStack(
                com.sc.init.ModBlocks.quarrySC, 1, 0);
        net.minecraft.item.ItemStack mvQuarry = new net.minecraft.item.ItemStack(
                com.sc.init.ModBlocks.quarrySC, 1, 1);
        net.minecraft.item.ItemStack hvQuarry = new net.minecraft.item.ItemStack(
                com.sc.init.ModBlocks.quarrySC, 1, 2);
        net.minecraft.item.ItemStack rig = new net.minecraft.item.ItemStack(
                com.sc.init.ModBlocks.quarrySC, 1, 4);
        // The message names three ids, but the controller is required too. The guarded block below
        // runs only when all four resolve, so a missing id gives this one failure and skips the
        // rest.
        SelfTestSC.check(head != null && lv != null && hv != null && controller != null,
                "achievements: ironHead, quarryLV, quarry are there");
        if (head != null && lv != null && hv != null && controller != null) {
            // the whole chain carries no controller (the path is head -> lv -> hv)
            boolean chain = true;
            // Walks from lv up through every parent to the root, so the controller anywhere above
            // fails the chain, not only as a direct parent. The loop ends only when it reaches a
            // null parent.
            for (Achievement a = lv; a != null; a = a.field_75992_c) {
                chain &= a != controller;
            }
            for (Achievement a = hv; a != null; a = a.field_75992_c) {
                chain &= a != controller;
            }
            // Beyond the walk, the links are pinned exactly: head has no parent, lv's parent is
            // head, and hv's parent is lv.
            SelfTestSC.check(chain && head.field_75992_c == null && lv.field_75992_c == head
                    && hv.field_75992_c == lv,
                    "achievements: iron head -> LV quarry -> HV quarry, no controller on the way");
            SelfTestSC.check(AchievementsSC.earns(head, new net.minecraft.item.ItemStack(
                    com.sc.init.ModItems.DRILL_HEADS.get(
                            com.sc.item.ItemDrillHeadSC.Kind.IRON.ordinal()))),
                    "achievements: the iron drill head earns ironHead");
            // quarryLV must be earned by both the metadata 0 and the metadata 2 quarry. The next
            // check wants quarry refused for metadata 0 and 1 and earned for 2 and 4.
            SelfTestSC.check(AchievementsSC.earns(lv, lvQuarry) && AchievementsSC.earns(lv, hvQuarry),
            		"achievements: any quarry earns quarryLV");
          // the end is the Deeper and Deeper quarry: HV and up only
          SelfTestSC.check(!AchievementsSC.earns(hv, lvQuarry)
          		&& !AchievementsSC.earns(hv, mvQuarry)
          		&& AchievementsSC.earns(hv, hvQuarry)
          		&& AchievementsSC.earns(hv, rig),
          		"achievements: quarry (Deeper and Deeper) is HV and up only");
        }
    }

    /** The whole lang file of a language, with a line break at the top - the name
     *  of an achievement or its description must start a line ("\n" + key). */
    private static String lang(String name) {
        java.io.InputStream in = SelfTestAchievementsSC.class.getResourceAsStream(
                "/assets/siliconage/lang/" + name + ".lang");
        // A resource that is not on the classpath gives null, and run then counts every key of
        // that language as missing.
        if (in == null) {
            return null;
        }
        try {
            // The added line break lets the file's first key match "\n" + key like every other
            // key. Carriage returns are dropped so that only \n line ends remain.
            return "\n" + org.apache.commons.io.IOUtils.toString(in, "UTF-8")
                    .replace("\r", "");
        } catch (Exception e) {
            return null;
        } finally {
            // Runs after the return value is built, on success and on failure alike.
            org.apache.commons.io.IOUtils.closeQuietly(in);
        }
    }
}
