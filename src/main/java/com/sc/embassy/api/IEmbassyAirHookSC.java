package com.sc.embassy.api;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

/**
 * The hook an add-on registers through {@link EmbassyAirApiSC#registerHook}.
 */
public interface IEmbassyAirHookSC {

    /** The API version the hook was built against. */
    int apiVersion();

    /** Opens a host-owned service at this airfield; true if the hook handled it. */
    boolean openService(EntityPlayerMP player, AirfieldInfoSC airport, int serviceId);

    /** Host-owned service rows for this airfield. */
    List<IChatComponent> serviceRows(EntityPlayerMP player, AirfieldInfoSC airport);

    /** A host-provided ATIS line for this airfield. */
    IChatComponent atisLine(World dim, AirfieldInfoSC airport);

    /** Callback of a host-owned tab button. */
    void tabAction(EntityPlayerMP player, AirfieldInfoSC airport, String action);

    /** The airfields changed; cached snapshots must be re-read. */
    void airfieldsChanged(World dim, int revision);
}
