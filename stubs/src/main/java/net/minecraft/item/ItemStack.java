/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** A number of items of one kind and damage, with an optional NBT tag; saved to NBT as id, Count, Damage, tag. */
public final class ItemStack {
	public int field_77994_a;
	public NBTTagCompound field_77990_d;
	private Item item;
	private int damage;

	public ItemStack(Block block) {
		this(block, 1);
	}

	public ItemStack(Block block, int size) {
		this(block, size, 0);
	}

	public ItemStack(Block block, int size, int damage) {
		this(Item.func_150898_a(block), size, damage);
	}

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int size) {
		this(item, size, 0);
	}

	public ItemStack(Item item, int size, int damage) {
		this.item = item;
		this.field_77994_a = size;
		this.damage = damage < 0 ? 0 : damage;
	}

	private ItemStack() {
	}

	/** Reads a stack from NBT; null if its item is unknown. */
	public static ItemStack func_77949_a(NBTTagCompound nbt) {
		ItemStack stack = new ItemStack();
		stack.func_77963_c(nbt);
		return stack.item != null ? stack : null;
	}

	public NBTTagCompound func_77955_b(NBTTagCompound nbt) {
		nbt.func_74777_a("id", (short) Item.func_150891_b(item));
		nbt.func_74774_a("Count", (byte) field_77994_a);
		nbt.func_74777_a("Damage", (short) damage);
		if (field_77990_d != null) nbt.func_74782_a("tag", field_77990_d);
		return nbt;
	}

	public void func_77963_c(NBTTagCompound nbt) {
		item = Item.func_150899_d(nbt.func_74765_d("id"));
		field_77994_a = nbt.func_74771_c("Count");
		damage = Math.max(0, nbt.func_74765_d("Damage"));
		field_77990_d = nbt.func_150297_b("tag", 10) ? nbt.func_74775_l("tag") : null;
	}

	public Item func_77973_b() {
		return item;
	}

	public int func_77960_j() {
		return damage;
	}

	public void func_77964_b(int damage) {
		this.damage = damage < 0 ? 0 : damage;
	}

	public int func_77958_k() {
		return item.getMaxDamage(this);
	}

	public boolean func_77984_f() {
		return item.func_77645_m();
	}

	public boolean func_77951_h() {
		return func_77984_f() && damage > 0;
	}

	public boolean func_77981_g() {
		return item.func_77614_k();
	}

	public int func_77976_d() {
		return item.getItemStackLimit(this);
	}

	public boolean func_77985_e() {
		return func_77976_d() > 1 && (!func_77984_f() || !func_77951_h());
	}

	/** Damages the stack; when it is used up it shrinks by one. */
	public void func_77972_a(int amount, EntityLivingBase user) {
		if (!func_77984_f()) return;
		if (user instanceof EntityPlayer && ((EntityPlayer) user).field_71075_bZ.field_75098_d) return;
		damage += amount;
		if (damage > func_77958_k()) {
			field_77994_a--;
			if (field_77994_a < 0) field_77994_a = 0;
			damage = 0;
		}
	}

	/** Adds damage; true when the stack is worn past its maximum (the caller removes it). */
	public boolean func_96631_a(int amount, java.util.Random rand) {
		if (!func_77984_f()) return false;
		damage += amount;
		return damage > func_77958_k();
	}

	/** Takes a number of items off into a new stack. */
	public ItemStack func_77979_a(int amount) {
		ItemStack out = new ItemStack(item, amount, damage);
		if (field_77990_d != null) out.field_77990_d = (NBTTagCompound) field_77990_d.func_74737_b();
		field_77994_a -= amount;
		return out;
	}

	public ItemStack func_77946_l() {
		ItemStack out = new ItemStack(item, field_77994_a, damage);
		if (field_77990_d != null) out.field_77990_d = (NBTTagCompound) field_77990_d.func_74737_b();
		return out;
	}

	/** Same item and damage. */
	public boolean func_77969_a(ItemStack other) {
		return other != null && item == other.item && damage == other.damage;
	}

	public static boolean func_77970_a(ItemStack a, ItemStack b) {
		if (a == null || b == null) return a == b;
		if (a.field_77990_d == null) return b.field_77990_d == null;
		return a.field_77990_d.equals(b.field_77990_d);
	}

	/** Same item, damage, size and tag. */
	public static boolean func_77989_b(ItemStack a, ItemStack b) {
		if (a == null || b == null) return a == b;
		return a.field_77994_a == b.field_77994_a && a.func_77969_a(b) && func_77970_a(a, b);
	}

	public boolean func_77942_o() {
		return field_77990_d != null;
	}

	public NBTTagCompound func_77978_p() {
		return field_77990_d;
	}

	public void func_77982_d(NBTTagCompound tag) {
		field_77990_d = tag;
	}

	public String func_77977_a() {
		return item.func_77667_c(this);
	}

	/** The custom name from the tag's display.Name, else the item's display name. */
	public String func_82833_r() {
		if (field_77990_d != null && field_77990_d.func_150297_b("display", 10)) {
			NBTTagCompound display = field_77990_d.func_74775_l("display");
			if (display.func_150297_b("Name", 8)) return display.func_74779_i("Name");
		}
		return item.func_77653_i(this);
	}

	/** Uses the stack on a block face (the item's own use). */
	public boolean func_77943_a(EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
		return item.func_77648_a(this, player, world, x, y, z, side, hitX, hitY, hitZ);
	}

	public ItemStack func_77957_a(World world, EntityPlayer player) {
		return item.func_77659_a(this, world, player);
	}

	@Override
	public String toString() {
		return field_77994_a + "x" + (item == null ? "null" : item.func_77658_a()) + "@" + damage;
	}

	/** updateAnimation: the item's update while the stack is in an entity's inventory. */
	public void func_77945_a(World world, Entity entity, int slot, boolean current) {
		func_77973_b().func_77663_a(this, world, entity, slot, current);
	}
}
