/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes a compound tag as a gzip file (the host's own binary form of the tags). */
public class CompressedStreamTools {

	/** write: the compound into the file, through a temporary file. */
	public static void func_74795_b(NBTTagCompound tag, File file) throws IOException {
		file.getParentFile().mkdirs();
		File tmp = new File(file.getPath() + ".tmp");
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(tmp), 8192)));
		try {
			tag.write(out);
		} finally {
			out.close();
		}
		if (file.exists() && !file.delete()) throw new IOException("can't replace " + file);
		if (!tmp.renameTo(file)) throw new IOException("can't write " + file);
	}

	/** read: the compound in the file, or null when there is no file. */
	public static NBTTagCompound func_74797_a(File file) throws IOException {
		if (!file.exists()) return null;
		DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file), 8192)));
		try {
			return func_74794_a(in);
		} finally {
			in.close();
		}
	}

	/** write: the compound to a stream (no compression), as the network sends it. */
	public static void func_74800_a(NBTTagCompound tag, java.io.DataOutput out) throws IOException {
		tag.write(out);
	}

	/** read: a compound that func_74800_a wrote. */
	public static NBTTagCompound func_74794_a(DataInputStream in) throws IOException {
		NBTTagCompound tag = new NBTTagCompound();
		tag.read(in);
		return tag;
	}
}
