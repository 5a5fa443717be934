/*
 * Robolectric tests drive the profile screens the way a user would and check both what the screens
 * show and what the fake store saved. Each test launches the main tab activity and registers a
 * user in the store. The first four tests then open that user's profile through openMyProfile.
 * Child screens such as tag, category, date and text pickers are not filled in. Instead they are
 * answered with result intents through host.reply or host.answer. Network loss is simulated only
 * inside AppHost.offline blocks, and the store from store() is read after each save.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AppHost.click;
import static com.ixdetec.android.AppHost.register;
import static com.ixdetec.android.AppHost.store;
import static com.ixdetec.android.AppHost.views;
import static com.ixdetec.android.DetailScreensTest.logIn;
import static com.ixdetec.android.DetailScreensTest.texts;
import static com.ixdetec.android.PostEditScreensTest.content;
import static com.ixdetec.android.PostEditScreensTest.pick;
import static com.ixdetec.android.PostEditScreensTest.pickPhoto;
import static com.ixdetec.android.PostEditScreensTest.refused;
import static com.ixdetec.android.PostEditScreensTest.toast;
import static com.ixdetec.android.PostEditScreensTest.typeIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdetec.android.expand.swipe.CustomSwipeListView;
import com.ixdetec.android.ui.activity.MainTabActivity;
import com.ixdetec.android.ui.activity._me.my.AddEducationExperienceActivity;
import com.ixdetec.android.ui.activity._me.my.AddWorkExperienceActivity;
import com.ixdetec.android.ui.activity._me.my.DatePickActivity;
import com.ixdetec.android.ui.activity._me.my.PersonlInfoActivity;
import com.ixdetec.android.ui.activity._me.my.SelectInfoActivity;
import com.ixdetec.android.ui.activity._show.ShowPeoplesActivity;
import com.ixdetec.android.ui.activity.editbase.AddTagsActivity;
import com.ixdetec.android.ui.activity.editbase.CommonEditActivity;
import com.ixdetec.android.ui.activity.editbase.CommonSingleLineEditActivity;
import com.ixdetec.android.ui.activity.editbase.PickCategoryActivity;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.jcore.manager.UserInfoManager;

/** Editing one's profile: the fields, the photo, education and work experience, as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends AppHost.FreshCase {

	/** Logs in as that user, then opens their profile from the side menu's header and waits for it. */
	PersonlInfoActivity openMyProfile(MainTabActivity main, String name, String email) {
		// Logging in first matters because the menu header, and therefore the profile it opens,
		// belongs to whoever is logged in. So register must already have created this email.
		logIn(host, email);
		click(main, R.id.actionbar_img_main_menu);
		click(main, R.id.main_left_menu_user_content);
		PersonlInfoActivity info = host.runUntil(PersonlInfoActivity.class, 3000);
		assertNotNull(info);
		// Waiting for the name keeps callers from reading the form before the loaded profile has
		// filled it.
		Await.until("the profile", () -> name.equals(content(info, R.id.fiv_user_name)));
		return info;
	}

	@Test
	public void editTheProfileFieldsThenFinish() {
		MainTabActivity main = host.launchMain();
		long me = register("Emma", "emma@profile.org").id;
		PersonlInfoActivity info = openMyProfile(main, "Emma", "emma@profile.org");

		// its checks, in their order: skills, then categories; an empty name is told as "what you can do"
		refused(info, R.id.btn_personalInfo_finish, R.string.txt_hint_skill_tags_empty);
		// The tags screen is not driven. Its result is the comma-separated string that ends up
		// unchanged in the stored "skills" field.
		click(info, R.id.fiv_user_skillTag);
		host.reply(info, AddTagsActivity.class, new Intent().putExtra(AddTagsActivity.EXTRA_RESULT_GROUP_TAGS, "sewing,knitting"));
		refused(info, R.id.btn_personalInfo_finish, R.string.txt_hint_categorys_empty);
		click(info, R.id.fiv_user_Category);
		// The ids "1,4" are shown as names: further down the field reads "Design,Writing", while
		// the store keeps "1,4".
		host.reply(info, PickCategoryActivity.class, new Intent().putExtra(PickCategoryActivity.EXTRA_CATEGORY_RESULT_ID, "1,4"));
		// The name is cleared only after skills and categories are set, so the third check is the
		// one that refuses.
		typeIn(host, info, R.id.fiv_user_name, "");
		refused(info, R.id.btn_personalInfo_finish, R.string.txt_hint_i_can_do_empty);

		typeIn(host, info, R.id.fiv_user_name, "Emma Stone");
		click(info, R.id.fiv_user_gender);
		// Answering with pick(1) makes the field show "Female" and the store receive gender "2".
		host.answer(info, SelectInfoActivity.class, pick(1));
		click(info, R.id.fiv_user_country);
		// Country id 3L is shown as "France" and saved as the string "3".
		host.reply(info, SelectInfoActivity.class, new Intent().putExtra(SelectInfoActivity.EXTRA_RESULT_ID, 3L));
		click(info, R.id.fiv_user_description);
		host.reply(info, CommonEditActivity.class, new Intent().putExtra("input_content", "I make clothes"));
		assertEquals("Female", content(info, R.id.fiv_user_gender));
		assertEquals("France", content(info, R.id.fiv_user_country));
		assertEquals("Design,Writing", content(info, R.id.fiv_user_Category));

		// with the network down nothing is saved: the wait ends and the user is told why
		AppHost.offline(() -> {
			// Finish opens a dialog. Waiting for it to close means the request has ended, here by
			// failing.
			click(info, R.id.btn_personalInfo_finish);
			Await.until("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
		});
		// The toast must match the text ErrorUtils builds for an IOException with code 0, the same
		// text any failed request shows.
		assertEquals(ErrorUtils.buildErrorInfo(0, null, null, new IOException()), ShadowToast.getTextOfLatestToast());

		// Back online, the same button now saves. The profile object is taken before the save, so
		// the wait succeeds only if the store updates that object.
		click(info, R.id.btn_personalInfo_finish);
		JSONObject profile = store().user(me).profile;
		Await.until("the profile is saved", () -> "Emma Stone".equals(profile.getString("name")));
		assertEquals("2", profile.getString("gender"));
		assertEquals("3", profile.getString("country"));
		assertEquals("1,4", profile.getString("categories"));
		assertEquals("sewing,knitting", profile.getString("skills"));
		assertEquals("I make clothes", profile.getString("about_me"));
		// The new name must also reach the side menu on the main screen and the cached user in
		// UserInfoManager, not just the store.
		TextView menuName = (TextView) main.findViewById(R.id.main_left_menu_user_name);
		Await.until("the menu header", () -> "Emma Stone".equals(menuName.getText().toString()));
		assertEquals("Emma Stone", UserInfoManager.getInstance().getUserInfo().getName());
	}

	@Test
	public void chooseAPhotoUploadItAndSaveItWithTheProfile() throws Exception {
		MainTabActivity main = host.launchMain();
		long me = register("Paul", "paul@profile.org").id;
		PersonlInfoActivity info = openMyProfile(main, "Paul", "paul@profile.org");

		click(info, R.id.rl_userPhoto);
		// The bytes of the picked file are kept so that the upload and the later stored file can
		// be compared byte for byte.
		byte[] jpeg = Files.readAllBytes(pickPhoto(info, 40).toPath());
		Await.until("the upload", () -> store().holdsFile(jpeg));
		// This lets the work that follows the upload run before the form is touched again.
		host.run(1000);

		// A new photo does not lift the form's checks: skills and categories are still required
		// before Finish saves.
		refused(info, R.id.btn_personalInfo_finish, R.string.txt_hint_skill_tags_empty);
		click(info, R.id.fiv_user_skillTag);
		host.reply(info, AddTagsActivity.class, new Intent().putExtra(AddTagsActivity.EXTRA_RESULT_GROUP_TAGS, "photos"));
		click(info, R.id.fiv_user_Category);
		host.reply(info, PickCategoryActivity.class, new Intent().putExtra(PickCategoryActivity.EXTRA_CATEGORY_RESULT_ID, "1"));
		click(info, R.id.btn_personalInfo_finish);
		JSONObject profile = store().user(me).profile;
		// The wait ends once profile_photo is no longer empty, meaning the save has written the
		// uploaded photo's address.
		Await.until("the photo is saved", () -> !profile.getString("profile_photo").isEmpty());
		String photo = profile.getString("profile_photo");
		// Only the URL's path is used to look the file up in the store, and its bytes must equal
		// the picked JPEG.
		assertArrayEquals(jpeg, store().file(new URL(photo).getPath()));
		Await.until("the cached user", () -> photo.equals(UserInfoManager.getInstance().getUserInfo().getProfile_photo()));
	}

	/** A tap (or, with dx, a swipe) on the first row of a list, as a finger would do it. */
	static void touchRow(ListView list, float dx) {
		// The list must already have a laid-out first row, or this is null.
		View row = list.getChildAt(0);
		// The touch lands 20 pixels inside the right edge, at the row's vertical middle.
		float x = list.getWidth() - 20;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves, 20 apart in time, each cover a quarter of dx. With dx = -300, x steps by -75
		// to end 300 to the left. With dx = 0 every event lands on the same point, which reads as
		// a tap.
		for (int i = 1; i <= 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Idling the main looper runs whatever the touch posted, such as a click that starts a
		// screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void addEditAndSwipeToDeleteAnEducation() {
		MainTabActivity main = host.launchMain();
		long me = register("Eva", "eva@profile.org").id;
		PersonlInfoActivity info = openMyProfile(main, "Eva", "eva@profile.org");
		click(info, R.id.rl_educationExp);
		// Tapping the education row switches the profile's tab radio buttons to education.
		assertTrue(((RadioButton) info.findViewById(R.id.type_education_experience)).isChecked());
		assertFalse(((RadioButton) info.findViewById(R.id.type_personalInfo)).isChecked());
		click(info, R.id.actionbar_img_btn_right);
		AddEducationExperienceActivity add = host.runUntil(AddEducationExperienceActivity.class, 3000);

		// its checks: school, then the period; a start after the end is refused by the date screen
		click(add, R.id.rl_education_degree);
		// Degree pick(2) is saved as "3" and shown in the row as "(Master)".
		host.answer(add, SelectInfoActivity.class, pick(2));
		refused(add, R.id.btn_addEducation_experience, R.string.txt_school_not_be_null);
		typeIn(host, add, R.id.rl_education_school, "Cambridge");
		refused(add, R.id.btn_addEducation_experience, R.string.txt_time_not_be_null);
		// The date screen is started directly with a start after the end. The refusal keeps it
		// open, so it has to be closed by hand.
		DatePickActivity wrong = host.start(DatePickActivity.class, "start_time", "2012/06", "leave_time", "2008/09");
		refused(wrong, R.id.actionbar_txt_view_right, R.string.txt_show_time_error);
		assertFalse(wrong.isFinishing());
		wrong.finish();
		click(add, R.id.rl_education_time);
		host.reply(add, DatePickActivity.class, new Intent().putExtra(DatePickActivity.EXTRA_RESULT_CONTENT_JOINTIME, "2008/09")
				.putExtra(DatePickActivity.EXTRA_RESULT_CONTENT_LEAVETIME, "2012/06"));
		// The period is shown as start and end joined by "-".
		assertEquals("2008/09-2012/06", ((TextView) add.findViewById(R.id.tv_education_time)).getText().toString());
		click(add, R.id.btn_addEducation_experience);
		Await.until("the education is saved", add::isFinishing);
		toast(add, R.string.txt_add_education_success);
		// This array is read again after the edit to check that no second entry was added.
		JSONArray saved = store().user(me).profile.getJSONArray("education");
		assertEquals("Cambridge", saved.getJSONObject(0).getString("school"));
		assertEquals("3", saved.getJSONObject(0).getString("degree"));

		// In the profile window the first swipe list holds education. The work test uses the
		// second.
		ListView list = views(info.getWindow().getDecorView(), CustomSwipeListView.class).get(0);
		host.await("the row", () -> list.getChildCount() == 1);
		// "Delete" comes first because the row's hidden delete button is counted among its texts.
		assertEquals("[Delete, Cambridge, (Master), 2008/09-2012/06]", texts(list).toString());

		// a tap edits it
		touchRow(list, 0);
		// A tap opens a new editor, not the finished add screen.
		AddEducationExperienceActivity edit = host.runUntil(AddEducationExperienceActivity.class, 3000);
		assertTrue(edit != add);
		typeIn(host, edit, R.id.rl_education_school, "Cambridge University");
		click(edit, R.id.btn_addEducation_experience);
		Await.until("the change is saved", edit::isFinishing);
		Await.until("the changed row", () -> texts(list).contains("Cambridge University"));
		// Still one entry, so the edit replaced the education rather than adding to it.
		assertEquals(1, saved.size());

		// a swipe uncovers its delete button; confirmed, the row goes
		host.run(300);
		touchRow(list, -300);
		// The pause lets the slide settle. A negative translation of the front view means the
		// delete button behind it is now showing.
		host.run(300);
		assertTrue(list.getChildAt(0).findViewById(R.id.swipelist_frontview).getTranslationX() < 0);
		click(list.getChildAt(0).findViewById(R.id.item_delete));
		// Deleting asks first, and only the dialog's done button removes the row.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done));
		// The row must leave the adapter, and the store's education array must be empty.
		Await.until("the row goes", () -> list.getAdapter().getCount() == 0);
		assertTrue(store().user(me).profile.getJSONArray("education").isEmpty());
	}

	@Test
	public void addWorkExperienceAndSeeTheProfileOnThePeoplePage() {
		MainTabActivity main = host.launchMain();
		long me = register("Walt", "walt@profile.org").id;
		PersonlInfoActivity info = openMyProfile(main, "Walt", "walt@profile.org");
		click(info, R.id.rl_WorkExp);
		click(info, R.id.actionbar_img_btn_right);
		AddWorkExperienceActivity add = host.runUntil(AddWorkExperienceActivity.class, 3000);

		// its checks: company, title, then the period; the address editor counts down from its limit of 80
		click(add, R.id.rl_work_address);
		// The editor runs for real here. Before any typing its counter must read the full limit of
		// 80, and then it returns "Main Street" as its result.
		host.answer(add, CommonEditActivity.class, edit -> {
			TextView left = (TextView) edit.findViewById(R.id.left_characters_count);
			assertEquals(edit.getString(R.string.txt_hint_character_left, 80), left.getText().toString());
			edit.setResult(Activity.RESULT_OK, new Intent().putExtra("input_content", "Main Street"));
			edit.finish();
		});
		refused(add, R.id.btn_addWork_experience, R.string.txt_company_not_be_null);
		typeIn(host, add, R.id.rl_work_companyName, "Bread & Co");
		refused(add, R.id.btn_addWork_experience, R.string.txt_position_not_be_null);
		click(add, R.id.rl_work_title);
		host.reply(add, CommonSingleLineEditActivity.class, new Intent().putExtra("input_content", "Baker"));
		refused(add, R.id.btn_addWork_experience, R.string.txt_time_not_be_null);
		click(add, R.id.rl_work_time);
		host.reply(add, DatePickActivity.class, new Intent().putExtra(DatePickActivity.EXTRA_RESULT_CONTENT_JOINTIME, "2015/01")
				.putExtra(DatePickActivity.EXTRA_RESULT_CONTENT_LEAVETIME, "2019/12"));
		click(add, R.id.btn_addWork_experience);
		Await.until("the work experience is saved", add::isFinishing);
		toast(add, R.string.txt_add_work_success);
		// The work entry is stored under the "experiance" key, and the address lands in
		// "location".
		JSONObject work = store().user(me).profile.getJSONArray("experiance").getJSONObject(0);
		assertEquals("Bread & Co", work.getString("company_name"));
		assertEquals("Baker", work.getString("title"));
		assertEquals("Main Street", work.getString("location"));

		// The second swipe list in the profile window is the work list.
		ListView list = views(info.getWindow().getDecorView(), CustomSwipeListView.class).get(1);
		Await.until("the row", () -> texts(list).contains("Bread & Co"));

		// The people page is opened for this user's id. Its rows are joined with "|" so that one
		// contains check covers all of them.
		ShowPeoplesActivity page = host.show(ShowPeoplesActivity.class, "id", me);
		ListView peopleList = (ListView) page.findViewById(R.id.show_peoples_list_view);
		Await.until("the people page", () -> String.join("|", texts(peopleList)).contains("Bread & Co"));
		String all = String.join("|", texts(peopleList));
		// Passing the joined text as the message shows every row if the check fails.
		assertTrue(all, all.contains("Walt") && all.contains("Baker") && all.contains("2015/01-2019/12"));
	}

	@Test
	public void theProfilePagesShowAFailedLoad() {
		host.launchMain();
		register("Olga", "olga@profile.org");
		logIn(host, "olga@profile.org");
		// This is the same failure text the first test expects in its toast.
		String failed = ErrorUtils.buildErrorInfo(0, null, null, new IOException());
		AppHost.offline(() -> {
			// The profile is started directly, not from the menu, and offline, so each of its
			// loads fails.
			PersonlInfoActivity info = host.start(PersonlInfoActivity.class);
			// the personal info, education and work pages each show it
			host.await("three failures", () -> views(info.getWindow().getDecorView(), DataLoadingLayout.class).stream()
					.filter(page -> AppHost.text(page, failed) != null).count() == 3);
		});
	}
}
