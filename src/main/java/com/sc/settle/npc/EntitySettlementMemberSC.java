/*
 * The base of a settlement's residents, the tuners and the wardens. It is bound to a settlement
 * and a slot (bindTo takes the slot's kind and name) and reaches the settlement's record through
 * its link; it never despawns and runs its AI tasks. Its kind and name ride in the data watcher
 * (indexes 20 and 21), so screens and renderers see them; the binding is saved with the entity
 * under "scNpc".
 */
package com.sc.settle.npc;

import com.sc.settle.ISettlementMemberSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.ai.NpcLinkSC;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** A settlement's resident. */
public abstract class EntitySettlementMemberSC extends EntityCreature implements ISettlementMemberSC {

    public static final int DW_KIND = 20, DW_NAME = 21;
    public static final String NBT = "scNpc";

    protected int settlementId = -1;
    protected int slot = -1;
    protected int[] boundCore;
    private final NpcLinkSC link = new NpcLinkSC(this);

    protected EntitySettlementMemberSC(World world) {
        super(world);
        func_70105_a(0.6F, 1.8F);
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
    }

    /** The kind it shows until it is bound (asked while the entity is being made). */
    protected abstract NpcKindSC unboundKind();

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_75682_a(DW_KIND, (byte) unboundKind().ordinal());
        field_70180_af.func_75682_a(DW_NAME, 0);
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
    }

    /** The tie to the settlement record. */
    public NpcLinkSC link() {
        return link;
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
    }
}
