package com.draviria.social.kakao;

import com.draviria.social.ISocialNetwork;
import com.draviria.social.PublishHandler;

/**
 * Publish request on the Kakao network; KakaoNetwork fills its params.
 */
public class KakaoPublishHandler extends PublishHandler {

	public KakaoPublishHandler(ISocialNetwork network) {
		super(network);
	}
}
