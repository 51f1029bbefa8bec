/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * The entity kinds by name and id: builds an entity of a kind from the world (the host's
 * {@code summon}) or from its saved NBT. Mods add theirs through EntityRegistry.
 */
public class EntityList {
	public static Map<String, Class<? extends Entity>> field_75625_b = new HashMap<String, Class<? extends Entity>>();
	public static Map<Class<? extends Entity>, String> field_75626_c = new HashMap<Class<? extends Entity>, String>();
	public static Map<Integer, Class<? extends Entity>> field_75623_d = new HashMap<Integer, Class<? extends Entity>>();

	static {
		func_75618_a(EntityItem.class, "Item", 1);
		func_75618_a(EntityXPOrb.class, "XPOrb", 2);
		func_75618_a(EntityArrow.class, "Arrow", 10);
		func_75618_a(EntityZombie.class, "Zombie", 54);
		func_75618_a(EntityPig.class, "Pig", 90);
		func_75618_a(EntitySheep.class, "Sheep", 91);
		func_75618_a(EntityCow.class, "Cow", 92);
		func_75618_a(EntityChicken.class, "Chicken", 93);
	}

	/** addMapping */
	public static void func_75618_a(Class<? extends Entity> cls, String name, int id) {
		field_75625_b.put(name, cls);
		field_75626_c.put(cls, name);
		if (id >= 0) field_75623_d.put(id, cls);
	}

	/** createEntityByName: null for an unknown name. */
	public static Entity func_75620_a(String name, World world) {
		Class<? extends Entity> cls = field_75625_b.get(name);
		if (cls == null) return null;
		try {
			return cls.getConstructor(World.class).newInstance(world);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot build entity " + cls.getName(), e);
		}
	}

	/** createEntityFromNBT: the kind under "id", then its saved values. */
	public static Entity func_75615_a(NBTTagCompound tag, World world) {
		Entity e = func_75620_a(tag.func_74779_i("id"), world);
		if (e != null) e.func_70020_e(tag);
		return e;
	}

	/** getEntityString: the kind's name, or null for an unregistered class. */
	public static String func_75621_b(Entity e) {
		return field_75626_c.get(e.getClass());
	}
}
