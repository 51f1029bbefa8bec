/*
 * Registers RenderWantedSC as the renderer for EntityWantedSC; nothing is hooked until register is
 * called.
 */
package com.sc.mob.client;

import com.sc.mob.EntityWantedSC;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/** Client wiring for the wanted figure — the renderer hook, nothing else. */
@SideOnly(Side.CLIENT)
public final class WantedClientSC
{
    /**
     * Private constructor; only the static register method is used.
     */
    private WantedClientSC() {}

    public static void register()
    {
        RenderingRegistry.registerEntityRenderingHandler(EntityWantedSC.class, new RenderWantedSC());
    }
}
