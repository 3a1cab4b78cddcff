// Stand-in for the Facebook SDK LoginResult: never made, sign-in is not available.
package com.facebook.login;

public class LoginResult {

	private LoginResult() {
	}
}
