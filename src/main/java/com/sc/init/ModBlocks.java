/*
 * Holds every block of the mod in public static fields, filled when the blocks are registered in
 * preInit. A block that is not registered stays null, and callers skip the recipe or icon that
 * needs it.
 */
package com.sc.init;

import com.sc.block.BlockArmorStationSC;
import com.sc.block.BlockAutofarmSC;
import com.sc.block.BlockBridgeVortexSC;
import com.sc.block.BlockConduitSC;
import com.sc.block.BlockDisposalSC;
import com.sc.block.BlockEnergyStorageSC;
import com.sc.block.BlockFactorySC;
import com.sc.block.BlockFieldGeneratorSC;
import com.sc.block.BlockGeneratorSC;
import com.sc.block.BlockGravStabiliserSC;
import com.sc.block.BlockHeveaLeavesSC;
import com.sc.block.BlockHeveaLogSC;
import com.sc.block.BlockHeveaSaplingSC;
import com.sc.block.BlockHeveaTapSC;
import com.sc.block.BlockLatexCupSC;
import com.sc.block.BlockLightSC;
import com.sc.block.BlockLivestockSC;
import com.sc.block.BlockMachineSC;
import com.sc.block.BlockOreSC;
import com.sc.block.BlockQuarrySC;
import com.sc.block.BlockTankSC;
import com.sc.block.BlockTreeFarmSC;
import com.sc.block.BlockWaterIntakeSC;
import com.sc.block.ItemBlockAutofarmSC;
import com.sc.block.ItemBlockDisposalSC;
import com.sc.block.ItemBlockFactorySC;
import com.sc.block.ItemBlockHeveaSC;
import com.sc.block.ItemBlockLivestockSC;
import com.sc.block.ItemBlockMachineSC;
import com.sc.block.ItemBlockQuarrySC;
import com.sc.block.ItemBlockTankSC;
import com.sc.block.ItemBlockTreeFarmSC;
import com.sc.block.ItemBlockWaterIntakeSC;
import com.sc.conduit.ConduitKind;
import com.sc.energy.GeneratorType;
import com.sc.tileentity.TileEntityArmorStationSC;
import com.sc.tileentity.TileEntityAutofarmSC;
import com.sc.tileentity.TileEntityBridgeVortexSC;
import com.sc.tileentity.TileEntityConduitBundleSC;
import com.sc.tileentity.TileEntityDisposalSC;
import com.sc.tileentity.TileEntityEnergyStorageSC;
import com.sc.tileentity.TileEntityFactoryAdvSC;
import com.sc.tileentity.TileEntityFactoryChemAdvSC;
import com.sc.tileentity.TileEntityFactoryChemSC;
import com.sc.tileentity.TileEntityFactoryElecAdvSC;
import com.sc.tileentity.TileEntityFactoryElecSC;
import com.sc.tileentity.TileEntityFactoryHatchSC;
import com.sc.tileentity.TileEntityFactoryPartSC;
import com.sc.tileentity.TileEntityFactorySC;
import com.sc.tileentity.TileEntityFactorySocketSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.tileentity.TileEntityGeneratorSC;
import com.sc.tileentity.TileEntityGravStabiliserSC;
import com.sc.tileentity.TileEntityLivestockSC;
import com.sc.tileentity.TileEntityMachineSC;
import com.sc.tileentity.TileEntityQuarrySC;
import com.sc.tileentity.TileEntitySingularStationSC;
import com.sc.tileentity.TileEntityTankSC;
import com.sc.tileentity.TileEntityTreeFarmSC;
import com.sc.tileentity.TileEntityWaterIntakeSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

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
    /** The generators, sixteen GeneratorTypes each (generatorStack); the second holds none yet. */
    public static BlockGeneratorSC generatorSC, generatorSC2;
    /** Cables (meta = CableType ordinal) and the fluid pipe, both placed as conduit bundles. */
    public static Block cableSC, conduitBundle;
    /** The big reactors' shell: lead blocks with tokamak coils inside. */
    public static Block leadBlock, tokamakCoil;

    // ---- the ores and the Substrate's devices ----
    /** The ores, one meta per OreEntry. */
    public static Block oreSC;
    public static Block gravStabiliser;
    /** The light a player carries (PlayerLightSC), and the Space Bridge's vortex. */
    public static Block light, bridgeVortex;

    // ---- named by the settlements' showcases and trade, not held by this part of the mod ----
    /** The Space Bridge, the transformer, the charge pad and the shower: the showcases borrow
     *  their faces and the trade refuses to hand them out when they exist; here they stay null,
     *  which every caller allows for. */
    public static Block bridge, transformerSC, chargePadSC, shower;

    // ---- the stations ----
    /** The armour station, which the showcases also borrow from, and its successor the singular
     *  station, built with gravity coils. */
    public static Block armorStation, singularStation, gravityCoil;
    /** The lead glass of the energy bank's recipe: the settlements' glass (SettlementBlocksSC.glass). */
    public static Block leadGlass;
    // ---- named by the achievements, not held by this part of the mod ----
    /** The wireless transmitter and the quantum translator: null, so their achievements' item tests never match. */
    public static Block wirelessTx, quantumTranslator;

    // ---- the factories ----
    /** The six factory kinds (BlockFactorySC.ORES .. CHEMISTRY_ADV), every part a meta. */
    public static BlockFactorySC factory, factoryAdv, factoryElec, factoryElecAdv, factoryChem, factoryChemAdv;
    /** The disposal tank, a valid cell inside the improved factories. */
    public static Block disposalTank;

    // ---- the hevea tree and the farms ----
    public static Block heveaLog, heveaLeaves, heveaSapling, heveaTap, latexCup;
    public static Block treeFarm, livestock, autofarm;

    // ---- fluid blocks ----
    /** The water intake, which draws water from the sources beside it. */
    public static Block waterIntake;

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
        generatorSC = (BlockGeneratorSC) GameRegistry.registerBlock(new BlockGeneratorSC(0), BlockGeneratorSC.ItemBlockGenerator.class, "generatorSC");
        GameRegistry.registerTileEntity(TileEntityGeneratorSC.class, "SiliconAge.generator");
        cableSC = GameRegistry.registerBlock(new BlockConduitSC(ConduitKind.CABLE), BlockConduitSC.ItemBlockConduit.class, "cableSC");
        conduitBundle = GameRegistry.registerBlock(new BlockConduitSC(ConduitKind.PIPE), BlockConduitSC.ItemBlockConduit.class, "conduitBundle");
        GameRegistry.registerTileEntity(TileEntityConduitBundleSC.class, "SiliconAge.conduitBundle");
        leadBlock = GameRegistry.registerBlock(plain("leadBlock", 5.0f), "leadBlock");
        tokamakCoil = GameRegistry.registerBlock(plain("tokamakCoil", 5.0f), "tokamakCoil");
    }

    /** The generator stack of a type: on generatorSC below ordinal 16, else on generatorSC2. */
    public static ItemStack generatorStack(GeneratorType t, int n) {
        BlockGeneratorSC b = t.ordinal() < 16 ? generatorSC : generatorSC2;
        return b == null ? null : new ItemStack(b, n, t.ordinal() - b.getTypeOffset());
    }

    /** The generator type of a stack, or null for anything else. */
    public static GeneratorType generatorTypeOf(ItemStack s) {
        Block b = s == null ? null : Block.func_149634_a(s.func_77973_b());
        return b instanceof BlockGeneratorSC ? ((BlockGeneratorSC) b).typeOf(s.func_77960_j()) : null;
    }

    /** A plain iron-like building block of the mod. */
    private static Block plain(String name, float hardness) {
        Block b = new Block(Material.field_151573_f) {};
        b.func_149663_c("siliconage." + name);
        b.func_149658_d("siliconage:" + name);
        b.func_149647_a(ModCreativeTab.TAB);
        b.func_149711_c(hardness);
        b.setHarvestLevel("pickaxe", 0);
        return b;
    }

    /** Registers the ore block, the grav stabiliser, the carried light and the vortex. */
    public static void initSubstrate() {
        oreSC = GameRegistry.registerBlock(new BlockOreSC(), BlockOreSC.ItemBlockOre.class, "oreSC");
        gravStabiliser = GameRegistry.registerBlock(new BlockGravStabiliserSC(), "gravStabiliser");
        light = GameRegistry.registerBlock(new BlockLightSC(), null, "light");
        bridgeVortex = GameRegistry.registerBlock(new BlockBridgeVortexSC(), null, "bridgeVortex");
        GameRegistry.registerTileEntity(TileEntityGravStabiliserSC.class, "SiliconAge.gravStabiliser");
        GameRegistry.registerTileEntity(TileEntityBridgeVortexSC.class, "SiliconAge.bridgeVortex");
    }

    /** Registers the six factory kinds and the tile entities of their controllers and parts. */
    public static void initFactories() {
        factory = factory(BlockFactorySC.ORES);
        factoryAdv = factory(BlockFactorySC.ORES_ADV);
        factoryElec = factory(BlockFactorySC.ELECTRONICS);
        factoryElecAdv = factory(BlockFactorySC.ELECTRONICS_ADV);
        factoryChem = factory(BlockFactorySC.CHEMISTRY);
        factoryChemAdv = factory(BlockFactorySC.CHEMISTRY_ADV);
        GameRegistry.registerTileEntity(TileEntityFactorySC.class, "SiliconAge.factory");
        GameRegistry.registerTileEntity(TileEntityFactoryAdvSC.class, "SiliconAge.factoryAdv");
        GameRegistry.registerTileEntity(TileEntityFactoryElecSC.class, "SiliconAge.factoryElec");
        GameRegistry.registerTileEntity(TileEntityFactoryElecAdvSC.class, "SiliconAge.factoryElecAdv");
        GameRegistry.registerTileEntity(TileEntityFactoryChemSC.class, "SiliconAge.factoryChem");
        GameRegistry.registerTileEntity(TileEntityFactoryChemAdvSC.class, "SiliconAge.factoryChemAdv");
        GameRegistry.registerTileEntity(TileEntityFactoryHatchSC.class, "SiliconAge.factoryHatch");
        GameRegistry.registerTileEntity(TileEntityFactoryPartSC.class, "SiliconAge.factoryPart");
        GameRegistry.registerTileEntity(TileEntityFactorySocketSC.class, "SiliconAge.factorySocket");
    }

    /** A factory kind's block, registered under its key. */
    private static BlockFactorySC factory(int kind) {
        BlockFactorySC b = new BlockFactorySC(kind);
        GameRegistry.registerBlock(b, ItemBlockFactorySC.class, b.key);
        return b;
    }

    /** Registers the hevea tree's blocks (the tap under its own name, heveaCut), and the farms with their tile entities. */
    public static void initFarms() {
        heveaLog = GameRegistry.registerBlock(new BlockHeveaLogSC(), ItemBlockHeveaSC.class, "heveaLog");
        heveaLeaves = GameRegistry.registerBlock(new BlockHeveaLeavesSC(), ItemBlockHeveaSC.class, "heveaLeaves");
        heveaSapling = GameRegistry.registerBlock(new BlockHeveaSaplingSC(), ItemBlockHeveaSC.class, "heveaSapling");
        heveaTap = GameRegistry.registerBlock(new BlockHeveaTapSC(), ItemBlockHeveaSC.class, "heveaCut");
        latexCup = GameRegistry.registerBlock(new BlockLatexCupSC(), "latexCup");
        treeFarm = GameRegistry.registerBlock(new BlockTreeFarmSC(), ItemBlockTreeFarmSC.class, "treeFarm");
        livestock = GameRegistry.registerBlock(new BlockLivestockSC(), ItemBlockLivestockSC.class, "livestock");
        autofarm = GameRegistry.registerBlock(new BlockAutofarmSC(), ItemBlockAutofarmSC.class, "autofarm");
        GameRegistry.registerTileEntity(TileEntityTreeFarmSC.class, "SiliconAge.treeFarm");
        GameRegistry.registerTileEntity(TileEntityLivestockSC.class, "SiliconAge.livestock");
        GameRegistry.registerTileEntity(TileEntityAutofarmSC.class, "SiliconAge.autofarm");
    }

    /** Registers the disposal tank and the water intake with their tile entities. */
    public static void initFluids() {
        disposalTank = GameRegistry.registerBlock(new BlockDisposalSC(), ItemBlockDisposalSC.class, "disposalTank");
        waterIntake = GameRegistry.registerBlock(new BlockWaterIntakeSC(), ItemBlockWaterIntakeSC.class, "waterIntake");
        GameRegistry.registerTileEntity(TileEntityDisposalSC.class, "SiliconAge.disposalTank");
        GameRegistry.registerTileEntity(TileEntityWaterIntakeSC.class, "SiliconAge.waterIntake");
    }

    /** Registers the armour station and the singular station with their tile entities, and the
     *  gravity coil. */
    public static void initStations() {
        armorStation = GameRegistry.registerBlock(new BlockArmorStationSC(), "armorStation");
        singularStation = GameRegistry.registerBlock(new BlockArmorStationSC() {
            @Override
            public TileEntity createTileEntity(World world, int meta) {
                return new TileEntitySingularStationSC();
            }
        }.func_149663_c("siliconage.singularStation").func_149658_d("siliconage:singularStation"), "singularStation");
        gravityCoil = GameRegistry.registerBlock(plain("gravityCoil", 5.0f), "gravityCoil");
        GameRegistry.registerTileEntity(TileEntityArmorStationSC.class, "SiliconAge.armorStation");
        GameRegistry.registerTileEntity(TileEntitySingularStationSC.class, "SiliconAge.singularStation");
    }
}
