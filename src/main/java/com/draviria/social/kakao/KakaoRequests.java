package com.draviria.social.kakao;

import com.draviria.social.SocialNetworkRequestHandler;

import java.util.HashMap;
import java.util.Map;

/** Enum that lists the requests that we support for Kakao network. Just add
 * the requests as and when we need them... */
public enum KakaoRequests
{
	KAKAO_LOGIN("login"), 
	KAKAO_USERDATA("userdata"), 
	KAKAO_LOGOUT("logout"), 
	KAKAO_UNREG("unregister"),
	KAKAO_PUBLISH("pubilsh"), 
	KAKAO_FRIENDS("friends"), 
	KAKAO_SENDMESSAGE("sendmessage"), 
	KAKAO_PAYMENT_INFO("payment"),
	KAKAO_OTHER("other");

	private String request = null;
	
	/** Maps each request path to its corresponding request constant. */
	public static Map<String, KakaoRequests> requestMap = new HashMap<String, KakaoRequests>();
	
	/**
	 * Runs once when the enum loads. If two constants share a path, the later one replaces the
	 * earlier in the map.
	 */
	static
	{
		for(KakaoRequests req : values())
		{
			requestMap.put(req.getRequest(), req);
		}
	}
	
	/**
	 * This match is exact and case-sensitive, and an unknown path gives null, while equalsRequest
	 * ignores case.
	 */
	public static KakaoRequests getRequest(String request)
	{
		return requestMap.get(request);
	}
	
	private KakaoRequests(String request)
	{
		this.request = request;
	}
	
	public Boolean equalsRequest(SocialNetworkRequestHandler req)
	{
		// Throws NullPointerException if the handler's requestPath is null.
		return req.requestPath.equalsIgnoreCase(this.request);
	}
	
	public String getRequest()
	{
		return request;
	}
}
