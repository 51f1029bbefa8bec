/*
 * Keeps the latest NBT payload for each of six message kinds, with a counter per kind that rises
 * on every arrival. Incoming messages go through onMessage, and client code polls the getters. A
 * poller compares a counter with the value it last saw, which tells a new message from an old one
 * even when the contents match. forget drops payloads tied to one tuner and leaves the counters
 * alone.
 */
package com.sc.settle.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/** Client mirror of the latest trade, flight and air state/result messages. */
@SideOnly(Side.CLIENT)
public final class TradeClientSC {

    /**
     * Volatile so a payload written on one thread is visible to another that reads it.
     */
    private static volatile net.minecraft.nbt.NBTTagCompound state;
    private static volatile net.minecraft.nbt.NBTTagCompound result;
    private static volatile net.minecraft.nbt.NBTTagCompound flightState;
    private static volatile net.minecraft.nbt.NBTTagCompound flightResult;
    private static volatile net.minecraft.nbt.NBTTagCompound airState;
    private static volatile net.minecraft.nbt.NBTTagCompound airResult;
    private static volatile int stateSeq, resultSeq;
    private static volatile int flightStateSeq, flightResultSeq;
    private static volatile int airStateSeq, airResultSeq;

    private TradeClientSC() {}

    public static void onMessage(int kind, net.minecraft.nbt.NBTTagCompound data) {
        // Null payloads and kinds outside 1..6 are ignored and change nothing.
        if (data == null) return;
        if (kind == 1) { state = data; stateSeq++; }
        else if (kind == 2) { result = data; resultSeq++; }
        else if (kind == 3) { flightState = data; flightStateSeq++; }
        else if (kind == 4) { flightResult = data; flightResultSeq++; }
        else if (kind == 5) { airState = data; airStateSeq++; }
        else if (kind == 6) { airResult = data; airResultSeq++; }
    }

    public static net.minecraft.nbt.NBTTagCompound state() { return state; }
    public static int stateSeq() { return stateSeq; }
    public static net.minecraft.nbt.NBTTagCompound result() { return result; }
    public static int resultSeq() { return resultSeq; }
    public static net.minecraft.nbt.NBTTagCompound flightState() { return flightState; }
    public static int flightStateSeq() { return flightStateSeq; }
    public static net.minecraft.nbt.NBTTagCompound flightResult() { return flightResult; }
    public static int flightResultSeq() { return flightResultSeq; }
    public static net.minecraft.nbt.NBTTagCompound airState() { return airState; }
    public static int airStateSeq() { return airStateSeq; }
    public static net.minecraft.nbt.NBTTagCompound airResult() { return airResult; }
    public static int airResultSeq() { return airResultSeq; }

    public static void forget(int tuner) {
        // Each field is read once into a local so the check and the clear act on the same payload.
        net.minecraft.nbt.NBTTagCompound s = state, r = result;
        net.minecraft.nbt.NBTTagCompound fs = flightState, fr = flightResult;
        net.minecraft.nbt.NBTTagCompound as = airState, ar = airResult;
        // A slot is cleared only when its "tuner" integer matches; counters keep their values, so
        // a poller sees no new message after a clear.
        if (s != null && s.func_74762_e("tuner") == tuner) state = null;
        if (r != null && r.func_74762_e("tuner") == tuner) result = null;
        if (fs != null && fs.func_74762_e("tuner") == tuner) flightState = null;
        if (fr != null && fr.func_74762_e("tuner") == tuner) flightResult = null;
        if (as != null && as.func_74762_e("tuner") == tuner) airState = null;
        if (ar != null && ar.func_74762_e("tuner") == tuner) airResult = null;
    }
}
