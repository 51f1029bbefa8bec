/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.gen.structure;

/** A block box, both corners inside. */
public class StructureBoundingBox {
	/** minX */
	public int field_78897_a;
	/** minY */
	public int field_78895_b;
	/** minZ */
	public int field_78896_c;
	/** maxX */
	public int field_78893_d;
	/** maxY */
	public int field_78894_e;
	/** maxZ */
	public int field_78892_f;

	public StructureBoundingBox() {
	}

	public StructureBoundingBox(int[] a) {
		this(a[0], a[1], a[2], a[3], a[4], a[5]);
	}

	public StructureBoundingBox(StructureBoundingBox b) {
		this(b.field_78897_a, b.field_78895_b, b.field_78896_c, b.field_78893_d, b.field_78894_e, b.field_78892_f);
	}

	public StructureBoundingBox(int x0, int y0, int z0, int x1, int y1, int z1) {
		field_78897_a = x0;
		field_78895_b = y0;
		field_78896_c = z0;
		field_78893_d = x1;
		field_78894_e = y1;
		field_78892_f = z1;
	}

	/** A box of the columns, from height 1 to 512. */
	public StructureBoundingBox(int x0, int z0, int x1, int z1) {
		this(x0, 1, z0, x1, 512, z1);
	}

	/** getNewBoundingBox: an empty box that any expandTo fills. */
	public static StructureBoundingBox func_78887_a() {
		return new StructureBoundingBox(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE,
			Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	/** intersectsWith */
	public boolean func_78884_a(StructureBoundingBox b) {
		return field_78893_d >= b.field_78897_a && field_78897_a <= b.field_78893_d && field_78892_f >= b.field_78896_c
			&& field_78896_c <= b.field_78892_f && field_78894_e >= b.field_78895_b && field_78895_b <= b.field_78894_e;
	}

	/** intersectsWith the columns */
	public boolean func_78885_a(int x0, int z0, int x1, int z1) {
		return field_78893_d >= x0 && field_78897_a <= x1 && field_78892_f >= z0 && field_78896_c <= z1;
	}

	/** expandTo */
	public void func_78888_b(StructureBoundingBox b) {
		field_78897_a = Math.min(field_78897_a, b.field_78897_a);
		field_78895_b = Math.min(field_78895_b, b.field_78895_b);
		field_78896_c = Math.min(field_78896_c, b.field_78896_c);
		field_78893_d = Math.max(field_78893_d, b.field_78893_d);
		field_78894_e = Math.max(field_78894_e, b.field_78894_e);
		field_78892_f = Math.max(field_78892_f, b.field_78892_f);
	}

	/** isVecInside */
	public boolean func_78890_b(int x, int y, int z) {
		return x >= field_78897_a && x <= field_78893_d && z >= field_78896_c && z <= field_78892_f && y >= field_78895_b && y <= field_78894_e;
	}

	/** getXSize */
	public int func_78883_b() {
		return field_78893_d - field_78897_a + 1;
	}

	/** getZSize */
	public int func_78880_d() {
		return field_78892_f - field_78896_c + 1;
	}

	/** func_151535_h: the box as six ints. */
	public int[] func_151535_h() {
		return new int[] {field_78897_a, field_78895_b, field_78896_c, field_78893_d, field_78894_e, field_78892_f};
	}

	public String toString() {
		return "(" + field_78897_a + ", " + field_78895_b + ", " + field_78896_c + "; " + field_78893_d + ", " + field_78894_e + ", " + field_78892_f + ")";
	}
}
