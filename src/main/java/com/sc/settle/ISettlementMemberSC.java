/*
 * What the roster, the protection and the guards ask of a settlement's resident: the settlement
 * and slot it belongs to, the core it was bound at, its kind and its name. bindTo ties a fresh
 * creature to a slot before it enters the world.
 */
package com.sc.settle;

/** A creature that belongs to a settlement. */
public interface ISettlementMemberSC {

    /** The settlement's id, or -1 for none. */
    int settlementId();

    /** The slot it fills, or -1. */
    int slot();

    /** {x, z} of the core it was bound at, or null. */
    int[] boundCore();

    NpcKindSC kind();

    /** Its name code (NpcNamesSC), 0 for none. */
    int nameCode();

    /** Binds it to a settlement's slot, taking the slot's kind and name. */
    void bindTo(SettlementRegistrySC.Settlement s, int slot);
}
