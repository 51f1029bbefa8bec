/*
 * NPC entity that runs a single outing for a settlement. join binds it to a settlement and an
 * outing id, and the walk task registered in the constructor drives it between gate and spot.
 * Every living server tick that is due, it re-checks the outing with GathererSC.claim and calls
 * leave once the claim fails. The gather state sits in the data watcher so clients see it, while
 * outingId and gathered stay on the server, and only outingId is written to NBT. leave is the
 * single exit: effects, GathererSC.done, then the entity is marked dead.
 */
package com.sc.settle.npc;

import com.sc.settle.GathererSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.ai.EntityAIGathererWalkSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The gas gatherer: an NPC sent out from a settlement to a gathering spot, working there and walking
 * back to the settlement's gate. Its outing is identified by {@link #NBT}-stored id and kept alive
 * through {@link GathererSC#claim}.
 */
public class EntityGathererSC extends EntityTunerSC {
    public static final String NAME = "gatherer";
    /** Data watcher index of the synced gather state. */
    public static final int DW_GATHER = 27;
    /** NBT key for the outing id. */
    public static final String NBT = "scGatherer";
    // Gather states synced to the client.
    public static final int OUT = 0, GATHERING = 1, HOME = 2, ATTACKED = 3;
    public static final NpcKindSC LOOK = NpcKindSC.GAS_TECH;
    public static final float STEP_HEIGHT = 2.0F;

    /** Ticks between checks that the outing is still claimed. */
    public static final int CLAIM_TICKS = 20;

    private long outingId;
    /** Ticks spent gathering on the current outing (server-local, not synced). */
    public int gathered;

    public EntityGathererSC(World world) {
        super(world);
        // A step height of 2 lets it walk up two-block rises without jumping.
        field_70138_W = STEP_HEIGHT;
        // Both task lists are emptied first so only the tasks added below run; no target-selection
        // tasks are added back.
        field_70714_bg.field_75782_a.clear();
        field_70715_bh.field_75782_a.clear();
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        // Priority 1 places the outing walk just after swimming and ahead of the looking tasks.
        field_70714_bg.func_75776_a(1, new EntityAIGathererWalkSC(this));
        field_70714_bg.func_75776_a(2, new EntityAIWatchClosest(this, EntityPlayer.class, 6.0F));
        field_70714_bg.func_75776_a(3, new EntityAILookIdle(this));
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Registered as a byte, which is why setGatherState casts its int and gatherState reads a
        // byte back.
        this.field_70180_af.func_75682_a(DW_GATHER, (byte) 0);     // gather state, synced, starts OUT
    }

    /** Synced gather state — OUT/GATHERING/HOME/ATTACKED. */
    public int gatherState() { return this.field_70180_af.func_75683_a(DW_GATHER); }
    /**
     * Writes only when the value differs, so the walk task can call it every tick.
     */
    public void setGatherState(int s) { if (gatherState() != s) this.field_70180_af.func_75692_b(DW_GATHER, (byte) s); }

    @Override
    public boolean func_110175_bO() { return false; }

    /** Bind to {@code settlement} and start outing {@code outingId}. */
    public void join(SettlementRegistrySC.Settlement settlement, long outingId) {
        // Binds to the settlement's id and its x and z; slot is set to -1.
        this.settlementId = settlement.id; this.slot = -1; this.boundCore = new int[]{ settlement.x, settlement.z };
        link().forget();                                          // re-resolve to carry the new home
        setKind(LOOK);
        setNameCode(NpcNamesSC.random(field_70146_Z));
        // Each outing starts at full health.
        this.func_70606_j(this.func_110138_aP());
        this.outingId = outingId;
        // Every outing begins in OUT, whatever state the entity held before.
        setGatherState(OUT);
    }

    public long outingId() { return outingId; }

    /** Takes no damage from players or from arrows shot by players. */
    @Override
    public boolean func_70097_a(DamageSource src, float amt) {
        // The attacker is the source's entity, and arrows are also checked for a player shooter.
        // Either match cancels the hit with false before any damage. A null source fails both
        // tests and goes to the base class.
        Entity by = src == null ? null : src.func_76346_g();
        if (by instanceof EntityPlayer || (src != null && src.func_76364_f() instanceof EntityArrow
                && ((EntityArrow) src.func_76364_f()).field_70250_c instanceof EntityPlayer))
            return false;
        return super.func_70097_a(src, amt);
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // Claims run only on the server, for a living entity not yet removed, so after leave marks
        // it dead this path stops. With CLAIM_TICKS 20 the check runs at ticks 0 and 1, then 20,
        // 40 and so on, so a new gatherer is checked at once.
        if (field_70170_p.field_72995_K || field_70128_L || func_110143_aJ() <= 0) return;
        // Periodically re-claim the outing; if it can no longer be claimed, the gatherer leaves.
        if ((field_70173_aa <= 1 || field_70173_aa % CLAIM_TICKS == 0)
                && GathererSC.claim(this, outingId) == null) leave();
    }

    /** End the outing: sparks and a sound, then the outing is closed and the entity removed. */
    public void leave() {
        // Same guard as the tick, so calls on the client or after removal do nothing.
        if (field_70170_p.field_72995_K || field_70128_L) return;
        if (field_70170_p instanceof WorldServer)
            ((WorldServer) field_70170_p).func_147487_a("fireworksSpark",
                field_70165_t, field_70163_u + field_70131_O * 0.5D, field_70161_v, 16, 0.3D, 0.5D, 0.3D, 0.05D);
        SoundsSC.play(field_70170_p, field_70165_t, field_70163_u + 1.0D, field_70161_v,
            "power.off", 0.6F, 1.2F);
        // The outing is closed before the entity is marked dead.
        GathererSC.done(outingId);
        this.func_70106_y();
    }

    @Override
    protected boolean func_70085_c(EntityPlayer player) {
        if (!func_70089_S()) return false;
        // The client reports the click as handled; the message itself is sent only from the
        // server.
        if (field_70170_p.field_72995_K) return true;
        // Fake players and players that are not server players get false, so the click is not
        // consumed.
        if (!(player instanceof EntityPlayerMP) || player instanceof FakePlayer) return false;
        GathererSC.Outing out = GathererSC.outing(this);
        // With no outing found, the fumarole key is used.
        IChatComponent where = new ChatComponentTranslation(out != null && out.druse
                ? "sc.gatherer.spot.druse" : "sc.gatherer.spot.fumarole");
        IChatComponent line = new ChatComponentTranslation("sc.gatherer.line",
            NpcNamesSC.name(nameCode()), where);
        line.func_150256_b().func_150238_a(EnumChatFormatting.AQUA);
        player.func_146105_b(line);
        return true;
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74772_a(NBT, outingId);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // Read back as a long under the NBT key; a tag without that key gives 0.
        outingId = tag.func_74763_f(NBT);
    }
}
