/*
 * The armour state of a mob in a suit: the reserve (how much damage the suit's charge soaks before
 * the mob itself is hurt), the helium cooling that refills it, the one-time emergency cell, the
 * elite's screen that stops a whole hit and then recovers, the EMP suppression, and the
 * commander's timers. It is kept on the server, saved with the mob, and sync() packs what the
 * client shows (suit, reserve percent, flags) into the mob's data watcher.
 */
package com.sc.mob;

import com.sc.item.ItemArmorSC;
import com.sc.util.ArmorSuit;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;

/**
 * A mob's armour reserve and its flags.
 *
 * <p>Synced word (data watcher): bits 0-7 the flags {@link #F_SHIELD}, {@link #F_EMERGENCY},
 * {@link #F_ELITE}, {@link #F_HELIUM}, {@link #F_DOWN}, {@link #F_SCREEN}; bits 8-15 the reserve
 * percent; bits 16-18 the suit's ordinal + 1 (0: no suit).</p>
 */
public final class MobArmorSC {

    public static final int F_SHIELD = 1, F_EMERGENCY = 2, F_ELITE = 4, F_HELIUM = 8, F_DOWN = 16, F_SCREEN = 32;
    /** Ticks the screen stays down after it stopped a hit. */
    public static final int SCREEN_DOWN = 200;
    /** Share of the maximum the emergency cell puts back, once. */
    public static final float EMERGENCY_REFILL = 0.25F;
    /** Helium cooling: share of the maximum refilled a second, after this many quiet ticks. */
    public static final float HELIUM_RATE = 0.02F;
    public static final int HELIUM_QUIET = 100;

    public boolean helium, emergency = true, elite, screen;
    public long screenDownUntil, orderAt, commandUntil;
    public float reserve, reserveMax;
    /** World time the EMP suppression ends. */
    public long suppressedUntil;

    private final EntityLivingBase mob;
    private final int slot;
    private long hurtAt;

    /** The state of this mob, synced through data watcher slot {@code slot} (registered by the mob). */
    public MobArmorSC(EntityLivingBase mob, int slot) {
        this.mob = mob;
        this.slot = slot;
    }

    /** The SC armour piece in armour slot 0 (boots) to 3 (helmet), or null. */
    public static ItemStack modPiece(EntityLivingBase e, int slot) {
        ItemStack s = slot < 0 || slot > 3 ? null : e.func_71124_b(slot + 1);
        return s != null && s.func_77973_b() instanceof ItemArmorSC ? s : null;
    }

    /** The suit of the worn pieces (the helmet's first), or null with none worn. */
    public ArmorSuit suit() {
        for (int i = 3; i >= 0; i--) {
            ItemStack s = modPiece(mob, i);
            if (s != null) return ((ItemArmorSC) s.func_77973_b()).getSuit();
        }
        return null;
    }

    /** A full reserve that soaks between min and max damage. */
    public void spawnReserveForDamage(float min, float max) {
        reserveMax = min + mob.func_70681_au().nextFloat() * (max - min);
        reserve = reserveMax;
        sync();
    }

    public boolean heliumOn() {
        return helium;
    }

    public boolean suppressed() {
        return mob.field_70170_p != null && mob.field_70170_p.func_82737_E() < suppressedUntil;
    }

    /** Down: the reserve is spent or the suit is suppressed. */
    public boolean down() {
        return reserve <= 0.0F || suppressed();
    }

    public void recharge(float amount) {
        if (amount <= 0.0F || reserve >= reserveMax) return;
        reserve = Math.min(reserveMax, reserve + amount);
        sync();
    }

    /** A commander's rally: that share of the maximum back at once. */
    public void commandBoost(float share) {
        recharge(reserveMax * share);
    }

    /**
     * What of a hit gets through: an up screen stops all of it and goes down; otherwise the
     * reserve soaks what it can (not while suppressed, nor what no armour stops), and the
     * emergency cell refills it once when it runs dry.
     */
    public float absorb(DamageSource source, float amount) {
        long now = mob.field_70170_p.func_82737_E();
        hurtAt = now;
        if (source.func_76363_c() || amount <= 0.0F) return amount;
        if (screen && now >= screenDownUntil) {
            screenDownUntil = now + SCREEN_DOWN;
            mob.func_85030_a("random.anvil_land", 0.6F, 1.6F);
            sync();
            return 0.0F;
        }
        if (reserve <= 0.0F || suppressed()) return amount;
        float taken = Math.min(reserve, amount);
        reserve -= taken;
        if (reserve <= 0.0F && emergency) {
            emergency = false;
            reserve = reserveMax * EMERGENCY_REFILL;
        }
        sync();
        return amount - taken;
    }

    /** Once a second on the server: helium refills a quiet reserve. */
    public void tick() {
        long now = mob.field_70170_p.func_82737_E();
        if (helium && now % 20 == 0 && now - hurtAt >= HELIUM_QUIET && !suppressed())
            recharge(reserveMax * HELIUM_RATE);
        if (screen && now == screenDownUntil) sync();
    }

    /** The word the client reads. */
    public int packed() {
        long now = mob.field_70170_p == null ? 0L : mob.field_70170_p.func_82737_E();
        int f = (reserve > 0.0F && !suppressed() ? F_SHIELD : 0) | (emergency ? F_EMERGENCY : 0)
                | (elite ? F_ELITE : 0) | (helium ? F_HELIUM : 0) | (down() ? F_DOWN : 0)
                | (screen && now >= screenDownUntil ? F_SCREEN : 0);
        int pct = reserveMax <= 0.0F ? 0 : Math.round(Math.max(0.0F, reserve) * 100.0F / reserveMax);
        ArmorSuit s = suit();
        return f | pct << 8 | (s == null ? 0 : s.ordinal() + 1) << 16;
    }

    /** Puts the state into the mob's data watcher, where the client reads it. */
    public void sync() {
        if (mob.field_70170_p != null && !mob.field_70170_p.field_72995_K) mob.func_70096_w().func_75692_b(slot, packed());
    }

    public void write(NBTTagCompound tag) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74757_a("helium", helium);
        t.func_74757_a("emergency", emergency);
        t.func_74757_a("elite", elite);
        t.func_74757_a("screen", screen);
        t.func_74776_a("reserve", reserve);
        t.func_74776_a("reserveMax", reserveMax);
        t.func_74772_a("suppressedUntil", suppressedUntil);
        t.func_74772_a("screenDownUntil", screenDownUntil);
        t.func_74772_a("orderAt", orderAt);
        t.func_74772_a("commandUntil", commandUntil);
        tag.func_74782_a("scArmor", t);
    }

    public void read(NBTTagCompound tag) {
        NBTTagCompound t = tag.func_74775_l("scArmor");
        helium = t.func_74767_n("helium");
        emergency = t.func_74767_n("emergency");
        elite = t.func_74767_n("elite");
        screen = t.func_74767_n("screen");
        reserve = t.func_74760_g("reserve");
        reserveMax = t.func_74760_g("reserveMax");
        suppressedUntil = t.func_74763_f("suppressedUntil");
        screenDownUntil = t.func_74763_f("screenDownUntil");
        orderAt = t.func_74763_f("orderAt");
        commandUntil = t.func_74763_f("commandUntil");
        sync();
    }

    /** The word the client reads of a mob's armour (as packed gives it), 0 for a mob without SC armour. */
    private static int clientWord(EntityLivingBase e) {
        return e instanceof IArmoredMobSC ? e.func_70096_w().func_75679_c(((IArmoredMobSC) e).mobArmor().slot) : 0;
    }

    /** The reserve's share of its maximum, 0 to 1, as the client reads it. */
    public static float clientCharge(EntityLivingBase e) {
        return (clientWord(e) >> 8 & 255) / 100.0F;
    }

    /** Whether the client reads this flag (F_SHIELD .. F_SCREEN) of the mob's armour. */
    public static boolean clientFlag(EntityLivingBase e, int flag) {
        return (clientWord(e) & flag) != 0;
    }

    /** Whether the SC piece in armour slot 0 (boots) to 3 (helmet) is suppressed: reserve is left, yet its shield is down. */
    public static boolean clientSuppressed(EntityLivingBase e, int slot) {
        int w = clientWord(e);
        return modPiece(e, slot) != null && (w & F_SHIELD) == 0 && (w >> 8 & 255) > 0;
    }
}
