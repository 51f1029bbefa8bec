/*
 * The workshop tools that machines wear instead of using up: wire and blade for the saws, masks for
 * the steppers, sputter targets, moulds for the rolling machine, the seed crystal of the puller and
 * the EUV mask. Each has a durability (uses) and a texture name, the constant in camel case.
 */
package com.sc.util;

/** the machine tools (ItemToolSC). */
public enum SCToolType {

    DIAMOND_WIRE(64),
    DIAMOND_BLADE(128),
    PHOTOMASK(32),
    SPUTTER_TARGET_COPPER(48),
    SPUTTER_TARGET_ALUMINIUM(48),
    SPUTTER_TARGET_TUNGSTEN(96),
    MOLD_LEAD_FRAME_3(256),
    MOLD_LEAD_FRAME_16(256),
    MOLD_LEAD_FRAME_40(256),
    MOLD_COIL(128),
    SEED_CRYSTAL(16),
    EUV_MASK(64);

    /** uses before the tool breaks. */
    public final int durability;
    public final String textureName;

    SCToolType(int durability) {
        this.durability = durability;
        this.textureName = SiliconMaterial.camel(name());
    }
}
