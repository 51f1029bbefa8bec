/*
 * Builds the terminal hall and the control tower of an airfield, one (a, q) column at a time.
 * buildField first paves stone brick on the ground left over in the two buildings' joint
 * rectangle. hall and tower then each clip their own rectangle and set every block from floor to
 * roof, air included, using offsets u and v from the building's low corner. The tower stair is
 * data-driven: STEPS lists the path cells in climbing order, step maps a cell to its index, the
 * block height is index + 1, and climb turns each stair toward the next cell. Nothing is placed
 * unless trimReady passes.
 */
package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The terminal: the hall and the control tower beside it, with a stair
 * climbing inside the tower up to the glazed cab.
 */
public class ComponentEmbTerminalSC extends ComponentEmbAirSC
{
    private static final int DOOR_HALF = 1;
    private static final int DOOR_H = 3;
    private static final int BOARD_DY = 3;
    // Stair path inside the tower, in climbing order, one block higher per step;
    // the landing follows the last step.
    private static final int[][] STEPS =
    {
        {1, 4}, {1, 5}, {2, 5}, {3, 5}, {4, 5}, {5, 5},
        {5, 4}, {5, 3}, {5, 2}, {5, 1},
        {4, 1}, {3, 1}, {2, 1}, {1, 1}, {1, 2}
    };
    private static final int[] LANDING = {1, 3};
    private static final int[] DOOR = {0, 3};

    // Lamps set into the tower core: u, v, height.
    private static final int[][] LAMPS = {{2, 3, 3}, {3, 4, 7}, {4, 3, 11}, {3, 2, 15}};

    public ComponentEmbTerminalSC()
    {
    }

    public ComponentEmbTerminalSC(int index, EmbassyLayoutSC.Plan plan, SettlementLayoutSC.Lot lot)
    {
        super(index, plan, lot, -1, 22);
    }

    @Override
    protected void buildField(World world, StructureBoundingBox sbb, EmbassyAirfieldSC.Field field)
    {
        StructureBoundingBox box = ComponentEmbAirKitSC.inside(sbb, field_74887_e);
        // Both rectangles are needed: the ground rectangle ends at tower[2], and hall uses the
        // tower's rows to place the passage.
        if (box == null || field.terminal == null || field.tower == null) return;
        if (!trimReady()) return;

        // Ground around the hall and the tower, within their joint bounds.
        int[] c = clipq(EmbassyAirfieldSC.rect(field.terminal[0], field.terminal[1],
                field.tower[2], field.terminal[3]), box);
        // The joint rectangle runs from the hall's low corner to tower[2] in a, over the hall's q
        // range only. Cells of either building are skipped because hall and tower lay their own
        // floors.
        if (c != null) for (int a = c[0]; a <= c[2]; a++) for (int q = c[1]; q <= c[3]; q++)
        {
            if (EmbassyAirfieldSC.in(field.terminal, a, q)) continue;
            if (EmbassyAirfieldSC.in(field.tower, a, q)) continue;
            atq(world, box, a, 0, q, Blocks.field_150417_aV, 0);   // stone brick
        }
        hall(world, box, field);
        tower(world, box, field);
    }

    private void hall(World world, StructureBoundingBox box, EmbassyAirfieldSC.Field field)
    {
        int[] t = field.terminal;
        int[] c = clipq(t, box);
        if (c == null) return;
        Block decor = SettlementBlocksSC.decor;
        // len and wid are last offsets, not counts. A hall {0,0,20,10} gives len 20, wid 10, mid
        // 10, with end walls at u 0 and 20.
        int len = t[2] - t[0], wid = t[3] - t[1], mid = len / 2;
        // For example, tower q 4..10 with the hall starting at q 2 gives towerV = 7 - 2 = 5.
        int towerV = (field.tower[1] + field.tower[3]) / 2 - t[1]; // the tower's centre row, relative to the hall
        // Walls fill dy 1..6, the top band is at dy 6 and the roof at dy 7.
        int top = 7;
        for (int a = c[0]; a <= c[2]; a++) for (int q = c[1]; q <= c[3]; q++)
        {
            int u = a - t[0], v = q - t[1];     // offsets within the hall
            boolean endU = u == 0 || u == len;
            boolean endV = v == 0 || v == wid;
            // && binds before ||, so meta 12 marks the whole row u = mid plus the tower's row from
            // mid to the far end wall.
            boolean guide = (u == mid || v == towerV && u >= mid); // floor guide line toward the tower
            atq(world, box, a, 0, q, decor, guide ? 12 : 11);      // floor
            for (int dy = 1; dy < top; dy++)
            {
                if (endU && endV)
                {
                    atq(world, box, a, dy, q, decor, 1);           // corner pillars
                }
                else if (endV)
                {
                    // Long walls: a doorway in the middle, piers, a low skirt and windows.
                    if (Math.abs(u - mid) <= 1 && dy <= 3) airq(world, box, a, dy, q); // doorway
                    else if (u == 4 || u == len - 4 || dy == top - 1) atq(world, box, a, dy, q, decor, 0); // piers and top band
                    else if (dy == 1) atq(world, box, a, dy, q, Blocks.field_150417_aV, 0); // skirt
                    else atq(world, box, a, dy, q, SettlementBlocksSC.glass, 0);            // windows
                }
                else if (endU)
                {
                    // The gap opens only where the tower's row meets the u = len wall. If towerV
                    // is 0 or wid, the corner pillar branch wins and no gap is cut.
                    if (u == len && v == towerV && dy <= 2) airq(world, box, a, dy, q);      // passage to the tower
                    else if (u == 0 && dy == 3 && Math.abs(v - wid / 2) <= 1)
                    {
                        // The three cells around the middle of the u = 0 wall at dy 3 take a
                        // machine block from machineq instead of wall.
                        machineq(world, box, a, dy, q, 9, 1, 0);
                    }
                    else if (u == len && dy >= 3 && dy <= 4 && v >= wid - 3 && v <= wid - 2)
                    {
                        // This is a 2x2 window in the u = len wall, at v wid-3..wid-2 and dy 3..4.
                        atq(world, box, a, dy, q, SettlementBlocksSC.glass, 0);     // window
                    }
                    else if (dy == top - 1) atq(world, box, a, dy, q, decor, 0);    // top band
                    else atq(world, box, a, dy, q, Blocks.field_150417_aV, 0);      // end wall
                }
                else if (dy == 1 && (v == 2 || v == wid - 2) && ((u >= 2 && u <= 5) || (u >= len - 5 && u <= len - 2)))
                {
                    // Benches stand on rows v 2 and wid-2, four cells long at each end: u 2..5 and
                    // u len-5..len-2.
                    atq(world, box, a, dy, q, Blocks.field_150333_U, 0); // slab benches
                }
                else airq(world, box, a, dy, q);
            }
            // Roof, with lamps along its middle row.
            boolean lamp = v == wid / 2 && (u == 3 || u == mid || u == len - 3);
            // Meta 10 marks the lamps, on the middle row at u 3, mid and len-3.
            atq(world, box, a, top, q, decor, lamp ? 10 : 0);
        }
    }

    /**
     * The tower: a shaft with a stair winding around its core up to the cab
     * floor, a glazed cab above, and a roof with a machine on top.
     */
    private void tower(World world, StructureBoundingBox box, EmbassyAirfieldSC.Field field)
    {
        int[] t = field.tower;
        int[] c = clipq(t, box);
        if (c == null) return;
        Block decor = SettlementBlocksSC.decor;
        // n is the last offset, so the tower is n + 1 cells across. The STEPS ring (offsets 1..5)
        // and the LAMPS cells (2..4) fit a tower with n = 6, whose core is 2..4.
        int n = t[2] - t[0], half = n / 2;
        // The shaft is dy 1..15, the cab floor dy 16, the cab glass dy 17..19, the roof dy 20 and
        // the roof machine dy 21.
        int floor = 16, roof = 20;
        for (int a = c[0]; a <= c[2]; a++) for (int q = c[1]; q <= c[3]; q++)
        {
            int u = a - t[0], v = q - t[1];
            boolean edgeU = u == 0 || u == n, edgeV = v == 0 || v == n;
            boolean corner = edgeU && edgeV, edge = edgeU || edgeV;
            // The core is the solid inner square. The ring between it and the walls, at offsets 1
            // and n-1, carries the stair path.
            boolean core = !edge && u >= 2 && u <= n - 2 && v >= 2 && v <= n - 2;
            // step is -1 off the path, 0..14 for the STEPS cells and 15 for the landing.
            int step = step(u, v);
            atq(world, box, a, 0, q, Blocks.field_150417_aV, 0);
            for (int dy = 1; dy < floor; dy++)
            {
                if (edge)
                {
                    // The door at (0, 3) leads into the landing cell (1, 3). That cell stays air
                    // up the shaft, and the climb starts next to it at STEPS[0] (1, 4) on dy 1.
                    if (u == DOOR[0] && v == DOOR[1] && dy <= 2) airq(world, box, a, dy, q); // doorway
                    else if (corner) atq(world, box, a, dy, q, decor, 1);       // corner pillars
                    else if ((edgeU ? v : u) == half && dy % 4 == 1 && dy > 1) // a window every four blocks up each face
                    {
                        // With half = 3, the windows sit at the face centre at dy 5, 9 and 13.
                        atq(world, box, a, dy, q, SettlementBlocksSC.glass, 0);
                    }
                    else atq(world, box, a, dy, q, Blocks.field_150417_aV, 0);
                }
                else if (core)
                {
                    atq(world, box, a, dy, q, lamp(u, v, dy) ? decor : Blocks.field_150417_aV,
                            lamp(u, v, dy) ? 10 : 0);  // solid core with lamps set in
                }
                else if (step >= 0 && dy == step + 1)
                {
                    // Step i's stair sits at dy i + 1, so (1, 4) is at dy 1 and (1, 2) at dy 15,
                    // one below the cab floor. The landing never matches here because dy stays
                    // below the floor. On the cab floor the landing takes a stair and steps 13 and
                    // 14 are left open, so the climb comes out through the floor.
                    atq(world, box, a, dy, q, Blocks.field_150390_bg, ComponentEmbAirKitSC.stair(climb(step)));
                }
                else if (step >= 0 && step < STEPS.length && dy <= step) atq(world, box, a, dy, q, Blocks.field_150417_aV, 0); // fill under the stair
                else airq(world, box, a, dy, q);
            }
            // Cab floor, with the landing's stair and an opening over the last steps.
            if (step == STEPS.length) atq(world, box, a, floor, q, Blocks.field_150390_bg,
                    ComponentEmbAirKitSC.stair(climb(step)));
            else if (step >= STEPS.length - 2) airq(world, box, a, floor, q); // stair opening
            else atq(world, box, a, floor, q, decor, 0);                      // cab floor
            // The cab: corner pillars, glass walls and a machine in the middle.
            for (int dy = floor + 1; dy < roof; dy++)
            {
                // Corner pillars carry on up through the cab, and the other wall cells become
                // glass for dy 17..19.
                if (corner) atq(world, box, a, dy, q, decor, 1);
                else if (edge) atq(world, box, a, dy, q, SettlementBlocksSC.glass, 0);
                else if (u == half && v == half && dy == floor + 1) machineq(world, box, a, dy, q, 10, 0, -1);
                else airq(world, box, a, dy, q);
            }
            // Meta 10 puts lamps on the four roof corners.
            atq(world, box, a, roof, q, decor, corner ? 10 : 0);              // roof, lamps at the corners
            if (u == half && v == half) machineq(world, box, a, 21, q, 12, 0, 0); // on the roof's centre
        }
    }

    private static int step(int u, int v)
    {
        // Returns the cell's index in STEPS: (5, 5) gives 5 and (1, 2) gives 14. The landing gives
        // STEPS.length and any other cell -1.
        for (int i = 0; i < STEPS.length; i++)
        {
            if (STEPS[i][0] == u && STEPS[i][1] == v) return i;
        }
        return (u == LANDING[0] && v == LANDING[1]) ? STEPS.length : -1;
    }

    /** Which way the stair at step i faces: toward the next cell of the path. */
    private int climb(int i)
    {
        int[] from = i < STEPS.length ? STEPS[i] : LANDING;
        // The last step points at the landing, and the landing points back at STEPS[0]. For
        // example, step 5 (5,5) to step 6 (5,4) passes (0, -1) to dirOfq. A negative result falls
        // back to 0.
        int[] to = i < STEPS.length - 1 ? STEPS[i + 1] : (i == STEPS.length - 1 ? LANDING : STEPS[0]);
        int d = dirOfq(to[0] - from[0], to[1] - from[1]);
        return d < 0 ? 0 : d;
    }

    private static boolean lamp(int u, int v, int dy)
    {
        for (int[] l : LAMPS)
        {
            if (l[0] == u && l[1] == v && l[2] == dy) return true;
        }
        return false;
    }
}
