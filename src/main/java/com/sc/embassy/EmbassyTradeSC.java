/*
 * Which offers an embassy's settlers sell. An embassy caps the reputation a player gains there
 * (ReputationSC.EMBASSY_CEILING), so an offer asking for a level above the one that ceiling
 * reaches is never sold at an embassy; every other settlement sells its whole table.
 */
package com.sc.embassy;

import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.trade.TradeOfferSC;

/** The embassies' trade rule. */
public final class EmbassyTradeSC {

    private EmbassyTradeSC() {}

    /** Is the offer sold at this settlement? */
    public static boolean allowed(TradeOfferSC o, SettlementRegistrySC.Settlement s) {
        return o != null && (!SettlementSC.isEmbassy(s) || o.minLevel <= ReputationSC.level(ReputationSC.EMBASSY_CEILING));
    }
}
