/*
 * The Substrate dimension as the rest of the mod sees it: its id (from SubstrateConfigSC), whether
 * it is active, and why not. init registers its biomes, its provider type and the dimension when
 * the config enables it; any refusal leaves it inactive with the reason kept for offReason.
 */
package com.sc.dim;

import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;

/** The Substrate dimension. */
public final class SubstrateSC {

    private static boolean active;
    private static String offReason = "the mod has not registered it yet";

    private SubstrateSC() {}

    /** Registers the biomes, the provider type and the dimension, when the config enables them. */
    public static void init() {
        if (!SubstrateConfigSC.enabled()) {
            offReason = "dimension.enabled is false in the config";
            return;
        }
        int id = dimId(), provider = SubstrateConfigSC.providerId();
        if (DimensionManager.isDimensionRegistered(id)) {
            offReason = "the dimension id " + id + " is taken";
            return;
        }
        String biomes = BiomeGenSubstrateSC.register();
        if (biomes != null) {
            offReason = biomes;
            return;
        }
        if (!DimensionManager.registerProviderType(provider, WorldProviderSubstrateSC.class,
                SubstrateConfigSC.keepLoaded())) {
            offReason = "the provider type id " + provider + " is taken";
            return;
        }
        DimensionManager.registerDimension(id, provider);
        active = true;
        offReason = null;
    }

    /** The dimension's id. */
    public static int dimId() {
        return SubstrateConfigSC.dimensionId();
    }

    /** Whether the dimension is registered. */
    public static boolean active() {
        return active;
    }

    /** Why the dimension is not active, or null when it is. */
    public static String offReason() {
        return offReason;
    }

    /** Whether the world is the Substrate. */
    public static boolean is(World w) {
        return w != null && isDim(w.field_73011_w.field_76574_g);
    }

    /** Whether the dimension id is the Substrate's. */
    public static boolean isDim(int dim) {
        return active && dim == dimId();
    }
}
