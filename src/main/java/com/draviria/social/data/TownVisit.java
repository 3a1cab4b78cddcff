package com.draviria.social.data;

/**
 * A visit to the player's town by a neighbour, sent by the server in
 * pendingAcknowledgedTownVisits. The game reads none of its fields, so none are kept.
 */
public class TownVisit {
}
