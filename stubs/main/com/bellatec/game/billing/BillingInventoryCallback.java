// Stands in for the in-app billing helper's inventory listener; implementers override one of the two names.
package com.bellatec.game.billing;

public interface BillingInventoryCallback {

	default void onInventoryLoaded(BillingResult result, BillingInventory inventory) {
		onQueryInventoryFinished(result, inventory);
	}

	default void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
		onInventoryLoaded(result, inventory);
	}
}
