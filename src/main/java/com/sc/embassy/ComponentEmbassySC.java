/*
 * The base of the embassy's structure pieces: a settlement piece on a lot of the embassy plan,
 * built in the Overworld under the embassy's registry id. It adds nothing of its own to the
 * settlement piece; it is the type the embassy's pieces are saved and looked up under.
 */
package com.sc.embassy;

import com.sc.settle.gen.ComponentSettlementSC;
import com.sc.settle.gen.SettlementLayoutSC;

/** A piece of an embassy. */
public class ComponentEmbassySC extends ComponentSettlementSC {

    /** Read back from NBT through this constructor. */
    public ComponentEmbassySC() {}

    public ComponentEmbassySC(int id, int floorY, SettlementLayoutSC.Lot lot, int dyMin, int dyMax) {
        super(id, floorY, lot, dyMin, dyMax);
    }
}
