/*
 * Gives out warden-kill rewards and holds back, for later delivery, any that cannot be handed over
 * straight away. award walks the damage shares, and lootFor checks each eligible player's per-day
 * cooldown, builds the stack list and either puts it in the inventory or saves it. All per-player
 * state lives in a "W" compound inside the settlement registry record: "d" is the last loot day,
 * "k" a kill count, "f" the first-kill flag, "n" a pending scheme unlock and "p" the list of held
 * stacks. deliverPending, run on login and respawn, uses up "n" and "p" and hands them over.
 */
package com.sc.mob;

import com.sc.arena.BreachFightSC;
import com.sc.arena.BreachProtocolsSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.finale.FinaleRulesSC;
import com.sc.init.ModItems;
import com.sc.item.SingularProgressSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.util.SingularScheme;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

public final class WardenLootSC {
    public static final WardenLootSC INSTANCE = new WardenLootSC();
    public static final int PENDING_MAX = 128;
    public static final String SCHEME_N = "n";

    private WardenLootSC() {
    }

    public static void clearAll() {
    }

    /**
     * Returns how many players actually got loot. It returns 0 on the client side (field_72995_K),
     * for null shares, when doMobLoot is off, for a non-arena warden or when there is no registry.
     */
    public static int award(EntityBreakdownWardenSC boss, Map<UUID, Float> shares, boolean doMobLoot) {
        World w = boss == null ? null : boss.field_70170_p;
        if (w != null && !w.field_72995_K && shares != null && doMobLoot && boss.arenaWarden()) {
            SettlementRegistrySC r = SettlementSC.registry(w);
            if (r == null) {
                return 0;
            } else {
                long day = SettlementSC.day(w);
                boolean pe1m = boss.holdsPe1m();
                int mask = BreachFightSC.mask(boss.arena());
                int n = 0;
                for (Map.Entry<UUID, Float> en : shares.entrySet()) {
                    if (en.getKey() != null && en.getValue() != null
                            && WardenRulesSC.lootEligible(en.getValue().floatValue())) {
                        EntityPlayerMP p = online(en.getKey());
                        if (lootFor(r, en.getKey(), p, day, pe1m, boss.func_70681_au(), mask)) {
                            ++n;
                        }

                        // Progress is recorded for every eligible online player, even one whose
                        // loot was refused by the cooldown.
                        if (p != null) {
                            SingularProgressSC.wardenDefeated(p);
                        }
                    }
                }
                return n;
            }
        } else {
            return 0;
        }
    }

    /**
     * Players who are offline (p null) still get their record updated and their loot stored, but
     * no messages.
     */
    private static boolean lootFor(SettlementRegistrySC r, UUID id, EntityPlayerMP p, long day, boolean pe1m, Random rand, int mask) {
        SettlementRegistrySC.PlayerRec rec = r.player(id);
        // A missing "W" comes back as a fresh compound that is not attached to the record, which
        // is why the compound is written back into rec.extra at the end.
        NBTTagCompound wr = rec.extra.func_74775_l("W");
        boolean had = wr.func_74764_b("d");
        long last = wr.func_74763_f("d");
        if (!WardenRulesSC.lootDue(had, last, day)) {
            if (p != null) {
                // The shown days never fall below 1; e.g. with a cooldown of 3 days, last 10 and
                // day 11, the message shows 2.
                long left = Math.max(1L, WardenRulesSC.lootCooldownDays() - (day - last));
                p.func_146105_b(new ChatComponentTranslation("sc.warden.loot.cooldown", new Object[]{Long.valueOf(left)}));
            }

            return false;
        } else {
            boolean first = !wr.func_74767_n("f");
            // The trophy chance is the player's own multiplier times the arena protocol multiplier
            // taken from the mask.
            List<ItemStack> loot = lootStacks(rand, first, pe1m, trophyMul(p) * BreachProtocolsSC.trophyMul(mask));
            int extra = BreachProtocolsSC.crumbs(mask);
            if (extra > 0 && ModItems.singularCrumb != null) {
                add(loot, new ItemStack(ModItems.singularCrumb, extra));
            }

            if (BreachProtocolsSC.scheme(mask)) {
                // Offline players get the scheme unlocked on their next login or respawn.
                if (p == null) {
                    wr.func_74757_a("n", true);
                } else if (FinaleRulesSC.unlock(p, SingularScheme.N)) {
                    schemeMessage(p);
                }
            }

            // The cooldown day, the kill count and the first-kill flag are all set before
            // delivery, so a failure to hand over items cannot trigger a second reward that day.
            wr.func_74772_a("d", day);
            wr.func_74768_a("k", wr.func_74762_e("k") + 1);
            wr.func_74757_a("f", true);
            // Items go straight to the inventory only when the player is alive and in the
            // substrate dimension; in every other case they are stored for the next login or
            // respawn.
            if (p != null && p.func_70089_S() && SubstrateSC.is(p.field_70170_p)) {
                hand(p, loot);
                p.func_146105_b(new ChatComponentTranslation("sc.warden.loot", new Object[0]));
            } else {
                keep(wr, loot);
                if (p != null) {
                    p.func_146105_b(new ChatComponentTranslation("sc.warden.loot.kept", new Object[0]));
                }
            }

            if (first && p != null) {
                p.func_146105_b(new ChatComponentTranslation("sc.warden.journal", new Object[0]));
            }

            rec.extra.func_74782_a("W", wr);
            r.func_76185_a();
            return true;
        }
    }

    /**
     * Rolls are taken from rand in a fixed order, so an item that is not registered (null) skips
     * its roll and changes the rolls that follow. Meta 24 from trophyMeta is dropped unless the
     * warden holds pe1m, and a negative meta means no trophy.
     */
    public static List<ItemStack> lootStacks(Random rand, boolean first, boolean pe1m, float trophyMul) {
        List<ItemStack> out = new ArrayList<>();
        add(out, RelicItemsSC.relic(4, 1));
        if (ModItems.singularCrumb != null) {
            add(out, new ItemStack(ModItems.singularCrumb, between(rand, 4, 8)));
        }

        if (ModItems.singularClot != null) {
            add(out, new ItemStack(ModItems.singularClot, between(rand, 1, 2)));
        }

        add(out, MobItemsSC.loot(ItemCombatLootSC.LootKind.SINGULAR_SCRAP, between(rand, 4, 8)));
        if (rand.nextFloat() < 0.25F) {
            add(out, FinaleItemsSC.paintScheme(0, 1));
        }

        int meta = WardenRulesSC.trophyMeta(rand.nextFloat(), trophyMul);
        if (meta == 24 && !pe1m) {
            meta = -1;
        }

        if (meta >= 0) {
            add(out, MobItemsSC.trophyStack(meta));
        }

        if (first) {
            add(out, FinaleItemsSC.journal(12));
        }

        return out;
    }

    /**
     * Each level of Looting adds 5%, capped at 1.3 from level 6 up; a negative gear multiplier
     * counts as 0. E.g. multiplier 2.0 with Looting III gives 2.0 * 1.15 = 2.3.
     */
    public static float trophyMul(EntityPlayer p) {
        int looting = p == null ? 0 : EnchantmentHelper.func_77519_f(p);
        float loot = Math.min(1.3F, 1.0F + 0.05F * (float) Math.max(0, looting));
        return Math.max(0.0F, SubstrateConfigSC.gearDropMultiplier) * loot;
    }

    /**
     * Both bounds are inclusive; if max is below min, the result is always min.
     */
    private static int between(Random rand, int min, int max) {
        return min + rand.nextInt(Math.max(1, max - min + 1));
    }

    private static void add(List<ItemStack> out, ItemStack s) {
        // Null and empty stacks are skipped, so every later step may assume positive sizes.
        if (s != null && s.field_77994_a > 0) {
            out.add(s);
        }
    }

    private static void hand(EntityPlayerMP p, List<ItemStack> loot) {
        for (ItemStack s : loot) {
            // A copy goes to the inventory, because adding it lowers the stack size in place by
            // the amount that fit and the list entry must stay unchanged.
            ItemStack c = s.func_77946_l();
            p.field_71071_by.func_70441_a(c);
            // Whatever does not fit in the inventory is dropped at the player's feet, owned by them.
            if (c.field_77994_a > 0) {
                EntityItem e = new EntityItem(p.field_70170_p, p.field_70165_t, p.field_70163_u + 0.5, p.field_70161_v, c);
                // The spawned stack gets a pickup delay and the player as owner, and lockTrophy
                // keeps it locked until 300 ticks past the current world time.
                e.field_145804_b = 10;
                e.func_145797_a(p.func_70005_c_());
                MobEventsSC.lockTrophy(e, p.field_70170_p.func_82737_E() + 300L);
                p.field_70170_p.func_72838_d(e);
            }
        }

        // Sends the inventory changes to the client after all stacks have been placed.
        p.field_71069_bz.func_75142_b();
    }

    private static void keep(NBTTagCompound wr, List<ItemStack> loot) {
        // Type 10 reads the list as compounds; if the list is missing, an empty one is used.
        NBTTagList l = wr.func_150295_c("p", 10);

        for (ItemStack s : loot) {
            // The stored list stops at 128 entries, so stacks past that are not kept.
            if (l.func_74745_c() >= 128) {
                break;
            }

            NBTTagCompound t = new NBTTagCompound();
            s.func_77955_b(t);
            l.func_74742_a(t);
        }

        wr.func_74782_a("p", l);
    }

    /**
     * Reads every stored stack and then removes "p", so a second call returns an empty list.
     * Entries that fail to load or have size 0 are skipped. It never creates a record for an
     * unknown player.
     */
    public static List<ItemStack> takePending(World w, UUID id) {
        List<ItemStack> out = new ArrayList<>();
        SettlementRegistrySC r = w != null && !w.field_72995_K ? SettlementSC.registry(w) : null;
        SettlementRegistrySC.PlayerRec rec = r == null ? null : r.playerIfAny(id);
        if (rec != null && rec.extra.func_74764_b("W")) {
            NBTTagCompound wr = rec.extra.func_74775_l("W");
            if (!wr.func_74764_b("p")) {
                return out;
            } else {
                NBTTagList l = wr.func_150295_c("p", 10);

                for (int i = 0; i < l.func_74745_c(); ++i) {
                    ItemStack s = ItemStack.func_77949_a(l.func_150305_b(i));
                    if (s != null && s.field_77994_a > 0) {
                        out.add(s);
                    }
                }

                wr.func_82580_o("p");
                rec.extra.func_74782_a("W", wr);
                r.func_76185_a();
                return out;
            }
        } else {
            return out;
        }
    }

    /**
     * Uses up the pending scheme flag: it is cleared and the record written back before true is
     * returned.
     */
    public static boolean takeSchemeFlag(World w, UUID id) {
        SettlementRegistrySC r = w != null && !w.field_72995_K ? SettlementSC.registry(w) : null;
        SettlementRegistrySC.PlayerRec rec = r == null ? null : r.playerIfAny(id);
        if (rec != null && rec.extra.func_74764_b("W")) {
            NBTTagCompound wr = rec.extra.func_74775_l("W");
            if (!wr.func_74767_n("n")) {
                return false;
            } else {
                wr.func_82580_o("n");
                rec.extra.func_74782_a("W", wr);
                r.func_76185_a();
                return true;
            }
        } else {
            return false;
        }
    }

    private static void schemeMessage(EntityPlayerMP p) {
        p.func_146105_b(new ChatComponentTranslation("sc.protocol.scheme", new Object[]{new ChatComponentTranslation(SingularScheme.N.langKey(), new Object[0])}));
    }

    public static int pendingCount(World w, UUID id) {
        SettlementRegistrySC r = w != null && !w.field_72995_K ? SettlementSC.registry(w) : null;
        SettlementRegistrySC.PlayerRec rec = r == null ? null : r.playerIfAny(id);
        // A missing "W" or "p" reads as empty, giving 0, and nothing is written back.
        return rec == null ? 0 : rec.extra.func_74775_l("W").func_150295_c("p", 10).func_74745_c();
    }

    /**
     * Skips fake players, client worlds and dead players, so loot is never handed to a corpse.
     * Nothing stored is consumed in those cases, so it stays for a later call.
     */
    public static void deliverPending(EntityPlayerMP p) {
        if (p != null && !(p instanceof FakePlayer) && p.field_70170_p != null && !p.field_70170_p.field_72995_K && p.func_70089_S()) {
            // The flag is used up even if unlock returns false, so the scheme message appears at
            // most once per stored flag.
            if (takeSchemeFlag(p.field_70170_p, p.func_110124_au()) && FinaleRulesSC.unlock(p, SingularScheme.N)) {
                schemeMessage(p);
            }

            List<ItemStack> loot = takePending(p.field_70170_p, p.func_110124_au());
            if (loot.isEmpty()) {
                return;
            } else {
                hand(p, loot);
                p.func_146105_b(new ChatComponentTranslation("sc.warden.loot.pending", new Object[0]));
            }
        } else {
            return;
        }
    }

    /**
     * A linear scan of the server player list; returns null when the server or its player list is
     * not available.
     */
    private static EntityPlayerMP online(UUID id) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server != null && server.func_71203_ab() != null) {
            for (Object o : server.func_71203_ab().field_72404_b) {
                if (o instanceof EntityPlayerMP && !(o instanceof FakePlayer)
                        && id.equals(((EntityPlayerMP) o).func_110124_au())) {
                    return (EntityPlayerMP) o;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.player instanceof EntityPlayerMP) {
            deliverPending((EntityPlayerMP) e.player);
        }
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.player instanceof EntityPlayerMP) {
            deliverPending((EntityPlayerMP) e.player);
        }
    }
}
