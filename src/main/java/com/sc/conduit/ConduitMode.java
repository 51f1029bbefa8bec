/*
 * What one part of a conduit bundle does on one side: NORMAL connects (a pipe puts fluid into the
 * neighbour there), EXTRACT makes a pipe pull fluid out of the neighbour, DISABLED cuts the side.
 * A wrench steps a side through them in this order.
 */
package com.sc.conduit;

/** A part's mode on one side of a conduit bundle. */
public enum ConduitMode {
	NORMAL,
	EXTRACT,
	DISABLED;

	/** The mode after this one. */
	public ConduitMode next() { return values()[(ordinal() + 1) % values().length]; }
}
