/*
 * The speed card of a conduit connector: each card in a face's speed slot moves one more stack
 * step per transfer on that face (the connector reads the stack size).
 */
package com.sc.item;

/** the tube speed card. */
public class ItemTubeSpeedSC extends ItemSimpleSC {

    public ItemTubeSpeedSC() {
        super("tubeSpeed", "tubeSpeed");
        func_77625_d(16);
    }
}
