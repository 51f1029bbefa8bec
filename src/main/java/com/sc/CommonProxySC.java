/*
 * The side-dependent part of the start, as a dedicated server runs it. SCMod calls it through
 * SCMod.proxy; the client proxy overrides what a client does besides.
 */
package com.sc;

import net.minecraft.nbt.NBTTagCompound;

/** The proxy of a dedicated server, and the base of the client's. */
public class CommonProxySC {

    /** What the side adds at init; a server adds nothing. */
    public void init() {
    }

    /** A settlement message from the server (SettleNetSC); a server has no screen to show it on. */
    public void settleMessage(int kind, NBTTagCompound data) {
    }

    /** A finale message from the server (FinaleNetSC); a server shows no effects. */
    public void finaleMessage(int kind, NBTTagCompound data) {
    }
}
