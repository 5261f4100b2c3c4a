/*
 * Checks how a request batch writes its XML and dispatches the server's reply. answer queues
 * requests on a batch tied to a Robolectric activity and feeds it a responses document. The
 * response elements go to the queued requests in order, first to first. An error response stops
 * the dispatch: requests before it keep their results, later ones get none, and the batch records
 * the error flag and message.
 */
package com.bellatec.game.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellatec.game.BaseGameActivity;
import com.bellatec.game.BellaTecApplication;
import com.bellatec.game.data.PlayerPreferences;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestBatchTest {

	/** Queues the requests and hands the batch the server's reply holding the given responses. */
	public static RequestBatch answer(String responses, Request... requests) {
		RequestBatch batch = new RequestBatch(Robolectric.buildActivity(BaseGameActivity.class).get());
		for (Request request : requests) {
			batch.addRequestIfAbsent(request);
		}
		// The wrapper's account attribute is stored as the account type, as the premium check in
		// the first test shows.
		batch.parseResponse(new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><responses account=\"premium\" gplus=\"0\">"
				+ responses + "</responses>").getBytes()));
		return batch;
	}

	@Test
	public void handsEachSuccessToItsRequestInOrder() {
		LoginRequest login = new LoginRequest("ann", "ann123");
		GetGameCountRequest count = new GetGameCountRequest();
		RequestBatch batch = answer("<response status=\"success\"><player id=\"100\" fbid=\"100001\" name=\"ann\"/></response>"
				+ "<response status=\"success\"><count ongoing=\"2\"/></response>", login, count);

		// (?s) lets .* cross line breaks in the XML header. The password goes out as login.md5 of
		// the plain text, and the requests appear in queue order.
		assertTrue(batch.toXml(), batch.toXml().matches("(?s)<\\?xml.*<requests pid=\"0\".*><request name=\"login\"><player name=\"ann\" pwd=\""
				+ login.md5("ann123") + "\"/></request><request name=\"get-game-count\"/></requests>"));
		assertEquals(0, batch.getErrorFlag());
		assertEquals(100, login.getPlayerId());
		assertEquals("100001", login.getFacebookId());
		PlayerPreferences prefs = BellaTecApplication.instance.getUserSettings();
		// The count response updates the ongoing game count in the preferences rather than a field
		// of the request.
		assertEquals(2, prefs.getOngoingGameCount());
		assertEquals("premium", prefs.getAccountType());
	}

	@Test
	public void anErrorStopsTheBatchWithItsMessage() {
		GetGameCountRequest count = new GetGameCountRequest();
		LoginRequest login = new LoginRequest("ann", "wrong");
		RequestBatch batch = answer("<response status=\"success\"><count ongoing=\"3\"/></response>"
				+ "<response status=\"error\" code=\"1000\" msg=\"Wrong password\"/>"
				+ "<response status=\"success\"><player id=\"100\" fbid=\"0\" name=\"ann\"/></response>", count, login, new GetPendingCountRequest());
		// The count response before the error is still applied, giving 3. The login gets no player
		// id, and the response after the error is ignored.
		assertEquals(1, batch.getErrorFlag());
		assertEquals("Wrong password", batch.getErrorMessage());
		assertEquals(3, BellaTecApplication.instance.getUserSettings().getOngoingGameCount());
		assertEquals(0, login.getPlayerId());

		// other codes show the app's own text for them
		batch = answer("<response status=\"error\" code=\"14\"/>", new RegisterPlayerRequest("ann", "x"));
		// Error 14 carries no msg attribute, so the message is the app's own text for that code.
		assertEquals(1, batch.getErrorFlag());
		assertEquals("This alias is taken.", batch.getErrorMessage());
	}
}
