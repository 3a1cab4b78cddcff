// Stand-in for the Facebook SDK Profile: never filled, nobody is signed in.
package com.facebook;

public class Profile {

	private Profile() {
	}
}
