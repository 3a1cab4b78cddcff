// Stand-in for the com.feelingk.iap item auth info.
package com.feelingk.iap.net;

public class ItemAuthInfo {
	public String pToken;
}
