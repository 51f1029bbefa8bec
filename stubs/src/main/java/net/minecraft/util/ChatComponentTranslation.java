/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.util;

/**
 * A piece of chat given by a lang key and its arguments; its text is the key's translation
 * (StatCollector) with the arguments put in for the %s marks, or the key itself when unknown.
 */
public class ChatComponentTranslation extends ChatComponentStyle {
	private final String key;
	private final Object[] args;

	public ChatComponentTranslation(String key, Object... args) {
		this.key = key;
		this.args = args;
		for (Object a : args)
			if (a instanceof IChatComponent) ((IChatComponent) a).func_150256_b().func_150221_a(func_150256_b());
	}

	/** getKey */
	public String func_150268_i() {
		return key;
	}

	/** getFormatArgs */
	public Object[] func_150271_j() {
		return args;
	}

	public String func_150261_e() {
		Object[] a = new Object[args.length];
		for (int i = 0; i < a.length; i++)
			a[i] = args[i] instanceof IChatComponent ? ((IChatComponent) args[i]).func_150260_c() : args[i];
		return StatCollector.func_74837_a(key, a);
	}
}
