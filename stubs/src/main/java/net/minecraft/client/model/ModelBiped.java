/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.model;

/** The model of a body on two legs; the body part is the one the mod hangs things on. */
public class ModelBiped extends ModelBase {
	public ModelRenderer field_78115_e;

	public ModelBiped() {
		field_78115_e = new ModelRenderer(this, 16, 16);
		field_78115_e.func_78789_a(-4.0F, 0.0F, -2.0F, 8, 12, 4);
	}
}
