/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Holds the live particles and updates them each client tick; drawing them is 3D, not painted. */
public class EffectRenderer {
	/** The live particles. */
	public final List<EntityFX> particles = new ArrayList<EntityFX>();

	public void func_78873_a(EntityFX fx) {
		particles.add(fx);
	}

	/** Updates every particle and drops the dead ones. */
	public void func_78868_a() {
		for (Iterator<EntityFX> it = particles.iterator(); it.hasNext();) {
			EntityFX fx = it.next();
			fx.func_70071_h_();
			if (fx.field_70128_L) it.remove();
		}
	}
}
