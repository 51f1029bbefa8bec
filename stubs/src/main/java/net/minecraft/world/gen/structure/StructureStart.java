/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world.gen.structure;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

/** One structure: its pieces, its box and the chunk it started in; saved with its pieces. */
public class StructureStart {
	/** components */
	protected LinkedList field_75075_a = new LinkedList();
	/** boundingBox */
	protected StructureBoundingBox field_75074_b;
	private int chunkX;
	private int chunkZ;

	public StructureStart() {
	}

	public StructureStart(int cx, int cz) {
		chunkX = cx;
		chunkZ = cz;
	}

	/** getBoundingBox */
	public StructureBoundingBox func_75071_a() {
		return field_75074_b;
	}

	/** getComponents */
	public LinkedList func_75073_b() {
		return field_75075_a;
	}

	/** generateStructure: the pieces inside the box place their blocks; a piece that fails is dropped. */
	public void func_75068_a(World world, Random rand, StructureBoundingBox box) {
		for (Iterator it = field_75075_a.iterator(); it.hasNext(); ) {
			StructureComponent c = (StructureComponent) it.next();
			if (c.func_74874_b().func_78884_a(box) && !c.func_74875_a(world, rand, box)) it.remove();
		}
	}

	/** updateBoundingBox: the box around all pieces. */
	protected void func_75072_c() {
		field_75074_b = StructureBoundingBox.func_78887_a();
		for (Object o : field_75075_a) field_75074_b.func_78888_b(((StructureComponent) o).func_74874_b());
	}

	/** isSizeableStructure */
	public boolean func_75069_d() {
		return true;
	}

	/** func_143019_e: the chunk x it started in */
	public int func_143019_e() {
		return chunkX;
	}

	/** func_143018_f: the chunk z it started in */
	public int func_143018_f() {
		return chunkZ;
	}

	/** func_143021_a: the start as a tag (id, chunk, box, pieces and its own data). */
	public NBTTagCompound func_143021_a(int cx, int cz) {
		NBTTagCompound t = new NBTTagCompound();
		t.func_74778_a("id", MapGenStructureIO.func_143033_a(this));
		t.func_74768_a("ChunkX", cx);
		t.func_74768_a("ChunkZ", cz);
		t.func_74783_a("BB", field_75074_b.func_151535_h());
		NBTTagList children = new NBTTagList();
		for (Object o : field_75075_a) children.func_74742_a(((StructureComponent) o).func_143010_b());
		t.func_74782_a("Children", children);
		func_143022_a(t);
		return t;
	}

	/** func_143022_a: a start type's own data into its tag. */
	public void func_143022_a(NBTTagCompound tag) {
	}

	/** func_143020_a: the start read back from its tag. */
	public void func_143020_a(World world, NBTTagCompound t) {
		chunkX = t.func_74762_e("ChunkX");
		chunkZ = t.func_74762_e("ChunkZ");
		if (t.func_74764_b("BB")) field_75074_b = new StructureBoundingBox(t.func_74759_k("BB"));
		NBTTagList children = t.func_150295_c("Children", 10);
		for (int i = 0; i < children.func_74745_c(); i++) {
			StructureComponent c = MapGenStructureIO.func_143032_b(children.func_150305_b(i), world);
			if (c != null) field_75075_a.add(c);
		}
		func_143017_b(t);
	}

	/** func_143017_b: a start type's own data from its tag. */
	public void func_143017_b(NBTTagCompound tag) {
	}
}
