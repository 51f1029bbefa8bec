/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.player;

public class EntityPlayerMP extends net.minecraft.entity.player.EntityPlayer {
	/** playerNetServerHandler: the connection; null for a player without one. */
	public net.minecraft.network.NetHandlerPlayServer field_71135_a;
}
