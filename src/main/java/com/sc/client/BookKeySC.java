/*
 * The handbook's key on the client, G by default: pressed in the world it opens the handbook at
 * the entry about the stack in hand (BookContent.entryFor), or at its contents when no entry is
 * about it or the hand is empty.
 */
package com.sc.client;

import com.sc.manual.BookContent;
import com.sc.manual.GuiBook;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

/** the handbook's key. */
public class BookKeySC {

	/** The key, G by default. */
	public static final KeyBinding KEY = new KeyBinding("key.siliconage.book", 34, "key.categories.siliconage");

	/** Binds the key and listens to the client ticks on the FML bus. */
	public static void register() {
		ClientRegistry.registerKeyBinding(KEY);
		FMLCommonHandler.instance().bus().register(new BookKeySC());
	}

	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent e) {
		if (e.phase != TickEvent.Phase.END) return;
		Minecraft mc = Minecraft.func_71410_x();
		while (KEY.func_151468_f())
			if (mc.field_71439_g != null && mc.field_71462_r == null)
				mc.func_147108_a(new GuiBook(BookContent.entryFor(mc.field_71439_g.func_71045_bC())));
	}
}
