/*
 * Holds every block of the mod in public static fields, filled when the blocks are registered in
 * preInit. A block that is not registered stays null, and callers skip the recipe or icon that
 * needs it.
 */
package com.sc.init;

import com.sc.block.BlockEnergyStorageSC;
import com.sc.block.BlockFieldGeneratorSC;
import com.sc.block.BlockMachineSC;
import com.sc.block.BlockOreSC;
import com.sc.block.BlockQuarrySC;
import com.sc.block.BlockTankSC;
import com.sc.block.ItemBlockMachineSC;
import com.sc.block.ItemBlockQuarrySC;
import com.sc.block.ItemBlockSubtypesSC;
import com.sc.block.ItemBlockTankSC;
import com.sc.tileentity.TileEntityEnergyStorageSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.tileentity.TileEntityMachineSC;
import com.sc.tileentity.TileEntityQuarrySC;
import com.sc.tileentity.TileEntityTankSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;

/** The mod's blocks. */
public final class ModBlocks {

    // ---- machines, the quarry and the field generator ----
    /** The machine blocks, sixteen MachineTypes each (BlockMachineSC.blockFor). */
    public static Block machineSC, machineSC2, machineSC3;
    /** metas 0 LV, 1 MV, 2 HV, 3 EV, 4 the rig. */
    public static Block quarrySC;
    public static Block fieldGeneratorSC;

    // ---- energy ----
    /** Energy storage (meta = Tier ordinal) and the fluid tank. */
    public static Block energyStorageSC, tankSC;

    // ---- the ores ----
    /** The ores, one meta per OreEntry. */
    public static Block oreSC;

    private ModBlocks() {}

    /** Registers the machines, the quarry and the field generator with their tile entities. */
    public static void initMachines() {
        machineSC = GameRegistry.registerBlock(new BlockMachineSC(0), ItemBlockMachineSC.class, "machineSC");
        machineSC2 = GameRegistry.registerBlock(new BlockMachineSC(16), ItemBlockMachineSC.class, "machineSC2");
        machineSC3 = GameRegistry.registerBlock(new BlockMachineSC(32), ItemBlockMachineSC.class, "machineSC3");
        quarrySC = GameRegistry.registerBlock(new BlockQuarrySC(), ItemBlockQuarrySC.class, "quarrySC");
        fieldGeneratorSC = GameRegistry.registerBlock(new BlockFieldGeneratorSC(), "fieldGeneratorSC");
        GameRegistry.registerTileEntity(TileEntityMachineSC.class, "SiliconAge.machine");
        GameRegistry.registerTileEntity(TileEntityQuarrySC.class, "SiliconAge.quarry");
        GameRegistry.registerTileEntity(TileEntityFieldGeneratorSC.class, "SiliconAge.fieldGenerator");
    }

    /** Registers the energy blocks and their tile entities. */
    public static void initEnergy() {
        energyStorageSC = GameRegistry.registerBlock(new BlockEnergyStorageSC(), BlockEnergyStorageSC.ItemBlockStorage.class, "energyStorageSC");
        tankSC = GameRegistry.registerBlock(new BlockTankSC(), ItemBlockTankSC.class, "tankSC");
        GameRegistry.registerTileEntity(TileEntityEnergyStorageSC.class, "SiliconAge.energyStorage");
        GameRegistry.registerTileEntity(TileEntityTankSC.class, "SiliconAge.tank");
    }

    /** Registers the ore block. */
    public static void initOres() {
        oreSC = GameRegistry.registerBlock(new BlockOreSC(), ItemBlockSubtypesSC.class, "oreSC");
    }
}
