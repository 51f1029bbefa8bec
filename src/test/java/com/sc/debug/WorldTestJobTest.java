/*
 * The in-world tests through the example host: started with -Dsc.worldtest (with IC2's
 * replacement, which the cable tests need, and a default world, where the airfield test's
 * embassy stands), the server runs until the last test has reported;
 * every test that ends with a marker has printed it, and no line fails but the ones that the
 * README lists with their reason.
 */
package com.sc.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.ExampleHost;

import java.util.Collections;

import org.junit.Test;

/** -Dsc.worldtest. */
public class WorldTestJobTest {

    @Test
    public void theWorldTestsPassButForTheListedLines() throws Exception {
        System.setProperty("sc.worldtest", "true");
        System.setProperty("sc.outside", "ic2");
        System.setProperty("sc.levelType", "default");
        ExampleHost host = ExampleHost.start();
        String printed = host.command("tick 9300");
        for (String done : new String[] {"SAW DONE", "LIVESTOCK DONE", "TREEFARM DONE", "AUTOFARM DONE", "CHEMADV DONE", "DONE airfield"})
            assertTrue(done, printed.contains("[SC-WORLDTEST] " + done));
        assertTrue(printed, printed.contains("[SC-WORLDTEST] PASS ic2 reload"));
        assertEquals(Collections.emptyList(), KnownFailures.unlisted(printed));
        host.stop();
    }
}
