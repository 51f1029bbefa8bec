/*
 * The mod's start through the example host: the config file of the run folder is read (a value
 * changed in it comes through) and written back with every key, and the host answers and stops.
 */
package com.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sc.dim.SubstrateConfigSC;
import com.sc.util.ConfigSC;

import example.ExampleHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts {@link SCMod} in the example host. */
public class SCModTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void theModStartsWithTheValuesOfItsConfigFile() throws Exception {
        File cfg = new File(dir.getRoot(), "config/SiliconAge.cfg");
        cfg.getParentFile().mkdirs();
        Files.write(cfg.toPath(), ("embassy {\n    I:flightsPerDay=7\n}\n\nstorage {\n    S:capacity=2.5\n}\n")
            .getBytes(StandardCharsets.UTF_8));

        ExampleHost host = ExampleHost.start(dir.getRoot());
        assertEquals(7, SubstrateConfigSC.flightsPerDay);
        assertEquals(2.5F, ConfigSC.storageCapacity, 0F);
        assertTrue(SCMod.proxy instanceof ClientProxySC);
        String saved = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("I:flightsPerDay=7") && saved.contains("I:dimensionId=-1414")
            && saved.contains("B:crossDimension=true"));

        assertTrue(host.command("setblock 2 64 2 stone").contains("minecraft:stone"));
        assertTrue(host.command("tick 20").contains("Ran 20 ticks"));
        host.stop();
    }
}
