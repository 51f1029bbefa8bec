/*
 * The parts a conduit bundle can hold, one of each: a cable (an IC2 conductor, subtype = its
 * CableType) and a fluid pipe.
 */
package com.sc.conduit;

/** A part of a conduit bundle. */
public enum ConduitKind {
	CABLE,
	PIPE
}
