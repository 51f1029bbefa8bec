/*
 * The dock pad where travellers land at a settlement: a plain pad and its lit centre (meta 1).
 * Like the other settlement blocks it cannot be broken in survival, blown up or pushed by a mob,
 * and drops nothing.
 */
package com.sc.block;

/** The dock pad block: meta 0 pad, 1 centre. */
public class BlockDockSC extends BlockSettlementKindsSC
{
    public static final String[] NAMES = {"pad", "centre"};
    /** Light per meta. */
    public static final int[] LIGHT = {0, 12};

    public BlockDockSC()
    {
        super("dock", "dock", NAMES, LIGHT);
    }
}
