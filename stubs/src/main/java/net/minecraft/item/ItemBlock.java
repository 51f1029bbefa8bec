/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.world.BlockEvent;

/** The item of a block: using it on a block face places the block beside that face. */
public class ItemBlock extends Item {
	/** The block this item places. */
	public final Block field_150939_a;

	public ItemBlock(Block block) {
		field_150939_a = block;
	}

	/**
	 * Places the block on the clicked face (or into the clicked block when that is replaceable),
	 * with the meta from {@link #func_77647_b} as the block adjusts it, and takes one item. A
	 * canceled place event puts back what was there.
	 */
	@Override
	public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
		Block target = world.func_147439_a(x, y, z);
		if (target == Blocks.field_150431_aC && (world.func_72805_g(x, y, z) & 7) < 1) {
			side = 1;
		} else if (target != Blocks.field_150395_bd && target != Blocks.field_150329_H && target != Blocks.field_150330_I
				&& !target.isReplaceable(world, x, y, z)) {
			switch (side) {
				case 0: y--; break;
				case 1: y++; break;
				case 2: z--; break;
				case 3: z++; break;
				case 4: x--; break;
				case 5: x++; break;
				default: break;
			}
		}
		if (stack.field_77994_a == 0) return false;
		if (y < 0 || y > 255 || (y == 255 && field_150939_a.func_149688_o().func_76220_a())) return false;
		Block there = world.func_147439_a(x, y, z);
		if (!there.isReplaceable(world, x, y, z) || !field_150939_a.func_149707_d(world, x, y, z, side)) return false;
		int meta = field_150939_a.func_149660_a(world, x, y, z, side, hitX, hitY, hitZ, func_77647_b(stack.func_77960_j()));
		BlockSnapshot before = BlockSnapshot.getBlockSnapshot(world, x, y, z);
		if (placeBlockAt(stack, player, world, x, y, z, side, hitX, hitY, hitZ, meta)) {
			if (MinecraftForge.EVENT_BUS.post(new BlockEvent.PlaceEvent(before, target, player))) {
				before.restore();
				return false;
			}
			stack.field_77994_a--;
		}
		return true;
	}

	/** Sets the block and lets it know who placed it. */
	public boolean placeBlockAt(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ, int meta) {
		if (!world.func_147465_d(x, y, z, field_150939_a, meta, 3)) return false;
		if (world.func_147439_a(x, y, z) == field_150939_a) {
			field_150939_a.func_149689_a(world, x, y, z, player, stack);
			field_150939_a.func_149714_e(world, x, y, z, meta);
		}
		return true;
	}

	@Override
	public String func_77667_c(ItemStack stack) {
		return field_150939_a.func_149739_a();
	}

	@Override
	public String func_77658_a() {
		return field_150939_a.func_149739_a();
	}

	@Override
	public CreativeTabs func_77640_w() {
		return field_150939_a.func_149708_J();
	}

	@Override
	public IIcon func_77617_a(int damage) {
		return field_150939_a.func_149691_a(1, 0);
	}

	@Override
	public void func_94581_a(IIconRegister register) {
		if (field_111218_cA != null) super.func_94581_a(register);
	}

	@Override
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		field_150939_a.func_149666_a(item, tab, list);
	}
}
