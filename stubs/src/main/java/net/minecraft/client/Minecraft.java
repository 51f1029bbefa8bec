/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.particle.EffectRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;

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

	/** Starts a world from the menu; the host's server already runs, so this only closes the menu. */
	public void func_71371_a(String folder, String name, WorldSettings settings) {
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
	 * Host: draws one frame into the screen image: cleared to black, then the open screen in GUI
	 * units over an orthographic projection, at the mouse's last place.
	 */
	public void frame(float partialTicks) {
		field_147124_at.func_147610_a(true);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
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
	}

	public static boolean func_71382_s() {
		return field_71432_P == null || !field_71432_P.field_71474_y.field_74319_N;
	}

	public static long func_71386_F() {
		return System.nanoTime() / 1000000L;
	}
}
