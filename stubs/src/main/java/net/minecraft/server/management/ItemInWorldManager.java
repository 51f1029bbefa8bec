/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.server.management;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.world.BlockEvent;

/** How a server player uses items and breaks blocks in its world. */
public class ItemInWorldManager {
	public World field_73092_a;
	public EntityPlayerMP field_73090_b;

	public ItemInWorldManager(World world) {
		field_73092_a = world;
	}

	/** getGameType: creative while the player's capabilities say so, else survival. */
	public WorldSettings.GameType func_73081_b() {
		return field_73090_b.field_71075_bZ.field_75098_d ? WorldSettings.GameType.CREATIVE : WorldSettings.GameType.SURVIVAL;
	}

	/**
	 * tryHarvestBlock: the player breaks the block (the break event may refuse it); the held item
	 * wears, and the block drops what it gives when the player can harvest it (nothing in creative).
	 */
	public boolean func_73084_b(int x, int y, int z) {
		World w = field_73092_a;
		BlockEvent.BreakEvent event = ForgeHooks.onBlockBreakEvent(w, func_73081_b(), field_73090_b, x, y, z);
		if (event.isCanceled()) return false;
		ItemStack held = field_73090_b.func_70694_bm();
		if (held != null && held.func_77973_b().onBlockStartBreak(held, x, y, z, field_73090_b)) return false;
		Block block = w.func_147439_a(x, y, z);
		int meta = w.func_72805_g(x, y, z);
		boolean creative = func_73081_b() == WorldSettings.GameType.CREATIVE;
		boolean harvest = !creative && block.canHarvestBlock(field_73090_b, meta);
		if (!creative && held != null) {
			held.func_77973_b().func_150894_a(held, w, block, x, y, z, field_73090_b);
			if (held.field_77994_a <= 0) field_73090_b.field_71071_by.field_70462_a[field_73090_b.field_71071_by.field_70461_c] = null;
		}
		block.func_149681_a(w, x, y, z, meta, field_73090_b);
		boolean removed = block.removedByPlayer(w, field_73090_b, x, y, z, harvest);
		if (removed) block.func_149664_b(w, x, y, z, meta);
		if (removed && harvest) block.func_149636_a(w, field_73090_b, x, y, z, meta);
		return removed;
	}
}
