/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IIcon;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.world.World;

/**
 * A kind of item: stack size, damage, sub-types, names and icons, and what it does when used.
 * The vanilla kinds live in {@link Items}, registered under their "minecraft:" names in
 * {@link #field_150901_e}; each block's item shares the block's name.
 */
public class Item {
	/** The item registry, by name and by number. */
	public static final RegistryNamespaced field_150901_e = new RegistryNamespaced();
	/** The attribute modifier id of a held weapon's damage. */
	protected static final UUID field_111210_e = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");

	protected int field_77777_bU = 64;
	private int maxDamage;
	protected boolean field_77787_bX;
	protected boolean field_77789_bW;
	private Item containerItem;
	private String unlocalizedName;
	protected String field_111218_cA;
	protected IIcon field_77791_bV;
	private CreativeTabs tab;
	private boolean canRepair = true;
	private final Map<String, Integer> toolClasses = new HashMap<String, Integer>();

	static {
		// The vanilla blocks and items register themselves when these classes are first touched.
		Object vanilla = Blocks.field_150350_a;
		vanilla = Items.field_151055_y;
	}

	public Item() {
	}

	// ---- the registry ----

	public static int func_150891_b(Item item) {
		return item == null ? 0 : field_150901_e.func_148757_b(item);
	}

	public static Item func_150899_d(int id) {
		return (Item) field_150901_e.func_148754_a(id);
	}

	/** The item of a block: the one registered under the block's name. */
	public static Item func_150898_a(Block block) {
		String name = Block.field_149771_c.func_148750_c(block);
		return name == null ? null : (Item) field_150901_e.func_82594_a(name);
	}

	// ---- set-up ----

	public Item func_77625_d(int size) {
		field_77777_bU = size;
		return this;
	}

	public Item func_77656_e(int damage) {
		maxDamage = damage;
		return this;
	}

	public Item func_77627_a(boolean subtypes) {
		field_77787_bX = subtypes;
		return this;
	}

	public Item func_77655_b(String name) {
		unlocalizedName = name;
		return this;
	}

	public Item func_111206_d(String texture) {
		field_111218_cA = texture;
		return this;
	}

	public Item func_77637_a(CreativeTabs tab) {
		this.tab = tab;
		return this;
	}

	public Item func_77664_n() {
		field_77789_bW = true;
		return this;
	}

	public Item func_77642_a(Item container) {
		containerItem = container;
		return this;
	}

	public Item setNoRepair() {
		canRepair = false;
		return this;
	}

	public void setHarvestLevel(String toolClass, int level) {
		if (level < 0) toolClasses.remove(toolClass);
		else toolClasses.put(toolClass, level);
	}

	// ---- properties ----

	public int func_77639_j() {
		return field_77777_bU;
	}

	public int getItemStackLimit(ItemStack stack) {
		return func_77639_j();
	}

	public int func_77612_l() {
		return maxDamage;
	}

	public int getMaxDamage(ItemStack stack) {
		return func_77612_l();
	}

	public boolean func_77614_k() {
		return field_77787_bX;
	}

	public boolean func_77645_m() {
		return maxDamage > 0 && !field_77787_bX;
	}

	public int func_77647_b(int damage) {
		return 0;
	}

	public boolean func_77662_d() {
		return field_77789_bW;
	}

	public boolean isRepairable() {
		return canRepair && func_77645_m();
	}

	public int func_77619_b() {
		return 0;
	}

	public boolean func_77634_r() {
		return containerItem != null;
	}

	/** getContainerItem: what is left of the stack when it is used up or crafted (a bucket of a filled one), or null. */
	public ItemStack getContainerItem(ItemStack stack) {
		return containerItem == null ? null : new ItemStack(containerItem);
	}

	public CreativeTabs func_77640_w() {
		return tab;
	}

	public EnumRarity func_77613_e(ItemStack stack) {
		return EnumRarity.common;
	}

	public Multimap func_111205_h() {
		return HashMultimap.create();
	}

	public Set<String> getToolClasses(ItemStack stack) {
		return toolClasses.keySet();
	}

	public int getHarvestLevel(ItemStack stack, String toolClass) {
		Integer level = toolClasses.get(toolClass);
		return level == null ? -1 : level;
	}

	public float func_150893_a(ItemStack stack, Block block) {
		return 1.0F;
	}

	public float getDigSpeed(ItemStack stack, Block block, int meta) {
		return func_150893_a(stack, block);
	}

	public boolean func_150897_b(Block block) {
		return false;
	}

	public boolean showDurabilityBar(ItemStack stack) {
		return stack.func_77951_h();
	}

	public double getDurabilityForDisplay(ItemStack stack) {
		return (double) stack.func_77960_j() / (double) stack.func_77958_k();
	}

	// ---- names ----

	public String func_77658_a() {
		return "item." + unlocalizedName;
	}

	public String func_77667_c(ItemStack stack) {
		return "item." + unlocalizedName;
	}

	public String func_77657_g(ItemStack stack) {
		return func_77667_c(stack);
	}

	/** The display name: the unlocalized name's ".name" key in the language files. */
	public String func_77653_i(ItemStack stack) {
		return new ChatComponentTranslation(func_77657_g(stack) + ".name").func_150260_c().trim();
	}

	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
	}

	// ---- icons ----

	public boolean func_77623_v() {
		return false;
	}

	public IIcon func_77617_a(int damage) {
		return field_77791_bV;
	}

	public IIcon func_77618_c(int damage, int pass) {
		return func_77617_a(damage);
	}

	public IIcon func_77650_f(ItemStack stack) {
		return func_77617_a(stack.func_77960_j());
	}

	public IIcon getIcon(ItemStack stack, int pass) {
		return func_77618_c(stack.func_77960_j(), pass);
	}

	public void func_94581_a(IIconRegister register) {
		field_77791_bV = register.func_94245_a(field_111218_cA == null ? "MISSING_ICON_ITEM_" + unlocalizedName : field_111218_cA);
	}

	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		list.add(new ItemStack(item, 1, 0));
	}

	// ---- use ----

	public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
		return false;
	}

	public boolean onItemUseFirst(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ) {
		return false;
	}

	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
		return stack;
	}

	/** getItemUseAction: how the item is held while in use. */
	public EnumAction func_77661_b(ItemStack stack) {
		return EnumAction.none;
	}

	/** getMaxItemUseDuration: ticks a use lasts before it finishes (0: the item is not held in use). */
	public int func_77626_a(ItemStack stack) {
		return 0;
	}

	/** onUsingTick (Forge): each tick the item is in use, with the ticks left. */
	public void onUsingTick(ItemStack stack, EntityPlayer player, int count) {
	}

	/** onPlayerStoppedUsing: the use was let go with count ticks left. */
	public void func_77615_a(ItemStack stack, World world, EntityPlayer player, int count) {
	}

	/** onEaten: the use ran its whole duration; the stack left in the hand. */
	public ItemStack func_77654_b(ItemStack stack, World world, EntityPlayer player) {
		return stack;
	}

	public boolean doesSneakBypassUse(World world, int x, int y, int z, EntityPlayer player) {
		return false;
	}

	public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean held) {
	}

	public boolean func_77644_a(ItemStack stack, EntityLivingBase target, EntityLivingBase attacker) {
		return false;
	}

	public boolean func_150894_a(ItemStack stack, World world, Block block, int x, int y, int z, EntityLivingBase user) {
		return false;
	}

	public boolean onBlockStartBreak(ItemStack stack, int x, int y, int z, EntityPlayer player) {
		return false;
	}

	/** onArmorTick (Forge): each tick while the item is worn. */
	public void onArmorTick(World world, EntityPlayer player, ItemStack stack) {
	}
}
