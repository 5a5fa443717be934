/*
 * Exercises the inbox screen through its real views. Other users' reviews and join requests are
 * made first through the app's own task classes. The owner then logs in, opens InboxActivity, and
 * pages through, opens, agrees to and clears entries. After each step the test checks the server's
 * store, which it reads while holding the store's lock. clearAndConfirm and dragUp are the shared
 * steps both tests lean on.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AppHost.call;
import static com.ixdetec.android.AppHost.items;
import static com.ixdetec.android.AppHost.shows;
import static com.ixdetec.android.AppHost.store;
import static com.ixdetec.android.ContactsScreensTest.logIn;
import static com.ixdetec.android.ContactsScreensTest.signUp;
import static com.ixdetec.android.ContactsScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ixdetec.android.ui.activity._inbox.InboxActivity;
import com.ixdetec.android.ui.activity._show.ShowServicesActivity;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.beans.GroupNoticeAndProvider;
import com.ixdetec.jcore.api.beans.InboxMessage;
import com.ixdetec.jcore.api.task.AddHelogigReviewFunctionTask;
import com.ixdetec.jcore.api.task.CreateGroupNoticeTask;
import com.ixdetec.jcore.api.task.CreateGroupTask;
import com.ixdetec.jcore.api.task.QueryGroupNoticeAndProviderTask;

/** The inbox: review notices on my services and requests to join my groups, through the real screen. */
@RunWith(RobolectricTestRunner.class)
public class InboxScreensTest extends AppHost.Case {

	/** Confirms the inbox's clear dialog. */
	private static void clearAndConfirm(AppHost host, InboxActivity inbox) {
		tap(inbox, inbox.getString(R.string.title_clear));
		// The clear tap opens a dialog; its done button confirms it, and run(500) lets the delete
		// reply come back before the toast is checked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done).performClick();
		host.run(500);
	}

	/** Scrolls the list to its end and drags it on up, as a finger asking for more. */
	static void dragUp(AppHost host, ListView list) {
		// Selecting the last row first puts the list at its end, where a further drag asks for the
		// next page.
		list.setSelection(list.getCount() - 1);
		host.run(200);
		long t = SystemClock.uptimeMillis();
		// Example for a list 1000 high: y starts at 900, and each of the ten moves, 100 ms apart,
		// lifts the finger by 180 until it reaches -900. ACTION_UP at y - 2y is that same point,
		// 1100 ms after the down.
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.9f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * y / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y - 2 * y, 0));
		host.run(1000);
	}

	@Test
	public void reviewNoticesOnMyServiceComeInPagesOfTwentyOpenTheServiceAndAreCleared() {
		long owen = signUp("Owen", "owen@inbox.test");
		long gig = DetailScreensTest.postService("Logo design", "20", "logo", null);
		signUp("Rita", "rita@inbox.test");
		// 41 reviews make two full pages of 20 and a third page with one review.
		for (int i = 1; i <= 41; i++) {
			call(new AddHelogigReviewFunctionTask(gig, 5, "Review " + i));
		}
		logIn("owen@inbox.test");
		// the Me screen opens it with no type: it starts on the comments tab
		InboxActivity inbox = host.show(InboxActivity.class);
		shows(inbox, inbox.getString(R.string.test_default_title_txt, "Rita"), "Review 41");
		ListView list = (ListView) inbox.findViewById(R.id.inbox_listview);
		// Two rows besides the items are subtracted here and below, leaving the first page's 20
		// items.
		assertEquals(20, list.getCount() - 2);
		assertEquals("Review 41", ((InboxMessage) list.getItemAtPosition(1)).getContent());
		// Each drag loads one more page: first 40 items, then 41.
		for (int shown : new int[] { 40, 41 }) {
			dragUp(host, list);
			assertEquals(shown, list.getCount() - 2);
		}
		// Newest first: position 1 holds Review 41, so position 41 holds Review 1.
		assertEquals("Review 1", ((InboxMessage) list.getItemAtPosition(41)).getContent());

		// The position equal to the header count is the first item. Tapping it must open that
		// service's screen with the gig's id as the "id" extra.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		host.run(300);
		assertEquals(ShowServicesActivity.class, host.top().getClass());
		assertEquals(gig, host.top().getIntent().getLongExtra("id", -1));
		host.top().finish();
		host.run(100);

		clearAndConfirm(host, inbox);
		assertEquals("通知消息删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The store is locked while its inbox tips are read, so no server update runs during the
		// check.
		synchronized (store()) {
			assertTrue(store().inboxTips.stream().noneMatch(t -> t.getLongValue("target_id") == owen));
		}
	}

	@Test
	public void aJoinRequestShowsInTheOwnersInboxWhereAgreeingAddsTheMember() {
		long olga = signUp("Olga", "olga@inbox.test");
		GroupInfo group = items(new CreateGroupTask("Chess club", null, "1", "chess", 2, 1, null), GroupInfo.class).get(0);
		long rob = signUp("Rob", "rob@inbox.test");
		call(new CreateGroupNoticeTask(group.getGroup_id(), "Rob"));
		signUp("Sue", "sue@inbox.test");
		call(new CreateGroupNoticeTask(group.getGroup_id(), "Sue"));

		logIn("olga@inbox.test");
		InboxActivity inbox = host.show(InboxActivity.class);
		inbox.findViewById(R.id.rl_groupNotice).performClick();
		host.run(500);
		// The two requests are listed newest first, so Sue's row comes above Rob's.
		shows(inbox, "Sue", "Rob", "Chess club");
		ListView list = (ListView) inbox.findViewById(R.id.inbox_listview);
		// Rob asked first, so his request is the second row
		list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.group_notice_right_button).performClick();
		host.run(600);
		synchronized (store()) {
			assertTrue(store().groupMembers.get(group.getGroup_id()).contains(rob));
		}
		shows(inbox, "Sue");
		// The agreed request leaves the list, while Sue's, still unanswered, stays.
		assertTrue(!AppHost.texts(inbox).contains("Rob"));

		clearAndConfirm(host, inbox);
		assertEquals("群通知消息删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, items(new QueryGroupNoticeAndProviderTask(0, 20), GroupNoticeAndProvider.class).size());
		assertEquals(olga, group.getGroup_owner());
	}
}
