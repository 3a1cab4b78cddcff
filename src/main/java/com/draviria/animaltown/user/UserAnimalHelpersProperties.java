package com.draviria.animaltown.user;

/**
 * Per-helper properties sent with the user data. The game reads none of them; the type only lets
 * the JSON array be parsed.
 */
public class UserAnimalHelpersProperties {

	public UserAnimalHelpersProperties() {
		//For JSON
	}
}
