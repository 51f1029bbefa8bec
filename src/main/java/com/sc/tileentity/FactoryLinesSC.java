/*
 * Contract for a factory with numbered product lines: info() reads one value of a line, selected
 * by an INFO_ index, and the other two methods switch a line or change its order.
 */
package com.sc.tileentity;

/** Product lines of a factory: per-line info, on/off toggle and order changes. */
public interface FactoryLinesSC {
    /**
     * Indices 0 to 6 select which value info() returns; LINE_INFOS is their count.
     */
    int INFO_ON = 0, INFO_STATE = 1, INFO_RATE = 2, INFO_ORDER = 3,
        INFO_MADE = 4, INFO_LEFT = 5, INFO_LEFT_OF = 6, LINE_INFOS = 7;
    int info(int line, int info);
    void toggleLine(int line);
    void changeOrder(int line, int delta);
}
