/*
 * Single shared holder for the user's own jackpot result, the jackpot id and reward text, which
 * JackpotUserNotifier fills when a jackpot finishes.
 */
package com.draviria.animaltown.feature.jackpot;

public class JackpotUserInfo
{
	private static JackpotUserInfo jackpotUserInfo;

	/**
	 * Stays 0 until a finished jackpot is parsed.
	 */
	public int user_jackpot_id;
	public String user_reward;

	private JackpotUserInfo()
	{	
		user_reward = "";
	}

	public static synchronized JackpotUserInfo getInstance() 
	{
		if (jackpotUserInfo == null) 			
		{
			jackpotUserInfo = new JackpotUserInfo();
		}
		return jackpotUserInfo;
	}

	public int getUser_jackpot_id() {
		return user_jackpot_id;
	}

	public String getUser_reward() {
		return user_reward;
	}

	public void setUser_jackpot_id(int user_jackpot_id) {
		this.user_jackpot_id = user_jackpot_id;
	}

	public void setUser_reward(String user_reward) {
		this.user_reward = user_reward;
	}
}
