/*
 * The vaults: under the plaza of each vault node lies a sealed room of ceramic casing with one or
 * two vault chests, reached through a hatch of cracked casing in the middle of the plaza. The
 * start lies in the chunk of the node's centre.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateTerrainSC;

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

/** Places the vaults. */
public class MapGenVaultSC extends MapGenStructure {

    public static final String START_NAME = "SCSi14Vault", PIECE_NAME = "SCSi14VaultRoom";
    /** Half-width of the room's inside, and its height; its ceiling lies CEILING under the plaza. */
    public static final int HALF = 4, HEIGHT = 5, CEILING = 2;

    @Override
    public String func_143025_a() {
        return START_NAME;
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        return field_75039_c != null && RuinSC.generates() && (chunkX & 15) == 0 && (chunkZ & 15) == 0
                && VaultLayoutSC.hasVault(field_75039_c.func_72905_C(), chunkX >> 4, chunkZ >> 4);
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(chunkX, chunkZ, Collections.<StructureComponent>singletonList(
                new Piece(field_75039_c.func_72905_C(), chunkX >> 4, chunkZ >> 4)));
    }

    /** The names the vaults are saved under. */
    public static void registerStructures() {
        MapGenStructureIO.func_143034_b(Start.class, START_NAME);
        MapGenStructureIO.func_143031_a(Piece.class, PIECE_NAME);
    }

    /** A vault's start. */
    public static class Start extends StructureRuinStartSC {
        public Start() {
        }

        public Start(int chunkX, int chunkZ, List<StructureComponent> pieces) {
            super(chunkX, chunkZ, pieces);
        }
    }

    /** The vault under node (i, j). */
    public static class Piece extends ComponentNodeRuinSC {
        public Piece() {
            super("Vault");
        }

        public Piece(long worldSeed, int i, int j) {
            super("Vault", worldSeed, i, j, 0x7A017, box(i, j, SubstrateTerrainSC.nodeFloorY(worldSeed, i, j)));
        }

        static StructureBoundingBox box(int i, int j, int floor) {
            return new StructureBoundingBox(i * 256 - HALF - 1, floor - CEILING - HEIGHT - 1, j * 256 - HALF - 1,
                    i * 256 + HALF + 1, floor, j * 256 + HALF + 1);
        }

        @Override
        protected void build(World world, StructureBoundingBox sbb) {
            int cx = i * 256, cz = j * 256, top = floor - CEILING, bottom = top - HEIGHT - 1;
            for (int dx = -HALF - 1; dx <= HALF + 1; dx++)
                for (int dz = -HALF - 1; dz <= HALF + 1; dz++)
                    for (int y = bottom; y <= top; y++) {
                        boolean shell = y == bottom || y == top || Math.abs(dx) == HALF + 1 || Math.abs(dz) == HALF + 1;
                        if (shell) ruin(world, sbb, cx + dx, y, cz + dz, RuinBlocksSC.CERAMIC);
                        else air(world, sbb, cx + dx, y, cz + dz);
                    }
            for (int y = top; y < floor; y++) air(world, sbb, cx, y, cz);
            ruin(world, sbb, cx, floor, cz, RuinBlocksSC.CRACKED);
            int chests = RuinLootSC.VAULT_CHESTS_MIN
                    + roll(0, 0, 0, 3) % (RuinLootSC.VAULT_CHESTS_MAX - RuinLootSC.VAULT_CHESTS_MIN + 1);
            for (int k = 0; k < chests; k++) {
                IInventory inv = chest(world, sbb, cx + (k == 0 ? HALF : -HALF), bottom + 1, cz + HALF, 2);
                if (inv != null) RuinLootSC.fillVault(inv, new Random(seed ^ k));
            }
        }
    }
}
