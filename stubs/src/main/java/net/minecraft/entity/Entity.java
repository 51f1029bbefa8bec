/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.StatCollector;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/**
 * A thing in a world: position, motion, a bounding box that moves straight with collision against
 * full blocks, synced values, NBT save and load. The world ticks it through {@link #func_70071_h_}.
 * It burns in fire and lava (water puts it out) and lands from a fall with the height it fell.
 */
public abstract class Entity {
	private static int nextEntityID;
	private int field_145783_c = nextEntityID++;
	public World field_70170_p;
	public double field_70169_q, field_70167_r, field_70166_s;
	public double field_70165_t, field_70163_u, field_70161_v;
	public double field_70159_w, field_70181_x, field_70179_y;
	public float field_70177_z, field_70125_A;
	public float field_70126_B, field_70127_C;
	public final AxisAlignedBB field_70121_D = AxisAlignedBB.func_72330_a(0, 0, 0, 0, 0, 0);
	public boolean field_70122_E;
	public boolean field_70123_F;
	public boolean field_70128_L;
	/** velocityChanged: its motion is to be sent to the clients. */
	public boolean field_70133_I;
	public float field_70130_N = 0.6F, field_70131_O = 1.8F;
	public double field_70142_S, field_70137_T, field_70136_U;
	public float field_70138_W;
	/** fallDistance: how far it has fallen since it last stood. */
	public float field_70143_R;
	/** fire: ticks it still burns; below zero, the ticks in fire before it catches. */
	private int field_70151_c;
	/** fireResistance: the ticks in fire before it catches. */
	protected int field_70174_ab = 1;
	public boolean field_70145_X;
	protected Random field_70146_Z = new Random();
	public int field_70173_aa;
	protected DataWatcher field_70180_af;
	public int field_71093_bK;
	protected UUID field_96093_i = UUID.randomUUID();
	private NBTTagCompound customEntityData;
	public boolean captureDrops;
	public ArrayList<EntityItem> capturedDrops = new ArrayList<EntityItem>();

	public Entity(World world) {
		field_70170_p = world;
		func_70107_b(0, 0, 0);
		if (world != null) field_71093_bK = world.field_73011_w.field_76574_g;
		field_70180_af = new DataWatcher();
		field_70180_af.func_75682_a(0, (byte) 0);
		func_70088_a();
	}

	/** entityInit: adds the subclass's synced values. */
	protected abstract void func_70088_a();

	/** readEntityFromNBT */
	protected abstract void func_70037_a(NBTTagCompound tag);

	/** writeEntityToNBT */
	protected abstract void func_70014_b(NBTTagCompound tag);

	/** getDataWatcher */
	public DataWatcher func_70096_w() {
		return field_70180_af;
	}

	public int func_145782_y() {
		return field_145783_c;
	}

	public UUID func_110124_au() {
		return field_96093_i;
	}

	/** Forge: the entity's own compound, saved with it. */
	public NBTTagCompound getEntityData() {
		if (customEntityData == null) customEntityData = new NBTTagCompound();
		return customEntityData;
	}

	/** onUpdate */
	public void func_70071_h_() {
		func_70030_z();
	}

	/** onEntityUpdate */
	public void func_70030_z() {
		field_70142_S = field_70169_q = field_70165_t;
		field_70137_T = field_70167_r = field_70163_u;
		field_70136_U = field_70166_s = field_70161_v;
		field_70126_B = field_70177_z;
		field_70127_C = field_70125_A;
		if (func_70090_H()) {
			field_70143_R = 0.0F;
			func_70066_B();
		}
		if (field_70151_c > 0 && !field_70170_p.field_72995_K) {
			if (field_70151_c % 20 == 0) func_70097_a(DamageSource.field_76370_b, 1.0F);
			field_70151_c--;
		}
		if (func_70058_J()) {
			func_70097_a(DamageSource.field_76371_c, 4.0F);
			func_70015_d(15);
			field_70143_R *= 0.5F;
		}
	}

	/** isInWater: water at the entity's middle. */
	public boolean func_70090_H() {
		int y = (int) Math.floor(field_70163_u + field_70131_O * 0.4D);
		return y >= 0 && y < 256 && field_70170_p.func_147439_a((int) Math.floor(field_70165_t), y,
			(int) Math.floor(field_70161_v)).func_149688_o() == Material.field_151586_h;
	}

	/** handleLavaMovement: lava in the box, drawn in a little at the sides and more at top and bottom. */
	public boolean func_70058_J() {
		return touches(field_70121_D.func_72314_b(-0.1D, -0.4D, -0.1D), Material.field_151587_i, null);
	}

	/** Whether a block of one of the materials lies in the box. */
	private boolean touches(AxisAlignedBB b, Material m, Material or) {
		for (int x = (int) Math.floor(b.field_72340_a); x <= (int) Math.floor(b.field_72336_d); x++)
			for (int y = Math.max(0, (int) Math.floor(b.field_72338_b)); y <= Math.min(255, (int) Math.floor(b.field_72337_e)); y++)
				for (int z = (int) Math.floor(b.field_72339_c); z <= (int) Math.floor(b.field_72334_f); z++) {
					Material at = field_70170_p.func_147439_a(x, y, z).func_149688_o();
					if (at == m || at == or) return true;
				}
		return false;
	}

	/** setFire: burns for at least that many seconds. */
	public void func_70015_d(int seconds) {
		field_70151_c = Math.max(field_70151_c, seconds * 20);
	}

	/** extinguish */
	public void func_70066_B() {
		field_70151_c = 0;
	}

	/** fall: what landing from that height does; a plain entity feels nothing. */
	protected void func_70069_a(float distance) {
	}

	public void func_70106_y() {
		field_70128_L = true;
	}

	public boolean func_70089_S() {
		return !field_70128_L;
	}

	protected void func_70105_a(float width, float height) {
		field_70130_N = width;
		field_70131_O = height;
		func_70107_b(field_70165_t, field_70163_u, field_70161_v);
	}

	public void func_70107_b(double x, double y, double z) {
		field_70165_t = x;
		field_70163_u = y;
		field_70161_v = z;
		double r = field_70130_N / 2.0F;
		field_70121_D.func_72324_b(x - r, y, z - r, x + r, y + field_70131_O, z + r);
	}

	/** setLocationAndAngles */
	public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
		field_70142_S = field_70169_q = x;
		field_70137_T = field_70167_r = y;
		field_70136_U = field_70166_s = z;
		field_70126_B = field_70177_z = yaw;
		field_70127_C = field_70125_A = pitch;
		func_70107_b(x, y, z);
	}

	/** setPositionAndRotation */
	public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
		field_70169_q = x;
		field_70167_r = y;
		field_70166_s = z;
		field_70126_B = field_70177_z = yaw;
		field_70127_C = field_70125_A = pitch;
		func_70107_b(x, y, z);
	}

	/** setPositionAndUpdate */
	public void func_70634_a(double x, double y, double z) {
		func_70012_b(x, y, z, field_70177_z, field_70125_A);
	}

	public double func_70092_e(double x, double y, double z) {
		double dx = field_70165_t - x, dy = field_70163_u - y, dz = field_70161_v - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double func_70068_e(Entity e) {
		return func_70092_e(e.field_70165_t, e.field_70163_u, e.field_70161_v);
	}

	public float func_70032_d(Entity e) {
		return (float) Math.sqrt(func_70068_e(e));
	}

	public float func_70047_e() {
		return field_70131_O * 0.85F;
	}

	/** getLookVec: the unit vector of yaw and pitch. */
	public Vec3 func_70040_Z() {
		double yaw = Math.toRadians(field_70177_z), pitch = Math.toRadians(field_70125_A);
		return Vec3.func_72443_a(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	/**
	 * moveEntity: moves the box by the vector, stopping at full blocks (the y axis first, then x and
	 * z), and steps up onto a ledge no higher than the step height.
	 */
	public void func_70091_d(double dx, double dy, double dz) {
		if (field_70145_X) {
			field_70121_D.func_72317_d(dx, dy, dz);
		} else {
			double odx = dx, ody = dy, odz = dz;
			AxisAlignedBB start = field_70121_D.func_72329_c();
			double[] m = collide(start, dx, dy, dz);
			boolean landed = field_70122_E || ody != m[1] && ody < 0.0D;
			if (field_70138_W > 0.0F && landed && (m[0] != odx || m[2] != odz)) {
				double[] up = collide(start, 0, field_70138_W, 0);
				AxisAlignedBB raised = start.func_72325_c(0, up[1], 0);
				double[] s = collide(raised, odx, 0, odz);
				double[] down = collide(raised.func_72325_c(s[0], 0, s[2]), 0, -up[1], 0);
				if (s[0] * s[0] + s[2] * s[2] > m[0] * m[0] + m[2] * m[2]) m = new double[] {s[0], up[1] + down[1], s[2]};
			}
			field_70121_D.func_72324_b(start.field_72340_a + m[0], start.field_72338_b + m[1], start.field_72339_c + m[2],
				start.field_72336_d + m[0], start.field_72337_e + m[1], start.field_72334_f + m[2]);
			field_70123_F = odx != m[0] || odz != m[2];
			field_70122_E = ody != m[1] && ody < 0.0D;
			if (odx != m[0]) field_70159_w = 0.0D;
			if (ody != m[1]) field_70181_x = 0.0D;
			if (odz != m[2]) field_70179_y = 0.0D;
			// updateFallState: a landing ends the fall, a move down adds to it
			if (field_70122_E) {
				if (field_70143_R > 0.0F) func_70069_a(field_70143_R);
				field_70143_R = 0.0F;
			} else if (m[1] < 0.0D) field_70143_R -= m[1];
		}
		field_70165_t = (field_70121_D.field_72340_a + field_70121_D.field_72336_d) / 2.0D;
		field_70163_u = field_70121_D.field_72338_b;
		field_70161_v = (field_70121_D.field_72339_c + field_70121_D.field_72334_f) / 2.0D;
		func_145775_I();
		// in fire or lava it is hurt and, unless wet, catches after its fire resistance; out of it, or wet, it starts afresh
		boolean wet = func_70090_H();
		if (touches(field_70121_D.func_72314_b(-0.001D, -0.001D, -0.001D), Material.field_151581_o, Material.field_151587_i)) {
			func_70097_a(DamageSource.field_76372_a, 1.0F);
			if (!wet && ++field_70151_c == 0) func_70015_d(8);
		} else if (field_70151_c <= 0) field_70151_c = -field_70174_ab;
		if (wet && field_70151_c > 0) field_70151_c = -field_70174_ab;
	}

	/** doBlockCollisions: every block the box (shrunk a hair) stands in hears of the entity. */
	protected void func_145775_I() {
		AxisAlignedBB b = field_70121_D;
		int x0 = (int) Math.floor(b.field_72340_a + 0.001D), y0 = (int) Math.floor(b.field_72338_b + 0.001D);
		int z0 = (int) Math.floor(b.field_72339_c + 0.001D), x1 = (int) Math.floor(b.field_72336_d - 0.001D);
		int y1 = (int) Math.floor(b.field_72337_e - 0.001D), z1 = (int) Math.floor(b.field_72334_f - 0.001D);
		if (!field_70170_p.func_72904_c(x0, y0, z0, x1, y1, z1)) return;
		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++)
				for (int z = z0; z <= z1; z++) field_70170_p.func_147439_a(x, y, z).func_149670_a(field_70170_p, x, y, z, this);
	}

	/** How far the box really moves along y, then x, then z, against the full blocks in its way. */
	private double[] collide(AxisAlignedBB box, double dx, double dy, double dz) {
		AxisAlignedBB b = box.func_72329_c();
		List<AxisAlignedBB> solids = field_70170_p.func_72945_a(this, b.func_72321_a(dx, dy, dz));
		for (AxisAlignedBB s : solids) dy = clip(s, b, dy, 1);
		b.func_72317_d(0, dy, 0);
		for (AxisAlignedBB s : solids) dx = clip(s, b, dx, 0);
		b.func_72317_d(dx, 0, 0);
		for (AxisAlignedBB s : solids) dz = clip(s, b, dz, 2);
		return new double[] {dx, dy, dz};
	}

	/** Shortens the move d of box b along one axis (0 x, 1 y, 2 z) so it stops at the solid s. */
	private static double clip(AxisAlignedBB s, AxisAlignedBB b, double d, int axis) {
		double[] sMin = {s.field_72340_a, s.field_72338_b, s.field_72339_c}, sMax = {s.field_72336_d, s.field_72337_e, s.field_72334_f};
		double[] bMin = {b.field_72340_a, b.field_72338_b, b.field_72339_c}, bMax = {b.field_72336_d, b.field_72337_e, b.field_72334_f};
		for (int i = 0; i < 3; i++)
			if (i != axis && (sMax[i] <= bMin[i] || sMin[i] >= bMax[i])) return d;
		if (d > 0.0D && bMax[axis] <= sMin[axis]) return Math.min(d, sMin[axis] - bMax[axis]);
		if (d < 0.0D && bMin[axis] >= sMax[axis]) return Math.max(d, sMax[axis] - bMin[axis]);
		return d;
	}

	/** attackEntityFrom: a plain entity takes no damage. */
	public boolean func_70097_a(DamageSource source, float amount) {
		return false;
	}

	/** interactFirst: a right click by the player. */
	public boolean func_130002_c(EntityPlayer player) {
		return false;
	}

	/** onCollideWithPlayer: a player touches this entity. */
	public void func_70100_b_(EntityPlayer player) {
	}

	/** entityDropItem: drops the stack at this entity, raised by the offset. */
	public EntityItem func_70099_a(ItemStack stack, float yOffset) {
		if (stack == null || stack.field_77994_a == 0 || stack.func_77973_b() == null) return null;
		EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u + yOffset, field_70161_v, stack);
		item.field_145804_b = 10;
		if (captureDrops) capturedDrops.add(item);
		else field_70170_p.func_72838_d(item);
		return item;
	}

	/** dropItem */
	public EntityItem func_145779_a(Item item, int count) {
		return func_70099_a(new ItemStack(item, count, 0), 0.0F);
	}

	protected boolean func_70083_f(int flag) {
		return (field_70180_af.func_75683_a(0) & 1 << flag) != 0;
	}

	protected void func_70052_a(int flag, boolean on) {
		byte b = field_70180_af.func_75683_a(0);
		field_70180_af.func_75692_b(0, (byte) (on ? b | 1 << flag : b & ~(1 << flag)));
	}

	public boolean func_70093_af() {
		return func_70083_f(1);
	}

	public void func_70095_a(boolean sneaking) {
		func_70052_a(1, sneaking);
	}

	public boolean func_82150_aj() {
		return func_70083_f(5);
	}

	/** playSound at this entity. */
	public void func_85030_a(String name, float volume, float pitch) {
		field_70170_p.func_72956_a(this, name, volume, pitch);
	}

	/** playStepSound: the host plays no block sounds. */
	protected void func_145780_a(int x, int y, int z, Block block) {
	}

	/** getBrightness: the host keeps no light for drawing. */
	public float func_70013_c(float partialTicks) {
		return 1.0F;
	}

	/** getBrightnessForRender: full light. */
	public int func_70070_b(float partialTicks) {
		return 15728880;
	}

	/** getCommandSenderName: the translated name of the entity's kind. */
	public String func_70005_c_() {
		String s = EntityList.func_75621_b(this);
		return StatCollector.func_74838_a("entity." + (s == null ? "generic" : s) + ".name");
	}

	/** writeToNBT: position, motion, rotation, ids, the Forge data and the subclass's own values. */
	public void func_70109_d(NBTTagCompound tag) {
		tag.func_74780_a("PosX", field_70165_t);
		tag.func_74780_a("PosY", field_70163_u);
		tag.func_74780_a("PosZ", field_70161_v);
		tag.func_74780_a("MotionX", field_70159_w);
		tag.func_74780_a("MotionY", field_70181_x);
		tag.func_74780_a("MotionZ", field_70179_y);
		tag.func_74776_a("Yaw", field_70177_z);
		tag.func_74776_a("Pitch", field_70125_A);
		tag.func_74757_a("OnGround", field_70122_E);
		tag.func_74768_a("Dimension", field_71093_bK);
		tag.func_74772_a("UUIDMost", field_96093_i.getMostSignificantBits());
		tag.func_74772_a("UUIDLeast", field_96093_i.getLeastSignificantBits());
		if (customEntityData != null) tag.func_74782_a("ForgeData", customEntityData);
		func_70014_b(tag);
	}

	/** readFromNBT */
	public void func_70020_e(NBTTagCompound tag) {
		field_70159_w = tag.func_74769_h("MotionX");
		field_70181_x = tag.func_74769_h("MotionY");
		field_70179_y = tag.func_74769_h("MotionZ");
		func_70012_b(tag.func_74769_h("PosX"), tag.func_74769_h("PosY"), tag.func_74769_h("PosZ"),
			tag.func_74760_g("Yaw"), tag.func_74760_g("Pitch"));
		field_70122_E = tag.func_74767_n("OnGround");
		field_71093_bK = tag.func_74762_e("Dimension");
		if (tag.func_74764_b("UUIDMost")) field_96093_i = new UUID(tag.func_74763_f("UUIDMost"), tag.func_74763_f("UUIDLeast"));
		if (tag.func_74764_b("ForgeData")) customEntityData = tag.func_74775_l("ForgeData");
		func_70037_a(tag);
	}

	/** writeToNBTOptional: the entity with its kind's name under "id", false for a dead or unnamed one. */
	public boolean func_70039_c(NBTTagCompound tag) {
		String id = EntityList.func_75621_b(this);
		if (field_70128_L || id == null) return false;
		tag.func_74778_a("id", id);
		func_70109_d(tag);
		return true;
	}
}
