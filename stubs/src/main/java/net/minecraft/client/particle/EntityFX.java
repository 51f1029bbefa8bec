/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.particle;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * A particle: a client-side entity with an age and a life time, a size, a gravity and an alpha.
 * Each tick it falls by its gravity and moves; it dies when its life time is over.
 */
public class EntityFX extends Entity {
	protected int field_70546_d;
	protected int field_70547_e = 20;
	protected float field_70544_f = 1.0F;
	protected float field_70545_g;
	protected float field_82339_as = 1.0F;
	/** The camera's place this frame, which particles are drawn relative to. */
	public static double field_70556_an, field_70554_ao, field_70555_ap;

	public EntityFX(World world, double x, double y, double z, double motionX, double motionY, double motionZ) {
		super(world);
		func_70105_a(0.2F, 0.2F);
		func_70107_b(x, y, z);
		field_70169_q = field_70142_S = x;
		field_70167_r = field_70137_T = y;
		field_70166_s = field_70136_U = z;
		field_70159_w = motionX;
		field_70181_x = motionY;
		field_70179_y = motionZ;
	}

	@Override
	public void func_70071_h_() {
		field_70169_q = field_70165_t;
		field_70167_r = field_70163_u;
		field_70166_s = field_70161_v;
		if (field_70546_d++ >= field_70547_e) func_70106_y();
		field_70181_x -= 0.04D * field_70545_g;
		func_70091_d(field_70159_w, field_70181_x, field_70179_y);
		field_70159_w *= 0.98D;
		field_70181_x *= 0.98D;
		field_70179_y *= 0.98D;
	}

	/** Which sheet the particle is drawn from: 0 the particle sheet. */
	public int func_70537_b() {
		return 0;
	}

	/** Draws the particle's quad facing the camera (3D, so only state). */
	public void func_70539_a(Tessellator t, float partialTicks, float rx, float rz, float ryz, float rxy,
			float rxz) {
	}

	@Override
	protected void func_70088_a() {
	}

	@Override
	protected void func_70037_a(NBTTagCompound tag) {
	}

	@Override
	protected void func_70014_b(NBTTagCompound tag) {
	}
}
