/*
 * Screen that sells one premium item through an in-app billing helper and then confirms the
 * purchase with the game server. Every resume releases any earlier helper and builds a new one,
 * showing progress and disabling the purchase button while setup runs asynchronously under a setup
 * listener. A tap on the purchase button starts the store flow for "com.bellatec.game.premium".
 * handlePurchaseResult turns a purchase into a server verify request. When a request batch
 * succeeds, a toast is shown and the activity closes.
 */
package com.bellatec.game;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.bellatec.game.billing.BillingHelper;
import com.bellatec.game.billing.BillingInventoryCallback;
import com.bellatec.game.billing.PurchaseListener;
import com.bellatec.game.billing.BillingResult2;
import com.bellatec.game.billing.StoreResponse;
import com.bellatec.game.request.PurchaseRequest;
import com.bellatec.game.request.RepurchaseRequest;
import com.bellatec.game.request.RequestBatch;

public class PurchaseActivity extends BaseGameActivity implements View.OnClickListener {

	BillingHelper helper;
	BillingInventoryCallback setupListener = new PremiumInventoryListener(this);
    PurchaseListener purchaseListener = new PremiumPurchaseListener(this);
    BillingInventoryCallback queryListener = new PremiumRestoreListener(this);
	
	Button purchaseButton;
	TextView descriptionView;
	TextView priceLabelView;
	TextView priceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_purchase);

		// set event handlers
		Button homeButton = (Button)this.findViewById(R.id.home_btn);
		homeButton.setOnClickListener(this);
		expandTouchArea(homeButton, 50);

		purchaseButton = (Button)this.findViewById(R.id.purchase_btn);		
		purchaseButton.setOnClickListener(this);

		priceLabelView = (TextView)this.findViewById(R.id.price_label_tv);
		// The price label and price start hidden; nothing in this class makes them visible again.
		priceLabelView.setVisibility(View.INVISIBLE);
		priceView = (TextView)this.findViewById(R.id.price_tv);
		priceView.setVisibility(View.INVISIBLE);
		descriptionView = (TextView)this.findViewById(R.id.description_tv);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		this.disposeHelper();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Releasing the old helper first means each resume holds exactly one live helper, and
		// onDestroy releases whatever is left.
		this.disposeHelper();
		
		// manage the purchase functionality //
		initBilling();
	}
	
	private void initBilling() {
	    this.showProgress();
	    // The button stays disabled until setup completes, so a tap cannot reach launchPurchase
	    // while the helper is still initialising.
	    this.purchaseButton.setEnabled(false);
	    final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	    helper = new BillingHelper(this,  base64EncodedPublicKey);        
        
	    // async init the billing methods
		helper.startSetup(new PremiumSetupListener(this));
	}

	final void sendPurchaseRequest() {
		RequestBatch batch = new RequestBatch(this);

		batch.addRequestIfAbsent( new RepurchaseRequest() ); 

		this.executeRequest(batch);
	}

	static void handlePurchaseResult(PurchaseActivity activity, BillingResult2 purchase) {
		// The cast requires the purchase object to be a StoreResponse; any other BillingResult2
		// throws ClassCastException here.
		activity.sendVerifyRequest((StoreResponse) purchase);
	}

	private void sendVerifyRequest(StoreResponse response) {
		RequestBatch batch = new RequestBatch(this);
		
		batch.addRequestIfAbsent( new PurchaseRequest(response) );
		
		this.executeRequest(batch);
	}	

	@Override
	protected void onRequestSucceeded(RequestBatch batch)
	{
		// Only a batch holding a "purchase-android" request gets the purchase_08 message. Every
		// other successful batch gets purchase_13, and both cases finish the activity.
		if (batch.findRequest("purchase-android") != null)
		{
			Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.purchase_08), Toast.LENGTH_SHORT);						
			toast.show();		
		}
		else {
			Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.purchase_13), Toast.LENGTH_SHORT);
			toast.show();	
		}
		
		// navigate back home
		finish();
	}
	
	final void disposeHelper()
	{
		if (helper != null) {
			helper.dispose();
			// Clearing the field lets onResume and onDestroy call this repeatedly without
			// disposing twice, and it makes launchPurchase ignore taps.
			helper = null;
		}
	}
	
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.home_btn:
			this.navigateToHome();
			break;

		case R.id.purchase_btn:
			this.launchPurchase();
			break;

		}
	}
	
	private void launchPurchase() {
		if (helper != null) {
			// The player id goes to the flow as a string in the last argument, and results arrive
			// at purchaseListener.
			helper.launchPurchaseFlow(this, "com.bellatec.game.premium", 1, purchaseListener, String.valueOf(this.getUserAccount().getPlayerId()));
		}
	}

}
