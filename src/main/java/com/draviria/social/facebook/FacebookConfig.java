package com.draviria.social.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class FacebookConfig.
 */
public class FacebookConfig {

	/** The App key. */
	public static  String APP_KEY;
	
	/** The Permissions. */
	public static String [] PERMISSIONS = { 
		"public_profile", 
		"publish_actions",
	};
	
	/**
	 * The read list holds only "public_profile", added in the static block below.
	 */
	public static List<String> READ_PERMISSIONS = new ArrayList<String>();
	static{
		READ_PERMISSIONS.add("public_profile");
	}
	
	/**
	 * Empty here. Login passes this list to logInWithPublishPermissions, so it must be filled
	 * before a login starts.
	 */
	public static List<String> PUBLISH_PERMISSIONS = new ArrayList<String>();
	
	/** Whether the Facebook SDK 3 is used. */
	public static boolean USE_FACEBOOK_SDK3 = false;
}
