// Stand-in for the Facebook SDK AccessToken: nobody is signed in, so there is no current token.
package com.facebook;

public class AccessToken {

	private AccessToken() {
	}

	public static AccessToken getCurrentAccessToken() {
		return null;
	}
}
