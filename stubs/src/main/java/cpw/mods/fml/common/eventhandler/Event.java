/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common.eventhandler;

/** An event on an EventBus: cancelable where the subclass says so, with an allow/deny result. */
public class Event {
	public enum Result {
		DENY, DEFAULT, ALLOW
	}

	private boolean isCanceled;
	private Result result = Result.DEFAULT;

	/** Overridden to true by the events that Forge lets a handler cancel. */
	public boolean isCancelable() {
		return false;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public void setCanceled(boolean cancel) {
		if (!isCancelable()) throw new IllegalArgumentException("Attempted to cancel a non cancelable event " + getClass().getName());
		isCanceled = cancel;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result value) {
		result = value;
	}
}
