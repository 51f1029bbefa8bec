/*
 * Stand-in for the host (an outside mod, the recipe viewer NEI): the small replacement that the
 * example host loads when asked. It binds the viewer's two keys, R (the recipes that make the stack
 * in hand) and U (the recipes that use it); pressed in the world with a stack in hand, a key asks a
 * fresh copy of every handler registered for it and opens the recipe screen on those that found
 * recipes.
 */
package codechicken.nei;

import codechicken.nei.recipe.GuiRecipe;
import codechicken.nei.recipe.TemplateRecipeHandler;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.item.ItemStack;

/** The recipe viewer's replacement: its handlers and its keys. */
@Mod(modid = "NotEnoughItems", name = "NEI (stand-in)")
public class NotEnoughItems {

	/** The handlers asked for the recipes that make a stack, and for those that use one. */
	public static final List<TemplateRecipeHandler> CRAFTING = new ArrayList<TemplateRecipeHandler>();
	public static final List<TemplateRecipeHandler> USAGE = new ArrayList<TemplateRecipeHandler>();

	private static final KeyBinding RECIPE = new KeyBinding("key.nei.recipe", 19, "key.categories.nei");
	private static final KeyBinding USES = new KeyBinding("key.nei.usage", 22, "key.categories.nei");

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent e) {
		ClientRegistry.registerKeyBinding(RECIPE);
		ClientRegistry.registerKeyBinding(USES);
		FMLCommonHandler.instance().bus().register(this);
	}

	/** Fresh handlers of the list, each asked about the stack; those that found recipes. */
	public static List<TemplateRecipeHandler> ask(List<TemplateRecipeHandler> from, ItemStack s, boolean usage) {
		List<TemplateRecipeHandler> found = new ArrayList<TemplateRecipeHandler>();
		for (TemplateRecipeHandler h : from) {
			TemplateRecipeHandler fresh;
			try {
				fresh = h.getClass().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException x) {
				throw new IllegalStateException(x);
			}
			if (usage) fresh.loadUsageRecipes("item", s);
			else fresh.loadCraftingRecipes("item", s);
			if (!fresh.arecipes.isEmpty()) found.add(fresh);
		}
		return found;
	}

	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent e) {
		if (e.phase != TickEvent.Phase.END) return;
		Minecraft mc = Minecraft.func_71410_x();
		for (boolean usage : new boolean[] { false, true }) {
			while ((usage ? USES : RECIPE).func_151468_f()) {
				ItemStack held = mc.field_71439_g == null ? null : mc.field_71439_g.func_71045_bC();
				if (held == null || mc.field_71462_r != null) continue;
				List<TemplateRecipeHandler> found = ask(usage ? USAGE : CRAFTING, held, usage);
				if (!found.isEmpty()) mc.func_147108_a(new GuiRecipe(found));
			}
		}
	}
}
