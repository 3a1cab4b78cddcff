/*
 * Label that shows the time left until an expiry time as days, hours and minutes. findTimerValues
 * turns the gap between the stored current time and the expiry into the text and the unit fields.
 * act rereads the server clock and refreshes at most once a minute, then tells the listener
 * whether the timer ended or only changed.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.util.Utility;

/**Updates its text at most once every 60 seconds.
 */

public class TimeCounter extends Label {

	private String				currentTime;
	private long				currentEpochTime	= 0;
	private long				expiryTime;
	private long				diffTime;
	private TimerListenter			listener;
	private int					days, hours, mins, seconds;
	private boolean				truncateSpace		= false;
	//If minutes need to be shown
	private boolean				showMinutes			= true;
	//If the days and hour are present
	private boolean				isDayAndHourPresent = false;

	/**
	 * Starts at 0, so the first act call always refreshes the text.
	 */
	private long				lastSetTime			= 0;


	public TimeCounter(LabelStyle style, long expiryTime, TimerListenter listener) {
		super("", style);
		// Adding 60 seconds makes the floored minute count round up: with 90 seconds left the gap
		// becomes 150, which shows as "2m".
		this.expiryTime = expiryTime + 60;
		this.currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		this.listener = listener;
		findTimerValues();
		setText(currentTime);
	}

	public TimeCounter(LabelStyle style, long expiryTime, TimerListenter listener,long currentEpochTimer) {
		super("", style);
		this.expiryTime = expiryTime + 60;
		this.currentEpochTime = currentEpochTimer;
		this.listener = listener;
		findTimerValues();
		setText(currentTime);
	}


	public TimeCounter(LabelStyle style, long expiryTime, TimerListenter listenter, boolean truncated,boolean showMinutes,long currentEpochTime) {
		// The delegated constructor has already built the text before truncateSpace and
		// showMinutes are set, so these flags take effect at the next refresh in act.
		this(style, expiryTime, listenter,currentEpochTime);
		this.truncateSpace = truncated;
		this.showMinutes = showMinutes;
	}

	protected void findTimerValues() {
		// Example: a gap of 90061 seconds gives 1 day, then 3661 leaves 1 hour, then 61 leaves 1
		// minute and 1 second, shown as "1d 1hr 1m", or "1d1h1m" when truncated.
		diffTime = expiryTime - currentEpochTime;
		currentTime = "";
		if (diffTime / (24 * 3600) >= 1) {
			
			currentTime += diffTime / (24 * 3600)+ (truncateSpace ? "d" : "d ");
			days =  (int) diffTime / (24 * 3600);
			
			diffTime = diffTime % (24 * 3600);
			isDayAndHourPresent = true;
		}else{
			isDayAndHourPresent = false;
		}
		if (diffTime / 3600 >= 1) {
			
			currentTime += diffTime / 3600+ (truncateSpace ? "h" : "hr ");
			hours = (int) (diffTime / 3600);
			diffTime = (diffTime % 3600);
			isDayAndHourPresent &= isDayAndHourPresent;
		}else{
			isDayAndHourPresent = false;
		}
		
		//If minutes need to be shown.
		showMinutes = showMinutes || !isDayAndHourPresent;
		
		// Minutes are skipped only while showMinutes is false and both days and hours are present.
		// The result is stored back into showMinutes, so once minutes are shown they stay shown.
		if (diffTime / 60 >= 1  && showMinutes) {
			currentTime += diffTime / 60 + "m";
			mins =  (int)  diffTime / 60;
			diffTime = (diffTime % 60);
		}
		
		if (diffTime > 0) {
			seconds =  (int) diffTime;
		}
		// Restores the full gap, which the steps above reduced unit by unit, so act can compare it
		// against 60.
		diffTime = expiryTime - currentEpochTime;

	}

	@Override
	public void act(float delta) {
		currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		if(currentEpochTime - lastSetTime > 60){
			findTimerValues();
			setText(currentTime);
			lastSetTime = currentEpochTime;
			if (listener != null) {
				// Because 60 seconds were added at construction, a gap under 60 means the real
				// expiry has passed.
				if (diffTime < 60) {
					listener.endTimer();
				}
				else listener.notifyTimerUpdate();
			}
		}
			
	}

	
	
}
