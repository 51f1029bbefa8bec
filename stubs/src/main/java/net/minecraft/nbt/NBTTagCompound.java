/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map of named tags. Reading a missing key, or a key of another type, gives 0, "", an empty
 * array or an empty tag, as in the game.
 */
public class NBTTagCompound extends NBTBase {
	private Map<String, NBTBase> tagMap = new HashMap<String, NBTBase>();

	public byte func_74732_a() {
		return 10;
	}

	/** getKeySet */
	public Set func_150296_c() {
		return tagMap.keySet();
	}

	/** setTag */
	public void func_74782_a(String key, NBTBase tag) {
		tagMap.put(key, tag);
	}

	private void put(String key, int id, Object value) {
		tagMap.put(key, new NBTPrimitive((byte) id, value));
	}

	/** setByte */
	public void func_74774_a(String key, byte v) {
		put(key, 1, v);
	}

	/** setShort */
	public void func_74777_a(String key, short v) {
		put(key, 2, v);
	}

	/** setInteger */
	public void func_74768_a(String key, int v) {
		put(key, 3, v);
	}

	/** setLong */
	public void func_74772_a(String key, long v) {
		put(key, 4, v);
	}

	/** setFloat */
	public void func_74776_a(String key, float v) {
		put(key, 5, v);
	}

	/** setDouble */
	public void func_74780_a(String key, double v) {
		put(key, 6, v);
	}

	/** setString */
	public void func_74778_a(String key, String v) {
		tagMap.put(key, new NBTTagString(v));
	}

	/** setByteArray */
	public void func_74773_a(String key, byte[] v) {
		put(key, 7, v);
	}

	/** setIntArray */
	public void func_74783_a(String key, int[] v) {
		put(key, 11, v);
	}

	/** setBoolean */
	public void func_74757_a(String key, boolean v) {
		func_74774_a(key, (byte) (v ? 1 : 0));
	}

	/** getTag */
	public NBTBase func_74781_a(String key) {
		return tagMap.get(key);
	}

	/** func_150299_b: the type id of the key's tag, 0 when absent. */
	public byte func_150299_b(String key) {
		NBTBase t = tagMap.get(key);
		return t == null ? 0 : t.func_74732_a();
	}

	/** hasKey */
	public boolean func_74764_b(String key) {
		return tagMap.containsKey(key);
	}

	/** hasKey of a type; 99 stands for any number. */
	public boolean func_150297_b(String key, int type) {
		byte id = func_150299_b(key);
		return id == type || (type == 99 && id >= 1 && id <= 6);
	}

	private NBTPrimitive number(String key) {
		NBTBase t = tagMap.get(key);
		return t instanceof NBTPrimitive && t.func_74732_a() <= 6 ? (NBTPrimitive) t : new NBTPrimitive((byte) 3, 0);
	}

	/** getByte */
	public byte func_74771_c(String key) {
		return number(key).func_150290_f();
	}

	/** getShort */
	public short func_74765_d(String key) {
		return number(key).func_150289_e();
	}

	/** getInteger */
	public int func_74762_e(String key) {
		return number(key).func_150287_d();
	}

	/** getLong */
	public long func_74763_f(String key) {
		return number(key).func_150291_c();
	}

	/** getFloat */
	public float func_74760_g(String key) {
		return number(key).func_150288_h();
	}

	/** getDouble */
	public double func_74769_h(String key) {
		return number(key).func_150286_g();
	}

	/** getString */
	public String func_74779_i(String key) {
		NBTBase t = tagMap.get(key);
		return t == null ? "" : t.func_150285_a_();
	}

	/** getByteArray */
	public byte[] func_74770_j(String key) {
		NBTBase t = tagMap.get(key);
		return t != null && t.func_74732_a() == 7 ? (byte[]) ((NBTPrimitive) t).value : new byte[0];
	}

	/** getIntArray */
	public int[] func_74759_k(String key) {
		NBTBase t = tagMap.get(key);
		return t != null && t.func_74732_a() == 11 ? (int[]) ((NBTPrimitive) t).value : new int[0];
	}

	/** getCompoundTag */
	public NBTTagCompound func_74775_l(String key) {
		NBTBase t = tagMap.get(key);
		return t instanceof NBTTagCompound ? (NBTTagCompound) t : new NBTTagCompound();
	}

	/** getTagList: the list when it holds tags of the type (or nothing), else an empty list. */
	public NBTTagList func_150295_c(String key, int type) {
		NBTBase t = tagMap.get(key);
		if (t instanceof NBTTagList) {
			NBTTagList l = (NBTTagList) t;
			if (l.func_74745_c() == 0 || l.func_150303_d() == type) return l;
		}
		return new NBTTagList();
	}

	/** getBoolean */
	public boolean func_74767_n(String key) {
		return func_74771_c(key) != 0;
	}

	/** removeTag */
	public void func_82580_o(String key) {
		tagMap.remove(key);
	}

	/** hasNoTags */
	public boolean func_82582_d() {
		return tagMap.isEmpty();
	}

	public NBTBase func_74737_b() {
		NBTTagCompound c = new NBTTagCompound();
		for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) c.tagMap.put(e.getKey(), e.getValue().func_74737_b());
		return c;
	}

	void write(DataOutput out) throws IOException {
		for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) {
			out.writeByte(e.getValue().func_74732_a());
			out.writeUTF(e.getKey());
			e.getValue().write(out);
		}
		out.writeByte(0);
	}

	void read(DataInput in) throws IOException {
		tagMap = new HashMap<String, NBTBase>();
		for (byte id; (id = in.readByte()) != 0; ) {
			String key = in.readUTF();
			NBTBase t = NBTBase.create(id);
			t.read(in);
			tagMap.put(key, t);
		}
	}

	public boolean equals(Object o) {
		return o instanceof NBTTagCompound && ((NBTTagCompound) o).tagMap.equals(tagMap);
	}

	public int hashCode() {
		return tagMap.hashCode();
	}

	public String toString() {
		StringBuilder b = new StringBuilder("{");
		for (String k : new java.util.TreeSet<String>(tagMap.keySet())) {
			if (b.length() > 1) b.append(',');
			b.append(k).append(':').append(tagMap.get(k));
		}
		return b.append('}').toString();
	}
}
