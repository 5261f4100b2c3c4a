// Stands in for the in-app billing helper's product details (SkuDetails).
package com.bellatec.game.billing;

public class BillingProduct {

	private final String price;
	private final String description;

	BillingProduct(String price, String description) {
		this.price = price;
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}
}
