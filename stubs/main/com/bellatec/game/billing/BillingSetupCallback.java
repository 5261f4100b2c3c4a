// Stands in for the in-app billing helper's setup listener.
package com.bellatec.game.billing;

public interface BillingSetupCallback {

	void onSetupFinished(BillingResult result);
}
