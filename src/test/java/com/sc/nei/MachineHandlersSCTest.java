/*
 * The recipe viewer's EUV Lithograph handler, with the example host loading the viewer's
 * replacement: R on a processor wafer shows the lithograph's recipe that makes it, U on the
 * lithograph shows every recipe it has, and a stack it neither makes nor takes opens nothing.
 */
package com.sc.nei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import codechicken.nei.recipe.GuiRecipe;
import codechicken.nei.recipe.TemplateRecipeHandler;

import com.sc.HostJobsBase;
import com.sc.init.ModItems;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.util.SiliconMaterial;

import example.ExampleHost;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

import org.junit.Test;

/** MachineHandlersSC.EuvLithograph in the recipe viewer's replacement. */
public class MachineHandlersSCTest extends HostJobsBase {

    public MachineHandlersSCTest() {
        super("nei");
    }

    private static TemplateRecipeHandler shown(ExampleHost host, String key) {
        host.command("key " + key);
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71462_r == null) return null;
        GuiRecipe g = (GuiRecipe) mc.field_71462_r;
        mc.func_147108_a(null);
        assertEquals(1, g.handlers.size());
        return g.handlers.get(0);
    }

    @Test
    public void theViewerListsTheLithographsRecipes() throws Exception {
        ItemStack wafer = ModItems.siliconMaterial.stackOf(SiliconMaterial.PROCESSOR_WAFER);
        RecipeRegistry.register(new MachineRecipe(MachineType.EUV_LITHOGRAPH,
                new ItemStack[] { ModItems.siliconMaterial.stackOf(SiliconMaterial.METALLIZED_WAFER) },
                new FluidStack(FluidRegistry.WATER, 250), null, new ItemStack[] { wafer }, null, null, 400, 0F));

        host.command("give SiliconAge:siliconMaterial 1 " + wafer.func_77960_j());
        TemplateRecipeHandler h = shown(host, "recipe");
        assertTrue(h instanceof MachineHandlersSC.EuvLithograph);
        for (TemplateRecipeHandler.CachedRecipe c : h.arecipes) assertTrue(c.getResult().item.func_77969_a(wafer));
        assertTrue(h.arecipes.size() >= 1);

        host.command("give SiliconAge:machineSC3 1 0");
        host.command("slot 1");
        h = shown(host, "usage");
        assertEquals(RecipeRegistry.recipesFor(MachineType.EUV_LITHOGRAPH).size(), h.arecipes.size());

        host.command("give stone");
        host.command("slot 2");
        assertNull(shown(host, "recipe"));
    }
}
