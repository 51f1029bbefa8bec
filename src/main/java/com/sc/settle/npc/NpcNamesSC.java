/*
 * Names of the Tuners and of their settlements: an element and a number, as "Tantalum-7". A name
 * is packed into one int code, (element + 1) * 1000 + number, so 0 means no name; the registry
 * stores element and number apart and packs them again through code. The elements follow the
 * airfields' two-letter codes one for one.
 */
package com.sc.settle.npc;

import java.util.Random;

import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;

/** Tuner names: element and number. */
public final class NpcNamesSC {

    /** Lang key parts of the elements, {@code sc.settle.element.<element>}. */
    public static final String[] ELEMENTS = {"tantalum", "niobium", "hafnium", "germanium",
            "gallium", "indium", "tungsten", "zirconium", "titanium", "cobalt", "nickel",
            "platinum", "palladium", "iridium", "osmium", "rhenium", "molybdenum", "vanadium",
            "yttrium", "lanthanum", "cerium", "neodymium", "scandium", "bismuth", "selenium",
            "tellurium", "antimony", "beryllium", "lithium", "silicon"};

    /** Numbers run from 1 to this. */
    public static final int NUMBERS = 99;

    private static final int SPAN = 1000;

    private NpcNamesSC() {}

    /** The code of a name; 0 (no name) when the element is negative. */
    public static int code(int element, int number) {
        return element < 0 ? 0 : (element + 1) * SPAN + Math.max(0, Math.min(SPAN - 1, number));
    }

    /** The element of a code, or -1 for none. */
    public static int element(int code) {
        int e = code <= 0 ? -1 : code / SPAN - 1;
        return e < ELEMENTS.length ? e : -1;
    }

    /** The number of a code, 0 for none. */
    public static int number(int code) {
        return code <= 0 ? 0 : code % SPAN;
    }

    /** A random name. */
    public static int random(Random rand) {
        return code(rand.nextInt(ELEMENTS.length), 1 + rand.nextInt(NUMBERS));
    }

    /** The name as chat text: "Tantalum-7", or the "no name" text. */
    public static IChatComponent name(int code) {
        int e = element(code);
        if (e < 0) return new ChatComponentTranslation("sc.settle.npcName.none");
        return new ChatComponentTranslation("sc.settle.npcName",
                new ChatComponentTranslation("sc.settle.element." + ELEMENTS[e]),
                String.valueOf(number(code)));
    }
}
