/*
 * The screenshot driver through the example host: started with -Dsc.guishot=treefarm, the client
 * waits on the title screen, starts the world, the server builds and fills the tree farm and opens
 * its screen, the script clicks through it, writes each named shot as a PNG of the screen and
 * closes the game.
 */
package com.sc.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.ExampleHost;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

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
        host.stop();
    }
}
