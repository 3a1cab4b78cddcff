package com.draviria.animaltown.backend;

/**
 * Set when the server sync is exercised without the game's data: queries that need a missing
 * DAO are then skipped.
 */
public class ServerSyncServiceTest {
	public static boolean performTest = false;
}
