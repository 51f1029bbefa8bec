/*
 * A Tuner: a settlement's civilian resident. It is bound to a settlement and a slot (bindTo takes
 * the slot's kind and name), stands at its post and walks back to it when it has strayed, never
 * despawns, and opens its trade dialog to a player's right-click (TradeServerSC.open). Its kind and
 * name ride in the data watcher (indexes 20 and 21; 27 is left to the gatherer), so screens and
 * renderers see them; the binding is saved with the entity under "scNpc".
 */
package com.sc.settle.npc;

import com.sc.settle.ISettlementMemberSC;
import com.sc.settle.ISettlementNpcSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.ai.NpcLinkSC;
import com.sc.settle.npc.ai.NpcNavSC;
import com.sc.settle.trade.TradeServerSC;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/** A settlement's civilian resident, the trader. */
public class EntityTunerSC extends EntityCreature implements ISettlementMemberSC, ISettlementNpcSC {

    public static final int DW_KIND = 20, DW_NAME = 21;
    public static final String NBT = "scNpc";
    /** How far a threat is noticed. */
    public static final double DANGER = 8.0D;
    /** A resident farther than this from its post walks back. */
    public static final double STRAY = 3.0D;

    protected int settlementId = -1;
    protected int slot = -1;
    protected int[] boundCore;
    private final NpcLinkSC link = new NpcLinkSC(this);

    public EntityTunerSC(World world) {
        super(world);
        func_70105_a(0.6F, 1.8F);
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(2, new EntityAIWatchClosest(this, EntityPlayer.class, 6.0F));
        field_70714_bg.func_75776_a(3, new EntityAILookIdle(this));
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_75682_a(DW_KIND, (byte) 0);
        field_70180_af.func_75682_a(DW_NAME, 0);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.25D);
    }

    @Override
    public NpcKindSC kind() {
        return NpcKindSC.of(field_70180_af.func_75683_a(DW_KIND));
    }

    public void setKind(NpcKindSC kind) {
        field_70180_af.func_75692_b(DW_KIND, (byte) kind.ordinal());
    }

    @Override
    public int nameCode() {
        return field_70180_af.func_75679_c(DW_NAME);
    }

    public void setNameCode(int code) {
        field_70180_af.func_75692_b(DW_NAME, code);
    }

    @Override
    public int settlementId() {
        return settlementId;
    }

    @Override
    public int slot() {
        return slot;
    }

    @Override
    public int[] boundCore() {
        return boundCore;
    }

    @Override
    public void bindTo(SettlementRegistrySC.Settlement s, int slot) {
        settlementId = s.id;
        this.slot = slot;
        boundCore = new int[] {s.x, s.z};
        if (slot >= 0 && slot < s.slots.size()) {
            SettlementRegistrySC.Slot sl = s.slots.get(slot);
            setKind(sl.kindOf());
            setNameCode(sl.nameCode());
        }
        link.forget();
    }

    /** The tie to the settlement record. */
    public NpcLinkSC link() {
        return link;
    }

    /** The creature that threatens this one: what last hurt it, else the nearest monster. */
    public EntityLivingBase danger() {
        EntityLivingBase by = func_70643_av();
        if (by != null && by.func_70089_S() && func_70068_e(by) <= DANGER * DANGER * 4) return by;
        EntityLivingBase best = null;
        double bestD = DANGER * DANGER;
        for (Object o : field_70170_p.func_72872_a(IMob.class, field_70121_D.func_72314_b(DANGER, 4.0D, DANGER))) {
            EntityLivingBase e = (EntityLivingBase) o;
            double d = func_70068_e(e);
            if (e.func_70089_S() && d <= bestD) {
                bestD = d;
                best = e;
            }
        }
        return best;
    }

    /** It runs its AI tasks. */
    @Override
    protected boolean func_70650_aV() {
        return true;
    }

    @Override
    protected boolean func_70692_ba() {
        return false;
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (!field_70170_p.field_72995_K && field_70173_aa % 40 == 0 && slot >= 0) backToPost();
    }

    /** Walks back to the slot's post when it has strayed and nothing else moves it. */
    private void backToPost() {
        SettlementRegistrySC.Settlement s = link.get();
        int[] p = s == null || slot >= s.slots.size() ? null : NpcLinkSC.post(s.slots.get(slot));
        if (p == null || !func_70661_as().func_75500_f()) return;
        if (func_70092_e(p[0] + 0.5D, p[1], p[2] + 0.5D) > STRAY * STRAY)
            NpcNavSC.walkTo(this, p[0] + 0.5D, p[1], p[2] + 0.5D, 0.6D);
    }

    @Override
    protected boolean func_70085_c(EntityPlayer player) {
        if (!func_70089_S()) return false;
        if (field_70170_p.field_72995_K) return true;
        if (player instanceof EntityPlayerMP && !(player instanceof FakePlayer))
            TradeServerSC.open((EntityPlayerMP) player, this);
        return true;
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        NBTTagCompound t = new NBTTagCompound();
        t.func_74768_a("sid", settlementId);
        t.func_74768_a("slot", slot);
        if (boundCore != null) t.func_74783_a("core", boundCore);
        t.func_74774_a("kind", (byte) kind().ordinal());
        t.func_74768_a("name", nameCode());
        tag.func_74782_a(NBT, t);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        NBTTagCompound t = tag.func_74775_l(NBT);
        settlementId = t.func_74764_b("sid") ? t.func_74762_e("sid") : -1;
        slot = t.func_74764_b("slot") ? t.func_74762_e("slot") : -1;
        int[] c = t.func_74759_k("core");
        boundCore = c.length == 2 ? c : null;
        setKind(NpcKindSC.of(t.func_74771_c("kind")));
        setNameCode(t.func_74762_e("name"));
        link.forget();
    }
}
