/*
 * Builds chest contents for the ruin structures from weighted pools and fixed-chance extras, then
 * scatters them into inventories. Each chest kind pairs a weight table with an item-template array
 * in the same order and draws a roll count. It runs the pool through rolls, then adds optional
 * modules, chips, relics or journal pages; the fill methods hand the result to fill. Every draw
 * comes from the caller's Random in a fixed order, so reordering the draws changes what a given
 * seed yields.
 */
package com.sc.ruin;

import com.sc.emp.EmpModule;
import com.sc.finale.FinaleItemsSC;
import com.sc.init.ModItems;
import com.sc.lore.JournalSC;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobItemsSC;
import com.sc.util.ChipType;
import com.sc.util.SiliconMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

/** Loot for the ruins: functional silicon, EMP modules, scrap. Pure logic; the gen classes
    place the stacks in the chests they generate. */
public final class RuinLootSC {

    /** Rolls per node chest / lithograph chest / vault chest. */
    public static final int ROLLS_MIN = 3, ROLLS_MAX = 6;
    /** Node chests per cluster. */
    public static final int NODE_CHESTS_MIN = 1, NODE_CHESTS_MAX = 3;
    /** Lithograph chests per site. */
    public static final int LITHO_CHESTS_MIN = 2, LITHO_CHESTS_MAX = 4;
    /** Chance (per node chest) of a relic-rock. */
    public static final float NODE_CRUMB_CHANCE = 0.03F;
    /** Lithograph chests: chance of one armor chip of a random kind, and of an EMP module. */
    public static final float LITHO_CHIP_CHANCE = 0.05F;
    public static final float LITHO_MODULE_CHANCE = 0.02F;

    /** Rolls per camp chest. */
    public static final int CAMP_ROLLS_MIN = 4, CAMP_ROLLS_MAX = 7;
    /** Camp chest chances of a module, a chip and a relic-rock. */
    public static final float CAMP_MODULE_CHANCE = 0.05F;
    public static final float CAMP_CHIP_CHANCE = 0.03F;
    public static final float CAMP_CRUMB_CHANCE = 0.05F;

    /** Vault chests per site. */
    public static final int VAULT_CHESTS_MIN = 1, VAULT_CHESTS_MAX = 2;
    /** Vault chest chances of a module and a relic-rock. */
    public static final float VAULT_MODULE_CHANCE = 0.10F;
    public static final float VAULT_CRUMB_CHANCE = 0.10F;
    /** Mimic loot: a few rolls, sometimes a piece of real silicon. */
    public static final int MIMIC_ROLLS_MIN = 1, MIMIC_ROLLS_MAX = 2;
    public static final float MIMIC_COMPONENT_CHANCE = 0.25F;

    /** [weight, min, max] per pool entry, in the order of the matching items array. */
    public static final int[][] NODE = {{2, 1, 2}, {5, 2, 6}, {3, 1, 3}, {4, 1, 4}, {4, 1, 3}};
    public static final int[][] LITHO = {{3, 1, 3}, {5, 2, 8}, {4, 2, 6}};
    public static final int[][] CAMP = {{4, 2, 5}, {4, 1, 3}, {3, 2, 4}, {3, 2, 6}, {1, 1, 1}};
    public static final int[][] VAULT = {{3, 1, 3}, {4, 2, 4}, {4, 1, 3}, {2, 2, 6}};

    private RuinLootSC() {}

    /**
     * Template stacks; silicon gives null when the silicon item is not registered, and rolls then
     * skips that entry while still spending the roll.
     */
    public static ItemStack[] nodeItems() { return new ItemStack[] {
        silicon(SiliconMaterial.CONTROLLER), silicon(SiliconMaterial.TRANSISTOR), silicon(SiliconMaterial.MEMORY_CHIP),
        MobItemsSC.loot(ItemCombatLootSC.LootKind.NANO_SCRAP, 1), MobItemsSC.loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE, 1) }; }
    public static ItemStack[] lithoItems() { return new ItemStack[] {
        silicon(SiliconMaterial.GAAS_WAFER), silicon(SiliconMaterial.TRANSISTOR), silicon(SiliconMaterial.SI_WAFER) }; }
    public static ItemStack[] campItems() { return new ItemStack[] {
        MobItemsSC.loot(ItemCombatLootSC.LootKind.NANO_SCRAP, 1), MobItemsSC.loot(ItemCombatLootSC.LootKind.QUANTUM_SCRAP, 1),
        MobItemsSC.loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE, 1), silicon(SiliconMaterial.TRANSISTOR), MobItemsSC.loot(ItemCombatLootSC.LootKind.STOLEN_CARGO, 1) }; }
    public static ItemStack[] vaultItems() { return new ItemStack[] {
        silicon(SiliconMaterial.CONTROLLER), silicon(SiliconMaterial.MEMORY_CHIP),
        silicon(SiliconMaterial.GAAS_WAFER), silicon(SiliconMaterial.TRANSISTOR) }; }

    /** Rolled stacks for a node chest. */
    public static List<ItemStack> nodeChest(Random rand) {
        // nextInt(4) yields 0..3, so a node chest gets 3 to 6 rolls; the relic draw follows the
        // roll draws.
        List<ItemStack> out = rolls(NODE, nodeItems(), ROLLS_MIN + rand.nextInt(ROLLS_MAX - ROLLS_MIN + 1), rand);
        if (rand.nextFloat() < NODE_CRUMB_CHANCE) add(out, RelicItemsSC.relic(2, 1));
        return out;
    }

    /** Loot for a camp's safe. */
    public static List<ItemStack> campSafe(Random rand) {
        List<ItemStack> out = rolls(CAMP, campItems(), CAMP_ROLLS_MIN + rand.nextInt(CAMP_ROLLS_MAX - CAMP_ROLLS_MIN + 1), rand);
        if (rand.nextFloat() < CAMP_MODULE_CHANCE) add(out, randomModule(rand));
        // The float is drawn before the null check, so the random sequence is the same whether or
        // not armor chips are registered; the chip kind is uniform over ChipType.values().
        if (rand.nextFloat() < CAMP_CHIP_CHANCE && ModItems.armorChip != null) {
            ChipType[] types = ChipType.values();
            out.add(ModItems.armorChip.stackOf(types[rand.nextInt(types.length)], 1)); }
        if (rand.nextFloat() < CAMP_CRUMB_CHANCE) add(out, RelicItemsSC.relic(2, 1));
        return out;
    }

    /** Loot for a vault chest: rolled pools, a chance of a module and a relic-rock, and a
        possible journal page. */
    public static List<ItemStack> vaultChest(Random rand) {
        // Vaults use the same 3 to 6 roll range as node and lithograph chests, but their own pool.
        List<ItemStack> out = rolls(VAULT, vaultItems(), ROLLS_MIN + rand.nextInt(ROLLS_MAX - ROLLS_MIN + 1), rand);
        if (rand.nextFloat() < VAULT_MODULE_CHANCE) add(out, randomModule(rand));
        if (rand.nextFloat() < VAULT_CRUMB_CHANCE) add(out, RelicItemsSC.relic(2, 1));
        // Journal source 2 for vaults, 1 for lithograph chests and 0 for node chests filled
        // through fillNode; tunnel and camp loot gets no journal roll.
        journal(out, 2, rand);
        return out;
    }

    /** Fill a vault chest: rolled stacks in random slots. */
    public static void fillVault(IInventory inv, Random rand) {
        fill(inv, vaultChest(rand), rand);
    }

    /** Loot for a lithograph chest: armor chips and EMP modules may turn up here. */
    public static List<ItemStack> lithoChest(Random rand) {
        List<ItemStack> out = rolls(LITHO, lithoItems(), ROLLS_MIN + rand.nextInt(ROLLS_MAX - ROLLS_MIN + 1), rand);
        if (rand.nextFloat() < LITHO_CHIP_CHANCE && ModItems.armorChip != null) {
            ChipType[] types = ChipType.values();
            out.add(ModItems.armorChip.stackOf(types[rand.nextInt(types.length)], 1)); }
        if (rand.nextFloat() < LITHO_MODULE_CHANCE) add(out, randomModule(rand));
        journal(out, 1, rand);
        return out;
    }

    /** Loot a mimic gives up. */
    public static void mimicLoot(List<ItemStack> out, Random rand) {
        // Appends to the caller's list rather than returning one, drawing 1 or 2 rolls from the
        // lithograph pool.
        out.addAll(rolls(LITHO, lithoItems(), MIMIC_ROLLS_MIN + rand.nextInt(MIMIC_ROLLS_MAX - MIMIC_ROLLS_MIN + 1), rand));
        if (rand.nextFloat() < MIMIC_COMPONENT_CHANCE) {
            // With a 25% chance, one stack of controller, transistor or memory chip, picked
            // uniformly; nothing is added when silicon is unregistered.
            SiliconMaterial[] c = {SiliconMaterial.CONTROLLER, SiliconMaterial.TRANSISTOR, SiliconMaterial.MEMORY_CHIP};
            ItemStack s = silicon(c[rand.nextInt(c.length)]);
            if (s != null) out.add(s); }
    }

    /** Rolls per tunnel chest, drawn from the node pools. */
    public static final int TUNNEL_ROLLS_MIN = 2, TUNNEL_ROLLS_MAX = 4;
    /**
     * Same pool as node chests but 2 to 4 rolls and no relic or journal extras.
     */
    public static List<ItemStack> tunnelChest(Random rand) {
        return rolls(NODE, nodeItems(), TUNNEL_ROLLS_MIN + rand.nextInt(TUNNEL_ROLLS_MAX - TUNNEL_ROLLS_MIN + 1), rand);
    }
    public static void fillTunnel(IInventory inv, Random rand) { fill(inv, tunnelChest(rand), rand); }

    public static void fillNode(IInventory inv, Random rand) {
        List<ItemStack> out = nodeChest(rand);
        // The journal roll is added here rather than in nodeChest, so nodeChest on its own never
        // carries a page.
        journal(out, 0, rand);
        fill(inv, out, rand);
    }
    public static void fillLitho(IInventory inv, Random rand) { fill(inv, lithoChest(rand), rand); }

    /**
     * Weighted draw: sums the first column, then for each of n rolls picks an entry by walking the
     * weights and a count uniformly in [min, max]. An all-zero weight table gives an empty list;
     * items must be at least as long as table.
     */
    private static List<ItemStack> rolls(int[][] table, ItemStack[] items, int n, Random rand) {
        List<ItemStack> out = new ArrayList<>();
        int sum = 0;
        for (int[] e : table) sum += e[0];
        for (int k = 0; k < n && sum > 0; k++) {
            int roll = rand.nextInt(sum), i = 0;
            // Example with NODE: roll 9 skips weight 2 (7 left) and weight 5 (2 left), stopping at
            // index 2 since 2 < 3. The walk always stops inside the table because roll < sum.
            while (roll >= table[i][0]) { roll -= table[i][0]; i++; }
            // min + nextInt(max - min + 1), so {5, 2, 6} gives 2..6; the count is drawn even when
            // the template is null, keeping later draws aligned.
            int count = table[i][1] + rand.nextInt(table[i][2] - table[i][1] + 1);
            // The stack from func_77946_l on the template gets field_77994_a set to the rolled
            // count before it is added.
            if (items[i] != null) { ItemStack s = items[i].func_77946_l(); s.field_77994_a = count; out.add(s); }
        }
        return out;
    }

    /**
     * Scatters stacks into random empty slots, trying at most twice the slot count per stack; a
     * stack that finds no free slot in those tries is dropped, and a zero-size inventory draws
     * nothing and receives nothing.
     */
    private static void fill(IInventory inv, List<ItemStack> stacks, Random rand) {
        int size = inv.func_70302_i_();
        for (ItemStack s : stacks)
            for (int t = 0; t < 2 * size; t++) {
                int slot = rand.nextInt(size);
                // Only slots where func_70301_a gives null are written, so a stack already placed
                // is never overwritten.
                if (inv.func_70301_a(slot) == null) { inv.func_70299_a(slot, s); break; }
            }
    }

    private static ItemStack silicon(SiliconMaterial m) {
        // Null when the silicon item is not registered; callers go through add or a null check,
        // and rolls skips null templates.
        return ModItems.siliconMaterial == null ? null : ModItems.siliconMaterial.stackOf(m);
    }
    private static ItemStack randomModule(Random rand) {
        // Returns before the kind draw when modules are unregistered, so one fewer random number
        // is used and later draws shift.
        if (ModItems.empModule == null) return null;
        EmpModule[] mods = EmpModule.values();
        return ModItems.empModule.stackOf(mods[rand.nextInt(mods.length)]);
    }
    /**
     * Dropping nulls lets missing registrations leave no holes in the list.
     */
    private static void add(List<ItemStack> out, ItemStack s) { if (s != null) out.add(s); }

    /** A weighted journal roll; adds its page when one lands. */
    private static void journal(List<ItemStack> out, int source, Random rand) {
        int n = JournalSC.roll(source, rand);
        // A roll of 0 or less means no page.
        if (n > 0) add(out, FinaleItemsSC.journal(n));
    }
}
