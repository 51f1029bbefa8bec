package com.sc.tileentity;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Tile entities that can show the outline of the zone they operate to a viewer.
 */
public interface IZoneFrameSC {

    /** Should the zone outline be drawn to this viewer right now? */
    boolean frameFor(EntityPlayer viewer);

    /** The zone to outline. */
    int[] shownZone();
}
