package com.draviria.animaltown.ui.social;

import com.draviria.social.data.SocialNeighbor;

import java.util.Comparator;

/**
 * Neighbour tile order, this project's choice: the default neighbour first, then by display name,
 * case ignored.
 */
public class NeighborComparator implements Comparator<SocialNeighbor> {

	@Override
	public int compare(SocialNeighbor n1, SocialNeighbor n2) {
		if (n1.isDefaultNeighbor != n2.isDefaultNeighbor) {
			return n1.isDefaultNeighbor ? -1 : 1;
		}
		return n1.getNetworkUserName().compareToIgnoreCase(n2.getNetworkUserName());
	}
}
