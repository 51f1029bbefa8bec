/*
 * Holds every item of the mod in public static fields, filled when the items are registered in
 * preInit. An item that is not registered stays null, and callers skip what needs it. The
 * crafting components live in one map by name.
 */
package com.sc.init;

import com.sc.item.ItemBatterySC;
import com.sc.item.ItemBridgeRemoteSC;
import com.sc.item.ItemDrillHeadSC;
import com.sc.item.ItemFluidBucketSC;
import com.sc.item.ItemMaterialSC;
import com.sc.item.ItemQuarryModuleSC;
import com.sc.item.ItemSiliconMaterialSC;
import com.sc.item.ItemSimpleSC;
import com.sc.item.ItemToolSC;
import com.sc.item.ItemTubeSpeedSC;
import com.sc.item.ItemUpgradeSC;
import com.sc.item.ItemWrenchSC;
import com.sc.mob.MobItemsSC;
import com.sc.util.Material;
import com.sc.util.SCToolType;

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
    /** The crafting components registered as plain items. */
    private static final String[] PARTS = { "capacitor", "ceramicPackage", "energyCellHV", "focusLens",
        "fusionCore", "heLoopModule", "hfo2Die", "lens", "liBlanketModule", "nb3SnCoil", "polymerPlate",
        "ptfeSheet", "quartzChamber", "resistor", "tantalumCapacitor", "tiCasing", "tiPlate", "wTiPlate" };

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

    /** The component of this name, or null when there is none. */
    public static Item component(String name) {
        return COMPONENTS.get(name);
    }
}
