/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.particle;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/** A particle: a client-side entity with an age, a life time, a size and a colour, drawn as a quad. */
public class EntityFX extends Entity {
	protected int field_70546_d;
	protected int field_70547_e;
	protected float field_70544_f;
	protected float field_70545_g;
	protected float field_82339_as = 1.0F;
	/** The camera's place this frame, which particles are drawn relative to. */
	public static double field_70556_an, field_70554_ao, field_70555_ap;

	public EntityFX(World world, double x, double y, double z, double motionX, double motionY, double motionZ) {
		super(world);
		field_70547_e = 20;
		field_70544_f = 1.0F;
	}

	/** Which sheet the particle is drawn from: 0 the particle sheet. */
	public int func_70537_b() {
		return 0;
	}

	/** Draws the particle's quad facing the camera (3D, so only state). */
	public void func_70539_a(Tessellator t, float partialTicks, float rx, float rz, float ryz, float rxy,
			float rxz) {
	}

	public void func_70071_h_() {
	}

	protected void func_70088_a() {
	}

	protected void func_70037_a(NBTTagCompound tag) {
	}

	protected void func_70014_b(NBTTagCompound tag) {
	}
}
