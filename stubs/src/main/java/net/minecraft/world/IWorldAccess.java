/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.world;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

/** A listener of world changes (renderers, the server's player trackers, the mod's debug counters). */
public interface IWorldAccess {

	/** markBlockForUpdate: a block changed. */
	void func_147586_a(int x, int y, int z);

	/** markBlockForRenderUpdate */
	void func_147588_b(int x, int y, int z);

	/** markBlockRangeForRenderUpdate */
	void func_147585_a(int x0, int y0, int z0, int x1, int y1, int z1);

	/** playSound */
	void func_72704_a(String sound, double x, double y, double z, float volume, float pitch);

	/** playSoundToNearExcept */
	void func_85102_a(EntityPlayer p, String sound, double x, double y, double z, float volume, float pitch);

	/** spawnParticle */
	void func_72708_a(String name, double x, double y, double z, double vx, double vy, double vz);

	/** onEntityCreate */
	void func_72703_a(Entity e);

	/** onEntityDestroy */
	void func_72709_b(Entity e);

	/** playRecord */
	void func_72702_a(String record, int x, int y, int z);

	/** broadcastSound */
	void func_82746_a(int id, int x, int y, int z, int data);

	/** playAuxSFX */
	void func_72706_a(EntityPlayer p, int id, int x, int y, int z, int data);

	/** destroyBlockPartially */
	void func_147587_b(int id, int x, int y, int z, int progress);

	/** onStaticEntitiesChanged */
	void func_147584_b();
}
