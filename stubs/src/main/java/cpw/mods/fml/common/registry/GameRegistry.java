/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package cpw.mods.fml.common.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cpw.mods.fml.common.IWorldGenerator;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.ModContainer;
import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;

/**
 * Registers a mod's blocks, items, tile entities, world generators and recipes. Names are
 * prefixed with the id of the mod being loaded ("modid:name"); a block gets the number of a
 * free slot in both registries, shared with its item.
 */
public class GameRegistry {
	/** The world generators, lighter first (in registration order within one weight), and their weights. */
	private static final List<IWorldGenerator> generators = new ArrayList<IWorldGenerator>();
	private static final List<Integer> weights = new ArrayList<Integer>();

	private static String modId() {
		ModContainer mod = Loader.instance().activeModContainer();
		return mod == null ? "minecraft" : mod.getModId();
	}

	public static Block registerBlock(Block block, String name) {
		return registerBlock(block, ItemBlock.class, name);
	}

	public static Block registerBlock(Block block, Class<? extends ItemBlock> itemClass, String name) {
		return registerBlock(block, itemClass, name, new Object[0]);
	}

	/** Registers a block and, unless the item class is null, its item built from (block, args...). */
	public static Block registerBlock(Block block, Class<? extends ItemBlock> itemClass, String name, Object... itemArgs) {
		String full = modId() + ":" + name;
		int id = 512;
		while (Block.field_149771_c.func_148754_a(id) != null || Item.field_150901_e.func_148754_a(id) != null) id++;
		Block.field_149771_c.func_148756_a(id, full, block);
		if (itemClass != null) {
			try {
				Class<?>[] types = new Class<?>[itemArgs.length + 1];
				Object[] args = new Object[itemArgs.length + 1];
				types[0] = Block.class;
				args[0] = block;
				for (int i = 0; i < itemArgs.length; i++) {
					types[i + 1] = itemArgs[i].getClass();
					args[i + 1] = itemArgs[i];
				}
				Item item = itemClass.getConstructor(types).newInstance(args);
				Item.field_150901_e.func_148756_a(id, full, item);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException("Cannot make the item of block " + full, e);
			}
		}
		return block;
	}

	public static void registerItem(Item item, String name) {
		registerItem(item, name, modId());
	}

	public static Item registerItem(Item item, String name, String modId) {
		Item.field_150901_e.func_148756_a(Item.field_150901_e.nextId(4096), modId + ":" + name, item);
		return item;
	}

	public static void registerTileEntity(Class<? extends TileEntity> tileClass, String id) {
		TileEntity.func_145826_a(tileClass, id);
	}

	/** Adds a world generator; lighter ones run first when a chunk is populated. */
	public static void registerWorldGenerator(IWorldGenerator generator, int weight) {
		int at = 0;
		while (at < weights.size() && weights.get(at) <= weight) at++;
		generators.add(at, generator);
		weights.add(at, weight);
	}

	/** Runs every world generator on a chunk, each from the same seed made of the world's and the chunk's. */
	public static void generateWorld(int chunkX, int chunkZ, World world, IChunkProvider generator, IChunkProvider provider) {
		long seed = world.func_72905_C();
		Random random = new Random(seed);
		long xSeed = random.nextLong() >> 2 + 1L;
		long zSeed = random.nextLong() >> 2 + 1L;
		long chunkSeed = (xSeed * chunkX + zSeed * chunkZ) ^ seed;
		for (IWorldGenerator g : generators) {
			random.setSeed(chunkSeed);
			g.generate(random, chunkX, chunkZ, world, generator, provider);
		}
	}

	public static IRecipe addShapedRecipe(ItemStack output, Object... params) {
		return CraftingManager.func_77594_a().func_92103_a(output, params);
	}

	public static void addRecipe(ItemStack output, Object... params) {
		addShapedRecipe(output, params);
	}

	public static void addShapelessRecipe(ItemStack output, Object... params) {
		CraftingManager.func_77594_a().func_77596_b(output, params);
	}

	public static void addRecipe(IRecipe recipe) {
		CraftingManager.func_77594_a().func_77592_b().add(recipe);
	}

	public static void addSmelting(Block input, ItemStack output, float xp) {
		FurnaceRecipes.func_77602_a().func_151393_a(input, output, xp);
	}

	public static void addSmelting(Item input, ItemStack output, float xp) {
		FurnaceRecipes.func_77602_a().func_151396_a(input, output, xp);
	}

	public static void addSmelting(ItemStack input, ItemStack output, float xp) {
		FurnaceRecipes.func_77602_a().func_151394_a(input, output, xp);
	}

	public static Block findBlock(String modId, String name) {
		return (Block) Block.field_149771_c.func_82594_a(modId + ":" + name);
	}

	public static Item findItem(String modId, String name) {
		return (Item) Item.field_150901_e.func_82594_a(modId + ":" + name);
	}

	public static UniqueIdentifier findUniqueIdentifierFor(Block block) {
		String name = Block.field_149771_c.func_148750_c(block);
		return name == null ? null : new UniqueIdentifier(name);
	}

	public static UniqueIdentifier findUniqueIdentifierFor(Item item) {
		String name = Item.field_150901_e.func_148750_c(item);
		return name == null ? null : new UniqueIdentifier(name);
	}

	/** A registry name split into the owning mod's id and the name. */
	public static final class UniqueIdentifier {
		public final String modId;
		public final String name;

		public UniqueIdentifier(String modId, String name) {
			this.modId = modId;
			this.name = name;
		}

		public UniqueIdentifier(String fullName) {
			int colon = fullName.indexOf(':');
			this.modId = fullName.substring(0, colon);
			this.name = fullName.substring(colon + 1);
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof UniqueIdentifier)) return false;
			UniqueIdentifier other = (UniqueIdentifier) o;
			return modId.equals(other.modId) && name.equals(other.name);
		}

		@Override
		public int hashCode() {
			return modId.hashCode() * 31 + name.hashCode();
		}

		@Override
		public String toString() {
			return modId + ":" + name;
		}
	}
}
