package com.draviria.animaltown.feature.jackpot;

/**
 * Jackpot states. The ordinals are the server's jackpot_status codes:
 * 0 = Started (tickets on sale), 1 = Drawing (sale over, winners being drawn),
 * 2 = Finished (winners known, rewards can be claimed).
 * The order is not fixed by the client code: 0/1/2 in the order of the jackpot's life.
 */
public enum JackpotStatus {
	Started,
	Drawing,
	Finished
}
