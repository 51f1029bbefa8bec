/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.item;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/**
 * An item stack lying in the world: it falls, lasts five minutes, and a player touching it picks
 * it up once the pickup delay is over (posting the FML item pickup event).
 */
public class EntityItem extends Entity {
	private ItemStack stack;
	public int field_70292_b;
	public int field_145804_b;
	public int lifespan = 6000;
	private float health = 5.0F;
	private String field_145802_g;

	public EntityItem(World world) {
		super(world);
		func_70105_a(0.25F, 0.25F);
	}

	public EntityItem(World world, double x, double y, double z) {
		this(world);
		func_70107_b(x, y, z);
		field_70177_z = (float) (Math.random() * 360.0D);
		field_70159_w = Math.random() * 0.2D - 0.1D;
		field_70181_x = 0.2D;
		field_70179_y = Math.random() * 0.2D - 0.1D;
	}

	public EntityItem(World world, double x, double y, double z, ItemStack stack) {
		this(world, x, y, z);
		this.stack = stack;
	}

	protected void func_70088_a() {
	}

	/** getEntityItem */
	public ItemStack func_92059_d() {
		return stack;
	}

	/** setOwner: only this player picks the item up, until its last ten seconds. */
	public void func_145797_a(String owner) {
		field_145802_g = owner;
	}

	public void func_70071_h_() {
		super.func_70071_h_();
		if (field_145804_b > 0) field_145804_b--;
		field_70181_x -= 0.04D;
		func_70091_d(field_70159_w, field_70181_x, field_70179_y);
		double friction = field_70122_E ? 0.588D : 0.98D;
		field_70159_w *= friction;
		field_70181_x *= 0.98D;
		field_70179_y *= friction;
		if (++field_70292_b >= lifespan || stack == null || stack.field_77994_a <= 0) func_70106_y();
	}

	/** attackEntityFrom: an item stack takes five points of harm (a blast, fire) and is gone. */
	public boolean func_70097_a(DamageSource source, float amount) {
		if (field_70170_p.field_72995_K || field_70128_L) return false;
		health -= amount;
		if (health <= 0.0F) func_70106_y();
		return true;
	}

	/** onCollideWithPlayer: into the player's inventory, as much as fits, unless another owns it. */
	public void func_70100_b_(EntityPlayer player) {
		if (field_70170_p.field_72995_K || field_145804_b > 0 || stack == null) return;
		if (field_145802_g != null && lifespan - field_70292_b > 200 && !field_145802_g.equals(player.func_70005_c_())) return;
		if (!player.field_71071_by.func_70441_a(stack)) return;
		FMLCommonHandler.instance().bus().post(new PlayerEvent.ItemPickupEvent(player, this));
		if (stack.field_77994_a <= 0) func_70106_y();
	}

	protected void func_70037_a(NBTTagCompound tag) {
		field_70292_b = tag.func_74765_d("Age");
		stack = ItemStack.func_77949_a(tag.func_74775_l("Item"));
		if (stack == null) func_70106_y();
	}

	protected void func_70014_b(NBTTagCompound tag) {
		tag.func_74777_a("Age", (short) field_70292_b);
		if (stack != null) {
			NBTTagCompound t = new NBTTagCompound();
			stack.func_77955_b(t);
			tag.func_74782_a("Item", t);
		}
	}
}
