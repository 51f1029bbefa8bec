/*
 * The upgrade cards. The ordinal is the damage of the upgrade item (ModItems.upgrade), so the
 * order is part of saved worlds: new cards go at the end.
 */
package com.sc.machine;

/** the upgrade cards that machines, factories and farms take. */
public enum UpgradeType {

    OVERCLOCKER,
    TRANSFORMER,
    UNIVERSAL_TRANSFORMER,
    ENERGY_STORAGE,
    EJECTOR,
    PULLER,
    TANK_EXTENSION,
    OVERDRIVE,
    HEAT_SINK,
    FARM_RANGE,
    FARM_FELLING,
    TREE_SHEARS,
    TREE_TAP
}
