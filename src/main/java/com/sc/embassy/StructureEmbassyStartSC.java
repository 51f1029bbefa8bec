/*
 * The structure start of one embassy: its ground piece and its city and airfield pieces under the
 * settlement id of its registry record. A start made where no embassy may stand holds no pieces
 * and counts as not made; it is still kept, so its chunk is not asked again. The id is saved with
 * the pieces, and the box is the union of the pieces' boxes.
 */
package com.sc.embassy;

import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/** An embassy's structure start. */
public class StructureEmbassyStartSC extends StructureStart {

    /** The registry id of the embassy, -1 for an empty start. */
    private int settlementId = -1;

    /** Read back from NBT through this constructor. */
    public StructureEmbassyStartSC() {}

    /** An empty start: no embassy here. */
    public StructureEmbassyStartSC(int cx, int cz) {
        super(cx, cz);
        field_75074_b = StructureBoundingBox.func_78887_a();
    }

    @SuppressWarnings("unchecked")
    public StructureEmbassyStartSC(int cx, int cz, int id, List<StructureComponent> parts) {
        super(cx, cz);
        settlementId = id;
        field_75075_a.addAll(parts);
        bounds();
    }

    public int settlementId() {
        return settlementId;
    }

    /** Made only with pieces. */
    @Override
    public boolean func_75069_d() {
        return !field_75075_a.isEmpty() && field_75074_b != null;
    }

    private void bounds() {
        field_75074_b = null;
        for (Object o : field_75075_a) {
            StructureBoundingBox b = ((StructureComponent) o).func_74874_b();
            if (field_75074_b == null) field_75074_b = new StructureBoundingBox(b);
            else field_75074_b.func_78888_b(b);
        }
    }

    @Override
    public void func_143022_a(NBTTagCompound tag) {
        tag.func_74768_a("SettlementId", settlementId);
    }

    @Override
    public void func_143017_b(NBTTagCompound tag) {
        settlementId = tag.func_74764_b("SettlementId") ? tag.func_74762_e("SettlementId") : -1;
        if (field_75074_b == null) bounds();
    }
}
