/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block.material;

/**
 * What a block is made of: whether it is solid, liquid, blocks movement, can be replaced, burns,
 * needs a tool, and how pistons treat it. The vanilla materials are the static fields.
 */
public class Material {
	public static final Material field_151579_a = new MaterialTransparent(MapColor.field_151660_b);
	public static final Material field_151577_b = new Material(MapColor.field_151661_c);
	public static final Material field_151578_c = new Material(MapColor.field_151664_l);
	public static final Material field_151575_d = new Material(MapColor.field_151663_o).func_76226_g();
	public static final Material field_151576_e = new Material(MapColor.field_151665_m).func_76221_f();
	public static final Material field_151573_f = new Material(MapColor.field_151668_h).func_76221_f();
	/**
	 * Water and lava are plain Materials flagged by liquid(). In vanilla they are MaterialLiquid
	 * instances, so an instanceof MaterialLiquid test is false for them here.
	 */
	public static final Material field_151586_h = new Material(MapColor.field_151662_n).liquid().func_76219_n();
	public static final Material field_151587_i = new Material(MapColor.field_151656_f).liquid().func_76219_n();
	public static final Material field_151584_j = new Material(MapColor.field_151669_i).func_76226_g().translucent().func_76219_n();
	/**
	 * Plants, vines, snow layers and the portal are plain Materials made non-solid by logic(),
	 * where vanilla builds MaterialLogic or MaterialPortal, so instanceof tests on those classes
	 * fail here.
	 */
	public static final Material field_151585_k = new Material(MapColor.field_151669_i).logic().func_76219_n();
	public static final Material field_151582_l = new Material(MapColor.field_151669_i).logic().func_76226_g().func_76219_n().func_76231_i();
	public static final Material field_151580_n = new Material(MapColor.field_151659_e).func_76226_g();
	public static final Material field_151581_o = new MaterialTransparent(MapColor.field_151660_b).func_76219_n();
	public static final Material field_151595_p = new Material(MapColor.field_151658_d);
	/**
	 * Vanilla also marks glass and ice as exempt in adventure mode. This stub keeps no such flag.
	 */
	public static final Material field_151592_s = new Material(MapColor.field_151660_b).translucent();
	public static final Material field_151590_u = new Material(MapColor.field_151656_f).func_76226_g().translucent();
	public static final Material field_151588_w = new Material(MapColor.field_151657_g).translucent();
	public static final Material field_151598_x = new Material(MapColor.field_151657_g);
	public static final Material field_151597_y = new Material(MapColor.field_151666_j).logic().func_76231_i().translucent().func_76221_f().func_76219_n();
	public static final Material field_151596_z = new Material(MapColor.field_151666_j).func_76221_f();
	public static final Material field_151570_A = new Material(MapColor.field_151669_i).translucent().func_76219_n();
	public static final Material field_151571_B = new Material(MapColor.field_151667_k);
	public static final Material field_151572_C = new Material(MapColor.field_151669_i).func_76219_n();
	public static final Material field_151567_E = new Material(MapColor.field_151660_b).logic().func_76225_o();
	public static final Material field_151569_G = new Material(MapColor.field_151659_e).passable().func_76221_f().func_76219_n();

	private final MapColor color;
	private boolean liquid;
	private boolean solid = true;
	private boolean blocksMovement = true;
	private boolean canBurn;
	private boolean replaceable;
	private boolean translucent;
	private boolean requiresNoTool = true;
	private int mobility;

	public Material(MapColor color) {
		this.color = color;
	}

	private Material liquid() {
		liquid = true;
		solid = false;
		blocksMovement = false;
		func_76231_i();
		return this;
	}

	/** Circuits, plants, snow layers: not solid, blocking nothing. */
	private Material logic() {
		solid = false;
		blocksMovement = false;
		return this;
	}

	private Material passable() {
		blocksMovement = false;
		return this;
	}

	private Material translucent() {
		translucent = true;
		return this;
	}

	public boolean func_76224_d() {
		return liquid;
	}

	public boolean func_76220_a() {
		return solid;
	}

	public boolean func_76230_c() {
		return blocksMovement;
	}

	protected Material func_76226_g() {
		canBurn = true;
		return this;
	}

	public boolean func_76217_h() {
		return canBurn;
	}

	public Material func_76231_i() {
		replaceable = true;
		return this;
	}

	public boolean func_76222_j() {
		return replaceable;
	}

	public boolean func_76218_k() {
		return !translucent && func_76230_c();
	}

	protected Material func_76221_f() {
		requiresNoTool = false;
		return this;
	}

	public boolean func_76229_l() {
		return requiresNoTool;
	}

	/** Destroyed by pistons rather than pushed. */
	protected Material func_76219_n() {
		mobility = 1;
		return this;
	}

	/** Not moved by pistons at all. */
	protected Material func_76225_o() {
		mobility = 2;
		return this;
	}

	public int func_76227_m() {
		return mobility;
	}

	public MapColor func_151565_r() {
		return color;
	}
}
