/*
 * Runs a server command that tells what the IC2 energy net sees of the tile at a block: its roles
 * (sink, source, conductor) with their tiers and amounts, the sides it takes energy from and gives
 * it to, whether the net holds that very tile, and the mod's own buffer. describe() makes the same
 * lines for the world tests, which print them when a cable test fails.
 */
package com.sc.debug;

import java.util.ArrayList;
import java.util.List;

import com.sc.energy.TileEntityEnergyBase;

import ic2.api.energy.EnergyNet;
import ic2.api.energy.tile.IEnergyAcceptor;
import ic2.api.energy.tile.IEnergyConductor;
import ic2.api.energy.tile.IEnergyEmitter;
import ic2.api.energy.tile.IEnergySink;
import ic2.api.energy.tile.IEnergySource;
import ic2.api.energy.tile.IEnergyTile;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Dev tool: /scenergy x y z
 *
 * Describes the energy tile at x, y, z of the sender's world as the IC2 energy net sees it.
 *
 * Requires op level 2.
 */
public class CommandEnergySC extends CommandBase {

    @Override
    public String func_71517_b() {
        return "scenergy";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/scenergy x y z";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.func_145747_a(new ChatComponentText(func_71518_a(sender)));
            return;
        }
        World w = sender.func_130014_f_();
        int x = func_71526_a(sender, args[0]), y = func_71526_a(sender, args[1]), z = func_71526_a(sender, args[2]);
        TileEntity te = w.func_147438_o(x, y, z);
        if (te == null) {
            sender.func_145747_a(new ChatComponentText("[SC-EU] no tile at " + x + " " + y + " " + z));
            return;
        }
        for (String line : describe(te)) {
            System.out.println(line);
            sender.func_145747_a(new ChatComponentText(line));
        }
    }

    /** What the energy net sees of one tile, a line per fact. */
    public static Iterable<String> describe(TileEntity te) {
        List<String> out = new ArrayList<String>();
        World w = te.func_145831_w();
        int x = te.field_145851_c, y = te.field_145848_d, z = te.field_145849_e;
        String in = EnergyNet.instance == null || w == null ? "no energy net"
                : EnergyNet.instance.getTileEntity(w, x, y, z) == te ? "in the net"
                : EnergyNet.instance.getTileEntity(w, x, y, z) == null ? "not in the net" : "another tile in the net there";
        out.add("[SC-EU] " + te.getClass().getSimpleName() + " at " + x + " " + y + " " + z + ": "
                + (te instanceof IEnergyTile ? in : "not an energy tile"));
        if (te instanceof IEnergySink) {
            IEnergySink s = (IEnergySink) te;
            out.add("[SC-EU] sink: tier " + s.getSinkTier() + ", demands " + s.getDemandedEnergy() + " EU");
        }
        if (te instanceof IEnergySource) {
            IEnergySource s = (IEnergySource) te;
            out.add("[SC-EU] source: tier " + s.getSourceTier() + ", offers " + s.getOfferedEnergy() + " EU");
        }
        if (te instanceof IEnergyConductor) {
            out.add("[SC-EU] conductor: loss " + ((IEnergyConductor) te).getConductionLoss() + " EU a packet");
        }
        if (te instanceof TileEntityEnergyBase) {
            TileEntityEnergyBase b = (TileEntityEnergyBase) te;
            out.add("[SC-EU] buffer: " + b.getEnergyStored() + " / " + b.getMaxEnergyStored() + " EU, tier " + b.getTier()
                    + (b.switchedOn() ? "" : ", switched off"));
        }
        StringBuilder takes = new StringBuilder(), gives = new StringBuilder();
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            TileEntity n = w == null ? null : w.func_147438_o(x + d.offsetX, y + d.offsetY, z + d.offsetZ);
            if (te instanceof IEnergyAcceptor && ((IEnergyAcceptor) te).acceptsEnergyFrom(n, d)) takes.append(' ').append(d);
            if (te instanceof IEnergyEmitter && ((IEnergyEmitter) te).emitsEnergyTo(n, d)) gives.append(' ').append(d);
        }
        if (te instanceof IEnergyTile) out.add("[SC-EU] takes from:" + (takes.length() == 0 ? " none" : takes)
                + "; gives to:" + (gives.length() == 0 ? " none" : gives));
        return out;
    }
}
