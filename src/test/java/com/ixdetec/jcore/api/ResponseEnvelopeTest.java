package com.ixdetec.jcore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.api.exception.ApiTaskException;
import com.ixdetec.jcore.api.task.LoginTask;

/** The reply envelope as CustomAsyncHttpResponseHandler accepts and refuses it, through a task's own callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseEnvelopeTest {

	static class Recorder extends LoginTask.CallBack {
		List<UserLogin> users;
		int failure;
		Throwable error;

		@Override
		public void onSuccess(int statusCode, Header[] headers, List<UserLogin> res) {
			users = res;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			failure = statusCode;
			this.error = error;
		}
	}

	private static Recorder reply(String body) {
		Recorder recorder = new Recorder();
		recorder.onSuccess(200, new Header[0], body.getBytes(StandardCharsets.UTF_8));
		return recorder;
	}

	@Test
	public void listItemsBecomeBeans() {
		Recorder r = reply("{\"global\":{\"flag\":1},\"responses\":[{\"flag\":1,\"message\":\"\",\"items\":"
				+ "[{\"provider_id\":42,\"name\":\"Ann\",\"account\":\"ann@example.org\"}]}]}");
		assertEquals(0, r.failure);
		assertEquals(1, r.users.size());
		assertEquals(42, r.users.get(0).getProvider_id());
		assertEquals("Ann", r.users.get(0).getName());
		assertEquals("ann@example.org", r.users.get(0).getAccount());
	}

	@Test
	public void globalFlagRefusesWithTheServersMessage() {
		Recorder r = reply("{\"global\":{\"flag\":0},\"responses\":[{\"flag\":0,\"message\":\"Wrong email or password\"}]}");
		assertNull(r.users);
		assertEquals(1300, r.failure);
		assertTrue(r.error.getMessage().contains("Wrong email or password"));
	}

	@Test
	public void emptyOrFailedResponsesAreRefused() {
		Recorder empty = reply("{\"global\":{\"flag\":1},\"responses\":[]}");
		assertEquals(-1, empty.failure);
		assertEquals(1400, ((ApiTaskException) empty.error).getErrorCode());

		Recorder failed = reply("{\"global\":{\"flag\":1},\"responses\":[{\"flag\":0,\"message\":\"no\"}]}");
		assertEquals(-1, failed.failure);
		assertEquals(1300, ((ApiTaskException) failed.error).getErrorCode());

		Recorder broken = reply("not json");
		assertEquals(-1, broken.failure);
	}
}
