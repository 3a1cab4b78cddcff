package com.draviria.animaltown.user;

/**
 * The user's saved progress on one quest task, from JSON. The field names (the JSON keys) are
 * chosen here.
 */
public class UserQuestTask {
	private String questTaskId;
	private int currentCount;

	public UserQuestTask() {
		//For JSON
	}

	public String getQuestTaskId() {
		return questTaskId;
	}

	public int getCurrentCount() {
		return currentCount;
	}
}
