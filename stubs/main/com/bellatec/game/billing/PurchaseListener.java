// Stands in for the in-app billing helper's purchase listener.
package com.bellatec.game.billing;

public interface PurchaseListener {

	void onPurchaseFinished(BillingResult result, BillingResult2 purchase);
}
