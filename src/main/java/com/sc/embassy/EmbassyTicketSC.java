/*
 * Reads and writes one player's embassy ticket book: intro flag, origin embassy, the list of
 * embassies seen, a back embassy with deadline, the current talon, rescue time and mate, and a
 * guarantee with its paid flag. Every value lives in one compound under EXTRA inside the player
 * record's extra data. Readers fetch that compound without attaching it, so asking about a player
 * who has no book leaves the record unchanged and yields the default. Writers go through of, which
 * attaches the compound on first write. Talon turns a ticket into its own compound and back.
 */
package com.sc.embassy;

import com.sc.settle.SettlementRegistrySC;

import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;

/**
 * A player's embassy ticket book, kept in one sub-compound of
 * {@link SettlementRegistrySC.PlayerRec#extra}. Readers treat a missing
 * branch as empty.
 */
public final class EmbassyTicketSC {


    /** The one sub-compound {@code extra} is read or written through. */
    public static final String EXTRA = "R";

    /** Boolean: the intro has been used. */
    public static final String INTRO = "intro";

    /** Int: the embassy id recorded as origin. */
    public static final String FROM = "from";

    /** Int[]: every embassy id this book has an entry for. */
    public static final String SEEN = "seen";

    /** Compound: the back embassy ("e") and its deadline ("u"). */
    public static final String BACK = "back";

    /** Compound: the current talon. */
    public static final String TALON = "talon";

    /** Long: the recorded rescue time. */
    public static final String RESCUED = "rescued";

    /** Compound: the guarantee record. */
    public static final String GUARANTEE = "guar";

    /** Boolean: the guarantee has been paid. */
    public static final String GUARANTEE_PAID = "guarPaid";

    /** String: the pending rescue mate's UUID. */
    public static final String RESCUE_MATE = "rescueMate";


    /**
     * The book, attached to {@code extra} the first time it is asked for.
     */
    public static NBTTagCompound of(SettlementRegistrySC.PlayerRec rec) {
        // The compound getter hands back the stored compound, or a fresh empty one when none is
        // stored under EXTRA. In the second case the fresh one must be stored here, or writes made
        // to it would be lost.
        NBTTagCompound b = rec.extra.func_74775_l(EXTRA);
        if (!rec.extra.func_150297_b(EXTRA, 10)) {
            rec.extra.func_74782_a(EXTRA, b);
        }
        return b;
    }

    /** Whether the intro has already been used. */
    public static boolean introUsed(SettlementRegistrySC.PlayerRec rec) {
        // A missing book or missing key reads as false, so a new player counts as not having used
        // the intro.
        return rec != null && rec.extra.func_74775_l(EXTRA).func_74767_n(INTRO);
    }

    public static void useIntro(SettlementRegistrySC.PlayerRec rec) {
        of(rec).func_74757_a(INTRO, true);
    }



    /** The embassy id recorded as origin, or -1. */
    public static int from(SettlementRegistrySC.PlayerRec rec) {
        NBTTagCompound b = rec == null ? null : rec.extra.func_74775_l(EXTRA);
        // Presence is checked before reading because an absent int would read as 0, which could be
        // a real embassy id.
        return b != null && b.func_74764_b(FROM) ? b.func_74762_e(FROM) : -1;
    }

    public static void setFrom(SettlementRegistrySC.PlayerRec rec, int embassy) {
        of(rec).func_74768_a(FROM, embassy);
    }



    /** Every embassy this book has an entry for, in the order recorded. */
    public static int[] seen(SettlementRegistrySC.PlayerRec rec) {
        // A missing key reads as an empty array, so a new book gives length 0, never null.
        return rec == null ? new int[0] : rec.extra.func_74775_l(EXTRA).func_74759_k(SEEN);
    }


	public static boolean hasSeen(SettlementRegistrySC.PlayerRec rec, int embassy) {
		int[] s = seen(rec);
		for (int id : s) {
			if (id == embassy) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Records a fresh entry.
	 * @return whether the book actually changed (idempotent repeats are free)
	 */
	public static boolean see(SettlementRegistrySC.PlayerRec rec, int embassy) {
		// Duplicates are refused, so each id appears at most once and the array keeps first-seen
		// order.
		if (rec == null || hasSeen(rec, embassy)) {
			return false;
		}
		int[] s = seen(rec);
		// Appends by copying into an array one longer. For example, seen [3, 7] plus 9 stores [3,
		// 7, 9] and returns true; seeing 7 again returns false and stores nothing.
		int[] out = new int[s.length + 1];
		System.arraycopy(s, 0, out, 0, s.length);
		out[s.length] = embassy;
		of(rec).func_74783_a(SEEN, out);
		return true;
	}


	/** The back embassy id, or -1. */
	public static int backEmbassy(SettlementRegistrySC.PlayerRec rec) {
		NBTTagCompound b = rec == null ? null
				: rec.extra.func_74775_l(EXTRA).func_74775_l(BACK);
		// With no BACK compound the getter yields an empty one, which has no "e" key, so the
		// result is -1.
		return b != null && b.func_74764_b("e") ? b.func_74762_e("e") : -1;
	}

	/** The back deadline; 0 when unset. */
	public static long backUntil(SettlementRegistrySC.PlayerRec rec) {
		// An unset deadline reads as 0L, because the long getter returns 0 for a missing key.
		return rec == null ? 0L : rec.extra.func_74775_l(EXTRA).func_74775_l(BACK).func_74763_f("u");
	}

	public static void setBack(SettlementRegistrySC.PlayerRec rec, int embassy, long until) {
		// A new compound replaces the whole BACK entry, so embassy and deadline are always written
		// together.
		NBTTagCompound b = new NBTTagCompound();
		b.func_74768_a("e", embassy);
		b.func_74772_a("u", until);
		of(rec).func_74782_a(BACK, b);
	}

	public static void clearBack(SettlementRegistrySC.PlayerRec rec) {
		of(rec).func_82580_o(BACK);
	}


	/** The current talon, or null. */
	public static Talon talon(SettlementRegistrySC.PlayerRec rec) {
		NBTTagCompound b = rec == null ? null : rec.extra.func_74775_l(EXTRA);
		// A talon is read only when a compound is actually stored under TALON; any other case
		// yields null.
		return b != null && b.func_150297_b(TALON, 10) ? Talon.read(b.func_74775_l(TALON)) : null;
	}


	public static void setTalon(SettlementRegistrySC.PlayerRec rec, Talon talon) {
		if (talon == null) {
			// Passing null removes the talon, which talon then reports as null.
			of(rec).func_82580_o(TALON);
		} else {
			of(rec).func_74782_a(TALON, talon.write());
		}
	}


	/** The recorded rescue time; -1 when unset. */
	public static long rescuedAt(SettlementRegistrySC.PlayerRec rec) {
		NBTTagCompound b = rec == null ? null : rec.extra.func_74775_l(EXTRA);
		// Checked with a key test so that a stored time of 0 stays distinct from unset (-1).
		return b != null && b.func_74764_b(RESCUED) ? b.func_74763_f(RESCUED) : -1L;
	}


	/**
	 * With a rescue mate pending, clears it and stamps the mate's record
	 * with the mate's own death time; otherwise stamps this record.
	 */
	public static void setRescued(SettlementRegistrySC.PlayerRec rec, long now) {
		// A pending mate redirects the stamp: the mate is cleared from this record and the mate's
		// record gets its own deathAt, not now. This record is stamped with now only when no mate
		// is pending.
		UUID summoner = rescueMate(rec);
		if (summoner != null) {
			SettlementRegistrySC reg = SettlementRegistrySC.get();
			SettlementRegistrySC.PlayerRec sp = reg == null ? null
					: reg.playerIfAny(summoner);
			setRescueMate(rec, null);
			if (sp != null) {
				of(sp).func_74772_a(EmbassyTicketSC.RESCUED, sp.deathAt);
				// Only the mate's record is marked as changed on the registry here. With no
				// registry or no record for the mate, the mate is still cleared but nothing is
				// stamped.
				reg.func_76185_a();
			}
			return;
		}
		of(rec).func_74772_a(RESCUED, now);
	}


	/** The pending rescue mate, or null. */
	public static UUID rescueMate(SettlementRegistrySC.PlayerRec rec) {
		NBTTagCompound b = rec == null ? null : rec.extra.func_74775_l(EXTRA);
		return b != null && b.func_74764_b(RESCUE_MATE) ? SettlementRegistrySC.uuid(b.func_74779_i(RESCUE_MATE)) : null;
	}


	public static void setRescueMate(SettlementRegistrySC.PlayerRec rec, UUID mate) {
		if (rec == null) {
			return;
		}
		if (mate == null) {
			// Clearing only removes the key when a book already exists, so clearing on a player
			// without a book does not attach an empty one.
			if (rec.extra.func_150297_b(EXTRA, 10)) {
				of(rec).func_82580_o(RESCUE_MATE);
			}
		} else {
			of(rec).func_74778_a(RESCUE_MATE, mate.toString());
		}
	}


    /**
     * The guarantee record, or null: friend ("f"), embassy ("s") and
     * time ("a"). Whether it is paid is kept under {@link #GUARANTEE_PAID}.
     */
	public static NBTTagCompound guarantee(SettlementRegistrySC.PlayerRec rec) {
		NBTTagCompound b = rec == null ? null : rec.extra.func_74775_l(EXTRA);
		return b != null && b.func_150297_b(GUARANTEE, 10) ? b.func_74775_l(GUARANTEE) : null;
	}


	public static void setGuarantee(SettlementRegistrySC.PlayerRec rec, String friend, int embassy, long at) {
		NBTTagCompound g = new NBTTagCompound();
		g.func_74778_a("f", friend == null ? "" : friend);
		g.func_74768_a("s", embassy);
		g.func_74772_a("a", at);
		NBTTagCompound b = of(rec);
		b.func_74782_a(GUARANTEE, g);
		// A new guarantee drops any earlier paid flag, so every guarantee starts unpaid until
		// payGuarantee runs. A null friend is stored as "".
		b.func_82580_o(GUARANTEE_PAID);
	}


	public static boolean guaranteePaid(SettlementRegistrySC.PlayerRec rec) {
		return rec != null && rec.extra.func_74775_l(EXTRA).func_74767_n(GUARANTEE_PAID);
	}


	public static void payGuarantee(SettlementRegistrySC.PlayerRec rec) {
		of(rec).func_74757_a(GUARANTEE_PAID, true);
	}


	private EmbassyTicketSC() {}



    /**
     * The ticket record, stored as a fixed-slot compound.
     */
    public static final class Talon {

        /** The ride id. */
        public int ride;

        /** The embassy id this ticket reaches. */
        public int target;

        /** The settlement the ticket was bought at. */
        public int settlement;

        /** What was paid. */
        public int chips;

        /** Day of purchase. */
        public long day;

        /** Who paid, "" when none was given. */
        public String payer = "";

        /**
         * @param ride       the ride id
         * @param target     the embassy id this ticket reaches
         * @param settlement the settlement the ticket was bought at
         * @param chips      what was paid
         * @param day        day of purchase
         * @param payer      who paid; null is stored as ""
         */
        public Talon(int ride, int target, int settlement, int chips, long day, String payer) {
            this.ride = ride;
            this.target = target;
            this.settlement = settlement;
            this.chips = chips;
            this.day = day;
            this.payer = payer == null ? "" : payer;
        }

        public Talon() {
        }


    	NBTTagCompound write() {
    		NBTTagCompound c = new NBTTagCompound();
    		c.func_74768_a("r", ride);
    		c.func_74768_a("t", target);
    		c.func_74768_a("s", settlement);
    		c.func_74768_a("c", chips);
    		c.func_74772_a("d", day);
    		// An empty payer is left out. read gives "" for the missing "g" key, so the round trip
    		// still yields "".
    		if (payer.length() > 0) {
    			c.func_74778_a("g", payer);
    		}
    		return c;
    	}


        static Talon read(NBTTagCompound c) {
            Talon t = new Talon();
            t.ride = c.func_74762_e("r");
            t.target = c.func_74762_e("t");
            t.settlement = c.func_74762_e("s");
            t.chips = c.func_74762_e("c");
            t.day = c.func_74763_f("d");
            t.payer = c.func_74779_i("g");
            return t;
        }


        /** True once this ticket's day has passed. */
        public boolean stale(long now) {
            // Strict comparison: with day 5, stale(5) is false and stale(6) is true.
            return day < now;
        }
    }


}
