/*
 * The tunnels' mimic: it waits in a wall alcove as a chest (disguise 0) or a heap of scrap (1),
 * still and silent, until a player comes within REVEAL blocks or hits it; then it shows itself
 * and attacks the nearest player. It keeps its home (the alcove) and never despawns. Killed, it
 * gives up the mimic's loot (RuinLootSC.mimicLoot). An EMP does nothing to it.
 */
package com.sc.mob;

import com.sc.emp.IEmpUselessSC;
import com.sc.ruin.RuinLootSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/** The mimic. */
public class EntityMimicSC extends EntityMob implements IDisguisedSC, IEmpUselessSC {

    /** A player this near makes it show itself. */
    public static final int REVEAL = 4;
    private static final int DISGUISE = 16, HIDING = 17;

    public EntityMimicSC(World world) {
        super(world);
        func_70105_a(0.9F, 0.9F);
        field_70714_bg.func_75776_a(1, new EntityAIAttackOnCollide(this, 1.0D, false));
        field_70715_bh.func_75776_a(1, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, false));
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_75682_a(DISGUISE, (byte) 0);
        field_70180_af.func_75682_a(HIDING, (byte) 1);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(30.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.3D);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(5.0D);
    }

    /** Its disguise: 0 a chest, 1 a heap of scrap. */
    public void setDisguise(int kind) {
        field_70180_af.func_75692_b(DISGUISE, (byte) kind);
    }

    public int disguise() {
        return field_70180_af.func_75683_a(DISGUISE);
    }

    /** Its home: the alcove it waits in, and how far it may go from it. */
    public void setHome(int x, int y, int z, int radius) {
        func_110171_b(x, y, z, radius);
    }

    @Override
    public boolean disguised() {
        return field_70180_af.func_75683_a(HIDING) != 0;
    }

    private void reveal() {
        field_70180_af.func_75692_b(HIDING, (byte) 0);
    }

    @Override
    protected boolean func_70650_aV() {
        return true;
    }

    @Override
    protected boolean func_70692_ba() {
        return false;
    }

    /** While disguised it only watches for a player near enough; then it thinks as a mob. */
    @Override
    protected void func_70619_bc() {
        if (disguised()) {
            field_70159_w = field_70179_y = 0.0D;
            if (field_70170_p.func_72890_a(this, REVEAL) == null) return;
            reveal();
        }
        super.func_70619_bc();
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        reveal();
        return super.func_70097_a(source, amount);
    }

    @Override
    protected void func_70628_a(boolean byPlayer, int looting) {
        List<ItemStack> loot = new ArrayList<ItemStack>();
        RuinLootSC.mimicLoot(loot, field_70146_Z);
        for (ItemStack s : loot) func_70099_a(s, 0.0F);
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74774_a("Disguise", (byte) disguise());
        tag.func_74757_a("Disguised", disguised());
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        setDisguise(tag.func_74771_c("Disguise"));
        if (!tag.func_74767_n("Disguised")) reveal();
    }
}
