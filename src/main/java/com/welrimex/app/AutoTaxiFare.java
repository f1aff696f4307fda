package com.welrimex.app;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Auto and taxi fare rules of the cities: the minimum fare covers the first 1.5 km, each further km
 * costs the per-km rate, and the midnight fare (12 to 5 am) is 25% more. Fares are rounded to the
 * rupee.
 */
public class AutoTaxiFare {

	/** Minimum fare and per-km rate, in rupees: auto first, then taxi. */
	private static final Map<String, double[]> RULES = new LinkedHashMap<String, double[]>();
	static {
		RULES.put("Mumbai", new double[] { 23, 15.33, 28, 18.66 });
		RULES.put("Thane", new double[] { 23, 15.33, 28, 18.66 });
		RULES.put("Pune", new double[] { 25, 17, 30, 20 });
		RULES.put("Nashik", new double[] { 20, 14, 26, 17 });
		RULES.put("Nagpur", new double[] { 20, 13, 26, 16 });
	}

	public static final double MINIMUM_KM = 1.5;
	public static final double NIGHT_SURCHARGE = 0.25;

	public static String[] getCityList() {
		return RULES.keySet().toArray(new String[0]);
	}

	/** The day fare for the distance, by "AUTO" or "TAXI", in the city. */
	public static int getFare(String city, String transport, double km) {
		// An unknown city falls back to Mumbai's rates.
		double[] rule = RULES.containsKey(city) ? RULES.get(city) : RULES.get("Mumbai");
		// Any transport other than "TAXI" gets the auto rates. The taxi pair sits at index 2 and
		// 3.
		int offset = transport.equals("TAXI") ? 2 : 0;
		// Up to 1.5 km only the minimum fare is paid. For example, a Pune auto for 4 km costs 25 +
		// 2.5 × 17 = 67.5, which rounds to 68.
		return (int) Math.round(rule[offset] + Math.max(0, km - MINIMUM_KM) * rule[offset + 1]);
	}

	public static int getNightFare(String city, String transport, double km) {
		// This rounds the already rounded day fare. For example, 68 × 1.25 = 85.
		return (int) Math.round(getFare(city, transport, km) * (1 + NIGHT_SURCHARGE));
	}
}
