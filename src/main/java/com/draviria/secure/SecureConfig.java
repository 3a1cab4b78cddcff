package com.draviria.secure;

/**
 * The SSL keystore is not shipped with this build and its password is not known: it stays empty,
 * and opening the keystore fails the way backend.Utility handles.
 */
public class SecureConfig {
	public static final String SSL_CERTIFICATE_KEYSTORE_PASS = "";
}
