/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.player;

import java.util.List;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.stats.Achievement;
import net.minecraft.stats.StatisticsFile;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;

/**
 * A player on the server. Chat sent to it is printed on the host's standard output as
 * {@code [chat] <text>}; it keeps its achievements in its statistics file.
 */
public class EntityPlayerMP extends EntityPlayer implements ICrafting {
	public final MinecraftServer field_71133_b;
	public final ItemInWorldManager field_71134_c;
	/** playerNetServerHandler: the connection; null for a player without one. */
	public NetHandlerPlayServer field_71135_a;
	private final StatisticsFile field_147103_bO = new StatisticsFile();
	/** currentWindowId */
	public int field_71139_cq;

	public EntityPlayerMP(MinecraftServer server, WorldServer world, GameProfile profile, ItemInWorldManager manager) {
		super(world, profile);
		field_71133_b = server;
		field_71134_c = manager;
		manager.field_73090_b = this;
	}

	/**
	 * Each tick the open container tells its watchers what changed, and the client's move packet of
	 * the tick moves the player (by nothing: the host's player stands until a tp), so that the blocks
	 * it stands in hear of it and fire and lava hurt it and set it alight, as in the game.
	 */
	public void func_70071_h_() {
		super.func_70071_h_();
		field_71070_bA.func_75142_b();
		func_70091_d(0.0D, 0.0D, 0.0D);
	}

	/**
	 * onDeathUpdate: a second after dying the player respawns, as its client would ask, with full
	 * health and no fire or fall at the spawn point: in its own dimension when players respawn
	 * there, else in the one its world names (the overworld unless the provider says otherwise);
	 * FML's bus hears of it.
	 */
	protected void func_70609_aI() {
		if (++field_70725_aQ < 20) return;
		field_70725_aQ = 0;
		field_70729_aU = false;
		func_70606_j(func_110138_aP());
		func_70066_B();
		field_70143_R = 0.0F;
		int to = field_70170_p.field_73011_w.func_76567_e() ? field_71093_bK : field_70170_p.field_73011_w.getRespawnDimension(this);
		if (field_71093_bK != to) func_71027_c(to);
		ChunkCoordinates spawn = field_70170_p.func_72861_E();
		func_70634_a(spawn.field_71574_a + 0.5D, spawn.field_71572_b, spawn.field_71573_c + 0.5D);
		FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerRespawnEvent(this));
	}

	/** getNextWindowId */
	public void func_71117_bO() {
		field_71139_cq = field_71139_cq % 100 + 1;
	}

	/** closeContainer: the server side of closing the open screen. */
	public void func_71128_l() {
		field_71070_bA.func_75134_a(this);
		field_71070_bA = field_71069_bz;
	}

	/** closeScreen: the container on the server, and the screen if the client shows it. */
	public void func_71053_j() {
		func_71128_l();
		Minecraft mc = Minecraft.func_71410_x();
		if (mc.field_71439_g == this && mc.field_71462_r != null) mc.func_147108_a(null);
	}

	/**
	 * The container's copy on the client: the open screen's, when it shows the same window for
	 * this player. The server's container tells it, in place of network packets, what changed.
	 */
	private Container clientContainer(Container server) {
		Minecraft mc = Minecraft.func_71410_x();
		if (mc.field_71439_g != this || !(mc.field_71462_r instanceof GuiContainer)) return null;
		Container c = ((GuiContainer) mc.field_71462_r).field_147002_h;
		return c != server && c.field_75152_c == server.field_75152_c ? c : null;
	}

	/** sendContainerAndContentsToPlayer */
	public void func_71110_a(Container container, List stacks) {
		for (int i = 0; i < stacks.size(); i++) func_71111_a(container, i, (ItemStack) stacks.get(i));
	}

	/** sendSlotContents */
	public void func_71111_a(Container container, int slot, ItemStack stack) {
		Container c = clientContainer(container);
		if (c != null) c.func_75141_a(slot, stack == null ? null : stack.func_77946_l());
	}

	/** sendProgressBarUpdate */
	public void func_71112_a(Container container, int id, int value) {
		Container c = clientContainer(container);
		if (c != null) c.func_75137_b(id, value);
	}

	/** addChatMessage: printed for the host's console, with the player's name when he is not the first. */
	public void func_145747_a(IChatComponent message) {
		boolean first = field_71133_b.func_71203_ab().field_72404_b.indexOf(this) <= 0;
		System.out.println("[chat" + (first ? "" : " to " + func_70005_c_()) + "] " + message.func_150260_c());
	}

	/** canCommandSenderUseCommand: an operator may use every command, anyone else only level 0 ones. */
	public boolean func_70003_b(int level, String command) {
		return level <= 0 || field_71133_b.func_71203_ab().func_152596_g(func_146103_bH());
	}

	/**
	 * travelToDimension: the player leaves its world for the dimension's, keeping its place, and
	 * FML's bus hears of the change.
	 */
	public void func_71027_c(int dim) {
		WorldServer to = field_71133_b.func_71218_a(dim);
		int from = field_71093_bK;
		if (to == null || to == field_70170_p) return;
		field_70170_p.func_72973_f(this);
		field_70128_L = false;
		field_71093_bK = dim;
		field_70170_p = to;
		field_71134_c.field_73092_a = to;
		to.func_72838_d(this);
		Minecraft mc = Minecraft.func_71410_x();
		if (mc.field_71439_g == this) mc.field_71441_e = to;
		FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, dim));
	}

	/** setGameType: a creative player has the creative flag and takes no damage; a survival one neither. */
	public void func_71033_a(WorldSettings.GameType type) {
		field_71075_bZ.field_75098_d = field_71075_bZ.field_75102_a = type == WorldSettings.GameType.CREATIVE;
	}

	/** getPlayerCoordinates */
	public ChunkCoordinates func_82114_b() {
		return new ChunkCoordinates((int) Math.floor(field_70165_t), (int) Math.floor(field_70163_u + 0.5D), (int) Math.floor(field_70161_v));
	}

	/** getStatFile */
	public StatisticsFile func_147099_x() {
		return field_147103_bO;
	}

	public void func_71064_a(Achievement stat, int amount) {
		if (stat != null) field_147103_bO.func_150871_b(this, stat, amount);
	}
}
