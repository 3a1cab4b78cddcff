package com.draviria.animaltown.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The player's primary e-mail: the first Google account on the device.
 */
public class PrimaryEmailAccount {

	/**
	 * Returns null when no Google account is readable.
	 */
	public static String getPrimaryEmailAccount(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			if (accounts != null && accounts.length > 0)
				return accounts[0].name;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
