/*
 * Holds every fluid of the mod in public static fields, filled when the fluids are registered in
 * preInit. A fluid that is not registered stays null.
 */
package com.sc.init;

import java.util.HashSet;
import java.util.Set;

import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;

/** The mod's fluids. */
public final class ModFluids {

    // ---- the process fluids: gases, acids, chlorides, oils and the boilers' steam ----
    public static Fluid oxygen, hydrogen, chlorine, fluorine, argon, krypton, liquidHelium, deuterium,
            heavyWater, naoh, hcl, hf, crudeOil, diesel, photoresist, developer, ph3, bcl3, ash3, ticl4,
            sihcl3, singularMatter, steam, superheatedSteam, zrcl4;

    /** The fluids this mod registered (one another mod already had stays theirs). */
    private static final Set<Fluid> OURS = new HashSet<Fluid>();

    private ModFluids() {}

    /** Whether the fluid is one of this mod's. */
    public static boolean isOurs(Fluid f) {
        return OURS.contains(f);
    }

    /** The fluid of that name, registered here unless another mod has it. */
    private static Fluid fluid(String name, boolean gas) {
        Fluid f = FluidRegistry.getFluid(name);
        if (f != null) return f;
        f = new Fluid(name).setGaseous(gas).setDensity(gas ? -100 : 1000);
        FluidRegistry.registerFluid(f);
        OURS.add(f);
        return f;
    }

    /** Registers the process fluids. */
    public static void initProcess() {
        oxygen = fluid("oxygen", true);
        hydrogen = fluid("hydrogen", true);
        chlorine = fluid("chlorine", true);
        fluorine = fluid("fluorine", true);
        argon = fluid("argon", true);
        krypton = fluid("krypton", true);
        liquidHelium = fluid("liquidhelium", false);
        deuterium = fluid("deuterium", true);
        heavyWater = fluid("heavywater", false);
        naoh = fluid("naoh", false);
        hcl = fluid("hcl", false);
        hf = fluid("hf", false);
        crudeOil = fluid("crudeoil", false);
        diesel = fluid("diesel", false);
        photoresist = fluid("photoresist", false);
        developer = fluid("developer", false);
        ph3 = fluid("ph3", true);
        bcl3 = fluid("bcl3", true);
        ash3 = fluid("ash3", true);
        ticl4 = fluid("ticl4", false);
        sihcl3 = fluid("sihcl3", false);
        singularMatter = fluid("singularmatter", false);
        steam = fluid("steam", true);
        superheatedSteam = fluid("superheatedsteam", true);
        zrcl4 = fluid("zrcl4", false);
    }
}
