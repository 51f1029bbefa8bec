package com.sc.energy;

/** Tile entities implementing this act as redstone-comparator sources; {@link ComparatorSC#notify}
 *  pushes changes of {@link #comparatorLevel} to neighbouring comparators. */
public interface IComparatorSC {
	/** 0..15 analog output, usually computed with {@link ComparatorSC#level}. */
	int comparatorLevel();
}
