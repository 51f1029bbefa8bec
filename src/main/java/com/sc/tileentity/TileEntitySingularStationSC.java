/*
 * The Singular Station: the armour station's successor for singular suits. It charges gear up to
 * the SV tier from a charge of its own (the armour station's charge is carried into it when it is
 * crafted) and, unlike the armour station, takes nothing apart. Its screen sets the singular gear
 * in its charging slots: a singular saw's branch, picked once, and the scheme of each piece, one
 * the player may wear (ToolLevelSC); each is told to the player.
 */
package com.sc.tileentity;

import com.sc.energy.Tier;
import com.sc.item.ItemSawSC;
import com.sc.util.SawType;
import com.sc.util.SingularLevel;
import com.sc.util.SingularScheme;
import com.sc.util.ToolLevelSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;

/** the Singular Station. */
public class TileEntitySingularStationSC extends TileEntityArmorStationSC {

    public TileEntitySingularStationSC() {
        super(Tier.SV);
    }

    /** The station does no salvage. */
    @Override
    public boolean salvages() {
        return false;
    }

    /** Gives each singular saw in the charging slots the branch (1 or 2); a saw that has one keeps it. */
    public boolean pickBranch(EntityPlayer p, int branch) {
        boolean any = false;
        for (int i = 0; i < CHARGE_SLOTS; i++) {
            ItemStack s = func_70301_a(i);
            if (ItemSawSC.typeOf(s) != SawType.SINGULAR) continue;
            any = true;
            int had = ToolLevelSC.branchOf(s);
            boolean ok = ToolLevelSC.pickBranch(s, branch);
            p.func_146105_b(new ChatComponentTranslation(ok ? "sc.station.branch" : "sc.station.branch.refuse", s.func_82833_r(),
                    new ChatComponentTranslation(ToolLevelSC.branchLangKey(s, ok ? branch : had))));
        }
        if (!any) p.func_146105_b(new ChatComponentTranslation("sc.station.branch.none"));
        func_70296_d();
        return any;
    }

    /** Gives each singular piece in the charging slots the scheme, when the player may wear it. */
    public boolean setScheme(EntityPlayer p, SingularScheme scheme) {
        if (!ToolLevelSC.mayWear(p, scheme)) {
            p.func_146105_b(new ChatComponentTranslation("sc.station.scheme.locked", new ChatComponentTranslation(scheme.langKey())));
            return false;
        }
        boolean any = false;
        for (int i = 0; i < CHARGE_SLOTS; i++) {
            ItemStack s = func_70301_a(i);
            if (!SingularLevel.singular(s)) continue;
            any = true;
            ToolLevelSC.setScheme(s, scheme);
            p.func_146105_b(new ChatComponentTranslation("sc.station.scheme", s.func_82833_r(), new ChatComponentTranslation(scheme.langKey())));
        }
        if (!any) p.func_146105_b(new ChatComponentTranslation("sc.station.scheme.none"));
        func_70296_d();
        return any;
    }
}
