/*
 * Reads the base mod's own settings (the EMP gun, the energy bank, the quarry and the Space
 * Bridge) from the mod's Configuration into public static fields. Each field's initializer equals
 * the default given to the config, so reads before load see the defaults. The keys are named
 * <category>.<key> in the file; the Substrate's keys are read by SubstrateConfigSC from the same
 * Configuration.
 */
package com.sc.util;

import net.minecraftforge.common.config.Configuration;

/** The base mod's settings. */
public final class ConfigSC {

    // ---- the PE-1 EMP gun ----
    /** Off: the gun refuses to fire. */
    public static boolean empEnabled = true;
    /** Part of the energy a Siphon drains that is lost on the way, 0..1. */
    public static float empSiphonLoss = 0.25F;
    /** The Siphon's drain rate, times this. */
    public static float empSiphonRateMultiplier = 1.0F;
    /** How long Point and Pulse suppress armour, times this. */
    public static float empDurationMultiplier = 1.0F;
    /** Seconds a suppressed suit can't be suppressed again. */
    public static int empImmunitySeconds = 10;

    // ---- the energy bank ----
    /** Every bank cell's capacity, times this. */
    public static float storageCapacity = 1.0F;

    // ---- the quarry ----
    /** Chunks a quarry may keep loaded beyond the four it stands in. */
    public static int quarryChunkWindow = 4;

    // ---- the Space Bridge ----
    public static boolean bridgeEnabled = true;
    /** The bridge reaches other dimensions (off: only within one). */
    public static boolean bridgeCrossDimension = true;

    private ConfigSC() {}

    /** Reads every key of the base mod; the caller saves the config. */
    public static void load(Configuration c) {
        empEnabled = c.getBoolean("enabled", "emp", true,
            "The PE-1 EMP gun works (off: it refuses to fire) / ЭМИ-пушка ПЭ-1 работает "
                + "(выкл.: не стреляет)");
        empSiphonLoss = c.getFloat("siphonLoss", "emp", 0.25F, 0.0F, 1.0F,
            "Part of the energy the Siphon drains that is lost on the way / Доля энергии, "
                + "выкачанной „Сифоном“, теряемая по пути");
        empSiphonRateMultiplier = c.getFloat("siphonRateMultiplier", "emp", 1.0F, 0.1F, 10.0F,
            "The Siphon's drain rate, times this / Множитель скорости „Сифона“");
        empDurationMultiplier = c.getFloat("durationMultiplier", "emp", 1.0F, 0.1F, 10.0F,
            "How long Point and Pulse suppress armour, times this / Множитель длительности "
                + "подавления брони „Точкой“ и „Импульсом“");
        empImmunitySeconds = c.getInt("immunitySeconds", "emp", 10, 0, 600,
            "Seconds a suppressed suit can't be suppressed again / Секунды, в течение которых "
                + "подавленный костюм нельзя подавить снова");
        storageCapacity = c.getFloat("capacity", "storage", 1.0F, 0.1F, 100.0F,
            "Every energy bank cell's capacity, times this / Множитель ёмкости ячеек "
                + "энергобанка");
        quarryChunkWindow = c.getInt("chunkWindow", "quarry", 4, 0, 64,
            "Chunks a quarry may keep loaded beyond the four it stands in / Сколько чанков "
                + "карьер держит загруженными сверх четырёх, на которых стоит");
        bridgeEnabled = c.getBoolean("enabled", "bridge", true,
            "The Space Bridge works / Космический мост работает");
        bridgeCrossDimension = c.getBoolean("crossDimension", "bridge", true,
            "The Space Bridge reaches other dimensions (off: only within one) / Космический "
                + "мост ведёт в другие измерения (выкл.: только в пределах одного)");
    }
}
