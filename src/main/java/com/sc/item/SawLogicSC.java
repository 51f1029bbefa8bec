/*
 * Runs everything the saw does on the server. It checks features against level and branch, prices
 * work in EU with armor help, routes heat to the saw or the suit, and carries out the saw's cuts.
 * A left click enters through cut, which may hand over to vortex and otherwise collects logs
 * (trees), leaves (leavesOf) or plants (mowed). Harvest then breaks each block in order, paying as
 * it goes, and delivers the drops once at the end. TRUNK GRAB and LASER come in through action and
 * reuse trees, leavesOf and Harvest. Tool state lives on the saw stack through ItemSawSC and
 * ToolLevelSC; the laser's rate limit lives in the player's entity NBT.
 */
package com.sc.item;

import com.sc.util.ArmorSuit;
import com.sc.util.DrillZoneSC;
import com.sc.util.SawFeature;
import com.sc.util.SawType;
import com.sc.util.ToolGasSC;
import com.sc.util.ToolLevelSC;

import cpw.mods.fml.common.registry.GameRegistry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.BlockDeadBush;
import net.minecraft.block.BlockDoublePlant;
import net.minecraft.block.BlockFlower;
import net.minecraft.block.BlockLeaves;
import net.minecraft.block.BlockLog;
import net.minecraft.block.BlockSapling;
import net.minecraft.block.BlockTallGrass;
import net.minecraft.block.BlockVine;
import net.minecraft.block.material.Material;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.IShearable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.oredict.OreDictionary;

/** Server-side mechanics for the saw: charge and heat routing, feature
 *  gating, tree felling, mowing, the vortex, trunk grab and the laser. */
public final class SawLogicSC {

    /**
     * Holds only static methods, so the class is never instantiated.
     */
    private SawLogicSC()
    {
    }

    /** The held item if it is a saw, else null. */
    public static ItemStack held(EntityPlayer p)
    {
        // A non-saw item yields null, so every caller below checks for null before it touches saw
        // state.
        ItemStack s = p.func_71045_bC();
        return ItemSawSC.isSaw(s) ? s : null;
    }

    /** The player wears the armor set matching the saw's type; a SINGULAR
     *  set also counts for an EXO saw. */
    private static boolean fullSetOf(EntityPlayer p, SawType t)
    {
        ArmorSuit set = ArmorLogicSC.bonusSet(p);
        return set == t.suit || (t.suit == ArmorSuit.EXO
            && set == ArmorSuit.SINGULAR);
    }

    /** The chest armor piece that can top up the saw's charge, or null when
     *  there is none or the suit is overheated. */
    private static ItemStack feeder(EntityPlayer p)
    {
        // Slot 1 is the piece used as the energy feeder. While the suit is overheated it returns
        // null and adds nothing, so canPay then counts only the saw's own charge.
        ItemStack chest = ArmorLogicSC.piece(p, 1);
        return chest != null && !ArmorLogicSC.overheated(p) ? chest : null;
    }

    /** The EU an operation costs this player: ECO halves it, and a full
     *  NANO set takes a further quarter off. */
    public static int cost(EntityPlayer p, ItemStack saw, int eu)
    {
        // Both modifiers multiply together. With eu 10, ECO on and a full NANO set, the factor is
        // 0.5 × 0.75 = 0.375, so 3.75 rounds up to 4.
        SawType t = ItemSawSC.typeOf(saw);
        float mul = ItemSawSC.isEnabled(saw, SawFeature.ECO) ? 0.5F : 1F;
        // The full NANO set cuts a quarter cheaper.
        if (t == SawType.NANO && fullSetOf(p, t)) mul *= 0.75F;
        // Rounding up keeps any positive cost at 1 EU or more even after the discounts.
        return (int) Math.ceil(eu * mul);
    }

    /** The saw's own charge plus what the chest armor can spare covers the
     *  cost. */
    public static boolean canPay(EntityPlayer p, ItemStack saw, int eu)
    {
        // The comparison uses the discounted cost, so callers pass the raw eu and never price it
        // themselves.
        return ItemSawSC.chargeOf(saw) + DrillLogicSC.spare(feeder(p))
            >= cost(p, saw, eu);
    }

    /** Pay an operation. The saw's charge is spent first, then the chest
     *  armor covers the remainder. */
    public static boolean pay(EntityPlayer p, ItemStack saw, int eu)
    {
        // Zero or negative costs succeed at once and touch neither the saw nor the armor.
        if (eu <= 0) return true;
        if (!canPay(p, saw, eu)) return false;
        // Recomputed here because canPay only compares. With need 10 and a saw holding 6, the saw
        // gives 6 and the chest gives the remaining 4.
        int need = cost(p, saw, eu);
        // The value returned by ItemSawSC.discharge is taken as the amount drawn from the saw, so
        // need holds only what is still owed.
        need -= ItemSawSC.discharge(saw, need);
        // canPay already made sure the feeder can cover this remainder, so the chest discharge is
        // not checked again.
        if (need > 0) ItemArmorSC.discharge(feeder(p), need);
        return true;
    }

    /** Route working heat: into the suit when it takes the saw's heat,
     *  otherwise into the saw itself. */
    public static void heat(EntityPlayer p, ItemStack saw, int h)
    {
        // Zero or negative heat is ignored, so callers may pass computed heat without checking it
        // first.
        if (h <= 0) return;
        if (dumpsHeat(p, saw))
            ArmorLogicSC.addHeat(p, h);
        else
            ItemSawSC.addHeat(saw, h);
    }

    /** Working heat goes into the suit while a full SINGULAR set is worn. */
    public static boolean dumpsHeat(EntityPlayer p, ItemStack saw)
    {
        // Guards against a null player, because some callers pass heat without having checked one.
        return p != null && ToolLevelSC.isSaw(saw)
            && ArmorLogicSC.bonusSet(p) == ArmorSuit.SINGULAR;
    }

    // ---- Level gate ------------------------------------------------

    /** May the saw use this feature right now? The feature must exist for
     *  the saw's type; singular features also need the level and, if they
     *  have one, their branch. */
    public static boolean unlocked(EntityPlayer p, ItemStack saw,
        SawFeature f)
    {
        // A null type or feature, or one not offered for this type, is never unlocked, whatever
        // the level.
        SawType t = ItemSawSC.typeOf(saw);
        if (t == null || f == null || !f.availableIn(t)) return false;
        // Non-singular features need only type availability; level and branch apply only to
        // singular ones.
        if (!f.singular()) return true;
        // For a feature with singLevel 3 and branch 2, the level must be at least 3 and the player
        // must hold branch 2 at tier 3. Branch 0 means the feature needs no branch.
        return ToolLevelSC.effectiveLevel(p, saw) >= f.singLevel()
            && (f.branch() == 0
            || ToolLevelSC.hasBranch(p, saw, f.branch(), f.singLevel()));
    }

    /** A feature works only if toggled on AND reachable on this saw. */
    public static boolean on(EntityPlayer p, ItemStack saw, SawFeature f)
    {
        return ItemSawSC.isEnabled(saw, f) && unlocked(p, saw, f);
    }

    // ---- Singular passives ----------------------------------------

    /** GRAV-FELL radius (0 = off): 4, 6 from level 4, and 8 with branch 1
     *  tier 5. */
    public static int gravRadius(EntityPlayer p, ItemStack saw)
    {
        // Returns 0 unless GRAV_FELL is both toggled on and unlocked; callers treat 0 as the
        // feature being off.
        if (!on(p, saw, SawFeature.GRAV_FELL)) return 0;
        // The branch check runs first, so branch 1 tier 5 gives 8 even when the effective level is
        // below 4.
        if (ToolLevelSC.hasBranch(p, saw, 1, 5)) return 8;
        return ToolLevelSC.effectiveLevel(p, saw) >= 4 ? 6 : 4;
    }

    /** The effective vortex size (0 = off) for the saw's setting and the
     *  player's level. */
    public static int vortexSize(EntityPlayer p, ItemStack saw)
    {
        if (!ToolLevelSC.isSaw(saw)) return 0;
        // The stored vortex setting is passed through DrillZoneSC.effectiveHole together with the
        // player's level, so the size actually used can differ from the stored one.
        return DrillZoneSC.effectiveHole(ItemSawSC.vortexSize(saw),
            ToolLevelSC.effectiveLevel(p, saw));
    }

    /** TRUNK GRAB reach: branch 2 tier 3 stretches the hand. */
    public static int grabRange(EntityPlayer p, ItemStack saw)
    {
        return ToolLevelSC.hasBranch(p, saw, 2, 3) ? 24 : 16;
    }

    /** FELL/TRUNK GRAB cap: branch 2 tier 5 lifts it from 64 to 256. */
    public static int fellMax(EntityPlayer p, ItemStack saw)
    {
        return ToolLevelSC.hasBranch(p, saw, 2, 5) ? 256 : 64;
    }

    /** Fortune this saw grants: its type's base, one more for a QUANTUM saw
     *  with its full set, and one more for branch 2 tier 5. */
    public static int fortuneLevel(EntityPlayer p, ItemStack saw)
    {
        SawType t = ItemSawSC.typeOf(saw);
        // A stack with no saw type grants no fortune.
        if (t == null) return 0;
        // With a type base of 2, a QUANTUM saw with its full set and branch 2 tier 5 gives 2 + 1 +
        // 1 = 4. A null player skips the set bonus but still reaches the branch check.
        return t.fortune
            + (t == SawType.QUANTUM && p != null
                && fullSetOf(p, t) ? 1 : 0)
            + (ToolLevelSC.hasBranch(p, saw, 2, 5) ? 1 : 0);
    }

    /** Vortex cooldown: bores of size 12 and up park the feature, smaller
     *  ones cost nothing. */
    public static int vortexCooldown(int size)
    {
        // Sizes 11 and below return 0, and vortex then sets no cooldown at all.
        return size < 12 ? 0 : SawFeature.VORTEX.cooldownTicks();
    }

    // ---- Living blade ---------------------------------------------

    /** Break speed with the saw out. A hot or unpaid saw cuts slowly; ECO
     *  and the tree/mow area cuts each halve the speed, and branch 1 tier 3
     *  adds a quarter. */
    public static float breakSpeed(EntityPlayer p, Block block, int meta,
        float speed)
    {
        // Blocks the saw does not suit keep the speed they came in with, so other tools and blocks
        // are left alone.
        ItemStack saw = held(p);
        if (saw == null || !ItemSawSC.suits(block, meta)) return speed;
        SawType t = ItemSawSC.typeOf(saw);

        // Digging is marked only on the side where field_72995_K is false, so the mark is never
        // recorded on the other side.
        if (!p.field_70170_p.field_72995_K) DrillLogicSC.markDigging(p);

        // An overheated or unpaid saw still scrapes through, slowly.
        if (ItemSawSC.overheated(saw) || !canPay(p, saw, t.euPerBlock))
            return Math.min(speed, 0.5F);

        // The halvings stack: ECO together with an area cut leaves a quarter of the speed before
        // the branch bonus is added.
        if (ItemSawSC.isEnabled(saw, SawFeature.ECO)) speed /= 2F;

        // Area cuts are slower: GROVE on logs (unless grav-fell is active)
        // and mowing on mowable plants.
        boolean grove = ItemSawSC.isEnabled(saw, SawFeature.GROVE)
            && gravRadius(p, saw) == 0;
        // Sneaking turns off the area penalty, which matches cut, where sneaking also turns off
        // felling and mowing. GROVE slows log cuts only while GRAV_FELL is inactive, because
        // GRAV_FELL then handles the area.
        if (!p.func_70093_af()
            && (isLog(block, meta) ? grove
                : mowRadius(saw) > 0 && mowable(block)))
            speed /= 2F;
        // The bonus comes after the halvings. A speed of 8 with ECO and a grove becomes 2, then
        // 2.5.
        if (ToolLevelSC.hasBranch(p, saw, 1, 3)) speed *= 1.25F;
        return speed;
    }

    /** Fortune applied to drops: only with FORTUNE on and SHEARS off. */
    public static int fortune(EntityPlayer p, ItemStack saw)
    {
        // SHEARS always wins over FORTUNE, because sheared drops are gathered with fortune 0.
        if (ItemSawSC.isEnabled(saw, SawFeature.SHEARS))
            return 0;
        return ItemSawSC.isEnabled(saw, SawFeature.FORTUNE)
            ? fortuneLevel(p, saw) : 0;
    }

    /** EU for each further log of a multi-block cut. An EXO-class saw with
     *  its full set pays half. */
    private static int extraCost(EntityPlayer p, ItemStack saw)
    {
        SawType t = ItemSawSC.typeOf(saw);
        // For euPerBlock 7 an EXO-class saw with its set pays (7 + 1) / 2 = 4, so odd costs round
        // up.
        return t.exoClass() && fullSetOf(p, t)
            ? (t.euPerBlock + 1) / 2 : t.euPerBlock;
    }

    /** EU for leaves and plants: a quarter of the extra cost, at least 1. */
    private static int softCost(EntityPlayer p, ItemStack saw)
    {
        // With an extra cost of 4 this gives 1; with 10 it gives 2. The floor of 1 means soft
        // blocks are never free.
        return Math.max(1, extraCost(p, saw) / 4);
    }

    // ---- Block classes ---------------------------------------------

    /** A wooden log: a BlockLog, or a wood block whose exact variant is
     *  filed as "logWood" in the OreDictionary. */
    public static boolean isLog(Block b, int meta)
    {
        // The material test runs first, so non-wood blocks are rejected without an OreDictionary
        // lookup.
        if (b == null || b.func_149688_o() != Material.field_151575_d) return false;
        if (b instanceof BlockLog) return true;
        // Other logs count when the OreDictionary files this exact variant.
        Item item = Item.func_150898_a(b);
        if (item == null) return false;
        // The ItemStack carries the block's metadata, so only the variant actually in the world is
        // matched, not every variant of the block.
        for (int id : OreDictionary.getOreIDs(new ItemStack(item, 1, meta)))
        {
            if ("logWood".equals(OreDictionary.getOreName(id))) return true;
        }
        return false;
    }

    /** Rubber wood, recognised by its registry name; felling skips it. */
    public static boolean rubber(Block b)
    {
        GameRegistry.UniqueIdentifier id =
            GameRegistry.findUniqueIdentifierFor(b);
        // A block with no registry identifier gives an empty name here, and is then never treated
        // as rubber.
        String n = id == null ? "" : id.name.toLowerCase(Locale.ROOT);
        return n.contains("rubwood") || n.contains("rubber");
    }

    /** A block of leaves material. */
    private static boolean isLeaves(Block b)
    {
        return b.func_149688_o() == Material.field_151584_j;
    }

    /** Leaves no player placed: not marked as placed, and for vanilla leaves
     *  without the no-decay bit (4). */
    public static boolean naturalLeaves(World w, Block b, int x, int y, int z)
    {
        if (!isLeaves(b) || PlacedChunksSC.placed(w, x, y, z)) return false;
        // Leaves that are not BlockLeaves pass on the placed check alone; only BlockLeaves also
        // have their metadata checked.
        return !(b instanceof BlockLeaves) || (w.func_72805_g(x, y, z)
            & 4) == 0;
    }

    /** Plants the saw mows: leaves, vine and web materials, tall grass,
     *  flowers, double plants, dead bushes and vines. */
    public static boolean mowable(Block b)
    {
        Material m = b.func_149688_o();
        // The material checks cover modded leaves, plants and webs that do not extend the vanilla
        // plant classes.
        return m == Material.field_151584_j || m == Material.field_151582_l
            || m == Material.field_151569_G
            || b instanceof BlockTallGrass
            || b instanceof BlockFlower
            || b instanceof BlockDoublePlant
            || b instanceof BlockDeadBush
            || b instanceof BlockVine;
    }

    /** Mowing radius: 2 for 5×5, 1 for 3×3, 0 when off. */
    static int mowRadius(ItemStack saw)
    {
        // When both are enabled, MOW_5X5 wins.
        return ItemSawSC.isEnabled(saw, SawFeature.MOW_5X5) ? 2
            : ItemSawSC.isEnabled(saw, SawFeature.MOW_3X3) ? 1 : 0;
    }

    /** The same trunk — same block and same wood type (low two meta bits). */
    private static boolean sameWood(Block a, int am, Block b, int bm)
    {
        // A log's metadata bits above the low two do not affect the match, so logs lying in
        // different directions still count as one trunk.
        return a == b && (am & 3) == (bm & 3);
    }

    // ---- Harvesting ------------------------------------------------

    /** One left-click cut on the server: the clicked block plus whatever
     *  the enabled modes add (vortex, felled trees and their leaves, mowed
     *  plants). Returns false when nothing was cut, so the normal break
     *  goes ahead. */
    public static boolean cut(EntityPlayer player, ItemStack saw,
        int x, int y, int z)
    {
        // Only server players are handled; otherwise false lets the normal break proceed.
        if (!(player instanceof EntityPlayerMP)) return false;
        EntityPlayerMP p = (EntityPlayerMP) player;
        World w = p.field_70170_p;
        SawType t = ItemSawSC.typeOf(saw);

        // Players with the capability flag field_75098_d, an overheated saw, or a saw that cannot
        // pay all fall back to the ordinary break.
        if (p.field_71075_bZ.field_75098_d) return false;
        if (ItemSawSC.overheated(saw)) return false;
        if (!canPay(p, saw, t.euPerBlock)) return false;

        // A clicked block that has a tile entity is never cut by the saw; the ordinary break
        // handles it.
        if (w.func_147438_o(x, y, z) != null) return false;

        Block center = w.func_147439_a(x, y, z);
        int meta = w.func_72805_g(x, y, z);

        // VORTEX takes over unless sneaking; null falls back to a plain cut.
        int hole = p.func_70093_af() ? 0 : vortexSize(p, saw);
        // When the vortex runs, its Boolean result is the final answer. Only a null result,
        // meaning gas is missing, carries on to the tree and mow logic below.
        if (hole > 0)
        {
            Boolean done = vortex(p, saw, x, y, z, hole);
            // FALSE here makes cut return false, so the clicked block still breaks normally even
            // though the vortex could not pay.
            if (done != null) return done;
        }

        // Stays empty when no tree mode applies, and then only the clicked block is broken.
        List<int[]> cutList = new ArrayList<int[]>();
        List<int[]> soft = new ArrayList<int[]>(); // leaves and plants, priced soft
        // A positive value means GRAV_FELL went ahead; later it selects the larger leaf cap and
        // triggers the gas drain and particles.
        int grav = 0; // argon this operation needs

        if (!p.func_70093_af() && isLog(center, meta)
            && !rubber(center))
        {
            // GRAV-FELL: every tree in the radius, paid in argon per trunk.
            int gr = gravRadius(p, saw);
            // The grove search counts the trunks found, so the gas price is the trunk count times
            // the feature's gasMb. When gas is short the list is cleared and GROVE or FELL below
            // may still take the click.
            if (gr > 0)
            {
                cutList = trees(p, saw, x, y, z, center, meta, gr,
                    true, 512);
                // trunks reads the world before anything is broken; each trunk base in the list
                // adds one gasMb to the price.
                grav = trunks(w, cutList).size()
                    * SawFeature.GRAV_FELL.gasMb();
                if (!ToolGasSC.has(p, SawFeature.GRAV_FELL.gas(), grav))
                {
                    ToolGasSC.noGasMessage(p, SawFeature.GRAV_FELL.gas(),
                        grav);
                    // Both are reset, so missing gas neither drains anything nor switches on the
                    // larger leaf cap.
                    cutList.clear();
                    grav = 0;
                }
            }
            // GROVE is checked before FELL, so with both enabled the radius-5 grove capped at 256
            // logs is used.
            if (cutList.isEmpty() && ItemSawSC.isEnabled(saw, SawFeature.GROVE))
                cutList = trees(p, saw, x, y, z, center, meta, 5, false, 256);
            else if (cutList.isEmpty() && ItemSawSC.isEnabled(saw, SawFeature.FELL))
                cutList = trees(p, saw, x, y, z, center, meta, 0, false, fellMax(p, saw));
            // Leaves come only from an actual multi-log cut, because leavesOf returns nothing for
            // fewer than two logs.
            soft = leavesOf(w, cutList, grav > 0 ? 1024 : 512);
        }

        // Mowing the plants around a mowable block.
        else if (!p.func_70093_af() && mowable(center)
            && mowRadius(saw) > 0)
            soft = mowed(p, x, y, z, mowRadius(saw));

        // REPLANT remembers the trunk bases before they are cut.
        List<int[]> marks = on(p, saw,
            SawFeature.REPLANT) ? trunks(w, cutList) : null;

        // The placed state of the clicked block is read before anything breaks, because breaking
        // it may change that state.
        Harvest h = new Harvest(p, saw, DrillEventsSC.wasPlaced(p, x, y, z));
        // The clicked block pays the full cost; the rest their cheaper ones.
        if (!h.breakOne(x, y, z, true, t.euPerBlock)) return false;
        // Blocks are broken in search order, starting from the click. An unpaid block stops the
        // rest of the list, and already broken blocks stay broken.
        for (int[] b : cutList)
        {
            // The clicked block is first in every tree list and may also turn up in the mowed
            // list; it was already broken, so it is skipped.
            if (b[0] == x && b[1] == y && b[2] == z) continue;
            // A false result means the saw ran out of charge; a refused permission or event
            // returns true and only skips that block.
            if (!h.breakOne(b[0], b[1], b[2], false, extraCost(p, saw)))
                break;
        }
        for (int[] b : soft)
        {
            if (b[0] == x && b[1] == y && b[2] == z) continue;
            if (!h.breakOne(b[0], b[1], b[2], false, softCost(p, saw))) break;
        }
        // The gas is drained only now, after the cut, and at the price worked out before it, even
        // if not every block was paid for.
        if (grav > 0)
        {
            ToolGasSC.drainExact(p, SawFeature.GRAV_FELL.gas(), grav);
            if (w instanceof WorldServer)
                ((WorldServer) w).func_147487_a("portal",
                    x + 0.5, y + 1, z + 0.5, 60, 2D, 2D, 2D, 0.5D);
        }
        // Replanting runs after all breaks, so the trunk bases are air again and saplings can be
        // placed on them.
        if (marks != null) replant(p, marks);
        // Uses the box of blocks that actually broke, which is null and skipped when nothing
        // beyond the click broke.
        if (on(p, saw, SawFeature.EXTINGUISH)) extinguish(p, h.box);
        // Drops from the whole operation are gathered at the clicked block's centre.
        h.deliver(x + 0.5, y + 0.5, z + 0.5);
        return true;
    }

    /** Trunk bases among the logs: logs above y 0 standing on a non-log
     *  block that can hold a sapling. Each entry is x, y, z, the log's
     *  block id and its meta. */
    private static List<int[]> trunks(World w, List<int[]> logs)
    {
        // Entries hold five ints, x, y, z, block id and meta, which replant later uses to choose
        // the matching sapling.
        List<int[]> out = new ArrayList<int[]>();
        for (int[] l : logs)
        {
            // A log at y 0 has no block below it to test, so it is never a base.
            if (l[1] <= 0) continue;
            Block below = w.func_147439_a(l[0], l[1] - 1, l[2]);
            // Logs resting on another log are part of the trunk above its base, so they are
            // skipped.
            if (isLog(below, w.func_72805_g(l[0], l[1] - 1, l[2])))
                continue;
            // The vanilla sapling block serves as the plant in the support test, so a base must be
            // on ground that could hold a sapling.
            if (below.canSustainPlant(w, l[0], l[1] - 1, l[2],
                    ForgeDirection.UP, (IPlantable)
                        (Object) Blocks.field_150345_g))
                out.add(new int[] { l[0], l[1], l[2],
                    Block.func_149682_b(w.func_147439_a(l[0], l[1], l[2])),
                    w.func_72805_g(l[0], l[1], l[2]) });
        }
        return out;
    }

    /** An item stack holding a sapling: a BlockSapling item, or an item
     *  block filed as "treeSapling" in the OreDictionary. */
    private static boolean isSapling(ItemStack s)
    {
        // Only item blocks are considered, because the sapling check works on the block the item
        // places.
        if (s == null || !(s.func_77973_b() instanceof ItemBlock)) return false;
        if (Block.func_149634_a(s.func_77973_b()) instanceof BlockSapling)
            return true;
        // OreDictionary registration covers modded saplings that are not BlockSapling.
        for (int id : OreDictionary.getOreIDs(s))
        {
            if ("treeSapling".equals(OreDictionary.getOreName(id))) return true;
        }
        return false;
    }

    /** Use the first sapling in the main inventory on the clicked block,
     *  clearing the slot when the stack runs out. */
    public static boolean plantSapling(EntityPlayer p, World w, int x, int y,
        int z, int side, float hx, float hy, float hz)
    {
        // Only the main inventory array is scanned, in slot order, and the first sapling found is
        // used whether or not it can be placed.
        for (int i = 0; i < p.field_71071_by.field_70462_a.length; i++)
        {
            ItemStack s = p.field_71071_by.field_70462_a[i];
            if (!isSapling(s)) continue;
            boolean placed = s.func_77943_a(p, w, x, y, z, side, hx, hy, hz);
            // The stack is used in place; an emptied stack is set to null so the slot does not
            // keep a zero-size stack.
            if (s.field_77994_a <= 0) p.field_71071_by.field_70462_a[i] = null;
            return placed;
        }
        return false;
    }

    /** Plant a sapling from the inventory on each cut trunk base that is
     *  air again, preferring the vanilla sapling of the log's wood. Stops
     *  at the first base for which no sapling is left. */
    private static void replant(EntityPlayerMP p, List<int[]> bases)
    {
        World w = p.field_70170_p;
        for (int[] b : bases)
        {
            // Bases that are still occupied, for example because a break was refused, are left
            // without a sapling.
            if (!w.func_147437_c(b[0], b[1], b[2])) continue;
            int slot = saplingSlot(p, Block.func_149729_e(b[3]), b[4]);
            // Running out of saplings ends replanting for every base that is left.
            if (slot < 0) return;
            ItemStack s = p.field_71071_by.field_70462_a[slot];
            Block sap = Block.func_149634_a(s.func_77973_b());
            // The sapling must be able to stay at that spot, and the player must have permission
            // for it there.
            if (sap.func_149742_c(w, b[0], b[1], b[2])
                && w.func_72962_a(p, b[0], b[1], b[2]))
            {
                w.func_147465_d(b[0], b[1], b[2], sap,
                    s.func_77973_b().func_77647_b(s.func_77960_j()), 3);
                // The stack is reduced in place, and the slot is set to null once it empties, as
                // in plantSapling.
                if (--s.field_77994_a <= 0)
                    p.field_71071_by.field_70462_a[slot] = null;
            }
        }
        // Runs even when nothing was planted, so the inventory view is updated after any change.
        p.field_71069_bz.func_75142_b();
    }

    /** Inventory slot of a sapling for this log: the vanilla sapling of the
     *  same wood if present, else the first sapling found, or -1. */
    private static int saplingSlot(EntityPlayer p, Block log, int logMeta)
    {
        // Vanilla sapling meta for the log: 0-3 for log, 4-5 for log2.
        int want = log == Blocks.field_150364_r ? logMeta & 3
            : log == Blocks.field_150363_s ? 4 + (logMeta & 1) : -1;
        // Holds the first sapling seen, as a fallback for other wood types or when no exact match
        // is found.
        int any = -1;
        for (int i = 0; i < p.field_71071_by.field_70462_a.length; i++)
        {
            ItemStack s = p.field_71071_by.field_70462_a[i];
            if (!isSapling(s)) continue;
            // For a log with meta 6, want is 6 & 3 = 2, so a vanilla sapling with meta 2 (or 10,
            // after & 7) is chosen at once.
            if (want >= 0
                && Block.func_149634_a(s.func_77973_b()) == Blocks.field_150345_g
                && (s.func_77960_j() & 7) == want)
                return i;
            // Only the first sapling found is kept as the fallback; later ones never replace it.
            if (any < 0) any = i;
        }
        return any;
    }

    /** Put out fire in and one block around the worked box, at most 512
     *  blocks, with a fizz when any went out. */
    private static void extinguish(EntityPlayerMP p, int[] box)
    {
        // A null box means no block broke, so there is nothing to extinguish.
        if (box == null) return;
        World w = p.field_70170_p;
        int n = 0;
        // The box grows by one block on each side. Only the height is clamped to 0–255; x and z
        // are not limited.
        for (int bx = box[0] - 1; bx <= box[3] + 1; bx++)
            for (int by = Math.max(0, box[1] - 1);
                by <= Math.min(255, box[4] + 1); by++)
                for (int bz = box[2] - 1; bz <= box[5] + 1; bz++)
                {
                    // After 512 fires the loop still visits the rest of the box but puts nothing
                    // else out.
                    if (n >= 512 || !w.func_72899_e(bx, by, bz)) continue;
                    if (w.func_147439_a(bx, by, bz) == Blocks.field_150480_ab
                        && w.func_72962_a(p, bx, by, bz))
                    { w.func_147468_f(bx, by, bz); n++; }
                }
        // The fizz plays at the box's minimum corner, not at its centre.
        if (n > 0)
            w.func_72908_a(box[0], box[1], box[2], "random.fizz",
                0.5F, 2.6F);
    }

    /** Collect the logs to fell, starting at the clicked log, up to
     *  {@code max}. With {@code radius} 0 it follows one tree of the same
     *  wood within 12 blocks sideways. A positive {@code radius} is a grove:
     *  any log in that circle (a square with {@code gravity}) and a few
     *  layers up and down seeds the fill, which then takes any log within
     *  radius + 4 sideways. */
    private static List<int[]> trees(EntityPlayer p, ItemStack saw, int x, int y, int z,
        Block center, int meta, int radius, boolean gravity, int max)
    {
        // Breadth-first flood from the clicked log. out and queue share the same arrays until max
        // is reached.
        World w = p.field_70170_p;
        final boolean grove = radius > 0;
        // Sideways distance is measured from the clicked block, not from the current log. A grove
        // of radius 5 reaches 9 blocks out; a single tree reaches 12.
        final int reach = grove ? radius + 4 : 12;
        List<int[]> out = new ArrayList<int[]>();
        // Keys come from DrillLogicSC.key and mark every position already looked at, so no block
        // is tested twice across seeding and flooding.
        Set<Long> seen = new LinkedHashSet<Long>();
        List<int[]> queue = new ArrayList<int[]>();
        // The clicked block goes in first without a log check; cut and trunkGrab call this only
        // for a log.
        int[] first = { x, y, z };
        out.add(first);
        queue.add(first);
        seen.add(DrillLogicSC.key(x, y, z));

        // Grove seeding: every log around the clicked one, three layers up
        // and down with gravity, one otherwise.
        if (grove)
        {
            final int r = radius;
            final int h = gravity ? 3 : 1;
            // With radius 4 and gravity this scans a 9 × 9 square across 7 layers; without gravity
            // it scans a circle across 3 layers.
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++)
                    for (int dy = -h; dy <= h; dy++)
                    {
                        int nx = x + dx, ny = y + dy, nz = z + dz;
                        // Gravity takes the whole square, a grove the circle.
                        if (!gravity && dx * dx + dz * dz > r * r) continue;
                        if (ny < 0 || ny > 255 || !w.func_72899_e(nx, ny, nz))
                            continue;
                        // Positions are marked as seen before the log test, so non-logs are not
                        // tested again during the flood.
                        if (!seen.add(DrillLogicSC.key(nx, ny, nz))) continue;
                        Block b = w.func_147439_a(nx, ny, nz);
                        int meta2 = w.func_72805_g(nx, ny, nz);
                        if (isLog(b, meta2) && !rubber(b)
                            && takes(p, nx, ny, nz))
                        {
                            // Once out is full, logs found later are still marked seen but are
                            // neither kept nor queued.
                            if (out.size() >= max)
                                continue;
                            int[] added = { nx, ny, nz };
                            out.add(added);
                            queue.add(added);
                        }
                    }
        }

        // The queue can keep growing after out is full, but the loop ends as soon as out reaches
        // max.
        for (int qi = 0; qi < queue.size() && out.size() < max; qi++)
        {
            int[] c = queue.get(qi);
            Block cb = w.func_147439_a(c[0], c[1], c[2]);
            int cm = w.func_72805_g(c[0], c[1], c[2]);
            // Neighbours on the same layer and one up; a grove takes any
            // log, otherwise only the same wood.
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = 0; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++)
                    {
                        int nx = c[0] + dx;
                        int ny = c[1] + dy;
                        int nz = c[2] + dz;
                        // No lower bound on y is needed, because the flood only moves sideways or
                        // upward from logs that are already valid.
                        if (Math.abs(nx - x) > reach || Math.abs(nz - z) > reach
                            || ny > 255 || !w.func_72899_e(nx, ny, nz)) continue;
                        if (!seen.add(DrillLogicSC.key(nx, ny, nz)))
                            continue;
                        Block b = w.func_147439_a(nx, ny, nz);
                        int meta2 = w.func_72805_g(nx, ny, nz);
                        // A grove joins touching logs of any wood type, while a single tree keeps
                        // to the wood of the log it grew from. Rubber is never taken in a grove.
                        if ((grove ? isLog(b, meta2) && !rubber(b)
                                : sameWood(b, meta2, cb, cm))
                            && takes(p, nx, ny, nz))
                        {
                            int[] n = { nx, ny, nz };
                            queue.add(n);
                            // Neighbours are queued even when out is full, but the loop condition
                            // then ends the search.
                            if (out.size() < max)
                                out.add(n);
                        }
                    }
        }
        return out;
    }

    /** The natural leaves connected to the felled logs, found by stepping
     *  face to face up to 4 steps from a log, at most {@code max}. Fewer
     *  than two logs yield none. */
    private static List<int[]> leavesOf(World w, List<int[]> logs, int max)
    {
        List<int[]> out = new ArrayList<int[]>();
        // With fewer than two logs nothing is returned, so a single-block cut never takes leaves.
        if (logs.size() < 2) return out;
        Set<Long> seen = new LinkedHashSet<Long>();
        List<int[]> queue = new ArrayList<int[]>();
        for (int[] l : logs)
        {
            seen.add(DrillLogicSC.key(l[0], l[1], l[2]));
            // The fourth value counts steps from a log. Logs start at 0, and each leaf stores its
            // parent's count plus one.
            queue.add(new int[] { l[0], l[1], l[2], 0 });
        }
        int[][] dirs = { { 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 },
            { 0, -1, 0 }, { 0, 0, 1 }, { 0, 0, -1 } };
        for (int qi = 0; qi < queue.size() && out.size() < max; qi++)
        {
            int[] c = queue.get(qi);
            // Entries at step 4 are kept but do not spread further, so leaves lie at most 4 face
            // steps from a log.
            if (c[3] >= 4) continue; // at most 4 steps from a log
            for (int[] d : dirs)
            {
                int nx = c[0] + d[0];
                int ny = c[1] + d[1];
                int nz = c[2] + d[2];
                if (ny < 0 || ny > 255 || !w.func_72899_e(nx, ny, nz))
                    continue;
                if (!seen.add(DrillLogicSC.key(nx, ny, nz)))
                    continue;
                Block b = w.func_147439_a(nx, ny, nz);
                // Leaves with a tile entity, leaves a player placed, and vanilla leaves with the
                // no-decay bit all stop the search at that block.
                if (!naturalLeaves(w, b, nx, ny, nz)
                    || w.func_147438_o(nx, ny, nz) != null)
                    continue;
                int[] n = { nx, ny, nz, c[3] + 1 };
                queue.add(n);
                out.add(n);
            }
        }
        return out;
    }

    /** The mowable blocks the saw may take in the cube of radius r around
     *  the click, scanned top-down. */
    private static List<int[]> mowed(EntityPlayer p, int x, int y, int z,
        int r)
    {
        World w = p.field_70170_p;
        List<int[]> out = new ArrayList<int[]>();
        // The cube is scanned from the top layer down, so plants that sit on others come before
        // what holds them up.
        for (int by = y + r; by >= y - r; by--)
            for (int bx = x - r; bx <= x + r; bx++)
                for (int bz = z - r; bz <= z + r; bz++)
                    if (by >= 0 && by <= 255 && w.func_72899_e(bx, by, bz)
                        && mowable(w.func_147439_a(bx, by, bz))
                        && takes(p, bx, by, bz))
                        out.add(new int[] { bx, by, bz });
        return out;
    }

    /** A loaded, breakable, non-liquid block without a tile entity that the
     *  saw suits and no player placed. */
    private static boolean takes(EntityPlayer p, int x, int y, int z)
    {
        World w = p.field_70170_p;
        if (y < 0 || y > 255 || !w.func_72899_e(x, y, z)) return false;
        Block b = w.func_147439_a(x, y, z);
        int meta = w.func_72805_g(x, y, z);
        // The hardness test rejects blocks that cannot be broken (negative hardness), and the
        // tile-entity test keeps any block with stored contents.
        return !b.isAir(w, x, y, z)
            && !b.func_149688_o().func_76224_d()
            && b.func_149712_f(w, x, y, z) >= 0
            && w.func_147438_o(x, y, z) == null
            && ItemSawSC.suits(b, meta)
            && !PlacedChunksSC.placed(w, x, y, z);
    }

    /** One harvest operation: breaks blocks one by one, paying and heating
     *  for each, and gathers drops and experience, which {@link #deliver}
     *  then hands to the linked chest, the inventory or the ground. */
    private static final class Harvest
    {
        /**
         * One instance covers a single operation: its counters and drop list pile up over every
         * breakOne call until deliver runs.
         */
        final EntityPlayerMP p;
        final ItemStack saw;
        final World w;
        final int fortune;
        final boolean shears;
        final boolean charcoal;
        final ItemStack shearTool = new ItemStack(Items.field_151097_aZ);
        final List<ItemStack> drops = new ArrayList<ItemStack>();
        /**
         * The clicked block's placed state, read before it broke, since breaking it may change
         * that state.
         */
        final boolean firstPlaced;
        /**
         * XP is added up over every block and spawned as one orb in deliver.
         */
        int xp;
        int broken;
        int natural; // broken blocks no player had placed
        /**
         * Holds six ints: minimum x, y, z and then maximum x, y, z. It grows with every block
         * broken and stays null until the first one.
         */
        int[] box; // bounds of the broken blocks (for EXTINGUISH)

        /**
         * fortune, shears and charcoal are read once here, so toggling a feature in the middle of
         * an operation has no effect.
         */
        Harvest(EntityPlayerMP p, ItemStack saw, boolean firstPlaced)
        {
            this.p = p;
            this.saw = saw;
            this.firstPlaced = firstPlaced;
            w = p.field_70170_p;
            fortune = SawLogicSC.fortune(p, saw);
            shears = ItemSawSC.isEnabled(saw, SawFeature.SHEARS);
            charcoal = ItemSawSC.isEnabled(saw, SawFeature.CHARCOAL);
        }

        /** Break one block for {@code eu}; false when it cannot be paid
         *  (stop cutting). Air and unbreakable blocks are skipped. Blocks
         *  other than the clicked one ({@code first}) must also pass the
         *  mining permission and the break event. */
        boolean breakOne(int x, int y, int z, boolean first, int eu)
        {
            // Returns true for skipped blocks so that callers go on to the next block. Only false,
            // meaning no charge, stops them.
            Block block = w.func_147439_a(x, y, z);
            int meta = w.func_72805_g(x, y, z);
            // Air and unbreakable blocks are skipped without any charge.
            if (block.isAir(w, x, y, z)
                || block.func_149712_f(w, x, y, z) < 0) return true;
            // The clicked block skips the affordability, permission and event checks here, but it
            // still has to be paid for below.
            if (!first)
            {
                // This runs before the event is posted, so an unaffordable block ends the
                // operation without firing an event.
                if (!canPay(p, saw, eu)) return false;
                // A block the player may not edit is skipped without charge, and the operation
                // goes on.
                if (!w.func_72962_a(p, x, y, z)) return true;
                BlockEvent.BreakEvent ev;
                if (p.field_71135_a != null)
                    ev = ForgeHooks.onBlockBreakEvent(w,
                        p.field_71134_c.func_73081_b(), p, x, y, z);
                else
                {
                    ev = new BlockEvent.BreakEvent(x, y, z, w, block, meta, p);
                    MinecraftForge.EVENT_BUS.post(ev);
                }
                // A cancelled break event skips only this block, and nothing is charged for it.
                if (ev.isCanceled()) return true;
            }
            // Payment happens before the drops are read, so a block that cannot be paid for stays
            // in the world untouched.
            if (!pay(p, saw, eu))
                return false;
            // The clicked block's placed state was read before the cut.
            if (first ? !firstPlaced : !PlacedChunksSC.placed(w, x, y, z))
                natural++;
            // A new array is built each time, so a box reference held elsewhere is never changed.
            box = box == null ? new int[] { x, y, z, x, y, z }
                : new int[] { Math.min(box[0], x), Math.min(box[1], y),
                    Math.min(box[2], z), Math.max(box[3], x),
                    Math.max(box[4], y), Math.max(box[5], z) };

            // Leaves and mowable plants always count as harvestable, so they drop items even when
            // the block's own harvest check says no.
            boolean canHarvest = block.canHarvestBlock(p, meta)
                || block.func_149688_o() == Material.field_151584_j
                || mowable(block);
            ArrayList<ItemStack> got = new ArrayList<ItemStack>();
            boolean sheared = false;
            // Shearing is tried first; if the block cannot be sheared here, its normal drops with
            // fortune are used instead.
            if (shears && block instanceof IShearable
                && ((IShearable) block).isShearable(shearTool, w, x, y, z))
            {
                // Sheared drops get no fortune.
                got.addAll(((IShearable) block).onSheared(shearTool,
                    w, x, y, z, 0));
                sheared = true;
            }
            else if (canHarvest)
                got.addAll(block.getDrops(w, x, y, z, meta, fortune));
            // Let other mods amend the drops.
            ForgeEventFactory.fireBlockHarvesting(
                got, w, block, x, y, z,
                meta, sheared ? 0 : fortune, 1f, sheared, p);

            // Sheared blocks give no experience; only a normal harvest counts.
            if (!sheared && canHarvest)
                xp += block.getExpDrop(w, meta, fortune);

            boolean wood = block.func_149688_o() == Material.field_151575_d;
            // The harvest notice goes to the block before it is removed, and the block's destroy
            // callback runs only if removal succeeded.
            block.func_149681_a(w, x, y, z, meta, p);
            // Passing canHarvest lets the block know whether this break counts as a harvest.
            if (block.removedByPlayer(w, p, x, y, z, canHarvest))
                block.func_149664_b(w, x, y, z, meta);

            // Break effects only for the first 24 blocks of an operation.
            if (broken < 24) w.func_72926_e(2001, x, y, z,
                Block.func_149682_b(block) + (meta << 12));
            for (ItemStack s : got)
            {
                if (s != null && s.field_77994_a > 0)
                {
                    // CHARCOAL smelts the drops of wooden blocks.
                    if (charcoal && wood)
                        drops.addAll(DrillLogicSC.smelted(s));
                    else
                        drops.add(s);
                }
            }

            // Each block broken adds exactly 1 heat, so a 40-log tree adds 40.
            broken++;
            heat(p, saw, 1);
            return true;
        }

        /** Hand out the gathered drops: to the linked chest first (a
         *  cross-dimension link, used only with CROSS_LINK on, costs gas for
         *  each stack it takes), then to the inventory with MAGNET, and the
         *  rest is dropped at x, y, z. Experience spawns at the player. */
        void deliver(double x, double y, double z)
        {
            // The link is looked up once per delivery. With LINK off, or a link to another
            // dimension with CROSS_LINK off, drops skip the chest and go to the inventory or the
            // ground.
            DrillLogicSC.LinkTarget link = ItemSawSC.isEnabled(saw, SawFeature.LINK)
                ? DrillLogicSC.linked(p, saw) : null;
            if (link != null && link.cross && !on(p, saw, SawFeature.CROSS_LINK)) link = null;
            IInventory chest = link == null ? null : link.inv;
            final int smMb = SawFeature.CROSS_LINK.gasMb();
            boolean warned = false;
            // Stacks are merged first, so a cross-dimension link pays gas once per merged stack
            // and not once per item dropped.
            for (ItemStack s : DrillLogicSC.merged(drops))
            {
                ItemStack left = s;
                if (chest != null)
                {
                    if (!link.cross)
                        left = DrillLogicSC.insert(chest, s);
                    else if (ToolGasSC.has(p, SawFeature.CROSS_LINK.gas(),
                        smMb))
                    {
                        // Gas is spent only when the chest took something.
                        left = DrillLogicSC.insert(chest, s);
                        // A partial insert still costs the full smMb, while an insert that takes
                        // nothing costs nothing.
                        if (left == null || left.field_77994_a < s.field_77994_a)
                            ToolGasSC.drainExact(p,
                                SawFeature.CROSS_LINK.gas(), smMb);
                    }
                    else if (!warned)
                    {
                        // The missing-gas message is shown only once per delivery, however many
                        // stacks are affected.
                        ToolGasSC.noGasMessage(p,
                            SawFeature.CROSS_LINK.gas(), smMb);
                        warned = true;
                    }
                }
                // Inventory insertion works on left itself, so whatever the inventory cannot hold
                // is what stays in the stack.
                if (left != null && ItemSawSC.isEnabled(saw, SawFeature.MAGNET))
                    p.field_71071_by.func_70441_a(left);
                // An emptied stack is not spawned; only a remainder above zero falls to the
                // ground.
                if (left != null && left.field_77994_a > 0)
                {
                    // Short pickup delay.
                    EntityItem e = new EntityItem(w, x, y, z, left);
                    // Ten ticks before the item can be picked up.
                    e.field_145804_b = 10;
                    w.func_72838_d(e);
                }
            }
            // The chest is flagged as changed once after all stacks are placed, not once for each
            // stack.
            if (chest != null)
            {
                chest.func_70296_d();
            }

            // All of the operation's experience spawns as one orb at the player, not where the
            // blocks broke.
            if (xp > 0)
                w.func_72838_d(new EntityXPOrb(w,
                    p.field_70165_t, p.field_70163_u + 0.5D, p.field_70161_v, xp));

            // Only blocks no player had placed count here, so placed blocks add nothing.
            DrillLogicSC.addDug(p, saw, natural);
            p.field_71069_bz.func_75142_b();
        }
    }

    // ---- Actions ---------------------------------------------------

    /** Run an action feature (LASER or TRUNK GRAB) if it is unlocked on the
     *  held saw. */
    public static void action(EntityPlayerMP p, SawFeature f)
    {
        ItemStack saw = held(p);
        // Only unlocked is checked here, not whether the feature is toggled on; laser and
        // trunkGrab check their own toggle state.
        if (f == null || saw == null || !unlocked(p, saw, f)) return;
        if (f == SawFeature.LASER)
            laser(p);
        else if (f == SawFeature.TRUNK_GRAB)
            trunkGrab(p);
    }

    // ---- Vortex ----------------------------------------------------

    /** Blocks the vortex takes: logs, mowable plants, and leaves, plants,
     *  vine, gourd, cactus and web materials. */
    public static boolean vortexTakes(Block b, int meta)
    {
        // Covers a wider range than mowable, including the materials listed, so the vortex takes
        // more than a plain mow would.
        Material m = b.func_149688_o();
        return isLog(b, meta)
            || m == Material.field_151584_j || m == Material.field_151585_k
            || m == Material.field_151582_l || m == Material.field_151572_C
            || m == Material.field_151570_A
            || m == Material.field_151569_G || mowable(b);
    }

    /** The vortex: clears what {@link #vortexTakes} allows in a size-wide
     *  column from one below the click to size + 2 above it. Returns null
     *  when the gas is missing (the click becomes a plain cut), FALSE when
     *  the saw cannot pay, and TRUE when the vortex handled the click. */
    private static Boolean vortex(EntityPlayerMP p, ItemStack saw,
        int x, int y, int z, int size)
    {
        // The feature key from f is used for both the cooldown and the gas.
        World w = p.field_70170_p;
        SawFeature f = SawFeature.VORTEX;
        // The clicked block's placed state, read before anything breaks.
        boolean firstPlaced = DrillEventsSC.wasPlaced(p, x, y, z);

        // While on cooldown the click does nothing; a placed clicked block
        // keeps its mark.
        if (ToolLevelSC.cooldownLeft(saw, f.key(), w) > 0)
        {
            if (firstPlaced) PlacedChunksSC.mark(w, x, y, z);
            return Boolean.TRUE;
        }

        // The box is size blocks wide. For size 5, lo is 2 and it runs from x-2 to x+2; for an
        // even size such as 4 it runs from x-2 to x+1.
        int lo = size / 2;
        int x0 = x - lo, z0 = z - lo;
        int y1 = y + size + 2;
        // The box runs from one below the click up to size + 2 above, clamped to 0–255. Size 5 at
        // y 64 covers heights 63 to 71.
        int[] box = { x0, Math.max(0, y - 1), z0,
            x0 + size - 1, Math.min(255, y1), z0 + size - 1 };

        // The gas needed scales with the box, but is at least the feature's
        // own cost.
        int variants = 25;
        // The gas check uses the whole box volume, while the amount drained afterwards depends
        // only on how many blocks were removed.
        int smNeed = Math.max(f.gasMb(),
            DrillZoneSC.holeGasNeed(DrillZoneSC.volume(box), variants));
        // Missing gas returns null, so cut falls back to the tree and mow logic for this click.
        if (!ToolGasSC.has(p, f.gas(), smNeed))
        {
            ToolGasSC.noGasMessage(p, f.gas(), smNeed);
            return null;
        }

        SawType t = ItemSawSC.typeOf(saw);
        // One per-block price, worked out once, is charged for every block the vortex removes.
        int eu = DrillZoneSC.holeEu(t.euPerBlock, 0.5F);
        // A player with field_75098_d set is never charged. Everyone else must be able to pay for
        // at least one block, or the saw reports that it cannot pay.
        if (!p.field_71075_bZ.field_75098_d && !canPay(p, saw, eu))
            return Boolean.FALSE;

        // logs and soft count separately so that only logs go straight into the crumb total.
        int removed = 0, logs = 0, soft = 0;
        boolean empty = false;
        List<int[]> gone = new ArrayList<int[]>();
        outer:
        for (int by = box[4]; by >= box[1]; by--)     // top-down
            for (int bx = box[0]; bx <= box[3]; bx++)
                for (int bz = box[2]; bz <= box[5]; bz++)
                {
                    // Unloaded positions are skipped, so the vortex never loads chunks.
                    if (!w.func_72899_e(bx, by, bz)) continue;
                    Block b = w.func_147439_a(bx, by, bz);
                    int meta = w.func_72805_g(bx, by, bz);
                    // The clicked block is treated apart from the rest: its placed state was read
                    // beforehand, and it skips the break event.
                    boolean first = bx == x && by == y && bz == z;
                    // Blocks with tile entities, blocks flagged by DrillLogicSC.twoPart, placed
                    // blocks, and blocks the player may not edit are all left in place.
                    if (b.isAir(w, bx, by, bz)
                        || b.func_149712_f(w, bx, by, bz) < 0
                        || !vortexTakes(b, meta)
                        || b.hasTileEntity(meta)
                        || w.func_147438_o(bx, by, bz) != null
                        || !w.func_72962_a(p, bx, by, bz)
                        || DrillLogicSC.twoPart(b)
                        || (first ? firstPlaced : PlacedChunksSC.placed(w, bx, by, bz)))
                        continue;
                    // Running out of charge stops the whole box scan at once. Blocks already
                    // removed stay removed, and a message follows.
                    if (!p.field_71075_bZ.field_75098_d
                        && !canPay(p, saw, eu))
                    {
                        empty = true; // saw cannot pay — stop cutting
                        break outer;
                    }
                    // The clicked block skips the break event.
                    if (!first && breakDenied(p, w, b, meta, bx, by, bz))
                        continue;
                    // Payment happens after the event, so a cancelled block costs nothing.
                    if (!p.field_71075_bZ.field_75098_d && !pay(p, saw, eu))
                    {
                        empty = true;
                        break outer;
                    }
                    // Flag 2 sets the block to air without notifying its neighbours, so nothing
                    // reacts while the box is still being cleared.
                    w.func_147465_d(bx, by, bz, Blocks.field_150350_a, 0, 2);
                    removed++;
                    if (isLog(b, meta)) logs++; else soft++;
                    gone.add(new int[] { bx, by, bz });
                }
        // A placed clicked block was skipped above and keeps its mark.
        if (firstPlaced) PlacedChunksSC.mark(w, x, y, z);
        // Neighbours are notified once the whole box is cleared.
        for (int[] g : gone) w.func_147459_d(g[0], g[1], g[2],
            Blocks.field_150350_a);
        if (empty) p.func_146105_b(new ChatComponentTranslation(
            "sc.saw.empty"));
        // A vortex that removed nothing still uses up the click, but costs no gas, heat or
        // cooldown.
        if (removed == 0) return Boolean.TRUE;

        // The gas is worked out from the number of blocks actually removed, not from the size of
        // the box checked earlier.
        ToolGasSC.drainFraction(p, saw, f.gas(),
            DrillZoneSC.holeGas(removed, variants));

        heat(p, saw, DrillZoneSC.holeHeat(removed, 1.5F));

        // Only sizes 12 and up start a cooldown, and ToolLevelSC.cooldownTicks may adjust its
        // length for this player.
        int cd = vortexCooldown(size);
        if (cd > 0)
            ToolLevelSC.setCooldown(saw, f.key(), w,
                ToolLevelSC.cooldownTicks(p, cd));

        if (on(p, saw, SawFeature.EXTINGUISH)) extinguish(p, box);

        // Every block removed counts here, placed or not, because placed blocks were already
        // skipped in the scan.
        DrillLogicSC.addDug(p, saw, removed);
        // Logs count one for one, while soft blocks are converted by DrillLogicSC.stoneUnits.
        DrillLogicSC.addCrumbs(p, saw, logs + DrillLogicSC.stoneUnits(saw, soft));

        // Sound and particles are centred on the middle of the box's height, not on the clicked
        // block.
        double cx = x + 0.5, cy = y + size / 2.0, cz = z + 0.5;
        w.func_72908_a(cx, cy, cz, "mob.endermen.portal", 1F, 0.6F);
        w.func_72908_a(cx, cy, cz, "mob.enderdragon.wings", 0.6F, 1.4F);
        if (w instanceof WorldServer)
        {
            WorldServer ws = (WorldServer) w;
            ws.func_147487_a("portal", cx, cy, cz, 160, size / 3.0,
                size / 3.0, size / 3.0, 1.0D);
            ws.func_147487_a("happyVillager", cx, cy, cz, 40, size / 3.0,
                size / 3.0, size / 3.0, 0.1D);
        }
        p.field_71069_bz.func_75142_b();
        return Boolean.TRUE;
    }

    /** Fire the block break event for this block; true when it was
     *  cancelled. */
    private static boolean breakDenied(EntityPlayerMP p, World w, Block b,
        int meta, int x, int y, int z)
    {
        BlockEvent.BreakEvent ev;
        if (p.field_71135_a != null)
            ev = ForgeHooks.onBlockBreakEvent(w, p.field_71134_c
                .func_73081_b(), p, x, y, z);
        else
        {
            ev = new BlockEvent.BreakEvent(x, y, z, w, b, meta, p);
            MinecraftForge.EVENT_BUS.post(ev);
        }
        return ev.isCanceled();
    }

    /** TRUNK GRAB: find the log the player looks at (stopping at any solid
     *  non-leaf block), walk down to its base and fell the whole tree with
     *  its leaves. Costs gas and starts a cooldown when anything broke. */
    public static void trunkGrab(EntityPlayerMP p)
    {
        // Unlike action, this requires the feature to be toggled on as well as unlocked.
        ItemStack saw = held(p);
        SawFeature f = SawFeature.TRUNK_GRAB;
        if (saw == null || !on(p, saw, f) || ItemSawSC.overheated(saw))
            return;
        World w = p.field_70170_p;
        // Running out the cooldown or the gas ends the grab before anything else, so nothing is
        // paid for.
        if (ToolLevelSC.cooldownLeft(saw, f.key(), w) > 0) return;
        if (!ToolGasSC.has(p, f.gas(), f.gasMb()))
        {
            ToolGasSC.noGasMessage(p, f.gas(), f.gasMb());
            return;
        }

        // Step along the look vector to the first log or solid block.
        Vec3 eyes = Vec3.func_72443_a(p.field_70165_t,
            DrillLogicSC.eyeY(p), p.field_70161_v);
        Vec3 look = p.func_70040_Z();
        int[] hit = null;
        // The ray is sampled every 0.2 blocks from 0.5 out to 16 or 24 blocks, so at 16 blocks
        // that is up to 78 samples.
        for (double d = 0.5; d <= grabRange(p, saw); d += 0.2)
        {
            int x = MathHelper.func_76128_c(eyes.field_72450_a + look.field_72450_a * d);
            int y = MathHelper.func_76128_c(eyes.field_72448_b + look.field_72448_b * d);
            int z = MathHelper.func_76128_c(eyes.field_72449_c + look.field_72449_c * d);
            // Leaving the height range or reaching an unloaded chunk ends the search with nothing
            // found.
            if (y < 0 || y > 255 || !w.func_72899_e(x, y, z)) break;
            Block b = w.func_147439_a(x, y, z);
            int meta = w.func_72805_g(x, y, z);
            // The first log along the ray decides the result. A rubber or placed log ends the
            // search with no hit, and the ray does not look past it.
            if (isLog(b, meta))
            {
                // Rubber and placed logs are not grabbed.
                if (rubber(b) || PlacedChunksSC.placed(w, x, y, z))
                    break;
                hit = new int[] { x, y, z };
                break;
            }
            // Leaves and non-solid blocks let the ray pass, so a trunk can be grabbed through its
            // canopy.
            if (!b.isAir(w, x, y, z) && b.func_149688_o().func_76230_c()
                && b.func_149688_o() != Material.field_151584_j)
                break; // a solid block between the saw and the wood
        }
        // The player is told that nothing was found, and no gas or cooldown is used.
        if (hit == null)
        {
            p.func_146105_b(
                new ChatComponentTranslation("sc.saw.grab.none"));
            return;
        }

        // Walk down to the base of the trunk.
        Block center = w.func_147439_a(hit[0], hit[1], hit[2]);
        int meta = w.func_72805_g(hit[0], hit[1], hit[2]);
        // The walk goes down only through connected, unplaced logs of the same wood, so the
        // felling starts from the base and trees treats it as the first entry.
        while (hit[1] > 0
            && sameWood(w.func_147439_a(hit[0], hit[1] - 1, hit[2]),
                w.func_72805_g(hit[0], hit[1] - 1, hit[2]),
                center, meta)
            && !PlacedChunksSC.placed(w, hit[0], hit[1] - 1, hit[2]))
            hit[1]--;

        // Radius 0 limits the felling to this one tree, capped by fellMax at 64 or 256 logs.
        List<int[]> cutList = trees(p, saw, hit[0], hit[1], hit[2],
            center, meta, 0, false, fellMax(p, saw));
        // The leaf cap is always 512 here, because trunk grab never uses the larger grav-fell cap.
        List<int[]> leaves = leavesOf(w, cutList, 512);
        // REPLANT remembers the trunk bases before they are cut.
        List<int[]> marks = on(p, saw,
            SawFeature.REPLANT) ? trunks(w, cutList) : null;

        // There is no clicked block, so every block, the base included, goes through the
        // permission and event checks.
        Harvest h = new Harvest(p, saw, false);
        // The trunk base pays the full cost; the rest their cheaper ones.
        SawType t = ItemSawSC.typeOf(saw);
        boolean paid = true;
        // Entry 0 is the base, which pays the full cost; every later log pays extraCost.
        for (int i = 0; i < cutList.size() && paid; i++)
        {
            int[] b = cutList.get(i);
            paid = h.breakOne(b[0], b[1], b[2], false,
                i == 0 ? t.euPerBlock : extraCost(p, saw));
        }
        for (int i = 0; i < leaves.size() && paid; i++)
        {
            int[] b = leaves.get(i);
            paid = h.breakOne(b[0], b[1], b[2], false, softCost(p, saw));
        }
        // A shortfall still leaves in place whatever was broken, and it is replanted, extinguished
        // and delivered as usual.
        if (!paid)
        {
            p.func_146105_b(
                new ChatComponentTranslation("sc.saw.empty"));
        }
        // The trunk bases were recorded before breaking, so replanting can use the spots the cut
        // has just cleared.
        if (marks != null) replant(p, marks);
        if (on(p, saw, SawFeature.EXTINGUISH)) extinguish(p, h.box);
        // Drops are gathered at the player, not at the distant tree.
        h.deliver(p.field_70165_t, p.field_70163_u + 0.5D, p.field_70161_v);

        // Only a grab that broke something costs gas and cooldown.
        if (h.broken > 0)
        {
            ToolGasSC.drainExact(p, f.gas(), f.gasMb());
            ToolLevelSC.setCooldown(saw, f.key(), w,
                ToolLevelSC.cooldownTicks(p, f.cooldownTicks()));

            w.func_72956_a(p, "mob.endermen.portal", 0.7F, 1.4F);
            if (w instanceof WorldServer)
                ((WorldServer) w).func_147487_a("portal", hit[0] + 0.5,
                    hit[1] + 1, hit[2] + 0.5, 60, 0.6D, 2.0D, 0.6D, 0.6D);
        }
    }

    /** Step the vortex size by {@code delta}; stepping to 0 turns the
     *  vortex off. */
    public static void cycleMode(EntityPlayerMP p, int delta)
    {
        // Changes are also refused while BladeSingularSC.wheelReady returns false, which sets how
        // often a scroll can change the size.
        ItemStack saw = held(p);
        if (!ToolLevelSC.isSaw(saw) || delta == 0
            || !BladeSingularSC.wheelReady(p)) return;
        // DrillZoneSC.nextHole takes the player's level, so the steps on offer depend on it.
        int next = DrillZoneSC.nextHole(ItemSawSC.vortexSize(saw), delta,
            ToolLevelSC.effectiveLevel(p, saw));
        // Reaching 0 switches off only the VORTEX feature; the stored size is not changed.
        if (next == 0)
            ItemSawSC.setEnabled(saw, SawFeature.VORTEX, false);
        else
            ItemSawSC.setVortexSize(saw, next);
        // Pitch rises with size: size 8 clicks at 0.6 + 8 × 0.05 = 1.0, and switching off plays
        // 0.5.
        p.field_70170_p.func_72956_a(p, "random.click", 0.3F,
            next > 0 ? 0.6F + next * 0.05F : 0.5F);
        p.field_71069_bz.func_75142_b();
    }

    // ---- LASER -----------------------------------------------------

    /** Entity NBT key of the player's last laser shot tick. */
    private static final String LAST_LASER = "scSawLaser";

    /** Fire the laser: break the blocks along the look ray up to 8 blocks
     *  out, each as a player break, stopping at the first block the saw
     *  cannot take. At most one shot per 10 ticks; a shot that broke
     *  nothing costs nothing. */
    public static void laser(EntityPlayer player)
    {
        // This checks only that LASER is toggled on; action has already checked that it is
        // unlocked.
        ItemStack saw = held(player);
        if (!(player instanceof EntityPlayerMP) || saw == null
            || !ItemSawSC.isEnabled(saw, SawFeature.LASER)
            || ItemSawSC.overheated(saw))
            return;
        EntityPlayerMP p = (EntityPlayerMP) player;

        // The last shot's tick is kept in the player's entity data, so the limit holds for that
        // player whichever saw fires.
        NBTTagCompound data = p.getEntityData();
        long now = p.field_70170_p.func_82737_E();
        // A key that was never written reads as 0 here, so the first shot is never blocked. A shot
        // 9 ticks after the last one is refused, and one 10 ticks after is allowed.
        if (now - data.func_74763_f(LAST_LASER) < 10) return;

        Vec3 eyes = Vec3.func_72443_a(p.field_70165_t,
            p.field_70163_u + p.func_70047_e(), p.field_70161_v);
        Vec3 look = p.func_70040_Z();
        Set<Long> seen = new LinkedHashSet<Long>();
        Harvest h = new Harvest(p, saw, false);
        // The ray is sampled every 0.25 blocks from 1 to 8 blocks, 29 samples, and most blocks are
        // crossed by several of them.
        for (double d = 1.0; d <= 8.0; d += 0.25)
        {
            int x = MathHelper.func_76128_c(eyes.field_72450_a + look.field_72450_a * d);
            int y = MathHelper.func_76128_c(eyes.field_72448_b + look.field_72448_b * d);
            int z = MathHelper.func_76128_c(eyes.field_72449_c + look.field_72449_c * d);
            // Each block is tried only once, however many samples fall inside it.
            if (!seen.add(DrillLogicSC.key(x, y, z))) continue;
            // Air does not end the beam; it passes on to blocks further along.
            if (p.field_70170_p.func_147437_c(x, y, z)) continue;
            // Stop at the first block the saw cannot take.
            boolean ok = y >= 0 && y <= 255
                && p.field_70170_p.func_72899_e(x, y, z)
                && p.field_70170_p.func_147438_o(x, y, z) == null
                && ItemSawSC.suits(p.field_70170_p.func_147439_a(x, y, z),
                    p.field_70170_p.func_72805_g(x, y, z))
                && p.field_70170_p.func_147439_a(x, y, z).func_149712_f(
                    p.field_70170_p, x, y, z) >= 0;
            if (!ok) break;
            Block b = p.field_70170_p.func_147439_a(x, y, z);
            // Logs cost extraCost and anything else costs softCost; no block is charged the full
            // per-block price.
            if (!h.breakOne(x, y, z, false, isLog(b,
                p.field_70170_p.func_72805_g(x, y, z)) ? extraCost(p, saw)
                    : softCost(p, saw)))
            {
                p.func_146105_b(new ChatComponentTranslation("sc.saw.empty"));
                break;
            }
        }
        // Delivery runs even when no block broke; the rate limit and heat below then do not apply.
        h.deliver(p.field_70165_t, p.field_70163_u + 0.5D, p.field_70161_v);
        // Without a broken block, no timestamp is written, so the player can fire again at once.
        if (h.broken == 0) return; // a shot that broke nothing costs nothing
        // The timestamp records the shot's starting tick, so the next one may fire 10 ticks after
        // it.
        data.func_74772_a(LAST_LASER, now);
        heat(p, saw, 5);
        p.field_70170_p.func_72956_a(p, "mob.ghast.fireball", 0.6F, 2F);
        // The visible beam: particles along the shot.
        if (p.field_70170_p instanceof WorldServer)
            for (double d = 1.0; d <= 8.0; d += 0.5)
                ((WorldServer) p.field_70170_p).func_147487_a("happyVillager",
                    eyes.field_72450_a + look.field_72450_a * d,
                    eyes.field_72448_b + look.field_72448_b * d - 0.2D,
                    eyes.field_72449_c + look.field_72449_c * d, 1, 0.05D, 0.05D, 0.05D, 0D);
    }

    // ---- Features -------------------------------------------------

    /** Switch a feature on or off; switching on needs it unlocked. */
    public static void toggle(EntityPlayer p, ItemStack saw, SawFeature f,
        boolean on)
    {
        // The type and availability are checked before anything else, so a feature this saw type
        // does not offer cannot be toggled either way.
        SawType t = ItemSawSC.typeOf(saw);
        if (t == null || f == null || !f.availableIn(t)) return;
        // Only switching on needs the feature unlocked, so a feature that has become locked can
        // still be switched off.
        if (on && !unlocked(p, saw, f)) return;
        ItemSawSC.setEnabled(saw, f, on);
        p.field_71069_bz.func_75142_b();
    }

    /** The player wears the full set matching the saw's type. */
    public static boolean setBonus(EntityPlayer p, ItemStack saw)
    {
        // A stack without a saw type never has a set bonus.
        SawType t = ItemSawSC.typeOf(saw);
        return t != null && fullSetOf(p, t);
    }
}
