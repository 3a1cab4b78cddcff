// Stand-in for the com.feelingk.iap item record.
package com.feelingk.iap.net;

public class ItemAuth {
	public String pId;
	public String pName;
}
