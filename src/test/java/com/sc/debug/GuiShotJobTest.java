/*
 * The screenshot driver through the example host: started with -Dsc.guishot=treefarm, the client
 * waits on the title screen, starts the flat world it asks for, the server builds and fills the
 * tree farm on its grass and opens its screen, the farm plants, the script clicks through the
 * screen, writes each named shot as a PNG of the screen and closes the game.
 */
package com.sc.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sc.tileentity.TileEntityTreeFarmSC;

import example.ExampleHost;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;

import org.junit.Test;

/** -Dsc.guishot. */
public class GuiShotJobTest {

    @Test
    public void theTreeFarmsScreenIsShotStepByStep() throws Exception {
        System.setProperty("sc.guishot", "treefarm");
        ExampleHost host = ExampleHost.start();
        String printed = host.command("tick 1000");
        assertTrue(printed, printed.contains("the game was asked to close"));
        File dir = new File(System.getProperty("sc.run.dir"), "screenshots");
        for (String shot : new String[] {"t0-world", "t1-one", "t2-stripes", "t3-shares", "t4-field"}) {
            assertTrue(printed, printed.contains("[SC-GUISHOT] " + shot + "\n"));
            BufferedImage png = ImageIO.read(new File(dir, shot + ".png"));
            assertEquals(960, png.getWidth());
            // the screen drawn: the middle of the shot is not the black of an empty frame
            assertTrue(shot, shot.equals("t0-world") || (png.getRGB(480, 270) & 0xFFFFFF) != 0);
        }
        // the farm stands on the grass of the classic flat world and planted from its 76 saplings
        World w = host.server().func_71218_a(0);
        assertEquals(Blocks.field_150349_c, w.func_147439_a(2, 3, 0));
        TileEntityTreeFarmSC farm = (TileEntityTreeFarmSC) w.func_147438_o(2, 4, 0);
        int saplings = 0;
        for (int i = 0; i < 3; i++) saplings += farm.func_70301_a(i) == null ? 0 : farm.func_70301_a(i).field_77994_a;
        assertTrue("saplings left " + saplings, saplings < 76);
        host.stop();
    }
}
