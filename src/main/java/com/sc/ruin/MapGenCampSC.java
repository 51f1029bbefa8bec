/*
 * The Renegades' camps: in each cell that CampLayoutSC gives one, a levelled pad ringed by tarps,
 * a stolen field generator fed by a stolen solar panel on top of it, a battery, the camp's safe
 * and a small chest holding the safe's key. The field holds the safe shut while the panel keeps it
 * charged. The start lies in the chunk of the site; camps are laid only once the camp block is
 * registered.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateBlocksSC;

import java.util.Collections;
import java.util.List;

import net.minecraft.inventory.IInventory;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/** Places the camps. */
public class MapGenCampSC extends MapGenStructure {

    public static final String START_NAME = "SCSi14Camp", PIECE_NAME = "SCSi14CampSite";
    /** Half-width of the pad, and the height cleared above it. */
    public static final int HALF = 5, CLEAR = 4;
    /** Percent of the tarp ring left open. */
    public static final int GAP_PCT = 35;

    @Override
    public String func_143025_a() {
        return START_NAME;
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        if (field_75039_c == null || !RuinSC.generates() || CampBlocksSC.camp == null) return false;
        int[] s = CampLayoutSC.site(field_75039_c.func_72905_C(), chunkX >> 4, chunkZ >> 4);
        return s != null && s[0] >> 4 == chunkX && s[1] >> 4 == chunkZ;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        long seed = field_75039_c.func_72905_C();
        return new Start(chunkX, chunkZ, Collections.<StructureComponent>singletonList(
                new Piece(seed, CampLayoutSC.site(seed, chunkX >> 4, chunkZ >> 4))));
    }

    /** The names the camps are saved under. */
    public static void registerStructures() {
        MapGenStructureIO.func_143034_b(Start.class, START_NAME);
        MapGenStructureIO.func_143031_a(Piece.class, PIECE_NAME);
    }

    /** A camp's start. */
    public static class Start extends StructureRuinStartSC {
        public Start() {
        }

        public Start(int chunkX, int chunkZ, List<StructureComponent> pieces) {
            super(chunkX, chunkZ, pieces);
        }
    }

    /** The camp at (x, z), its pad at y. */
    public static class Piece extends ComponentSiteRuinSC {
        public Piece() {
            super("Camp");
        }

        public Piece(long worldSeed, int[] site) {
            super("Camp", worldSeed, site, 0xCA4B, HALF, CLEAR);
        }

        @Override
        protected void build(World world, StructureBoundingBox sbb) {
            for (int dx = -HALF; dx <= HALF; dx++)
                for (int dz = -HALF; dz <= HALF; dz++) {
                    level(world, sbb, worldSeed, x + dx, z + dz, y, CLEAR, SubstrateBlocksSC.rock, SubstrateBlocksSC.CRYSTALLITE);
                    if ((Math.abs(dx) == HALF || Math.abs(dz) == HALF) && roll(dx, dz, 0, 1) >= GAP_PCT)
                        set(world, sbb, x + dx, y + 1, z + dz, CampBlocksSC.camp, CampBlocksSC.TARP);
                }
            set(world, sbb, x, y + 1, z, CampBlocksSC.stolenField, 0);
            set(world, sbb, x, y + 2, z, CampBlocksSC.camp, CampBlocksSC.SOLAR);
            set(world, sbb, x + 1, y + 1, z, CampBlocksSC.camp, CampBlocksSC.BATTERY);
            set(world, sbb, x, y + 1, z + 3, CampBlocksSC.camp, CampBlocksSC.SAFE);
            IInventory inv = chest(world, sbb, x - 3, y + 1, z - 3, 3);
            if (inv != null) inv.func_70299_a(inv.func_70302_i_() / 2, ItemRelicSC.keyFor(x, y + 1, z + 3));
        }
    }
}
