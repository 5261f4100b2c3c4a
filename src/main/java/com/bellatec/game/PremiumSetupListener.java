/*
 * Runs once the billing helper finishes setup and hides the progress indicator. On success it
 * queries inventory with details for the premium SKU and sends the result to
 * activity.queryListener; on failure it shows an error and disposes the helper.
 */
package com.bellatec.game;

import com.bellatec.game.billing.BillingResult;
import com.bellatec.game.billing.BillingSetupCallback;

import java.util.ArrayList;
import java.util.List;

class PremiumSetupListener implements BillingSetupCallback { 	
	final PurchaseActivity activity;
	
	PremiumSetupListener(PurchaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSetupFinished(BillingResult result) {
		activity.hideProgress();
		if (!result.isSuccess()) {
			activity.showErrorResource(R.string.purchase_11);
			activity.disposeHelper();
		} else {
			// A throw while starting the query ends the flow like a failed setup.
			try {
				List<String> skus = new ArrayList<String>();
				skus.add("com.bellatec.game.premium");
				activity.helper.queryInventoryAsync(true, skus, activity.queryListener);
			} catch (Exception e) {
				activity.showErrorResource(R.string.purchase_11);
				activity.disposeHelper();
			}
		}
	}
}
