/*
 * Checks the Messages screen against sessions made by real IM traffic. Two Peers each send Ann one
 * text. The test then drives the side menu's badge, the order of the sessions, the search popup,
 * the chat it opens, and swipe-to-delete through their views. Each step is checked against the
 * session and chat tables that ImTest's rows and unread helpers read.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AppHost.register;
import static com.ixdetec.android.AppHost.shows;
import static com.ixdetec.android.ImTest.logIn;
import static com.ixdetec.android.ImTest.rows;
import static com.ixdetec.android.ImTest.unread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdetec.android.AppHost.Account;
import com.ixdetec.android.ImTest.Peer;
import com.ixdetec.android.provider.CustomTextContentProvider;
import com.ixdetec.android.ui.activity.MainTabActivity;
import com.ixdetec.android.ui.activity.MessagesActivity;
import com.ixdetec.android.ui.activity._chat.ChatActivity;

/** The Messages screen: the local chat sessions, newest first, with unread badges, search and swipe to delete. */
@RunWith(RobolectricTestRunner.class)
public class MessagesScreenTest extends AppHost.Case {

	@Test
	public void sessionsNewestFirstSearchOpensTheChatAndASwipeDeletes() throws Exception {
		MainTabActivity main = host.launchMain();
		Account bea = register("Bea", "bea@messages.im.test");
		Account cid = register("Cid", "cid@messages.im.test");
		Account ann = logIn(host, "Ann", "ann@messages.im.test");
		try (Peer b = new Peer(bea); Peer c = new Peer(cid)) {
			b.text(ann, "from Bea");
			// Waiting between the two sends makes Cid's session the newer one, which the order
			// check below relies on.
			Await.until("Bea's session", () -> unread(host, bea.id) == 1);
			c.text(ann, "from Cid");
			Await.until("Cid's session", () -> unread(host, cid.id) == 1);
		}
		// the side menu counts both unread messages and opens the Messages screen
		host.run(300);
		// "2" is one unread message from each of the two sessions.
		assertEquals("2", ((TextView) main.findViewById(R.id.main_left_menu_msgs)).getText().toString());
		main.findViewById(R.id.main_left_menu_msg_content).performClick();
		MessagesActivity messages = host.runUntil(MessagesActivity.class, 3000);
		host.run(300);
		List<String> texts = AppHost.texts(messages);
		// Cid's row must come before Bea's, because his text arrived last.
		assertTrue(texts.toString(), texts.indexOf("Cid") >= 0 && texts.indexOf("Cid") < texts.indexOf("Bea"));

		// search: the header opens the popup; a name part finds the session; its row opens the chat
		ListView list = (ListView) messages.findViewById(android.R.id.list);
		// Child 0 is the header row, and tapping it opens the search popup.
		list.getChildAt(0).performClick();
		PopupWindow popup = shadowOf(host.app()).getLatestPopupWindow();
		assertNotNull(popup);
		((EditText) popup.getContentView().findViewById(R.id.edt_txt_contact_search)).setText("BE");
		ExpandableListView results = (ExpandableListView) popup.getContentView()
				.findViewById(R.id.list_view_contact_searches);
		assertEquals(1, results.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(0, results.getExpandableListAdapter().getChildrenCount(1));
		// Flat position 1 is the first child under group 0's header, which is Bea's session.
		results.performItemClick(results.getAdapter().getView(1, null, results), 1, 0);
		ChatActivity chat = host.runUntil(ChatActivity.class, 3000);
		assertNotNull(chat);
		host.run(300);
		shows(chat, "Bea", "from Bea");
		// Opening the chat brings Bea's unread count down to 0.
		Await.until("read when opened", () -> unread(host, bea.id) == 0);
		chat.finish();
		popup.dismiss();
		host.run(300);

		// swipe Cid's row to the left, then tap the delete button it uncovers
		View row = list.getChildAt(1);
		assertTrue(AppHost.texts(messages).toString(), ((TextView) row.findViewById(R.id.item_name))
				.getText().toString().equals("Cid"));
		swipeLeft(list, row);
		host.run(400);
		// A negative translation means that the front view has slid left, uncovering the delete
		// button.
		assertTrue(row.findViewById(R.id.swipelist_frontview).getTranslationX() < 0);
		row.findViewById(R.id.item_delete).performClick();
		host.run(500);
		assertFalse(AppHost.texts(messages).contains("Cid"));
		shows(messages, "Bea");
		// Deleting removes Cid's session row (hence -1) and also every chat row he sent.
		assertEquals(-1, unread(host, cid.id));
		assertTrue(rows(host, CustomTextContentProvider.URI_SINGLE_CHAT, "sender_id = " + cid.id, "data").isEmpty());
	}

	/** A finger drawn from the right of the row to its left. */
	static void swipeLeft(ListView list, View row) {
		long down = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		// Example for a list 480 wide: the finger starts at 470 and each of the ten moves, 20 ms
		// apart, steps 46 left, reaching 10 at 200 ms. It lifts at 10 at 240 ms.
		float from = list.getWidth() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
					from - i * (from - 10) / 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, 10, y, 0));
	}
}
