/*
 * Registers the Embassy's structure component classes with MapGenStructureIO and turns a Plan's
 * lots into those components. register pairs each class with a name by position, and each name
 * becomes the class's id. pieces walks the plan's own lots and then the Field's lots, passing each
 * one to piece. piece maps a lot kind to its component constructor, and pieces drops every null it
 * returns.
 */
package com.sc.embassy;

import com.sc.settle.gen.SettlementLayoutSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureComponent;

/**
 * The Embassy piece registry: registers the component classes with
 * {@code MapGenStructureIO} and builds a plan's components.
 */
public final class EmbassyPiecesSC
{
    /**
     * Piece kind names, which become the components' ids. Matched to
     * the classes by position in {@link #register}.
     */
    public static final String[] NAMES = {
            "Heart", "Street", "Gate", "Wall", "Tower", "Workshop",
            "Depot", "Greenhouse", "House", "Vokzal", "Ring",
            "Energy",
            "Runway", "Apron", "Terminal", "Hangar", "Helipad",
            "Funnel", "AirDefence"};

    private EmbassyPiecesSC() {}

    public static void register()
    {
        // The order must match NAMES entry for entry, since the i-th class gets the i-th name.
        Class<?>[] classes = {
                ComponentEmbHeartSC.class, ComponentEmbStreetSC.class,
                ComponentEmbGateSC.class, ComponentEmbWallSC.class,
                ComponentEmbTowerSC.class, ComponentEmbWorkshopSC.class,
                ComponentEmbDepotSC.class, ComponentEmbGreenhouseSC.class,
                ComponentEmbHouseSC.class, ComponentEmbVokzalSC.class,
                ComponentEmbRingSC.class, ComponentEmbEnergySC.class,
                // the airfield's pieces
                ComponentEmbRunwaySC.class, ComponentEmbApronSC.class,
                ComponentEmbTerminalSC.class, ComponentEmbHangarSC.class,
                ComponentEmbHelipadSC.class, ComponentEmbFunnelSC.class,
                ComponentEmbAirDefenceSC.class};
        // This catches a difference in count but not two entries swapped in place, which would
        // give classes each other's ids.
        if (classes.length != NAMES.length)
            throw new IllegalStateException(
                    "[Silicon Age] the embassy pieces' names and classes "
                    + "differ: " + NAMES.length + " / " + classes.length);
        // Each id is the prefix plus the name, for example "SCOwEmbHeart".
        for (int i = 0; i < classes.length; i++)
            MapGenStructureIO.func_143031_a(
                    classes[i], "SCOwEmb" + NAMES[i]);
    }

    /**
     * A plan's lots as components. Lots of a kind without a component
     * are skipped.
     */
    public static List<StructureComponent> pieces(int id,
            EmbassyLayoutSC.Plan p)
    {
        List<StructureComponent> l = new ArrayList<StructureComponent>();
        for (SettlementLayoutSC.Lot lot : p.lots)
        {
            StructureComponent c = piece(id, p, lot);
            if (c != null) l.add(c);
        }
        // the Field's lots, only when the plan has a Field
        if (p.field != null)
            for (SettlementLayoutSC.Lot lot : p.field.lots())
            {
                StructureComponent c = piece(id, p, lot);
                if (c != null) l.add(c);
            }
        return l;
    }

    /** One Embassy lot's component, by kind, or {@code null}. */
    static StructureComponent piece(int id, EmbassyLayoutSC.Plan p,
            SettlementLayoutSC.Lot lot)
    {
        // LOT_SQUARE and LOT_OFFICE have no case, so their lots fall to default and yield no
        // component.
        switch (lot.kind)
        {
            case EmbassyLayoutSC.LOT_HEART:
                return new ComponentEmbHeartSC(id, p, lot);
            case EmbassyLayoutSC.LOT_WORKSHOP:
                return new ComponentEmbWorkshopSC(id, p, lot);
            case EmbassyLayoutSC.LOT_DEPOT:
                return new ComponentEmbDepotSC(id, p, lot);
            case EmbassyLayoutSC.LOT_GREENHOUSE:
                return new ComponentEmbGreenhouseSC(id, p, lot);
            case EmbassyLayoutSC.LOT_HOUSE:
                return new ComponentEmbHouseSC(id, p, lot);
            case EmbassyLayoutSC.LOT_WALL:
                return new ComponentEmbWallSC(id, p, lot);
            case EmbassyLayoutSC.LOT_TOWER:
                return new ComponentEmbTowerSC(id, p, lot);
            case EmbassyLayoutSC.LOT_GATE:
                return new ComponentEmbGateSC(id, p, lot);
            case EmbassyLayoutSC.LOT_STREET:
                return new ComponentEmbStreetSC(id, p, lot);
            case EmbassyLayoutSC.LOT_VOKZAL:
                return new ComponentEmbVokzalSC(id, p, lot);
            case EmbassyLayoutSC.LOT_RING:
                return new ComponentEmbRingSC(id, p, lot);
            case EmbassyLayoutSC.LOT_ENERGY:
                return new ComponentEmbEnergySC(id, p, lot);
            case EmbassyLayoutSC.LOT_RUNWAY:
                // Airfield kinds yield a component only when the plan has a Field, even if such a
                // lot appears among the plan's own lots.
                return p.field == null ? null
                        : new ComponentEmbRunwaySC(id, p, lot);
            case EmbassyLayoutSC.LOT_APRON:
                return p.field == null ? null
                        : new ComponentEmbApronSC(id, p, lot);
            case EmbassyLayoutSC.LOT_TERMINAL:
                return p.field == null ? null
                        : new ComponentEmbTerminalSC(id, p, lot);
            case EmbassyLayoutSC.LOT_HANGAR:
                return p.field == null ? null
                        : new ComponentEmbHangarSC(id, p, lot);
            case EmbassyLayoutSC.LOT_HELIPAD:
                return p.field == null ? null
                        : new ComponentEmbHelipadSC(id, p, lot);
            case EmbassyLayoutSC.LOT_FUNNEL:
                return p.field == null ? null
                        : new ComponentEmbFunnelSC(id, p, lot);
            case EmbassyLayoutSC.LOT_AIR_DEFENCE:
                return p.field == null ? null
                        : new ComponentEmbAirDefenceSC(id, p, lot);
            // Unknown kinds give null, which pieces skips.
            default:
                return null;
        }
    }
}
