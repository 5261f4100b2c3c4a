/*
 * Handles the end of a purchase: a failure shows an error and disposes the billing helper, while a
 * success for the premium SKU goes to handlePurchaseResult before disposing.
 */
package com.bellatec.game;

import com.bellatec.game.billing.BillingResult;
import com.bellatec.game.billing.BillingResult2;
import com.bellatec.game.billing.PurchaseListener;

class PremiumPurchaseListener implements PurchaseListener {
	final PurchaseActivity activity;
	
	PremiumPurchaseListener(PurchaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPurchaseFinished(BillingResult result, BillingResult2 purchase) {
		if (result.isFailure()) {
			activity.showErrorResource(R.string.purchase_12);
			activity.disposeHelper();
		} else if (purchase.getSku().equals("com.bellatec.game.premium")) {
			PurchaseActivity.handlePurchaseResult(activity, purchase);
			activity.disposeHelper();
		}
	}
}
