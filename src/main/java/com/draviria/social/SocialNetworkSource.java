package com.draviria.social;

import com.draviria.social.facebook.FacebookNetwork;
import com.draviria.social.kakao.KakaoNetwork;
import com.draviria.social.kiwi.KiwiNetwork;

import java.util.Locale;

/**
 * The networks a social user can come from. getName() is the lower-case form the server and the
 * networkSource strings use ("facebook", "kiwi", "kakao"). The social protocol with the game
 * server (status numbers, JSON field names, replies) is listed in KiwiNetwork.
 */
public enum SocialNetworkSource {
	FACEBOOK, KIWI, KAKAO;

	private ISocialNetwork socialNetwork;

	public String getName() {
		return name().toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Case is ignored; an unknown or null name gives null.
	 */
	public static SocialNetworkSource get(String name) {
		for (SocialNetworkSource source : values()) {
			if (source.name().equalsIgnoreCase(name)) {
				return source;
			}
		}
		return null;
	}

	/**
	 * One network object per source, built on first use.
	 */
	public synchronized ISocialNetwork getSocialNetwork() {
		if (socialNetwork == null) {
			switch (this) {
			case FACEBOOK:
				socialNetwork = new FacebookNetwork();
				break;
			case KIWI:
				socialNetwork = new KiwiNetwork();
				break;
			case KAKAO:
				socialNetwork = new KakaoNetwork();
				break;
			}
		}
		return socialNetwork;
	}
}
