// Stands in for the in-app billing helper's purchase (Purchase).
package com.bellatec.game.billing;

/**
 * Keeps no token or signature, unlike helper's Purchase.
 */
public class BillingResult2 {

	private final String orderId;
	private final String sku;
	private final long purchaseTime;

	BillingResult2(String orderId, String sku, long purchaseTime) {
		this.orderId = orderId;
		this.sku = sku;
		this.purchaseTime = purchaseTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}
}
