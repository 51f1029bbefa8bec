/*
 * The base crafting recipes of the machines, tools, components and gear, and the two recipe kinds
 * that look inside an ingredient: EmptyStorageRecipe takes energy storages only when they are empty,
 * and CarryRecipe carries a block's state (its whole tag) into what it becomes, or, carrying
 * nothing, takes that block only empty. Each piece of gear is built in its metal
 * with its tier's component and chip round the same piece one tier lower; the EMP gun is made at
 * the upgrade station. init runs before ModRecipesIdeasSC.init, so the cheaper recipes that adds
 * come after the ones here. Every recipe skips content that is not registered.
 */
package com.sc.init;

import com.sc.block.BlockEnergyStorageSC;
import com.sc.block.BlockGeneratorSC;
import com.sc.block.BlockMachineSC;
import com.sc.energy.CableType;
import com.sc.energy.GeneratorType;
import com.sc.item.ItemDrillHeadSC;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.tileentity.TileEntityEnergyStorageSC;
import com.sc.tileentity.TileEntitySingularStationSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.DrillType;
import com.sc.util.Material;
import com.sc.util.SiliconMaterial;
import com.sc.util.WeaponType;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.oredict.RecipeSorter;
import net.minecraftforge.oredict.ShapedOreRecipe;

/** the base crafting recipes. */
public final class ModRecipesCrafting {

    private ModRecipesCrafting() {}

    /** Tag keys of a storage's charge and upgrade cards. */
    public static final String ENERGY = TileEntityEnergyStorageSC.ITEM_NBT, UPGRADES = "UpgradesSC";

    /** A shaped recipe that takes energy storages only empty: no charge, no upgrade cards. */
    public static class EmptyStorageRecipe extends ShapedOreRecipe {

        public EmptyStorageRecipe(ItemStack out, Object... pattern) {
            super(out, pattern);
        }

        /** Whether no energy storage among the stacks holds charge or upgrade cards. */
        public static boolean allEmpty(ItemStack[] stacks) {
            Item storage = ModBlocks.energyStorageSC == null ? null : Item.func_150898_a(ModBlocks.energyStorageSC);
            for (ItemStack s : stacks) {
                if (s == null || storage == null || s.func_77973_b() != storage || !s.func_77942_o()) continue;
                NBTTagCompound t = s.func_77978_p();
                if (t.func_74762_e(ENERGY) > 0 || t.func_74764_b(UPGRADES)) return false;
            }
            return true;
        }

        @Override
        public boolean func_77569_a(InventoryCrafting grid, World world) {
            ItemStack[] stacks = new ItemStack[grid.func_70302_i_()];
            for (int i = 0; i < stacks.length; i++) stacks[i] = grid.func_70301_a(i);
            return super.func_77569_a(grid, world) && allEmpty(stacks);
        }
    }

    /**
     * A shaped recipe around a block of the carrier class. Mode 0 carries nothing and takes the
     * carrier only empty (untagged); mode 2 carries its whole tag.
     */
    public static class CarryRecipe extends ShapedOreRecipe {

        public static final int EMPTY = 0, STATE = 2;

        private final int mode;
        private final Class<? extends Block> carrier;

        public CarryRecipe(ItemStack out, int mode, Class<? extends Block> carrier, GeneratorType type,
                Object... pattern) {
            super(out, pattern);
            this.mode = mode;
            this.carrier = carrier;
        }

        /** Whether the carrier's state goes into the output. */
        public boolean carries() {
            return mode != EMPTY;
        }

        private ItemStack carried(InventoryCrafting grid) {
            for (int i = 0; i < grid.func_70302_i_(); i++) {
                ItemStack s = grid.func_70301_a(i);
                if (s != null && carrier.isInstance(Block.func_149634_a(s.func_77973_b()))) return s;
            }
            return null;
        }

        @Override
        public boolean func_77569_a(InventoryCrafting grid, World world) {
            if (!super.func_77569_a(grid, world)) return false;
            ItemStack c = carried(grid);
            return carries() || c == null || !c.func_77942_o() || c.func_77978_p().func_82582_d();
        }

        @Override
        public ItemStack func_77572_b(InventoryCrafting grid) {
            ItemStack out = super.func_77572_b(grid);
            ItemStack c = carried(grid);
            if (c == null || !c.func_77942_o() || !carries()) return out;
            out.func_77982_d((NBTTagCompound) c.func_77978_p().func_74737_b());
            return out;
        }
    }

    /** Registers the recipe kinds with the sorter, then the base recipes. */
    public static void init() {
        RecipeSorter.register("siliconage:emptyStorage", EmptyStorageRecipe.class,
                RecipeSorter.Category.SHAPED, "after:forge:shapedore");
        RecipeSorter.register("siliconage:carry", CarryRecipe.class,
                RecipeSorter.Category.SHAPED, "after:forge:shapedore");
        RecipeSorter.register("siliconage:storageUpgrade", StorageUpgradeRecipeSC.class,
                RecipeSorter.Category.SHAPED, "after:forge:shapedore");
        RecipeSorter.register("siliconage:chargeCarry", ChargeCarryRecipeSC.class,
                RecipeSorter.Category.SHAPED, "after:forge:shapedore");
        parts();
        heads();
        machines();
        energy();
        gear();
    }

    private static ItemStack si(SiliconMaterial m) {
        return ModItems.siliconMaterial.stackOf(m);
    }

    private static ItemStack comp(String name) {
        Item i = ModItems.component(name);
        return i == null ? null : new ItemStack(i);
    }

    private static String ingot(Material m) {
        return "ingot" + m.oreName;
    }

    /** Components made in the grid. */
    private static void parts() {
        ItemStack coil = comp("nb3SnCoil"), loop = comp("heLoopModule"), cell = ModItems.liquidHeCell == null
                ? null : new ItemStack(ModItems.liquidHeCell);
        // the Helium Loop's first recipe: coils round a liquid helium cell, in titanium plates
        if (loop != null && coil != null && cell != null && comp("tiPlate") != null)
            OreRecipes.shaped(loop, "PCP", "CHC", "PCP", 'P', comp("tiPlate"), 'C', coil, 'H', cell);
        if (comp("tiPlate") != null)
            OreRecipes.shaped(comp("tiPlate"), "II", "II", 'I', ingot(Material.TITANIUM));
    }

    /** The drill heads: each harder head is built around the one before, so its paste weight is
     *  one more than that head's. */
    private static void heads() {
        if (ModItems.DRILL_HEADS.isEmpty()) return;
        ItemStack iron = new ItemStack(head(ItemDrillHeadSC.Kind.IRON)),
                ti = new ItemStack(head(ItemDrillHeadSC.Kind.TITANIUM)),
                w = new ItemStack(head(ItemDrillHeadSC.Kind.TUNGSTEN)),
                dia = new ItemStack(head(ItemDrillHeadSC.Kind.DIAMOND)),
                sing = new ItemStack(head(ItemDrillHeadSC.Kind.SINGULAR));
        OreRecipes.shaped(iron, " I ", "III", "IBI", 'I', "ingotIron", 'B', Blocks.field_150339_S);
        OreRecipes.shaped(ti, " I ", "III", "IBI", 'I', ingot(Material.TITANIUM), 'B', Blocks.field_150339_S);
        OreRecipes.shaped(w, " I ", "IHI", "I I", 'I', ingot(Material.TUNGSTEN), 'H', iron);
        OreRecipes.shaped(dia, " D ", "DHD", "D D", 'D', Items.field_151045_i, 'H', w);
        if (ModItems.siliconMaterial != null)
            OreRecipes.shaped(sing, " M ", "MHM", " M ", 'M', si(SiliconMaterial.SINGULAR_MATRIX), 'H', dia);
    }

    private static Item head(ItemDrillHeadSC.Kind k) {
        return ModItems.DRILL_HEADS.get(k.ordinal());
    }

    /** The EUV Lithograph: an EV stepper with processors round an EV upgrade station. */
    private static void machines() {
        if (ModBlocks.machineSC3 == null || ModItems.siliconMaterial == null) return;
        OreRecipes.shaped(BlockMachineSC.stackOf(MachineType.EUV_LITHOGRAPH, 1), "PLP", "SUS", "PCP",
                'P', si(SiliconMaterial.PROCESSOR), 'L', Items.field_151079_bi,
                'S', BlockMachineSC.stackOf(MachineType.STEPPER_EV, 1),
                'U', BlockMachineSC.stackOf(MachineType.UPGRADE_STATION_EV, 1),
                'C', si(SiliconMaterial.CONTROLLER));
    }

    /** The first recipes of the storages, generators and stations whose cheaper twins
     *  ModRecipesIdeasSC adds; each fills the whole grid. */
    private static void energy() {
        if (ModBlocks.energyStorageSC != null && ModItems.siliconMaterial != null) {
            ItemStack iv = new ItemStack(ModBlocks.energyStorageSC, 1, 4), qv = new ItemStack(ModBlocks.energyStorageSC, 1, 5);
            GameRegistry.addRecipe(new StorageUpgradeRecipeSC(qv.func_77946_l(), "CPC", "PXP", "CPC",
                    'C', si(SiliconMaterial.CONTROLLER), 'P', ingot(Material.PLATINUM), 'X', iv));
            GameRegistry.addRecipe(new StorageUpgradeRecipeSC(new ItemStack(ModBlocks.energyStorageSC, 1, 6),
                    "CHC", "HXH", "CHC", 'C', si(SiliconMaterial.PROCESSOR), 'H', ingot(Material.HAFNIUM), 'X', qv));
        }
        if (ModBlocks.generatorSC != null && ModItems.siliconMaterial != null) {
            ItemStack nano = ModBlocks.generatorStack(GeneratorType.SOLAR_NANO, 1),
                    quantum = ModBlocks.generatorStack(GeneratorType.SOLAR_QUANTUM, 1),
                    fusion = ModBlocks.generatorStack(GeneratorType.FUSION_REACTOR, 1),
                    tokamak = ModBlocks.generatorStack(GeneratorType.TOKAMAK, 1);
            OreRecipes.shaped(quantum, "NNN", "CPC", "NNN", 'N', nano, 'C', si(SiliconMaterial.CONTROLLER),
                    'P', si(SiliconMaterial.PROCESSOR));
            OreRecipes.shaped(ModBlocks.generatorStack(GeneratorType.SOLAR_EXO, 1), "QQQ", "HEH", "QQQ",
                    'Q', quantum, 'H', ingot(Material.HAFNIUM), 'E', si(SiliconMaterial.EXO_PROCESSOR));
            GameRegistry.addRecipe(new CarryRecipe(tokamak.func_77946_l(), CarryRecipe.STATE,
                    BlockGeneratorSC.class, GeneratorType.TOKAMAK, "PTP", "TFT", "PTP",
                    'P', si(SiliconMaterial.PROCESSOR), 'T', ingot(Material.TUNGSTEN), 'F', fusion));
            GameRegistry.addRecipe(new CarryRecipe(ModBlocks.generatorStack(GeneratorType.EXO_REACTOR, 1),
                    CarryRecipe.STATE, BlockGeneratorSC.class, GeneratorType.EXO_REACTOR, "EHE", "HTH", "EHE",
                    'E', si(SiliconMaterial.EXO_PROCESSOR), 'H', ingot(Material.HAFNIUM), 'T', tokamak));
        }
        // the armour station round an empty HV storage; the singular station round the armour
        // station, whose charge it takes over
        if (ModBlocks.armorStation != null && ModBlocks.energyStorageSC != null && ModItems.siliconMaterial != null) {
            ItemStack station = new ItemStack(ModBlocks.armorStation);
            GameRegistry.addRecipe(new CarryRecipe(station.func_77946_l(), CarryRecipe.EMPTY, BlockEnergyStorageSC.class,
                    null, "TCT", "PXP", "TTT", 'T', ingot(Material.TITANIUM), 'C', si(SiliconMaterial.CONTROLLER),
                    'P', si(SiliconMaterial.PROCESSOR), 'X', new ItemStack(ModBlocks.energyStorageSC, 1, 2)));
            if (ModBlocks.singularStation != null && ModBlocks.gravityCoil != null && ModBlocks.cableSC != null)
                GameRegistry.addRecipe(new ChargeCarryRecipeSC(new ItemStack(ModBlocks.singularStation),
                        new TileEntitySingularStationSC().getMaxEnergyStored(), "GMG", "CAC", "GXG",
                        'G', new ItemStack(ModBlocks.gravityCoil), 'M', si(SiliconMaterial.SINGULAR_MATRIX),
                        'C', new ItemStack(ModBlocks.cableSC, 1, CableType.SINGULAR.ordinal()), 'A', station,
                        'X', new ItemStack(ModItems.battery, 1, 5)).carryFrom(station.func_77973_b()));
        }
    }

    /** The chip of each gear tier: the controller, the processor, the exo processor, the matrix. */
    private static final SiliconMaterial[] CHIPS = { SiliconMaterial.CONTROLLER, SiliconMaterial.PROCESSOR,
            SiliconMaterial.EXO_PROCESSOR, SiliconMaterial.SINGULAR_MATRIX };

    /** The armour pieces' rows, helmet first. */
    private static final String[][] PIECES = { { "MPM", "CXC" }, { "MXM", "CPC", "MMM" }, { "MPM", "CXC", "M M" },
            { "CPC", "MXM" } };

    /** The component of a gear tier, as a trophy's restore takes it. */
    private static ItemStack part(int tier) {
        return comp(tier == 0 ? "capacitor" : tier == 1 ? "tantalumCapacitor" : "nb3SnCoil");
    }

    /** The armour of each suit in titanium, the blades, drills and guns in steel, each round the
     *  same piece one tier lower; the EMP gun at the upgrade station. */
    private static void gear() {
        if (ModItems.ARMOR.isEmpty() || ModItems.siliconMaterial == null) return;
        String ti = ingot(Material.TITANIUM), steel = ingot(Material.STEEL);
        for (ArmorSuit s : ArmorSuit.values())
            for (int i = 0; i < 4; i++)
                gear(ModItems.ARMOR.get(s)[i], s.ordinal() == 0 ? null : ModItems.ARMOR.get(ArmorSuit.values()[s.ordinal() - 1])[i],
                        ti, s.ordinal(), PIECES[i]);
        for (BladeType t : BladeType.values())
            gear(ModItems.BLADES.get(t), t.ordinal() == 0 ? null : ModItems.BLADES.get(BladeType.values()[t.ordinal() - 1]),
                    steel, t.ordinal(), " M ", "CXC", " P ");
        for (DrillType t : DrillType.values())
            gear(ModItems.DRILLS.get(t), t.ordinal() == 0 ? null : ModItems.DRILLS.get(DrillType.values()[t.ordinal() - 1]),
                    steel, t.ordinal(), " M ", "MXM", "CPC");
        for (WeaponType t : WeaponType.values())
            gear(ModItems.WEAPONS.get(t), t.ordinal() == 0 ? null : ModItems.WEAPONS.get(WeaponType.values()[t.ordinal() - 1]),
                    steel, t.ordinal(), "MMM", "CXC", "P  ");
        // the EMP gun charges at EV: steel, Nb3Sn coils and an exo processor
        ItemStack ingots = ModItems.ingot.stackOf(Material.STEEL), coils = part(2);
        ingots.field_77994_a = 4;
        coils.field_77994_a = 2;
        RecipeRegistry.register(new MachineRecipe(MachineType.UPGRADE_STATION,
                new ItemStack[] { ingots, coils, si(SiliconMaterial.EXO_PROCESSOR) }, null, null,
                new ItemStack[] { new ItemStack(ModItems.empGun) }, null, null, 1200, 0F));
    }

    /** A piece of gear of the tier: M its metal, C the tier's component, P its chip, X the piece
     *  one tier lower, or the metal where there is none. */
    private static void gear(Item out, Item lower, String metal, int tier, String... rows) {
        Object[] keys = { 'M', metal, 'C', part(tier), 'P', si(CHIPS[tier]), 'X', lower == null ? metal : lower };
        Object[] spec = new Object[rows.length + keys.length];
        System.arraycopy(rows, 0, spec, 0, rows.length);
        System.arraycopy(keys, 0, spec, rows.length, keys.length);
        OreRecipes.shaped(new ItemStack(out), spec);
    }
}
