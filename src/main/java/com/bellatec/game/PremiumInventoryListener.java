/*
 * Handles the inventory query for the premium product. A failed query or a missing product shows
 * an error and disposes the activity's billing helper. Otherwise it enables the purchase button
 * and fills in the product's price and description.
 */
package com.bellatec.game;

import android.view.View;

import com.bellatec.game.billing.BillingInventory;
import com.bellatec.game.billing.BillingInventoryCallback;
import com.bellatec.game.billing.BillingProduct;
import com.bellatec.game.billing.BillingResult;

class PremiumInventoryListener implements BillingInventoryCallback {
	final PurchaseActivity activity;
	
	PremiumInventoryListener(PurchaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onInventoryLoaded(BillingResult result, BillingInventory inventory) {
		if (result.isFailure()) {
			activity.showErrorResource(R.string.purchase_11);
			activity.disposeHelper();
		} else {
			BillingProduct product = inventory.getProduct("com.bellatec.game.premium");
			if (product == null) {
				activity.showErrorResource(R.string.purchase_12);
				activity.disposeHelper();
			} else {
				// Unlike both error paths, this path leaves the helper open.
				activity.purchaseButton.setEnabled(true);
				activity.priceLabelView.setVisibility(View.VISIBLE);
				activity.priceView.setVisibility(View.VISIBLE);
				activity.priceView.setText(product.getPrice());
				activity.descriptionView.setText(product.getDescription());
			}
		}
	}
}
