/*
 * A quarry drill head, one item per Kind. A head with a positive life wears one point per block
 * the quarry digs and breaks at the end of it (nanite paste mends it); a head with no life never
 * wears. The kind also sets the hardest ore it digs (harvest level) and how many blocks it digs
 * per operation.
 */
package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/** a quarry drill head. */
public class ItemDrillHeadSC extends Item {

    /** the head kinds; the ordinal indexes ModItems.DRILL_HEADS. */
    public enum Kind {
        IRON(1024, 2, 1),
        TITANIUM(2048, 2, 2),
        TUNGSTEN(4096, 3, 3),
        DIAMOND(8192, 3, 4),
        SINGULAR(0, 4, 8);

        /** blocks dug before it breaks; 0 for a head that never wears. */
        public final int life;
        /** the highest harvest level it digs. */
        public final int level;
        /** blocks dug per quarry operation. */
        public final int speed;

        Kind(int life, int level, int speed) {
            this.life = life;
            this.level = level;
            this.speed = speed;
        }
    }

    public final Kind kind;

    public ItemDrillHeadSC(Kind kind) {
        this.kind = kind;
        String name = "drillHead" + kind.name().charAt(0) + kind.name().substring(1).toLowerCase(Locale.ROOT);
        func_77655_b("siliconage." + name);
        func_111206_d("siliconage:" + name);
        func_77625_d(1);
        if (kind.life > 0) func_77656_e(kind.life);
        setNoRepair();
        func_77637_a(ModCreativeTab.TAB);
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a77" + (kind.life > 0
                ? Lang.tr("sc.tooltip.drillHead.life", kind.life - stack.func_77960_j(), kind.life)
                : Lang.tr("sc.tooltip.drillHead.endless")));
        list.add("\u00a77" + Lang.tr("sc.tooltip.drillHead.speed", kind.speed, kind.level));
        ItemToolSC.pasteLine(stack, list);
    }
}
