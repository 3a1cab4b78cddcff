/*
 * Maps each in-game social network to the SocialNetworkSource constant of the same name, adding a
 * display title, a description and a lazily loaded icon. Lookups by string ignore case and return
 * null for unknown names.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialNetworkSource;

public enum SocialNetworkName {

    FACEBOOK("Facebook", "Friends"), KIWI("KIWI", "Community");
    
    public String title, description;
    private UiAsset iconAsset;
    private SocialNetworkSource source;
    
    SocialNetworkName(String title, String description) {
	this.title = title;
	this.description = description;
	// valueOf requires SocialNetworkSource to declare a constant with the same name, e.g.
	// FACEBOOK; otherwise it throws and enum setup fails.
	this.source = SocialNetworkSource.valueOf(name());
    }
    
    public String getName() {
	// Returns the lower-cased constant name, e.g. "facebook" or "kiwi", the form used in
	// networkSource.
	return Utility.toLowerCase(name());
    }
    
    public static SocialNetworkName get(String name) {
        SocialNetworkName networkName = null;
        
        try {
            // Upper-cases the name first, so "Facebook" and "facebook" both resolve to FACEBOOK.
            networkName = SocialNetworkName.valueOf(Utility.toUpperCase(name));
        } catch (IllegalArgumentException ex) {
            // unknown network names map to null
        }
        
        return networkName;
    }
    
    public static UiAsset getIconAsset(String name) {
	return SocialNetworkName.get(name).getIconAsset();
    }
    
    public UiAsset getIconAsset() {
	// The icon is cached after the first non-null lookup.
	if (this.iconAsset == null) {
    	    this.iconAsset = UiAsset.getSocialIconAsset(Utility.toLowerCase(this.name()));
	}
	return this.iconAsset;
    }
    
    public ISocialNetwork getSocialNetwork() {
	return this.source.getSocialNetwork();
    }

    public SocialNetworkSource getSocialNetworkSource() {
        return this.source;
    }
    
}
