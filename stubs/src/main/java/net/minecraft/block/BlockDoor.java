/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** A two-high door; meta bit 4 of the lower half opens it, bit 8 marks the upper half. */
public class BlockDoor extends Block {
	protected BlockDoor(Material material) {
		super(material);
	}

	@Override
	public boolean func_149662_c() {
		return false;
	}

	@Override
	public boolean func_149686_d() {
		return false;
	}

	@Override
	public int func_149645_b() {
		return 7;
	}

	@Override
	public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ) {
		if (field_149764_J == Material.field_151573_f) return false;
		int meta = world.func_72805_g(x, y, z);
		int lowerY = (meta & 8) != 0 ? y - 1 : y;
		int lower = world.func_72805_g(x, lowerY, z);
		world.func_72921_c(x, lowerY, z, lower ^ 4, 2);
		return true;
	}
}
