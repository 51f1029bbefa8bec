/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package ae2;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.registry.GameRegistry;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

/**
 * A small replacement of Applied Energistics 2 for the example host: only its material item,
 * registered as appliedenergistics2:item.ItemMultiMaterial, whose metas are the quartz, fluix and
 * silicon materials the mod grinds; a meta it lacks names itself ".InvalidType". Its silicon is
 * entered as itemSilicon in the ore dictionary, its certus quartz and fluix crystals as
 * crystalCertusQuartz and crystalFluix. The host loads it when asked at start.
 */
@Mod(modid = "appliedenergistics2", name = "Applied Energistics 2 (stand-in)")
public class Ae2MaterialsSC {

	/** Material names by meta; null where this replacement has no material. */
	static final String[] NAMES = { "certusCrystal", "certusCrystalCharged", "certusDust", "netherDust", null,
		"silicon", null, "fluixCrystal", "fluixDust", null, "certusPure", "netherPure", "fluixPure" };
	static final int SILICON = 5;

	public static Item material;

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent e) {
		material = new Material();
		GameRegistry.registerItem(material, "item.ItemMultiMaterial");
		OreDictionary.registerOre("itemSilicon", new ItemStack(material, 1, SILICON));
		OreDictionary.registerOre("crystalCertusQuartz", new ItemStack(material, 1, 0));
		OreDictionary.registerOre("crystalFluix", new ItemStack(material, 1, 7));
	}

	/** The material item: one meta per material. */
	static class Material extends Item {
		Material() {
			func_77627_a(true);
			func_77655_b("appliedenergistics2.ItemMultiMaterial");
		}

		@Override
		public String func_77667_c(ItemStack s) {
			int m = s.func_77960_j();
			String n = m >= 0 && m < NAMES.length ? NAMES[m] : null;
			return "item.appliedenergistics2.ItemMultiMaterial." + (n == null ? "InvalidType" : n);
		}
	}
}
