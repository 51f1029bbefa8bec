/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.fluids;

import net.minecraft.block.Block;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IIcon;

/** A kind of fluid, known by name in {@link FluidRegistry}, with its physical properties and icons. */
public class Fluid {
	protected final String fluidName;
	protected String unlocalizedName;
	protected IIcon stillIcon;
	protected int luminosity = 0;
	protected int density = 1000;
	protected int temperature = 295;
	protected int viscosity = 1000;
	protected boolean isGaseous;
	protected Block block = null;

	public Fluid(String fluidName) {
		this.fluidName = fluidName.toLowerCase(java.util.Locale.ENGLISH);
		this.unlocalizedName = fluidName;
	}

	public Fluid setUnlocalizedName(String name) {
		unlocalizedName = name;
		return this;
	}

	public Fluid setBlock(Block block) {
		// This stub replaces any block already set, unlike Forge, which keeps the first block
		// linked to the fluid and only logs a warning when a different one is given.
		this.block = block;
		return this;
	}

	public Fluid setLuminosity(int luminosity) {
		this.luminosity = luminosity;
		return this;
	}

	public Fluid setDensity(int density) {
		this.density = density;
		return this;
	}

	public Fluid setTemperature(int temperature) {
		this.temperature = temperature;
		return this;
	}

	public Fluid setViscosity(int viscosity) {
		this.viscosity = viscosity;
		return this;
	}

	public Fluid setGaseous(boolean isGaseous) {
		this.isGaseous = isGaseous;
		return this;
	}

	public final String getName() {
		return fluidName;
	}

	public final int getID() {
		return FluidRegistry.getFluidID(fluidName);
	}

	public final Block getBlock() {
		return block;
	}

	/** The name in the language files, or the unlocalized name where they have none. */
	public String getLocalizedName() {
		return new ChatComponentTranslation(getUnlocalizedName()).func_150260_c();
	}

	public String getLocalizedName(FluidStack stack) {
		return getLocalizedName();
	}

	public String getUnlocalizedName() {
		return "fluid." + unlocalizedName;
	}

	public String getUnlocalizedName(FluidStack stack) {
		return getUnlocalizedName();
	}

	public final int getLuminosity() {
		return luminosity;
	}

	public final int getDensity() {
		return density;
	}

	public final int getTemperature() {
		return temperature;
	}

	public final int getViscosity() {
		return viscosity;
	}

	public final boolean isGaseous() {
		return isGaseous;
	}

	public int getColor() {
		return 0xFFFFFF;
	}

	public IIcon getIcon() {
		return getStillIcon();
	}

	public IIcon getStillIcon() {
		return stillIcon;
	}
}
