/*
 * Runs an automated screenshot session through three tick handlers on one shared instance. The
 * server tick handler counts ticks while a player is present. At fixed counts it places blocks,
 * fills tiles through their API and opens a GUI from the server side. The client tick handler
 * first starts a world from the main menu, then advances its own step counter only while the
 * expected GUI is on screen, and sends scripted clicks to it. Any step may queue an image name in
 * the shot field, and the render tick handler saves that image and clears the field at the end of
 * a frame.
 */
package com.sc.debug;

import com.sc.SCMod;
import com.sc.block.BlockFactorySC;
import com.sc.block.BlockMachineSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.inventory.GuiFactorySC;
import com.sc.inventory.GuiLivestockSC;
import com.sc.inventory.GuiTreeFarmSC;
import com.sc.machine.MachineType;
import com.sc.machine.UpgradeType;
import com.sc.manual.BookContent;
import com.sc.manual.BookEntry;
import com.sc.manual.GuiBook;
import com.sc.tileentity.TileEntityFactoryAdvSC;
import com.sc.tileentity.TileEntityFactoryChemAdvSC;
import com.sc.tileentity.TileEntityFactoryChemSC;
import com.sc.tileentity.TileEntityFactoryElecAdvSC;
import com.sc.tileentity.TileEntityFactoryElecSC;
import com.sc.tileentity.TileEntityFactorySC;
import com.sc.tileentity.TileEntityLivestockSC;
import com.sc.tileentity.TileEntityTreeFarmSC;
import com.sc.util.OreEntry;
import com.sc.util.SCToolType;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.ReflectionHelper;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.block.BlockSapling;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntityChicken;
import net.minecraft.entity.passive.EntityCow;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.passive.EntitySheep;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ScreenShotHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.WorldType;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;

/**
 * Screenshot driver for the machine GUIs:
 * boots a Creative single-player world, builds a factory (or farm) setup,
 * fills it through the tile API, opens the controller GUI and drives it
 * with simulated mouse clicks, saving a screenshot at each named step.
 * The mode is chosen with -Dsc.guishot (adv, elec, elecadv, chem, chemadv,
 * book, treefarm, livestock; any other value shoots the basic factory).
 */
@SideOnly(Side.CLIENT)
public final class GuiShotSC
{
    /**
     * Created before the mode flags below are initialised. This works because the constructor
     * reads none of them, and the handlers only run after class initialisation has finished.
     */
    public static final GuiShotSC INSTANCE = new GuiShotSC();

    /** True when a shot mode is selected via -Dsc.guishot. */
    public static boolean wanted()
    {
        // Only checks whether the property is present. Each mode flag below compares the same
        // property to one name, so a value matching none of them leaves every flag false and every
        // handler takes the basic-factory branches.
        return System.getProperty("sc.guishot") != null;
    }

    // Origin of the built factory.
    private static final int X = 0;
    /**
     * The controller sits one layer above this level, at (X + MID, Y + 1, Z). The tree and
     * livestock farms are placed at level Y itself.
     */
    private static final int Y = 4;
    private static final int Z = 0;
    // Advanced modes build a 6x6 factory instead of 4x4.
    private static final boolean CHIPS = "elecadv".equals(System.getProperty("sc.guishot"));
    private static final boolean ADV = "adv".equals(System.getProperty("sc.guishot"));
    private static final boolean CHEMADV = "chemadv".equals(System.getProperty("sc.guishot"));
    /**
     * S is the offset of the far shell face, so the box spans S + 1 blocks per side and leaves an
     * S - 1 wide interior: 3x3 for S = 4 and 5x5 for S = 6. These sizes match the five-wide plan
     * strings in build.
     */
    private static final int S = (ADV || CHIPS || CHEMADV) ? 6 : 4;
    /**
     * Middle of the front face: 2 for the basic box, 3 for the advanced ones. Every controller
     * lookup and every GUI open uses this column.
     */
    private static final int MID = S / 2;
    private static final boolean CHEM = "chem".equals(System.getProperty("sc.guishot"));
    // All electric-type controllers (elec, elecadv, chem, chemadv).
    private static final boolean ELEC = CHIPS || CHEM || CHEMADV || "elec".equals(System.getProperty("sc.guishot"));

    private static final boolean BOOK = "book".equals(System.getProperty("sc.guishot"));
    // Manual articles to shoot: {article id, page scroll offset}.
    private static final String[][] BOOK_SHOTS = {
            {"achievements", "0"}, {"achievements", "260"},
            {"achievements", "99999"},
            {"compat", "0"}, {"compat", "300"}, {"compat", "600"},
            {"cables", "99999"}, {"explosions", "99999"}, {"ores", "0"},
            {"quarry", "0"}, {"quarry", "250"},
            {"keys", "0"}};

    private GuiShotSC() {}

    /**
     * Set once the world has been requested, so the main-menu wait in onClientTick runs at most
     * one time.
     */
    private boolean opened;
    /**
     * Counts client ticks spent on the main menu with no world loaded. The world is started when
     * it reaches 40.
     */
    private int menuTicks;
    /**
     * Written only by onServerTick, but also read by the client scripts to time the world shots,
     * the broken-shell phase and the start of book mode.
     */
    private volatile int server;   // server ticks with a player present
    /**
     * Only advances while the GUI a script expects is open, so no script step fires while the
     * screen is still loading. The basic script jumps it to 1000 to start its second phase.
     */
    private int client;   // client-side step counter of the current script
    /**
     * Holds at most one pending name. If two steps set it before the next render tick, only the
     * later one is saved.
     */
    private String shot;  // screenshot name to save on the next render tick
    // Highest server tick whose client-side shot has already been queued.
    private int fired;

    // True once, on the first client check at or after server tick t.
    private boolean reached(int t)
    {
        if (server < t || fired >= t) return false;
        fired = t;
        return true;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e)
    {
        MinecraftServer srv = MinecraftServer.func_71276_C();
        // With no player yet, the counter is not advanced, so every schedule below counts from the
        // player's arrival rather than from world start.
        if (e.phase != TickEvent.Phase.END || srv == null || srv.func_71203_ab().field_72404_b.isEmpty()) return;
        EntityPlayerMP p = (EntityPlayerMP) srv.func_71203_ab().field_72404_b.get(0);
        World w = p.field_70170_p;
        // Advances in every mode, including book mode, which only uses it to wait past tick 60.
        ++server;
        if (BOOK) return;   // book mode is client-only, nothing to build
        if (TREEFARM) { treeFarmServer(p, w); return; }
        if (LIVESTOCK) { livestockServer(p, w); return; }
        // Looked up fresh every tick. It is null up to tick 20, and whenever the block at the
        // controller position holds no factory tile.
        TileEntityFactorySC c = server > 20 && w.func_147438_o(X + MID, Y + 1, Z) instanceof TileEntityFactorySC
                ? (TileEntityFactorySC) w.func_147438_o(X + MID, Y + 1, Z) : null;
        // Fixed schedule: build at 20, fill the tile at 40, then open the controller GUI at 900
        // (1700 for elecadv), so that the client's world shot at 860 (1660) is taken first. Only
        // the basic factory goes on to break one shell block at 1100 and reopen the GUI at 1140
        // for its broken-structure shots.
        if (server == 20)
        {
            // Sets the world time to one fixed value, so every run is shot under the same
            // lighting.
            w.func_72877_b(6000L);
            // Teleports the player to 2.5 blocks along x and 4.5 blocks in front of the z = Z
            // face, looking towards the box, so the world shot shows the controller side.
            p.field_71135_a.func_147364_a(X + 2.5D, Y + 0.0D, Z - 4.5D, 0.0F, 5.0F);
            build(w);
        }
        else if (server == 40 && CHEMADV) feedChemAdv((TileEntityFactoryChemAdvSC) c);
        else if (server == 40 && CHEM) feedChem((TileEntityFactoryChemSC) c);
        else if (server == 40 && CHIPS) { feedElec(c); ordersChips((TileEntityFactoryElecAdvSC) c); }
        else if (server == 40 && ELEC) feedElec(c);
        else if (server == 40 && ADV) feedAdv(c);
        else if (server == 40)
        {
            // Feed only; settings are driven from the client GUI.
            c.func_70299_a(0, new ItemStack(Blocks.field_150366_p, 64));
            c.func_70299_a(1, new ItemStack(Blocks.field_150352_o, 32));
            c.func_70299_a(2, new ItemStack(Blocks.field_150347_e, 5));
            c.func_70299_a(21, new ItemStack(Blocks.field_150482_ag));
            // Upgrade slots start at 30 in every factory mode. An upgrade stack's damage value is
            // its UpgradeType ordinal, so reordering that enum changes which upgrade gets fed.
            c.func_70299_a(30, new ItemStack(ModItems.upgrade, 2, UpgradeType.OVERCLOCKER.ordinal()));
            c.func_70299_a(31, new ItemStack(ModItems.upgrade, 1, UpgradeType.TRANSFORMER.ordinal()));
            c.func_70299_a(32, new ItemStack(ModItems.upgrade, 2, UpgradeType.ENERGY_STORAGE.ordinal()));
            c.fillInput(new FluidStack(FluidRegistry.WATER, 12000), true);
        }
        else if (server == (CHIPS ? 1700 : 900)) open(p);   // after the world shot
        else if (server == 1100 && !ADV && !ELEC) w.func_147468_f(X + 4, Y + 2, Z);   // break the shell
        else if (server == 1140 && !ADV && !ELEC) open(p);
        // After tick 40, the energy buffer and the water are set again every tick, so running
        // machines never stall the shots. The energy is 390000 for elecadv, 26000 for the basic
        // factory and 260000 for the other modes.
        if (c != null && server > 40)
        {
            c.setEnergyStoredClient(CHIPS ? 390000 : (!ADV && !ELEC) ? 26000 : 260000);
            // Every 20 ticks the elecadv factory gets its inputs, fluids and tools refilled,
            // because its running lines use them up during the long script.
            if (CHIPS && server % 20 == 0) feedChips((TileEntityFactoryElecAdvSC) c);
            c.fillInput(new FluidStack(FluidRegistry.WATER, 1000), true);   // keep water topped up
        }
    }

    private static void open(EntityPlayerMP p)
    {
        // Opens GUI id 24 at the controller cell. The client-side factory scripts only step while
        // the resulting screen is a GuiFactorySC.
        p.openGui(SCMod.instance, 24, p.field_70170_p, X + MID, Y + 1, Z);
    }

    // Factory block matching the selected mode.
    private static BlockFactorySC wall()
    {
        // Tested in priority order: chemadv, chem, adv, elecadv, elec, basic. ELEC is also true
        // for the chem and elecadv modes, which is why those are tested before it.
        return CHEMADV ? ModBlocks.factoryChemAdv : CHEM ? ModBlocks.factoryChem : ADV ? ModBlocks.factoryAdv :
                CHIPS ? ModBlocks.factoryElecAdv : (ELEC ? ModBlocks.factoryElec : ModBlocks.factory);
    }

    private static void build(World w)
    {
        // Both bounds are inclusive. For S = 4 the loops cover x and z from 0 to 4 and y from 4 to
        // 6, a 5x3x5 box.
        for (int x = X; x <= X + S; ++x) for (int y = Y; y <= Y + 2; ++y) for (int z = Z; z <= Z + S; ++z)
        {
            // A cell is shell when it lies on any of the six faces. With only three layers, the
            // middle layer Y + 1 is the one that holds the machines inside the walls.
            boolean shell = x == X || x == X + S || y == Y || y == Y + 2 || z == Z || z == Z + S;
            // Meta 0 walls are placed first, and the lines that follow overwrite single wall cells
            // with other meta values. That order must be kept.
            w.func_147465_d(x, y, z, shell ? wall() : Blocks.field_150350_a, 0, 3);
        }
        BlockFactorySC wall = wall();
        // Meta 2 at the middle of the front face is the controller. onServerTick, open and every
        // setFacing call below expect the factory tile at exactly this cell.
        w.func_147465_d(X + MID, Y + 1, Z, wall, 2, 3);   // controller
        w.func_147465_d(X + MID - 1, Y + 1, Z, wall, 3, 3);
        w.func_147465_d(X + MID + 1, Y + 1, Z, wall, 4, 3);
        // Other meta values swap single wall cells for variants: one at the top of the front face
        // and one in the middle of the x = X + S face.
        w.func_147465_d(X + 2, Y + 2, Z, wall, 1, 3);
        w.func_147465_d(X + S, Y + 1, Z + 2, wall, 5, 3);
        if (ADV)
        {
            // Layout of the 5x5 interior, one character per cell ('.' = empty).
            String plan = "DPEERDPEBC....UDPEBCDPEER";
            // Cell k maps to dx = 1 + k % 5 and dz = 1 + k / 5, row by row from the front. For
            // example, k = 7 is 'E', index 2 in the key, so a chlor-alkali electrolyzer goes to dx
            // 3, dz 2.
            for (int k = 0; k < plan.length(); k++)
            {
                // Characters missing from the key, such as '.' and 'U', give -1 and leave the cell
                // as built.
                int t = "DPERBC".indexOf(plan.charAt(k));
                MachineType[] types = {MachineType.CRUSHER, MachineType.KILN,
                    MachineType.CHLOR_ALKALI_ELECTROLYZER, MachineType.CHEM_REACTOR,
                    MachineType.BLAST_FURNACE, MachineType.CENTRIFUGE};
                if (t >= 0) machine(w, types[t], 1 + k % 5, 1 + k / 5);
            }
            // Placed after the plan, onto cell (1, 3). The plan leaves that cell as '.' (k = 10).
            machine(w, MachineType.ELECTRIC_FURNACE, 1, 3);
            // Fills the plan's 'U' cell (k = 14, dx 5, dz 3), which the key skips, with a disposal
            // tank.
            w.func_147465_d(X + 5, Y + 1, Z + 3, ModBlocks.disposalTank, 0, 3);
            ((TileEntityFactorySC) w.func_147438_o(X + MID, Y + 1, Z)).setFacing(2);
            return;
        }
        if (CHIPS)
        {
            // Hex digits index MACHINES_ADV; '.' = empty cell.
            String plan = "01122333445566788..9aaaab";
            // Each digit is read in base 16, so 'a' is index 10 and 'b' is 11. The two '.' cells
            // at k = 17 and 18 stay as built.
            for (int k = 0; k < plan.length(); k++)
                if (plan.charAt(k) != '.')
                    machine(w, TileEntityFactoryElecAdvSC.MACHINES_ADV[Character.digit(plan.charAt(k), 16)],
                            1 + k % 5, 1 + k / 5);
            // The first ten cells of the roof layer, two rows of five above the front machines,
            // become meta 6 wall blocks.
            for (int k = 0; k < 10; k++) w.func_147465_d(1 + k % 5, Y + 2, 1 + k / 5, wall, 6, 3);
            w.func_147465_d(X + 5, Y + 1, Z, wall, 6, 3);
            w.func_147465_d(X + 1, Y + 1, Z, wall, 1, 3);
            ((TileEntityFactorySC) w.func_147438_o(X + MID, Y + 1, Z)).setFacing(2);
            return;
        }
        if (CHEMADV)
        {
            // Key: R chem reactor, E chlor-alkali, A air separator, F refinery,
            // D disposal tank.
            String plan = "RRRREEEA.F..D..F........";
            // The plan has only 24 characters, so the last interior cell (k = 24) is never
            // touched. 'D' cells get a disposal tank instead of a machine, for example k = 12 at
            // dx 3, dz 3.
            for (int k = 0; k < plan.length(); k++)
            {
                int t = "REAF".indexOf(plan.charAt(k));
                // The type array is rebuilt for each cell. For example, k = 9 is 'F', index 3,
                // which puts a refinery at dx 5, dz 2.
                if (t >= 0) machine(w, new MachineType[]{MachineType.CHEM_REACTOR,
                    MachineType.CHLOR_ALKALI_ELECTROLYZER, MachineType.AIR_SEPARATOR,
                    MachineType.REFINERY}[t], 1 + k % 5, 1 + k / 5);
                else if (plan.charAt(k) == 'D') w.func_147465_d(1 + k % 5, Y + 1, 1 + k / 5, ModBlocks.disposalTank, 0, 3);
            }
            w.func_147465_d(X + 1, Y + 1, Z, wall, 4, 3);
            w.func_147465_d(X, Y + 1, Z + 2, wall, 3, 3);
            w.func_147465_d(X + S, Y + 1, Z + 4, wall, 5, 3);
            w.func_147465_d(X + 5, Y + 2, Z, wall, 1, 3);
            ((TileEntityFactorySC) w.func_147438_o(X + MID, Y + 1, Z)).setFacing(2);
            return;
        }
        // k runs from 0 to 5 on a 3-wide grid, so the machines fill rows dz 1 and 2. k = 4 wraps
        // to MACHINES[0], placed at dx 2, dz 2.
        if (CHEM)
        {
            // Six machines cycling through the first four chem kinds.
            for (int k = 0; k < 6; k++) machine(w, TileEntityFactoryChemSC.MACHINES[k % 4], 1 + k % 3, 1 + k / 3);
            w.func_147465_d(X + 1, Y + 1, Z, wall, 4, 3);
            w.func_147465_d(X, Y + 1, Z + 2, wall, 3, 3);
            ((TileEntityFactorySC) w.func_147438_o(X + MID, Y + 1, Z)).setFacing(2);
            return;
        }
        // Machine k goes to dx 1 + k % 3, dz 1 + k / 3. The 3x3 interior of the basic-size box has
        // room for nine cells.
        if (ELEC)
        {
            // One machine of each kind on a 3-wide grid.
            for (int k = 0; k < TileEntityFactoryElecSC.KINDS; k++)
                machine(w, TileEntityFactoryElecSC.MACHINES[k], 1 + k % 3, 1 + k / 3);
            w.func_147465_d(X + 1, Y + 2, Z + 1, wall, 6, 3);
            w.func_147465_d(X + 3, Y + 2, Z + 3, wall, 6, 3);
            w.func_147465_d(X + 1, Y + 1, Z, wall, 3, 3);
            w.func_147465_d(X, Y + 1, Z, wall, 6, 3);
            w.func_147465_d(X + 4, Y + 1, Z, wall, 1, 3);
            ((TileEntityFactorySC) w.func_147438_o(X + MID, Y + 1, Z)).setFacing(2);
            return;
        }
        // Basic layout: five machines in the 3x3 interior, with the other four cells left as
        // built.
        machine(w, MachineType.CRUSHER, 1, 1);
        machine(w, MachineType.CRUSHER, 2, 1);
        machine(w, MachineType.ORE_WASHER, 3, 1);
        machine(w, MachineType.CENTRIFUGE, 1, 2);
        machine(w, MachineType.ELECTRIC_FURNACE, 2, 3);
        ((TileEntityFactorySC) w.func_147438_o(X + MID, Y + 1, Z)).setFacing(2);
    }

    // Advanced factory: ores, fuel, upgrades, water and two orders.
    private static void feedAdv(TileEntityFactorySC c)
    {
        // Ores go to slots 0-3 and a second magnesite stack goes to slot 5, leaving slot 4 empty.
        // Ore stacks use the OreEntry meta as their damage value.
        OreEntry[] ores = {OreEntry.ILMENITE, OreEntry.MAGNESITE, OreEntry.BAUXITE, OreEntry.CHALCOPYRITE};
        for (int i = 0; i < ores.length; i++)
            c.func_70299_a(i, new ItemStack(ModBlocks.oreSC, 64, ores[i].meta()));
        c.func_70299_a(5, new ItemStack(ModBlocks.oreSC, 64, OreEntry.MAGNESITE.meta()));
        // Slot 34 gets a stack of one vanilla item and slot 36 a halite stack. Slot 30 is the
        // upgrade slot, as in the other modes.
        c.func_70299_a(34, new ItemStack(Items.field_151044_h, 64));
        c.func_70299_a(36, new ItemStack(ModBlocks.oreSC, 40, OreEntry.HALITE.meta()));
        c.func_70299_a(30, new ItemStack(ModItems.upgrade, 4, UpgradeType.OVERCLOCKER.ordinal()));
        c.fillInput(new FluidStack(FluidRegistry.WATER, 12000), true);
        TileEntityFactoryAdvSC a = (TileEntityFactoryAdvSC) c;
        // Orders and the line toggle are set directly on the tile before the GUI opens, so the
        // first client shots already show them.
        a.changeOrder(4, 64);
        a.toggleLine(3);
    }

    // Advanced chem factory: samples in every input, water, upgrades, and
    // preset values written straight into the tile's private info array.
    private static void feedChemAdv(TileEntityFactoryChemAdvSC c)
    {
        // Runs over 11 samples. The first nine fill slots 0-8, and the last two go to slots 34 and
        // 35.
        for (int m = 0; m < 11; m++)
        {
            ItemStack s = TileEntityFactoryChemAdvSC.sample(m);
            // Counts fall by 3 per sample, from 48 for m = 0 down to 18 for m = 10, so each slot
            // shows a distinct number.
            s.field_77994_a = 48 - m * 3;
            c.func_70299_a(m < 9 ? m : 34 + (m - 9), s);
        }
        c.func_70299_a(30, new ItemStack(ModItems.upgrade, 3, UpgradeType.OVERCLOCKER.ordinal()));
        c.fillInput(new FluidStack(FluidRegistry.WATER, 40000), true);
        // Pairs of {index, value}.
        int[] held = (int[]) ReflectionHelper.getPrivateValue(TileEntityFactoryChemAdvSC.class, c, "info");
        // Read as {index, value} pairs: info[1] = 52000, info[2] = 16000, and so on up to info[22]
        // = 31000. The array must be at least 23 long for the last write.
        int[] some = {1, 52000, 2, 16000, 5, 64000, 7, 9500, 11, 800, 14, 60000, 15, 48000, 22, 31000};
        for (int k = 0; k < some.length; k += 2) held[some[k]] = some[k + 1];
        c.own(0, 14);
        c.toggleLine(21);
        c.changeOrder(0, 64);
    }

    // Click script for the advanced chem controller: {client tick, x, y} clicks
    // and shots at fixed ticks, then one shot per tab.
    private void shootChemAdv(GuiFactorySC g, int left, int top)
    {
        // Each row is {client step, x, y}, with x and y relative to the GUI's top-left corner.
        // Steps 72 and 80 click the same spot twice.
        int[][] clicks = {
                {10, 257, 74},
                {22, 280, 46}, {32, 290, 87}, {47, 62, 66},
                {72, 30, 146}, {80, 30, 146}, {82, 192, 46},
                {90, 290, 87}, {102, 30, 146}, {104, 148, 46},
                {110, 290, 74}, {122, 30, 146}, {124, 25, 46}};
        String[] shots = {"k1-list", "k2-mode", "k3-metals", "k4-scheme-silane",
                "k5-machine", "k6-scheme-resist", "k7-scheme-hf"};
        // at[i] is the step on which shots[i] is queued, so the two arrays must stay the same
        // length and in the same order.
        int[] at = {5, 20, 30, 45, 70, 100, 120};
        for (int[] c : clicks) if (client == c[0]) click(g, left + c[1], top + c[2]);
        // Leaves shot unchanged unless the step equals one of the entries in at, so a name already
        // pending is never cleared here.
        for (int i = 0; i < at.length; i++) shot = client == at[i] ? shots[i] : shot;
        if (client >= 140 && client < 240)
        {
            // Five 20-step windows from 140 to 239, each clicking its tab at offset 1 and shooting
            // at offset 14. For example, step 161 is tab 2, clicked at left + 134.
            int i = (client - 140) / 20 + 1;   // tabs 1..5
            if ((client - 140) % 20 == 1) click(g, left + 8 + i * 51 + 24, top + 26);
            else if ((client - 140) % 20 == 14) shot = "k8-tab" + i;
        }
        else if (client == 250) Minecraft.func_71410_x().func_71400_g();
    }

    // Chem factory: samples in the first inputs (slot 1 left empty) and upgrades.
    private static void feedChem(TileEntityFactoryChemSC c)
    {
        for (int i = 0; i < 7; i++)
        {
            // Samples cycle through the four chem kinds, so slots 4-6 repeat kinds 0-2. Counts
            // fall 40, 35, and so on down to 10.
            ItemStack s = TileEntityFactoryChemSC.sample(i % 4);
            s.field_77994_a = 40 - i * 5;
            c.func_70299_a(i, s);
        }
        // Runs after the loop and overwrites the stack just put into slot 1, so that slot shows
        // empty in the shots.
        c.func_70299_a(1, null);
        c.func_70299_a(30, new ItemStack(ModItems.upgrade, 2, UpgradeType.OVERCLOCKER.ordinal()));
    }

    // Click script for the chem controller: each line's scheme and machine
    // view, then the tabs.
    private void shootChem(GuiFactorySC g, int left, int top)
    {
        int l = client / 60 - 1, k = client % 60;   // line index, step within it
        int sy = top + 38;
        if (client == 5) shot = "h1-lines";
        else if (client >= 60 && l < 7)
        {
            // Line rows start at top + 50 and are 14 px apart.
            if (k == 2) click(g, left + 290, top + 50 + l * 14);
            else if (k == 12) shot = "h2-scheme" + l;
            else if (k == 14) click(g, left + 62, sy + (l == 4 || l == 6 ? 62 : 28));
            else if (k == 34) shot = "h3-machine" + l;
            else if (k == 36 || k == 54) click(g, left + 30, top + 146);
        }
        else if (client >= 480 && client < 560)
        {
            // Four tab windows from 480 to 559. Tabs 1 and 2 also get an extra click at offset 5,
            // before their shot at offset 14.
            int i = (client - 480) / 20 + 1;
            if ((client - 480) % 20 == 1) click(g, left + 18 + i * 61, top + 26);
            else if ((client - 480) % 20 == 5 && i == 1) click(g, left + 100, sy + 18);
            else if ((client - 480) % 20 == 5 && i == 2) click(g, left + 150, top + 62 + 24);
            else if ((client - 480) % 20 == 14) shot = "h4-tab" + i;
        }
        else if (client == 570) Minecraft.func_71410_x().func_71400_g();
    }

    // Electric factory: every fluid, silicon ingots, tools, upgrades and an order.
    private static void feedElec(TileEntityFactorySC c)
    {
        Fluid[] all = {FluidRegistry.WATER, ModFluids.oxygen, ModFluids.photoresist, ModFluids.argon,
                ModFluids.developer, ModFluids.hf, ModFluids.ph3};
        // Fluid amounts step down by 2000: water gets 14000 and the seventh fluid gets 2000.
        for (int i = 0; i < all.length; i++) c.fillInput(new FluidStack(all[i], 14000 - i * 2000), true);
        c.func_70299_a(0, ModItems.siliconMaterial.stackOf(SiliconMaterial.SI_INGOT));
        // Reads the stack back from slot 0 and sets its size to 12 in place.
        c.func_70301_a(0).field_77994_a = 12;
        SCToolType[] tools = {SCToolType.DIAMOND_WIRE, SCToolType.PHOTOMASK, SCToolType.SPUTTER_TARGET_COPPER,
                SCToolType.DIAMOND_BLADE};
        // Skipped entirely for elecadv, whose tools come from feedChips. Otherwise slots 34-41 get
        // the four tools twice, except slot 40 (i = 6), which stays empty.
        for (int i = 0; i < 8 && !CHIPS; i++)
            if (i != 6) c.func_70299_a(34 + i, new ItemStack(ModItems.TOOLS.get(tools[i % 4])));
        c.func_70299_a(30, new ItemStack(ModItems.upgrade, 3, UpgradeType.OVERCLOCKER.ordinal()));
        ((TileEntityFactoryElecSC) c).changeOrder(128);
    }

    // Advanced electric factory: periodic top-up of fluids, inputs and tools.
    private static void feedChips(TileEntityFactoryElecAdvSC c)
    {
        // Per-slot counts for slots 0-6. Zero entries are skipped, so slots 5 and 6 are never
        // refilled.
        int[] many = {12, 48, 9, 20, 5, 0, 0};
        for (Fluid f : new Fluid[]{ModFluids.oxygen, ModFluids.photoresist, ModFluids.argon, ModFluids.developer,
                ModFluids.hf, ModFluids.ph3})
            c.fillInput(new FluidStack(f, 800), true);
        // Each stack copies the item and damage value of the tile's sample for that slot and
        // replaces what was there, so the counts return to these values every 20 ticks.
        for (int m = 0; m < many.length; m++)
            if (many[m] > 0)
                c.func_70299_a(m, new ItemStack(c.sample(m).func_77973_b(), many[m], c.sample(m).func_77960_j()));
        SCToolType[] tools = {SCToolType.DIAMOND_WIRE, SCToolType.PHOTOMASK, SCToolType.SPUTTER_TARGET_COPPER,
                SCToolType.DIAMOND_BLADE, SCToolType.MOLD_LEAD_FRAME_3, SCToolType.MOLD_LEAD_FRAME_16,
                SCToolType.MOLD_LEAD_FRAME_40};
        // Ten tool slots, 34-43, cycle through seven tools, so slots 41-43 repeat the first three.
        // i = 10 (slot 44) is skipped.
        for (int i = 0; i < 11; i++)
            if (i != 10) c.func_70299_a(34 + i, new ItemStack(ModItems.TOOLS.get(tools[i % 7])));
    }

    private static void ordersChips(TileEntityFactoryElecAdvSC c)
    {
        c.changeOrder(1, 64);
        c.changeOrder(2, 4);
        c.changeOrder(3, 128);
        c.changeOrder(4, 8);
        c.toggleLine(4);
    }

    // Click script for the advanced electric controller: each line's scheme,
    // each machine, then the tabs.
    private void shootChips(GuiFactorySC g, int left, int top)
    {
        // Six line windows of 40 steps, from 40 to 279, with rows 17 px apart. Each clicks its row
        // at step 2, shoots at 12 and clicks back at 14.
        int l = client / 40 - 1, k = client % 40;
        if (client == 5) shot = "c1-lines";
        else if (client >= 40 && l < 6)
        {
            if (k == 2) click(g, left + 290, top + 50 + l * 17);
            else if (k == 12) shot = "c2-scheme" + l;
            else if (k == 14) click(g, left + 30, top + 146);
        }
        else if (client == 282) click(g, left + 290, top + 50 + 51);
        else if (client == 286) click(g, left + 218, top + 53);
        else if (client >= 300 && client < 540)
        {
            // Twelve machine windows from 300 to 539, with icons 24 px apart. For example, step
            // 361 clicks machine 3 at left + 94.
            int i = (client - 300) / 20;
            if ((client - 300) % 20 == 1) click(g, left + 22 + i * 24, top + 50);
            else if ((client - 300) % 20 == 10) shot = "c3-machine" + i;
        }
        else if (client >= 540 && client < 620)
        {
            // Four tab windows from 540 to 619, each shooting at offset 12.
            int i = (client - 540) / 20 + 1;
            if ((client - 540) % 20 == 1) click(g, left + 18 + i * 61, top + 26);
            else if ((client - 540) % 20 == 12) shot = "c4-tab" + i;
        }
        else if (client == 630) Minecraft.func_71410_x().func_71400_g();
    }

    // Click script for the electric controller: each tab, then each machine.
    private void shootElec(GuiFactorySC g, int left, int top)
    {
        // Windows of 20 steps. i below 5 walks tabs 0-4, and i from 6 to 14 walks machines 0-8,
        // whose icons are 32 px apart. For example, step 182 is i = 9, k = 2, which clicks machine
        // 3 at left + 116.
        int i = client / 20, k = client % 20;
        if (i < 5)
        {
            if (k == 2) click(g, left + 18 + i * 61, top + 26);   // tab buttons
            else if (k == 14) shot = "e1-tab" + i;
        }
        else if (client == 102) click(g, left + 18, top + 26);                // back to the first tab
        else if (client == 106) click(g, left + 218, top + 55);
        else if (client >= 120 && i < 15)
        {
            if (k == 2) click(g, left + 20 + (i - 6) * 32, top + 50);         // select each machine
            else if (k == 12) shot = "e2-machine" + (i - 6);
        }
        else if (client == 310) Minecraft.func_71410_x().func_71400_g();
    }

    // Click script for the advanced controller: each line's scheme, each
    // machine, then the tabs.
    private void shootAdv(GuiFactorySC g, int left, int top)
    {
        // Steps 40-239 are five line windows with rows 20 px apart. Steps 260-419 are eight
        // machine windows with icons 37 px apart. Steps 420-499 walk tabs 1-4.
        int line = client / 40, k = client % 40;
        if (client == 2) shot = "a1-lines";
        else if (client >= 40 && client < 240)
        {
            int l = line - 1;
            if (k == 2) click(g, left + 290, top + 50 + l * 20);
            else if (k == 12) shot = "a2-scheme" + l;
            else if (k == 14) click(g, left + 30, top + 146);
        }
        else if (client == 242) click(g, left + 290, top + 50 + 4 * 20);
        else if (client == 246) click(g, left + 190, top + 55);
        else if (client >= 260 && client < 420)
        {
            int i = (client - 260) / 20;
            if ((client - 260) % 20 == 1) click(g, left + 20 + i * 37, top + 50);
            else if ((client - 260) % 20 == 10) shot = "a3-machine" + i;
        }
        else if (client >= 420 && client < 500)
        {
            int i = (client - 420) / 20 + 1;   // tabs 1..4
            if ((client - 420) % 20 == 1) click(g, left + 18 + i * 61, top + 26);   // tab buttons
            else if ((client - 420) % 20 == 12) shot = "a4-tab" + i;
        }
        else if (client == 510) Minecraft.func_71410_x().func_71400_g();
    }

    private static void machine(World w, MachineType t, int dx, int dz)
    {
        // Places the machine one layer above Y, at interior offset (dx, dz). Block and meta come
        // from BlockMachineSC for the given type, so this one helper serves every layout.
        w.func_147465_d(X + dx, Y + 1, Z + dz, BlockMachineSC.blockFor(t), BlockMachineSC.metaFor(t), 3);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e)
    {
        Minecraft mc = Minecraft.func_71410_x();
        if (e.phase != TickEvent.Phase.END) return;
        if (!opened)
        {
            // Wait on the main menu, then start a fresh creative world.
            if (mc.field_71441_e == null && mc.field_71462_r != null && ++menuTicks >= 40)
            {
                // Set before the world is requested, so the request is issued only once even if
                // the menu still shows on the next tick.
                opened = true;
                // Starts an integrated-server world named sc-guishot with seed 1 in Creative mode.
                // The server handler takes over once the player joins.
                mc.func_71371_a("sc-guishot", "sc-guishot",
                        new WorldSettings(1L, WorldSettings.GameType.CREATIVE, false, false, WorldType.field_77138_c));
            }
            return;
        }
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;
        mc.field_71474_y.field_82881_y = false;
        if (BOOK)
        {
            // The post-increment passes the current step to book and then advances it, giving one
            // step per client tick after server tick 60.
            if (server > 60) book(mc, client++);
            return;
        }
        if (TREEFARM) { treeFarmClient(mc); return; }
        if (LIVESTOCK) { livestockClient(mc); return; }
        // Advances only while a factory GUI is open, so the script step numbers count GUI ticks,
        // not world ticks.
        client = mc.field_71462_r instanceof GuiFactorySC ? client + 1 : client;
        // The basic script switches to its broken-shell phase once the server has passed tick
        // 1110, which is after the shell block is broken at 1100.
        boolean broken = server > 1110 && !ADV && !ELEC;
        // The world shot is queued 40 server ticks before the GUI opens at 900 (1700 for elecadv).
        if (reached(CHIPS ? 1660 : 860)) shot = "0-world";
        if (!(mc.field_71462_r instanceof GuiFactorySC))
        {
            // With no factory GUI open, the basic mode queues one more shot once server tick 1215
            // is reached and closes the game after tick 1260.
            if (server > 1200 && !ADV && !ELEC) shot = reached(1215) ? "7-highlight" : shot;
            if (server > 1260 && !ADV && !ELEC) mc.func_71400_g();
            return;
        }
        GuiFactorySC g = (GuiFactorySC) mc.field_71462_r;
        // The factory GUI is 360x262 and centred. All click coordinates are offsets from this
        // corner.
        int left = (g.field_146294_l - 360) / 2;
        int top = (g.field_146295_m - 262) / 2;
        // Interactions are mouse clicks on the real GUI.
        if (!ADV && !ELEC)
        {
            String[] names = {"1-chain", "2-store", "3-hatches", "4-modules", "5-build"};
            // Closing the screen at step 180 and jumping the counter to 1000 keeps the first phase
            // from replaying when the server reopens the GUI at 1140. The broken phase counts its
            // steps from 1000.
            if (!broken)
            {
                // Tabs 0-4 take steps 0-99, clicking at offset 2 and shooting at offset 15. For
                // example, step 42 clicks tab 2 at left + 140.
                int t = client / 20, k = client % 20;   // t = tab index
                if (t < 5 && k == 2) click(g, left + 18 + t * 61, top + 26);
                else if (t < 5 && k == 15) shot = names[t];
                else if (client == 102) click(g, left + 18, top + 26);                              // back to the first tab
                else if (client == 104) click(g, left + 128, top + 90);
                else if (client == 107) shot = "8-zoom";
                else if (client == 120) shot = "8-washer";
                else if (client == 122) click(g, left + 30, top + 50);
                else if (client == 130) shot = "9-crusher";
                else if (client == 132) click(g, left + 180, top + 50);
                else if (client == 140) shot = "9-centrifuge";
                else if (client == 142) click(g, left + 250, top + 50);
                else if (client == 150) shot = "9-furnace";
                else if (client == 152) click(g, left + 30, top + 146);
                else if (client == 162 || client == 164) click(g, left + 30, top + 146);
                else if (client == 166) click(g, left + 300, top + 186);
                else if (client == 178) shot = "10-off";
                else if (client == 180) { mc.field_71439_g.func_71053_j(); client = 1000; }
            }
            else
            {
                // Shell broken by the server: show the controller's damaged state.
                if (client == 1010) click(g, left + 18 + 4 * 61, top + 26);
                else if (client == 1030) shot = "6-broken";
                else if (client == 1050) click(g, left + 200, top + 38 + 120 - 10);
            }
            return;
        }
        // The remaining modes are checked in the same order as in wall(), so chemadv, chem and
        // elecadv reach their own script before the plain electric one.
        if (ADV) shootAdv(g, left, top);
        else if (CHEMADV) shootChemAdv(g, left, top);
        else if (CHEM) shootChem(g, left, top);
        else if (CHIPS) shootChips(g, left, top);
        else shootElec(g, left, top);
    }

    // Open each manual article, set its scroll offset and shoot it.
    private void book(Minecraft mc, int t)
    {
        // Thirty client steps per article: open at 0, set the scroll at 5, shoot at 20. Shot names
        // pad the index to two digits, so entry 3 becomes b03-compat.
        int i = t / 30, k = t % 30;   // article, step within it
        // Once the step passes the last of the twelve entries (step 360), the game is closed.
        if (i >= BOOK_SHOTS.length) { mc.func_71400_g(); return; }
        if (k == 0)
        {
            BookEntry e = BookContent.byId(BOOK_SHOTS[i][0]);
            // A missing article is reported on the console, and the lookup result is still passed
            // to GuiBook.
            System.out.println("[SC-GUISHOT] article " + BOOK_SHOTS[i][0] + (e == null ? " MISSING" : ""));
            // The scroll offset is written into the private pageScroll field at step 5, and only
            // if a GuiBook is still the current screen.
            mc.func_147108_a(new GuiBook(e));
        }
        else if (k == 5 && mc.field_71462_r instanceof GuiBook)
            ReflectionHelper.setPrivateValue(GuiBook.class, (GuiBook) mc.field_71462_r,
                    Integer.parseInt(BOOK_SHOTS[i][1]), "pageScroll");
        else if (k == 20) shot = "b" + (i < 10 ? "0" : "") + i + "-" + BOOK_SHOTS[i][0];
    }

    // Tree farm walkthrough: the server places and fills the farm, grows the
    // saplings and opens the GUI; the client clicks through it.
    private static final boolean TREEFARM = "treefarm".equals(System.getProperty("sc.guishot"));
    // Livestock walkthrough: the server places the farm and spawns animals;
    // the client cycles the animal tabs.
    private static final boolean LIVESTOCK = "livestock".equals(System.getProperty("sc.guishot"));

    private void treeFarmServer(EntityPlayerMP p, World w)
    {
        // The farm goes at ground level Y, not Y + 1, two blocks along x from the origin.
        final int lx = X + 2, lz = Z;
        if (server == 20)
        {
            w.func_72877_b(6000L);
            p.field_71135_a.func_147364_a(X + 2.5D, Y + 0.0D, Z - 6.5D, 0.0F, 15.0F);
            w.func_147465_d(lx, Y, lz, ModBlocks.treeFarm, 0, 3);
            TileEntityTreeFarmSC t = (TileEntityTreeFarmSC) w.func_147438_o(lx, Y, lz);
            t.setFacing(ForgeDirection.NORTH);
            // Inputs are three sapling stacks with damage values 0, 2 and 5, then other stacks in
            // slots 6-10, with upgrades in slots 17 and 18.
            t.func_70299_a(0, new ItemStack(Blocks.field_150345_g, 40, 0));
            t.func_70299_a(1, new ItemStack(Blocks.field_150345_g, 24, 2));
            t.func_70299_a(2, new ItemStack(Blocks.field_150345_g, 12, 5));
            t.func_70299_a(6, new ItemStack(Items.field_151100_aR, 32, 15));
            t.func_70299_a(8, new ItemStack(Blocks.field_150364_r, 64, 0));
            t.func_70299_a(9, new ItemStack(Blocks.field_150364_r, 23, 2));
            t.func_70299_a(10, new ItemStack(Items.field_151034_e, 5));
            t.func_70299_a(17, new ItemStack(ModItems.upgrade, 1, UpgradeType.FARM_RANGE.ordinal()));
            t.func_70299_a(18, new ItemStack(ModItems.upgrade, 1, UpgradeType.TREE_SHEARS.ordinal()));
            t.setPowerOn(true);
        }
        // Looked up every tick, like the factory controller. Its energy is reset to 14000 each
        // tick so the farm never runs dry.
        TileEntityTreeFarmSC t = server > 20 && w.func_147438_o(lx, Y, lz) instanceof TileEntityTreeFarmSC
                ? (TileEntityTreeFarmSC) w.func_147438_o(lx, Y, lz) : null;
        if (t != null) t.setEnergyStoredClient(14000);
        // Scans a lattice with 4-block spacing at level Y (dx -6, -2, 2, 6 and dz -2, 2, 6, twelve
        // spots), grows any sapling found there, then powers the farm off until tick 155.
        if (server == 100 && t != null)   // grow every planted sapling, then power off
        {
            for (int dx = -6; dx <= 6; dx += 4) for (int dz = -2; dz <= 6; dz += 4)
            {
                Block b = w.func_147439_a(lx + dx, Y, lz + dz);
                if (b instanceof BlockSapling)
                    ((BlockSapling) b).func_149878_d(w, lx + dx, Y, lz + dz, w.field_73012_v);
            }
            t.setPowerOn(false);
        }
        if (server == 155 && t != null) t.setPowerOn(true);
        // Opens GUI id 27 twenty ticks after the client's world shot at server tick 140, and after
        // power is back on at 155.
        if (server == 160) p.openGui(SCMod.instance, 27, w, lx, Y, lz);
    }

    private void treeFarmClient(Minecraft mc)
    {
        if (reached(140)) shot = "t0-world";
        if (!(mc.field_71462_r instanceof GuiTreeFarmSC)) return;
        GuiScreen g = mc.field_71462_r;
        // This GUI is 248x232 and centred.
        final int left = (g.field_146294_l - 248) / 2;
        final int top = (g.field_146295_m - 232) / 2;
        // Pre-increment, so the first tick with the GUI open is step 1.
        int c = ++client;
        if (c == 20) shot = "t1-one";
        else if (c == 22) click(g, left + 12 + 14 * 3 + 20, top + 39);
        else if (c == 24) click(g, left + 138 + 34, top + 45 + 54 + 4);
        else if (c == 60) shot = "t2-stripes";
        else if (c == 62) click(g, left + 12 + 21 * 4 + 20, top + 39);
        else if (c == 100) shot = "t3-shares";
        else if (c == 102) click(g, left + 138 + 16, top + 39);
        else if (c == 104) click(g, left + 194 + 6, top + 45 + 4);
        else if (c == 140) shot = "t4-field";
        else if (c == 160) mc.func_71400_g();
    }

    private void livestockServer(EntityPlayerMP p, World w)
    {
        // Same placement as the tree farm, two blocks along x at ground level Y.
        final int lx = X + 2, lz = Z;
        if (server == 20)
        {
            w.func_72877_b(6000L);
            p.field_71135_a.func_147364_a(X + 2.5D, Y + 0.0D, Z - 3.5D, 0.0F, 20.0F);
            w.func_147465_d(lx, Y, lz, ModBlocks.livestock, 0, 3);
            TileEntityLivestockSC t = (TileEntityLivestockSC) w.func_147438_o(lx, Y, lz);
            t.setFacing(ForgeDirection.NORTH);
            t.func_70299_a(0, new ItemStack(Items.field_151015_O, 48));
            t.func_70299_a(1, new ItemStack(Items.field_151015_O, 20));
            t.func_70299_a(3, new ItemStack(Items.field_151172_bF, 16));
            t.func_70299_a(6, new ItemStack(Items.field_151097_aZ));
            t.func_70299_a(7, new ItemStack(Blocks.field_150325_L, 23));
            t.func_70299_a(8, new ItemStack(Items.field_151082_bd, 7));
            t.func_70299_a(9, new ItemStack(Items.field_151116_aA, 4));
            t.func_70299_a(16, new ItemStack(ModItems.upgrade, 1, UpgradeType.FARM_RANGE.ordinal()));
            t.setPowerOn(true);
            // Four sheep, a cow, a pig and a chicken in front of the farm, facing south.
            EntityAnimal[] herd = {new EntitySheep(w), new EntitySheep(w), new EntitySheep(w), new EntitySheep(w),
                    new EntityCow(w), new EntityPig(w), new EntityChicken(w)};
            // Seven animals stand in a row from lx - 3 to lx + 3, alternating between z offsets 3
            // and 4.
            for (int k = 0; k < herd.length; k++)
            {
                herd[k].func_70012_b(lx - 3 + k, Y + 0D, lz + 3 + (k % 2), 180.0F, 0.0F);
                w.func_72838_d(herd[k]);
            }
        }
        // Once the farm exists, its energy is held at 2600 every tick.
        if (server > 20 && w.func_147438_o(lx, Y, lz) instanceof TileEntityLivestockSC)
            ((TileEntityLivestockSC) w.func_147438_o(lx, Y, lz)).setEnergyStoredClient(2600);
        // Opens GUI id 25 twenty ticks after the client's world shot at server tick 140.
        if (server == 160) p.openGui(SCMod.instance, 25, w, lx, Y, lz);
    }

    private void livestockClient(Minecraft mc)
    {
        if (reached(140)) shot = "l0-world";
        if (!(mc.field_71462_r instanceof GuiLivestockSC)) return;
        GuiScreen g = mc.field_71462_r;
        final int left = (g.field_146294_l - 248) / 2;
        final int top = (g.field_146295_m - 232) / 2;
        int c = ++client;
        // Steps 2 and 4 click the same control twice before step 6 clicks a second one. The tab
        // buttons below are 49 px apart.
        if (c == 2 || c == 4) click(g, left + 200, top + 74);
        else if (c == 6) click(g, left + 200, top + 51);
        else if (c == 20) shot = "l1-sheep";
        else if (c == 22) click(g, left + 12 + 49 + 10, top + 39);
        else if (c == 60) shot = "l2-cows";
        else if (c == 62) click(g, left + 12 + 98 + 10, top + 39);
        else if (c == 64) click(g, left + 178, top + 109);
        else if (c == 100) shot = "l3-pigs";
        else if (c == 102) click(g, left + 12 + 147 + 10, top + 39);
        else if (c == 140) shot = "l4-chickens";
        else if (c == 160) mc.func_71400_g();
    }

    /** Invoke the GUI's (protected) mouse handler directly, as the mouse would. */
    private static void click(GuiScreen g, int x, int y)
    {
        try
        {
            // Looks the handler up under both of its names and calls it with button 0. Any failure
            // is printed and the script carries on, so a missed click only shows up as a wrong
            // shot.
            ReflectionHelper.findMethod(GuiScreen.class, g, new String[] {"mouseClicked", "func_73864_a"},
                    new Class<?>[] {int.class, int.class, int.class}).invoke(g, x, y, 0);
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    @SubscribeEvent
    public void onRender(TickEvent.RenderTickEvent e)
    {
        // Runs at the end of the render tick, so the saved frame includes the GUI drawn in that
        // frame.
        if (e.phase != TickEvent.Phase.END || shot == null) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Saves the shot name plus .png using the client's directory field, its current display
        // size and its framebuffer.
        ScreenShotHelper.func_148259_a(mc.field_71412_D, shot + ".png", mc.field_71443_c, mc.field_71440_d, mc.func_147110_a());
        System.out.println("[SC-GUISHOT] " + shot);
        // Cleared so that each queued name is saved exactly once.
        shot = null;
    }
}
