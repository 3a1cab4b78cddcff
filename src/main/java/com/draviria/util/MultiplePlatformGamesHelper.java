package com.draviria.util;

/**
 * Game ids of one game on several platforms differ by multiples of PLATFORM_OFFSET: 3 on Google
 * Play, 100003 on Amazon, 200003 on iOS.
 */
public class MultiplePlatformGamesHelper {
	private static final int PLATFORM_OFFSET = 100000;

	/**
	 * A listed game is valid for the Google Play platform.
	 */
	public static boolean isValidGameId(int gameId) {
		return gameId > 0 && gameId / PLATFORM_OFFSET == 0;
	}

	/**
	 * A listed game is valid when it runs on the current game's platform and is not the current
	 * game itself.
	 */
	public static boolean isValidGameId(int gameId, int currentGameId) {
		return gameId > 0 && gameId / PLATFORM_OFFSET == currentGameId / PLATFORM_OFFSET
				&& gameId % PLATFORM_OFFSET != currentGameId % PLATFORM_OFFSET;
	}
}
