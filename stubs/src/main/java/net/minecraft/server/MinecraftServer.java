/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.server;

import java.io.File;
import java.io.IOException;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.command.CommandDifficulty;
import net.minecraft.command.CommandGameMode;
import net.minecraft.command.CommandGameRule;
import net.minecraft.command.CommandHandler;
import net.minecraft.command.CommandScoreboard;
import net.minecraft.command.CommandTime;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.WorldType;
import net.minecraft.world.gen.ChunkProviderFlat;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

/**
 * The server, run by the host: one world per dimension (the overworld first) saved under
 * saves/&lt;name&gt;/ of the run folder, the player list, the command manager (with the game's /time,
 * /gamemode, /gamerule, /difficulty and the teams of /scoreboard), and the tick: the chunks within the view distance of each player are loaded, the
 * server tick events go around each world's tick (world tick events around its spawning, scheduled
 * updates, random ticks, entities and tile entities), then one client tick.
 */
public class MinecraftServer implements ICommandSender {
	/** The view distance, in chunks: the chunks this near a player stay loaded. */
	public static final int VIEW_DISTANCE = 10;
	private static MinecraftServer instance;

	/** worldServers */
	public WorldServer[] field_71305_c = new WorldServer[0];
	private final File runDir;
	private final ServerConfigurationManager players = new ServerConfigurationManager(this);
	private final CommandHandler commands = new CommandHandler();
	private String folder;
	private int tickCounter;
	private boolean running;

	public MinecraftServer(File runDir) {
		this.runDir = runDir;
		instance = this;
		commands.func_71560_a(new CommandTime());
		commands.func_71560_a(new CommandGameMode());
		commands.func_71560_a(new CommandGameRule());
		commands.func_71560_a(new CommandScoreboard());
		commands.func_71560_a(new CommandDifficulty());
	}

	/** getServer: the running server. */
	public static MinecraftServer func_71276_C() {
		return instance;
	}

	/**
	 * Host side: loads (or makes, with the seed, levelType() and the host's ground) the world in
	 * saves/&lt;folder&gt;, as a server's start does.
	 */
	public void loadAllWorlds(String folder, long seed) {
		loadAllWorlds(folder, new WorldSettings(seed, WorldSettings.GameType.SURVIVAL, true, false, levelType())
			.func_82750_a(ChunkProviderFlat.HOST_GROUND));
	}

	/**
	 * Host side: loads (or makes, with the settings) the world in saves/&lt;folder&gt;, one WorldServer
	 * per registered dimension, in place of the worlds loaded before (saved and unloaded first);
	 * handlers hear WorldEvent.Load of each.
	 */
	public void loadAllWorlds(String folder, WorldSettings settings) {
		if (running) unloadAllWorlds();
		this.folder = folder;
		File base = new File(runDir, "saves/" + folder);
		WorldInfo info;
		try {
			NBTTagCompound t = CompressedStreamTools.func_74797_a(new File(base, "level.dat"));
			info = t != null ? new WorldInfo(t) : new WorldInfo(settings, folder);
		} catch (IOException e) {
			throw new RuntimeException("can't read " + base, e);
		}
		info.func_76091_d(true);
		Integer[] ids = DimensionManager.getStaticDimensionIDs();
		field_71305_c = new WorldServer[ids.length];
		for (int i = 0; i < ids.length; i++) {
			WorldProvider provider = DimensionManager.createProviderFor(ids[i]);
			File dir = provider.getSaveFolder() == null ? base : new File(base, provider.getSaveFolder());
			WorldServer w = new WorldServer(this, dir, info, provider, i == 0 ? null : field_71305_c[0].field_72988_C);
			field_71305_c[i] = w;
			DimensionManager.setWorld(ids[i], w);
		}
		for (WorldServer w : field_71305_c) {
			MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(w));
			ForgeChunkManager.loadForcedChunks(w);
		}
		running = true;
	}

	/**
	 * The level type of a new world, as a server's level-type setting: flat, or "default" (its
	 * biomes vary) when the system property sc.levelType says so; the ground is flat either way.
	 */
	private static WorldType levelType() {
		return "default".equals(System.getProperty("sc.levelType")) ? WorldType.field_77137_b : WorldType.field_77138_c;
	}

	/** worldServerForDimension: the dimension's world, the overworld for an unknown one. */
	public WorldServer func_71218_a(int dim) {
		WorldServer w = DimensionManager.getWorld(dim);
		return w != null ? w : field_71305_c[0];
	}

	/** getConfigurationManager */
	public ServerConfigurationManager func_71203_ab() {
		return players;
	}

	/** getCommandManager */
	public CommandHandler func_71187_D() {
		return commands;
	}

	/** isServerRunning */
	public boolean func_71278_l() {
		return running;
	}

	/** getTickCounter */
	public int func_71259_af() {
		return tickCounter;
	}

	/** Host side: one server tick, then one client tick. */
	public void tick() {
		FMLCommonHandler fml = FMLCommonHandler.instance();
		fml.bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
		for (WorldServer w : field_71305_c) {
			for (Object o : w.field_73010_i) {
				Entity p = (Entity) o;
				int cx = (int) Math.floor(p.field_70165_t) >> 4, cz = (int) Math.floor(p.field_70161_v) >> 4;
				for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++)
					for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) w.func_72964_e(cx + dx, cz + dz);
			}
			fml.bus().post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, w));
			w.func_72835_b();
			w.func_72939_s();
			fml.bus().post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, w));
		}
		fml.bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
		tickCounter++;
		fml.setEffectiveSide(Side.CLIENT);
		try {
			net.minecraft.client.Minecraft.func_71410_x().func_71407_l();
		} finally {
			fml.setEffectiveSide(Side.SERVER);
		}
	}

	/** Host side (save-all): every world and the chunk tickets. */
	public void saveAll() {
		for (WorldServer w : field_71305_c) {
			w.saveAll();
			ForgeChunkManager.saveWorld(w);
		}
	}

	/** Host side: saves, the players leave, handlers hear WorldEvent.Unload of each world. */
	public void stopServer() {
		if (!running) return;
		unloadAllWorlds();
		running = false;
		if (instance == this) instance = null;
	}

	private void unloadAllWorlds() {
		saveAll();
		for (Object p : players.field_72404_b.toArray()) players.func_72367_e((net.minecraft.entity.player.EntityPlayerMP) p);
		for (WorldServer w : field_71305_c) {
			MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(w));
			DimensionManager.setWorld(w.field_73011_w.field_76574_g, null);
		}
		ForgeChunkManager.clear();
		field_71305_c = new WorldServer[0];
	}

	public String func_70005_c_() {
		return "Server";
	}

	/** addChatMessage: the console prints it. */
	public void func_145747_a(IChatComponent message) {
		System.out.println(message.func_150260_c());
	}

	public boolean func_70003_b(int level, String command) {
		return true;
	}

	public ChunkCoordinates func_82114_b() {
		return new ChunkCoordinates(0, 0, 0);
	}

	public World func_130014_f_() {
		return field_71305_c[0];
	}
}
