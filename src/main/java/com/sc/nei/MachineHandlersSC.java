/*
 * The recipe viewer's (NEI's) handlers of the machines. EuvLithograph lists the EUV Lithograph's
 * recipes from RecipeRegistry: asked what makes a stack, the recipes whose outputs hold its item
 * and meta; asked what uses a stack, the recipes that take it, and every recipe when the stack is
 * the lithograph itself. Each shows its item inputs in a row, its output to the right, and under
 * them the fluids it takes and its run time. register hands the handler to the viewer; the client
 * proxy calls it when the viewer is loaded.
 */
package com.sc.nei;

import codechicken.nei.PositionedStack;
import codechicken.nei.api.API;
import codechicken.nei.recipe.TemplateRecipeHandler;

import com.sc.block.BlockMachineSC;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.manual.Lang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/** The recipe viewer's machine handlers. */
public final class MachineHandlersSC {

    private MachineHandlersSC() {}

    /** Hands the handlers to the recipe viewer, for both its questions. */
    public static void register() {
        EuvLithograph h = new EuvLithograph();
        API.registerRecipeHandler(h);
        API.registerUsageHandler(h);
    }

    /** The EUV Lithograph's recipes. */
    public static class EuvLithograph extends TemplateRecipeHandler {

        private static final MachineType TYPE = MachineType.EUV_LITHOGRAPH;

        /** One recipe, its stacks placed. */
        public class Cached extends CachedRecipe {
            final MachineRecipe recipe;
            private final List<PositionedStack> in = new ArrayList<PositionedStack>();

            Cached(MachineRecipe recipe) {
                this.recipe = recipe;
                for (int i = 0; i < recipe.inputs.length; i++)
                    in.add(new PositionedStack(recipe.inputs[i], 4 + 18 * i, 4));
            }

            @Override
            public PositionedStack getResult() {
                return recipe.outputs.length == 0 ? null : new PositionedStack(recipe.outputs[0], 140, 4);
            }

            @Override
            public List<PositionedStack> getIngredients() {
                return in;
            }
        }

        @Override
        public String getRecipeName() {
            return BlockMachineSC.stackOf(TYPE, 1).func_82833_r();
        }

        @Override
        public String getGuiTexture() {
            return "siliconage:textures/gui/guiMachine.png";
        }

        @Override
        public void loadCraftingRecipes(ItemStack result) {
            for (MachineRecipe r : RecipeRegistry.recipesFor(TYPE))
                for (ItemStack out : r.outputs)
                    if (MachineRecipe.isSameIngredient(result, out)) {
                        arecipes.add(new Cached(r));
                        break;
                    }
        }

        @Override
        public void loadUsageRecipes(ItemStack ingredient) {
            boolean machine = MachineRecipe.isSameIngredient(ingredient, BlockMachineSC.stackOf(TYPE, 1));
            for (MachineRecipe r : RecipeRegistry.recipesFor(TYPE)) {
                boolean takes = machine;
                for (ItemStack in : r.inputs) takes |= MachineRecipe.isSameIngredient(ingredient, in);
                if (takes) arecipes.add(new Cached(r));
            }
        }

        /** The fluids the recipe takes and its run time, under its stacks. */
        @Override
        public void drawExtras(int recipe) {
            MachineRecipe r = ((Cached) arecipes.get(recipe)).recipe;
            int y = 26;
            for (FluidStack f : new FluidStack[] { r.fluidInputA, r.fluidInputB })
                if (f != null) {
                    text(Lang.tr("sc.tank.tooltip.contents", f.amount, f.getLocalizedName()), y);
                    y += 10;
                }
            text(Lang.tr("sc.manual.unit.sec", r.ticks / 20), y);
        }

        private static void text(String s, int y) {
            Minecraft.func_71410_x().field_71466_p.func_78276_b(s, 4, y, 0x404040);
        }
    }
}
