/*
 * Holds static, non-final defaults for social sharing: the feed link title, link and icon URLs,
 * the share icon scale, a neighbor compression flag and the feed message templates. The templates
 * are built once, when the class loads, by joining text with Config.GAME_NAME. Every template
 * except the invite message contains Utility's placeholder text, which stands for a level or
 * quest.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.util.Utility;

public class SocialConfig {
	 public static String NEWS_FEED_DEFAULT_LINK_TITLE = "Join the fun!" ;
	 public static String NEWS_FEED_DEFAULT_LINK_URL = "https://play.google.com/store/apps/details?id=com.draviria.wabeta&referrer=utm_source%3Dsocial%26utm_campaign%3Dfacebook%26utm_medium%3Dwall%26utm_content%3D%26utm_term%3D" ;
	 /**
	  * Joined once when the class loads, so a later change to the backup server URL does not reach
	  * this value.
	  */
	 public static String NEWS_FEED_DEFAULT_ICON_URL = ServerConfig.ASSET_BACKUP_SERVER_URL + "misc/icon3.png" ;
	 public static float SHARE_BUTTON_ICON_SCALE = 0.38F ; 
	 /**
	  * Its use lies outside this class, so only its starting value of 1 is set here.
	  */
	 public static int NeighBorCompressionFlag = 1 ;
	 public static String NEWS_FEED_MESSAGE_INVITE_FRIENDS= "Oh no! The Creepies are entering the Lost Village! Help me, Wally and the rest of the gang in "+Config.GAME_NAME+"! ";
	 public static String NEWS_FEED_MESSAGE_XP_LEVELUP = "I have gained experience and reached level "+Utility.PlaceholderMessage.PLACEHOLDER_TEXT+" in "+Config.GAME_NAME+"!";
	 public static String NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP = "I have built a happy village and reached level "+Utility.PlaceholderMessage.PLACEHOLDER_TEXT+" in "+Config.GAME_NAME+"!";
	 public static String NEWS_FEED_MESSAGE_QUEST_COMPLETE = "I have just completed "+Utility.PlaceholderMessage.PLACEHOLDER_TEXT+" in "+Config.GAME_NAME+"!";
}
