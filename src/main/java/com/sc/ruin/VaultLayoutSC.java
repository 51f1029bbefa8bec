/*
 * Which nodes hide a vault under their plaza, from the seed alone: one node in ten, never the
 * origin's. A vault node holds the vault and no dead node's ruin, and no relay is raised there.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateCellsSC;

/** The layout of the vaults. */
public final class VaultLayoutSC {

    /** Percent of the nodes with a vault. */
    public static final int VAULT_PCT = 10;

    private static final int K_VAULT = 0x7A017;

    private VaultLayoutSC() {}

    /** Whether node (i, j) has a vault. */
    public static boolean hasVault(long seed, int i, int j) {
        return (i != 0 || j != 0)
                && SubstrateCellsSC.pick(SubstrateCellsSC.hash(seed, i, j, K_VAULT), 100) < VAULT_PCT;
    }
}
