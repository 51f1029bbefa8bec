/*
 * Ruin camp blocks share one block, with metadata choosing the variant and textures named by
 * CampBlocksSC.CAMP_NAMES. Meta 0 carries a TileEntityStolenSolarSC. Metas 2 and 3 are the safe,
 * which is unbreakable, blast-proof and dropless, while the other variants break normally and drop
 * scrap. A right-click on the safe asks safeAnswer for one of four answers. Only the opening
 * answer consumes the held relic, calls openSafe to set meta 3 and spill RuinLootSC loot, and
 * reports the event.
 */
package com.sc.block;

import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.tileentity.TileEntityStolenFieldSC;
import com.sc.tileentity.TileEntityStolenSolarSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * Ruin camp blocks, one variant per metadata. Meta 0 carries a stolen solar
 * generator tile; metas 2 (locked) and 3 (open) are the camp safe; the rest
 * drop nano scrap when broken.
 *
 * <p>The safe is unbreakable and explosion-proof; it only opens through its
 * lock, with the matching relic in hand.</p>
 */
public class BlockCampSC extends Block {

    /** Range of nano scrap a broken non-safe camp block drops. */
    public static final int SCRAP_MIN = 1, SCRAP_MAX = 2;

    /** Explosion resistance of the safe. */
    public static final float SAFE_RESISTANCE = 6_000_000F;

    /**
     * Textures per metadata, filled by func_149651_a and null until then.
     */
    private IIcon[] icons;

    private IIcon sideIcon;

    /** Answers of {@link #safeAnswer}. */
    public static final int SAFE_NONE = -1;
    /**
     * These codes are the values that safeAnswer returns and the cases that the right-click switch
     * tests.
     */
    public static final int SAFE_EMPTY = 0;
    public static final int SAFE_LOCKED = 1;
    public static final int SAFE_POWERED = 2;
    public static final int SAFE_OPENS = 3;

    public BlockCampSC() {
        super(Material.field_151573_f);
        func_149711_c(3.0F);
        func_149752_b(20.0F);
        func_149672_a(field_149777_j);
        func_149663_c("siliconage.camp");
        // Only the non-safe variants can be mined, since func_149712_f gives the safe a hardness
        // of -1.
        setHarvestLevel("pickaxe", 1);
    }

    // --- the generator ---

    @Override public boolean hasTileEntity(int meta) { return meta == 0; }
    @Override public TileEntity createTileEntity(World world, int meta) {
        return meta == 0 ? new TileEntityStolenSolarSC() : null;
    }

    // --- the safe: only through the lock ---

    private static boolean safe(int meta) { return meta == 2 || meta == 3; }

    @Override
    public float func_149712_f(World world, int x, int y, int z) {
        int meta = world.func_72805_g(x, y, z);
        // A hardness of -1 makes the safe unbreakable; other variants keep the 3.0 set in the
        // constructor.
        return safe(meta) ? -1.0F : super.func_149712_f(world, x, y, z);
    }

    @Override
    public float getExplosionResistance(Entity exploder, World world,
            int x, int y, int z, double explosionX, double explosionY, double explosionZ) {
        // The safe gets SAFE_RESISTANCE wherever the explosion is; other variants fall back to the
        // block's normal resistance.
        return safe(world.func_72805_g(x, y, z)) ? SAFE_RESISTANCE
            : super.getExplosionResistance(exploder, world, x, y, z, explosionX, explosionY, explosionZ);
    }

    // --- drops: the rest pay scrap, the safe pays nothing ---

    @Override public int func_149692_a(int meta) {
        return meta;
    }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
        // Delegates to the static table, using the world's random source for the scrap count.
        return drops(meta, world.field_73012_v);
    }

    /** Drop table by metadata alone, without a live block context. */
    public static ArrayList<ItemStack> drops(int meta, Random rand) {
        ArrayList<ItemStack> out = new ArrayList<ItemStack>();
        if (!safe(meta)) {
            // rand.nextInt(2) yields 0 or 1, so a broken non-safe block drops 1 or 2 nano scrap; a
            // null loot stack adds nothing.
            ItemStack scrap = com.sc.mob.MobItemsSC.loot(
                com.sc.mob.ItemCombatLootSC.LootKind.NANO_SCRAP,
                SCRAP_MIN + rand.nextInt(SCRAP_MAX - SCRAP_MIN + 1));
            if (scrap != null) out.add(scrap);
        }
        return out; // a destroyed safe pays nothing — breaking it is not opening it
    }

    @Override
    public boolean canSilkHarvest(World world, EntityPlayer player, int x, int y, int z, int meta) {
        return false; // a safe cannot be carried out whole
    }

    // --- the lock: the matching relic opens it unless a stolen field powers it ---

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player,
            int sideHit, float hx, float hy, float hz) {
        if (!safe(world.func_72805_g(x, y, z))) return false;
        // The client reports the click as handled and changes nothing; every check and payout
        // below runs on the server.
        if (world.field_72995_K) return true; // the opening is the server's to pay out

        // Automated players cannot work the lock.
        if (player instanceof net.minecraftforge.common.util.FakePlayer) return false;

        ItemStack held = player.func_71045_bC();
        // Answers 0, 1 and 2 only send a coloured message; any other answer opens the safe.
        switch (safeAnswer(world, x, y, z, held)) {
            case 0: tell(player, "sc.camp.safe.empty", EnumChatFormatting.GRAY); break;
            case 1: tell(player, "sc.camp.safe.locked", EnumChatFormatting.RED); break;
            case 2: tell(player, "sc.camp.safe.powered", EnumChatFormatting.GOLD); break;
            default: {
                // The relic is spent on opening, whatever is inside.
                if (!player.field_71075_bZ.field_75098_d) {
                    // The relic is taken before the safe opens, and creative players keep it; a
                    // stack that reaches zero is removed from the selected slot.
                    held.field_77994_a--;
                    if (held.field_77994_a <= 0)
                        player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
                }
                // The success message and the contract event come only after the safe has been set
                // open and its loot spilled.
                openSafe(world, x, y, z);
                tell(player, "sc.camp.safe.opened", EnumChatFormatting.GREEN);
                com.sc.settle.trade.ContractEventsSC.safeOpened(player, x, y, z);
            }
        }
        return true;
    }

    /**
     * How the safe answers a right-click with what is in hand. -1: not a camp
     * safe. 0: already open. 1: locked (the held item is not the relic for this
     * safe). 2: the right relic, but the safe lies inside an active stolen
     * field. 3: opens.
     */
    public static int safeAnswer(World world, int x, int y, int z, ItemStack held) {
        if (world.func_147439_a(x, y, z) != com.sc.ruin.CampBlocksSC.camp
                || !safe(world.func_72805_g(x, y, z))) return -1;
        // Meta 3 is the open safe, and it is checked before the relic, so an open safe answers 0
        // whatever is held.
        if (world.func_72805_g(x, y, z) == 3) return 0;
        int[] safeXyz = com.sc.ruin.ItemRelicSC.safeOf(held);
        // The relic must name this exact safe: a relic for (10, 64, -3) clicked on a safe at (10,
        // 65, -3) answers 1.
        if (safeXyz == null || safeXyz[0] != x || safeXyz[1] != y || safeXyz[2] != z) return 1;
        // A matching relic still gets 2 while any active stolen field covers the safe.
        return poweredOver(world, x, y, z) ? 2 : 3;
    }

    /** Flip the safe open and pour out its loot; returns the loot spilled. */
    public static java.util.List<ItemStack> openSafe(World world, int x, int y, int z) {
        // Flag 3 updates the neighbours and sends the change to clients; openSafe does not check
        // the safe's state itself, so the right-click checks it first through safeAnswer.
        world.func_72921_c(x, y, z, 3, 3); // meta 3 = open
        java.util.List<ItemStack> loot =
            com.sc.ruin.RuinLootSC.campSafe(world.field_73012_v);
        spill(world, x, y, z, loot);
        world.func_72908_a(x + 0.5, y + 0.5, z + 0.5, "random.door_open", 1.0F, 0.6F);
        com.sc.ruin.RuinWorldSC.safeOpened(world, x, y, z);
        // The returned list holds the same stacks that spill has already spawned into the world.
        return loot;
    }

    /** Inside the volume of any active stolen field. */
    public static boolean poweredOver(World world, int x, int y, int z) {
        // Tests the block's centre point; field generators that are not TileEntityStolenFieldSC
        // never hold the safe shut.
        for (TileEntityFieldGeneratorSC f :
                TileEntityFieldGeneratorSC.activeFieldsIn(world))
            if (f instanceof TileEntityStolenFieldSC
                    && f.fieldContains(x + 0.5, y + 0.5, z + 0.5))
                return true;
        return false;
    }

    private static void spill(World world, int x, int y, int z, java.util.List<ItemStack> loot) {
        for (ItemStack stack : loot) {
            EntityItem drop = new EntityItem(world,
                x + 0.5, y + 1.1, z + 0.5, stack);
            // Each item spawns 1.1 above the safe's base with a horizontal push within ±0.06 and
            // an upward 0.2, so the loot pops out over the top.
            drop.field_70159_w = (world.field_73012_v.nextDouble() - 0.5) * 0.12;
            drop.field_70181_x = 0.2;
            drop.field_70179_y = (world.field_73012_v.nextDouble() - 0.5) * 0.12;
            drop.field_145804_b = 10; // short pickup delay
            world.func_72838_d(drop);
        }
    }

    private static void tell(EntityPlayer player, String key, EnumChatFormatting c) {
        net.minecraft.util.ChatComponentTranslation msg =
            new net.minecraft.util.ChatComponentTranslation(key);
        // The message is a translation key styled with the colour c.
        msg.func_150255_a(new net.minecraft.util.ChatStyle().func_150238_a(c));
        player.func_146105_b(msg);
    }

    // --- visuals ---

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149651_a(IIconRegister reg) {
        this.icons = new IIcon[com.sc.ruin.CampBlocksSC.CAMP_NAMES.length];
        for (int i = 0; i < icons.length; i++)
            icons[i] = reg.func_94245_a(
                "siliconage:camp_" + com.sc.ruin.CampBlocksSC.CAMP_NAMES[i]);
        this.sideIcon = reg.func_94245_a("siliconage:camp_side");
        this.field_149761_L = this.icons[0];
    }

    @SideOnly(Side.CLIENT)
    @Override
    public net.minecraft.util.IIcon func_149691_a(int side, int meta) {
        // Returns null until icons have been registered.
        if (icons == null) return null;
        int i = meta >= 0 && meta < icons.length ? meta : 0;
        // Metas 0 and 1 use sideIcon on every face except the top (side 1); other variants show
        // one texture on all faces, and out-of-range metadata is drawn as meta 0.
        return side != 1 && (i == 0 || i == 1) ? sideIcon : icons[i];
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_149666_a(Item item, CreativeTabs tab, List list) {
        // Adds one creative-tab stack per camp name, with the index as the item damage.
        for (int i = 0; i < com.sc.ruin.CampBlocksSC.CAMP_NAMES.length; i++)
            list.add(new ItemStack(item, 1, i));
    }
}
