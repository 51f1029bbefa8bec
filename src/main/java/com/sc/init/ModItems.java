/*
 * Holds every item of the mod in public static fields, filled when the items are registered in
 * preInit. An item that is not registered stays null, and callers skip what needs it. The
 * crafting components live in one map by name.
 */
package com.sc.init;

import com.sc.emp.ItemEmpGunSC;
import com.sc.emp.ItemEmpModuleSC;
import com.sc.item.ItemArmorChipSC;
import com.sc.item.ItemArmorSC;
import com.sc.item.ItemBatterySC;
import com.sc.item.ItemBladeSC;
import com.sc.item.ItemBridgeRemoteSC;
import com.sc.item.ItemDrillHeadSC;
import com.sc.item.ItemDrillSC;
import com.sc.item.ItemFluidBucketSC;
import com.sc.item.ItemFluidFilterSC;
import com.sc.item.ItemHeveaTapSC;
import com.sc.item.ItemLeadSuitSC;
import com.sc.item.ItemMaterialSC;
import com.sc.item.ItemQuarryModuleSC;
import com.sc.item.ItemSawSC;
import com.sc.item.ItemSiliconMaterialSC;
import com.sc.item.ItemSimpleSC;
import com.sc.item.ItemToolSC;
import com.sc.item.ItemTubeSpeedSC;
import com.sc.item.ItemUpgradeSC;
import com.sc.item.ItemWeaponSC;
import com.sc.item.ItemWrenchSC;
import com.sc.mob.MobItemsSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.DrillType;
import com.sc.util.Material;
import com.sc.util.SCToolType;
import com.sc.util.SawType;
import com.sc.util.WeaponType;

import cpw.mods.fml.common.registry.GameRegistry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.item.Item;

/** The mod's items. */
public final class ModItems {

    /** Crafting components by name (e.g. "nanitePaste"). */
    public static final Map<String, Item> COMPONENTS = new HashMap<String, Item>();

    // ---- materials, components, tools and machine parts ----
    public static ItemSiliconMaterialSC siliconMaterial;
    public static ItemMaterialSC dust, dustTiny, crushedOre, ingot;
    public static ItemUpgradeSC upgrade;
    public static ItemQuarryModuleSC quarryModule;
    public static ItemFluidBucketSC bucket;
    public static Item battery, bridgeRemote, tubeSpeed;
    public static Item compound, leadFrame3, leadFrame16, leadFrame40, liquidHeCell, deuteriumCell;
    /** The machine tools by type. */
    public static final Map<SCToolType, Item> TOOLS = new EnumMap<SCToolType, Item>(SCToolType.class);
    /** The drill heads, indexed by ItemDrillHeadSC.Kind ordinal. */
    public static final List<ItemDrillHeadSC> DRILL_HEADS = new ArrayList<ItemDrillHeadSC>();
    /** The plain wrench first, then the electric one. */
    public static final List<Item> WRENCHES = new ArrayList<Item>();
    // ---- fluids ----
    /** The fluid filter, which a pipe's connector holds. */
    public static Item fluidFilter;
    /** The crafting components registered as plain items. */
    private static final String[] PARTS = { "capacitor", "ceramicPackage", "energyCellHV", "focusLens",
        "fusionCore", "heLoopModule", "hfo2Die", "lens", "liBlanketModule", "nb3SnCoil", "polymerPlate",
        "ptfeSheet", "quartzChamber", "resistor", "tantalumCapacitor", "tiCasing", "tiPlate", "wTiPlate" };

    // ---- the gear: armour, saws, blades, drills, guns, the EMP gun and their parts ----
    /** The armour pieces of each suit, helmet first. */
    public static final Map<ArmorSuit, ItemArmorSC[]> ARMOR = new EnumMap<ArmorSuit, ItemArmorSC[]>(ArmorSuit.class);
    public static final Map<SawType, Item> SAWS = new EnumMap<SawType, Item>(SawType.class);
    public static final Map<BladeType, Item> BLADES = new EnumMap<BladeType, Item>(BladeType.class);
    public static final Map<DrillType, Item> DRILLS = new EnumMap<DrillType, Item>(DrillType.class);
    public static final Map<WeaponType, Item> WEAPONS = new EnumMap<WeaponType, Item>(WeaponType.class);
    /** The lead suit, helmet first. */
    public static final Item[] leadSuit = new Item[4];
    public static ItemEmpGunSC empGun;
    public static ItemEmpModuleSC empModule;
    public static ItemArmorChipSC armorChip;
    /** The crumb a singular tool gathers from what it takes. */
    public static Item singularCrumb;
    /** The clot of singular matter the arena's warden leaves. */
    public static Item singularClot;
    /** The coordinator and the bridge link module: the trade refuses to hand them out when they
     *  exist; this part of the mod holds none, so they stay null, which every caller allows for. */
    public static Item coordinator, bridgeLinkModule;

    // ---- the hevea tree ----
    public static Item latex, heveaTap;

    // ---- the handbook and the achievements' first steps ----
    public static Item manual, dosimeter;

    private ModItems() {}

    /** Registers the item under the name its translation key carries (item.siliconage.<name>). */
    private static <T extends Item> T item(T item) {
        GameRegistry.registerItem(item, item.func_77658_a().substring("item.siliconage.".length()));
        return item;
    }

    private static Item simple(String name) {
        return item(new ItemSimpleSC(name, name));
    }

    /** Registers the materials, components, tools, upgrade cards and machine parts. */
    public static void initMaterials() {
        siliconMaterial = item(new ItemSiliconMaterialSC());
        dust = item(new ItemMaterialSC("dust", Material.values()));
        dustTiny = item(new ItemMaterialSC("dustTiny", Material.HAFNIUM));
        crushedOre = item(new ItemMaterialSC("crushed", Material.COPPER, Material.IRON, Material.GOLD,
                Material.TITANIUM, Material.MAGNESIUM, Material.ALUMINIUM, Material.NEODYMIUM, Material.LITHIUM,
                Material.TANTALUM));
        ingot = item(new ItemMaterialSC("ingot", Material.COPPER, Material.TIN, Material.LEAD, Material.TITANIUM,
                Material.MAGNESIUM, Material.ALUMINIUM, Material.ZIRCONIUM, Material.PLATINUM, Material.TANTALUM,
                Material.NIOBIUM, Material.HAFNIUM, Material.TUNGSTEN, Material.STEEL, Material.PALLADIUM));
        upgrade = item(new ItemUpgradeSC());
        quarryModule = item(new ItemQuarryModuleSC());
        bucket = item(new ItemFluidBucketSC());
        battery = item(new ItemBatterySC());
        bridgeRemote = item(new ItemBridgeRemoteSC());
        tubeSpeed = item(new ItemTubeSpeedSC());
        compound = simple("compound");
        leadFrame3 = simple("leadFrame3");
        leadFrame16 = simple("leadFrame16");
        leadFrame40 = simple("leadFrame40");
        liquidHeCell = simple("liquidHeCell");
        deuteriumCell = simple("deuteriumCell");
        for (String p : PARTS) COMPONENTS.put(p, simple(p));
        for (SCToolType t : SCToolType.values())
            TOOLS.put(t, item(new ItemToolSC(t)));
        for (ItemDrillHeadSC.Kind k : ItemDrillHeadSC.Kind.values()) DRILL_HEADS.add(item(new ItemDrillHeadSC(k)));
        for (ItemWrenchSC.Kind k : ItemWrenchSC.Kind.values()) WRENCHES.add(item(new ItemWrenchSC(k)));
        MobItemsSC.init();
    }

    /** Registers the armour, the lead suit, the saws, blades, drills and guns, the EMP gun, its modules, the chips, the crumb and the clot. */
    public static void initGear() {
        for (ArmorSuit suit : ArmorSuit.values()) {
            ItemArmorSC[] set = new ItemArmorSC[4];
            for (int i = 0; i < 4; i++) set[i] = item(new ItemArmorSC(suit, i));
            ARMOR.put(suit, set);
        }
        for (int i = 0; i < 4; i++) leadSuit[i] = item(new ItemLeadSuitSC(i));
        for (SawType t : SawType.values()) SAWS.put(t, item(new ItemSawSC(t)));
        for (BladeType t : BladeType.values()) BLADES.put(t, item(new ItemBladeSC(t)));
        for (DrillType t : DrillType.values()) DRILLS.put(t, item(new ItemDrillSC(t)));
        for (WeaponType t : WeaponType.values()) WEAPONS.put(t, item(new ItemWeaponSC(t)));
        empGun = item(new ItemEmpGunSC());
        empModule = item(new ItemEmpModuleSC());
        armorChip = item(new ItemArmorChipSC());
        singularCrumb = simple("singularCrumb");
        singularClot = simple("singularClot");
    }

    /** Registers the latex and the tapping tool. */
    public static void initFarms() {
        latex = simple("latex");
        heveaTap = item(new ItemHeveaTapSC());
    }

    /** The component of this name, or null when there is none. */
    public static Item component(String name) {
        return COMPONENTS.get(name);
    }

    /** Registers the handbook and the dosimeter. */
    public static void initHandbook() {
        manual = simple("manual");
        dosimeter = simple("dosimeter");
    }

    /** Registers the fluid filter. */
    public static void initFluids() {
        fluidFilter = item(new ItemFluidFilterSC());
    }
}
