// Stands in for the in-app billing helper's inventory (Inventory).
package com.bellatec.game.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Lacks the helper Inventory's getPurchase and owned-SKU lists.
 */
public class BillingInventory {

	final Map<String, BillingProduct> products = new HashMap<String, BillingProduct>();
	final Map<String, BillingResult2> purchases = new HashMap<String, BillingResult2>();

	public BillingProduct getProduct(String sku) {
		return products.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
}
