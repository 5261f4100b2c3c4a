/*
 * Covers the premium purchase for a free account: the offer with its price, buying, restoring an
 * owned purchase, the credit check that leads to the offer, and the check for an owned purchase on
 * coming back to the foreground. purchase opens the purchase screen from home through settings.
 * offer also waits for the price to become visible before the test acts. BillingHelper.setPurchase
 * is called before or after a screen opens, and that order decides which flow the test sees.
 */
package com.bellatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.bellatec.game.billing.BillingHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8, job 5: the premium purchase. */
public class PurchaseJobsTest extends AppTest {

	/**
	 * The product id handed to BillingHelper.setPurchase in every test.
	 */
	private static final String PREMIUM = "com.bellatec.game.premium";

	private static PurchaseActivity purchase() {
		loggedInAs(100, "ann");
		SettingsJobsTest.free();
		HomeActivity home = open(HomeActivity.class, new Intent());
		click(home, R.id.settings_btn);
		SettingsActivity settings = next(home, SettingsActivity.class);
		click(settings, R.id.purchase_btn);
		return next(settings, PurchaseActivity.class);
	}

	private PurchaseActivity offer() throws Exception {
		PurchaseActivity purchase = purchase();
		waitFor(() -> purchase.findViewById(R.id.price_tv).getVisibility() == View.VISIBLE);
		return purchase;
	}

	@Test
	public void priceAndUnpaidThenPaidPurchase() throws Exception {
		PurchaseActivity unpaid = offer();
		assertEquals("$1.99", SettingsJobsTest.text(unpaid, R.id.price_tv));
		assertTrue(SettingsJobsTest.text(unpaid, R.id.description_tv).startsWith("Premium membership"));
		assertTrue(unpaid.findViewById(R.id.purchase_btn).isEnabled());
		click(unpaid, R.id.purchase_btn);
		assertTrue(dialogTexts().contains(unpaid.getString(R.string.purchase_12)));
		// No request has reached the server at all yet, so a purchase attempt with nothing bought
		// stays local.
		assertEquals(null, server.lastRequest());

		PurchaseActivity purchase = offer();
		// A second screen is opened after the product is set, so the same button now completes the
		// purchase.
		BillingHelper.setPurchase(purchase, PREMIUM);
		click(purchase, R.id.purchase_btn);
		waitFor(() -> purchase.isFinishing());
		assertTrue(server.lastRequest().contains("purchase-android"));
		assertEquals(purchase.getString(R.string.purchase_08), ShadowToast.getTextOfLatestToast());
		assertEquals("premium", BellaTecApplication.instance.getUserSettings().getAccountType());
	}

	@Test
	public void ownedPurchaseIsRestored() throws Exception {
		// Set before the screen opens, so the screen finishes by itself with a repurchase request
		// and never sends purchase-android.
		BillingHelper.setPurchase(BellaTecApplication.instance, PREMIUM);
		PurchaseActivity purchase = purchase();
		waitFor(() -> purchase.isFinishing());
		assertTrue(server.lastRequest().contains("repurchase"));
		assertFalse(server.lastRequest().contains("purchase-android"));
		assertEquals(purchase.getString(R.string.purchase_13), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void creditCheckOffersPremium() throws Exception {
		GameListActivity list = GameListJobsTest.gameList();
		click(list, R.id.plus_btn);
		SelectOpponentActivity select = next(list, SelectOpponentActivity.class);
		click(select, R.id.random_btn);
		GameSettingsLanguageActivity game = next(select, GameSettingsLanguageActivity.class);
		assertEquals("free", BellaTecApplication.instance.getUserSettings().getAccountType());
		// Five ongoing games on a free account make the start press show the credit check dialog.
		// Its text is formatted with creditchecker_02 and the count 5.
		BellaTecApplication.instance.getUserSettings().setOngoingGameCount(5);
		click(game, R.id.start_btn);
		assertTrue(dialogTexts().contains(game.getString(R.string.creditchecker_03, game.getString(R.string.creditchecker_02), 5)));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button leads to the purchase screen.
		idle();
		next(game, PurchaseActivity.class);
	}

	@Test
	public void foregroundFindsOwnedPurchase() throws Exception {
		loggedInAs(100, "ann");
		SettingsJobsTest.free();
		BillingHelper.setPurchase(BellaTecApplication.instance, PREMIUM);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
		HomeActivity home = controller.get();
		controller.pause().resume();
		// The refresh batch leaves before the store answers.
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to 10000 ms, because the contains check below needs a request to exist.
		while (server.lastRequest() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// The first batch after resuming must not carry the repurchase yet.
		assertFalse(server.lastRequest().contains("repurchase"));
		waitFor(() -> BellaTecApplication.instance.isDevMode());
		click(home, R.id.games_btn);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		// Only the request sent after games is pressed carries the repurchase.
		assertTrue(server.lastRequest().contains("repurchase"));
	}
}
