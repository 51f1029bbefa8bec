/*
 * Stand-in for the host (an outside mod, IC2): the replacement's rubber wood. Meta 0 is plain
 * trunk, 2 to 5 a wet spot facing that side, 8 to 11 the same spot tapped dry; a dry spot's
 * scheduled update makes it wet again at 1 in 7, or asks for the next update.
 */
package ic2.core.block;

import java.util.Random;

import net.minecraft.block.BlockLog;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** IC2's rubber wood. */
public class BlockRubWood extends BlockLog {
	public BlockRubWood() {
		func_149663_c("ic2.blockRubWood");
	}

	/** tickRate: how long a dry spot waits between its chances to weep again. */
	@Override
	public int func_149738_a(World world) {
		return 100;
	}

	@Override
	public void func_149674_a(World world, int x, int y, int z, Random rand) {
		int meta = world.func_72805_g(x, y, z);
		if (meta < 8 || meta > 11) return;
		if (rand.nextInt(7) == 0) world.func_72921_c(x, y, z, meta - 6, 3);
		else world.func_147464_a(x, y, z, this, func_149738_a(world));
	}

	@Override
	public int func_149692_a(int meta) {
		return 0;
	}

	@Override
	protected ItemStack func_149644_j(int meta) {
		return new ItemStack(Item.func_150898_a(this));
	}
}
