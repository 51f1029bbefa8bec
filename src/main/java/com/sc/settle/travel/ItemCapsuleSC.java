/*
 * The travel capsule, the return capsule that the embassy sells for the way home. Used in the
 * Substrate it starts the countdown of TravelRulesSC, one at a time per player: the stack keeps the
 * ticks since takeoff, the lines said and its user in its tag, and its inventory tick counts on and
 * says the seconds left; in other hands, at its user's death or out of the Substrate it ends. At
 * CAPSULE_TICKS one capsule is used up and the player lands where the Dispatcher's "home" ride
 * lands him, or, with no home embassy, where a death in the Substrate wakes him: at the spawn of
 * its respawn dimension. Outside the Substrate the capsule is refused with a line.
 */
package com.sc.settle.travel;

import com.sc.dim.SubstrateSC;
import com.sc.embassy.EmbassyTicketSC;
import com.sc.embassy.FlightRunSC;
import com.sc.embassy.FlightTargetsSC;
import com.sc.item.ItemSimpleSC;
import com.sc.settle.SettlementRegistrySC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/** The travel capsule: carries its user home from the Substrate. */
public class ItemCapsuleSC extends ItemSimpleSC {

    /** Stack tag keys: the ticks since takeoff (there while counting down), the lines said and the user. */
    public static final String NBT_TICKS = "scCapsule", NBT_SAID = "scCapsuleSaid", NBT_USER = "scCapsuleUser";

    public ItemCapsuleSC() {
        super("capsule", "capsule");
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        if (world.field_72995_K) return stack;
        for (ItemStack s : player.field_71071_by.field_70462_a) // one countdown at a time
            if (s != null && s.func_77973_b() == this && s.func_77942_o() && s.func_77978_p().func_74764_b(NBT_TICKS)) return stack;
        if (!SubstrateSC.is(world)) {
            player.func_146105_b(new ChatComponentTranslation("sc.flight.capsule.refused"));
            return stack;
        }
        NBTTagCompound tag = stack.func_77942_o() ? stack.func_77978_p() : new NBTTagCompound();
        tag.func_74768_a(NBT_TICKS, 0);
        tag.func_74768_a(NBT_SAID, 0);
        tag.func_74778_a(NBT_USER, player.func_110124_au().toString());
        stack.func_77982_d(tag);
        return stack;
    }

    @Override
    public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean held) {
        NBTTagCompound tag = stack.func_77978_p();
        if (world.field_72995_K || tag == null || !tag.func_74764_b(NBT_TICKS) || !(entity instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) entity;
        // the countdown ends, carrying nobody, in other hands, with its user's death or out of the Substrate
        boolean on = p.func_110124_au().toString().equals(tag.func_74779_i(NBT_USER))
                && p.func_110143_aJ() > 0.0F && SubstrateSC.is(world);
        int t = tag.func_74762_e(NBT_TICKS) + 1, said = tag.func_74762_e(NBT_SAID);
        if (on && TravelRulesSC.capsuleSayDue(t, said)) {
            p.func_146105_b(new ChatComponentTranslation("sc.flight.capsule.count",
                    Integer.valueOf(TravelRulesSC.capsuleSecondsLeft(t))));
            tag.func_74768_a(NBT_SAID, said + 1);
        }
        if (on && t < TravelRulesSC.CAPSULE_TICKS) {
            tag.func_74768_a(NBT_TICKS, t);
            return;
        }
        tag.func_82580_o(NBT_TICKS);
        tag.func_82580_o(NBT_SAID);
        tag.func_82580_o(NBT_USER);
        if (tag.func_82582_d()) stack.func_77982_d(null);
        if (!on) return;
        if (--stack.field_77994_a <= 0) p.field_71071_by.func_70299_a(slot, null);
        carryHome(p);
    }

    /** Lands the player as the "home" ride does, or at the respawn dimension's spawn. */
    private static void carryHome(EntityPlayerMP p) {
        SettlementRegistrySC reg = SettlementRegistrySC.get(p.field_70170_p);
        SettlementRegistrySC.PlayerRec rec = reg == null ? null : reg.playerIfAny(p.func_110124_au());
        int home = rec == null ? FlightTargetsSC.NO_TARGET : FlightTargetsSC.homeTarget(reg, rec);
        double[] pt = home < 0 ? null : FlightTargetsSC.point(reg, rec,
                new EmbassyTicketSC.Talon(4, home, home, 0, 0L, ""), p.field_70170_p.func_72905_C(), null);
        WorldServer to;
        if (pt != null) to = p.field_71133_b.func_71218_a((int) pt[0]);
        else {
            to = p.field_71133_b.func_71218_a(p.field_70170_p.field_73011_w.getRespawnDimension(p));
            ChunkCoordinates c = to.func_72861_E();
            pt = new double[] {0, c.field_71574_a + 0.5D, c.field_71572_b, c.field_71573_c + 0.5D};
        }
        FlightRunSC.land(p, to, pt[1], pt[2], pt[3], new ChatComponentTranslation("item.siliconage.capsule.name"));
    }
}
