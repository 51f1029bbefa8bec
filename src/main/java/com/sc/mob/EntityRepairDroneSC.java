/*
 * A repair drone: it floats DRONE_HEIGHT above the hollow shell it is bound to, following it, and
 * mends it by HEAL a second. With no shell (never bound, or the shell gone) it sinks and falls
 * apart after LONELY_TICKS.
 */
package com.sc.mob;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/** The repair drone. */
public class EntityRepairDroneSC extends EntitySubstrateMobSC {

    public static final String NAME = "repairDrone";
    public static final double DRONE_HEIGHT = 2.2D;
    public static final float HEAL = 1.0F;
    public static final int LONELY_TICKS = 600;

    private EntityHollowShellSC shell;
    private UUID shellId;
    private int lonely;

    public EntityRepairDroneSC(World world) {
        super(world);
        func_70105_a(0.5F, 0.5F);
    }

    @Override
    protected double[] stats() {
        return new double[] { 8.0D, 0.3D, 0.0D };
    }

    /** Binds it to the shell it follows and mends. */
    public void bind(EntityHollowShellSC s) {
        shell = s;
        shellId = s == null ? null : s.func_110124_au();
    }

    public EntityHollowShellSC shell() {
        return shell;
    }

    /** It flies: it moves itself and does not fall. */
    @Override
    public void func_70612_e(float strafe, float forward) {
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (field_70170_p.field_72995_K) return;
        if ((shell == null || shell.field_70128_L) && shellId != null) shell = find();
        if (shell == null || !shell.func_70089_S()) {
            if (++lonely >= LONELY_TICKS) func_70106_y();
            return;
        }
        lonely = 0;
        double tx = shell.field_70165_t, ty = shell.field_70163_u + DRONE_HEIGHT, tz = shell.field_70161_v;
        func_70091_d((tx - field_70165_t) * 0.2D, (ty - field_70163_u) * 0.2D, (tz - field_70161_v) * 0.2D);
        if (field_70173_aa % 20 == 0 && shell.func_110143_aJ() < shell.func_110138_aP()) {
            shell.func_70691_i(HEAL);
            if (field_70170_p instanceof WorldServer)
                ((WorldServer) field_70170_p).func_147487_a("happyVillager", shell.field_70165_t,
                        shell.field_70163_u + 1.0D, shell.field_70161_v, 2, 0.3D, 0.4D, 0.3D, 0.0D);
        }
    }

    private EntityHollowShellSC find() {
        for (Object o : field_70170_p.field_72996_f)
            if (o instanceof EntityHollowShellSC && ((Entity) o).func_110124_au().equals(shellId)) return (EntityHollowShellSC) o;
        return null;
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        if (shellId != null) tag.func_74778_a("scShell", shellId.toString());
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        if (tag.func_74764_b("scShell")) shellId = UUID.fromString(tag.func_74779_i("scShell"));
    }
}
