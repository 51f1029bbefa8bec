/*
 * The quarry's modules, a damage value per Kind: the chunk loader keeps the quarry's chunks
 * loaded while it runs, the trash module voids the plain stone the quarry digs.
 */
package com.sc.item;

import com.sc.manual.Lang;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** the quarry modules. */
public class ItemQuarryModuleSC extends ItemSubtypesSC<ItemQuarryModuleSC.Kind> {

    public enum Kind {
        CHUNK_LOADER("chunkLoader"),
        TRASH("trash");

        /** name part of its keys and texture. */
        public final String key;

        Kind(String key) {
            this.key = key;
        }
    }

    public ItemQuarryModuleSC() {
        super("quarryModule", Kind.values());
        func_77625_d(1);
    }

    /** The module's kind, or null for anything that is not a quarry module. */
    public static Kind kindOf(ItemStack s) {
        if (s == null || !(s.func_77973_b() instanceof ItemQuarryModuleSC)) return null;
        int m = s.func_77960_j();
        return m >= 0 && m < Kind.values().length ? Kind.values()[m] : null;
    }

    @Override
    protected String key(Kind kind) {
        return kind.key;
    }

    @Override
    protected String texture(Kind kind) {
        return "siliconage:quarryModule_" + kind.key;
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        list.add("\u00a77" + Lang.tr("sc.tooltip.quarryModule." + key(stack)));
    }
}
