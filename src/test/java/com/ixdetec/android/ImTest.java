/*
 * Drives the app's instant-messaging path from end to end under Robolectric. The app logs in as
 * user A and keeps its own socket to the backend replacement's IM server, while Peer opens a
 * second socket as user B and writes frames built from the app's own message classes. Each test
 * then waits for three things: what the app stores through CustomTextContentProvider (chat rows
 * and session rows, read back by rows and unread), what the server reports through
 * AppServer.start().im(), and what the screens and notifications show. logIn must come before any
 * wait on A's tables. A Peer's constructor must return, which it does only after B's login reply,
 * before that Peer sends texts.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AppHost.register;
import static com.ixdetec.android.AppHost.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import appserver.AppServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.android.AppHost.Account;
import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.android.ui.activity.MessagesActivity;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.jcore.config.ServerUrl;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.im.bean.LoginMessage;
import com.ixdetec.jcore.im.bean.SocketMessage;
import com.ixdetec.jcore.im.bean.TextMessage;
import com.ixdetec.jcore.im.util.BinaryUtil;
import com.ixdetec.jcore.manager.NotifyControlManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.service.SocketService;

/**
 * The IM part: the app logged in as A against the backend replacement's socket server, and a
 * second user B played by a plain socket client writing frames made by the app's own message classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ImTest extends AppHost.Case {

	/** Logs the app in as the login screen does (LoginTask, then UserInfoManager.userLogin), after logging out whoever was in. */
	static void logIn(AppHost host, String email) {
		// Logging out whoever is in first lets one test log in twice, as the away test does, with
		// the app's user state switched over to the new account.
		if (UserInfoManager.getInstance().isLoginStatus()) {
			UserInfoManager.getInstance().userLogout();
		}
		AppHost.logIn(email);
		long id = UserInfoManager.getInstance().getId();
		// Both conditions must hold: the server sees A's id online and the app's SocketService is
		// running, so later waits on the socket start from a connected app. 15000 is the limit
		// handed to runUntil; the assert below turns a timeout into a clear failure.
		host.runUntil(() -> AppServer.start().im().isOnline(id) && host.service(SocketService.class) != null, 15000);
		assertTrue("the app's socket did not log in", AppServer.start().im().isOnline(id));
	}

	/** A user registered, then logged in as the app's user. */
	static Account logIn(AppHost host, String name, String email) {
		Account account = register(name, email);
		logIn(host, email);
		return account;
	}

	/** User B: a plain socket client; the frames it writes are the app's own message classes' streams. */
	static final class Peer implements AutoCloseable {
		final Account account;
		final Socket socket;
		/**
		 * Filled by the reader thread and drained by next and has on the test thread, so it must
		 * be a thread-safe queue.
		 */
		final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();

		Peer(Account account) throws IOException {
			this.account = account;
			assertNotNull("no token for " + account.name, account.token);
			socket = new Socket(ServerUrl.SOCKET_SERVER, ServerUrl.SOCKET_PORT);
			// The reader starts before the login is sent, so the login reply is taken off the
			// socket and queued in time for the wait below.
			Thread reader = new Thread(this::read);
			// As a daemon, a reader still blocked on the socket does not keep the test JVM alive.
			reader.setDaemon(true);
			reader.start();
			LoginMessage login = new LoginMessage();
			login.setSender_id(account.id);
			login.setToken(account.token);
			send(login);
			// Waits for, and removes, the frame with code 0 that answers B's login, so the
			// constructor returns only once B is logged in.
			Await.until("B's login", () -> next(0) != null);
		}

		private void read() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					// Any byte that is not the marker 0x4D is skipped one at a time until a frame
					// start is found.
					if (in.readByte() != 0x4D) {
						continue;
					}
					// readInt takes the four length bytes big-endian, and readFully blocks until
					// that many body bytes have come. Each queued entry is therefore one whole
					// body, without its marker or length.
					byte[] body = new byte[in.readInt()];
					in.readFully(body);
					received.add(body);
				}
			} catch (IOException e) {
				// closed
			}
		}

		void send(SocketMessage message) throws IOException {
			// Frames go out as the marker byte, four length bytes and the body. For a 12-byte
			// body, combine gets a total of 17 (1 + 4 + 12).
			byte[] body = message.getMessageStream();
			socket.getOutputStream().write(BinaryUtil.combine(5 + body.length, new byte[] { 0x4D },
					BinaryUtil.unsigned32ToBytes(body.length), body));
		}

		TextMessage text(Account to, String data) throws IOException {
			// Sender and receiver come from the two accounts. The message is returned so that
			// callers can match A's stored row on its message id.
			TextMessage text = new TextMessage();
			text.setSender_id(account.id);
			text.setSender_name(account.name);
			text.setReceiver_id(to.id);
			text.setReceiver_name(to.name);
			text.setData(data);
			send(text);
			return text;
		}

		/** Whether a frame with this code has come. */
		boolean has(int code) {
			// Compares the code that from16Unsigned reads from the start of each queued body.
			// Unlike next, this only looks, and the frame stays queued.
			for (byte[] frame : received) {
				if (BinaryUtil.from16Unsigned(frame) == code) {
					return true;
				}
			}
			return false;
		}

		/** Takes the first received frame with this code, or null. */
		byte[] next(int code) {
			for (byte[] frame : received) {
				if (BinaryUtil.from16Unsigned(frame) == code) {
					// The frame is removed before it is returned, so the same frame cannot match
					// twice. The queue's iterator tolerates the reader adding frames meanwhile.
					received.remove(frame);
					return frame;
				}
			}
			return null;
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	/** The rows of a table of A's chat database: the columns asked for, one String[] a row. */
	static List<String[]> rows(AppHost host, android.net.Uri uri, String where, String... columns) {
		List<String[]> out = new java.util.ArrayList<>();
		// columns is the projection, so cursor index i holds columns[i]. With no matching row, the
		// result is an empty list. Try-with-resources closes the cursor.
		try (Cursor c = host.app().getContentResolver().query(uri, columns, where, null, null)) {
			while (c.moveToNext()) {
				String[] row = new String[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = c.getString(i);
				}
				out.add(row);
			}
		}
		return out;
	}

	@Test
	public void aTextFromBReachesAsDatabaseAndTheMessagesScreenShowsItUnread() throws Exception {
		Account b = register("Bea", "bea@im.test");
		// B is registered first so that B's account exists when A logs in and when B's Peer
		// connects.
		Account a = logIn(host, "Abe", "abe@im.test");
		try (Peer peer = new Peer(b)) {
			TextMessage sent = peer.text(a, "Hello Abe");
			// The message id of the text just sent picks out exactly this row in A's single-chat
			// table.
			String where = "message_id = '" + sent.getMessage_id() + "'";
			Await.until("the text in A's database",
					() -> !rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, where, "data").isEmpty());
			assertEquals("Hello Abe", rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, where, "data", "sender_id").get(0)[0]);
			// The code-5 frame is awaited after A has stored the text; the test treats it as the
			// receipt sent back to B.
			Await.until("B's receipt", () -> peer.next(5) != null);
			// the first message, which makes the session, is notified too
			NotificationManager notifications = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
			// Notification id 2001 is checked for the session's first message here and again for
			// the later message below.
			Await.until("the first notification", () -> shadowOf(notifications).getNotification(2001) != null);
			assertEquals("Hello Abe", shadowOf(shadowOf(notifications).getNotification(2001)).getContentText().toString());

			MessagesActivity messages = host.show(MessagesActivity.class);
			List<String> texts = AppHost.texts(messages);
			// "1" is the unread badge shown for the single text in Bea's session.
			assertTrue(texts.toString(), texts.containsAll(List.of("Bea", "Hello Abe", "1")));

			peer.text(a, "Are you there?");
			// The Messages screen already open updates without being reopened, and its badge goes
			// to "2".
			host.runUntil(() -> AppHost.texts(messages).contains("Are you there?"), 10000);
			texts = AppHost.texts(messages);
			assertTrue(texts.toString(), texts.containsAll(List.of("Bea", "Are you there?", "2")));
			// a new message in a session that is not open is notified, with the reminder settings' sound and vibration
			Notification notified = shadowOf(notifications).getNotification(2001);
			assertEquals("Are you there?", shadowOf(notified).getContentText().toString());
			// The notification's defaults must equal the state that NotifyControlManager reports
			// for the reminder settings.
			assertEquals(NotifyControlManager.getInstance().getNotifySettingState(), notified.defaults);
		}
	}

	@Test
	public void textsSentWhileAWasAwayArriveAfterTheNextLoginOnce() throws Exception {
		Account b = register("Bob", "bob@away.im.test");
		Account a = register("Ada", "ada@away.im.test");
		// This filter counts every row from B, so the sizes 1 and then 2 prove that each text is
		// stored once.
		String whereB = "sender_id = " + b.id;
		try (Peer peer = new Peer(b)) {
			peer.text(a, "First, before you ever logged in");
			// The receipt arrives while A has never logged in, so the server holds the text until
			// A logs in.
			Await.until("the receipt: the server keeps it", () -> peer.next(5) != null);
			logIn(host, "ada@away.im.test");
			Await.until("the first text after the first login",
					() -> rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, whereB, "data").size() == 1);
			Await.until("the session", () -> unread(host, b.id) == 1);

			UserInfoManager.getInstance().userLogout();
			// run(300) gives the app time to close its socket before the server is asked whether A
			// is online.
			host.run(300);
			assertFalse("the socket stays open after logout", AppServer.start().im().isOnline(a.id));
			peer.text(a, "Second, while you were away");
			Await.until("the receipt: the server keeps it", () -> peer.next(5) != null);

			logIn(host, "ada@away.im.test");
			Await.until("the second text after the next login",
					() -> rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, whereB, "data").size() == 2);
			Await.until("the session", () -> unread(host, b.id) == 2);
			// The extra second, followed by a recount that must still be 2, checks that nothing is
			// delivered again after the next login.
			host.run(1000);
			assertEquals(2, rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, whereB, "data").size());
		}
	}

	@Test
	public void afterADroppedConnectionTheAppLogsInAgainAndReceives() throws Exception {
		Account b = register("Bo", "bo@drop.im.test");
		Account a = logIn(host, "Al", "al@drop.im.test");
		// The server drops A's connection itself. The app must then log in again on its own within
		// 15000, with no help from the test.
		AppServer.start().im().disconnect(a.id);
		assertFalse(AppServer.start().im().isOnline(a.id));
		assertTrue("the app did not log in again", host.runUntil(() -> AppServer.start().im().isOnline(a.id), 15000));
		try (Peer peer = new Peer(b)) {
			TextMessage sent = peer.text(a, "Still there?");
			Await.until("the text after the reconnect", () -> !rows(host, CustomTextContentProvider.URI_SINGLE_CHAT,
					"message_id = '" + sent.getMessage_id() + "'", "data").isEmpty());
		}
	}

	/** The session's unread badge count (server plus local), or -1 without a session row. */
	static int unread(AppHost host, long session) {
		List<String[]> rows = rows(host, CustomTextContentProvider.URI_SESSIONS, "session_id = " + session,
				"unread_msg_count", "unread_msg_count_local");
		// For example, unread_msg_count "1" and unread_msg_count_local "1" give 2. With no session
		// row the result is -1, which the group test uses to prove that the session was deleted.
		return rows.isEmpty() ? -1 : Integer.parseInt(rows.get(0)[0]) + Integer.parseInt(rows.get(0)[1]);
	}

	/** A form post to the backend as that user's app would send it (with their token): the reply's first item, or its message. */
	static Object post(Account as, String url, String form) throws IOException {
		HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
		post.setDoOutput(true);
		// The token goes in as a cookie, so the backend treats the post as coming from that user.
		post.setRequestProperty("Cookie", "token=" + as.token);
		post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = post.getInputStream()) {
			JSONObject reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
					.getJSONArray("responses").getJSONObject(0);
			// The first response must carry flag 1; its message becomes the assertion's failure
			// text.
			assertEquals(reply.getString("message"), 1, reply.getIntValue("flag"));
			// Returns items[0] as a JSONObject when the reply has items (addGroup's reply carries
			// group_id), and otherwise returns the message string.
			return reply.containsKey("items") ? reply.getJSONArray("items").getJSONObject(0) : reply.getString("message");
		}
	}

	@Test
	public void groupEventsReachTheMembersAsNoticesAndARemovedMemberLosesTheGroup() throws Exception {
		Account bea = register("Bea", "bea@notice.im.test");
		Account cid = register("Cid", "cid@notice.im.test");
		Account ann = logIn(host, "Ann", "ann@notice.im.test");
		// Bea creates the group with Ann as its first member, so Ann's app receives the group's
		// later events.
		long group = ((JSONObject) post(bea, "http://www.service-host.example/public/v1/addGroup.do",
				"group_name=Climbers&access_pattern=1&group_member=" + ann.id)).getLongValue("group_id");
		post(bea, "http://www.backend.example/public/v1/addGroupMembers.do", "group_id=" + group + "&group_member=" + cid.id);
		// text_type 15 selects the rows that this test treats as group notices in A's group-chat
		// table.
		String notices = "group_id = " + group + " AND text_type = 15";
		Await.until("the notice in A's database", () -> !rows(host, CustomTextContentProvider.URI_GROUP_CHAT, notices, "data").isEmpty());
		assertEquals("Bea added Cid", rows(host, CustomTextContentProvider.URI_GROUP_CHAT, notices, "data").get(0)[0]);
		// The notice alone makes the group's session, with one unread message.
		Await.until("the group's session", () -> unread(host, group) == 1);
		assertEquals("Climbers", rows(host, CustomTextContentProvider.URI_SESSIONS, "session_id = " + group, "session_name").get(0)[0]);

		ChatActivity chat = ChatScreenTest.open(host, SESSION_TYPE.GROUP, group, "Climbers");
		shows(chat, "Bea added Cid");

		post(bea, "http://www.api.example/public/v1/removeGroupMember.do", "group_id=" + group + "&user_id=" + ann.id);
		// Two things must both be gone: the session row (unread returns -1) and every group-chat
		// row of that group.
		Await.until("the group gone from A's database", () -> unread(host, group) == -1
				&& rows(host, CustomTextContentProvider.URI_GROUP_CHAT, "group_id = " + group, "data").isEmpty());
		host.run(300);
		// The pause lets the app react to the removal before the test checks that the open chat is
		// finishing.
		assertTrue("the removed member's chat stays open", chat.isFinishing());
	}
}
