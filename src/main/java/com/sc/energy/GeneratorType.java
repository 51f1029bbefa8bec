/*
 * The generator kinds: each with the tier it sends at, the EU it makes per tick while it runs and
 * what it runs on. Fuel generators burn furnace fuel, solar panels need daylight and open sky, wind
 * turbines open sky at height, the big reactors a shell, fuel and coolant and an ignition, and the
 * creative generator runs on nothing. The ordinal is saved and picks the block: sixteen kinds to a
 * generator block (see BlockGeneratorSC).
 */
package com.sc.energy;

/** A generator kind: tier, output and source of power. */
public enum GeneratorType {
	SOLID_FUEL(Tier.LV, 10, Source.FUEL),
	WIND_TURBINE(Tier.LV, 8, Source.WIND),
	SOLAR_GAAS(Tier.LV, 4, Source.SUN),
	SOLAR_NANO(Tier.MV, 32, Source.SUN),
	SOLAR_QUANTUM(Tier.HV, 128, Source.SUN),
	SOLAR_EXO(Tier.EV, 512, Source.SUN),
	FUSION_REACTOR(Tier.EV, 2048, Source.REACTOR),
	TOKAMAK(Tier.IV, 8192, Source.REACTOR),
	TOKAMAK_XV(Tier.XV, 32768, Source.REACTOR),
	EXO_REACTOR(Tier.XV, 65536, Source.REACTOR),
	SINGULAR_REACTOR(Tier.SV, 131072, Source.REACTOR),
	CREATIVE(Tier.SV, 131072, Source.NONE);

	/** What a generator kind runs on. */
	public enum Source { FUEL, SUN, WIND, REACTOR, NONE }

	public final Tier tier;
	/** EU made per tick while running. */
	public final int output;
	public final Source source;

	GeneratorType(Tier tier, int output, Source source) {
		this.tier = tier;
		this.output = output;
		this.source = source;
	}

	/** A big reactor: a shell around it, ignition, data ports in its wall. */
	public boolean isBig() { return source == Source.REACTOR; }


	/** The type of an ordinal; out of range gives the first. */
	public static GeneratorType byOrdinal(int ordinal) {
		return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : values()[0];
	}
}
