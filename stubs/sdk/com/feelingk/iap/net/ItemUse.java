// Stand-in for the com.feelingk.iap item use record.
package com.feelingk.iap.net;

public class ItemUse {
	public String pId;
	public String pName;
	public int pCount;
}
