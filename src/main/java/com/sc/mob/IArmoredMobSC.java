/*
 * A mob that wears a suit with an armour reserve (MobArmorSC): the armoured troops and the arena
 * warden. Achievements count their kills; Waila and the analyzer read their armour.
 */
package com.sc.mob;

/** a mob in a suit with an armour reserve. */
public interface IArmoredMobSC {

    /** The mob's armour state. */
    MobArmorSC mobArmor();
}
