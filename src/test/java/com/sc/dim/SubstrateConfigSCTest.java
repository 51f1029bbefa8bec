/*
 * The Substrate's settings read from a config file with values out of their ranges or broken:
 * each comes back clamped or defaulted as its rule says, and a moved biome id is written back.
 */
package com.sc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraftforge.common.config.Configuration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests of {@link SubstrateConfigSC}. */
public class SubstrateConfigSCTest {

    /**
     * Each test gets a fresh folder, so one test's files never reach the other.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Writes the lines joined by newlines into a new file in the folder; each call needs a name
     * not used before in the same test, hence a.cfg, b.cfg and c.cfg.
     */
    private File write(String name, String... lines) throws Exception {
        File f = dir.newFile(name);
        Files.write(f.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void valuesOutOfRangeAreClampedOrDefaulted() throws Exception {
        // Every value here is out of range or unreadable: NaN is no number, 50 and 0 lie past the
        // multipliers' ends, the ring's max lies below its min, and the airfield word carries
        // spaces around it.
        File f = write("a.cfg", "dimension {", "    I:dimensionId=-200000", "    I:biomeIdRift=7",
            "    S:bridgeCostMultiplier=NaN", "    S:gearDropMultiplier=50", "    S:wardenHealthMultiplier=0",
            "    B:villages=false", "}",
            "embassy {", "    I:embassyRingMin=3000", "    I:embassyRingMax=1000", "    S:airfield= never ", "}");
        // -200000 comes back as -100000, 7 as 40, NaN as 0.5, 50 as 10 and 0 as 0.1.
        SubstrateConfigSC.load(new Configuration(f));
        assertEquals(-100000, SubstrateConfigSC.dimensionId());
        assertEquals(-1414, SubstrateConfigSC.providerId());
        assertEquals(40, SubstrateConfigSC.biomeIdRift());
        assertEquals(0.5F, SubstrateConfigSC.bridgeCostMultiplier, 0F);
        assertEquals(10F, SubstrateConfigSC.gearDropMultiplier, 0F);
        assertEquals(0.1F, SubstrateConfigSC.wardenHealthMultiplier, 0F);
        assertEquals(false, SubstrateConfigSC.villages);
        assertEquals(3000, SubstrateConfigSC.embassyRingMin);
        // A max below the min is not kept: with the min at 3000 it becomes 3000 + 256 = 3256.
        assertEquals(3256, SubstrateConfigSC.embassyRingMax);
        // The spaces around " never " are dropped before the word is matched.
        assertEquals(SubstrateConfigSC.AIRFIELD_NEVER, SubstrateConfigSC.embassyAirfield());

        // A second load without the dimension section gives the dimension id -1414 again, not the
        // -100000 of the first file, and an unknown airfield word falls back to AUTO.
        SubstrateConfigSC.load(new Configuration(write("b.cfg", "embassy {", "    S:airfield=sometimes", "}")));
        assertEquals(SubstrateConfigSC.AIRFIELD_AUTO, SubstrateConfigSC.embassyAirfield());
        assertEquals(-1414, SubstrateConfigSC.dimensionId());
        // A setting of 5 leaves AUTO in place.
        SubstrateConfigSC.setEmbassyAirfield(5);
        assertEquals(SubstrateConfigSC.AIRFIELD_AUTO, SubstrateConfigSC.embassyAirfield());
    }

    @Test
    public void aMovedBiomeIdIsSavedAndReadBack() throws Exception {
        File f = write("c.cfg", "dimension {", "    I:biomeIdOxide=243", "}");
        SubstrateConfigSC.load(new Configuration(f));
        // The true return and the reload from the same file show that 250 was written to the file
        // itself, not only kept in memory.
        assertTrue(SubstrateConfigSC.writeBiomeId("biomeIdOxide", 250));
        assertEquals(250, SubstrateConfigSC.biomeIdOxide());
        SubstrateConfigSC.load(new Configuration(f));
        assertEquals(250, SubstrateConfigSC.biomeIdOxide());
    }
}
