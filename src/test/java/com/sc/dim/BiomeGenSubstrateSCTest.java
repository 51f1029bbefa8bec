/*
 * Two of the Substrate's biomes given one id in the config: the second moves to the next free id
 * at the start, and the config file keeps the moved id.
 */
package com.sc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.ExampleHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests of the biome ids. */
public class BiomeGenSubstrateSCTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aTakenBiomeIdMovesToTheNextFreeOneAndIsWrittenBack() throws Exception {
        File cfg = new File(dir.getRoot(), "config/SiliconAge.cfg");
        cfg.getParentFile().mkdirs();
        Files.write(cfg.toPath(), "dimension {\n    I:biomeIdRidges=240\n}\n".getBytes(StandardCharsets.UTF_8));
        ExampleHost host = ExampleHost.start(dir.getRoot());
        assertTrue(SubstrateSC.active());
        assertEquals(240, BiomeGenSubstrateSC.BIOMES[SubstrateCellsSC.PLATEAUS].field_76756_M);
        assertEquals(241, BiomeGenSubstrateSC.BIOMES[SubstrateCellsSC.CANYONS].field_76756_M);
        assertEquals(242, BiomeGenSubstrateSC.BIOMES[SubstrateCellsSC.RIDGES].field_76756_M);
        assertEquals(242, SubstrateConfigSC.biomeIdRidges());
        String saved = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("I:biomeIdRidges=242"));
        host.stop();
    }
}
