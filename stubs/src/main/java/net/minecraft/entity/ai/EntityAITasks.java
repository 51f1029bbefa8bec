/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.List;

/**
 * A mob's prioritised task list (lower numbers first). Each tick every task is checked: a running
 * one that may no longer continue, or that a higher task now blocks, is stopped; an idle one that
 * should run and is not blocked is started. Then every running task is updated.
 */
public class EntityAITasks {
	public List<EntityAITaskEntry> field_75782_a = new ArrayList<EntityAITaskEntry>();
	private final List<EntityAITaskEntry> field_75780_b = new ArrayList<EntityAITaskEntry>();

	/** addTask */
	public void func_75776_a(int priority, EntityAIBase task) {
		field_75782_a.add(new EntityAITaskEntry(priority, task));
	}

	/** onUpdateTasks */
	public void func_75774_a() {
		for (EntityAITaskEntry e : new ArrayList<EntityAITaskEntry>(field_75782_a)) {
			if (field_75780_b.contains(e)) {
				if (canUse(e) && e.field_75733_a.func_75253_b()) continue;
				e.field_75733_a.func_75251_c();
				field_75780_b.remove(e);
			}
			if (canUse(e) && e.field_75733_a.func_75250_a()) {
				e.field_75733_a.func_75249_e();
				field_75780_b.add(e);
			}
		}
		for (EntityAITaskEntry e : new ArrayList<EntityAITaskEntry>(field_75780_b)) e.field_75733_a.func_75246_d();
	}

	/** No running task of the same or a higher priority shares a mutex bit with it or refuses to yield. */
	private boolean canUse(EntityAITaskEntry e) {
		for (EntityAITaskEntry o : field_75782_a) {
			if (o == e || !field_75780_b.contains(o)) continue;
			if (e.field_75731_b >= o.field_75731_b) {
				if ((e.field_75733_a.func_75247_h() & o.field_75733_a.func_75247_h()) != 0) return false;
			} else if (!o.field_75733_a.func_75252_g()) {
				return false;
			}
		}
		return true;
	}

	/** A task with its priority. */
	public class EntityAITaskEntry {
		public EntityAIBase field_75733_a;
		public int field_75731_b;

		public EntityAITaskEntry(int priority, EntityAIBase task) {
			field_75731_b = priority;
			field_75733_a = task;
		}
	}
}
