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

	public String toString() {
		return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> "
			+ field_72336_d + ", " + field_72337_e + ", " + field_72334_f + "]";
	}
}
