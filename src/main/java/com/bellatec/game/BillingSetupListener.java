/*
 * Receives the result of the billing setup started by BaseGameActivity. It hides any progress
 * dialog; on failure it disposes and clears the activity's helper, and on success it asks for the
 * inventory of the premium product with the activity's billingListener, which releases the helper
 * later. Exceptions from the query are ignored.
 */
package com.bellatec.game;

import java.util.ArrayList;
import java.util.List;

import com.bellatec.game.billing.BillingResult;
import com.bellatec.game.billing.BillingSetupCallback;

class BillingSetupListener implements BillingSetupCallback
{
	final BaseGameActivity activity;
	
	BillingSetupListener(BaseGameActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSetupFinished(BillingResult result)
    {
		activity.hideProgress();

        // The null check covers a helper that was already released, such as by onDestroy.
        if (activity.billingHelper != null)
        {
        	if (!result.isSuccess())
            {
            	activity.billingHelper.dispose();
            	activity.billingHelper = null;
            }
            else
            {
                // Query the premium product.
                
                try
                {
                	List skus = new ArrayList();
	                skus.add("com.bellatec.game.premium");
	                activity.billingHelper.queryInventoryAsync(true, skus, activity.billingListener);
                }
                catch (Exception e)
                {
                	// On error, just ignore.
                }
            }
        }
    }
}
