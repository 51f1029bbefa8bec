/*
 * Defines one item for every energy bank meta, naming each stack through BlockEnergyBankSC.nameOf
 * and clamping damage to the block's METAS count. The client tooltip picks one line by meta: the
 * controller, one of two cell sizes computed from the configured capacity, a port with its tier
 * rates, or a casing. NBT stored on the item then adds the controller's saved EU, or a port's
 * direction and EU. Every number is formatted through num, which groups digits according to the
 * language of the manual.
 */
package com.sc.block;

import com.sc.bridge.BridgeMathSC;
import com.sc.energy.EnergyBankMathSC;
import com.sc.energy.Tier;
import com.sc.manual.Lang;
import com.sc.tileentity.TileEntityEnergyBankPortSC;
import com.sc.util.ConfigSC;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** One item for all energy bank blocks — names and tooltips per meta. */
public class ItemBlockEnergyBankSC extends ItemBlock {

    public ItemBlockEnergyBankSC(Block block) {
        super(block);
        func_77627_a(true);
        func_77656_e(0);
    }

    @Override
    public int func_77647_b(int damage) {
        // Damage at or above METAS, or below 0, maps to 0.
        return (damage >= 0 && damage < BlockEnergyBankSC.METAS) ? damage : 0;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "." + BlockEnergyBankSC.nameOf(stack.func_77960_j());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        int meta = stack.func_77960_j();
        String line;
        // Metas: 2 controller, 3 and 4 cells, ports from 5 upwards.
        if (meta == 2) {
            line = Lang.tr("sc.tooltip.energyBank.controller");
        } else if (meta == 3 || meta == 4) {
            // Meta 3 passes (1, 0) and meta 4 passes (0, 1) to the scaler, together with the
            // configured storage capacity, to get one cell's capacity.
            long per = meta == 3
                    ? EnergyBankMathSC.scaledCapacity(1, 0, ConfigSC.storageCapacity)
                    : EnergyBankMathSC.scaledCapacity(0, 1, ConfigSC.storageCapacity);
            line = Lang.tr("sc.tooltip.energyBank.cell", num(per));
        } else if (BlockEnergyBankSC.isPort(meta)) {
            // Port tiers start at meta 5, so meta 5 is tier ordinal 0 and meta 6 is ordinal 1.
            Tier tier = Tier.byOrdinal(meta - 5);
            line = Lang.tr("sc.tooltip.energyBank.port", tier.name(),
                    num(TileEntityEnergyBankPortSC.inRate(tier)),
                    num(TileEntityEnergyBankPortSC.outRate(tier)));
        } else {
            line = Lang.tr("sc.tooltip.energyBank.casing");
        }
        // All metas not matched above fall through to the casing text.
        TooltipSC.wrap(list, line, "\u00a77");

        // Controller tooltip shows the stored tally baked into the item's NBT.
        if (meta == 2 && stack.func_77942_o()
                && stack.func_77978_p().func_74764_b("scBank")) {
            long eu = stack.func_77978_p().func_74775_l("scBank").func_74763_f("eu");
            TooltipSC.wrap(list, Lang.tr("sc.tooltip.energyBank.stored", num(eu)), "\u00a7b");
        }
        // Port items show their direction and stored EU.
        String pk = "scBankPortItem";
        if (BlockEnergyBankSC.isPort(meta) && stack.func_77942_o()
                && stack.func_77978_p().func_74764_b(pk)) {
            // The port compound supplies an out flag that chooses the direction text, and an
            // integer eu value.
            NBTTagCompound pt = stack.func_77978_p().func_74775_l(pk);
            TooltipSC.wrap(list, Lang.tr(pt.func_74767_n("out")
                    ? "sc.bank.port.out" : "sc.bank.port.in"), "\u00a7b");
            // Zero or negative stored EU hides the stored line for ports, whereas the controller
            // shows its value even when it is zero.
            if (pt.func_74762_e("eu") > 0) {
                TooltipSC.wrap(list, Lang.tr("sc.tooltip.energyBank.stored",
                        num(pt.func_74762_e("eu"))), "\u00a7b");
            }
        }

        String howto = Lang.tr("sc.tooltip.energyBank.howto");
        // Only the controller and meta 3 get the extra hint appended after a newline.
        if (meta == 2 || meta == 3) {
            // Extra hint for the controller and the first cell kind.
            howto += "\n" + Lang.tr("sc.tooltip.energyBank.emptySv");
        }
        TooltipSC.more(list,
                Lang.tr("sc.tooltip.energyBank.details",
                        Integer.valueOf(3),
                        Integer.valueOf(7)),
                howto);
    }

    /** Groups thousands: spaces for Russian, commas otherwise. */
    @SideOnly(Side.CLIENT)
    static String num(long value) {
        // When the manual language is not ru, the spaces in the grouped text become commas, so "1
        // 234 567" is shown as "1,234,567"; a missing language key falls back to en and so uses
        // commas.
        String s = BridgeMathSC.group(value);
        return "ru".equals(Lang.trOr("sc.book.lang", "en")) ? s : s.replace(' ', ',');
    }
}
