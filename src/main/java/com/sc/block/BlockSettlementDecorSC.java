/*
 * The trim the settlements are built of: a plain plate, the lamp base, metal claddings of six
 * materials and the coil, one block by metadata; and the settlements' lead glass as a block of its
 * own (Glass). metaOf finds the cladding of a material, -1 when there is none. Like the other
 * settlement blocks they cannot be broken in survival, blown up or pushed by a mob, and drop
 * nothing.
 */
package com.sc.block;

import com.sc.util.Material;

/** Settlement trim by metadata. */
public class BlockSettlementDecorSC extends BlockSettlementKindsSC
{
    public static final String[] NAMES = {"plate", "lampBase", "copper", "tantalum", "niobium",
            "hafnium", "steel", "titanium", "coil"};
    /** The claddings' materials, from meta 2 on. */
    private static final Material[] CLAD = {Material.COPPER, Material.TANTALUM, Material.NIOBIUM,
            Material.HAFNIUM, Material.STEEL, Material.TITANIUM};
    /** Light per meta. */
    public static final int[] LIGHT = {0, 6, 0, 0, 0, 0, 0, 0, 4};

    public BlockSettlementDecorSC()
    {
        super("settlementDecor", "settlementDecor", NAMES, LIGHT);
    }

    /** The meta of a material's cladding, or -1. */
    public static int metaOf(Material m)
    {
        for (int i = 0; i < CLAD.length; i++) if (CLAD[i] == m) return i + 2;
        return -1;
    }

    /** The settlements' lead glass. */
    public static class Glass extends BlockSettlementSC
    {
        public Glass()
        {
            super(net.minecraft.block.material.Material.field_151592_s, "settlementGlass", "settlementGlass");
            func_149672_a(field_149778_k);
            func_149713_g(0);
        }

        @Override
        public boolean func_149662_c()
        {
            return false;
        }
    }
}
