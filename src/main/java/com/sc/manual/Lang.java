/*
 * The mod's one way to its lang files: every tooltip, manual page, chat line and screen text goes
 * through tr, which formats the %s places with the arguments. trOr lets a caller tell a missing
 * key from a present one.
 */
package com.sc.manual;

import net.minecraft.util.StatCollector;

/** Translation of the mod's lang keys in the game's language. */
public final class Lang {

    private Lang() {}

    /** The text of the key, or the key itself when it has none. */
    public static String tr(String key) {
        return StatCollector.func_74838_a(key);
    }

    /** The text of the key with its %s places filled by the arguments in order. */
    public static String tr(String key, Object... args) {
        return StatCollector.func_74837_a(key, args);
    }

    /** The text of the key, or {@code fallback} (which may be null) when it has none. */
    public static String trOr(String key, String fallback) {
        return StatCollector.func_94522_b(key) ? tr(key) : fallback;
    }
}
