/*
 * The singular side of the tools (saw, blade, drill): the tool's level and its mode-tree branch,
 * its colour scheme, and the cooldowns of its features, all kept in the tool stack's NBT. A
 * branch is picked once (SingBranch, 1 or 2) and counts at a tier while the tool's level reaches
 * it. Cooldowns are stored as the world time they end at, per feature key.
 */
package com.sc.util;

import com.sc.finale.FinaleRulesSC;
import com.sc.item.ArmorLogicSC;
import com.sc.item.ItemBladeSC;
import com.sc.item.ItemSawSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** levels, branches, schemes and cooldowns of the singular tools. */
public final class ToolLevelSC {

    private ToolLevelSC() {}

    private static final String BRANCH = "SingBranch";
    private static final String SCHEME = "SingScheme";
    private static final String COOLDOWNS = "SingCooldown";

    private static NBTTagCompound tag(ItemStack s) {
        if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
        return s.func_77978_p();
    }

    public static boolean isSaw(ItemStack s) {
        return ItemSawSC.isSaw(s);
    }

    /** The level the tool works at: its own singular level (0 for other tools). */
    public static int effectiveLevel(EntityPlayer p, ItemStack s) {
        return SingularLevel.levelOf(s);
    }

    public static void setLevel(ItemStack s, int level) {
        SingularLevel.setLevel(s, level);
    }

    /** The tool's branch: 0 none, else 1 or 2. */
    public static int branchOf(ItemStack s) {
        return s != null && s.func_77942_o() ? s.func_77978_p().func_74762_e(BRANCH) : 0;
    }

    /** Picks the tool's branch (1 or 2) once; false when it has one already. */
    public static boolean pickBranch(ItemStack s, int branch) {
        if (branchOf(s) != 0) return false;
        tag(s).func_74768_a(BRANCH, branch);
        return true;
    }

    /** Whether the tool is on this branch and its level reaches the tier. */
    public static boolean hasBranch(EntityPlayer p, ItemStack s, int branch, int tier) {
        return branch != 0 && branchOf(s) == branch && effectiveLevel(p, s) >= tier;
    }

    /** The lang key of the tool's branch, by tool kind: sc.singular.branch.<saw|blade|drill>.<b>. */
    public static String branchLangKey(ItemStack s, int branch) {
        String kind = isSaw(s) ? "saw" : s != null && s.func_77973_b() instanceof ItemBladeSC ? "blade" : "drill";
        return "sc.singular.branch." + kind + "." + branch;
    }

    public static SingularScheme schemeOf(ItemStack s) {
        return SingularScheme.of(s != null && s.func_77942_o() ? s.func_77978_p().func_74762_e(SCHEME) : 0);
    }

    public static void setScheme(ItemStack s, SingularScheme scheme) {
        tag(s).func_74768_a(SCHEME, scheme.ordinal());
    }

    /** Whether the player may wear the scheme: one that needs no unlock, or one whose bit his unlock mask holds. */
    public static boolean mayWear(EntityPlayer p, SingularScheme scheme) {
        return !scheme.unlockable() || (FinaleRulesSC.mask(p) & 1 << scheme.unlockBit()) != 0;
    }

    /** Gives the tool the scheme of the singular chest piece the player wears, when there is one. */
    public static void syncScheme(EntityPlayer p, ItemStack s) {
        ItemStack chest = ArmorLogicSC.piece(p, 1);
        if (s == null || !SingularLevel.singular(chest)) return;
        SingularScheme want = schemeOf(chest);
        if (want != schemeOf(s)) setScheme(s, want);
    }

    /** Ticks until the feature's cooldown ends (0 when ready). */
    public static int cooldownLeft(ItemStack s, String key, World w) {
        if (s == null || !s.func_77942_o()) return 0;
        long end = s.func_77978_p().func_74775_l(COOLDOWNS).func_74763_f(key);
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, end - w.func_82737_E()));
    }

    public static void setCooldown(ItemStack s, String key, World w, int ticks) {
        NBTTagCompound root = tag(s);
        NBTTagCompound cd = root.func_74775_l(COOLDOWNS);
        cd.func_74772_a(key, w.func_82737_E() + Math.max(0, ticks));
        root.func_74782_a(COOLDOWNS, cd);
    }

    /** The cooldown this player gets for a feature's ticks: the feature's own length. */
    public static int cooldownTicks(EntityPlayer p, int ticks) {
        return Math.max(0, ticks);
    }
}
