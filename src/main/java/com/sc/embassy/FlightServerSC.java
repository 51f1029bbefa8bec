/*
 * Handles the dispatcher screen on the server. onMessage accepts a packet only while the sender
 * has a dispatcher trade window open, and kind 6 runs a go, decline or purchase through
 * FlightRunSC. The outcome array goes back as a verdict, and every affected open dispatcher screen
 * is repainted. Kind 7 only repaints. state builds the screen contents from FlightRunSC.state plus
 * the squad rescue offers, and it drops a leftover rescue mate. The rescue mate kept in
 * EmbassyTicketSC is written before a purchase and rolled back if the purchase is refused.
 */
package com.sc.embassy;

import com.sc.inventory.ContainerTradeSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettleNetSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SquadSC;
import com.sc.settle.npc.EntityTunerSC;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Server side of the flight: the dispatcher packet handler and the state
 * read every dispatcher screen shares ({@link #state}).
 */
public final class FlightServerSC {



    private FlightServerSC() {}



    /**
     * Handles a dispatcher screen packet from a player whose dispatcher
     * window is open: kind 6 commits a go, decline or purchase and answers
     * with a verdict; kind 6 and kind 7 both end by resending the state.
     */
    public static void onMessage(EntityPlayerMP player, int kind, NBTTagCompound payload) {
        if (player == null || (player instanceof FakePlayer) || payload == null
                || player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }

        // Without an open dispatcher window owned by this player, the packet is ignored before its
        // kind is even checked.
        EntityTunerSC tuner = openDispatcher(player);

        if (tuner == null) {
            return;
        }

        if (kind != 6 && kind != 7) {
            return;
        }

		if (kind == 6) {
            FlightRunSC.Ctx ctx = FlightRunSC.Ctx.of(player, tuner);

            if (ctx == null) {
                return;
            }

            String friendName = payload.func_74779_i("friend");
			EntityPlayerMP friend = friendName.isEmpty() ? null
					: friendNear(player, tuner, SettlementRegistrySC.uuid(friendName));
            int ride = payload.func_74762_e("ride");
            boolean stepOut = payload.func_74767_n("go");
            boolean round = payload.func_74767_n("round");
            boolean declined = payload.func_74767_n("decline");
            // Read before the run may consume it, so the payer's screen can
            // be repainted after a successful decline.
            EmbassyTicketSC.Talon deadHand = declined
                    ? EmbassyTicketSC.talon(ctx.me.rec) : null;
            int[] r;

		// go takes priority over decline, and decline over a purchase, whatever other fields the
		// payload sets.
		if (stepOut) {
			r = FlightRunSC.go(ctx);
		} else if (declined) {
			r = FlightRunSC.decline(ctx);
		} else if (!friendName.isEmpty() && friend == null) {
			// The named friend is no longer at this dispatcher.
			r = new int[] {14, 0, 0, 0};
		} else {
			UUID prevMate = null;
			// Rescue mates are set only on a purchase for oneself; a purchase for a friend leaves
			// this player's mate untouched. For any ride but 3 the mate is cleared before buying.
			if (friend == null) {
				prevMate = EmbassyTicketSC.rescueMate(ctx.me.rec);
				UUID mate = ride == 3
						? SettlementRegistrySC.uuid(payload.func_74779_i("mate")) : null;
				// A client-named mate is only accepted if it is one of the
				// player's squad mates.
				EmbassyTicketSC.setRescueMate(ctx.me.rec,
						mate != null && SquadSC.allMates(player).contains(mate) ? mate : null);
			}
			// The result is four values: outcome code (0 means success), chips, and two flags sent
			// as noArmour and noCapsule. For example, {0, 40, 1, 0} reports success for 40 chips
			// with noArmour set.
			r = FlightRunSC.buy(ctx, ride, payload.func_74762_e("target"), round, friend, payload.func_74767_n("confirm"));
			if (friend == null && r[0] != 0) {
				// Refused: restore the previous rescue mate if a talon is
				// still held, otherwise clear it.
				EmbassyTicketSC.setRescueMate(ctx.me.rec,
						EmbassyTicketSC.talon(ctx.me.rec) == null ? null : prevMate);
			}
		}

            NBTTagCompound verdict = new NBTTagCompound();
            verdict.func_74768_a("tuner", tuner.func_145782_y());
            verdict.func_74768_a("kind", kind);
            verdict.func_74768_a("code", r[0]);
            // go and decline carry no ride, so -1 is sent in their place.
            verdict.func_74768_a("ride", stepOut || declined ? -1 : ride);
            verdict.func_74768_a("chips", r[1]);
            verdict.func_74757_a("go", stepOut);
            verdict.func_74757_a("decline", declined);
            verdict.func_74757_a("round", round);
            verdict.func_74778_a("friend", friend == null ? "" : friend.func_70005_c_());
            verdict.func_74757_a("noArmour", r[2] != 0);
            verdict.func_74757_a("noCapsule", r[3] != 0);
            verdict.func_74774_a("place", (byte) ctx.place);
            SettleNetSC.send(player, 4, verdict);
            // Resyncs the player's open container after the chips may have changed.
            player.field_71070_bA.func_75142_b();

            // A successful purchase for a friend repaints the friend's
            // dispatcher screen, if open.
            if (friend != null && r[0] == 0) {
                EntityTunerSC ft = openDispatcher(friend);

                if (ft != null) {
                    sendState(friend, ft);
                }
            }

            // A successful decline repaints the talon payer's dispatcher
            // screen, if open.
            EntityPlayerMP dealt = deadHand != null && r[0] == 0
                    ? FlightRunSC.online(SettlementRegistrySC.uuid(deadHand.payer)) : null;
            EntityTunerSC dt = dealt == null ? null : openDispatcher(dealt);

            if (dt != null) {
                // The payer's container is resynced as well before the repaint.
                dealt.field_71070_bA.func_75142_b();
                sendState(dealt, dt);
            }
        }

		// Both kinds end here, so the sender's screen is always redrawn from the state after the
		// run.
		sendState(player, tuner);
    }




	/**
	 * Sends the dispatcher state to a player, if the tuner is a dispatcher.
	 */
	public static void sendState(EntityPlayerMP player, EntityTunerSC tuner) {
		if (player == null || (player instanceof FakePlayer)) {
			return;
		}

		// Only dispatcher tuners have this state; any other kind sends nothing.
		if (tuner == null || tuner.kind() != NpcKindSC.DISPATCHER) {
			return;
		}

		NBTTagCompound state = state(player, tuner);

		if (state != null) {
			SettleNetSC.send(player, 3, state);
		}
	}




    /**
     * The dispatcher state for a player: {@link FlightRunSC#state} plus the
     * rescue mates on offer. Clears a stale rescue mate when no talon is held.
     */
    public static NBTTagCompound state(EntityPlayer player, EntityTunerSC tuner) {
        FlightRunSC.Ctx ctx = (player == null || tuner == null) ? null : FlightRunSC.Ctx.of(player, tuner);

        if (ctx == null) {
            return null;
        }

        if (EmbassyTicketSC.talon(ctx.me.rec) == null) {
            // Reading the state also tidies the book: a rescue mate with no talon left is cleared.
            // This runs on every repaint, so a mate left behind by a used talon or a refused
            // purchase disappears.
            EmbassyTicketSC.setRescueMate(ctx.me.rec, null);
        }

        NBTTagCompound state = FlightRunSC.state(ctx);
        state.func_74782_a("rescueMates", rescueMates(ctx));
        return state;
    }



    /**
     * Up to eight squad mates with an open rescue mark, each with name,
     * uuid, death position, price and code, when the settlement sells
     * ride 3.
     */
    private static NBTTagList rescueMates(FlightRunSC.Ctx ctx) {
        NBTTagList out = new NBTTagList();

		// Offers are listed only where the settlement sells ride 3; otherwise the list is empty.
		if (ctx.s == null || !FlightTargetsSC.sells(ctx.s, 3)) {
			return out;
		}

		for (UUID mate : SquadSC.allMates(ctx.p)) {
			SettlementRegistrySC.PlayerRec rec = ctx.reg.playerIfAny(mate);

			if (rec == null) {
				continue;
			}

			// Mates without an open rescue mark are skipped. Once eight rows exist, the rest of
			// the loop adds nothing, so the first eight qualifying mates in allMates order are
			// kept.
			if (!FlightTargetsSC.rescueOpenMark(rec, ctx.now) || out.func_74745_c() >= 8) {
				continue;
			}

            NBTTagCompound row = new NBTTagCompound();
            row.func_74778_a("n", SquadSC.nameOf(mate));
            row.func_74778_a("u", mate.toString());
			row.func_74768_a("x", rec.deathX);
			row.func_74768_a("z", rec.deathZ);
            // The price depends only on the buyer and ride 3; the code is the one buying this
            // mate's rescue gets, judged with the mate named as the purchase names him.
            row.func_74768_a("p", FlightRunSC.price(ctx, 3, false, ctx.me.level));
            UUID named = EmbassyTicketSC.rescueMate(ctx.me.rec);
            EmbassyTicketSC.setRescueMate(ctx.me.rec, mate);
            row.func_74774_a("c", (byte) FlightRunSC.code(ctx, ctx.me, 3, -3, ctx.me.level));
            EmbassyTicketSC.setRescueMate(ctx.me.rec, named);
			out.func_74742_a(row);
		}

        return out;
    }



    /** Runs a go, decline or purchase from the given payload. */
    public static int[] execute(EntityPlayer player, EntityTunerSC tuner, NBTTagCompound payload, EntityPlayer friend) {
        FlightRunSC.Ctx ctx = (player == null || tuner == null || payload == null)
                ? null : FlightRunSC.Ctx.of(player, tuner);

        if (ctx == null) {
            // Code 12 stands for a missing player, tuner, payload or context, with nothing else
            // done.
            return new int[] {12, 0, 0, 0};
        }

        // Same order as onMessage (go, then decline, then buy), but with no friend lookup, no code
        // 14, and no rescue mate handling.
        if (payload.func_74767_n("go")) {
            return FlightRunSC.go(ctx);
        }

        if (payload.func_74767_n("decline")) {
            return FlightRunSC.decline(ctx);
        }

        return FlightRunSC.buy(ctx, payload.func_74762_e("ride"), payload.func_74762_e("target"),
                payload.func_74767_n("round"), friend, payload.func_74767_n("confirm"));
    }




    /** The player's open dispatcher tuner, or null. */
    private static EntityTunerSC openDispatcher(EntityPlayerMP player) {
        if (!(player.field_71070_bA instanceof ContainerTradeSC)) {
            return null;
        }

        ContainerTradeSC box = (ContainerTradeSC) player.field_71070_bA;
        EntityTunerSC tuner = box.getTuner();

        // The window must belong to this same player object, hold a dispatcher tuner, and still
        // pass the container's own interaction check.
        return (box.getPlayer() == player && tuner != null && tuner.kind() == NpcKindSC.DISPATCHER
                && box.func_75145_c(player)) ? tuner : null;
    }


    /**
     * Whether the player's open dispatcher screen belongs to this tuner.
     */
    static boolean atScreen(EntityPlayerMP player, EntityTunerSC tuner) {
        return player != null && tuner != null && openDispatcher(player) == tuner;
    }




    /**
     * Another living player with the given id in the tuner's world, within
     * 8 blocks of the tuner and at its dispatcher screen, or null.
     */
    private static EntityPlayerMP friendNear(EntityPlayerMP player, EntityTunerSC tuner, UUID uuid) {
        // A player cannot name themselves as the friend.
        if (uuid == null || uuid.equals(player.func_110124_au())) {
            return null;
        }

        for (Object o : tuner.field_70170_p.field_73010_i) {
            if (o instanceof EntityPlayerMP && !(o instanceof FakePlayer)
                    && uuid.equals(((EntityPlayerMP) o).func_110124_au())) {
                EntityPlayerMP f = (EntityPlayerMP) o;
				// The first player with a matching id settles the answer: null unless that player
				// is alive, within 8 blocks of the tuner, and has this same tuner's dispatcher
				// screen open.
				return (f.func_70089_S() && f.func_70032_d(tuner) <= 8.0F && atScreen(f, tuner)) ? f : null;
            }
        }

        return null;
    }


}
