/*
 * The start-up self-tests through the example host: started with -Dsc.selftest (and AE2's
 * replacement, which the AE2 group needs), the mod runs every group at the end of its start and
 * closes with the summary; no check fails but the ones that the README lists with their reason.
 */
package com.sc.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;

/** -Dsc.selftest. */
public class SelfTestJobTest {

    /** The outside mods' replacements the run loads (sc.outside). */
    protected String outside() {
        return "ae2";
    }

    @Test
    public void theSelfTestsPassButForTheListedLines() throws Exception {
        System.setProperty("sc.selftest", "true");
        System.setProperty("sc.outside", outside());
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        ExampleHost host;
        try {
            host = ExampleHost.start();
        } finally {
            System.setOut(out);
        }
        String printed = buf.toString("UTF-8");
        assertTrue(printed, printed.contains("[SC-TEST] SUMMARY passed="));
        assertEquals(Collections.emptyList(), KnownFailures.unlisted(printed));
        host.stop();
    }
}
