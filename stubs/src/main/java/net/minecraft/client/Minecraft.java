/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client;

import java.io.File;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.block.Block;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.particle.EffectRenderer;
import net.minecraft.client.particle.EntityFX;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * The client of the one process: it sees the server's world and player itself (as in single
 * player), holds the open screen, and draws into one 960 by 540 image of the screen (GUI scale 2,
 * so screens are 480 by 270 units).
 */
public class Minecraft {
	private static Minecraft field_71432_P;

	public EntityPlayer field_71439_g;
	/** Host side: the player this client plays as once it starts a world from the menu (its session's). */
	public EntityPlayerMP sessionPlayer;
	public World field_71441_e;
	public EntityLivingBase field_71451_h;
	public GuiScreen field_71462_r;
	public final GameSettings field_71474_y = new GameSettings();
	public final FontRenderer field_71466_p = new FontRenderer();
	public final PlayerControllerMP field_71442_b = new PlayerControllerMP(this);
	public final EffectRenderer field_71452_i = new EffectRenderer();
	/** The run folder: the system property sc.run.dir, else run/. */
	public final File field_71412_D = new File(System.getProperty("sc.run.dir", "run"));
	public int field_71443_c = 960;
	public int field_71440_d = 540;
	/** False once the game is asked to close. */
	public volatile boolean field_71425_J = true;
	private final TextureManager field_71446_o = new TextureManager();
	private final SoundHandler field_147127_av = new SoundHandler();
	private final Framebuffer field_147124_at = new Framebuffer(field_71443_c, field_71440_d, true);
	private final TextureMap blockTextures = new TextureMap(0, "textures/blocks");
	private final TextureMap itemTextures = new TextureMap(1, "textures/items");
	private boolean texturesLoaded;

	private Minecraft() {
		field_147124_at.func_147610_a(true);
	}

	public static Minecraft func_71410_x() {
		if (field_71432_P == null) field_71432_P = new Minecraft();
		return field_71432_P;
	}

	/** Opens a screen (null closes the open one), sized to the GUI. */
	public void func_147108_a(GuiScreen screen) {
		if (field_71462_r != null) field_71462_r.func_146281_b();
		field_71462_r = screen;
		if (screen != null) screen.func_146280_a(this, field_71443_c / 2, field_71440_d / 2);
	}

	/**
	 * launchIntegratedServer: starts a world from the menu. The host's server loads the world in
	 * saves/&lt;folder&gt; (made with the settings when new) in place of its own, and the player this
	 * client plays as joins it on the ground at its spawn.
	 */
	public void func_71371_a(String folder, String name, WorldSettings settings) {
		MinecraftServer server = MinecraftServer.func_71276_C();
		EntityPlayerMP p = sessionPlayer;
		if (server != null && p != null) {
			server.loadAllWorlds(folder, settings);
			World w = server.func_71218_a(0);
			ChunkCoordinates spawn = w.func_72861_E();
			p.field_71093_bK = 0;
			p.func_70012_b(spawn.field_71574_a + 0.5D, w.func_72825_h(spawn.field_71574_a, spawn.field_71573_c),
				spawn.field_71573_c + 0.5D, 0.0F, 0.0F);
			server.func_71203_ab().func_72377_c(p);
			field_71439_g = p;
			field_71441_e = field_71439_g.field_70170_p;
			field_71451_h = field_71439_g;
		}
		func_147108_a(null);
	}

	public TextureManager func_110434_K() {
		return field_71446_o;
	}

	public SoundHandler func_147118_V() {
		return field_147127_av;
	}

	public Framebuffer func_147110_a() {
		return field_147124_at;
	}

	/** Asks the game to close. */
	public void func_71400_g() {
		field_71425_J = false;
	}

	/** True while the open screen pauses the game. */
	public boolean func_147113_T() {
		return field_71462_r != null && field_71462_r.func_73868_f();
	}

	/**
	 * One client tick, as the client side: handlers hear ClientTickEvent START, the open screen
	 * and the particles update, handlers hear END; then a frame is drawn.
	 */
	public void func_71407_l() {
		asClient(() -> {
			EventBus bus = FMLCommonHandler.instance().bus();
			bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
			if (field_71462_r != null) field_71462_r.func_73876_c();
			if (field_71441_e != null) field_71452_i.func_78868_a();
			bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
			frame(1.0F);
		});
	}

	/**
	 * Host: draws one frame between RenderTickEvent START and END. The world pass only keeps
	 * state (the camera, RenderWorldLastEvent for handlers); the open screen is then drawn into
	 * the screen image, cleared to black, in GUI units at the mouse's last place.
	 */
	public void frame(float partialTicks) {
		asClient(() -> {
			if (!texturesLoaded) func_110436_a();
			EventBus bus = FMLCommonHandler.instance().bus();
			bus.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTicks));
			field_147124_at.func_147610_a(true);
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
			if (field_71441_e != null && field_71439_g != null) {
				if (field_71451_h == null) field_71451_h = field_71439_g;
				camera(field_71451_h, partialTicks);
				MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partialTicks));
			}
			if (field_71462_r != null) {
				int w = field_71462_r.field_146294_l, h = field_71462_r.field_146295_m;
				GL11.glMatrixMode(GL11.GL_PROJECTION);
				GL11.glLoadIdentity();
				GL11.glOrtho(0.0D, w, h, 0.0D, 1000.0D, 3000.0D);
				GL11.glMatrixMode(GL11.GL_MODELVIEW);
				GL11.glLoadIdentity();
				GL11.glEnable(GL11.GL_TEXTURE_2D);
				GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				field_71462_r.func_73863_a(Mouse.getEventX() * w / field_71443_c,
						h - Mouse.getEventY() * h / field_71440_d - 1, partialTicks);
				GL11.glMatrixMode(GL11.GL_PROJECTION);
				GL11.glLoadIdentity();
				GL11.glMatrixMode(GL11.GL_MODELVIEW);
			}
			bus.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTicks));
		});
	}

	/** Sets the camera of the frame at the entity's eyes: where the renderers draw relative to and how billboards turn. */
	private static void camera(EntityLivingBase e, float partialTicks) {
		RenderManager rm = RenderManager.field_78727_a;
		rm.field_78734_h = e;
		rm.field_78735_i = e.field_70126_B + (e.field_70177_z - e.field_70126_B) * partialTicks;
		rm.field_78732_j = e.field_70127_C + (e.field_70125_A - e.field_70127_C) * partialTicks;
		RenderManager.field_78725_b = EntityFX.field_70556_an = e.field_70142_S + (e.field_70165_t - e.field_70142_S) * partialTicks;
		RenderManager.field_78726_c = EntityFX.field_70554_ao = e.field_70137_T + (e.field_70163_u - e.field_70137_T) * partialTicks;
		RenderManager.field_78723_d = EntityFX.field_70555_ap = e.field_70136_U + (e.field_70161_v - e.field_70136_U) * partialTicks;
		double yaw = Math.toRadians(rm.field_78735_i), pitch = Math.toRadians(rm.field_78732_j);
		ActiveRenderInfo.field_74588_d = (float) Math.cos(yaw);
		ActiveRenderInfo.field_74586_f = (float) Math.sin(yaw);
		ActiveRenderInfo.field_74587_g = (float) (-Math.sin(yaw) * Math.sin(pitch));
		ActiveRenderInfo.field_74596_h = (float) (Math.cos(yaw) * Math.sin(pitch));
		ActiveRenderInfo.field_74589_e = (float) Math.cos(pitch);
	}

	/** Registers every block's and item's textures, as the texture maps do when resources load. */
	public void func_110436_a() {
		texturesLoaded = true;
		for (Object name : Block.field_149771_c.func_148742_b())
			((Block) Block.field_149771_c.func_82594_a((String) name)).func_149651_a(blockTextures);
		for (Object name : Item.field_150901_e.func_148742_b())
			((Item) Item.field_150901_e.func_82594_a((String) name)).func_94581_a(itemTextures);
	}

	/** Host: runs client code, with FML's effective side CLIENT meanwhile. */
	public static void asClient(Runnable r) {
		FMLCommonHandler fml = FMLCommonHandler.instance();
		Side was = fml.getEffectiveSide();
		fml.setEffectiveSide(Side.CLIENT);
		try {
			r.run();
		} finally {
			fml.setEffectiveSide(was);
		}
	}

	public static boolean func_71382_s() {
		return field_71432_P == null || !field_71432_P.field_71474_y.field_74319_N;
	}

	public static long func_71386_F() {
		return System.nanoTime() / 1000000L;
	}
}
