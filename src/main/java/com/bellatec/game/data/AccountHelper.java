/*
 * Returns the name of the first "com.google" account that AccountManager reports for the given
 * context, or null when there is none.
 */
package com.bellatec.game.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountHelper {

	public static String getAccountName(Context activity) {
		AccountManager manager = AccountManager.get(activity);
		Account account = findGoogleAccount(manager);
		return account == null ? null : account.name;
	}

	private static Account findGoogleAccount(AccountManager manager) {
		Account[] googleAccounts = manager.getAccountsByType("com.google");
		// Any further accounts are ignored, and an empty array yields null.
		return (googleAccounts.length > 0) ? googleAccounts[0] : null;
	}

}
