/*
 * Drives the app's main screen under Robolectric against the test server, as a user would. Each
 * test registers and logs in a user, posts services or jobs through the app's own tasks, then
 * reads the tab lists' adapters and the started intents to check what the screens show. The static
 * helpers find a tab's fragment and list, fake finger drags, and pick filter rows while waiting
 * for the loading view to hide; PostEditScreensTest reuses them. Tests that need a logged-in user
 * call host.launch, then logIn, then post, and only afterwards wait for MainTabActivity, so its
 * first pages already include what was posted.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AppHost.PASSWORD;
import static com.ixdetec.android.AppHost.click;
import static com.ixdetec.android.AppHost.first;
import static com.ixdetec.android.AppHost.ok;
import static com.ixdetec.android.AppHost.store;
import static com.ixdetec.android.AppHost.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdetec.android.expand.zrclistview.CustomListView;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity.MainTabActivity;
import com.ixdetec.android.ui.activity.SearchTabActivity;
import com.ixdetec.android.ui.activity._show.ShowJobsActivity;
import com.ixdetec.android.ui.activity._show.ShowPeoplesActivity;
import com.ixdetec.android.ui.activity._show.ShowServicesActivity;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.filter.ServiceFilterWidget;
import com.ixdetec.android.ui.widget.itemview.JobsItemView;
import com.ixdetec.android.ui.widget.itemview.ServicesItemView;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.api.beans.Job;
import com.ixdetec.jcore.api.task.InsertHeloJobsTask;
import com.ixdetec.jcore.api.task.InsertHelogigFunctionTask;
import com.ixdetec.jcore.api.task.UpdateHelogigProviderFunctionTask;
import com.ixdetec.jcore.manager.UserInfoManager;

/** The main frame (tabs, side menu) and the lists of the four tabs, with their filters, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest extends AppHost.FreshCase {

	// ---- helpers shared with PostEditScreensTest

	/** Registers a user of that email (on the server) and logs them in the way LoginActivity does; their id. */
	static long logIn(String email) {
		long id = store().register(email, PASSWORD, email.substring(0, email.indexOf('@'))).id;
		AppHost.logIn(email);
		return id;
	}

	/** The shown text view whose text (trimmed) is the given one; fails when there is none. */
	static TextView text(Activity activity, String text) {
		// Searches the whole decor view, so text in the action bar and in every tab page can
		// match; the failure message lists the activity's texts as AppHost.texts gives them, so a
		// missing label is easy to spot.
		TextView view = AppHost.text(activity.getWindow().getDecorView(), text);
		assertNotNull("no text \"" + text + "\" in " + AppHost.texts(activity), view);
		return view;
	}

	/** The main tab at that position. */
	static Fragment tab(MainTabActivity main, int tab) {
		// Tab fragments are found by the tag the support library's FragmentPagerAdapter gives
		// them, "android:switcher:<pager id>:<position>", so a tab the pager has not created yet
		// yields null here.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mian_center_view_pager + ":" + tab);
	}

	/** The list of the main tab at that position. */
	static CustomListView list(MainTabActivity main, int tab) {
		// Throws a NullPointerException when the tab's fragment or its view does not exist yet.
		return (CustomListView) tab(main, tab).getView().findViewById(R.id.pull_to_refresh_listview);
	}

	/** Drags a finger down (positive) or up (negative) over the view, from its middle. */
	static void drag(View view, int distance) {
		long t = android.os.SystemClock.uptimeMillis();
		// The gesture is centred on the view's middle: for a drag of 300 the finger goes down 150
		// px above the middle and ends 150 px below it.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f - distance / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			// Twenty moves, 10 ms apart, each covering a twentieth of the distance (15 px for
			// 300), so the list sees a steady drag rather than a jump.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + distance * i / 20f, 0));
		}
		// The finger lifts 20 ms after the last move, at the full distance; idling the main looper
		// afterwards runs whatever the gesture posted.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + distance, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Drags the list up until its last row shows, then once more, which asks for the next page. */
	static void scrollToEnd(CustomListView list) {
		// The cap of 100 drags ends the loop on a list that never reaches its last row; each drag
		// moves up by half the list's height.
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			drag(list, -list.getHeight() / 2);
		}
		// The extra drag happens even when the last row already shows, because the drag past the
		// end is what asks for the next page.
		drag(list, -list.getHeight() / 2);
	}

	/** Sets the logged-in user's name, country, gender, categories and skills through the app's profile task. */
	static void setProfile(String name, long country, long gender, String categories, String skills) {
		// The people test reads back the skills given here from getTags, and the country given
		// here from getCountry.
		ok(new UpdateHelogigProviderFunctionTask(UserInfoManager.getInstance().getId(), "Can do " + skills, null, skills, country,
				gender, null, null, null, categories, null, null, 1, name));
	}

	/** Opens the tab's filter at that index (0 category, 1 country, 2 gender), picks the named row and waits for page 1 (or its failure). */
	static void filter(MainTabActivity main, int tab, int index, String name) {
		View page = tab(main, tab).getView();
		ServiceFilterWidget bar = (ServiceFilterWidget) page.findViewById(R.id.services_filter);
		// The bar's filter buttons sit at even child positions, so index 0 opens child 0, index 1
		// opens child 2 and index 2 opens child 4.
		bar.getChildAt(index * 2).performClick();
		List<String> names = new ArrayList<>();
		// The opened filter's rows are radio buttons inside the tab page; their texts are compared
		// after strip, and every text seen is kept for the failure message.
		for (RadioButton row : views(page, RadioButton.class)) {
			names.add(row.getText().toString().strip());
			if (row.getText().toString().strip().equals(name)) {
				row.performClick();
				ProgressBar loading = first(page.findViewById(R.id.loading_layout), ProgressBar.class);
				// The wait ends once the progress bar is hidden, whether page 1 arrived or failed,
				// so callers check the rows or the error text themselves.
				Await.until("page 1 of " + name, () -> !loading.isShown());
				return;
			}
		}
		throw new AssertionError("no filter row " + name + " in " + names);
	}

	/** What the list's rows hold, in order. */
	@SuppressWarnings("unchecked")
	static <T> List<T> rows(CustomListView list) {
		// Items come straight from the adapter, so rows not laid out on screen are included too;
		// with the unchecked cast a wrong T only fails where a caller uses an element.
		List<T> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add((T) list.getAdapter().getItem(i));
		}
		return out;
	}

	/** Posts a service as the logged-in user, through the app's task. */
	static void postGig(String title, String category, String tags, String portfolio) {
		// The title is what the service rows later return from getI_can_do, which titles and the
		// services test compare against.
		ok(new InsertHelogigFunctionTask("10", title, null, portfolio, category, "3", tags, null, "About " + title, null, 2));
	}

	/** Posts a job as the logged-in user, through the app's task. */
	static void postJob(String title, String category, String sample) {
		// The job's title comes back from getWhat_do_you_need and its category from
		// getCategory_id, both of which the jobs tests check.
		ok(new InsertHeloJobsTask(UserInfoManager.getInstance().getId(), title, category, "Needs " + title, sample, 1, 20, 2,
				"t1,t2"));
	}

	// ---- jobs

	@Test
	public void mainFrameSwitchesTabsSearchesAndExitsOnASecondBack() {
		MainTabActivity main = host.launchMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.mian_center_view_pager);
		TextView title = (TextView) main.findViewById(R.id.actionbar_txt_main_title);
		// Services is position 0, so the loop visits Jobs, People and Groups at positions 1 to 3
		// and ends on the Services button at (3 + 1) % 4 = 0.
		assertEquals(0, pager.getCurrentItem());
		assertEquals("Services", title.getText().toString());
		int[] buttons = { R.id.btn_jobs, R.id.btn_people, R.id.btn_group, R.id.btn_service };
		String[] titles = { "Jobs", "People", "Groups", "Services" };
		for (int i = 0; i < buttons.length; i++) {
			click(main, buttons[i]);
			assertEquals((i + 1) % 4, pager.getCurrentItem());
			assertEquals(titles[i], title.getText().toString());
		}

		click(main, R.id.actionbar_img_btn_search);
		// Only the intent's target class is checked; the search screen itself is never run.
		assertEquals(SearchTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the tabs' first pages are in before the user leaves (exiting destroys the image loader)
		host.run(2000);
		// The first Back only shows the toast and keeps the activity alive; the second finishes
		// it, which shows once queued work has run for 100 ms.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Press Back again to exit " + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(100);
		assertTrue(main.isFinishing());
	}

	@Test
	public void sideMenuLeadsToLoginWhenLoggedOutAndShowsTheUserOnceLoggedIn() {
		MainTabActivity main = host.launchMain();
		View menu = main.findViewById(R.id.main_left_menu_user_content);
		// The side menu starts hidden, and while nobody is logged in each of its four rows starts
		// LoginActivity instead of its own screen.
		assertTrue(!menu.isShown());
		click(main, R.id.actionbar_img_main_menu);
		assertTrue(menu.isShown());
		for (int row : new int[] { R.id.main_left_menu_user_content, R.id.main_left_menu_msg_content,
				R.id.main_left_menu_contacts_content, R.id.main_left_menu_mine_content }) {
			click(main, row);
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		TextView name = (TextView) main.findViewById(R.id.main_left_menu_user_name);
		assertEquals(main.getString(R.string.txt_defalut_user_name), name.getText().toString());

		store().register("menu.user@example.org", "secret1", "Menu User");
		// Logging in through the form must bring the same MainTabActivity instance back to the
		// front, and the side menu's name text then shows the account's name.
		click(main, R.id.main_left_menu_user_content);
		LoginActivity login = host.runUntil(LoginActivity.class, 3000);
		AccountScreensTest.type(login, R.id.edit_txt_email, "menu.user@example.org");
		AccountScreensTest.type(login, R.id.edit_txt_pwd, PASSWORD);
		click(login, R.id.btn_login);
		// with no local chat sessions yet the login screen stays 8 s while they load
		assertEquals(main, host.runUntil(MainTabActivity.class, 10000));
		assertEquals("Menu User", name.getText().toString());
		// Once logged in, the mine row opens the profile screen instead of the login screen.
		click(main, R.id.main_left_menu_mine_content);
		assertEquals("com.ixdetec.android.ui.activity._me.MeActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void servicesTabListsPagesOfTwentyRefreshesOnPullAndOpensARow() {
		host.launch();
		logIn("lister@example.org");
		// All 21 services are posted before MainTabActivity is awaited, so its first page holds
		// the newest 20 of them.
		for (int i = 1; i <= 21; i++) {
			postGig("Gig " + i, "2", "logo", null);
		}
		MainTabActivity main = host.runUntil(MainTabActivity.class, 8000);
		CustomListView list = list(main, 0);
		Await.until("page 1", () -> list.getAdapter().getCount() == 20);
		postGig("Gig 22", "2", "logo", null);
		// A downward drag of 300 pulls to refresh: page 1 reloads with Gig 22 first and still only
		// 20 rows, which pushes Gig 2 and Gig 1 onto page 2.
		drag(list, 300);
		Await.until("refreshed", () -> list.getAdapter().getCount() > 0
				&& "Gig 22".equals(((HeloGig) list.getAdapter().getItem(0)).getI_can_do()));
		assertEquals(20, list.getAdapter().getCount());
		scrollToEnd(list);
		// Page 2 adds the two oldest, Gig 2 at index 20 and Gig 1 at 21, newest first, for 22 rows
		// in all.
		Await.until("page 2", () -> list.getAdapter().getCount() > 20);
		List<HeloGig> gigs = rows(list);
		assertEquals("Gig 2", gigs.get(20).getI_can_do());
		assertEquals("Gig 1", gigs.get(21).getI_can_do());
		assertEquals("lister", gigs.get(21).getFirst_name());

		// Scrolling to the top and letting layout run makes child 0 the view of row 0, since
		// getChildAt counts only laid-out children.
		list.setSelection(0);
		host.run(50);
		ServicesItemView row = (ServicesItemView) list.getChildAt(0);
		assertEquals("Gig 22", ((TextView) row.findViewById(R.id.item_ability)).getText().toString());
		row.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowServicesActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the service's gig id as the "id" extra; -1 would mean the
		// extra is missing.
		assertEquals(gigs.get(0).getGig_id(), detail.getLongExtra("id", -1));
	}

	@Test
	public void jobsAndPeopleTabsListWhatTheServerHoldsAndOpenTheirRows() {
		host.launch();
		long me = logIn("poster@example.org");
		// Country 5, gender 2, category "3" and two skills give this user a People row carrying
		// those values.
		setProfile("poster", 5, 2, "3", "writing,editing");
		postJob("Write a story", "4", null);
		postJob("Translate a menu", "3", null);
		MainTabActivity main = host.runUntil(MainTabActivity.class, 8000);
		CustomListView jobs = list(main, 1);
		Await.until("jobs", () -> jobs.getAdapter().getCount() >= 2);
		List<Job> rows = rows(jobs);
		// Jobs list newest first, so the job posted last heads the list.
		assertEquals("Translate a menu", rows.get(0).getWhat_do_you_need());
		assertEquals("Write a story", rows.get(1).getWhat_do_you_need());
		// The Jobs tab is shown before its row is touched, so child 0 is a laid-out row of that
		// list.
		click(main, R.id.btn_jobs);
		JobsItemView row = (JobsItemView) jobs.getChildAt(0);
		row.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowJobsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(rows.get(0).getJob_id(), detail.getLongExtra("id", -1));

		CustomListView people = list(main, 2);
		Await.until("people", () -> people.getAdapter().getCount() >= 1);
		HeloGig person = (HeloGig) people.getAdapter().getItem(0);
		assertEquals(me, person.getProvider_id());
		assertEquals("poster", person.getFirst_name());
		assertEquals(5, person.getCountry());
		assertEquals("writing,editing", person.getTags());
		click(main, R.id.btn_people);
		people.getChildAt(0).performClick();
		detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowPeoplesActivity.class.getName(), detail.getComponent().getClassName());
		// A person row opens the people screen with the provider's user id as the "id" extra.
		assertEquals(me, detail.getLongExtra("id", -1));
	}

	@Test
	public void filtersReloadPageOneWithTheCategoryCountryAndGenderPicked() {
		host.launch();
		long me = logIn("filterer@example.org");
		// The user's own profile is country 6, gender 2 and category "2", which the country,
		// gender and category picks below are checked against.
		setProfile("filterer", 6, 2, "2", "sql");
		postGig("Design a logo", "1", "logo", null);
		postGig("Write an app", "2", "java", null);
		postJob("Need a designer", "1", null);
		MainTabActivity main = host.runUntil(MainTabActivity.class, 8000);
		CustomListView services = list(main, 0);
		Await.until("services", () -> services.getAdapter().getCount() >= 2);

		// Picking Programming keeps the category "2" service and drops the category "1" one, and
		// the bar then shows the picked name in place of its label.
		filter(main, 0, 0, "Programming");
		assertTrue(titles(services).contains("Write an app"));
		assertFalse(titles(services).contains("Design a logo"));
		text(main, "Programming");
		// The country pick narrows on top of the category pick: every remaining row must carry
		// country 6.
		filter(main, 0, 1, "United Kingdom");
		assertEquals("Write an app", titles(services).get(0));
		for (HeloGig gig : BrowseScreensTest.<HeloGig>rows(services)) {
			assertEquals(6, gig.getCountry());
		}
		// Choosing All clears the category, so both services are back, newest first, and the bar's
		// label returns to "Category".
		filter(main, 0, 0, "All");
		assertEquals(Arrays.asList("Write an app", "Design a logo"), titles(services).subList(0, 2));
		text(main, "Category");

		click(main, R.id.btn_jobs);
		CustomListView jobs = list(main, 1);
		filter(main, 1, 0, "Programming");
		for (Job job : BrowseScreensTest.<Job>rows(jobs)) {
			assertTrue(job.getCategory_id().contains("2"));
		}
		filter(main, 1, 0, "Design");
		assertEquals("Need a designer", BrowseScreensTest.<Job>rows(jobs).get(0).getWhat_do_you_need());

		click(main, R.id.btn_people);
		CustomListView people = list(main, 2);
		// Male hides this user, whose profile gender is 2; Female, then Programming on top, brings
		// them back as the first row.
		filter(main, 2, 2, "Male");
		for (HeloGig person : BrowseScreensTest.<HeloGig>rows(people)) {
			assertNotEquals(me, person.getProvider_id());
		}
		filter(main, 2, 2, "Female");
		filter(main, 2, 0, "Programming");
		assertEquals(me, BrowseScreensTest.<HeloGig>rows(people).get(0).getProvider_id());
	}

	/**
	 * The services' titles in list order, as getI_can_do returns them.
	 */
	static List<String> titles(CustomListView list) {
		List<String> out = new ArrayList<>();
		for (HeloGig gig : BrowseScreensTest.<HeloGig>rows(list)) {
			out.add(gig.getI_can_do());
		}
		return out;
	}

	@Test
	public void aTabShowsTheEmptyViewWhenNothingMatchesAndAFailureViewThatReloads() {
		MainTabActivity main = host.launchMain();
		click(main, R.id.btn_people);
		View page = tab(main, 2).getView();
		// Three filters together match nobody, so the page shows the empty view and its text.
		filter(main, 2, 0, "Marketing");
		filter(main, 2, 1, "Spain");
		filter(main, 2, 2, "Male");
		assertTrue(page.findViewById(R.id.data_empty).isShown());
		text(main, main.getString(R.string.txt_list_liked_empty));

		View loading = page.findViewById(R.id.loading_layout);
		// the network goes down: every call now fails to connect
		AppHost.offline(() -> {
			// With calls failing, the reload fails, the loading layout stays visible and shows the
			// message ErrorUtils builds from 0, two nulls and an IOException.
			filter(main, 2, 2, "All");
			assertTrue(loading.isShown());
			text(main, ErrorUtils.buildErrorInfo(0, null, null, new IOException()));
		});
		// Back online, tapping the loading layout reloads page 1, and the wait ends when the
		// layout hides.
		loading.performClick();
		Await.until("page 1 again", () -> !loading.isShown());
	}
}
