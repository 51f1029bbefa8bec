/*
 * Builds and reads a one-per-stack item that carries a list of settlement docks in its NBT. make()
 * picks an origin settlement, asks the registry for the nearest docks and stores each dock's id,
 * name pair, dock coordinates and dimension. On a server-side right click, func_77659_a replays
 * that list in chat. For each entry it prefers the live registry values and records newly seen
 * docks in the reader's record. The tooltip shows only the stocked values and never consults the
 * registry.
 */
package com.sc.settle.travel;

import com.sc.dim.SubstrateSC;
import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/**
 * <b>Settlement map.</b> A one-stack item listing the nearest {@value TravelRulesSC#MAP_DOCKS}
 * settlement docks. Using it shows each of them by name and position and teaches the reader
 * the docks that still exist.
 */
public class ItemSettlementMapSC extends Item {

    /**
     * Key of the dock list in the stack tag; each element is a compound with "id", "name" (an int
     * pair: element, number), "x", "y", "z" and "dim".
     */
    public static final String NBT_DOCKS = "scDocks";

    public ItemSettlementMapSC() {
        func_77625_d(1);
        func_77637_a(ModCreativeTab.TAB);
        func_77655_b("siliconage.settlementMap");
        func_111206_d("siliconage:settlementMap");
    }

    /** A map stocked with the {@value TravelRulesSC#MAP_DOCKS} docks nearest to {@code from}; left
     *  empty without a registry or a settlement to start from. */
    public static ItemStack make(SettlementRegistrySC reg, SettlementRegistrySC.Settlement from) {
        ItemStack stack = new ItemStack(SettlementItemsSC.settlementMap);
        SettlementRegistrySC.Settlement origin = from;
        // An embassy, or no source at all, falls back to the first settlement of the active
        // Substrate dimension.
        if (SettlementSC.isEmbassy(origin)) origin = null;
        // Example: an embassy origin becomes null, so the first settlement of the Substrate
        // dimension is used while it is active; with Substrate inactive the origin stays null and
        // the map is returned blank.
        if (origin == null && reg != null && SubstrateSC.active()) origin = reg.first(SubstrateSC.dimId());
        // A blank map has no tag at all, which docks() reads as an empty list.
        if (reg == null || origin == null) return stack;
        // The search is centred on the middle of the origin block and capped at MAP_DOCKS entries,
        // so a map never stocks more than three docks.
        List<SettlementRegistrySC.Settlement> near = reg.nearestDocks(
                origin.dim, origin.x + 0.5D, origin.z + 0.5D, TravelRulesSC.MAP_DOCKS, -1, false);
        NBTTagList list = new NBTTagList();
        for (SettlementRegistrySC.Settlement s : near) {
            NBTTagCompound n = new NBTTagCompound();
            n.func_74768_a("id", s.id);
            // Readers treat a name array of any other length as no name (element -1, number 0).
            n.func_74783_a("name", new int[]{s.nameElement, s.nameNumber});
            // The dock's own coordinates are stocked, not the settlement's origin, so the lines
            // show where to arrive.
            n.func_74768_a("x", s.dockX);
            n.func_74768_a("y", s.dockY);
            n.func_74768_a("z", s.dockZ);
            n.func_74768_a("dim", s.dim);
            list.func_74742_a(n);
        }
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74782_a(NBT_DOCKS, list);
        stack.func_77982_d(tag);
        return stack;
    }

    /** The stocked dock list (empty for a blank map). */
    public static NBTTagList docks(ItemStack stack) {
        NBTTagCompound tag = stack == null ? null : stack.func_77978_p();
        // Type 10 asks for a list of compounds; a null stack or an untagged stack gets a fresh
        // empty list that is not attached to the stack.
        return tag == null ? new NBTTagList() : tag.func_150295_c(NBT_DOCKS, 10);
    }

    /** Settlement-code name shown on the map. */
    public static String settlementName(int element, int number) {
        // The pair is packed into one code and the element read back from it; a negative element
        // gives the "none" text instead of an element name and number.
        int code = NpcNamesSC.code(element, number);
        int sym = NpcNamesSC.element(code);
        String elem = sym < 0 ? Lang.tr("sc.settle.npcName.none") : Lang.tr("sc.settle.npcName",
            Lang.tr("sc.settle.element." + NpcNamesSC.ELEMENTS[sym]), Integer.valueOf(NpcNamesSC.number(code)));
        return Lang.tr("sc.settle.name", elem);
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player) {
        // Only the server answers, fake players are ignored, and every path returns the same
        // stack, so reading never uses up the map.
        if (world.field_72995_K || player instanceof FakePlayer) return stack;
        if (!TravelEventsSC.mayReadMap(player)) return stack;
        NBTTagList docks = docks(stack);
        if (docks.func_74745_c() == 0) {
            say(player, EnumChatFormatting.GRAY, new ChatComponentTranslation("sc.map.empty"));
            return stack;
        }
        SettlementRegistrySC reg = SettlementRegistrySC.get(world);
        // With no registry there is no player record, so nothing can be learned on this read.
        SettlementRegistrySC.PlayerRec rec = reg == null ? null : reg.player(player.func_110124_au());
        say(player, EnumChatFormatting.DARK_AQUA, new ChatComponentTranslation("sc.map.header", docks.func_74745_c()));
        boolean learned = false;
        for (int i = 0; i < docks.func_74745_c(); i++) {
            NBTTagCompound n = docks.func_150305_b(i);
            // Prefer the live registry entry; fall back to the stocked values when the settlement
            // is gone or has no dock.
            int id = n.func_74762_e("id");
            SettlementRegistrySC.Settlement s = reg == null ? null : reg.byId(id);
            int[] nm = n.func_74759_k("name");
            // Defaults for a missing or malformed name pair, matching the tooltip's handling.
            int be = nm.length == 2 ? nm[0] : -1;
            int bn = nm.length == 2 ? nm[1] : 0;
            int bx = n.func_74762_e("x"), bz = n.func_74762_e("z"), bd = n.func_74762_e("dim");
            // Live values replace the stocked ones only while the settlement still exists and
            // still has a dock; a vanished dock is shown from the map's copy and is not learned.
            if (s != null && s.hasDock) {
                be = s.nameElement; bn = s.nameNumber; bx = s.dockX; bz = s.dockZ; bd = s.dim;
                // A dock counts as learned only when the add reports that it changed the known
                // set, so rereading the same map learns nothing.
                if (rec != null && rec.knownDocks.add(id)) learned = true; // newly known dock
            }
            IChatComponent name = new ChatComponentTranslation("sc.settle.name",
                NpcNamesSC.name(NpcNamesSC.code(be, bn)));
            // Distance is horizontal to the dock block's centre; e.g. player at x 10, z 0 and dock
            // at 5, -4 gives dx 4.5, dz 3.5, sqrt(32.5) ≈ 5.70, shown as 6.
            if (player.field_71093_bK == bd) {
                double dx = player.field_70165_t - (bx + 0.5D), dz = player.field_70161_v - (bz + 0.5D);
                say(player, EnumChatFormatting.AQUA, new ChatComponentTranslation("sc.map.line",
                    name, Integer.valueOf(bx), Integer.valueOf(bz), Integer.valueOf((int) Math.round(Math.sqrt(dx * dx + dz * dz)))));
            } else {
                say(player, EnumChatFormatting.AQUA, new ChatComponentTranslation("sc.map.lineFar",
                    name, Integer.valueOf(bx), Integer.valueOf(bz)));
            }
        }
        // learned can only be true when rec, and hence reg, was non-null, so reg is never null
        // here; the registry is marked dirty only when a dock was added.
        if (learned) reg.func_76185_a();
        // This closing line is sent on every non-empty read, whether or not anything new was
        // learned.
        say(player, EnumChatFormatting.GRAY, new ChatComponentTranslation("sc.map.learned"));
        return stack;
    }

    /**
     * Wraps the message in a style of the given colour before sending it to that player alone.
     */
    private static void say(EntityPlayer player, EnumChatFormatting color, ChatComponentTranslation msg) {
        player.func_146105_b(msg.func_150255_a(new ChatStyle().func_150238_a(color)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean adv) {
        // The section-sign codes colour the lines gray, dark gray and aqua; the tooltip reads only
        // stocked NBT, so it can list docks that no longer exist.
        list.add("\u00a77" + Lang.tr("sc.tooltip.settlementMap"));
        NBTTagList docks = docks(stack);
        if (docks.func_74745_c() == 0) list.add("\u00a78" + Lang.tr("sc.map.tip.empty"));
        for (int i = 0; i < docks.func_74745_c(); i++) {
            NBTTagCompound n = docks.func_150305_b(i);
            int[] nm = n.func_74759_k("name");
            list.add("\u00A7b" + Lang.tr("sc.map.tip.line", settlementName(nm.length == 2 ? nm[0] : -1, nm.length == 2 ? nm[1] : 0),
                    Integer.valueOf(n.func_74762_e("x")), Integer.valueOf(n.func_74762_e("z"))));
        }
        TooltipSC.more(list, Lang.tr("sc.tooltip.settlementMap.details", Integer.valueOf(TravelRulesSC.MAP_DOCKS)), Lang.tr("sc.tooltip.settlementMap.howto"));
    }
}
