package com.ixdetec.android;

import static com.ixdetec.android.AppHost.call;
import static com.ixdetec.android.AppHost.items;
import static com.ixdetec.android.AppHost.ok;
import static com.ixdetec.android.AppHost.register;
import static com.ixdetec.android.AppHost.shows;
import static com.ixdetec.android.AppHost.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ListView;

import com.ixdetec.android.AppHost.Account;
import com.ixdetec.android.ui.activity._contacts.ContactsActivity;
import com.ixdetec.android.ui.activity._contacts.NewFriendDetailsActivity;
import com.ixdetec.android.ui.activity._contacts.NewFriendsActivity;
import com.ixdetec.android.ui.activity._show.ShowPeoplesActivity;
import com.ixdetec.jcore.api.beans.AddFriendNotice;
import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.api.task.AddFriendTask;
import com.ixdetec.jcore.api.task.QueryApplyNotciesTask;
import com.ixdetec.jcore.api.task.QueryIsFriendTask;
import com.ixdetec.jcore.api.task.RemoveFriendTask;
import com.ixdetec.jcore.api.task.ReplyAddFriendNoticeTask;
import com.ixdetec.jcore.manager.UserInfoManager;

/** Contacts and friend requests through the real screens, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ContactsScreensTest extends AppHost.Case {

	/** Registers a user the way the sign-up screen does, which also logs them in; returns their id. */
	static long signUp(String name, String email) {
		Account account = register(name, email);
		assertNotNull("sign-up of " + email + " refused", account.user);
		UserInfoManager.getInstance().userLogin(account.user, account.headers);
		profileLoaded(account.user);
		return account.id;
	}

	/** Logs a user in the way the login screen does. */
	static void logIn(String email) {
		profileLoaded(AppHost.logIn(email));
	}

	/**
	 * Waits for the profile a login fetches, whose arrival sets the logged-in user again. loopj 1.4.6 shares one
	 * HttpContext between parallel requests, so one of the calls a login makes at once may fail ("Connection has
	 * been shut down"); the profile is then asked for again, as the app does on its next start.
	 */
	private static void profileLoaded(UserLogin user) {
		for (int attempt = 0;; attempt++) {
			long end = System.currentTimeMillis() + 4000;
			while (System.currentTimeMillis() < end) {
				if (UserInfoManager.getInstance().getUserDetail() != null
						&& UserInfoManager.getInstance().getUserDetail().getProvider_id() == user.getProvider_id()) {
					return;
				}
				idle();
			}
			assertTrue("no profile for " + user.getProvider_id(), attempt < 3);
			UserInfoManager.getInstance().refreshUserInfo(user);
		}
	}

	/** Lets the main looper run for a moment, where the app's HTTP callbacks arrive. */
	private static void idle() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
	}

	/** The logged-in user asks the target to be friends, as the people screen does. */
	static void requestFriend(long target, String message) {
		ok(new AddFriendTask(UserInfoManager.getInstance().getId(), target, message));
	}

	/** The friend requests waiting for the logged-in user. */
	static List<AddFriendNotice> requests() {
		return items(new QueryApplyNotciesTask(0, 20), AddFriendNotice.class);
	}

	/** Taps the shown text view with this text, or the nearest clickable view around it, as a finger would. */
	static void tap(android.app.Activity activity, String text) {
		tapIn(activity.getWindow().getDecorView(), text);
	}

	/** The same, within one part of a screen (blanks around the text do not count). */
	static void tapIn(View root, String text) {
		View view = AppHost.text(root, text);
		assertNotNull("no \"" + text + "\" in " + root, view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Each named user signs up and asks the user of the email to be friends, who then accepts them all. */
	static List<Long> friendsOf(String email, long id, String... names) {
		List<Long> ids = new ArrayList<>();
		for (String name : names) {
			ids.add(signUp(name, name.hashCode() + "." + email));
			requestFriend(id, null);
		}
		logIn(email);
		for (AddFriendNotice notice : requests()) {
			call(new ReplyAddFriendNoticeTask(String.valueOf(notice.getTip_id()), 1));
		}
		assertTrue(store().friendsOf(id).containsAll(ids));
		return ids;
	}

	/** Touches the letter bar at the index-th of its count letters. */
	static void touchLetter(View bar, int index, int count) {
		float slot = (float) bar.getHeight() / Math.max(count, 27);
		float y = (bar.getHeight() - slot * count) / 2f + slot * index + slot / 2f;
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, y, 0));
	}

	static ListView list(ContactsActivity contacts) {
		return (ListView) contacts.findViewById(R.id.list_view);
	}

	/** The names the list's rows show, headers left out. */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.ixdetec.jcore.api.beans.Contact) {
				out.add(((com.ixdetec.jcore.api.beans.Contact) item).getName());
			}
		}
		return out;
	}

	@Test
	public void aRequestAcceptedInNewFriendsMakesBothFriendsUnderTheirLetters() {
		long cara = signUp("Cara", "cara@contacts.test");
		long ben = signUp("ben", "ben@contacts.test");
		logIn("cara@contacts.test");
		requestFriend(ben, "Hello Ben");

		logIn("ben@contacts.test");
		ContactsActivity contacts = host.show(ContactsActivity.class);
		shows(contacts, "1");
		tap(contacts, contacts.getString(R.string.item_new_friends));
		NewFriendsActivity requests = host.runUntil(NewFriendsActivity.class, 3000);
		assertNotNull(requests);
		host.run(500);
		shows(requests, "Cara", "Hello Ben");
		ListView rows = (ListView) requests.findViewById(R.id.lv_new_friends);
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		android.app.Activity details = host.runUntil(NewFriendDetailsActivity.class, 3000);
		host.run(500);
		shows(details, "Cara");
		details.finish();
		requests.findViewById(R.id.ibtn_friends).performClick();
		Await.until("friendship", () -> store().friendsOf(ben).contains(cara));
		host.run(500);
		assertEquals(requests.getString(R.string.txt_add_friend_success), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("Cara"), names(list(contacts)));
		shows(contacts, "C", "Cara");

		logIn("cara@contacts.test");
		contacts = host.show(ContactsActivity.class);
		shows(contacts, "B", "ben");
	}

	@Test
	public void friendsAreSortedAndIndexedByFirstLetterAndFoundBySearch() {
		long xena = signUp("Xena", "xena@contacts.test");
		friendsOf("xena@contacts.test", xena, "\u5f20\u4f1f", "Bob", "9lives", "\u00c9mile", "amy");
		ContactsActivity contacts = host.show(ContactsActivity.class);
		ListView list = list(contacts);
		assertEquals(List.of("9lives", "amy", "Bob", "\u00c9mile", "\u5f20\u4f1f"), names(list));
		shows(contacts, "#", "9lives", "A", "amy", "B");

		tap(contacts, "Search");
		View popup = org.robolectric.Shadows.shadowOf(host.app()).getLatestPopupWindow().getContentView();
		((android.widget.EditText) popup.findViewById(R.id.edt_txt_contact_search)).setText("MI");
		ListView results = (ListView) popup.findViewById(R.id.list_view_contact_searches);
		assertEquals(List.of("\u00c9mile"), names(results));
		results.performItemClick(null, 0, 0);
		host.run(300);
		assertEquals(ShowPeoplesActivity.class, host.top().getClass());
		// the bar holds "#" and the letters in use: #, #, A, B, E, Z; touching E selects Emile's row
		touchLetter(contacts.findViewById(R.id.MyLetterListView), 4, 6);
		host.run(200);
		assertEquals("\u00c9mile", ((com.ixdetec.jcore.api.beans.Contact) list.getItemAtPosition(list.getSelectedItemPosition())).getName());
		assertEquals("E", ((android.widget.TextView) contacts.findViewById(R.id.contacts_overlay)).getText().toString());
	}

	@Test
	public void friendRequestsAndFriendshipsAreRefusedWhereTheyMakeNoSense() {
		long dora = signUp("Dora", "dora@contacts.test");
		long eli = signUp("Eli", "eli@contacts.test");
		logIn("dora@contacts.test");
		assertEquals("refused: You can not add yourself", call(new AddFriendTask(dora, dora, null)));
		assertEquals("refused: Not friends", call(new QueryIsFriendTask(dora, eli)));
		requestFriend(eli, "Hi");
		assertTrue(store().friendsOf(eli).isEmpty());

		logIn("eli@contacts.test");
		List<AddFriendNotice> notices = requests();
		assertEquals("Hi", notices.get(0).getTip_content());
		String request = String.valueOf(notices.get(0).getTip_id());
		logIn("dora@contacts.test");
		assertEquals("refused: This request was not sent to you", call(new ReplyAddFriendNoticeTask(request, 1)));

		logIn("eli@contacts.test");
		assertEquals("ok: success", call(new ReplyAddFriendNoticeTask(request, 1)));
		assertEquals("refused: This request was already answered", call(new ReplyAddFriendNoticeTask(request, 1)));
		assertTrue(call(new QueryIsFriendTask(eli, dora)).startsWith("ok"));
		assertEquals("refused: You are already friends", call(new AddFriendTask(eli, dora, null)));
		assertEquals("ok: success", call(new RemoveFriendTask(dora, eli)));
		assertEquals("refused: Not friends", call(new QueryIsFriendTask(dora, eli)));
	}
}
