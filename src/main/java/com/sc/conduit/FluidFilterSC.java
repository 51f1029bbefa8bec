/*
 * Reads and edits the fluid list and blacklist flag held in a fluid filter item's NBT, and tests
 * fluids against them. The list is always read into a five-entry array through names(), changed in
 * memory, and then rewritten whole by write(). setEntry() and toggle() keep each registered fluid
 * at most once in that array. passes() combines the list with the blacklist flag. The remaining
 * helpers find a fluid's display name and its owning mod, and pull the fluid out of a container
 * stack.
 */
package com.sc.conduit;

import com.sc.block.ItemBlockTankSC;
import com.sc.init.ModFluids;
import com.sc.item.ItemFluidFilterSC;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.ModContainer;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidContainerRegistry;
import net.minecraftforge.fluids.FluidRegistry;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.IFluidContainerItem;

/**
 * Data model for the fluid filter item, a whitelist/blacklist filter over fluids
 * instead of items. NBT layout:
 *
 *   {Blacklist:1b, Fluids:[ {Slot:b, Name:"..."}, ... ]}
 *
 * The flag helpers ({@code flag()}/{@code setFlag()}) are shared with the item filter;
 * the fluid list is kept under its own {@code Fluids} key.
 */
public final class FluidFilterSC {

    private FluidFilterSC() {}

    public static final int SLOTS = 5;
    private static final String LIST = "Fluids";
    private static final String NAME = "Name";
    public static final String BLACKLIST = "Blacklist";

    public static boolean isFilter(ItemStack stack) {
        return stack != null && stack.func_77973_b() instanceof ItemFluidFilterSC;
    }

    /** Reuses the shared flag helper of the item filter. */
    public static boolean flag(ItemStack filter, String key) {
        return ItemFilterSC.flag(filter, key);
    }

    public static void setFlag(ItemStack filter, String key, boolean value) {
        ItemFilterSC.setFlag(filter, key, value);
    }

    /**
     * The array is indexed by stored slot, with null where no fluid is set. A missing tag gives
     * all nulls, and entries with an out-of-range slot or an empty name are skipped.
     */
    public static String[] names(ItemStack filter) {
        String[] out = new String[SLOTS];
        if (filter == null || !filter.func_77942_o()) return out;
        NBTTagList list = filter.func_77978_p().func_150295_c(LIST, 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound e = list.func_150305_b(i);
            int slot = e.func_74762_e("Slot");
            String name = e.func_74779_i(NAME);
            if (slot >= 0 && slot < SLOTS && !name.isEmpty()) out[slot] = name;
        }
        return out;
    }

    /**
     * Replaces the whole Fluids list with the array's non-null entries, creating the stack's tag
     * first if it has none.
     */
    private static void write(ItemStack filter, String[] all) {
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < all.length; i++) {
            if (all[i] == null) continue;
            NBTTagCompound e = new NBTTagCompound();
            e.func_74768_a("Slot", i);
            e.func_74778_a(NAME, all[i]);
            list.func_74742_a(e);
        }
        if (!filter.func_77942_o()) filter.func_77982_d(new NBTTagCompound());
        filter.func_77978_p().func_74782_a(LIST, list);
    }

    /**
     * A null name clears the slot, and an unregistered name leaves the filter unchanged. Any other
     * slot holding the same name is cleared first, so [water, -, lava, -, -] with water set in
     * slot 3 becomes [-, -, lava, water, -].
     */
    public static void setEntry(ItemStack filter, int slot, String name) {
        if (slot < 0 || slot >= SLOTS) return;
        if (name != null && !FluidRegistry.isFluidRegistered(name)) return;
        String[] all = names(filter);
        for (int i = 0; i < SLOTS; i++) if (name != null && name.equals(all[i])) all[i] = null;
        all[slot] = name;
        write(filter, all);
    }

    /**
     * If the fluid is present it is removed; otherwise it goes into the first empty slot. Returns
     * false when the name is null or unregistered, or when all five slots are full.
     */
    public static boolean toggle(ItemStack filter, String name) {
        if (name == null || !FluidRegistry.isFluidRegistered(name)) return false;
        String[] all = names(filter);
        for (int i = 0; i < SLOTS; i++) {
            if (name.equals(all[i])) {
                all[i] = null;
                write(filter, all);
                return true;
            }
        }
        for (int i = 0; i < SLOTS; i++) {
            if (all[i] == null) {
                all[i] = name;
                write(filter, all);
                return true;
            }
        }
        return false;
    }

    public static boolean contains(ItemStack filter, String name) {
        for (String n : names(filter)) {
            if (n != null && n.equals(name)) return true;
        }
        return false;
    }

    public static boolean passes(ItemStack filter, Fluid fluid) {
        // A stack that is not a fluid filter, or a missing fluid, lets everything through.
        if (!isFilter(filter) || fluid == null) return true;
        boolean black = flag(filter, BLACKLIST);
        // Listed XOR blacklist. A whitelist with water passes water (true != false), while a
        // blacklist with water rejects it (true != true).
        return contains(filter, fluid.getName()) != black;
    }

    public static String displayName(String name) {
        // An unregistered name is returned as it stands, and a null name yields "null" through
        // String.valueOf.
        Fluid fluid = name == null ? null : FluidRegistry.getFluid(name);
        if (fluid == null) return String.valueOf(name);
        try {
            // The localized name is taken from a one-bucket stack of the fluid; if that throws,
            // the registry name is used instead.
            return new FluidStack(fluid, FluidContainerRegistry.BUCKET_VOLUME).getLocalizedName();
        } catch (RuntimeException ignored) {
            return name;
        }
    }

    /** This mod's name for its own fluids, otherwise the owner's name from {@link #ownerName}. */
    public static String modName(Fluid fluid) {
        // ModFluids decides ownership. When the mod registered as SiliconAge is not in the
        // loader's list, the lookup falls back to ownerName().
        ModContainer own = ModFluids.isOurs(fluid)
                ? (ModContainer) Loader.instance().getIndexedModList().get("SiliconAge")
                : null;
        return own == null ? ownerName(fluid) : own.getName();
    }

    /** The owner's human name, the raw id when no mod owns it, or "?" if it has none. */
    public static String ownerName(Fluid fluid) {
        String id = null;
        try {
            String full = fluid == null ? null : FluidRegistry.getDefaultFluidName(fluid);
            // The mod id is the part of the default fluid name before the first colon, so
            // "foo:bar" gives "foo", and a name without a colon counts as having no owner.
            id = full == null || full.indexOf(':') < 0 ? null : full.substring(0, full.indexOf(':'));
            if (id == null) return "?";
            if ("minecraft".equals(id)) return "Minecraft";
            ModContainer mod = (ModContainer) Loader.instance().getIndexedModList().get(id);
            return mod == null ? id : mod.getName();
        } catch (RuntimeException e) {
            // Once the id has been parsed, a failure during the mod lookup still reports that id.
            return id == null ? "?" : id;
        }
    }

    /**
     * The fluid a stack carries (null when it has none), trying the fluid container API,
     * our own tank item's contents, then Forge's fill-container registry (e.g. a water bucket).
     */
    public static Fluid fluidIn(ItemStack container) {
        if (container == null || container.func_77973_b() == null) return null;
        FluidStack f = null;
        try {
            if (container.func_77973_b() instanceof IFluidContainerItem) {
                f = ((IFluidContainerItem) container.func_77973_b()).getFluid(container);
            }
            if (f == null && container.func_77973_b() instanceof ItemBlockTankSC) {
                f = ItemBlockTankSC.contents(container);
            }
            if (f == null) f = FluidContainerRegistry.getFluidForFilledItem(container);
        } catch (RuntimeException ignored) {
            return null;
        }
        // A fluid stack with zero or negative amount counts as empty.
        return f == null || f.amount <= 0 ? null : f.getFluid();
    }
}
