/*
 * The raids' and alarms' voice: a coloured, translated line to a player, and the siren a raid
 * sounds over the settlement it falls on. And the EMP storm's pulse: while a Substrate world is in
 * its storm, every 20-40 s a pulse suppresses one worn piece of each player under the open sky
 * (as the breach fight's Jamming strikes it) and the suit of each armoured mob there.
 */
package com.sc.hazard;

import com.sc.emp.EmpSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.MobArmorSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.util.PlayerMsgSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

/** Messages and the siren of the hazards that fall on settlements; the storm's pulse. */
public final class EmpStormSC {

    /** Ticks between two pulses of a storm: 20 to 40 s. */
    public static final int PULSE_MIN = 400, PULSE_MAX = 800;

    /** The world time of each storming world's next pulse. */
    private static final Map<World, Long> NEXT = new WeakHashMap<World, Long>();
    private static final Random RAND = new Random();

    private EmpStormSC() {}

    /** A coloured, translated line to a real player. */
    public static void tell(EntityPlayer p, EnumChatFormatting colour, String key, Object... args) {
        PlayerMsgSC.tell(p, colour, key, args);
    }

    /** The siren over the settlement's core. */
    public static void siren(World w, SettlementRegistrySC.Settlement s) {
        if (w != null && s != null) w.func_72908_a(s.x + 0.5, s.y + 1.5, s.z + 0.5, "note.pling", 4.0F, 0.5F);
    }

    /**
     * A server tick of a Substrate world: out of a storm there is no pulse due; in one, the first
     * pulse comes 20-40 s after the storm is seen, and each next one 20-40 s after the last.
     */
    public static void pulse(World w) {
        if (StormStateSC.phase(w) != StormStateSC.STORM) {
            NEXT.remove(w);
            return;
        }
        long now = w.func_82737_E();
        Long next = NEXT.get(w);
        if (next != null && now < next) return;
        NEXT.put(w, now + PULSE_MIN + RAND.nextInt(PULSE_MAX - PULSE_MIN + 1));
        if (next == null) return;
        for (Object o : new ArrayList<Object>(w.field_72996_f)) {
            Entity e = (Entity) o;
            if (!e.func_70089_S() || !underSky(w, e)) continue;
            if (e instanceof EntityPlayer) strike((EntityPlayer) e);
            else if (e instanceof EntityArmoredMobSC) {
                MobArmorSC armor = ((EntityArmoredMobSC) e).mobArmor();
                if (armor.suit() == null) continue;
                armor.suppressedUntil = Math.max(armor.suppressedUntil, now + StormRulesSC.suppressTicks(RAND));
                armor.sync();
            }
        }
    }

    /** Whether the sky is open over the entity's head. */
    private static boolean underSky(World w, Entity e) {
        return w.func_72937_j(MathHelper.func_76128_c(e.field_70165_t),
                MathHelper.func_76128_c(e.field_70163_u + e.field_70131_O), MathHelper.func_76128_c(e.field_70161_v));
    }

    /** One random worn SC piece of a non-creative player is struck, and he is told. */
    private static void strike(EntityPlayer p) {
        if (p.field_71075_bZ.field_75098_d) return;
        List<Integer> worn = new ArrayList<Integer>(4);
        for (int s = 0; s < 4; s++) if (EmpSC.modPiece(p, s) != null) worn.add(s);
        if (worn.isEmpty()) return;
        int slot = worn.get(RAND.nextInt(worn.size()));
        String piece = EmpSC.modPiece(p, slot).func_82833_r();
        int ticks = EmpSC.stormHit(p, slot, StormRulesSC.suppressTicks(RAND), 2, 200);
        if (ticks > 0) tell(p, EnumChatFormatting.AQUA, "sc.storm.pulse", piece, String.valueOf(ticks / 20));
    }
}
