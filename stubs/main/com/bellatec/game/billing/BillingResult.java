// Stands in for the in-app billing helper's result (IabResult).
package com.bellatec.game.billing;

public class BillingResult {

	/** 0 for success. */
	final int response;

	BillingResult(int response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
