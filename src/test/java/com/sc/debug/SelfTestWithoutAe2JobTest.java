/*
 * The start-up self-tests without AE2's replacement: the AE2 group checks only that sand is not
 * crushed, and the pass at load complete has nothing to check; no line fails.
 */
package com.sc.debug;

/** -Dsc.selftest alone. */
public class SelfTestWithoutAe2JobTest extends SelfTestJobTest {

    @Override
    protected String outside() {
        return "";
    }
}
