/*
 * Server-side helpers that filter out fake or disconnected players before chatting, look a player
 * up by UUID in the online list, and hand stacks over with a ground drop for leftovers. tell
 * relies on isReal, so messages to fake players, or to players whose field_71135_a is null, are
 * dropped silently.
 */
package com.sc.util;

import java.util.UUID;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.common.util.FakePlayer;

/** small server-side message/inventory helpers for players. */
public final class PlayerMsgSC {

    /** not-instantiable message/inventory helpers. */
    private PlayerMsgSC() {}

    /** whether the object is a live, connected server-side player (not fake). */
    public static boolean isReal(Object o) {
        // FakePlayer is excluded explicitly because it is itself an EntityPlayerMP subclass.
        return o instanceof EntityPlayerMP
                && !(o instanceof FakePlayer)
                && ((EntityPlayerMP) o).field_71135_a != null;
    }

    /** send a coloured, translated chat line to the player (server-side, real players only). */
    public static void tell(EntityPlayer p, EnumChatFormatting colour, String key,
            Object... args) {
        if (!isReal(p))
            return;
        p.func_146105_b(new ChatComponentTranslation(key, args)
                .func_150255_a(new ChatStyle().func_150238_a(colour)));
    }

    /** the online player with the given UUID, or null if offline. */
    public static EntityPlayerMP online(UUID id) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        // Returns null without a server or its func_71203_ab; otherwise a linear scan of
        // field_72404_b, skipping fake players, returns the first UUID match.
        if (id == null || server == null || server.func_71203_ab() == null)
            return null;
        for (Object o : server.func_71203_ab().field_72404_b)
            if (o instanceof EntityPlayerMP && !(o instanceof FakePlayer)
                    && id.equals(((EntityPlayerMP) o).func_110124_au()))
                return (EntityPlayerMP) o;
        return null;
    }

    /** give the stack to the player, dropping any remainder at their position. */
    public static void giveOrDrop(EntityPlayer player, ItemStack stack) {
        if (stack == null || stack.field_77994_a <= 0)
            return;
        // The size is rechecked after func_70441_a because a true result alone does not prove the
        // whole stack went in; any remainder falls through to the drop.
        if (player.field_71071_by.func_70441_a(stack) && stack.field_77994_a <= 0)
            return;
        if (stack.field_77994_a > 0) {
            // A copy is dropped and the caller's stack is then zeroed, so on every return path the
            // passed stack is left with a size of zero or less.
            EntityItem drop = new EntityItem(player.field_70170_p, player.field_70165_t,
                    player.field_70163_u + 0.5, player.field_70161_v, stack.func_77946_l());
            drop.field_145804_b = 0;
            player.field_70170_p.func_72838_d(drop);
            stack.field_77994_a = 0;
        }
    }
}
