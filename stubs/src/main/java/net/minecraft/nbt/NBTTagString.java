/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A string tag. */
public class NBTTagString extends NBTBase {
	private String data;

	public NBTTagString(String data) {
		this.data = data == null ? "" : data;
	}

	public byte func_74732_a() {
		return 8;
	}

	public NBTBase func_74737_b() {
		return new NBTTagString(data);
	}

	public String func_150285_a_() {
		return data;
	}

	void write(DataOutput out) throws IOException {
		out.writeUTF(data);
	}

	void read(DataInput in) throws IOException {
		data = in.readUTF();
	}

	public boolean equals(Object o) {
		return o instanceof NBTTagString && ((NBTTagString) o).data.equals(data);
	}

	public int hashCode() {
		return data.hashCode();
	}

	public String toString() {
		return "\"" + data + "\"";
	}
}
