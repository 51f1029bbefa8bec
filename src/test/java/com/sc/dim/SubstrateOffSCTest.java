/*
 * The Substrate switched off in the config: the mod starts, the dimension is not registered, no
 * world is made for it, the host can't go there, and SubstrateSC says why.
 */
package com.sc.dim;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import example.ExampleHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraftforge.common.DimensionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests of the Substrate switched off. */
public class SubstrateOffSCTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void offInTheConfigNothingIsRegisteredAndTheReasonIsGiven() throws Exception {
        File cfg = new File(dir.getRoot(), "config/SiliconAge.cfg");
        cfg.getParentFile().mkdirs();
        Files.write(cfg.toPath(), "dimension {\n    B:enabled=false\n}\n".getBytes(StandardCharsets.UTF_8));
        ExampleHost host = ExampleHost.start(dir.getRoot());
        assertFalse(SubstrateSC.active());
        assertTrue(SubstrateSC.offReason(), SubstrateSC.offReason().contains("enabled"));
        assertFalse(DimensionManager.isDimensionRegistered(-1414));
        assertTrue(DimensionManager.getWorld(-1414) == null);
        assertTrue(host.command("tp 0 80 0 -1414").contains("No dimension -1414"));
        assertFalse(SubstrateSC.is(host.player().field_70170_p));
        host.stop();
    }
}
