/*
 * The start and stop that the tests of the jobs share: before each test a fresh example host on a
 * temporary run folder, with the outside mods' replacements that the test class names, and natural
 * spawns off (a test of them turns them on), so that no wild mob comes into a job; after it the host
 * stops and the folder goes.
 */
package com.sc;

import example.ExampleHost;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** A fresh host for each test, with its player and the player's world. */
public abstract class HostJobsBase {

    /** The outside mods' replacements to load first (the system property sc.outside), or null. */
    private final String outside;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    protected ExampleHost host;
    protected EntityPlayerMP p;
    protected World w;

    protected HostJobsBase() {
        this(null);
    }

    protected HostJobsBase(String outside) {
        this.outside = outside;
    }

    @Before
    public void start() throws Exception {
        if (outside != null) System.setProperty("sc.outside", outside);
        host = ExampleHost.start(dir.getRoot());
        p = host.player();
        w = p.field_70170_p;
        host.command("gamerule doMobSpawning false");
    }

    @After
    public void stop() {
        host.stop();
    }
}
