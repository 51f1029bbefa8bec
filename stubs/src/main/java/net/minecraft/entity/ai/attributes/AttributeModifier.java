/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.ai.attributes;

import java.util.UUID;

/**
 * A change to an attribute's value, such as the damage a held weapon adds (operation 0 adds the
 * amount).
 */
public class AttributeModifier {
	private final double amount;
	private final int operation;

	public AttributeModifier(UUID id, String name, double amount, int operation) {
		this.amount = amount;
		this.operation = operation;
	}

	/** getOperation */
	public int func_111169_c() {
		return operation;
	}

	/** getAmount */
	public double func_111164_d() {
		return amount;
	}
}
