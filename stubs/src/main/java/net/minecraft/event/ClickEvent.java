/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.event;

/** What clicking a piece of chat does. */
public class ClickEvent {
	private final Action action;
	private final String value;

	public ClickEvent(Action action, String value) {
		this.action = action;
		this.value = value;
	}

	/** getAction */
	public Action func_150669_a() {
		return action;
	}

	/** getValue */
	public String func_150668_b() {
		return value;
	}

	public static enum Action {
		OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND;

		/** getCanonicalName */
		public String func_150673_b() {
			return name().toLowerCase();
		}

		/** getValueByCanonicalName */
		public static Action func_150672_a(String name) {
			for (Action a : values()) if (a.func_150673_b().equals(name)) return a;
			return null;
		}
	}
}
