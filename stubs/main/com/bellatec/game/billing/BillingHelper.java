// Stands in for the in-app billing helper (IabHelper): a store selling the premium product, where nothing is paid unless a test's call sets the purchase.
package com.bellatec.game.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BillingHelper {

	static final String PREMIUM = "com.bellatec.game.premium";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The public key goes unused, so no purchase signature is verified, as IabHelper does with it.
	 */
	public BillingHelper(Context context, String publicKey) {
		this.context = context;
	}

	private static SharedPreferences purchases(Context context) {
		return context.getSharedPreferences("billing-stand-in", Context.MODE_PRIVATE);
	}

	/** For tests: the store holds a paid purchase of the product from now on. */
	public static void setPurchase(Context context, String sku) {
		purchases(context).edit().putLong(sku, System.currentTimeMillis()).commit();
	}

	private BillingResult2 purchase(String sku) {
		long time = purchases(context).getLong(sku, 0);
		return time == 0 ? null : new StoreResponse("order." + time, sku, time);
	}

	/**
	 * Setup always succeeds here, whereas IabHelper reports failure when billing is unavailable.
	 */
	public void startSetup(final BillingSetupCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onSetupFinished(new BillingResult(0));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List skus, final BillingInventoryCallback callback) {
		final BillingInventory inventory = new BillingInventory();
		if (querySkuDetails && skus.contains(PREMIUM)) {
			inventory.products.put(PREMIUM, new BillingProduct("$1.99", "Premium membership: unlimited games without ads."));
		}
		for (String sku : purchases(context).getAll().keySet()) {
			inventory.purchases.put(sku, purchase(sku));
		}
		handler.post(new Runnable() {
			public void run() {
				callback.onInventoryLoaded(new BillingResult(0), inventory);
			}
		});
	}

	/** Ends with the purchase a test has set, else unpaid with a failure. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final PurchaseListener listener, String extraData) {
		// The activity, requestCode and extraData go unused: no purchase screen opens and no
		// activity result is awaited.
		final BillingResult2 purchase = purchase(sku);
		handler.post(new Runnable() {
			public void run() {
				listener.onPurchaseFinished(new BillingResult(purchase != null ? 0 : 1), purchase);
			}
		});
	}

	/** Results not yet delivered are dropped. */
	public void dispose() {
		handler.removeCallbacksAndMessages(null);
	}
}
