package com.draviria.animaltown;

import java.util.Arrays;
import java.util.List;

/**
 * Category and event names of the analytics events, and the levels whose level-up is tracked.
 */
public class AdNetworkConfig {
	public static final String ANALYTICS_MONETIZATION_CATEGORY = "Monetization";
	public static final String ANALYTICS_PAYER_FLAG_EVENT = "PayerFlag";
	public static final String ANALYTICS_GAME_PLAY_CATEGORY = "GamePlay";
	public static final String ANALYTICS_LEVEL_EVENT = "LevelUp";
	// milestone levels (not fixed by the code: chosen)
	public static final List<Integer> ANALYTICS_LEVEL_TRACKED = Arrays.asList(2, 5, 10, 15, 20, 25, 30, 40, 50);
}
