/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.pathfinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

/**
 * The mob's navigator: a path is the straight way to one point within the follow range where
 * nothing stands in the mob's box on it, else a way round over the ground (steps of one block up,
 * three down, never into lava) searched within the range, to the point or, out of reach or beyond
 * the range, as near to it as the ground leads (straight on where none leads nearer). Each tick it
 * steers the move helper to the next corner of the way until the mob stands on the point, or gives
 * up when the mob has moved less than 1.5 blocks in 5 seconds.
 */
public class PathNavigate {
	private final EntityLiving entity;
	private final World world;
	private boolean hasPath;
	private double speed;
	private int totalTicks, ticksAtLastPos;
	private double lastX, lastZ;
	/** The corners still ahead, the point itself last. */
	private final List<double[]> corners = new ArrayList<double[]>();

	public PathNavigate(EntityLiving entity, World world) {
		this.entity = entity;
		this.world = world;
	}

	/** getPathSearchRange: the follow range. */
	public float func_111269_d() {
		return (float) entity.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
	}

	/** setCanSwim: every mob here keeps afloat through its swimming task. */
	public void func_75495_e(boolean can) {
	}

	/** tryMoveToXYZ: a point beyond the search range gets the way toward it as far as the range goes; a mob falling
	 *  high above the ground gets none. */
	public boolean func_75492_a(double x, double y, double z, double speed) {
		float range = func_111269_d();
		boolean within = entity.func_70092_e(x, y, z) <= (double) range * range;
		int[] s = feet();
		corners.clear();
		// falling with no ground within three blocks below, the mob finds no way, as the game's finder finds none
		if (!entity.field_70122_E && !entity.func_70090_H() && stand(s[0], s[1], s[2]) == Integer.MIN_VALUE) {
			hasPath = false;
			return false;
		}
		List<int[]> way = within && direct(s, x, z) ? null : search(s[0], s[1], s[2], MathHelper.func_76128_c(x),
			MathHelper.func_76128_c(y), MathHelper.func_76128_c(z), (int) range + 8);
		if (way != null) {
			for (int[] c : way.subList(0, way.size() - 1)) corners.add(new double[] {c[0] + 0.5D, c[1], c[2] + 0.5D});
			int[] end = way.get(way.size() - 1);
			// where no way reaches the point, the way's end stands for it
			if (end[0] != MathHelper.func_76128_c(x) || end[2] != MathHelper.func_76128_c(z)) {
				x = end[0] + 0.5D;
				y = end[1];
				z = end[2] + 0.5D;
			}
		}
		corners.add(new double[] {x, y, z});
		this.speed = speed;
		hasPath = true;
		ticksAtLastPos = totalTicks;
		lastX = entity.field_70165_t;
		lastZ = entity.field_70161_v;
		return true;
	}

	/** tryMoveToEntityLiving: to where the entity stands now. */
	public boolean func_75497_a(Entity e, double speed) {
		return func_75492_a(e.field_70165_t, e.field_70121_D.field_72338_b, e.field_70161_v, speed);
	}

	/** clearPathEntity */
	public void func_75499_g() {
		hasPath = false;
		corners.clear();
	}

	/** noPath */
	public boolean func_75500_f() {
		return !hasPath;
	}

	/** onUpdateNavigation */
	public void func_75501_e() {
		totalTicks++;
		if (!hasPath) return;
		double reach = Math.max(entity.field_70130_N, 0.5D);
		double[] c = corners.get(0);
		// a corner passed, or one the mob can walk straight past to the next
		while (corners.size() > 1 && (near(c, reach) || direct(feet(), corners.get(1)[0], corners.get(1)[2]))) {
			corners.remove(0);
			c = corners.get(0);
		}
		if (corners.size() == 1 && near(c, reach)) {
			func_75499_g();
			return;
		}
		if (totalTicks - ticksAtLastPos > 100) {
			double mx = entity.field_70165_t - lastX, mz = entity.field_70161_v - lastZ;
			if (mx * mx + mz * mz < 2.25D) {
				func_75499_g();
				return;
			}
			ticksAtLastPos = totalTicks;
			lastX = entity.field_70165_t;
			lastZ = entity.field_70161_v;
		}
		entity.func_70605_aq().func_75642_a(c[0], c[1], c[2], speed);
	}

	private boolean near(double[] c, double reach) {
		double dx = c[0] - entity.field_70165_t, dz = c[2] - entity.field_70161_v;
		return dx * dx + dz * dz < reach * reach;
	}

	/** Whether the mob walks straight from where it stands to the point: no column its box passes over holds a wall
	 *  higher than a step or lava (never sure while off the ground, as in a jump, or with no ground under its feet, as
	 *  when it steps off a ledge). */
	private boolean direct(int[] from, double tx, double tz) {
		int y = from[1];
		if (!entity.field_70122_E || stand(from[0], y, from[2]) != y) return false;
		double fx = entity.field_70165_t, fz = entity.field_70161_v, dx = tx - fx, dz = tz - fz, r = entity.field_70130_N / 2.0D - 0.001D;
		int n = (int) Math.ceil(Math.sqrt(dx * dx + dz * dz) * 4.0D);
		for (int i = 1; i <= n; i++) {
			double px = fx + dx * i / n, pz = fz + dz * i / n;
			int ny = Integer.MIN_VALUE;
			for (int bx = MathHelper.func_76128_c(px - r); bx <= MathHelper.func_76128_c(px + r); bx++)
				for (int bz = MathHelper.func_76128_c(pz - r); bz <= MathHelper.func_76128_c(pz + r); bz++) {
					int h = stand(bx, y, bz);
					if (h == Integer.MIN_VALUE) return false;
					ny = Math.max(ny, h);
				}
			y = ny;
		}
		return true;
	}

	/** The block the mob stands in: the one under its middle, or where that holds no ground at its feet (its box on the
	 *  edge of a step), the one under a corner of its box that does. */
	private int[] feet() {
		AxisAlignedBB b = entity.field_70121_D;
		int x = MathHelper.func_76128_c(entity.field_70165_t), y = MathHelper.func_76128_c(b.field_72338_b + 0.5D),
			z = MathHelper.func_76128_c(entity.field_70161_v);
		for (double cx : new double[] {b.field_72340_a, b.field_72336_d})
			for (double cz : new double[] {b.field_72339_c, b.field_72334_f})
				if (stand(x, y, z) != y && stand(MathHelper.func_76128_c(cx), y, MathHelper.func_76128_c(cz)) == y) {
					x = MathHelper.func_76128_c(cx);
					z = MathHelper.func_76128_c(cz);
				}
		return new int[] {x, y, z};
	}

	/** The height the mob stands at in the column when it comes at height y, or MIN_VALUE where it can't, nor where it
	 *  would stand in lava (unless it is in lava already). */
	private int stand(int x, int y, int z) {
		int at = ground(x, y, z);
		return at != Integer.MIN_VALUE && (lava(x, at, z) || lava(x, at + 1, z)) && !entity.func_70058_J() ? Integer.MIN_VALUE : at;
	}

	/** The height the mob stands at in the column when it comes at height y, or MIN_VALUE where it can't. */
	private int ground(int x, int y, int z) {
		if (!free(x, y, z) && free(x, y + 1, z) && free(x, y + 2, z)) return y + 1;
		if (!free(x, y, z) || !free(x, y + 1, z)) return Integer.MIN_VALUE;
		for (int d = 0; d <= 3; d++)
			if (!free(x, y - d - 1, z)) return y - d;
		return Integer.MIN_VALUE;
	}

	private boolean lava(int x, int y, int z) {
		return y >= 0 && y < 256 && world.func_147439_a(x, y, z).func_149688_o() == Material.field_151587_i;
	}

	private boolean free(int x, int y, int z) {
		if (y < 0) return false;
		if (y >= 256) return true;
		if (!world.func_72899_e(x, y, z)) return false;
		return !world.func_147439_a(x, y, z).func_149688_o().func_76230_c();
	}

	/** The way over the ground to the target's block, or to the block nearest it; null where none leads off the start. */
	private List<int[]> search(int sx, int sy, int sz, int tx, int ty, int tz, int box) {
		Map<Long, int[]> from = new HashMap<Long, int[]>();
		Map<Long, Integer> cost = new HashMap<Long, Integer>();
		PriorityQueue<int[]> open = new PriorityQueue<int[]>(64, (a, b) -> Integer.compare(a[3] + a[4], b[3] + b[4]));
		int[] start = {sx, sy, sz, 0, dist(sx, sy, sz, tx, ty, tz)};
		open.add(start);
		cost.put(key(sx, sy, sz), 0);
		int[] best = start;
		int seen = 0;
		while (!open.isEmpty() && seen++ < 4000) {
			int[] p = open.poll();
			if (p[3] > cost.get(key(p[0], p[1], p[2]))) continue;
			if (p[4] < best[4]) best = p;
			if (p[0] == tx && p[2] == tz && Math.abs(p[1] - ty) <= 1) break;
			for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
				int nx = p[0] + d[0], nz = p[2] + d[1];
				if (Math.abs(nx - sx) > box || Math.abs(nz - sz) > box) continue;
				int ny = stand(nx, p[1], nz);
				if (ny == Integer.MIN_VALUE || ny > p[1] && !free(p[0], p[1] + 2, p[2])) continue;
				long k = key(nx, ny, nz);
				Integer was = cost.get(k);
				if (was != null && was <= p[3] + 1) continue;
				cost.put(k, p[3] + 1);
				from.put(k, p);
				open.add(new int[] {nx, ny, nz, p[3] + 1, dist(nx, ny, nz, tx, ty, tz)});
			}
		}
		if (best == start) return null;
		List<int[]> way = new ArrayList<int[]>();
		for (int[] p = best; p != start; p = from.get(key(p[0], p[1], p[2]))) way.add(0, p);
		return way;
	}

	private static int dist(int x, int y, int z, int tx, int ty, int tz) {
		return (int) Math.ceil(Math.sqrt((double) (x - tx) * (x - tx) + (double) (y - ty) * (y - ty) + (double) (z - tz) * (z - tz)));
	}

	private static long key(int x, int y, int z) {
		return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL);
	}
}
