/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the @SubscribeEvent methods of the registered objects whose parameter is the posted event's
 * class or one of its supertypes, highest priority first, and stops once a cancelable event is canceled.
 */
public class EventBus {
	private static final class Listener {
		final Object owner;
		final Method method;
		final Class<?> type;
		final EventPriority priority;

		Listener(Object owner, Method method) {
			this.owner = owner;
			this.method = method;
			this.type = method.getParameterTypes()[0];
			this.priority = method.getAnnotation(SubscribeEvent.class).priority();
		}
	}

	/** Sorted by priority, in registration order within one priority; replaced, never changed, so a post may register. */
	private volatile List<Listener> listeners = new ArrayList<Listener>();

	public synchronized void register(Object target) {
		List<Listener> next = new ArrayList<Listener>(listeners);
		for (Listener l : next) if (l.owner == target) return;
		for (Method m : target.getClass().getMethods()) {
			if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
			if (m.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
				throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
			m.setAccessible(true);
			Listener add = new Listener(target, m);
			int at = 0;
			while (at < next.size() && next.get(at).priority.ordinal() <= add.priority.ordinal()) at++;
			next.add(at, add);
		}
		listeners = next;
	}

	public synchronized void unregister(Object target) {
		List<Listener> next = new ArrayList<Listener>(listeners);
		for (int i = next.size() - 1; i >= 0; i--) if (next.get(i).owner == target) next.remove(i);
		listeners = next;
	}

	/** True when a handler canceled the event. */
	public boolean post(Event event) {
		for (Listener l : listeners) {
			if (!l.type.isInstance(event)) continue;
			try {
				l.method.invoke(l.owner, event);
			} catch (InvocationTargetException e) {
				Throwable t = e.getCause();
				if (t instanceof RuntimeException) throw (RuntimeException) t;
				if (t instanceof Error) throw (Error) t;
				throw new RuntimeException(t);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (event.isCancelable() && event.isCanceled()) break;
		}
		return event.isCancelable() && event.isCanceled();
	}
}
