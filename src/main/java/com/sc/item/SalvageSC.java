/*
 * Decides whether a salvage station takes a stack, why it refuses one, and what breaking one item
 * down returns. result() first asks refusal(), then resolves the item to break (a trophy goes
 * through ItemTrophySC.realStack). It then asks parts() for the recipe inputs that are not
 * salvageable themselves (sides), weighs them by worth() and deals out shareTotal(sum,
 * share(real)) units among them. A trophy's parts are then capped by restoreCap; any other item
 * also gets its installed chips or modules. The class holds no mutable state, and every recipe
 * lookup reads the crafting manager and RecipeRegistry afresh.
 */
package com.sc.item;

import com.sc.emp.EmpModule;
import com.sc.emp.ItemEmpGunSC;
import com.sc.init.ModItems;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.mob.ItemTrophySC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.TrophyRestoreSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.ChipType;
import com.sc.util.DrillType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.item.crafting.ShapelessRecipes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.oredict.ShapedOreRecipe;
import net.minecraftforge.oredict.ShapelessOreRecipe;

/**
 * Salvage arithmetic: which stacks a salvage station accepts, why it refuses
 * others, and the floored share of crafting inputs that breaking a stack down
 * returns.
 */
public final class SalvageSC {

    private SalvageSC() {}

    /** Bounds of the recoverable share; the exact value per item is derived from
     *  its unlocalized name and damage (see {@link #share}). */
    public static final float SHARE_MIN = 0.25F, SHARE_MAX = 0.35F;

    /**
     * Upper clamp for a chip tier read from armor NBT in installed(); stored tiers are forced into
     * 1..CHIP_TIERS.
     */
    private static final int CHIP_TIERS = 3;

    public static final int STATION_EU = 5000;

    /** Refusal kinds carried by {@link #refusal}, so the station can say why. */
    public static final int OK = 0, R_NOTHING = 1, R_SINGULAR = 2, R_OWN_SINGULAR = 3, R_PE1M = 4;

    /** Lang keys for the refusal kinds. */
    public static final String[] REFUSE_KEYS = {
            null, "sc.salvage.refuse.nothing", "sc.salvage.refuse.singular",
            "sc.salvage.refuse.ownSingular", "sc.salvage.refuse.pe1m" };

    /** Whether a stack may enter a station: a trophy, an SC armor, blade, drill,
     *  saw or weapon, or an EMP gun. */
    public static boolean accepts(ItemStack s) {
        if (s == null || s.func_77973_b() == null) return false;
        Item it = s.func_77973_b();
        // The trophy is compared only when it is registered, so a null trophy field never matches.
        return (MobItemsSC.trophy != null && it == MobItemsSC.trophy)
                || it instanceof ItemArmorSC
                || it instanceof ItemBladeSC
                || it instanceof ItemDrillSC
                || it instanceof ItemSawSC
                || it instanceof ItemWeaponSC
                || ItemEmpGunSC.isGun(s);
    }

    /**
     * OK when the stack may be broken down; otherwise the refusal kind:
     *  - a trophy follows its restore refusal (R_SINGULAR or R_NOTHING);
     *  - singular armor, blades and drills give R_OWN_SINGULAR;
     *  - an EMP gun with non-zero damage gives R_PE1M;
     *  - anything else gives R_NOTHING.
     */
    public static int refusal(ItemStack s) {
        if (s == null || s.func_77973_b() == null) return R_NOTHING;
        Item it = s.func_77973_b();
        if (MobItemsSC.trophy != null && it == MobItemsSC.trophy) {
            // The restore refusal code maps as 0 to OK, 2 to R_SINGULAR, and any other code to
            // R_NOTHING.
            int why = TrophyRestoreSC.refusal(s.func_77960_j(), 1);
            return why == 0 ? OK
                    : why == 2 ? R_SINGULAR : R_NOTHING;
        }
        if (it instanceof ItemArmorSC) {
            ArmorSuit suit = ((ItemArmorSC) it).getSuit();
            if (suit == ArmorSuit.SINGULAR) return R_OWN_SINGULAR;
            // Checked after the SINGULAR test, so an armor with no suit is refused as having
            // nothing to give.
            if (suit == null) return R_NOTHING;
            return OK;
        }
        if (it instanceof ItemBladeSC) {
            return ((ItemBladeSC) it).getType()
                    == BladeType.SINGULAR ? R_OWN_SINGULAR : OK;
        }
        if (it instanceof ItemDrillSC) {
            return ((ItemDrillSC) it).getType()
                    == DrillType.SINGULAR ? R_OWN_SINGULAR : OK;
        }
        if (it instanceof ItemWeaponSC) return OK;
        if (ItemEmpGunSC.isGun(s)) {
            // An EMP gun is broken down only at damage 0; any other damage refuses it with R_PE1M.
            return s.func_77960_j() == 0 ? OK : R_PE1M;
        }
        return R_NOTHING;
    }

    /**
     * What breaking this stack down yields: the floored share of its sides
     * ({@link #parts}); for a trophy those parts are capped by its restore
     * recipe, otherwise the installed chips and modules are added. Empty for a
     * refused stack.
     */
    public static List<ItemStack> result(ItemStack s) {
        // Refusal is checked first, so every later step may assume the stack is one of the
        // accepted kinds.
        if (refusal(s) != OK) return Collections.emptyList();
        boolean trophy = s.func_77973_b() == MobItemsSC.trophy;
        // A non-trophy is rebuilt as a single item with the same damage and no tag, so the recipe
        // lookup ignores the stack's count and NBT and the yield is always for one item.
        ItemStack real = trophy ? ItemTrophySC.realStack(s.func_77960_j())
                : new ItemStack(s.func_77973_b(), 1, s.func_77960_j());
        // A trophy whose damage maps to no real item yields nothing.
        if (real == null) return Collections.emptyList();
        List<ItemStack> out = parts(real);
        // installed() reads the original stack s, because only s carries the chip and module tags.
        if (trophy) restoreCap(s.func_77960_j(), out);
        else out.addAll(installed(s));
        return out;
    }

    /** The item's own share in [SHARE_MIN, SHARE_MAX], stable per item name
     *  and damage. */
    public static float share(ItemStack item) {
        // The hash covers the unlocalized name plus damage, so every damage value of an item gets
        // its own fixed share. A null item hashes to 0 and gets SHARE_MIN.
        int h = item == null || item.func_77973_b() == null ? 0
                : (item.func_77973_b().func_77658_a()
                        + "#" + item.func_77960_j()).hashCode();
        // Masking the sign bit keeps h non-negative even for Integer.MIN_VALUE before the modulo.
        int k = (h & 0x7fffffff) % 1001;                           // 0..1000
        // For example, k = 500 gives 0.25 + 0.10 * 500 / 1000 = 0.30.
        return SHARE_MIN + (SHARE_MAX - SHARE_MIN) * k / 1000.0F;
    }

    /** The floored share of count; the small epsilon absorbs float error. */
    public static int shareOf(int count, float share) {
        // For example, a count of 7 at share 0.3 gives floor(2.1) = 2.
        return Math.max(0, (int) Math.floor(count * share + 1e-6));
    }

    /** The rounded share of sum, at least one and at most sum; zero for an
     *  empty sum. */
    public static int shareTotal(int sum, float share) {
        if (sum <= 0) return 0;
        // For example, sum 1 at 0.25 rounds to 0 and is raised to 1, while sum 10 at 0.33 gives
        // round(3.3) = 3. The min keeps the result from ever exceeding sum.
        return Math.min(sum, Math.max(1, Math.round(sum * share)));
    }

    /** The immediate inputs of a product that are not salvageable themselves,
     *  merged by item and damage. */
    public static List<ItemStack> sides(ItemStack real) {
        // Only inputs that refusal() classes as R_NOTHING stay. SC gear, trophies and guns used as
        // ingredients are left out, even ones refused as singular or damaged.
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack side : merged(inputsOf(real)))
            if (refusal(side) == R_NOTHING) out.add(side);
        return out;
    }

    /** The parts a break-down returns: the share of the sides' total count,
     *  handed out one unit per side per pass, heaviest sides first, never more
     *  of a side than it holds. */
    public static List<ItemStack> parts(ItemStack real) {
        // Each side's weight comes from worth() and sum counts its units after merging.
        List<ItemStack> sides = sides(real);
        int k = sides.size();
        int[] w = new int[k];
        int sum = 0;
        for (int i = 0; i < k; i++) {
            w[i] = worth(sides.get(i));
            sum += sides.get(i).field_77994_a;
        }
        // insertion-sort the sides heaviest-first
        for (int i = 1; i < k; i++) {
            ItemStack si = sides.get(i); int wi = w[i], j = i - 1;
            // The strict comparison keeps sides of equal weight in their recipe order.
            while (j >= 0 && w[j] < wi) { w[j + 1] = w[j]; sides.set(j + 1, sides.get(j)); j--; }
            w[j + 1] = wi; sides.set(j + 1, si);
        }
        int[] give = new int[k];
        // Because shareTotal never exceeds sum, the pass loop below ends by running out of units,
        // not of sides.
        int left = shareTotal(sum, share(real));
        // For example, take sides holding 2, 1 and 4 (heaviest first) with share 0.30. Then left =
        // round(7 * 0.30) = 2, so the first pass gives one unit each to the two heaviest and the
        // lightest gets none.
        while (left > 0) {                     // one whole unit per side per pass
            boolean any = false;
            for (int i = 0; i < k && left > 0; i++) {
                if (give[i] < sides.get(i).field_77994_a) { give[i]++; left--; any = true; }
            }
            if (!any) break;                   // every side given in full
        }
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < k; i++) {
            // The copy keeps the side's item, damage and tag; only the count is replaced.
            if (give[i] > 0) { ItemStack c = sides.get(i).func_77946_l(); c.field_77994_a = give[i]; out.add(c); }
        }
        return out;
    }

    /** A side's weight: 1 plus the total count of its own inputs. */
    public static int worth(ItemStack s) {
        // For example, a side crafted from three slots of ingots and two of sticks weighs 1 + 5 =
        // 6, and a raw material with no recipe weighs 1.
        int n = 1;
        for (ItemStack i : inputsOf(s)) n += i.field_77994_a;
        return n;
    }

    /** The chips installed in an SC armor and the modules installed in an EMP
     *  gun, each returned as a whole item. */
    public static List<ItemStack> installed(ItemStack s) {
        List<ItemStack> out = new ArrayList<>();
        NBTTagCompound root = s == null ? null : s.func_77978_p();
        // A stack with no tag yields nothing here, even an EMP gun.
        if (root == null) return out;
        // Chip tiers are stored as ints in a ChipsSC compound keyed by ChipType name.
        if (s.func_77973_b() instanceof ItemArmorSC && ModItems.armorChip != null
                && root.func_74764_b("ChipsSC")) {
            NBTTagCompound chips = root.func_74775_l("ChipsSC");
            for (ChipType t : ChipType.values()) {
                if (chips.func_74764_b(t.name())) {
                    // For example, a stored tier of 0 becomes 1 and a stored 5 becomes 3.
                    int tier = Math.max(1, Math.min(CHIP_TIERS, chips.func_74762_e(t.name())));
                    out.add(ModItems.armorChip.stackOf(t, tier));
                }
            }
        }
        if (ItemEmpGunSC.isGun(s) && ModItems.empModule != null) {
            for (EmpModule m : EmpModule.values()) {
                // The module item's damage is the module's ordinal, so reordering EmpModule
                // changes what comes out.
                if (ItemEmpGunSC.hasModule(s, m)) out.add(
                        new ItemStack(ModItems.empModule, 1, m.ordinal()));
            }
        }
        return out;
    }

    /** Caps the stacks in out matching each trophy restore part at the count
     *  that part asks for, then drops emptied stacks. */
    private static void restoreCap(int meta, List<ItemStack> out) {
        TradeOfferSC.Ingredient[] parts =
                TrophyRestoreSC.parts(TrophyRestoreSC.group(meta), TrophyRestoreSC.tier(meta));
        if (parts == null) return;
        for (TradeOfferSC.Ingredient p : parts) {
            // room is one budget per restore part, shared by every matching stack. The first match
            // takes up to the part's count and later matches get what remains, possibly zero. For
            // example, a part of count 2 cuts a matching stack of 3 down to 2.
            int room = p.count;
            for (ItemStack o : out) {
                if (p.matches(o)) {
                    int n = Math.min(o.field_77994_a, room);
                    room -= n; o.field_77994_a = n;
                }
            }
        }
        // Removing from the back keeps the remaining indices valid. Stacks that match no part keep
        // their counts.
        for (int i = out.size() - 1; i >= 0; i--) if (out.get(i).field_77994_a <= 0) out.remove(i);
    }

    /** Whether out stays within the trophy's restore price: no part above its
     *  recipe count, and the total no more than the parts plus the armourer's
     *  chips. True when the trophy has no restore parts. */
    public static boolean restoreBound(int meta, List<ItemStack> out) {
        int g = TrophyRestoreSC.group(meta);
        int t = TrophyRestoreSC.tier(meta);
        TradeOfferSC.Ingredient[] parts = TrophyRestoreSC.parts(g, t);
        if (parts == null) return true;
        int total = 0;
        // The price starts at the armourer's chips (a negative value counts as 0), and each part's
        // count is added below.
        int price = Math.max(0, TrophyRestoreSC.armourerChips(g, t));
        for (ItemStack o : out) total += o.field_77994_a;
        for (TradeOfferSC.Ingredient p : parts) {
            int have = 0;
            for (ItemStack o : out) have += p.matches(o) ? o.field_77994_a : 0;
            if (have > p.count) return false;   // a part above its recipe count
            price += p.count;
        }
        // For example, parts of counts 2 and 3 plus 1 armourer chip give a price of 6. An out list
        // of 5 units with no part above its count passes.
        return total <= price;
    }

    /**
     * The inputs of the first crafting recipe that makes out, one per slot with
     * wildcard damage taken as 0; failing that, the inputs of the first machine
     * recipe whose first output is out, at their counts. Empty when nothing
     * makes it.
     */
    public static List<ItemStack> inputsOf(ItemStack out) {
        List<ItemStack> l = new ArrayList<>();
        if (out == null || out.func_77973_b() == null) return l;
        // Recipes are scanned in registration order, and the first one that makes out and yields
        // at least one input wins.
        for (Object o : CraftingManager.func_77594_a().func_77592_b()) {
            IRecipe r = (IRecipe) o;
            // makes() accepts a recipe output with out's damage or with wildcard damage.
            if (!makes(r.func_77571_b(), out)) continue;
            Object[] in = null;
            if (r instanceof ShapedOreRecipe)
                in = ((ShapedOreRecipe) r).getInput();
            else if (r instanceof ShapelessOreRecipe)
                in = ((ShapelessOreRecipe) r).getInput().toArray();
            else if (r instanceof ShapedRecipes)
                in = ((ShapedRecipes) r).field_77574_d;
            else if (r instanceof ShapelessRecipes)
                in = ((ShapelessRecipes) r).field_77579_b.toArray();
            // Recipes of any other type are skipped and the scan goes on.
            if (in == null) continue;
            for (Object x : in) {
                // A slot holds either an ItemStack or an ore-dictionary list; empty shaped cells
                // and empty lists give null and are skipped.
                ItemStack s = x instanceof ItemStack ? (ItemStack) x
                        : (x instanceof List && !((List<?>) x).isEmpty()
                                && ((List<?>) x).get(0) instanceof ItemStack)
                                ? (ItemStack) ((List<?>) x).get(0) : null;
                if (s == null || s.func_77973_b() == null) continue;
                // an ore-dictionary slot counts as its first stack; a wildcard damage as 0
                ItemStack c = new ItemStack(s.func_77973_b(), 1,
                        s.func_77960_j() == 32767 ? 0 : s.func_77960_j());
                // Each slot counts as one unit whatever its stack size; repeated slots are summed
                // later by merged().
                l.add(c);
            }
            // l is still empty when a recipe had no usable slots, so the scan moves on to the next
            // recipe.
            if (!l.isEmpty()) return l;
        }
        // Machine recipes are used only when no crafting recipe gave inputs. They are searched per
        // MachineType in enum order, matching only the first output.
        for (MachineType type : MachineType.values())
            for (MachineRecipe r : RecipeRegistry.recipesFor(type)) {
                if (r.outputs == null || r.outputs.length == 0
                        || !makes(r.outputs[0], out) || r.inputs == null) continue;
                for (ItemStack s : r.inputs)
                    if (s != null && s.func_77973_b() != null)
                        l.add(new ItemStack(s.func_77973_b(), Math.max(1, s.field_77994_a),
                                s.func_77960_j() == 32767 ? 0 : s.func_77960_j()));
                // The first machine recipe with any usable input decides; its counts are kept,
                // with a minimum of 1.
                if (!l.isEmpty()) return l;
            }
        // An empty list means no recipe makes the item, so it has worth 1 and no sides.
        return l;
    }

    private static boolean makes(ItemStack made, ItemStack want) {
        // want is assumed to have a non-null item, which inputsOf checks. A wildcard on want
        // itself never matches a specific output damage.
        return made != null && made.func_77973_b() == want.func_77973_b()
                && (made.func_77960_j() == want.func_77960_j()
                        || made.func_77960_j() == 32767);
    }

    /** Collapses stacks of the same item and damage into one, summing counts. */
    private static List<ItemStack> merged(List<ItemStack> in) {
        // Stacks are compared by item and damage only, ignoring NBT.
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : in) {
            ItemStack same = null;
            for (ItemStack o : out)
                if (o.func_77973_b() == s.func_77973_b() && o.func_77960_j() == s.func_77960_j()) {
                    same = o; break;
                }
            // The first occurrence is copied, so adding counts never alters the recipe's own
            // stacks.
            if (same == null) out.add(s.func_77946_l());
            else same.field_77994_a += s.field_77994_a;
        }
        return out;
    }
}
