/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * One NBT tag. Type ids as in the game: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double,
 * 7 byte array, 8 string, 9 list, 10 compound, 11 int array. Tags write and read themselves
 * in a plain binary form, so that saved data comes back as it was.
 */
public abstract class NBTBase {

	/** The tag's type id. */
	public abstract byte func_74732_a();

	/** A deep copy of the tag. */
	public abstract NBTBase func_74737_b();

	/** The tag's value as text. */
	public String func_150285_a_() {
		return toString();
	}

	abstract void write(DataOutput out) throws IOException;

	abstract void read(DataInput in) throws IOException;

	/** An empty tag of the given type id. */
	static NBTBase create(byte id) {
		switch (id) {
		case 8: return new NBTTagString("");
		case 9: return new NBTTagList();
		case 10: return new NBTTagCompound();
		default:
			if (id < 1 || id > 11) throw new IllegalArgumentException("NBT type " + id);
			return new NBTPrimitive(id, null);
		}
	}

	/** A number or an array tag (byte, short, int, long, float, double, byte[] or int[]). */
	public static class NBTPrimitive extends NBTBase {
		private final byte id;
		Object value;

		NBTPrimitive(byte id, Object value) {
			this.id = id;
			this.value = value;
		}

		public byte func_74732_a() {
			return id;
		}

		public NBTBase func_74737_b() {
			Object v = value instanceof byte[] ? ((byte[]) value).clone()
				: value instanceof int[] ? ((int[]) value).clone() : value;
			return new NBTPrimitive(id, v);
		}

		Number number() {
			return value instanceof Number ? (Number) value : Integer.valueOf(0);
		}

		public long func_150291_c() {
			return number().longValue();
		}

		public int func_150287_d() {
			return number().intValue();
		}

		public short func_150289_e() {
			return number().shortValue();
		}

		public byte func_150290_f() {
			return number().byteValue();
		}

		public double func_150286_g() {
			return number().doubleValue();
		}

		public float func_150288_h() {
			return number().floatValue();
		}

		void write(DataOutput out) throws IOException {
			switch (id) {
			case 1: out.writeByte(func_150290_f()); break;
			case 2: out.writeShort(func_150289_e()); break;
			case 3: out.writeInt(func_150287_d()); break;
			case 4: out.writeLong(func_150291_c()); break;
			case 5: out.writeFloat(func_150288_h()); break;
			case 6: out.writeDouble(func_150286_g()); break;
			case 7: byte[] b = (byte[]) value; out.writeInt(b.length); out.write(b); break;
			default: int[] a = (int[]) value; out.writeInt(a.length); for (int v : a) out.writeInt(v);
			}
		}

		void read(DataInput in) throws IOException {
			switch (id) {
			case 1: value = in.readByte(); break;
			case 2: value = in.readShort(); break;
			case 3: value = in.readInt(); break;
			case 4: value = in.readLong(); break;
			case 5: value = in.readFloat(); break;
			case 6: value = in.readDouble(); break;
			case 7: byte[] b = new byte[in.readInt()]; in.readFully(b); value = b; break;
			default: int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); value = a;
			}
		}

		public boolean equals(Object o) {
			return o instanceof NBTPrimitive && ((NBTPrimitive) o).id == id
				&& Arrays.deepEquals(new Object[] {value}, new Object[] {((NBTPrimitive) o).value});
		}

		public int hashCode() {
			return Arrays.deepHashCode(new Object[] {value}) ^ id;
		}

		public String toString() {
			return value instanceof byte[] ? Arrays.toString((byte[]) value)
				: value instanceof int[] ? Arrays.toString((int[]) value) : String.valueOf(value);
		}
	}
}
