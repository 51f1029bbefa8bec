/*
 * A mob that can pass for something else; while disguised, lookups that name mobs leave it out.
 */
package com.sc.mob;

/** A mob with a disguise. */
public interface IDisguisedSC {

    /** Whether it is disguised now. */
    boolean disguised();
}
