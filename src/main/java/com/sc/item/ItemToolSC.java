/*
 * Builds a single-stack tool item whose durability, translation keys and texture all come from its
 * SCToolType, and assembles its tooltip. The tooltip joins a per-type description, where the tool
 * works, its wear, paste-repair progress from PasteRepairRecipeSC and an optional how-to or
 * made-in section. The icon is loaded once from the type's texture name and reused.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.init.PasteRepairRecipeSC;
import com.sc.manual.Lang;
import com.sc.util.SCToolType;
import com.sc.util.TooltipSC;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

public class ItemToolSC extends Item {

    private final SCToolType type;
    private IIcon icon;

    public ItemToolSC(SCToolType type) {
        this.type = type;
        this.func_77656_e(type.durability);
        this.setNoRepair();               // no vanilla repair; mending goes through the paste recipe
        this.func_77625_d(1);
        this.func_77637_a(ModCreativeTab.TAB);
        this.func_77655_b("siliconage." + type.name().toLowerCase(Locale.ROOT));
    }

    public SCToolType getType() { return type; }

    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player,
                             List list, boolean advanced) {
        // The same lowercased type name forms both this tooltip key and the translation name set
        // in the constructor.
        String key = "sc.tool.tooltip." + type.name().toLowerCase(Locale.ROOT);
        list.add("\u00A77" + Lang.tr(key));
        String works = MadeInSC.worksIn(stack);
        if (!works.isEmpty()) list.add("\u00A77" + Lang.tr("sc.tool.tooltip.worksin", works));
        // With durability 100 and damage 30 this shows the "left" line with 70 of 100; an
        // undamaged stack shows the "wear" line with 100.
        list.add("\u00A77" + (stack.func_77960_j() > 0
                ? Lang.tr("sc.tool.tooltip.left", type.durability - stack.func_77960_j(), type.durability)
                : Lang.tr("sc.tool.tooltip.wear", type.durability)));
        pasteLine(stack, list);
        String made = MadeInSC.madeIn(stack);
        // The made-in text is passed only when MadeInSC reports something; otherwise the argument
        // is null.
        com.sc.util.TooltipSC.more(list, null,
                Lang.trOr(key + ".howto", made.isEmpty() ? null : Lang.tr("sc.tooltip.madein", made)));
    }

    /** Adds the paste-repair status lines: repairs used out of three (or "done" at three),
     *  and how many pastes the next repair needs while the stack is damaged. */
    public static void pasteLine(ItemStack stack, List list) {
        // Stacks the paste recipe cannot mend get no paste lines at all.
        if (!PasteRepairRecipeSC.mendable(stack)) return;
        int n = PasteRepairRecipeSC.repairs(stack), max = 3;
        // At three or more repairs only the "done" line appears, so the next-paste count is
        // skipped even on a damaged stack.
        if (n >= max) { list.add("\u00A78" + Lang.tr("sc.tooltip.pasteRepairs.done")); return; }
        if (n > 0) list.add("\u00A77" + Lang.tr("sc.tooltip.pasteRepairs", n, max));
        if (stack.func_77960_j() > 0)
            list.add("\u00A77" + Lang.tr("sc.tooltip.pasteNext", PasteRepairRecipeSC.pastesFor(stack)));
    }

    @Override
    public void func_94581_a(IIconRegister register) {
        this.icon = register.func_94245_a("siliconage:" + type.textureName);
    }

    /**
     * Every damage value maps to the one registered icon, so wear never changes the texture.
     */
    @Override
    public IIcon func_77617_a(int damage) { return icon; }
}
