/*
 * Robolectric tests that drive the app's search screen. Each test launches the main tabs, signs a
 * user in through helpers shared with DetailScreensTest and AppHost, and posts services or jobs to
 * the AppServer backend. It then opens SearchTabActivity and reads back the widgets it finds by
 * class under the decor view. Search results arrive asynchronously, so every check on them first
 * waits with Await.until. The tests use the host inherited through AppHost.FreshCase to run the
 * looper and to find the activity on top.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AppHost.click;
import static com.ixdetec.android.AppHost.ok;
import static com.ixdetec.android.AppHost.register;
import static com.ixdetec.android.AppHost.views;
import static com.ixdetec.android.DetailScreensTest.logIn;
import static com.ixdetec.android.DetailScreensTest.postService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetec.android.expand.zrclistview.ZrcListView;
import com.ixdetec.android.ui.activity.MainTabActivity;
import com.ixdetec.android.ui.activity.SearchTabActivity;
import com.ixdetec.android.ui.activity._search.ShowMoreActivity;
import com.ixdetec.android.ui.activity._show.ShowServicesActivity;
import com.ixdetec.android.ui.view.ClearableEditText;
import com.ixdetec.android.ui.widget.filter.ServiceFilterWidget;
import com.ixdetec.android.ui.widget.itemview.JobsItemView;
import com.ixdetec.android.ui.widget.itemview.ServicesItemView;
import com.ixdetec.android.ui.widget.search_all.SearchAllItemTitle;
import com.ixdetec.android.ui.widget.search_all.SearchGroupContentWidget;
import com.ixdetec.android.ui.widget.search_all.SearchJobContentWidget;
import com.ixdetec.android.ui.widget.search_all.SearchServicelContentWidget;
import com.ixdetec.jcore.api.task.InsertHeloJobsTask;
import com.ixdetec.jcore.manager.SearchHistoryManager;
import com.ixdetec.jcore.manager.UserInfoManager;

/** The search screen: search by keyword on each tab, the history tags, search all and its "more" lists. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest extends AppHost.FreshCase {

	/** Opens the search screen from the main action bar and searches for the key as typed, Enter ending it. */
	SearchTabActivity search(MainTabActivity main, String key) {
		// The search button starts SearchTabActivity, and runUntil is given 3000 as its limit. If
		// no search screen has come up by then, assertNotNull fails the test at this point rather
		// than later in type.
		click(main, R.id.actionbar_img_btn_search);
		SearchTabActivity search = host.runUntil(SearchTabActivity.class, 3000);
		assertNotNull(search);
		type(search, key);
		return search;
	}

	/**
	 * Takes the first ClearableEditText found under the decor view, so it assumes the search box
	 * comes first in tree order; get(0) throws if the screen has none.
	 */
	static ClearableEditText box(Activity search) {
		return views(search.getWindow().getDecorView(), ClearableEditText.class).get(0);
	}

	/**
	 * Sets the keyword first so that the Enter key is handled with the new text in the box.
	 */
	static void type(Activity search, String key) {
		box(search).setText(key);
		// Only a key-down of Enter is dispatched, with no key-up following it.
		box(search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** The texts of the rows of a kind the screen shows now (on the page in view). */
	static <T extends View> List<String> rows(Activity screen, Class<T> kind, int textId) {
		// Collects only rows the user could see: isShown needs the row and every ancestor to be
		// visible, and getGlobalVisibleRect returns false for a row clipped off screen, such as
		// one on a ViewPager page that is not in view.
		List<String> out = new ArrayList<>();
		for (T row : views(screen.getWindow().getDecorView(), kind)) {
			if (row.isShown() && row.getGlobalVisibleRect(new android.graphics.Rect())) {
				// Each row must hold a TextView with textId; otherwise the cast or getText fails.
				out.add(((TextView) row.findViewById(textId)).getText().toString());
			}
		}
		return out;
	}

	@Test
	public void searchByKeywordKeepsHistoryAndATagSearchesAgain() {
		// The main tabs are launched before the account exists, so registering and logging in
		// happen against a running app.
		MainTabActivity main = host.launchMain();
		register("Zed", "zed@search.org");
		logIn(host, "zed@search.org");
		postService("Zebra logo", "15", "zebra,logo", "");
		postService("Horse logo", "15", "horse", "");
		// The job is inserted directly through its task for the logged-in user's id and carries
		// the tag zebra, so the keyword matches it, just as it matches the "zebra,logo" service
		// but not the "horse" one.
		ok(new InsertHeloJobsTask(UserInfoManager.getInstance().getId(), "Paint a zebra mural", "1", "Big wall", "", 1, 90.0, 2,
				"zebra"));

		SearchTabActivity search = search(main, "zebra");
		View jobs = views(search.getWindow().getDecorView(), SearchJobContentWidget.class).get(0);
		// Waits for exactly one job row; the service rows are counted only after this, when the
		// same search has filled them in.
		Await.until("the results", () -> views(jobs, JobsItemView.class).size() == 1);
		assertEquals("Paint a zebra mural", ((TextView) jobs.findViewById(R.id.myJob_title)).getText().toString());
		View services = views(search.getWindow().getDecorView(), SearchServicelContentWidget.class).get(0);
		assertEquals(1, views(services, ServicesItemView.class).size());
		assertEquals("Zebra logo", ((TextView) services.findViewById(R.id.item_ability)).getText().toString());
		// Searching alone is enough to put the keyword into SearchHistoryManager's list.
		assertTrue(SearchHistoryManager.getInstance().getHistoryList().contains("zebra"));

		// the clear control empties the box and brings the history back
		ClearableEditText box = box(search);
		// Both events share the down time now, as the two halves of one gesture; the up event
		// comes 50 later.
		long now = SystemClock.uptimeMillis();
		// Five pixels in from the right edge, at half the height, is where the tap lands to hit
		// the box's clear control.
		float x = box.getWidth() - 5;
		box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, box.getHeight() / 2f, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, box.getHeight() / 2f, 0));
		assertEquals("", box.getText().toString());
		// With the box empty, the history panel is shown again and the results pager is hidden.
		assertTrue(search.findViewById(R.id.search_history_content).isShown());
		assertFalse(search.findViewById(R.id.search_content_view_pager).isShown());

		// on the services tab, the history tag searches again
		click(((android.view.ViewGroup) search.findViewById(R.id.search_navi_content)).getChildAt(1));
		// If no history tag reads "zebra", tag stays null and the click below fails; if several
		// do, the last one found wins.
		TextView tag = null;
		for (TextView t : views(search.findViewById(R.id.search_history_skill), TextView.class)) {
			if (t.getText().toString().equals("zebra")) {
				tag = t;
			}
		}
		click(tag);
		assertEquals("zebra", box.getText().toString());
		// rows counts only visible rows, so once the services page is in view, the job rows on the
		// other pages drop out of the result.
		Await.until("the services found", () -> rows(search, ServicesItemView.class, R.id.item_ability).contains("Zebra logo"));
		assertEquals("[Zebra logo]", rows(search, ServicesItemView.class, R.id.item_ability).toString());
		assertTrue(rows(search, JobsItemView.class, R.id.myJob_title).isEmpty());
	}

	@Test
	public void searchAllShowsFiveOfEachKindAndMoreShowsAll() {
		MainTabActivity main = host.launchMain();
		register("Quinn", "quinn@search.org");
		logIn(host, "quinn@search.org");
		// Six services are posted, one more than the search-all section lists, so the "more"
		// screen has something extra to show.
		for (int i = 1; i <= 6; i++) {
			postService("Quokka photo " + i, "5", "quokka", "");
		}

		// A first search for a keyword that matches nothing has to leave the groups section GONE
		// before the real search runs on the same screen.
		SearchTabActivity search = search(main, "zzz");
		SearchServicelContentWidget services = views(search.getWindow().getDecorView(), SearchServicelContentWidget.class).get(0);
		View groups = views(search.getWindow().getDecorView(), SearchGroupContentWidget.class).get(0);
		Await.until("nothing found", () -> groups.getVisibility() == View.GONE);
		type(search, "quokka");
		// Search-all lists five of the six matching services.
		Await.until("the results", () -> views(services, ServicesItemView.class).size() == 5);
		assertTrue(services.isShown());
		// findViewById returns the first match in tree order, so the first row shows the last
		// service posted: newest first.
		assertEquals("Quokka photo 6", ((TextView) services.findViewById(R.id.item_ability)).getText().toString());
		List<String> texts = AppHost.texts(search);
		for (String title : new String[] { "Services", "Jobs", "People", "Groups" }) {
			assertTrue(title + " in " + texts, texts.contains(title));
		}

		// a row opens its service
		click(views(services, ServicesItemView.class).get(0));
		ShowServicesActivity detail = host.runUntil(ShowServicesActivity.class, 3000);
		// getLongExtra falls back to -1 when the intent has no "id", which fails the check that
		// the id is positive.
		assertTrue(detail.getIntent().getLongExtra("id", -1) > 0);
		detail.finish();

		// The first SearchAllItemTitle is taken to be the services section's title, since its
		// "more" list must count the six services.
		SearchAllItemTitle servicesTitle = views(search.getWindow().getDecorView(), SearchAllItemTitle.class).get(0);
		click(servicesTitle.findViewById(R.id.rl_show_more));
		ShowMoreActivity more = host.runUntil(ShowMoreActivity.class, 3000);
		Await.until("the list", () -> !views(more.getWindow().getDecorView(), ZrcListView.class).isEmpty());
		ZrcListView list = views(more.getWindow().getDecorView(), ZrcListView.class).get(0);
		// The adapter is set asynchronously, hence the null check, and the full list holds all 6
		// services.
		Await.until("the full list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
	}

	@Test
	public void aSearchScreenTheSystemRecreatesKeepsItsPagesSearching() {
		host.launchMain();
		// setup runs the activity through create, start and resume; recreate then destroys it and
		// builds it again from its saved state, as the system does.
		ActivityController<SearchTabActivity> search = Robolectric.buildActivity(SearchTabActivity.class).setup();
		search.recreate();
		ViewGroup pager = (ViewGroup) search.get().findViewById(R.id.search_content_view_pager);
		// The pager must still hold at least two pages after being rebuilt.
		assertTrue(pager.getChildCount() >= 2);
		// the services page, next to "all", has no filter bar
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Looks at every page, not just the services page, for a filter widget.
			assertEquals(0, views(pager.getChildAt(i), ServiceFilterWidget.class).size());
		}
	}
}
