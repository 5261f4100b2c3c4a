/*
 * Handles the premium inventory query started by BillingSetupListener: when the query succeeded
 * and the premium product was bought, it turns on dev mode on the application, and in every case
 * it then disposes and clears the activity's billing helper.
 */
package com.bellatec.game;

import com.bellatec.game.billing.BillingInventory;
import com.bellatec.game.billing.BillingInventoryCallback;
import com.bellatec.game.billing.BillingResult;

class PremiumInventoryListener2 implements BillingInventoryCallback
{
	final BaseGameActivity activity;

	PremiumInventoryListener2(BaseGameActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onQueryInventoryFinished(BillingResult result, BillingInventory inv)
    {
        if (result.isFailure())
        {
        }
        else 
        if (inv.hasPurchase("com.bellatec.game.premium"))
        {
        	BellaTecApplication.instance.setDevMode(true);
        }
        
        if (activity.billingHelper != null)
        {
        	activity.billingHelper.dispose();
        	activity.billingHelper = null;
        }
    }
}
