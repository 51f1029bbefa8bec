/*
 * The EMP gun. Its whole state lives in the stack's NBT: charge (GearChargeSC, like the other SC
 * gear), heat as a percent with an overheat latch, the selected mode, the installed modules (a
 * bit per EmpModule ordinal) and the modes switched off (a bit per EmpMode ordinal). Damage 1 is
 * the upgraded gun. The tooltip is EmpTooltipSC's.
 *
 * It is held in use as a bow is drawn. POINT and PULSE fire when let go after their charge time:
 * POINT at the first living thing on the look line within its range, PULSE at everything living
 * within its radius. SIPHON, once charged, drains the suit of the armoured mob it is held on and
 * charges the gun with that less the loss. A shot takes its charge and heats the gun; the gun sheds
 * heat in the inventory. A sneak-use switches to the next mode that is on.
 */
package com.sc.emp;

import com.sc.dim.SubstrateConfigSC;
import com.sc.init.ModCreativeTab;
import com.sc.item.GearChargeSC;
import com.sc.item.ItemArmorSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.MobAnalysisSC;
import com.sc.mob.MobArmorSC;
import com.sc.util.ConfigSC;
import com.sc.util.PlayerMsgSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IIcon;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/** the EMP gun. */
public class ItemEmpGunSC extends Item {

	private static final String HEAT = "HeatSC", OVERHEAT = "OverheatSC",
			MODE = "ModeSC", MODULES = "ModulesSC", MODES_OFF = "ModesOffSC";

	/** EU a shot of each mode takes and heat (percent) it adds, in EmpMode order. */
	static final int[] COST = { 50000, 150000, 5000 }, SHOT_HEAT = { 30, 60, 10 };
	/** Heat shed every COOL_TICKS ticks; COOLING sheds 30% more. */
	static final int COOL_TICKS = 40, COOL = 10, COOL_MODULE = 13;
	/** Ticks a use may be held, as the bow's. */
	private static final int USE_TICKS = 72000;

	private IIcon upgradedIcon;

	public ItemEmpGunSC() {
		func_77625_d(1);
		func_77627_a(true);
		func_77637_a(ModCreativeTab.TAB);
		func_77655_b("siliconage.empGun");
	}

	public static boolean isGun(ItemStack s) {
		return s != null && s.func_77973_b() instanceof ItemEmpGunSC;
	}

	private static NBTTagCompound tag(ItemStack s) {
		if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
		return s.func_77978_p();
	}

	private static int read(ItemStack s, String key) {
		return s != null && s.func_77942_o() ? s.func_77978_p().func_74762_e(key) : 0;
	}

	/** The upgraded gun (damage 1). */
	public static boolean upgraded(ItemStack s) {
		return isGun(s) && s.func_77960_j() == 1;
	}

	public static int capacityOf(ItemStack s) {
		return !isGun(s) ? 0 : hasModule(s, EmpModule.CAPACITY) ? EmpMathSC.CAPACITY_MODULE : EmpMathSC.CAPACITY;
	}

	public static int chargeOf(ItemStack s) {
		return GearChargeSC.of(s);
	}

	/** @return energy accepted, at most the free room. */
	public static int charge(ItemStack s, int max) {
		return GearChargeSC.add(s, capacityOf(s), max);
	}

	/** Heat in percent of what the gun stands. */
	public static int heatOf(ItemStack s) {
		return Math.max(0, Math.min(100, read(s, HEAT)));
	}

	public static boolean overheated(ItemStack s) {
		return s != null && s.func_77942_o() && s.func_77978_p().func_74767_n(OVERHEAT);
	}

	/** Adds heat (percent); the latch sets at 100 and clears once the heat is back to 50. */
	public static void addHeat(ItemStack s, int pct) {
		int h = Math.max(0, Math.min(100, heatOf(s) + pct));
		NBTTagCompound t = tag(s);
		t.func_74768_a(HEAT, h);
		if (h >= 100) t.func_74757_a(OVERHEAT, true);
		else if (h <= 50) t.func_82580_o(OVERHEAT);
	}

	public static EmpMode modeOf(ItemStack s) {
		EmpMode[] all = EmpMode.values();
		int m = read(s, MODE);
		return m >= 0 && m < all.length ? all[m] : EmpMode.POINT;
	}

	public static boolean hasModule(ItemStack s, EmpModule m) {
		return (read(s, MODULES) & 1 << m.ordinal()) != 0;
	}

	/** Installs a module; false when the gun already has it. */
	public static boolean installModule(ItemStack s, EmpModule m) {
		if (!isGun(s) || hasModule(s, m)) return false;
		tag(s).func_74768_a(MODULES, read(s, MODULES) | 1 << m.ordinal());
		return true;
	}

	public static boolean modeEnabled(ItemStack s, EmpMode m) {
		return (read(s, MODES_OFF) & 1 << m.ordinal()) == 0;
	}

	/** The line that refuses a shot of this mode, or null when it may fire. */
	private static String refusal(ItemStack s, EmpMode m) {
		return !ConfigSC.empEnabled ? "sc.emp.refuse.4" : !modeEnabled(s, m) ? "sc.emp.refuse.3"
				: overheated(s) ? "sc.emp.refuse.2" : chargeOf(s) < COST[m.ordinal()] ? "sc.emp.refuse.1" : null;
	}

	private static ChatComponentTranslation modeName(EmpMode m) {
		return new ChatComponentTranslation("sc.emp.mode." + m.key());
	}

	/** Tells the player why a shot of this mode may not fire; false when it may. */
	private static boolean refused(ItemStack s, EntityPlayer p, EmpMode m) {
		String no = refusal(s, m);
		if (no != null) PlayerMsgSC.tell(p, EnumChatFormatting.RED, no, no.endsWith("2") ? new Object[] { heatOf(s) }
				: new Object[] { modeName(m), EmpTooltipSC.num(COST[m.ordinal()]) });
		return no != null;
	}

	/** Takes the shot's charge and heats the gun; false, with the refusal told, when it may not fire. */
	private static boolean fire(ItemStack s, EntityPlayer p, EmpMode m) {
		if (refused(s, p, m)) return false;
		GearChargeSC.set(s, chargeOf(s) - COST[m.ordinal()]);
		addHeat(s, SHOT_HEAT[m.ordinal()]);
		return true;
	}

	/** A use starts the shot (or is refused); a sneak-use switches to the next mode that is on. */
	@Override
	public ItemStack func_77659_a(ItemStack s, World w, EntityPlayer p) {
		if (w.field_72995_K) {
			if (!p.func_70093_af()) p.func_71008_a(s, func_77626_a(s));
			return s;
		}
		EmpMode m = modeOf(s);
		if (p.func_70093_af()) {
			for (int i = 1; i <= EmpMode.values().length; i++) {
				EmpMode next = EmpMode.values()[(m.ordinal() + i) % EmpMode.values().length];
				if (!modeEnabled(s, next)) continue;
				tag(s).func_74768_a(MODE, next.ordinal());
				PlayerMsgSC.tell(p, EnumChatFormatting.AQUA, "sc.emp.switched", modeName(next));
				return s;
			}
			PlayerMsgSC.tell(p, EnumChatFormatting.RED, "sc.emp.refuse.3", modeName(m));
			return s;
		}
		if (!refused(s, p, m)) p.func_71008_a(s, func_77626_a(s));
		return s;
	}

	@Override
	public EnumAction func_77661_b(ItemStack s) {
		return EnumAction.bow;
	}

	@Override
	public int func_77626_a(ItemStack s) {
		return USE_TICKS;
	}

	/** POINT and PULSE fire when let go after their charge time. */
	@Override
	public void func_77615_a(ItemStack s, World w, EntityPlayer p, int count) {
		EmpMode m = modeOf(s);
		int need = EmpMathSC.chargeTicks(m, upgraded(s));
		if (w.field_72995_K || m == EmpMode.SIPHON) return;
		if (USE_TICKS - count < need) {
			PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.emp.short", modeName(m), EmpTooltipSC.seconds(need));
			return;
		}
		if (!fire(s, p, m)) return;
		int r = EmpMathSC.range(m, hasModule(s, EmpModule.FOCUS));
		List<EntityLivingBase> hit = new ArrayList<EntityLivingBase>();
		if (m == EmpMode.POINT) {
			EntityLivingBase e = aimed(p, r);
			if (e != null) hit.add(e);
		} else for (Object o : w.func_72872_a(EntityLivingBase.class, p.field_70121_D.func_72314_b(r, r, r)))
			if (o != p && ((Entity) o).func_70068_e(p) <= r * r) hit.add((EntityLivingBase) o);
		if (hit.isEmpty()) PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.emp.hit.miss");
		for (EntityLivingBase e : hit) strike(s, p, m, e);
	}

	/**
	 * A POINT or PULSE hit: an armoured mob answers through its empHit (with empMobTargets off it is
	 * only slowed); a player's worn SC pieces are suppressed for the suit's time, PULSE taking 20% of
	 * their charge, then immune for empImmunitySeconds.
	 */
	private static void strike(ItemStack s, EntityPlayer p, EmpMode m, EntityLivingBase e) {
		EmpSC.HitResult r = EmpSC.HitResult.NONE;
		if (e instanceof EntityArmoredMobSC) {
			r = ((EntityArmoredMobSC) e).empHit(p, m, true, null);
			if (r == EmpSC.HitResult.NONE && ((EntityArmoredMobSC) e).empArmoured() && !SubstrateConfigSC.empMobTargets) {
				int ticks = EmpMathSC.durationTicks(((EntityArmoredMobSC) e).mobArmor().suit(), m, upgraded(s), 0, false, ConfigSC.empDurationMultiplier);
				e.func_70690_d(new PotionEffect(Potion.field_76421_d.field_76415_H, ticks, 1));
				PlayerMsgSC.tell(p, EnumChatFormatting.AQUA, "sc.emp.hit.slowed", EmpMobSC.name(e));
				return;
			}
		} else if (e instanceof EntityPlayer) {
			for (int slot = 0; slot < 4; slot++) {
				ItemStack piece = EmpSC.modPiece((EntityPlayer) e, slot);
				if (piece == null) continue;
				int ticks = EmpMathSC.durationTicks(((ItemArmorSC) piece.func_77973_b()).getSuit(), m, upgraded(s), 0, false, ConfigSC.empDurationMultiplier);
				boolean struck = EmpSC.stormHit((EntityPlayer) e, slot, ticks, m == EmpMode.PULSE ? 20 : 0, ConfigSC.empImmunitySeconds * 20) > 0;
				if (struck) r = EmpSC.HitResult.SUPPRESSED;
			}
		}
		PlayerMsgSC.tell(p, r == EmpSC.HitResult.NONE ? EnumChatFormatting.GRAY : EnumChatFormatting.AQUA, "sc.emp.hit." + r.name().toLowerCase(Locale.ROOT),
				e instanceof EntityPlayer ? new ChatComponentText(e.func_70005_c_()) : EmpMobSC.name(e));
	}

	/** The first living thing on the player's look line within r blocks of its eyes, or null. */
	private static EntityLivingBase aimed(EntityPlayer p, int r) {
		Vec3 eyes = Vec3.func_72443_a(p.field_70165_t, p.field_70163_u + p.func_70047_e(), p.field_70161_v), look = p.func_70040_Z();
		Vec3 end = eyes.func_72441_c(look.field_72450_a * r, look.field_72448_b * r, look.field_72449_c * r);
		EntityLivingBase best = null;
		double bestD = r;
		for (Object o : p.field_70170_p.func_72872_a(EntityLivingBase.class,
				p.field_70121_D.func_72321_a(look.field_72450_a * r, look.field_72448_b * r, look.field_72449_c * r).func_72314_b(1, 1, 1))) {
			MovingObjectPosition at = o == p ? null : ((Entity) o).field_70121_D.func_72327_a(eyes, end);
			if (at != null && eyes.func_72438_d(at.field_72307_f) <= bestD) {
				best = (EntityLivingBase) o;
				bestD = eyes.func_72438_d(at.field_72307_f);
			}
		}
		return best;
	}

	/**
	 * SIPHON, held: at its charge time the shot's charge is taken; then the armoured mob it is held
	 * on loses a tenth of its reserve (its empHit) each time the tooltip's rate makes up a tenth,
	 * and the gun gets that share of the suit's EU (its pieces' capacity) less the loss.
	 */
	@Override
	public void onUsingTick(ItemStack s, EntityPlayer p, int count) {
		if (p.field_70170_p.field_72995_K || modeOf(s) != EmpMode.SIPHON) return;
		int t = USE_TICKS - count + 1 - EmpMathSC.chargeTicks(EmpMode.SIPHON, upgraded(s));
		if (t == 0 && !fire(s, p, EmpMode.SIPHON)) p.func_71041_bz();
		EntityLivingBase e = t > 0 ? aimed(p, EmpMathSC.range(EmpMode.SIPHON, hasModule(s, EmpModule.FOCUS))) : null;
		if (e == null) return;
		MobArmorSC a = e instanceof EntityArmoredMobSC ? ((EntityArmoredMobSC) e).mobArmor() : null;
		double pct = EmpMathSC.siphonPctPerSecond(a == null ? null : a.suit(), hasModule(s, EmpModule.WIDE), 0, ConfigSC.empSiphonRateMultiplier);
		// pct/20 percent a tick: another tenth (10%) is made up every 200/pct ticks
		if ((int) (t * pct / 200) == (int) ((t - 1) * pct / 200)) return;
		float before = a == null ? 0 : a.reserve;
		if (a == null || ((EntityArmoredMobSC) e).empHit(p, EmpMode.SIPHON, true, null) == EmpSC.HitResult.NONE) {
			PlayerMsgSC.tell(p, EnumChatFormatting.GRAY, "sc.emp.hit.none", EmpMobSC.name(e));
			return;
		}
		long eu = Math.round((double) (before - a.reserve) / a.reserveMax * a.suit().maxCharge * MobAnalysisSC.modPieces(e));
		int loss = EmpMathSC.siphonLossPct(hasModule(s, EmpModule.EFFICIENT), upgraded(s), ConfigSC.empSiphonLoss);
		PlayerMsgSC.tell(p, EnumChatFormatting.AQUA, "sc.emp.siphon", EmpTooltipSC.num(charge(s, (int) Math.min(Integer.MAX_VALUE, eu * (100 - loss) / 100))), EmpMobSC.name(e));
	}

	/** The gun sheds its heat in the inventory, faster with COOLING. */
	@Override
	public void func_77663_a(ItemStack s, World w, Entity holder, int slot, boolean held) {
		if (!w.field_72995_K && heatOf(s) > 0 && w.func_82737_E() % COOL_TICKS == 0)
			addHeat(s, -(hasModule(s, EmpModule.COOLING) ? COOL_MODULE : COOL));
	}

	@Override
	public String func_77667_c(ItemStack stack) {
		return upgraded(stack) ? func_77658_a() + ".upgraded" : func_77658_a();
	}

	@Override
	public void func_94581_a(IIconRegister register) {
		field_77791_bV = register.func_94245_a("siliconage:empGun");
		upgradedIcon = register.func_94245_a("siliconage:empGun_upgraded");
	}

	@Override
	public IIcon func_77617_a(int damage) {
		return damage == 1 ? upgradedIcon : field_77791_bV;
	}

	@Override
	public void func_150895_a(Item item, CreativeTabs tab, List list) {
		list.add(new ItemStack(item, 1, 0));
		list.add(new ItemStack(item, 1, 1));
	}

	@Override
	public boolean showDurabilityBar(ItemStack stack) {
		return true;
	}

	@Override
	public double getDurabilityForDisplay(ItemStack stack) {
		return GearChargeSC.spent(stack, capacityOf(stack));
	}

	@Override
	public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
		EmpTooltipSC.gun(stack, player, list);
	}
}
