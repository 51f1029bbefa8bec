/*
 * Stand-in for the host (an outside mod, IC2): the small replacement that the example host loads
 * when asked. At pre-init it puts a working energy net in EnergyNet.instance, listening for the
 * tiles' load and unload events on the Forge bus and moving energy at the end of each world tick
 * on the FML bus, and an electric item manager in ElectricItem.manager. It registers the rubber
 * tree's wood and sapling and the resin, which IC2Items gives out by name.
 */
package ic2.core;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import cpw.mods.fml.common.registry.GameRegistry;

import ic2.api.energy.EnergyNet;
import ic2.api.item.ElectricItem;
import ic2.core.block.BlockRubSapling;
import ic2.core.block.BlockRubWood;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

/** The energy mod's replacement: its energy net, its electric item manager and its rubber tree. */
@Mod(modid = "IC2", name = "IC2 (stand-in)")
public class IC2 {
	/** The items other mods may ask IC2Items for, by name. */
	public static final Map<String, ItemStack> ITEMS = new HashMap<String, ItemStack>();
	public static Block rubberWood;

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event) {
		EnergyNetwork net = new EnergyNetwork();
		EnergyNet.instance = net;
		MinecraftForge.EVENT_BUS.register(net);
		FMLCommonHandler.instance().bus().register(net);
		ElectricItem.manager = new ElectricItemManager();
		rubberWood = GameRegistry.registerBlock(new BlockRubWood(), "blockRubWood");
		ITEMS.put("rubberWood", new ItemStack(rubberWood));
		ITEMS.put("rubberSapling", new ItemStack(GameRegistry.registerBlock(new BlockRubSapling(), "blockRubSapling")));
		Item resin = new Item().func_77655_b("ic2.itemHarz");
		GameRegistry.registerItem(resin, "itemHarz");
		ITEMS.put("resin", new ItemStack(resin));
	}
}
