/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.gen.structure;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * One piece of a structure: its box and orientation (0 south, 1 west, 2 north, 3 east). Its
 * helpers take coordinates relative to the piece, turn them by the orientation and place only
 * inside the box being generated.
 */
public abstract class StructureComponent {
	/** boundingBox */
	protected StructureBoundingBox field_74887_e;
	/** coordBaseMode */
	protected int field_74885_f;
	/** componentType */
	protected int field_74886_g;

	public StructureComponent() {
	}

	protected StructureComponent(int type) {
		field_74886_g = type;
		field_74885_f = -1;
	}

	/** getBoundingBox */
	public StructureBoundingBox func_74874_b() {
		return field_74887_e;
	}

	/** getComponentType */
	public int func_74877_c() {
		return field_74886_g;
	}

	/** addComponentParts: places the piece's blocks inside the box; false drops the piece. */
	public abstract boolean func_74875_a(World world, Random rand, StructureBoundingBox box);

	/** buildComponent: adds further pieces. */
	public void func_74861_a(StructureComponent start, List pieces, Random rand) {
	}

	/** findIntersecting */
	public static StructureComponent func_74883_a(List pieces, StructureBoundingBox box) {
		for (Object o : pieces) {
			StructureComponent c = (StructureComponent) o;
			if (c.func_74874_b() != null && c.func_74874_b().func_78884_a(box)) return c;
		}
		return null;
	}

	/** func_143010_b: the piece as a tag. */
	public NBTTagCompound func_143010_b() {
		NBTTagCompound t = new NBTTagCompound();
		t.func_74778_a("id", MapGenStructureIO.func_143036_a(this));
		t.func_74783_a("BB", field_74887_e.func_151535_h());
		t.func_74768_a("O", field_74885_f);
		t.func_74768_a("GD", field_74886_g);
		func_143012_a(t);
		return t;
	}

	/** func_143012_a: the piece type's own data into its tag. */
	protected abstract void func_143012_a(NBTTagCompound tag);

	/** func_143009_a: the piece read back from its tag. */
	public void func_143009_a(World world, NBTTagCompound t) {
		if (t.func_74764_b("BB")) field_74887_e = new StructureBoundingBox(t.func_74759_k("BB"));
		field_74885_f = t.func_74762_e("O");
		field_74886_g = t.func_74762_e("GD");
		func_143011_b(t);
	}

	/** func_143011_b: the piece type's own data from its tag. */
	protected abstract void func_143011_b(NBTTagCompound tag);

	/** getXWithOffset */
	protected int func_74865_a(int x, int z) {
		switch (field_74885_f) {
		case 0:
		case 2: return field_74887_e.field_78897_a + x;
		case 1: return field_74887_e.field_78893_d - z;
		case 3: return field_74887_e.field_78897_a + z;
		default: return x;
		}
	}

	/** getYWithOffset */
	protected int func_74862_a(int y) {
		return field_74885_f == -1 ? y : y + field_74887_e.field_78895_b;
	}

	/** getZWithOffset */
	protected int func_74873_b(int x, int z) {
		switch (field_74885_f) {
		case 0: return field_74887_e.field_78896_c + z;
		case 1:
		case 3: return field_74887_e.field_78896_c + x;
		case 2: return field_74887_e.field_78892_f - z;
		default: return z;
		}
	}

	/** placeBlockAtCurrentPosition: at the piece's relative place, if inside the box. */
	protected void func_151550_a(World world, Block block, int meta, int x, int y, int z, StructureBoundingBox box) {
		int wx = func_74865_a(x, z), wy = func_74862_a(y), wz = func_74873_b(x, z);
		if (box.func_78890_b(wx, wy, wz)) world.func_147465_d(wx, wy, wz, block, meta, 2);
	}

	/** getBlockAtCurrentPosition: air outside the box. */
	protected Block func_151548_a(World world, int x, int y, int z, StructureBoundingBox box) {
		int wx = func_74865_a(x, z), wy = func_74862_a(y), wz = func_74873_b(x, z);
		return box.func_78890_b(wx, wy, wz) ? world.func_147439_a(wx, wy, wz) : Blocks.field_150350_a;
	}

	/** fillWithBlocks: the relative box's shell with one block and its inside with the other (or not, when keeping). */
	protected void func_151549_a(World world, StructureBoundingBox box, int x0, int y0, int z0, int x1, int y1, int z1,
			Block edge, Block inside, boolean keep) {
		for (int y = y0; y <= y1; y++)
			for (int x = x0; x <= x1; x++)
				for (int z = z0; z <= z1; z++) {
					if (keep && func_151548_a(world, x, y, z, box).isAir(world, func_74865_a(x, z), func_74862_a(y), func_74873_b(x, z))) continue;
					boolean shell = y == y0 || y == y1 || x == x0 || x == x1 || z == z0 || z == z1;
					func_151550_a(world, shell ? edge : inside, 0, x, y, z, box);
				}
	}

	/** fillWithAir */
	protected void func_74878_a(World world, StructureBoundingBox box, int x0, int y0, int z0, int x1, int y1, int z1) {
		for (int y = y0; y <= y1; y++)
			for (int x = x0; x <= x1; x++)
				for (int z = z0; z <= z1; z++) func_151550_a(world, Blocks.field_150350_a, 0, x, y, z, box);
	}
}
