/*
 * Holds the single shared copy of the current jackpot's data, which JackpotNotifier fills field by
 * field from server JSON. Two static flags sit beside the instance and are written by
 * JackpotUserNotifier. One of them, showJackpotPopup, decides whether JackpotNotifier queues the
 * intro popup or the reward popup.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.util.Utility;

public class JackpotInfo {

	private static JackpotInfo jackpotInfo;

	private int jackpot_id;
	private int total_jackpot;
	private String winner_user_id;
	private String last_winner_user_id;
	private String profile_pic_id;
	private String network_user_name;
	private String jackpot_resource;
	private String previous_jackpot_resource;
	private int previous_jackpot_total;

	/**
	 * -1 until a status is parsed from the server, and again after disposeOnFinish; otherwise it
	 * holds the server's integer, which is compared against JackpotStatus ordinals.
	 */
	public static int jackpot_status = -1;
	/**
	 * True while the repeating intro-popup check is scheduled; false makes JackpotNotifier choose
	 * the reward popup.
	 */
	public static boolean showJackpotPopup = false;

	public static boolean isCurrentJackpotActive()
	{
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// Half-open window on server time: with start 1000 and end 2000, time 1000 is active and
		// time 2000 is not.
		if ( (GameParameter.jackpotStartTime <= currentTime) && (currentTime < GameParameter.jackpotEndTime))
			return true;
		else
			return false;
	}

	/**
	 * Strings start empty rather than null, so the getters return "" before any server data
	 * arrives.
	 */
	private JackpotInfo()
	{
		jackpot_id = 0;
		total_jackpot = 0;
		winner_user_id = "";
		last_winner_user_id = "";
		profile_pic_id = "";
		network_user_name = "";
		jackpot_resource = "";
		previous_jackpot_resource = "";
		previous_jackpot_total = 0;
	}

	/**
	 * Creates the instance lazily; synchronized so that concurrent first calls share one object.
	 */
	public static synchronized JackpotInfo getInstance() 
	{
		if (jackpotInfo == null) 
			jackpotInfo = new JackpotInfo();

		return jackpotInfo;
	}

	/**
	 * Resets only the static flags; the cached instance and its field values are kept.
	 */
	public static void disposeOnFinish()
	{
		showJackpotPopup = false;
		jackpot_status = -1;
	}

	public int getJackpot_id() {
		return jackpot_id;
	}

	public String getJackpot_resource() {
		return jackpot_resource;
	}

	public String getLast_winner_user_id() {
		return last_winner_user_id;
	}

	public String getNetwork_user_name() {
		return network_user_name;
	}

	public String getPrevious_jackpot_resource() {
		return previous_jackpot_resource;
	}

	public int getPrevious_jackpot_total() {
		return previous_jackpot_total;
	}

	public String getProfile_pic_id() {
		return profile_pic_id;
	}

	public int getTotal_jackpot() {
		return total_jackpot;
	}

	public String getWinner_user_id() {
		return winner_user_id;
	}

	public void setJackpot_id(int jackpot_id) {
		this.jackpot_id = jackpot_id;
	}

	public void setJackpot_resource(String jackpot_resource) {
		this.jackpot_resource = jackpot_resource;
	}

	public void setLast_winner_user_id(String last_winner_user_id) {
		this.last_winner_user_id = last_winner_user_id;
	}

	public void setNetwork_user_name(String user_name) {
		this.network_user_name = user_name;
	}

	public void setPrevious_jackpot_resource(String previous_jackpot_resource) {
		this.previous_jackpot_resource = previous_jackpot_resource;
	}

	public void setPrevious_jackpot_total(int previous_jackpot_total) {
		this.previous_jackpot_total = previous_jackpot_total;
	}

	public void setProfile_pic_id(String profile_pic_id) {
		this.profile_pic_id = profile_pic_id;
	}

	public void setTotal_jackpot(int total_jackpot) {
		this.total_jackpot = total_jackpot;
	}

	public void setWinner_user_id(String winner_user_id) {
		this.winner_user_id = winner_user_id;
	}
}
