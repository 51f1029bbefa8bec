/*
 * The Singular Station: the armour station's successor for singular suits. It charges gear up to
 * the SV tier from a charge of its own (the armour station's charge is carried into it when it is
 * crafted) and, unlike the armour station, takes nothing apart.
 */
package com.sc.tileentity;

import com.sc.energy.Tier;

/** the Singular Station. */
public class TileEntitySingularStationSC extends TileEntityArmorStationSC {

    public TileEntitySingularStationSC() {
        super(Tier.SV);
    }

    /** The station does no salvage. */
    @Override
    public boolean salvages() {
        return false;
    }
}
