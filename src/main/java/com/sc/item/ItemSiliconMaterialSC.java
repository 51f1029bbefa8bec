/*
 * The silicon chain as one item with a damage value per SiliconMaterial (its ordinal): the name
 * item.siliconage.siliconMaterial.<material>, the texture of the material's textureName and a
 * tooltip line sc.si.tooltip.<material>, with a how-to layer where the lang file has one.
 */
package com.sc.item;

import com.sc.manual.Lang;
import com.sc.util.SiliconMaterial;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** the silicon materials, from sand to the Singular Matrix. */
public class ItemSiliconMaterialSC extends ItemSubtypesSC<SiliconMaterial> {

    public ItemSiliconMaterialSC() {
        super("siliconMaterial", SiliconMaterial.values());
    }

    @Override
    protected String key(SiliconMaterial m) {
        return m.name().toLowerCase(Locale.ROOT);
    }

    @Override
    protected String texture(SiliconMaterial m) {
        return "siliconage:" + m.textureName;
    }

    @Override
    @SideOnly(Side.CLIENT)
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        String key = "sc.si.tooltip." + key(stack);
        list.add("\u00a77" + Lang.tr(key));
        TooltipSC.more(list, null, Lang.trOr(key + ".howto", null));
    }
}
