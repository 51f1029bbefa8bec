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

	/** addComponentParts: places the piece's blocks inside the box; false drops the piece. */
	public abstract boolean func_74875_a(World world, Random rand, StructureBoundingBox box);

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

}
