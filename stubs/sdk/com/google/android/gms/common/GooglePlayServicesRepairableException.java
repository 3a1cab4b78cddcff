// Stand-in for Play services GooglePlayServicesRepairableException: never thrown here.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
	private static final long serialVersionUID = 1L;
}
