/*
 * Lets the ore renderer get a per-meta glow overlay from a block and share one render type id.
 */
package com.sc.block;

import net.minecraft.util.IIcon;

/**
 * Marks ore blocks that carry a glow overlay texture per meta.
 */
public interface IOreGlowSC {

    /** The glow overlay texture for a meta, or null. */
    IIcon getGlowIcon(int meta);

    /** Holds the render type id shared by glowing ores. */
    class Render {
        public static int id = 0;

        private Render() {}
    }
}
