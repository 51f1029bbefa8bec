/*
 * The Capacitor Bank's arithmetic: the structure check's verdict for each rule it enforces, the
 * packing of a failure into one code, and the capacity figures in long.
 */
package com.sc.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Tests of {@link EnergyBankMathSC}. */
public class EnergyBankMathSCTest {

    private static final int N = 5;

    /** A sound 5x5x5 bank: casing shell, the controller and a port on faces, glass, cells inside. */
    private static int[] bank() {
        int[] k = new int[N * N * N];
        for (int z = 0; z < N; z++)
            for (int y = 0; y < N; y++)
                for (int x = 0; x < N; x++) {
                    int b = EnergyBankMathSC.boundaries(N, x, y, z);
                    k[idx(x, y, z)] = b == 0 ? ((x + y + z) % 2 == 0 ? EnergyBankMathSC.K_CELL_4 : EnergyBankMathSC.K_CELL_16)
                        : b == 1 ? EnergyBankMathSC.K_GLASS : EnergyBankMathSC.K_CASING;
                }
        k[idx(2, 2, 0)] = EnergyBankMathSC.K_CONTROLLER;
        k[idx(2, 0, 2)] = EnergyBankMathSC.K_PORT_FIRST + Tier.SV.ordinal();
        return k;
    }

    private static int idx(int x, int y, int z) {
        return x + N * (y + N * z);
    }

    private static void refused(int[] k, int index, int reason) {
        int code = EnergyBankMathSC.check(N, k);
        assertEquals(reason, EnergyBankMathSC.badReason(code));
        assertEquals(index, EnergyBankMathSC.badIndex(code));
    }

    @Test
    public void checkGivesTheFirstBrokenRuleAndItsBlock() {
        assertEquals(EnergyBankMathSC.OK, EnergyBankMathSC.check(N, bank()));

        int[] k = bank();
        k[idx(4, 0, 3)] = EnergyBankMathSC.K_CONTROLLER;     // an edge takes casing only
        refused(k, idx(4, 0, 3), EnergyBankMathSC.R_EDGE);

        k = bank();
        k[idx(0, 1, 1)] = EnergyBankMathSC.K_CELL_4;         // a face takes no cell
        refused(k, idx(0, 1, 1), EnergyBankMathSC.R_FACE);

        k = bank();
        k[idx(1, 2, 3)] = EnergyBankMathSC.K_GLASS;          // the inside takes cells only
        refused(k, idx(1, 2, 3), EnergyBankMathSC.R_INSIDE);

        k = bank();
        k[idx(4, 2, 2)] = EnergyBankMathSC.K_CONTROLLER;     // a second controller
        refused(k, idx(4, 2, 2), EnergyBankMathSC.R_CONTROLLERS);

        k = bank();
        k[idx(2, 2, 0)] = EnergyBankMathSC.K_CASING;         // no controller at all
        refused(k, 0, EnergyBankMathSC.R_CONTROLLERS);

        k = bank();
        k[idx(2, 0, 2)] = EnergyBankMathSC.K_PORT_END;       // past the last tier's port
        refused(k, idx(2, 0, 2), EnergyBankMathSC.R_FACE);

        k = bank();
        k[idx(3, 3, 4)] = EnergyBankMathSC.K_CELL_16;        // two faults: the lower index wins
        k[idx(1, 1, 0)] = EnergyBankMathSC.K_NONE;
        refused(k, idx(1, 1, 0), EnergyBankMathSC.R_FACE);

        refused(Arrays.copyOf(bank(), 20), 20, EnergyBankMathSC.R_EDGE); // a short array: the rest is missing
        assertEquals(EnergyBankMathSC.R_SIZE, EnergyBankMathSC.badReason(EnergyBankMathSC.check(4, new int[64])));
        assertEquals(EnergyBankMathSC.R_SIZE, EnergyBankMathSC.badReason(EnergyBankMathSC.check(9, new int[729])));
        assertEquals(0, EnergyBankMathSC.badReason(EnergyBankMathSC.OK));
        assertEquals(-1, EnergyBankMathSC.badIndex(EnergyBankMathSC.OK));
    }

    @Test
    public void capacityAndRatesStayInLong() {
        assertEquals(0, EnergyBankMathSC.cellSlots(1));
        assertEquals(125, EnergyBankMathSC.cellSlots(7));
        assertEquals(125 * 16_000_000_000L, EnergyBankMathSC.capacity(0, 125));
        assertEquals(4_000_000_000L * 27, EnergyBankMathSC.capacity(27, -3));
        assertEquals(125 * 16_000_000_000L * 10, EnergyBankMathSC.scaledCapacity(0, 125, 10F));
        assertEquals(0, EnergyBankMathSC.scaledCapacity(1, 1, -2F));
        assertEquals(2_000_000_000L, EnergyBankMathSC.scaledCapacity(1, 0, 0.5F));
        assertEquals(524288L, EnergyBankMathSC.portRate(Tier.SV));
        assertEquals(0, EnergyBankMathSC.portRate(null));
        assertTrue(EnergyBankMathSC.isPort(EnergyBankMathSC.K_PORT_FIRST));
        assertFalse(EnergyBankMathSC.isPort(EnergyBankMathSC.K_PORT_END));
    }
}
