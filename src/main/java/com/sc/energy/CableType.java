/*
 * The cable kinds, one or more for every Tier: the tier of current a cable is made for, whether it
 * is insulated, and the EU it loses from each packet that crosses one block of it. The ordinal is
 * the metadata of the cable block and the subtype of a cable part in a conduit bundle.
 */
package com.sc.energy;

/** A cable: its tier, its insulation and its loss per block. */
public enum CableType {
	COPPER_BARE(Tier.LV, false, 0.4),
	COPPER_INSULATED(Tier.LV, true, 0.2),
	GOLD(Tier.MV, true, 0.3),
	ALUMINIUM(Tier.HV, true, 0.4),
	GLASS_FIBRE(Tier.EV, true, 0.05),
	SUPERCONDUCTOR(Tier.IV, true, 0.01),
	QUANTUM(Tier.QV, true, 0.01),
	EXO(Tier.XV, true, 0.01),
	SINGULAR(Tier.SV, true, 0.0);

	public final Tier tier;
	public final boolean insulated;
	/** EU lost per packet and block. */
	public final double loss;

	CableType(Tier tier, boolean insulated, double loss) {
		this.tier = tier;
		this.insulated = insulated;
		this.loss = loss;
	}


	/** The type of a metadata value; out of range gives the first. */
	public static CableType byMeta(int meta) {
		return meta >= 0 && meta < values().length ? values()[meta] : values()[0];
	}
}
