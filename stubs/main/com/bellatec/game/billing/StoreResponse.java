// Stands in for the in-app billing helper's purchase as the store answers it.
package com.bellatec.game.billing;

public class StoreResponse extends BillingResult2 {

	StoreResponse(String orderId, String sku, long purchaseTime) {
		super(orderId, sku, purchaseTime);
	}
}
