package com.draviria.util;

/**
 * Clears the common library's state when the game finishes, so a restart in the same process
 * initializes it again. The flag is the game's crash flag; a crash is cleared the same way.
 */
public class CommonDisposeHandler {

	public static void disposeOnFinish(boolean isGameCrash) {
		Config.INIT_COMPLETE = false;
		Utilities.disposeOnFinish();
	}
}
