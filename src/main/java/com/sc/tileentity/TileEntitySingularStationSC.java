/*
 * The Singular Station: the armour station's successor for singular suits. It holds a charge of
 * its own (the armour station's charge is carried into it when it is crafted) and, unlike the
 * armour station, takes nothing apart.
 */
package com.sc.tileentity;

import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;

/** the Singular Station. */
public class TileEntitySingularStationSC extends TileEntityEnergyBase {

    public TileEntitySingularStationSC() {
        super(Tier.SV);
    }

    /** The station does no salvage. */
    public boolean salvages() {
        return false;
    }
}
