/*
 * Gates actions behind the player's game limit. checkCredits compares the number of ongoing games
 * with the maximum for the account type, then either calls onCreditsSufficient or shows a dialog.
 * A premium account at its limit only gets a message. Other accounts get confirm dialog 8, and its
 * positive button opens PurchaseActivity through onDialogPositive.
 */
package com.bellatec.game;

import android.content.Intent;

import com.bellatec.game.data.PlayerPreferences;

/**
 * Checks if user has enough credits
 */
public abstract class CreditCheckActivity extends ScreenshotActivity {

	protected abstract void onCreditsSufficient();
	
	void checkCredits() {
		PlayerPreferences player = getUserAccount();
		String accountType = player.getAccountType();
		
		String premiumName = 
				accountType.equals("free") ? getResources().getString(R.string.creditchecker_02) : getResources().getString(R.string.creditchecker_05);
		
		// Reaching the maximum counts as full, so 3 ongoing games with a maximum of 3 are blocked.
		if (getUserAccount().getOngoingGameCount() >= getUserAccount().getMaxGamesFor(getUserAccount().getAccountType())) {
			if ("premium".equals(accountType)) {
				showMessageDialog(String.format(getResources().getString(R.string.creditchecker_04),
						premiumName,
						getUserAccount().getPremiumMaxGames()));
			}
			else {
				// Dialog 8 offers a purchase
				showAlertDialog(8,
						R.string.creditchecker_01,
						R.string.creditchecker_01,
						String.format(getResources().getString(R.string.creditchecker_03),
								premiumName,
								getUserAccount().getFreeMaxGames()));
			}
		}
		else {
			onCreditsSufficient();
		}
	}
	
	@Override
	public void onDialogPositive(int id, Object payload) {
		super.onDialogPositive(id, payload);
		
		switch (id) {
		case 8:
			startActivity(new Intent(this, PurchaseActivity.class));
			break;
		}
	}
	
}
