/*
 * The dev commands through the example host's console: /scupdates counts the block updates between
 * start and stop, everywhere or near a player, refuses a row count that is no number and counts
 * on, says when it is not running and refuses a player who is no operator; /scenergy tells what
 * the energy net sees of a tile.
 */
package com.sc.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sc.HostJobsBase;

import org.junit.Test;

/** /scupdates and /scenergy. */
public class CommandJobsTest extends HostJobsBase {

    public CommandJobsTest() {
        super("ic2");
    }

    @Test
    public void updatesAreCountedBetweenStartAndStop() {
        assertTrue(host.command("scupdates stop").contains("[SC-UPD] not running: /scupdates start"));
        assertTrue(host.command("scupdates start").contains("counting block updates;"));
        host.command("setblock 2 64 2 stone");
        host.command("setblock 3 64 2 stone");
        host.command("setblock 100 64 100 SiliconAge:machineSC 0");
        String all = host.command("scupdates stop");
        assertTrue(all, all.contains(": 3 updates at 3 positions"));
        assertTrue(all, all.contains("kind") && all.contains("at 2 positions: minecraft:stone:0"));
        assertTrue(all, all.contains("pos") && all.contains("0:100,64,100 SiliconAge:machineSC:0 TileEntityMachineSC"));
        assertTrue(all, all.contains("chunk") && all.contains("blocks 0:96..111,96..111"));
        // near the player: the far block is left out
        assertTrue(host.command("scupdates start near Player 2").contains("within 2 chunks of Player"));
        host.command("setblock 2 64 2 dirt");
        // a row count that is no number is refused, and the count goes on
        String bad = host.command("scupdates stop abc");
        assertFalse(bad, bad.contains("updates at") || bad.contains("not running"));
        host.command("setblock 100 64 100 dirt");
        String near = host.command("scupdates stop");
        assertTrue(near, near.contains(": 1 updates at 1 positions") && !near.contains("100,64,100"));
        host.command("deop");
        String refused = host.command("scupdates start");
        assertFalse(refused, refused.contains("counting"));
    }

    @Test
    public void theEnergyNetsViewOfATile() {
        host.command("setblock 2 64 2 SiliconAge:machineSC 0");
        host.command("tick 2");
        String seen = host.command("scenergy 2 64 2");
        assertTrue(seen, seen.contains("TileEntityMachineSC at 2 64 2: in the net"));
        assertTrue(seen, seen.contains("buffer: 0 / 640 EU, tier LV"));
        assertTrue(host.command("scenergy 2 65 2").contains("no tile at 2 65 2"));
    }
}
