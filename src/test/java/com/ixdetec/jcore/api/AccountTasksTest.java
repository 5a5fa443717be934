/*
 * Calls GlobalApiTask methods with callback subclasses that record whatever arrives, then waits
 * with Await.until because the callbacks come back asynchronously. AppServer is started before the
 * class's tests run. Login and Register keep the users on success, and the status and error on
 * failure. Login is also used by ResponseEnvelopeTest, which feeds raw reply bodies straight to
 * it.
 */
package com.ixdetec.jcore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;
import appserver.AppServer;

import com.ixdetec.android.Await;
import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.api.task.InitTask;
import com.ixdetec.jcore.api.task.LoginTask;
import com.ixdetec.jcore.api.task.RegisterTask;
import com.ixdetec.jcore.config.version.VersionFactory;

/** The start's and the account's calls, through the app's own task classes, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTasksTest {

	@BeforeClass
	public static void server() {
		AppServer.start();
	}

	/** What a login's callback got (ResponseEnvelopeTest feeds it replies too). */
	static class Login extends LoginTask.CallBack {
		/**
		 * users stays null and failure stays 0 until one of the callbacks runs.
		 */
		List<UserLogin> users;
		String cookie;
		int failure;
		Throwable error;

		@Override
		public void onSuccess(int statusCode, Header[] headers, List<UserLogin> res) {
			users = res;
			for (Header header : headers) {
				// Header names are compared ignoring case; if several Set-Cookie headers arrive,
				// the last one is kept.
				if (header.getName().equalsIgnoreCase("Set-Cookie")) {
					cookie = header.getValue();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
			failure = statusCode;
			error = e;
		}

		/**
		 * A reply counts as done once it brought users or a non-zero failure status.
		 */
		boolean done() {
			return users != null || failure != 0;
		}
	}

	static class Register extends RegisterTask.CallBack {
		List<UserLogin> users;
		int failure;
		String error;

		@Override
		public void onSuccess(int statusCode, Header[] headers, List<UserLogin> res) {
			users = res;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
			failure = statusCode;
			// String.valueOf turns a null message into "null", so the contains check on it cannot
			// throw.
			error = String.valueOf(e.getMessage());
		}
	}

	private static Register register(String name, String email, String password) {
		Register r = new Register();
		GlobalApiTask.RegisterTask(name, email, password, 1, r);
		Await.until("register", () -> r.users != null || r.failure != 0);
		return r;
	}

	private static Login login(String email, String password) {
		Login l = new Login();
		GlobalApiTask.userLoginTask(email, password, l);
		Await.until("login", l::done);
		return l;
	}

	@Test
	public void initParamsTellTheRunningAppItNeedsNoUpdate() {
		// A one-element array lets the anonymous callback store the parameters for the wait below.
		final Map<?, ?>[] params = new Map[1];
		GlobalApiTask.initTask(new InitTask.CallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, Map<String, String> res) {
				params[0] = res;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				throw new AssertionError("init failed: " + statusCode);
			}
		});
		Await.until("init", () -> params[0] != null);
		// compareVersionCode returns false for both the forced and the scalable version the server
		// sends, so the running app needs no update.
		assertFalse(VersionFactory.compareVersionCode((String) params[0].get("force_version")));
		assertFalse(VersionFactory.compareVersionCode((String) params[0].get("scalable_version")));
		assertFalse("an older, shorter version", VersionFactory.compareVersionCode("0.3.6"));
		assertNotNull(params[0].get("apk_download_url"));
		assertTrue(String.valueOf(params[0].get("dict_version")).contains("2="));
	}

	@Test
	public void registerThenLogInWithTheRightPasswordOnly() {
		Register created = register("Ann", "ann@example.org", "secret1");
		assertEquals("Ann", created.users.get(0).getName());
		long id = created.users.get(0).getProvider_id();
		// AppServer.start is called again here to reach the server's store, where the new id must
		// be found.
		assertNotNull(AppServer.start().store().user(id));

		Register again = register("Ann", "ann@example.org", "other12");
		assertNull(again.users);
		// A second registration with the same email fails with status 1300, and the server's
		// message is passed on.
		assertEquals(1300, again.failure);
		assertTrue(again.error, again.error.contains("already registered"));

		Login wrong = login("ann@example.org", "wrong-password");
		assertNull(wrong.users);
		assertEquals(1300, wrong.failure);
		assertTrue(wrong.error.getMessage().contains("Wrong email or password"));

		Login right = login("ann@example.org", "secret1");
		assertEquals(id, right.users.get(0).getProvider_id());
		// The cookie carries the token and an expiry.
		assertTrue(right.cookie, right.cookie.startsWith("token=") && right.cookie.contains("; expires="));
	}

	@Test
	public void theTokenOfALoginLogsInAgainUntilItIsUnknown() {
		register("Bob", "bob@example.org", "secret2");
		Login first = login("bob@example.org", "secret2");
		// The token is the text between "token=" and the first semicolon of the cookie.
		String token = first.cookie.substring("token=".length(), first.cookie.indexOf(';'));

		Login byToken = new Login();
		GlobalApiTask.userAutoLoginTask(token, byToken);
		Await.until("login by token", byToken::done);
		// Logging in with the token returns the same provider id as the password login.
		assertEquals(first.users.get(0).getProvider_id(), byToken.users.get(0).getProvider_id());

		Login unknown = new Login();
		GlobalApiTask.userAutoLoginTask("not-a-token", unknown);
		Await.until("login by unknown token", unknown::done);
		assertNull(unknown.users);
		// An unknown token fails with the same status, 1300, as a wrong password.
		assertEquals(1300, unknown.failure);
	}
}
