package com.draviria.animaltown;

/**
 * A single resource reward: the resource id and its quantity.
 */
public class Reward {
	public String itemId;
	public int quantity;
}
