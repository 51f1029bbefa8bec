/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** An experience orb: it falls, lasts five minutes, and gives its experience to the player touching it. */
public class EntityXPOrb extends Entity {
	public int field_70530_e;
	public int field_70531_b;

	public EntityXPOrb(World world) {
		super(world);
		func_70105_a(0.5F, 0.5F);
	}

	public EntityXPOrb(World world, double x, double y, double z, int value) {
		this(world);
		func_70107_b(x, y, z);
		field_70530_e = value;
	}

	protected void func_70088_a() {
	}

	public void func_70071_h_() {
		super.func_70071_h_();
		field_70181_x -= 0.03D;
		func_70091_d(field_70159_w, field_70181_x, field_70179_y);
		field_70159_w *= 0.98D;
		field_70181_x *= 0.98D;
		field_70179_y *= 0.98D;
		if (++field_70531_b >= 6000) func_70106_y();
	}

	public void func_70100_b_(EntityPlayer player) {
		if (field_70170_p.field_72995_K || player.field_71090_bL > 0) return;
		player.field_71090_bL = 2;
		player.func_71023_q(field_70530_e);
		func_70106_y();
	}

	protected void func_70037_a(NBTTagCompound tag) {
		field_70531_b = tag.func_74765_d("Age");
		field_70530_e = tag.func_74765_d("Value");
	}

	protected void func_70014_b(NBTTagCompound tag) {
		tag.func_74777_a("Age", (short) field_70531_b);
		tag.func_74777_a("Value", (short) field_70530_e);
	}
}
