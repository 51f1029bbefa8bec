/*
 * One item whose damage value selects the core. Its name, icon, creative listing and tooltip are
 * all looked up through the core id in BreachProtocolsSC. Names and tooltips go through keyOf, so
 * unknown metas show Deaf Coils text, and icons fall back to index 0.
 */
package com.sc.arena;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/**
 * A Breach Protocol core item, metas 0-4 in {@link BreachProtocolsSC} core order (see {@link BreachFightSC}):
 * <ul>
 *   <li><b>Deaf Coils</b></li>
 *   <li><b>Short Fuse</b> — the finale window shrinks (60s → 35s).</li>
 *   <li><b>Swarm</b> — ×1.5 multiplier while installed.</li>
 *   <li><b>Eclipse Shadow</b> — at half boss health, an Eclipse spawns.</li>
 *   <li><b>Jamming</b> — a periodic blast at worn tech of players in range.</li>
 * </ul>
 */
public class ItemBreachProtocolSC extends Item {

    /**
     * Subtypes on and maximum damage 0 make the damage value a plain core id, and each stack holds
     * one core. The default texture is the Deaf Coils one.
     */
    public ItemBreachProtocolSC() {
        func_77627_a(true);
        func_77656_e(0);
        func_77625_d(1);
        func_77637_a(ModCreativeTab.TAB);
        func_77655_b("siliconage.breachProtocol");
        func_111206_d("siliconage:breachProtocol_" + BreachProtocolsSC.KEYS[BreachProtocolsSC.DEAF_COILS]);
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        // Example: meta 2 gives the base unlocalized name plus ".swarm".
        return super.func_77658_a() + "." + BreachProtocolsSC.keyOf(stack.func_77960_j());
    }

    @SideOnly(Side.CLIENT)
    private IIcon[] icons;

    @SideOnly(Side.CLIENT)
    @Override
    public void func_94581_a(IIconRegister reg) {
        // One icon per core, registered in KEYS order so the icon index equals the meta; the
        // item's default icon is set to the Deaf Coils one.
        icons = new IIcon[BreachProtocolsSC.COUNT];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = reg.func_94245_a("siliconage:breachProtocol_" + BreachProtocolsSC.KEYS[i]);
        }
        field_77791_bV = icons[BreachProtocolsSC.DEAF_COILS];
    }

    @SideOnly(Side.CLIENT)
    @Override
    public IIcon func_77617_a(int meta) {
        // Before icons are registered, the default icon is returned; an out-of-range meta draws
        // icon 0.
        return icons == null ? field_77791_bV : icons[meta >= 0 && meta < icons.length ? meta : 0];
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_150895_a(Item item, CreativeTabs tabs, List out) {
        // Lists one stack for each of the five metas, 0 to 4.
        for (int m = 0; m < BreachProtocolsSC.COUNT; m++) out.add(new ItemStack(item, 1, m));
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        int m = stack.func_77960_j();
        String key = "sc.tooltip.breachProtocol." + BreachProtocolsSC.keyOf(m);
        String line;
        switch (m) {
            // Short Fuse passes 700 / 20 = 35 and 60, which is the 1200-tick default at 20 ticks
            // per second.
            case BreachProtocolsSC.SHORT_FUSE:
                // seconds: shortened window, normal window
                line = Lang.tr(key, BreachProtocolsSC.SHORT_FUSE_TICKS / 20, 60);
                break;
            case BreachProtocolsSC.SWARM:
                // The Swarm multiplier is passed as text, "1.5".
                line = Lang.tr(key, String.valueOf(BreachProtocolsSC.SWARM_MUL));
                break;
            case BreachProtocolsSC.JAMMING:
                line = Lang.tr(key, 25);
                break;
            default:
                line = Lang.tr(key);
                break;
        }
        // The main line is wrapped with the §d colour code. The details after it show the trophy
        // bonus as a whole percent: Math.round(0.25 × 100) = 25.
        TooltipSC.wrap(list, line, "§d");
        // Details: the core budget, crumbs per core, trophy bonus percent per core, and the budget again.
        TooltipSC.more(list,
                Lang.tr("sc.tooltip.breachProtocol.details",
                        BreachProtocolsSC.MAX,
                        BreachProtocolsSC.CRUMBS_EACH,
                        Math.round(BreachProtocolsSC.TROPHY_BONUS_EACH * 100),
                        BreachProtocolsSC.MAX),
                Lang.tr("sc.tooltip.breachProtocol.howto"));
    }
}
