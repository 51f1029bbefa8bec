/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

/** An axis-aligned box: min and max corners. */
public class AxisAlignedBB {
	public double field_72340_a;
	public double field_72338_b;
	public double field_72339_c;
	public double field_72336_d;
	public double field_72337_e;
	public double field_72334_f;

	protected AxisAlignedBB(double x0, double y0, double z0, double x1, double y1, double z1) {
		func_72324_b(x0, y0, z0, x1, y1, z1);
	}

	/** getBoundingBox */
	public static AxisAlignedBB func_72330_a(double x0, double y0, double z0, double x1, double y1, double z1) {
		return new AxisAlignedBB(x0, y0, z0, x1, y1, z1);
	}

	/** setBounds */
	public AxisAlignedBB func_72324_b(double x0, double y0, double z0, double x1, double y1, double z1) {
		field_72340_a = x0;
		field_72338_b = y0;
		field_72339_c = z0;
		field_72336_d = x1;
		field_72337_e = y1;
		field_72334_f = z1;
		return this;
	}

	/** expand: a new box grown by the amounts on each side. */
	public AxisAlignedBB func_72314_b(double dx, double dy, double dz) {
		return new AxisAlignedBB(field_72340_a - dx, field_72338_b - dy, field_72339_c - dz,
			field_72336_d + dx, field_72337_e + dy, field_72334_f + dz);
	}

	/** getOffsetBoundingBox */
	public AxisAlignedBB func_72325_c(double dx, double dy, double dz) {
		return new AxisAlignedBB(field_72340_a + dx, field_72338_b + dy, field_72339_c + dz,
			field_72336_d + dx, field_72337_e + dy, field_72334_f + dz);
	}

	/** offset: moves this box. */
	public AxisAlignedBB func_72317_d(double dx, double dy, double dz) {
		field_72340_a += dx;
		field_72338_b += dy;
		field_72339_c += dz;
		field_72336_d += dx;
		field_72337_e += dy;
		field_72334_f += dz;
		return this;
	}

	/** addCoord: a new box stretched toward the vector. */
	public AxisAlignedBB func_72321_a(double dx, double dy, double dz) {
		return new AxisAlignedBB(field_72340_a + Math.min(0, dx), field_72338_b + Math.min(0, dy), field_72339_c + Math.min(0, dz),
			field_72336_d + Math.max(0, dx), field_72337_e + Math.max(0, dy), field_72334_f + Math.max(0, dz));
	}

	/** copy */
	public AxisAlignedBB func_72329_c() {
		return new AxisAlignedBB(field_72340_a, field_72338_b, field_72339_c, field_72336_d, field_72337_e, field_72334_f);
	}

	/** intersectsWith (open on the faces) */
	public boolean func_72326_a(AxisAlignedBB o) {
		return o.field_72336_d > field_72340_a && o.field_72340_a < field_72336_d
			&& o.field_72337_e > field_72338_b && o.field_72338_b < field_72337_e
			&& o.field_72334_f > field_72339_c && o.field_72339_c < field_72334_f;
	}

	/**
	 * calculateIntercept: where the segment from a to b first meets a face of the box (from inside,
	 * the face it leaves by), with that face's side; null when it misses within the segment.
	 */
	public MovingObjectPosition func_72327_a(Vec3 a, Vec3 b) {
		double[] lo = { field_72340_a, field_72338_b, field_72339_c }, hi = { field_72336_d, field_72337_e, field_72334_f };
		double[] p = { a.field_72450_a, a.field_72448_b, a.field_72449_c };
		double[] d = { b.field_72450_a - p[0], b.field_72448_b - p[1], b.field_72449_c - p[2] };
		// the sides of the low and high face on each axis: x west 4 and east 5, y down 0 and up 1, z north 2 and south 3
		int[][] sides = { { 4, 5 }, { 0, 1 }, { 2, 3 } };
		double in = Double.NEGATIVE_INFINITY, out = Double.POSITIVE_INFINITY;
		int inSide = -1, outSide = -1;
		for (int i = 0; i < 3; i++) {
			if (d[i] == 0.0D) {
				if (p[i] < lo[i] || p[i] > hi[i]) return null;
				continue;
			}
			double t0 = (lo[i] - p[i]) / d[i], t1 = (hi[i] - p[i]) / d[i];
			int s0 = sides[i][d[i] > 0 ? 0 : 1], s1 = sides[i][d[i] > 0 ? 1 : 0];
			if (Math.min(t0, t1) > in) {
				in = Math.min(t0, t1);
				inSide = s0;
			}
			if (Math.max(t0, t1) < out) {
				out = Math.max(t0, t1);
				outSide = s1;
			}
		}
		double t = in >= 0.0D ? in : out;
		if (in > out || t < 0.0D || t > 1.0D) return null;
		return new MovingObjectPosition(0, 0, 0, in >= 0.0D ? inSide : outSide, Vec3.func_72443_a(p[0] + d[0] * t, p[1] + d[1] * t, p[2] + d[2] * t));
	}

	public String toString() {
		return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> "
			+ field_72336_d + ", " + field_72337_e + ", " + field_72334_f + "]";
	}
}
