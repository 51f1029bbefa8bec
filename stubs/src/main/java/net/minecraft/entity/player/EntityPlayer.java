/* Stand-in for the host (Minecraft 1.7.10, Forge, FML or an outside mod): only what the mod calls. */
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.network.NetworkRegistry;
import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.scoreboard.Team;
import net.minecraft.stats.Achievement;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityInteractEvent;

/**
 * A player: profile, inventory and its container, the open container, capabilities, experience,
 * attacking and right-clicking entities, picking up what it touches, dropping items. The server
 * moves players only when told (they do not fall).
 */
public abstract class EntityPlayer extends EntityLivingBase implements ICommandSender {
	/** The part of the entity data that Forge copies to the player made at a respawn. */
	public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
	public InventoryPlayer field_71071_by = new InventoryPlayer(this);
	public Container field_71069_bz;
	public Container field_71070_bA;
	public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
	public int field_71068_ca;
	public int field_71067_cb;
	public float field_71106_cc;
	public int field_71090_bL;
	private final GameProfile field_146106_i;
	/** The item in use (held, as a bow is drawn) and the ticks left of its use. */
	private ItemStack field_71074_e;
	private int field_71072_f;

	public EntityPlayer(World world, GameProfile profile) {
		super(world);
		field_146106_i = profile;
		field_96093_i = profile.getId();
		field_70174_ab = 20;
		field_71069_bz = new Container() {
			{
				for (int i = 0; i < 4; i++) func_75146_a(new Slot(field_71071_by, 39 - i, 8, 8 + i * 18));
				for (int i = 0; i < 27; i++) func_75146_a(new Slot(field_71071_by, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
				for (int i = 0; i < 9; i++) func_75146_a(new Slot(field_71071_by, i, 8 + i * 18, 142));
			}

			public boolean func_75145_c(EntityPlayer player) {
				return true;
			}
		};
		field_71070_bA = field_71069_bz;
	}

	protected void func_110147_ax() {
		super.func_110147_ax();
		func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(1.0D);
		func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.1D);
	}

	public GameProfile func_146103_bH() {
		return field_146106_i;
	}

	public String func_70005_c_() {
		return field_146106_i.getName();
	}

	/** getTeam: the team the scoreboard puts this player's name on. */
	public Team func_96124_cp() {
		return field_70170_p.func_96441_U().func_96509_i(func_70005_c_());
	}

	public World func_130014_f_() {
		return field_70170_p;
	}

	/** addChatMessage */
	public abstract void func_145747_a(IChatComponent message);

	/** addChatComponentMessage */
	public void func_146105_b(IChatComponent message) {
		func_145747_a(message);
	}

	public ItemStack func_70694_bm() {
		return field_71071_by.func_70448_g();
	}

	/** getCurrentEquippedItem */
	public ItemStack func_71045_bC() {
		return field_71071_by.func_70448_g();
	}

	public ItemStack func_71124_b(int slot) {
		return slot == 0 ? field_71071_by.func_70448_g() : field_71071_by.field_70460_b[slot - 1];
	}

	public void func_70062_b(int slot, ItemStack stack) {
		if (slot == 0) field_71071_by.field_70462_a[field_71071_by.field_70461_c] = stack;
		else field_71071_by.field_70460_b[slot - 1] = stack;
	}

	/** A player without damage (creative) takes none. */
	public boolean func_70097_a(DamageSource source, float amount) {
		return !field_71075_bZ.field_75102_a && super.func_70097_a(source, amount);
	}

	/** onDeath: the inventory falls too. */
	public void func_70645_a(DamageSource source) {
		super.func_70645_a(source);
		if (field_70729_aU && !field_70170_p.field_72995_K) field_71071_by.func_70436_m();
	}

	/** Players are moved by their client, not by the server's physics. */
	public void func_70612_e(float strafe, float forward) {
	}

	/**
	 * onUpdate: an item in use that is still the held stack is told of each tick and finishes when its
	 * count runs out; one no longer held stops being in use.
	 */
	public void func_70071_h_() {
		if (field_71074_e != null) {
			if (field_71071_by.func_70448_g() != field_71074_e) func_71041_bz();
			else {
				field_71074_e.func_77973_b().onUsingTick(field_71074_e, this, field_71072_f);
				if (--field_71072_f == 0 && !field_70170_p.field_72995_K) func_71036_o();
			}
		}
		super.func_70071_h_();
		if (!field_70170_p.field_72995_K && field_71070_bA != null && !field_71070_bA.func_75145_c(this)) func_71053_j();
	}

	/** onLivingUpdate: touches the items and orbs within reach. */
	public void func_70636_d() {
		super.func_70636_d();
		if (field_71090_bL > 0) field_71090_bL--;
		field_71071_by.func_70429_k();
		if (field_70170_p.field_72995_K || func_110143_aJ() <= 0.0F) return;
		for (Object o : field_70170_p.func_72872_a(Entity.class, field_70121_D.func_72314_b(1.0D, 0.5D, 1.0D))) {
			Entity e = (Entity) o;
			if (e != this && !e.field_70128_L) e.func_70100_b_(this);
		}
	}

	/** setItemInUse: the stack is held in use for count ticks at most. */
	public void func_71008_a(ItemStack stack, int count) {
		if (stack == field_71074_e) return;
		field_71074_e = stack;
		field_71072_f = count;
	}

	/** isUsingItem */
	public boolean func_71039_bw() {
		return field_71074_e != null;
	}

	/** stopUsingItem: the use is let go; the item hears how many ticks were left. */
	public void func_71034_by() {
		if (field_71074_e != null) field_71074_e.func_77973_b().func_77615_a(field_71074_e, field_70170_p, this, field_71072_f);
		func_71041_bz();
	}

	/** clearItemInUse */
	public void func_71041_bz() {
		field_71074_e = null;
		field_71072_f = 0;
	}

	/** onItemUseFinish: the use ran out; what the item gives back takes the hand (an empty stack leaves it empty). */
	protected void func_71036_o() {
		ItemStack done = field_71074_e.func_77973_b().func_77654_b(field_71074_e, field_70170_p, this);
		if (done != field_71074_e) field_71071_by.field_70462_a[field_71071_by.field_70461_c] = done != null && done.field_77994_a == 0 ? null : done;
		func_71041_bz();
	}

	/** closeScreen: back to the player's own inventory. */
	public void func_71053_j() {
		field_71070_bA = field_71069_bz;
	}

	/**
	 * attackTargetEntityWithCurrentItem: posts AttackEntityEvent, then strikes with the attack damage
	 * plus what the held item adds, and lets the item know it hit.
	 */
	public void func_71059_n(Entity target) {
		if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
		ItemStack held = func_71045_bC();
		float damage = (float) func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
		if (held != null)
			for (Object o : held.func_77973_b().func_111205_h().get(SharedMonsterAttributes.field_111264_e.func_111108_a()))
				if (((AttributeModifier) o).func_111169_c() == 0) damage += ((AttributeModifier) o).func_111164_d();
		if (damage <= 0.0F || !target.func_70097_a(DamageSource.func_76365_a(this), damage)) return;
		if (held != null && target instanceof EntityLivingBase) {
			held.func_77973_b().func_77644_a(held, (EntityLivingBase) target, this);
			if (held.field_77994_a <= 0) field_71071_by.field_70462_a[field_71071_by.field_70461_c] = null;
		}
	}

	/** interactWith: posts EntityInteractEvent, then right-clicks the entity. */
	public boolean func_70998_m(Entity target) {
		if (MinecraftForge.EVENT_BUS.post(new EntityInteractEvent(this, target))) return false;
		return target.func_130002_c(this);
	}

	/** dropPlayerItemWithRandomChoice */
	public EntityItem func_71019_a(ItemStack stack, boolean randomly) {
		return func_146097_a(stack, randomly, true);
	}

	/** Throws the stack from the player's eyes, forward or (randomly) any way, into the world. */
	public EntityItem func_146097_a(ItemStack stack, boolean randomly, boolean byPlayer) {
		if (stack == null || stack.field_77994_a == 0) return null;
		EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u + func_70047_e() - 0.3D, field_70161_v, stack);
		item.field_145804_b = 40;
		if (randomly) {
			double a = field_70146_Z.nextDouble() * Math.PI * 2.0D, v = field_70146_Z.nextDouble() * 0.5D;
			item.field_70159_w = -Math.sin(a) * v;
			item.field_70179_y = Math.cos(a) * v;
			item.field_70181_x = 0.2D;
		} else {
			net.minecraft.util.Vec3 look = func_70040_Z();
			item.field_70159_w = look.field_72450_a * 0.3D;
			item.field_70181_x = look.field_72448_b * 0.3D + 0.1D;
			item.field_70179_y = look.field_72449_c * 0.3D;
		}
		if (captureDrops) capturedDrops.add(item);
		else field_70170_p.func_72838_d(item);
		return item;
	}

	/** addExperience: levels up through the bar as vanilla does. */
	public void func_71023_q(int amount) {
		field_71067_cb += amount;
		field_71106_cc += (float) amount / func_71050_bK();
		while (field_71106_cc >= 1.0F) {
			field_71106_cc = (field_71106_cc - 1.0F) * func_71050_bK();
			field_71068_ca++;
			field_71106_cc /= func_71050_bK();
		}
	}

	/** xpBarCap: the experience the current level's bar holds. */
	public int func_71050_bK() {
		return field_71068_ca >= 30 ? 62 + (field_71068_ca - 30) * 7 : field_71068_ca >= 15 ? 17 + (field_71068_ca - 15) * 3 : 17;
	}

	/** triggerAchievement */
	public void func_71029_a(Achievement achievement) {
		func_71064_a(achievement, 1);
	}

	/** addStat: the plain player keeps no statistics. */
	public void func_71064_a(Achievement stat, int amount) {
	}

	/**
	 * Forge: opens the mod's GUI from its GUI handler, for a server player with a connection: the
	 * Container on the server side and, for the client's own player, the screen on the client side.
	 */
	public void openGui(Object mod, int modGuiId, World world, int x, int y, int z) {
		if (!(this instanceof EntityPlayerMP) || this instanceof FakePlayer) return;
		EntityPlayerMP p = (EntityPlayerMP) this;
		Container c = (Container) NetworkRegistry.INSTANCE.getRemoteGuiContainer(mod, p, modGuiId, world, x, y, z);
		if (c == null) return;
		p.func_71117_bO();
		p.func_71128_l();
		field_71070_bA = c;
		c.field_75152_c = p.field_71139_cq;
		Minecraft mc = Minecraft.func_71410_x();
		if (mc.field_71439_g == this) Minecraft.asClient(() -> {
			Object gui = NetworkRegistry.INSTANCE.getLocalGuiContainer(mod, this, modGuiId, world, x, y, z);
			if (gui instanceof GuiScreen) mc.func_147108_a((GuiScreen) gui);
			if (gui instanceof GuiContainer) ((GuiContainer) gui).field_147002_h.field_75152_c = p.field_71139_cq;
		});
		c.func_75132_a(p);
	}

	public void func_70014_b(NBTTagCompound tag) {
		super.func_70014_b(tag);
		tag.func_74782_a("Inventory", field_71071_by.func_70442_a(new NBTTagList()));
		tag.func_74768_a("SelectedItemSlot", field_71071_by.field_70461_c);
		tag.func_74768_a("XpLevel", field_71068_ca);
		tag.func_74768_a("XpTotal", field_71067_cb);
		tag.func_74776_a("XpP", field_71106_cc);
	}

	public void func_70037_a(NBTTagCompound tag) {
		super.func_70037_a(tag);
		field_71071_by.func_70443_b(tag.func_150295_c("Inventory", 10));
		field_71071_by.field_70461_c = tag.func_74762_e("SelectedItemSlot");
		field_71068_ca = tag.func_74762_e("XpLevel");
		field_71067_cb = tag.func_74762_e("XpTotal");
		field_71106_cc = tag.func_74760_g("XpP");
	}

	/** getBreakSpeed (Forge): the held item's dig speed on the block, after the BreakSpeed handlers. */
	public float getBreakSpeed(Block block, boolean harvest, int meta, int x, int y, int z) {
		ItemStack held = field_71071_by.func_70448_g();
		float f = held == null ? 1.0F : held.func_77973_b().getDigSpeed(held, block, meta);
		f = ForgeEventFactory.getBreakSpeed(this, block, meta, f, x, y, z);
		return f < 0 ? 0 : f;
	}
}
