/*
 * The squad chat command, /scsquad: "accept [name]" and "decline [name]" answer an invitation
 * (the clickable lines an invitation brings run them), "list" shows the player's squad. Any player
 * may use it; it works on the sender only.
 */
package com.sc.settle;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;

/** /scsquad accept|decline [name] | list */
public class CommandSquadSC extends CommandBase {

    @Override
    public String func_71517_b() {
        return "scsquad";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "sc.cmd.squad.usage";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return sender instanceof EntityPlayerMP;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (!(sender instanceof EntityPlayerMP) || args.length < 1)
            throw new WrongUsageException("sc.cmd.squad.usage");
        EntityPlayerMP p = (EntityPlayerMP) sender;
        String name = args.length > 1 ? args[1] : null;
        if ("accept".equalsIgnoreCase(args[0])) SquadSC.accept(p, name);
        else if ("decline".equalsIgnoreCase(args[0])) SquadSC.decline(p, name);
        else if ("list".equalsIgnoreCase(args[0])) SquadSC.list(p);
        else throw new WrongUsageException("sc.cmd.squad.usage");
    }
}
