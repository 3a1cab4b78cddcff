/*
 * Holds one event: a list of key/value pairs, a priority, a failure counter that starts at zero
 * and a send time that is set separately after construction.
 */
package com.draviria.events;

import com.draviria.backend.Utility;

import java.util.List;

public class EventData {

	private List<Utility.StringPair> payLoad;
	private int priority;
	private int numFailures;
	/**
	 * The constructor does not set this, so it reads 0 until setSendTime is called.
	 */
	private int sendTime;

	public EventData(int priority, List<Utility.StringPair> payLoad){
		this.payLoad = payLoad;
		this.priority = priority;
		this.numFailures = 0;
	}

	public int getNumFailures() {
		return numFailures;
	}

	public List<Utility.StringPair> getPayLoad() {
		return payLoad;
	}

	public int getPriority() {
		return priority;
	}
	
	public int getSendTime() {
		return sendTime;
	}

	public void incrementNumFailures() {
		this.numFailures ++;
	}
	
	public void setSendTime(int sendTime) {
		this.sendTime = sendTime;
	}
}
