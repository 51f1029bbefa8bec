/*
 * Stand-in for the host (an outside mod, IC2): the small replacement that the example host loads
 * when asked. At pre-init it puts a working energy net in EnergyNet.instance, listening for the
 * tiles' load and unload events on the Forge bus and moving energy at the end of each world tick
 * on the FML bus, and an electric item manager in ElectricItem.manager.
 */
package ic2.core;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import ic2.api.energy.EnergyNet;
import ic2.api.item.ElectricItem;

import net.minecraftforge.common.MinecraftForge;

/** The energy mod's replacement: its energy net and its electric item manager. */
@Mod(modid = "IC2", name = "IC2 (stand-in)")
public class IC2 {

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event) {
		EnergyNetwork net = new EnergyNetwork();
		EnergyNet.instance = net;
		MinecraftForge.EVENT_BUS.register(net);
		FMLCommonHandler.instance().bus().register(net);
		ElectricItem.manager = new ElectricItemManager();
	}
}
