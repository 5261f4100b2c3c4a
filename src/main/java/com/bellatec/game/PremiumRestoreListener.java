/*
 * Handles the owned-purchases query when restoring premium. If the premium SKU is already owned,
 * it sends the purchase request and disposes the helper. Otherwise it queries again with product
 * details for that SKU and hands the result to activity.setupListener.
 */
package com.bellatec.game;

import com.bellatec.game.billing.BillingInventory;
import com.bellatec.game.billing.BillingInventoryCallback;
import com.bellatec.game.billing.BillingResult;

import java.util.ArrayList;
import java.util.List;

class PremiumRestoreListener implements BillingInventoryCallback {
	final PurchaseActivity activity;
	
	PremiumRestoreListener(PurchaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onInventoryLoaded(BillingResult result, BillingInventory inventory) {
		if (result.isFailure()) {
			activity.showErrorResource(R.string.purchase_11);
			activity.disposeHelper();
		} else if (inventory.hasPurchase("com.bellatec.game.premium")) {
			activity.sendPurchaseRequest();
			activity.disposeHelper();
		} else {
			// Starting the query can throw, which takes the same path as a failed result.
			try {
				List<String> skus = new ArrayList<String>();
				skus.add("com.bellatec.game.premium");
				activity.helper.queryInventoryAsync(true, skus, activity.setupListener);
			} catch (Exception e) {
				activity.showErrorResource(R.string.purchase_11);
				activity.disposeHelper();
			}
		}
	}
}
