/*
 * Feeds raw JSON bodies directly into Login's byte-array onSuccess, with no network involved, and
 * checks which bodies become UserLogin beans. It also checks which bodies turn into failures, and
 * the ApiTaskException code each failure carries.
 */
package com.ixdetec.jcore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.ixdetec.jcore.api.AccountTasksTest.Login;
import com.ixdetec.jcore.api.exception.ApiTaskException;

/** The reply envelope as CustomAsyncHttpResponseHandler accepts and refuses it, through a task's own callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseEnvelopeTest {

	private static Login reply(String body) {
		Login recorder = new Login();
		// Uses the byte-array overload with status 200 and no headers, so the recorder never gets
		// a cookie.
		recorder.onSuccess(200, new Header[0], body.getBytes(StandardCharsets.UTF_8));
		return recorder;
	}

	@Test
	public void listItemsBecomeBeans() {
		Login r = reply("{\"global\":{\"flag\":1},\"responses\":[{\"flag\":1,\"message\":\"\",\"items\":"
				+ "[{\"provider_id\":42,\"name\":\"Ann\",\"account\":\"ann@example.org\"}]}]}");
		// A failure of 0 shows onFailure was never called.
		assertEquals(0, r.failure);
		assertEquals(1, r.users.size());
		assertEquals(42, r.users.get(0).getProvider_id());
		assertEquals("Ann", r.users.get(0).getName());
		assertEquals("ann@example.org", r.users.get(0).getAccount());
	}

	@Test
	public void globalFlagRefusesWithTheServersMessage() {
		Login r = reply("{\"global\":{\"flag\":0},\"responses\":[{\"flag\":0,\"message\":\"Wrong email or password\"}]}");
		assertNull(r.users);
		// A global flag of 0 is reported through the callback's own failure with status 1300 and
		// the server's message.
		assertEquals(1300, r.failure);
		assertTrue(r.error.getMessage().contains("Wrong email or password"));
	}

	@Test
	public void emptyOrFailedResponsesAreRefused() {
		Login empty = reply("{\"global\":{\"flag\":1},\"responses\":[]}");
		// An empty responses list is refused with status -1 and error code 1400.
		assertEquals(-1, empty.failure);
		assertEquals(1400, ((ApiTaskException) empty.error).getErrorCode());

		Login failed = reply("{\"global\":{\"flag\":1},\"responses\":[{\"flag\":0,\"message\":\"no\"}]}");
		assertEquals(-1, failed.failure);
		// A response whose own flag is 0 also fails with -1, but its error code is 1300.
		assertEquals(1300, ((ApiTaskException) failed.error).getErrorCode());

		Login broken = reply("not json");
		// A body that is not JSON is likewise reported with -1.
		assertEquals(-1, broken.failure);
	}
}
