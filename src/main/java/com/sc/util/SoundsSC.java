/*
 * Plays the mod's sounds at a place in the world, on the server, so that every player near hears
 * them. The names are in the mod's sound domain. A loop is a sound that loop() plays again each
 * time its length has passed, for as long as the caller keeps calling it every tick.
 */
package com.sc.util;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** The mod's sounds: one-shot sounds, machine loops and the power switch click. */
public final class SoundsSC {

    /** A looping sound, by its name in the mod's domain. */
    public static final class Loop {
        public final String sound;

        Loop(String sound) {
            this.sound = sound;
        }
    }

    public static final Loop FACTORY = new Loop("machine.factory");
    public static final Loop FACTORY_ADV = new Loop("machine.factory_adv");
    public static final Loop FACTORY_CHEM = new Loop("machine.factory_chem");
    public static final Loop FACTORY_ELEC = new Loop("machine.factory_elec");
    public static final Loop FACTORY_ELEC_ADV = new Loop("machine.factory_elec_adv");

    /** Ticks one play of a loop lasts. */
    private static final int LOOP_TICKS = 40;

    /** The world time at which each tile's loop last started. */
    private static final Map<TileEntity, Long> started = new WeakHashMap<TileEntity, Long>();

    private SoundsSC() {}

    /** Plays the sound (a name in the mod's domain) at a point. */
    public static void play(World w, double x, double y, double z, String name, float volume, float pitch) {
        if (w != null && !w.field_72995_K) w.func_72908_a(x, y, z, "siliconage:" + name, volume, pitch);
    }

    /** Keeps the tile's loop sounding: plays it again once the last play has run out. */
    public static void loop(TileEntity te, Loop l) {
        World w = te.func_145831_w();
        if (w == null || w.field_72995_K) return;
        long now = w.func_82737_E();
        Long last = started.get(te);
        if (last != null && now >= last && now - last < LOOP_TICKS) return;
        started.put(te, now);
        play(w, te.field_145851_c + 0.5, te.field_145848_d + 0.5, te.field_145849_e + 0.5, l.sound, 0.5F, 1.0F);
    }

    /** The click of a machine's power switch, on or off. */
    public static void powerClick(TileEntity te, boolean on) {
        play(te.func_145831_w(), te.field_145851_c + 0.5, te.field_145848_d + 0.5, te.field_145849_e + 0.5,
            on ? "power.on" : "power.off", 0.6F, 1.0F);
    }
}
