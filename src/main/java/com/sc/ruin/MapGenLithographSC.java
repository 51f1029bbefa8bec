/*
 * The lithograph ruins: in each cell that RuinLayoutSC gives one, a levelled hall of ceramic
 * casing with broken walls round the dead lithograph, a block of polished rock lit on top, and
 * two to four lithograph chests in its corners. The start lies in the chunk of the site.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateBlocksSC;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.inventory.IInventory;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/** Places the lithograph ruins. */
public class MapGenLithographSC extends MapGenStructure {

    public static final String START_NAME = "SCSi14Litho", PIECE_NAME = "SCSi14LithoHall";
    /** Half-width of the hall, and the height cleared and filled about its floor. */
    public static final int HALF = 7, ROOM = 6;

    @Override
    public String func_143025_a() {
        return START_NAME;
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        if (field_75039_c == null || !RuinSC.generates()) return false;
        int[] s = RuinLayoutSC.lithoSite(field_75039_c.func_72905_C(), chunkX >> 4, chunkZ >> 4);
        return s != null && s[0] >> 4 == chunkX && s[1] >> 4 == chunkZ;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        long seed = field_75039_c.func_72905_C();
        return new Start(chunkX, chunkZ, Collections.<StructureComponent>singletonList(
                new Piece(seed, RuinLayoutSC.lithoSite(seed, chunkX >> 4, chunkZ >> 4))));
    }

    /** The names the lithographs are saved under. */
    public static void registerStructures() {
        MapGenStructureIO.func_143034_b(Start.class, START_NAME);
        MapGenStructureIO.func_143031_a(Piece.class, PIECE_NAME);
    }

    /** A lithograph's start. */
    public static class Start extends StructureRuinStartSC {
        public Start() {
        }

        public Start(int chunkX, int chunkZ, List<StructureComponent> pieces) {
            super(chunkX, chunkZ, pieces);
        }
    }

    /** The hall round a lithograph at (x, z), its floor at y. */
    public static class Piece extends ComponentSiteRuinSC {
        public Piece() {
            super("Litho");
        }

        public Piece(long worldSeed, int[] site) {
            super("Litho", worldSeed, site, 0x11780, HALF, ROOM);
        }

        @Override
        protected void build(World world, StructureBoundingBox sbb) {
            for (int dx = -HALF; dx <= HALF; dx++)
                for (int dz = -HALF; dz <= HALF; dz++) {
                    level(world, sbb, worldSeed, x + dx, z + dz, y, ROOM, RuinBlocksSC.ruin, RuinBlocksSC.CERAMIC);
                    if (Math.abs(dx) != HALF && Math.abs(dz) != HALF) continue;
                    int h = roll(dx, dz, 0, 1) % ROOM;
                    for (int k = 1; k <= h; k++)
                        ruin(world, sbb, x + dx, y + k, z + dz, roll(dx, dz, k, 2) < 40 ? RuinBlocksSC.CRACKED : RuinBlocksSC.CERAMIC);
                }
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++)
                    for (int k = 1; k <= 3; k++) rock(world, sbb, x + dx, y + k, z + dz, SubstrateBlocksSC.POLISHED);
            rock(world, sbb, x, y + 4, z, SubstrateBlocksSC.TRACE_LIT);
            int chests = RuinLootSC.LITHO_CHESTS_MIN
                    + roll(0, 0, 0, 3) % (RuinLootSC.LITHO_CHESTS_MAX - RuinLootSC.LITHO_CHESTS_MIN + 1);
            int c = HALF - 2;
            int[][] corners = {{c, c}, {-c, -c}, {c, -c}, {-c, c}};
            for (int k = 0; k < chests; k++) {
                IInventory inv = chest(world, sbb, x + corners[k][0], y + 1, z + corners[k][1], 2);
                if (inv != null) RuinLootSC.fillLitho(inv, new Random(seed ^ k));
            }
        }
    }
}
