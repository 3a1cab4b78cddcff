package com.draviria.events;

/**
 * Install source of the player as the server knows it (part of the user data diff).
 */
public class UserDetail {
	public String utmSource;
	public String utmCampaign;
	public String utmMedium;
	public String utmContent;
	public String country;
}
