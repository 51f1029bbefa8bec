/*
 * Names a mob in EMP and combat messages: the custom name it wears, else the name of its kind,
 * both as a chat component so the client resolves the translation.
 */
package com.sc.emp;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;

/** names of mobs in messages. */
public final class EmpMobSC {

    private EmpMobSC() {}

    public static IChatComponent name(Entity e) {
        if (e instanceof EntityLiving && ((EntityLiving) e).func_94056_bM())
            return new ChatComponentText(((EntityLiving) e).func_94057_bL());
        String kind = e == null ? null : EntityList.func_75621_b(e);
        return new ChatComponentTranslation("entity." + (kind == null ? "generic" : kind) + ".name");
    }
}
