/*
 * Stand-in for the host (an outside mod, the recipe viewer NEI): the recipe screen. A page shows one
 * handler's name and up to three of its recipes, each on the handler's texture with its placed
 * stacks (each on a grey square) and the handler's own text; the arrows turn to the next page, through every handler that
 * found recipes.
 */
package codechicken.nei.recipe;

import codechicken.nei.PositionedStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/** The recipe screen on the handlers that found recipes. */
public class GuiRecipe extends GuiScreen {
	private static final int W = 176, H = 230, PER_PAGE = 3;

	public final List<TemplateRecipeHandler> handlers;
	/** Each page: its handler and its first recipe. */
	private final List<int[]> pages = new ArrayList<int[]>();
	private int page;

	public GuiRecipe(List<TemplateRecipeHandler> handlers) {
		this.handlers = handlers;
		for (int h = 0; h < handlers.size(); h++)
			for (int r = 0; r < handlers.get(h).arecipes.size(); r += PER_PAGE) pages.add(new int[] { h, r });
	}

	@Override
	public void func_73866_w_() {
		int left = (field_146294_l - W) / 2, top = (field_146295_m - H) / 2;
		field_146292_n.add(new GuiButton(0, left + 4, top + 4, 12, 12, "<"));
		field_146292_n.add(new GuiButton(1, left + W - 16, top + 4, 12, 12, ">"));
	}

	@Override
	protected void func_146284_a(GuiButton b) {
		page = (page + (b.field_146127_k == 0 ? pages.size() - 1 : 1)) % pages.size();
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		func_146276_q_();
		int left = (field_146294_l - W) / 2, top = (field_146295_m - H) / 2;
		Gui.func_73734_a(left, top, left + W, top + H, 0xFFC6C6C6);
		TemplateRecipeHandler h = handlers.get(pages.get(page)[0]);
		String name = h.getRecipeName() + " (" + (page + 1) + "/" + pages.size() + ")";
		field_146289_q.func_78276_b(name, left + (W - field_146289_q.func_78256_a(name)) / 2, top + 6, 0x404040);
		for (int i = 0; i < PER_PAGE; i++) {
			int r = pages.get(page)[1] + i;
			if (r >= h.arecipes.size()) break;
			int x = left + 5, y = top + 18 + i * 65;
			field_146297_k.func_110434_K().func_110577_a(new ResourceLocation(h.getGuiTexture()));
			GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			func_73729_b(x, y, 5, 11, 166, 65);
			TemplateRecipeHandler.CachedRecipe c = h.arecipes.get(r);
			List<PositionedStack> stacks = new ArrayList<PositionedStack>(c.getIngredients());
			stacks.add(c.getResult());
			for (PositionedStack s : stacks) {
				if (s == null || s.item == null) continue;
				Gui.func_73734_a(x + s.relx - 1, y + s.rely - 1, x + s.relx + 17, y + s.rely + 17, 0xFF8B8B8B);
				field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), s.item, x + s.relx, y + s.rely);
				field_146296_j.func_77021_b(field_146289_q, field_146297_k.func_110434_K(), s.item, x + s.relx, y + s.rely);
			}
			GL11.glPushMatrix();
			GL11.glTranslatef(x, y, 0);
			h.drawExtras(r);
			GL11.glPopMatrix();
		}
		super.func_73863_a(mouseX, mouseY, partialTicks);
	}
}
