/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.ai;

/**
 * One AI task of a mob. The task list starts it when {@link #func_75250_a} holds, updates it each
 * tick while {@link #func_75253_b} holds, and stops it then or when a task of higher priority
 * sharing a mutex bit takes over.
 */
public abstract class EntityAIBase {
	private int mutexBits;

	/** shouldExecute */
	public abstract boolean func_75250_a();

	/** continueExecuting */
	public boolean func_75253_b() {
		return func_75250_a();
	}

	/** isInterruptible */
	public boolean func_75252_g() {
		return true;
	}

	/** startExecuting */
	public void func_75249_e() {
	}

	/** resetTask */
	public void func_75251_c() {
	}

	/** updateTask */
	public void func_75246_d() {
	}

	/** setMutexBits: tasks sharing a bit do not run together. */
	public void func_75248_a(int bits) {
		mutexBits = bits;
	}

	/** getMutexBits */
	public int func_75247_h() {
		return mutexBits;
	}
}
