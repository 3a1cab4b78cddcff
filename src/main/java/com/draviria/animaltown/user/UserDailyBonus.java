/*
 * Holds a user's daily bonus data: the last played time, the last bonus-shown time, an
 * accumulating mini-game odds value, and a reward list that starts empty until
 * initializeDailyBonusItems replaces it with AssetHelper.getDailyBonusItems().
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDailyBonus {
	private long lastAppPlayedTime;
	private long lastBonusShowedTime;
	private int miniGameOdds = 0;
	public List<DailyBonusItem> rewards = new ArrayList<DailyBonusItem>();
	
	public UserDailyBonus() {
		
	}
	
	public UserDailyBonus(long lastAppPlayedTime, long lastBonusShowedTime, int miniGameOdds) {
		super();
		this.lastAppPlayedTime = lastAppPlayedTime;
		this.lastBonusShowedTime = lastBonusShowedTime;
		this.miniGameOdds = miniGameOdds;
	}

	public void initializeDailyBonusItems(){
		rewards = AssetHelper.getDailyBonusItems();
	}
	
	public long getLastAppPlayedTime() {
		return this.lastAppPlayedTime;
	}
	
	public long getLastBonusShowedTime() {
		return lastBonusShowedTime;
	}
	
	public int getMiniGameOdd() {
		return miniGameOdds;
	}
	
	/**
	 * Adds to the current odds; a negative value lowers them.
	 */
	public void incrementMiniGameOdds(int value) {
		miniGameOdds += value;
	}
	
	public void setLastAppPlayedTime(long lastAppPlayedTime) {
		this.lastAppPlayedTime = lastAppPlayedTime;
	}
	
	/**
	 * Returns the value it stored, so a caller can assign and use the time in one expression.
	 */
	public long setLastBonusShowedTime(long lastBonusShowedTime) {
		this.lastBonusShowedTime = lastBonusShowedTime;
		return lastBonusShowedTime;
	}
	
	public void setMiniGameOdds(int miniGameOdds) {
		this.miniGameOdds = miniGameOdds;
	}

	/**
	 * Pairs a resource with a quantity.
	 */
	private class BonusRewards {
		DbResource.Resource resource;
		int quantity;
		public BonusRewards(DbResource.Resource resource, int quantity) {
			super();
			this.resource = resource;
			this.quantity = quantity;
		}
	}	
}
