/*
 * Marks a mob that belongs to the Substrate: the raiders, caravan ambushers and the other natives
 * the spawn director makes. Raids adopt or release natives that carry their tag.
 */
package com.sc.mob;

/** a native of the Substrate. */
public interface ISubstrateNativeSC {
}
