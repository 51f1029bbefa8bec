/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraftforge.common.util;

/** The six block sides in the game's order (0 down .. 5 east), and UNKNOWN. */
public enum ForgeDirection {
	DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0), UNKNOWN(0, 0, 0);

	public final int offsetX;
	public final int offsetY;
	public final int offsetZ;
	public final int flag;

	public static final ForgeDirection[] VALID_DIRECTIONS = {DOWN, UP, NORTH, SOUTH, WEST, EAST};
	public static final int[] OPPOSITES = {1, 0, 3, 2, 5, 4, 6};

	ForgeDirection(int x, int y, int z) {
		offsetX = x;
		offsetY = y;
		offsetZ = z;
		flag = 1 << ordinal();
	}

	/** The side of the id, UNKNOWN for any other number. */
	public static ForgeDirection getOrientation(int id) {
		return id >= 0 && id < VALID_DIRECTIONS.length ? VALID_DIRECTIONS[id] : UNKNOWN;
	}

	public ForgeDirection getOpposite() {
		return getOrientation(OPPOSITES[ordinal()]);
	}

	/** This side turned a quarter around the axis (clockwise looking against it). */
	public ForgeDirection getRotation(ForgeDirection axis) {
		int x = offsetY * axis.offsetZ - offsetZ * axis.offsetY;
		int y = offsetZ * axis.offsetX - offsetX * axis.offsetZ;
		int z = offsetX * axis.offsetY - offsetY * axis.offsetX;
		for (ForgeDirection d : VALID_DIRECTIONS) if (d.offsetX == x && d.offsetY == y && d.offsetZ == z) return d;
		return this;
	}
}
