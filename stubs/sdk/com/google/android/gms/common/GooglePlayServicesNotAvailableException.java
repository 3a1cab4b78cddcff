// Stand-in for Play services GooglePlayServicesNotAvailableException.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The real constructor takes an int error code.
	 */
	public GooglePlayServicesNotAvailableException(String message) {
		super(message);
	}
}
