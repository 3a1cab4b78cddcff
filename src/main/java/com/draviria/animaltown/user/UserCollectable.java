package com.draviria.animaltown.user;

/**
 * The user's count of one collectable, from JSON.
 */
public class UserCollectable {
	public String collectableId;
	public int count;

	public UserCollectable() {
		//For JSON
	}
}
