/*
 * The saw's key on the client. Pressed with a saw in hand it fires the saw's action (the trunk
 * grab when that is on, else the laser); pressed while sneaking it switches the singular saw's
 * vortex on or off; the mouse wheel while sneaking with a singular saw steps the vortex size
 * instead of the hotbar. Each goes to the server as a SawNetSC message.
 */
package com.sc.client;

import com.sc.handler.SawNetSC;
import com.sc.item.ItemSawSC;
import com.sc.item.SawLogicSC;
import com.sc.util.SawFeature;
import com.sc.util.SawType;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;

/** the saw's key and wheel. */
public class SawKeySC {

	/** The key, V by default. */
	public static final KeyBinding KEY = new KeyBinding("key.siliconage.saw", 47, "key.categories.siliconage");

	/** Binds the key and listens on the FML bus (client ticks) and the Forge bus (the mouse). */
	public static void register() {
		ClientRegistry.registerKeyBinding(KEY);
		SawKeySC h = new SawKeySC();
		FMLCommonHandler.instance().bus().register(h);
		MinecraftForge.EVENT_BUS.register(h);
	}

	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent e) {
		if (e.phase != TickEvent.Phase.END) return;
		EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
		while (KEY.func_151468_f()) {
			ItemStack saw = p == null ? null : SawLogicSC.held(p);
			if (saw == null) continue;
			if (p.func_70093_af()) {
				SawNetSC.send(SawNetSC.TOGGLE, SawFeature.VORTEX.ordinal());
			} else {
				SawFeature f = SawLogicSC.on(p, saw, SawFeature.TRUNK_GRAB) ? SawFeature.TRUNK_GRAB : SawFeature.LASER;
				SawNetSC.send(SawNetSC.ACTION, f.ordinal());
			}
		}
	}

	@SubscribeEvent
	public void onMouse(MouseEvent e) {
		EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
		if (e.dwheel == 0 || p == null || !p.func_70093_af()) return;
		ItemStack saw = SawLogicSC.held(p);
		if (ItemSawSC.typeOf(saw) != SawType.SINGULAR) return;
		SawNetSC.send(SawNetSC.CYCLE, Integer.signum(e.dwheel));
		e.setCanceled(true);
	}
}
