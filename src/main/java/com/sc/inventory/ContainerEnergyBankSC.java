/*
 * Packs the energy bank's state into one int array on each sync pass and rebuilds it on the
 * client. The server-side pass fills fixed index ranges (scalars 0 to 10, two H-long histories,
 * four problem values, one tier per Tier value) and hands them to IntSyncSC. The client receives
 * each changed index and routes it to the matching bank setter, so both sides rely on the same
 * layout constants.
 */
package com.sc.inventory;

import com.sc.energy.Tier;
import com.sc.tileentity.TileEntityEnergyBankSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;

/**
 * Энерго-банк. Слотов нет - целиком GUI.
 * Все значения для клиента идут через IntSyncSC; 64-битные величины - двумя int (младшая и старшая половины).
 */
public class ContainerEnergyBankSC extends Container {

    private static final int H = 60;
    /**
     * IN0 follows the eleven scalars at 0..10; with H = 60 this gives OUT0 = 71, BAD0 = 131, TIER0
     * = 135.
     */
    private static final int IN0 = 11, OUT0 = IN0 + H, BAD0 = OUT0 + H, TIER0 = BAD0 + 4;
    private static final int COUNT = TIER0 + Tier.values().length;

    private final TileEntityEnergyBankSC bank;
    private final IntSyncSC sync = new IntSyncSC(COUNT);

    public ContainerEnergyBankSC(InventoryPlayer playerInv, TileEntityEnergyBankSC bank) {
        this.bank = bank;
    }

    public TileEntityEnergyBankSC bank() {
        return this.bank;
    }

    @Override
    public boolean func_75145_c(EntityPlayer player) {
        // The limit of 64 is a squared distance, so the GUI stays open only within 8 blocks of the
        // bank's block centre.
        return this.bank != null && !this.bank.func_145837_r()
                && player.func_70092_e(this.bank.field_145851_c + 0.5, this.bank.field_145848_d + 0.5,
                        this.bank.field_145849_e + 0.5) <= 64.0D;
    }

    @Override
    public void func_75142_b() {
        super.func_75142_b();
        int[] d = new int[COUNT];
        long e = this.bank.energy(), cap = this.bank.capacity();
        // Casting to int keeps the low 32 bits, and >>> 32 gives the high bits without sign
        // extension.
        d[0] = (int) e;
        d[1] = (int) (e >>> 32);
        d[2] = (int) cap;
        d[3] = (int) (cap >>> 32);
        d[4] = this.bank.size();
        d[5] = this.bank.cellsSmall();
        d[6] = this.bank.cellsBig();
        d[7] = this.bank.portsIn();
        d[8] = this.bank.portsOut();
        d[9] = this.bank.nowIn();
        d[10] = this.bank.nowOut();
        for (int i = 0; i < H; i++) {
            d[IN0 + i] = this.bank.histIn(i);
            d[OUT0 + i] = this.bank.histOut(i);
        }
        int[] bad = this.bank.badAt();
        d[BAD0] = this.bank.badReason();
        d[BAD0 + 1] = bad[0];
        d[BAD0 + 2] = bad[1];
        d[BAD0 + 3] = bad[2];
        for (int p = 0; p < Tier.values().length; p++) {
            d[TIER0 + p] = this.bank.portTier(p);
        }
        this.sync.send(this, this.field_75149_d, d);
    }

    @Override
    public void func_75137_b(int id, int value) {
        int target = this.sync.receive(id, value);
        if (target < 0) {
            return;
        }
        if (target >= IN0 && target < BAD0) {
            // Either half of pair i refreshes both histories; target 75 gives i = 4, so slots 15
            // and 75 are applied.
            int i = (target < OUT0) ? (target - IN0) : (target - OUT0);
            this.bank.setHistoryClient(i, this.sync.value(IN0 + i), this.sync.value(OUT0 + i));
        } else if (target >= TIER0) {
            this.bank.setPortTierClient(target - TIER0, this.sync.value(target));
        } else {
            // Masking stops sign extension of the low half, so a low word of -1 becomes
            // 4294967295.
            long e = ((long) this.sync.value(0) & 0xFFFFFFFFL) | ((long) this.sync.value(1) << 32);
            long cap = ((long) this.sync.value(2) & 0xFFFFFFFFL) | ((long) this.sync.value(3) << 32);
            this.bank.setClient(e, cap, this.sync.value(4), this.sync.value(5), this.sync.value(6),
                    this.sync.value(7), this.sync.value(8), this.sync.value(9), this.sync.value(10),
                    this.sync.value(BAD0), this.sync.value(BAD0 + 1), this.sync.value(BAD0 + 2),
                    this.sync.value(BAD0 + 3));
        }
    }
}
