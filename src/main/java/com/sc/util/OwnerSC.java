/*
 * The player a machine belongs to: the name and id of whoever placed it, kept in the machine's NBT
 * under the keys the machine chooses. The land checks (field generators, claims) ask by this
 * owner; a machine without one asks as the plain fake player of its world.
 */
package com.sc.util;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayerFactory;

/** A machine's owner: name and id, empty until a player places the machine. */
public class OwnerSC {

    private String name = "";
    private UUID id;

    /** The placing player becomes the owner. */
    public void set(EntityPlayer player) {
        name = player.func_146103_bH().getName();
        id = player.func_146103_bH().getId();
    }

    public boolean isEmpty() {
        return name.isEmpty();
    }

    /** The owner's name, "" when there is none. */
    public String name() {
        return name;
    }

    /** The profile the machine acts as: its owner's, or without one the world's plain fake player's. */
    public GameProfile profile(TileEntity te) {
        if (!isEmpty()) return new GameProfile(id, name);
        return FakePlayerFactory.getMinecraft((WorldServer) te.func_145831_w()).func_146103_bH();
    }

    public void read(NBTTagCompound nbt, String nameKey, String idKey) {
        name = nbt.func_74779_i(nameKey);
        String s = nbt.func_74779_i(idKey);
        id = s.isEmpty() ? null : UUID.fromString(s);
    }

    public void write(NBTTagCompound nbt, String nameKey, String idKey) {
        nbt.func_74778_a(nameKey, name);
        if (id != null) nbt.func_74778_a(idKey, id.toString());
    }
}
