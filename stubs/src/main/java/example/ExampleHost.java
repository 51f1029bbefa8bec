/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): the example host that runs the mod. */
package example;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.sc.mob.MobAnalysisSC;
import com.sc.mob.client.MobAnalysisClientSC;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLLoadCompleteEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppingEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.inventory.Slot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ScreenShotHelper;
import net.minecraft.world.World;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.lwjgl.input.Mouse;

/**
 * The example host: loads the mod (com.sc.SCMod, when it is there) through the loader, fires its
 * lifecycle events, starts the server with the overworld (and the registered dimensions) and one
 * player standing at 0.5, 64, 0.5, then runs console lines until "stop". Host lines:
 * tick N, setblock x y z &lt;name&gt; [meta], inspect x y z, give &lt;item&gt; [count] [meta] [data tag], slot n, inv,
 * use x y z [side], break x y z, useitem [ticks], aim &lt;id&gt;, summon &lt;entity&gt; x y z [data tag], attack &lt;id&gt;, interact &lt;id&gt;, analyze &lt;id&gt;, entities,
 * tp x y z [dim], sneak [off], key &lt;name&gt;, wheel &lt;delta&gt;, gui, gui click x y [button], gui key &lt;char&gt;,
 * gui shot &lt;file.png&gt;, craft &lt;9 cells&gt;, join &lt;name&gt;, leave &lt;name&gt;, as &lt;name&gt; &lt;line&gt;, op, deop,
 * save-all, stop; any other line runs as the player typing it in chat. Tests use start(), command(line)
 * and stop().
 */
public final class ExampleHost {
	private static final UUID PLAYER_ID = UUID.fromString("5c000000-0000-4000-8000-000000000001");
	private static boolean modLoaded;

	private final MinecraftServer server;
	private final EntityPlayerMP player;

	private ExampleHost(File runDir) {
		loadMod();
		server = new MinecraftServer(runDir);
		server.loadAllWorlds("world", 1L);
		player = server.func_71203_ab().func_148545_a(new GameProfile(PLAYER_ID, "Player"));
		player.func_70012_b(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
		Minecraft mc = Minecraft.func_71410_x();
		if (System.getProperty("sc.guishot") == null) {
			server.func_71203_ab().func_72377_c(player);
			mc.field_71441_e = player.field_70170_p;
			mc.field_71439_g = player;
			// a screen that an earlier server of this process left open closes
			mc.func_147108_a(null);
		} else {
			// the mod's screenshot driver starts its world from the title screen, as in the game; the player joins it then
			mc.sessionPlayer = player;
			mc.func_147108_a(new GuiScreen());
		}
		server.func_71203_ab().setOp(player.func_146103_bH(), true);
		Loader.instance().fire(new FMLServerStartingEvent(server));
	}

	/**
	 * Loads com.sc.SCMod once a process and takes it through its start; without it the server runs
	 * alone. The outside mods' replacements named in the system property sc.outside (a comma list:
	 * "ae2", "ic2", "waila", "nei", "vehicles") are loaded first.
	 */
	private static void loadMod() {
		if (modLoaded) return;
		modLoaded = true;
		Class<?> mod;
		try {
			mod = Class.forName("com.sc.SCMod");
		} catch (ClassNotFoundException e) {
			return;
		}
		for (String name : System.getProperty("sc.outside", "").split(",")) {
			String outside = name.equals("ae2") ? "ae2.Ae2MaterialsSC" : name.equals("ic2") ? "ic2.core.IC2"
				: name.equals("waila") ? "mcp.mobius.waila.Waila" : name.equals("nei") ? "codechicken.nei.NotEnoughItems" : name.equals("vehicles") ? "vehicles.VehiclesAddOnSC" : null;
			if (outside == null) continue;
			try {
				Loader.instance().loadMod(Class.forName(outside));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		Loader.instance().loadMod(mod);
		Loader.instance().fire(new FMLPreInitializationEvent());
		Loader.instance().fire(new FMLInitializationEvent());
		Loader.instance().fire(new FMLPostInitializationEvent());
		Loader.instance().fire(new FMLLoadCompleteEvent());
	}

	/** The run folder: the system property sc.run.dir, else the working directory's run/. */
	public static void main(String[] args) throws IOException {
		ExampleHost host = new ExampleHost(new File(System.getProperty("sc.run.dir", "run")));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// until stop, or until the game is asked to close
		for (String line; Minecraft.func_71410_x().field_71425_J && (line = in.readLine()) != null && host.run(host.player, line.trim()); ) {
		}
		host.stop();
	}

	/** For tests: a host on a fresh temporary run folder. */
	public static ExampleHost start() throws IOException {
		return start(Files.createTempDirectory("sc-run").toFile());
	}

	/** Runs a console line; returns everything printed meanwhile. */
	public String command(String line) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			run(player, line.trim());
		} finally {
			System.setOut(out);
		}
		return new String(buf.toByteArray());
	}

	/** The server stops: handlers hear of it, the worlds are saved and unloaded. */
	public void stop() {
		Loader.instance().fire(new FMLServerStoppingEvent());
		server.stopServer();
	}

	public MinecraftServer server() {
		return server;
	}

	public EntityPlayerMP player() {
		return player;
	}

	/** One console line, run as the given player; false for "stop". */
	private boolean run(EntityPlayerMP player, String line) {
		String[] w = line.split("\\s+");
		World world = player.field_70170_p;
		try {
			switch (w[0]) {
			case "":
				return true;
			case "stop":
				return false;
			case "tick":
				int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
				int ran = 0;
				for (; ran < n && Minecraft.func_71410_x().field_71425_J; ran++) server.tick();
				System.out.println("Ran " + ran + " ticks (" + server.func_71259_af() + " in all)"
					+ (ran < n ? "; the game was asked to close" : ""));
				return true;
			case "sneak":
				player.func_70095_a(w.length < 2 || !w[1].equals("off"));
				System.out.println(player.func_70093_af() ? "Sneaking" : "Not sneaking");
				return true;
			case "key":
				KeyBinding key = null;
				for (KeyBinding k : ClientRegistry.KEYS) if (k.func_151464_g().endsWith("." + w[1])) key = k;
				if (key == null) {
					System.out.println("Unknown key " + w[1]);
					return true;
				}
				key.press(true);
				server.tick();
				key.press(false);
				server.tick();
				System.out.println("Pressed " + key.func_151464_g());
				return true;
			case "wheel":
				Mouse.event(0, 0, -1, false, Integer.parseInt(w[1]));
				Side was = FMLCommonHandler.instance().getEffectiveSide();
				FMLCommonHandler.instance().setEffectiveSide(Side.CLIENT);
				boolean taken = MinecraftForge.EVENT_BUS.post(new MouseEvent());
				FMLCommonHandler.instance().setEffectiveSide(was);
				Mouse.event(0, 0, -1, false, 0);
				server.tick();
				System.out.println("Turned the wheel " + w[1] + (taken ? " (taken by the mod)" : ""));
				return true;
			case "setblock":
				Block b = block(w[4]);
				if (b == null) {
					System.out.println("Unknown block " + w[4]);
					return true;
				}
				int meta = w.length > 5 ? Integer.parseInt(w[5]) : 0;
				int x = Integer.parseInt(w[1]), y = Integer.parseInt(w[2]), z = Integer.parseInt(w[3]);
				world.func_147465_d(x, y, z, b, meta, 3);
				System.out.println("Set " + x + " " + y + " " + z + " to " + name(world, x, y, z));
				return true;
			case "tp":
				int dim = w.length > 4 ? Integer.parseInt(w[4]) : player.field_71093_bK;
				if (dim != player.field_71093_bK) {
					if (DimensionManager.getWorld(dim) == null) {
						System.out.println("No dimension " + dim);
						return true;
					}
					player.func_71027_c(dim);
				}
				player.func_70634_a(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
				// the client's next move reaches the server: the blocks the player stands in hear of it
				player.func_70091_d(0.0D, 0.0D, 0.0D);
				System.out.println("Player at " + String.format(java.util.Locale.ROOT, "%.1f %.1f %.1f", player.field_70165_t,
					player.field_70163_u, player.field_70161_v) + " in dimension " + player.field_71093_bK);
				return true;
			case "inspect":
				x = Integer.parseInt(w[1]);
				y = Integer.parseInt(w[2]);
				z = Integer.parseInt(w[3]);
				System.out.println(x + " " + y + " " + z + ": " + name(world, x, y, z));
				// what a comparator beside the block reads, where the block gives one a level
				Block looked = world.func_147439_a(x, y, z);
				if (looked.func_149740_M()) System.out.println("comparator " + looked.func_149736_g(world, x, y, z, 2));
				TileEntity te = world.func_147438_o(x, y, z);
				if (te != null) {
					NBTTagCompound t = new NBTTagCompound();
					te.func_145841_b(t);
					System.out.println("tile " + t);
				}
				return true;
			case "give":
				Item item = (Item) Item.field_150901_e.func_82594_a(w[1].contains(":") ? w[1] : "minecraft:" + w[1]);
				if (item == null) {
					System.out.println("Unknown item " + w[1]);
					return true;
				}
				ItemStack given = new ItemStack(item, w.length > 2 ? Integer.parseInt(w[2]) : 1, w.length > 3 ? Integer.parseInt(w[3]) : 0);
				// a data tag after the meta becomes the stack's tag, as the game's /give makes it
				if (w.length > 4) try {
					given.func_77982_d((NBTTagCompound) JsonToNBT.func_150315_a(line.substring(line.indexOf(w[4]))));
				} catch (NBTException e) {
					System.out.println("Bad data tag: " + e.getMessage());
					return true;
				}
				String what = given.field_77994_a + " " + given.func_82833_r();
				hand(player, given);
				System.out.println("Gave " + what);
				return true;
			case "slot":
				player.field_71071_by.field_70461_c = Integer.parseInt(w[1]);
				System.out.println("Holding " + stack(player.func_71045_bC()));
				return true;
			case "inv":
				for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++)
					if (player.field_71071_by.func_70301_a(i) != null) System.out.println(i + ": " + stack(player.field_71071_by.func_70301_a(i)));
				return true;
			case "use":
				x = Integer.parseInt(w[1]);
				y = Integer.parseInt(w[2]);
				z = Integer.parseInt(w[3]);
				int side = w.length > 4 ? Integer.parseInt(w[4]) : 1;
				// the right-click is heard first; a handler that cancels it stops the use
				if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent(player, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, x, y, z, side, world))) {
					System.out.println("Could not use " + x + " " + y + " " + z);
					return true;
				}
				ItemStack held = player.func_71045_bC();
				// A sneaking player with something in hand uses it, not the block, unless the item lets the block have it.
				boolean toBlock = !player.func_70093_af() || held == null || held.func_77973_b().doesSneakBypassUse(world, x, y, z, player);
				if (!(held != null && held.func_77973_b().onItemUseFirst(held, player, world, x, y, z, side, 0.5F, 0.5F, 0.5F))
						&& !(toBlock && world.func_147439_a(x, y, z).func_149727_a(world, x, y, z, player, side, 0.5F, 0.5F, 0.5F))
						&& held != null) held.func_77943_a(player, world, x, y, z, side, 0.5F, 0.5F, 0.5F);
				// A stack used up leaves its slot empty, as the server's packet handler does.
				held = player.func_71045_bC();
				if (held != null && held.field_77994_a <= 0) player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
				return true;
			case "break":
				x = Integer.parseInt(w[1]);
				y = Integer.parseInt(w[2]);
				z = Integer.parseInt(w[3]);
				String broken = name(world, x, y, z);
				// in survival, digging never finishes a block of no strength (an unbreakable one)
				boolean diggable = player.field_71075_bZ.field_75098_d || world.func_147439_a(x, y, z).func_149737_a(player, world, x, y, z) > 0.0F;
				// a tool that takes the break over (the saw) makes the harvest answer false: the block's absence tells
				boolean gone = diggable && (player.field_71134_c.func_73084_b(x, y, z) || world.func_147437_c(x, y, z));
				System.out.println((gone ? "Broke " : "Could not break ") + x + " " + y + " " + z + " (" + broken + ")");
				return true;
			case "useitem":
				held = player.func_71045_bC();
				// A stack used up leaves its slot empty, as with use.
				if (held != null) held = held.func_77957_a(world, player);
				if (held != null) player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, held.field_77994_a <= 0 ? null : held);
				if (w.length < 2) return true;
				// the use key is held down for the ticks given, then comes up: the client tells the server it let go
				n = Integer.parseInt(w[1]);
				for (ran = 0; ran < n && Minecraft.func_71410_x().field_71425_J; ran++) server.tick();
				boolean using = player.func_71039_bw();
				if (using) player.func_71034_by();
				System.out.println("Held use for " + ran + " ticks" + (using ? ", let go" : ", nothing in use"));
				return true;
			case "aim":
				// the mouse turns the player to look from its eyes at the entity's middle
				Entity seen = world.func_73045_a(Integer.parseInt(w[1]));
				if (seen == null) {
					System.out.println("No entity " + w[1]);
					return true;
				}
				double dx = seen.field_70165_t - player.field_70165_t, dz = seen.field_70161_v - player.field_70161_v;
				double dy = seen.field_70163_u + seen.field_70131_O / 2.0D - (player.field_70163_u + player.func_70047_e());
				player.field_70177_z = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
				player.field_70125_A = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
				System.out.println(String.format(java.util.Locale.ROOT, "Aiming at %s (yaw %.1f, pitch %.1f)", w[1], player.field_70177_z, player.field_70125_A));
				return true;
			case "summon":
				// a data tag after the position makes the entity from it, as the game's /summon does, without a spawn's own gear
				NBTTagCompound data = null;
				if (w.length > 5) try {
					data = (NBTTagCompound) JsonToNBT.func_150315_a(line.substring(line.indexOf(w[5])));
					data.func_74778_a("id", w[1]);
				} catch (NBTException e) {
					System.out.println("Bad data tag: " + e.getMessage());
					return true;
				}
				Entity made = data != null ? EntityList.func_75615_a(data, world) : EntityList.func_75620_a(w[1], world);
				if (made == null) {
					System.out.println("Unknown entity " + w[1]);
					return true;
				}
				made.func_70012_b(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0.0F, 0.0F);
				if (made instanceof EntityLiving && data == null) ((EntityLiving) made).func_110161_a(null);
				System.out.println((world.func_72838_d(made) ? "Summoned " + made.func_145782_y() + ": " : "Could not summon ") + w[1]);
				return true;
			case "attack":
			case "interact":
			case "analyze":
				Entity target = world.func_73045_a(Integer.parseInt(w[1]));
				if (target == null) {
					System.out.println("No entity " + w[1]);
					return true;
				}
				if (w[0].equals("analyze")) {
					// an analyzer's part: the mod makes the entity's flags word and its lines, printed without their formatting codes
					List<String> lines = new ArrayList<String>();
					MobAnalysisClientSC.lines(lines, target, MobAnalysisSC.flags(target));
					for (String l : lines) System.out.println("[analyzer] " + l.replaceAll("\u00a7.", ""));
					return true;
				}
				if (w[0].equals("attack")) player.func_71059_n(target);
				else player.func_70998_m(target);
				System.out.println((w[0].equals("attack") ? "Attacked " : "Interacted with ") + w[1]
					+ (target instanceof EntityLivingBase ? " (health " + ((EntityLivingBase) target).func_110143_aJ() + ")" : ""));
				return true;
			case "entities":
				for (Object o : world.field_72996_f) {
					Entity e = (Entity) o;
					String kind = e instanceof EntityItem ? "item " + stack(((EntityItem) e).func_92059_d())
						: EntityList.func_75621_b(e) != null ? EntityList.func_75621_b(e) : e.getClass().getSimpleName();
					System.out.println(e.func_145782_y() + ": " + kind + " at " + String.format(java.util.Locale.ROOT, "%.1f %.1f %.1f",
						e.field_70165_t, e.field_70163_u, e.field_70161_v)
						+ (e instanceof EntityLivingBase ? " health " + ((EntityLivingBase) e).func_110143_aJ() : ""));
				}
				return true;
			case "gui":
				gui(w);
				return true;
			case "op":
			case "deop":
				server.func_71203_ab().setOp(player.func_146103_bH(), w[0].equals("op"));
				System.out.println(w[0].equals("op") ? "Made the player an operator" : "The player is no operator");
				return true;
			case "craft":
				craft(player, w);
				return true;
			case "join":
				if (server.func_71203_ab().func_152612_a(w[1]) != null) {
					System.out.println(w[1] + " is already in the game");
					return true;
				}
				// a new player, in the world of the first and beside him, logs in
				EntityPlayerMP joined = server.func_71203_ab().func_148545_a(new GameProfile(
					UUID.nameUUIDFromBytes(("OfflinePlayer:" + w[1]).getBytes(StandardCharsets.UTF_8)), w[1]));
				joined.field_70170_p = joined.field_71134_c.field_73092_a = this.player.field_70170_p;
				joined.field_71093_bK = this.player.field_71093_bK;
				joined.func_70012_b(this.player.field_70165_t + 1.0D, this.player.field_70163_u, this.player.field_70161_v, 0.0F, 0.0F);
				server.func_71203_ab().func_72377_c(joined);
				System.out.println(w[1] + " joined the game as entity " + joined.func_145782_y());
				return true;
			case "leave":
			case "as":
				EntityPlayerMP other = server.func_71203_ab().func_152612_a(w[1]);
				if (other == null || other == this.player && w[0].equals("leave")) {
					System.out.println(other == null ? "No player " + w[1] : "The first player stays");
					return true;
				}
				if (w[0].equals("as")) return run(other, w.length > 2 ? line.split("\\s+", 3)[2] : "");
				server.func_71203_ab().func_72367_e(other);
				System.out.println(w[1] + " left the game");
				return true;
			case "save-all":
				server.saveAll();
				System.out.println("Saved the world");
				return true;
			default:
				server.func_71187_D().func_71556_a(player, line);
				return true;
			}
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			System.out.println("Bad line: " + line);
			return true;
		}
	}

	/**
	 * The open screen: without more words its buttons and slots; "click x y [button]" clicks it at
	 * x, y (GUI units), "key c" types c ("esc" for escape), "shot f.png" draws it and saves the PNG.
	 */
	private void gui(String[] w) {
		Minecraft mc = Minecraft.func_71410_x();
		GuiScreen screen = mc.field_71462_r;
		if (screen == null) {
			System.out.println("No screen is open");
			return;
		}
		String what = w.length > 1 ? w[1] : "";
		if (what.equals("click")) {
			screen.click(Integer.parseInt(w[2]), Integer.parseInt(w[3]), w.length > 4 ? Integer.parseInt(w[4]) : 0);
			System.out.println("Clicked " + w[2] + " " + w[3] + (mc.field_71462_r == null ? "; the screen closed" : ""));
		} else if (what.equals("key")) {
			boolean esc = w[2].equals("esc");
			screen.key(esc ? 0 : w[2].charAt(0), esc ? 1 : 0);
			System.out.println("Typed " + w[2] + (mc.field_71462_r == null ? "; the screen closed" : ""));
		} else if (what.equals("shot")) {
			mc.frame(1.0F);
			System.out.println(ScreenShotHelper.func_148259_a(mc.field_71412_D, w[2], mc.field_71443_c, mc.field_71440_d,
				mc.func_147110_a()).func_150260_c());
		} else {
			System.out.println("Screen " + screen.getClass().getSimpleName() + " (" + screen.field_146294_l + " by "
				+ screen.field_146295_m + ")");
			for (Object o : screen.field_146292_n) {
				GuiButton b = (GuiButton) o;
				if (b.field_146125_m) System.out.println("button " + b.field_146127_k + " at " + b.field_146128_h + " "
					+ b.field_146129_i + " (" + b.field_146120_f + " by " + b.field_146121_g + ") \"" + b.field_146126_j + "\""
					+ (b.field_146124_l ? "" : " off"));
			}
			if (screen instanceof GuiContainer) {
				GuiContainer g = (GuiContainer) screen;
				for (Object o : g.field_147002_h.field_75151_b) {
					Slot sl = (Slot) o;
					if (sl.field_75223_e > -1000) System.out.println("slot " + sl.field_75222_d + " at "
						+ (g.field_147003_i + sl.field_75223_e) + " " + (g.field_147009_r + sl.field_75221_f) + ": " + stack(sl.func_75211_c()));
				}
			}
		}
	}

	/**
	 * The crafting table's grid, row by row: each cell the number of an inventory slot whose item
	 * goes there, or "-". As the game's crafting slot, it asks the crafting manager for the result,
	 * tells FML's bus of the craft, takes one of each input (a container item comes back) and gives
	 * the result to the player.
	 */
	private static void craft(EntityPlayerMP player, String[] w) {
		if (w.length != 10) {
			System.out.println("A grid is 9 cells, row by row: slot numbers, or - for an empty cell");
			return;
		}
		InventoryPlayer inv = player.field_71071_by;
		InventoryCrafting grid = new InventoryCrafting(player.field_71069_bz, 3, 3);
		int[] wanted = new int[inv.func_70302_i_()];
		for (int i = 0; i < 9; i++) {
			if (w[i + 1].equals("-")) continue;
			int slot = Integer.parseInt(w[i + 1]);
			ItemStack in = inv.func_70301_a(slot);
			if (in == null || in.field_77994_a < ++wanted[slot]) {
				System.out.println("Missing input: slot " + slot + (in == null ? " is empty"
					: " holds " + in.field_77994_a + ", the grid takes " + wanted[slot]));
				return;
			}
			ItemStack one = in.func_77946_l();
			one.field_77994_a = 1;
			grid.func_70299_a(i, one);
		}
		ItemStack made = CraftingManager.func_77594_a().func_82787_a(grid, player.field_70170_p);
		if (made == null) {
			System.out.println("No recipe for that grid");
			return;
		}
		FMLCommonHandler.instance().bus().post(new PlayerEvent.ItemCraftedEvent(player, made, grid));
		for (int i = 0; i < 9; i++) {
			ItemStack in = grid.func_70301_a(i);
			if (in == null) continue;
			inv.func_70298_a(Integer.parseInt(w[i + 1]), 1);
			if (in.func_77973_b().func_77634_r()) hand(player, in.func_77973_b().getContainerItem(in));
		}
		System.out.println("Crafted " + stack(made));
		hand(player, made);
	}

	/** Into the player's inventory, or dropped at his feet what does not fit. */
	private static void hand(EntityPlayerMP player, ItemStack s) {
		if (!player.field_71071_by.func_70441_a(s)) player.func_71019_a(s, false);
	}

	private static Block block(String name) {
		return (Block) Block.field_149771_c.func_82594_a(name.contains(":") ? name : "minecraft:" + name);
	}

	private static String stack(ItemStack s) {
		return s == null ? "nothing" : s.field_77994_a + " " + Item.field_150901_e.func_148750_c(s.func_77973_b()) + " meta "
				+ s.func_77960_j() + " (" + s.func_82833_r() + ")" + (s.func_77942_o() ? " " + s.func_77978_p() : "");
	}

	private static String name(World world, int x, int y, int z) {
		return Block.field_149771_c.func_148750_c(world.func_147439_a(x, y, z)) + " meta " + world.func_72805_g(x, y, z);
	}

	/** For tests: a host on the given run folder, whose config/ may already hold the mod's config file. */
	public static ExampleHost start(File runDir) {
		System.setProperty("sc.run.dir", runDir.getPath());
		return new ExampleHost(runDir);
	}
}
