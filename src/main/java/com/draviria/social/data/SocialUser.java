package com.draviria.social.data;

import com.draviria.social.kakao.KakaoFriend;
import com.draviria.util.Config;

/**
 * Two users are equal when network source and network user id match; userId and name play no part
 * in equals.
 */
public class SocialUser{

	/** The user id. */
	public long userId = -1;
		
	/** The network source. */
	public String networkSource;
	
	/** The network user id. */
	public String networkUserId;
	
	/** The network user name. */
	private String networkUserName = "";
	
	/** The picture. */
	public String picture;
	
	/** The game id. */
	public String gameId;	
	
	/** The demo. */
	public String demo = "";//this need to be kept age:gender
	
	/** The message blocked. */
	public boolean messageBlocked;
	
	/**
	 * Instantiates a new social user.
	 */
	public SocialUser(){
	}
	
	/**
	 * Instantiates a new social user.
	 *
	 * @param userId the user id
	 * @param networkSource the network source
	 * @param networkUserId the network user id
	 * @param networkUserName the network user name
	 */
	public SocialUser(long userId, String networkSource, String networkUserId, String networkUserName){
		this.userId = userId;
		this.networkSource = networkSource;
		this.networkUserId = networkUserId;
		// The name is normalised on the way in, so the stored form never holds spaces or quotes.
		this.setNetworkUserName(networkUserName);
		// messageBlocked is copied from the Kakao friend with the same network id, and is false
		// when there is none.
		if(KakaoFriend.getFriend(this.networkUserId) != null){
			this.messageBlocked = ((KakaoFriend) KakaoFriend.getFriend(this.networkUserId)).messageBlocked;			
		}else{
			this.messageBlocked = false;
		}		
	}
	
	/**
	 * Form hash key.
	 *
	 * @param networkSource the network source
	 * @param networkUserId the network user id
	 * @return the string
	 */
	public static String formHashKey(String networkSource, String networkUserId){
		// For example, formHashKey("a", "42") gives "a_42".
		return (networkSource + "_" + networkUserId);
	}
	
	/**
	 * To string.
	 *
	 * @return the string
	 */
	@Override
	public String toString(){
		return ("User ID : " + userId + ", Source : " + networkSource + ", Network UID : " + networkUserId + ", Name : " + getNetworkUserName());
	}
	
	
	/**
	 * Gets the profile pic url.
	 *
	 * @return the profile pic url
	 */
	public String getProfilePicUrl(){
		return String.format(Config.FACEBOOK_IMAGE_URL_FORMAT, networkUserId);
	}
	
	/**
	 * Equals.
	 *
	 * @param o the o
	 * @return true, if successful
	 */
	@Override
	public boolean equals(Object o){
		if(super.equals(o)) return true;
		if( o instanceof SocialUser){
			SocialUser gu = (SocialUser)o;
			if((gu.networkSource == null ? networkSource == null : gu.networkSource.equals(networkSource))
					&& (gu.networkUserId == null ? networkUserId == null : gu.networkUserId.equals(networkUserId))){
				return true;
			}
		}
		return false;
	}

	/**
	 * Hash code, consistent with equals.
	 *
	 * @return the hash code
	 */
	@Override
	public int hashCode(){
		return 31 * (networkSource == null ? 0 : networkSource.hashCode()) + (networkUserId == null ? 0 : networkUserId.hashCode());
	}

	/**
	 * Gets the network user name.
	 *
	 * @return the network user name
	 */
	public String getNetworkUserName() {
		// Turns the stored underscore form back into words, each with its first letter
		// capitalised. For example, "john__smith" gives "John Smith" because empty parts are
		// skipped.
		String nameStr = "";
		
		int len = networkUserName.length();
		
		if(len >= 1){
			
			String[] sArr = networkUserName.split("_");
			
			for(int i=0; i<sArr.length; i++){
				
				if(sArr[i].equals("")) continue;
				
				nameStr += Character.toUpperCase(sArr[i].charAt(0)) + sArr[i].substring(1);
				nameStr += " ";
			}
		}
		
		// Drops the trailing space added after the last word.
		if(nameStr.length() >= 1)
			nameStr = nameStr.substring(0, nameStr.length()-1);
		
		return nameStr;
	}
	
	/**
	 * Gets the network user name for server.
	 *
	 * @return the network user name for server
	 */
	public String getNetworkUserNameForServer(){
		String serverName;
		if (this.networkUserName != null && this.networkUserName.length() > 0) {
			// Applies the same steps as setNetworkUserName, so an already stored name comes back
			// unchanged.
			serverName = this.networkUserName.replaceAll("\"", "");
			serverName = serverName.replaceAll("\\s+", " ");
			serverName = serverName.replaceAll("\\s", "_");
			serverName = serverName.replaceAll("[^a-zA-Z0-9_]","");
		}else{
			serverName = "";
		}
		return serverName;
	}
	
	/**
	 * Sets the network user name.
	 *
	 * @param networkUserName the new network user name
	 */
	public void setNetworkUserName(String networkUserName) {
		if (networkUserName != null) {
			// Order matters. Whitespace runs collapse to one space before becoming "_", and the
			// final filter keeps "_". For example, "Jo \"Al\"  Lee!" gives "Jo_Al_Lee". Non-ASCII
			// letters are removed.
			networkUserName = networkUserName.replaceAll("\"", "");
			networkUserName = networkUserName.replaceAll("\\s+", " ");
			networkUserName = networkUserName.replaceAll("\\s", "_");
			networkUserName = networkUserName.replaceAll("[^a-zA-Z0-9_]","");
		}else{
			networkUserName = "";
		}
		
		this.networkUserName = networkUserName;
	}
	
	/**
	 * User name dislay string.
	 *
	 * @return the string
	 */
	public String userNameDislayString(){
		// Shows only the first word of the display name. Past 12 characters it is cut and given
		// "..", so "Alexandrinaaaa" gives "Alexandrinaa..".
		String nameStr = getNetworkUserName();
		
		String name = "";
		
		if(nameStr.length() > 0){
			name = nameStr.split("\\s")[0];
		}
		
		if(name.length() > 12){
			name = name.substring(0, 12) + "..";
		}
		
		return name;
	}
	
	/**
	 * Gets the age.
	 *
	 * @return the age
	 */
	public String getAge(){
		if(this.demo == null) return null; 
		// demo holds "age:gender". With no colon the whole string is taken as the age.
		String[] sarr = this.demo.split(":");
		if(sarr.length < 1) return null;
		if(sarr[0] == null) return "";
		return sarr[0];
	}
	
	/**
	 * Gets the gender.
	 *
	 * @return the gender
	 */
	public String getGender(){
		if(this.demo == null) return null;
		// split drops trailing empty parts, so "25:" or a demo without a colon gives null here.
		String[] sarr = this.demo.split(":");
		if(sarr.length < 2) return null;
		if(sarr[1] == null) return "";
		return sarr[1];
	}
}
