/*
 * What the WORLD chapter's pages share: the icons of the settlements' blocks, the Substrate's rock
 * and the residents (null while their block is off), times in seconds, minutes and days, spans,
 * reputation level names, and the texts of a trade offer (what it takes, what it gives, how often)
 * from the trade table. IDEAS_ARTICLES names the pages of the Substrate's systems in the order the
 * chapter holds them.
 */
package com.sc.manual;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeTableSC;

import java.util.Locale;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

/** Helpers of the WORLD chapter's pages. */
public final class BookWorldSC {

    /** The pages of the squads, the wanted board, gatherers, breach protocols, relay posts and tunnels, in the chapter's order. */
    public static final String[] IDEAS_ARTICLES = { "world.squads", "world.wanted", "world.gatherers",
            "world.protocols", "world.relayPosts", "world.tunnels" };

    private BookWorldSC() {}

    // ------------------------------------------------------------- icons

    /** The chapter's own icon, for a page whose block or item is off: a map. */
    static ItemStack icon() {
        return new ItemStack(Items.field_151148_bJ);
    }

    /** The settlement core, or null while it is off. */
    static ItemStack core() {
        return SettlementBlocksSC.core == null ? null : new ItemStack(SettlementBlocksSC.core);
    }

    /** The Substrate's rock of this kind, or null while it is off. */
    static ItemStack rock(int meta) {
        return SubstrateBlocksSC.rock == null ? null : new ItemStack(SubstrateBlocksSC.rock, 1, meta);
    }

    /** The dock block of this meta, or null while it is off. */
    static ItemStack dock(int meta) {
        return SettlementBlocksSC.dock == null ? null : new ItemStack(SettlementBlocksSC.dock, 1, meta);
    }

    /** n eggs: the residents' heading. */
    static ItemStack egg(int n) {
        return new ItemStack(Items.field_151110_aK, n);
    }

    /** What a resident kind trades in: the item of its first offer; null for a kind without offers. */
    static ItemStack kindIcon(NpcKindSC k) {
        for (TradeOfferSC o : TradeTableSC.offers(k)) {
            ItemStack s = offerIcon(o);
            if (s != null) return s;
        }
        return null;
    }

    /** The item an offer gives, or for a service the item it works on; null for the other offers. */
    static ItemStack offerIcon(TradeOfferSC o) {
        ItemStack s = o.service() && o.in.length > 0 ? o.in[0].display() : o.outStack();
        if (s != null) s.field_77994_a = 1;
        return s;
    }

    // ------------------------------------------------------------- texts

    /** "a" when both are the same, else "a-b" with a dash. */
    static String span(int a, int b) {
        return a == b ? String.valueOf(a) : a + "\u2013" + b;
    }

    /** Ticks as seconds ("5 s"; "7.5 s", "7,5 s" in Russian). */
    static String sec(int ticks) {
        String s = ticks % 20 == 0 ? String.valueOf(ticks / 20) : String.format(Locale.ROOT, "%.1f", ticks / 20f);
        return Lang.tr("sc.manual.unit.sec", "ru".equals(Lang.trOr("sc.book.lang", "en")) ? s.replace('.', ',') : s);
    }

    /** Ticks as whole minutes. */
    static String minutes(int ticks) {
        return Lang.tr("sc.manual.unit.min", ticks / 1200);
    }

    /** Ticks as whole game days. */
    static String days(long ticks) {
        return Lang.tr("sc.manual.unit.days", ticks / 24000L);
    }

    /** The name of a reputation level, 0 (enemy) to 6 (honoured). */
    static String levelName(int level) {
        return Lang.tr("sc.settle.rep." + ReputationSC.LEVEL_KEYS[Math.max(0, Math.min(ReputationSC.LEVEL_KEYS.length - 1, level))]);
    }

    /** Who sells the stack's item, and from which level; null when no resident sells it. */
    static String sellerLine(ItemStack s) {
        if (s == null) return null;
        for (TradeOfferSC o : TradeTableSC.all()) {
            ItemStack out = o.buy() ? o.outStack() : null;
            if (out != null && out.func_77973_b() == s.func_77973_b())
                return Lang.tr("sc.manual.world.seller", Lang.tr(o.kind.langKey()), levelName(o.minLevel));
        }
        return null;
    }

    /** What an offer takes: each ingredient's count and name, joined by " + ". */
    static String sides(TradeOfferSC.Ingredient[] in) {
        StringBuilder b = new StringBuilder();
        for (TradeOfferSC.Ingredient i : in) {
            ItemStack s = i == null ? null : i.display();
            if (b.length() > 0) b.append(" + ");
            b.append(s == null ? "?" : Lang.tr("sc.trade.count", s.field_77994_a, s.func_82833_r()));
        }
        return b.toString();
    }

    /** What an offer gives: an item with its count, reputation, a service on the item it takes, or the offer's own name. */
    static String outText(TradeOfferSC o) {
        if (o.outKind == 1) return Lang.tr("sc.trade.out.rep", o.outAmount);
        if (o.service()) {
            ItemStack s = o.in.length > 0 ? o.in[0].display() : null;
            return Lang.tr(o.outKind == 3 ? "sc.trade.service.charge" : "sc.trade.service.restore",
                    s == null ? "?" : s.func_82833_r());
        }
        ItemStack s = o.outStack();
        return s == null ? Lang.tr(o.langKey()) : Lang.tr("sc.trade.count", s.field_77994_a, s.func_82833_r());
    }

    /** How often an offer may be taken: per day, per period of days for a player, or without a limit. */
    static String limitText(TradeOfferSC o) {
        if (o.unlimited()) return Lang.tr("sc.manual.world.limit.none");
        return o.global && o.periodDays > 1 ? Lang.tr("sc.manual.world.limit.days", o.limit, o.periodDays)
                : Lang.tr("sc.manual.world.limit.day", o.limit);
    }
}
