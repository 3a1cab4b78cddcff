package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.util.Utility;

/**
 * Lifecycle of a quest. The server stores the lower-case name.
 */
public enum QuestStatus {
	NONINITIALIZED,
	INITIALIZED,
	PRE_ACTUAL_START,
	PRE_ACTIVATED,
	ACTIVATED,
	FORCE_ACTIVATED,
	HIBERNATE,
	USER_EXPIRED,
	READY_FOR_ACTUAL_EXPIRY,
	ACTUAL_EXPIRED,
	COMPLETED;

	/**
	 * Lower case name
	 */
	public String getName() {
		return Utility.toLowerCase(name());
	}

	/**
	 * Case-insensitive. A null or unknown value gives INITIALIZED (chosen here), so callers can
	 * switch on the result.
	 */
	public static QuestStatus getValue(String status) {
		if (status != null) {
			for (QuestStatus questStatus : values()) {
				if (questStatus.name().equalsIgnoreCase(status)) {
					return questStatus;
				}
			}
		}
		return INITIALIZED;
	}
}
