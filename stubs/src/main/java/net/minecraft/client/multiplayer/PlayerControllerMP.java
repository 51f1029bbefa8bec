/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client.multiplayer;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

/**
 * The client's actions on the server. Client and server share one process, so each action runs
 * at once on the player's open container, as the server runs it on the packet, and the container
 * then sends its changes to the client's copy.
 */
public class PlayerControllerMP {
	private final Minecraft mc;

	public PlayerControllerMP(Minecraft mc) {
		this.mc = mc;
	}

	/** A button of the open container's window (the enchant packet). */
	public void func_78756_a(int windowId, int button) {
		EntityPlayer p = mc.field_71439_g;
		Side was = FMLCommonHandler.instance().getEffectiveSide();
		FMLCommonHandler.instance().setEffectiveSide(Side.SERVER);
		try {
			Container c = p.field_71070_bA;
			if (c.field_75152_c != windowId) return;
			c.func_75140_a(p, button);
			c.func_75142_b();
		} finally {
			FMLCommonHandler.instance().setEffectiveSide(was);
		}
	}

	/** A click on a slot of the open container's window (-999 outside the window). */
	public ItemStack func_78753_a(int windowId, int slotId, int button, int mode, EntityPlayer player) {
		Side was = FMLCommonHandler.instance().getEffectiveSide();
		FMLCommonHandler.instance().setEffectiveSide(Side.SERVER);
		try {
			Container c = player.field_71070_bA;
			if (c.field_75152_c != windowId) return null;
			ItemStack result = c.func_75144_a(slotId, button, mode, player);
			c.func_75142_b();
			return result;
		} finally {
			FMLCommonHandler.instance().setEffectiveSide(was);
		}
	}
}
