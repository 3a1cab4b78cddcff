package com.draviria.animaltown;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;

/**
 * Per-player cap on the resources that debris may drop, read from the axe debris reward game
 * parameters. The player's class is the number of level thresholds in adrParams reached, so the
 * default "24,60" gives class 0 below level 24, class 1 from 24 and class 2 from 60. adrClasses
 * holds one "id:max,id:max" list per class, separated by ';'; a class past the last list uses the
 * last one. (These formats are not fixed by the code: chosen here.)
 */
public class UserDebrisMachine {

	/**
	 * Returns null when the parameters give no cap for this resource and class, so the caller
	 * falls back to debrisResourceDropLimit.
	 */
	public static Integer getMaxReward(String rewardId) {
		if (GameParameter.adrClasses.trim().isEmpty()) {
			return null;
		}
		String[] classes = GameParameter.adrClasses.split(";");
		int userClass = Math.min(getUserClass(), classes.length - 1);
		for (String idMax : classes[userClass].split(",")) {
			String[] parts = idMax.split(":");
			if (parts[0].trim().equals(rewardId)) {
				return Integer.parseInt(parts[1].trim());
			}
		}
		return null;
	}

	private static int getUserClass() {
		int level = User.getLevel(DbResource.Resource.XP);
		int userClass = 0;
		for (String threshold : GameParameter.adrParams.split(",")) {
			if (!threshold.trim().isEmpty() && level >= Integer.parseInt(threshold.trim())) {
				userClass++;
			}
		}
		return userClass;
	}
}
