/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ExplosionEvent;

/**
 * An explosion, plainly: the blocks within its size whose resistance the falling blast
 * overcomes go (with a chance to drop), entities within twice the size take damage by distance.
 * The Detonate event lets handlers take blocks and entities off the lists first.
 */
public class Explosion {
	/** affectedBlockPositions: the blocks the blast will destroy. */
	public java.util.List<ChunkPosition> field_77281_g = new java.util.ArrayList<ChunkPosition>();
	/** isFlaming */
	public boolean field_77286_a;
	/** isSmoking */
	public boolean field_82755_b = true;
	/** explosionX */
	public double field_77284_b;
	/** explosionY */
	public double field_77285_c;
	/** explosionZ */
	public double field_77282_d;
	/** exploder */
	public Entity field_77283_e;
	/** explosionSize */
	public float field_77280_f;
	private final World world;

	public Explosion(World world, Entity exploder, double x, double y, double z, float size) {
		this.world = world;
		field_77283_e = exploder;
		field_77284_b = x;
		field_77285_c = y;
		field_77282_d = z;
		field_77280_f = size;
	}

	/** doExplosionA: finds the blocks and hurts the entities. */
	public void func_77278_a() {
		int r = MathHelper.func_76123_f(field_77280_f);
		int cx = MathHelper.func_76128_c(field_77284_b), cy = MathHelper.func_76128_c(field_77285_c), cz = MathHelper.func_76128_c(field_77282_d);
		for (int x = cx - r; x <= cx + r; x++)
			for (int y = Math.max(0, cy - r); y <= Math.min(255, cy + r); y++)
				for (int z = cz - r; z <= cz + r; z++) {
					double dx = x + 0.5 - field_77284_b, dy = y + 0.5 - field_77285_c, dz = z + 0.5 - field_77282_d;
					double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
					if (d > field_77280_f) continue;
					Block b = world.func_147439_a(x, y, z);
					if (b.isAir(world, x, y, z)) continue;
					float resist = b.getExplosionResistance(field_77283_e, world, x, y, z, field_77284_b, field_77285_c, field_77282_d);
					float strength = field_77280_f * 1.3F * (float) (1 - d / field_77280_f);
					if (strength > (resist + 0.3F) * 0.3F) field_77281_g.add(new ChunkPosition(x, y, z));
				}
		float reach = field_77280_f * 2.0F;
		List entities = world.func_72839_b(field_77283_e, AxisAlignedBB.func_72330_a(field_77284_b - reach - 1, field_77285_c - reach - 1,
			field_77282_d - reach - 1, field_77284_b + reach + 1, field_77285_c + reach + 1, field_77282_d + reach + 1));
		MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(world, this, entities));
		for (Object o : entities) {
			Entity e = (Entity) o;
			double d = Math.sqrt(e.func_70092_e(field_77284_b, field_77285_c, field_77282_d)) / reach;
			if (d > 1.0D) continue;
			double f = 1.0D - d;
			e.func_70097_a(DamageSource.func_94539_a(this), (float) (int) ((f * f + f) / 2.0D * 8.0D * reach + 1.0D));
			double dx = e.field_70165_t - field_77284_b, dy = e.field_70163_u - field_77285_c, dz = e.field_70161_v - field_77282_d;
			double l = Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (l > 0) {
				e.field_70159_w += dx / l * f;
				e.field_70181_x += dy / l * f;
				e.field_70179_y += dz / l * f;
			}
		}
	}

	/** doExplosionB: the blocks go, dropping with a chance of one in the size. */
	public void func_77279_a(boolean particles) {
		world.func_72908_a(field_77284_b, field_77285_c, field_77282_d, "random.explode", 4.0F, 1.0F);
		if (!field_82755_b) return;
		for (Object o : field_77281_g) {
			ChunkPosition p = (ChunkPosition) o;
			int x = p.field_151329_a, y = p.field_151327_b, z = p.field_151328_c;
			Block b = world.func_147439_a(x, y, z);
			if (b.isAir(world, x, y, z)) continue;
			if (b.func_149659_a(this)) b.func_149690_a(world, x, y, z, world.func_72805_g(x, y, z), 1.0F / field_77280_f, 0);
			world.func_147468_f(x, y, z);
			b.func_149723_a(world, x, y, z, this);
		}
	}

}
