package com.ixdetec.android;

import static com.ixdetec.android.DetailScreensTest.click;
import static com.ixdetec.android.DetailScreensTest.deliver;
import static com.ixdetec.android.DetailScreensTest.launch;
import static com.ixdetec.android.DetailScreensTest.logIn;
import static com.ixdetec.android.DetailScreensTest.open;
import static com.ixdetec.android.DetailScreensTest.register;
import static com.ixdetec.android.DetailScreensTest.store;
import static com.ixdetec.android.DetailScreensTest.texts;
import static com.ixdetec.android.DetailScreensTest.views;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import appserver.AppServer;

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
import com.ixdetec.jcore.api.BaseRequest;
import com.ixdetec.jcore.manager.UserInfoManager;

/** Editing one's profile: the fields, the photo, education and work experience, as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

	final AppHost host = new AppHost();

	@BeforeClass
	public static void server() {
		AppServer.start();
	}

	@Before
	public void freshProcess() {
		UserInfoManager.mUserManager = null;
		BaseRequest.getClient().removeHeader(UserInfoManager.COOKIE_NAME);
	}

	/** The editor screen the caller opened, answered as its done button would with the given extra. */
	<T extends Activity> void answer(Activity caller, Class<T> editor, String key, Object value) {
		T screen = host.runUntil(editor, 3000);
		assertNotNull(editor.getSimpleName() + " did not open", screen);
		Intent data = new Intent();
		if (value instanceof Long) {
			data.putExtra(key, (Long) value);
		} else {
			data.putExtra(key, (String) value);
		}
		screen.setResult(Activity.RESULT_OK, data);
		screen.finish();
		deliver(caller, screen);
	}

	/** Types into a one-line editor the caller opened and presses its done button. */
	void typeIn(Activity caller, String text) {
		CommonSingleLineEditActivity editor = host.runUntil(CommonSingleLineEditActivity.class, 3000);
		((EditText) editor.findViewById(R.id.et_inputContent)).setText(text);
		click(editor.findViewById(R.id.actionbar_txt_view_right));
		deliver(caller, editor);
	}

	/** Picks a row of the select screen the caller opened, then presses done. */
	void pick(Activity caller, int row) {
		SelectInfoActivity select = host.runUntil(SelectInfoActivity.class, 3000);
		ListView list = (ListView) select.findViewById(R.id.lv_selectInfo);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
		click(select.findViewById(R.id.actionbar_txt_view_right));
		deliver(caller, select);
	}

	static String content(Activity screen, int rowId) {
		List<TextView> texts = views(screen.findViewById(rowId), TextView.class);
		return texts.get(texts.size() - 1).getText().toString();
	}

	static void toast(Activity screen, int text) {
		assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
	}

	PersonlInfoActivity openMyProfile(MainTabActivity main, String name) {
		click(main.findViewById(R.id.actionbar_img_main_menu));
		click(main.findViewById(R.id.main_left_menu_user_content));
		PersonlInfoActivity info = host.runUntil(PersonlInfoActivity.class, 3000);
		assertNotNull(info);
		Await.until("the profile", () -> name.equals(content(info, R.id.fiv_user_name)));
		return info;
	}

	@Test
	public void editTheProfileFieldsThenFinish() {
		MainTabActivity main = launch(host);
		long me = register("Emma", "emma@profile.org");
		logIn(host, "emma@profile.org");
		PersonlInfoActivity info = openMyProfile(main, "Emma");

		// its checks, in their order: skills, then categories; an empty name is told as "what you can do"
		click(info.findViewById(R.id.btn_personalInfo_finish));
		toast(info, R.string.txt_hint_skill_tags_empty);
		click(info.findViewById(R.id.fiv_user_skillTag));
		answer(info, AddTagsActivity.class, AddTagsActivity.EXTRA_RESULT_GROUP_TAGS, "sewing,knitting");
		click(info.findViewById(R.id.btn_personalInfo_finish));
		toast(info, R.string.txt_hint_categorys_empty);
		click(info.findViewById(R.id.fiv_user_Category));
		answer(info, PickCategoryActivity.class, PickCategoryActivity.EXTRA_CATEGORY_RESULT_ID, "1,4");
		click(info.findViewById(R.id.fiv_user_name));
		typeIn(info, "");
		click(info.findViewById(R.id.btn_personalInfo_finish));
		toast(info, R.string.txt_hint_i_can_do_empty);

		click(info.findViewById(R.id.fiv_user_name));
		typeIn(info, "Emma Stone");
		click(info.findViewById(R.id.fiv_user_gender));
		pick(info, 1);
		click(info.findViewById(R.id.fiv_user_country));
		answer(info, SelectInfoActivity.class, SelectInfoActivity.EXTRA_RESULT_ID, 3L);
		click(info.findViewById(R.id.fiv_user_description));
		answer(info, CommonEditActivity.class, "input_content", "I make clothes");
		assertEquals("Female", content(info, R.id.fiv_user_gender));
		assertEquals("France", content(info, R.id.fiv_user_country));
		assertEquals("Design,Writing", content(info, R.id.fiv_user_Category));

		click(info.findViewById(R.id.btn_personalInfo_finish));
		JSONObject profile = store().user(me).profile;
		Await.until("the profile is saved", () -> "Emma Stone".equals(profile.getString("name")));
		assertEquals("2", profile.getString("gender"));
		assertEquals("3", profile.getString("country"));
		assertEquals("1,4", profile.getString("categories"));
		assertEquals("sewing,knitting", profile.getString("skills"));
		assertEquals("I make clothes", profile.getString("about_me"));
		TextView menuName = (TextView) main.findViewById(R.id.main_left_menu_user_name);
		Await.until("the menu header", () -> "Emma Stone".equals(menuName.getText().toString()));
		assertEquals("Emma Stone", UserInfoManager.getInstance().getUserInfo().getName());
	}

	@Test
	public void chooseAPhotoUploadItAndSaveItWithTheProfile() throws Exception {
		MainTabActivity main = launch(host);
		long me = register("Paul", "paul@profile.org");
		logIn(host, "paul@profile.org");
		PersonlInfoActivity info = openMyProfile(main, "Paul");

		click(info.findViewById(R.id.rl_userPhoto));
		click(shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_browse_existing));
		Intent gallery = started(info, Intent.ACTION_PICK);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		File picked = File.createTempFile("picked", ".jpg");
		Files.write(picked.toPath(), jpeg.toByteArray());
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// the crop screen writes its picture where it was asked to
		Intent crop = started(info, "com.android.camera.action.CROP");
		assertEquals(Uri.fromFile(picked), crop.getData());
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			out.write(jpeg.toByteArray());
		}
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		Await.until("the upload", () -> store().holdsFile(jpeg.toByteArray()));
		host.run(1000);

		click(info.findViewById(R.id.btn_personalInfo_finish));
		toast(info, R.string.txt_hint_skill_tags_empty);
		click(info.findViewById(R.id.fiv_user_skillTag));
		answer(info, AddTagsActivity.class, AddTagsActivity.EXTRA_RESULT_GROUP_TAGS, "photos");
		click(info.findViewById(R.id.fiv_user_Category));
		answer(info, PickCategoryActivity.class, PickCategoryActivity.EXTRA_CATEGORY_RESULT_ID, "1");
		click(info.findViewById(R.id.btn_personalInfo_finish));
		JSONObject profile = store().user(me).profile;
		Await.until("the photo is saved", () -> !profile.getString("profile_photo").isEmpty());
		String photo = profile.getString("profile_photo");
		assertArrayEquals(jpeg.toByteArray(), store().file(new URL(photo).getPath()));
		Await.until("the cached user", () -> photo.equals(UserInfoManager.getInstance().getUserInfo().getProfile_photo()));
	}

	/** The intent of the last activity the screen started for a result with that action. */
	static Intent started(Activity screen, String action) {
		Intent found = null;
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
			if (action.equals(next.intent.getAction())) {
				found = next.intent;
			}
		}
		assertNotNull("nothing started for " + action, found);
		return found;
	}

	/** A tap (or, with dx, a swipe) on the first row of a list, as a finger would do it. */
	static void touchRow(ListView list, float dx) {
		View row = list.getChildAt(0);
		float x = list.getWidth() - 20;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void addEditAndSwipeToDeleteAnEducation() {
		MainTabActivity main = launch(host);
		long me = register("Eva", "eva@profile.org");
		logIn(host, "eva@profile.org");
		PersonlInfoActivity info = openMyProfile(main, "Eva");
		click(info.findViewById(R.id.rl_educationExp));
		assertTrue(((RadioButton) info.findViewById(R.id.type_education_experience)).isChecked());
		assertFalse(((RadioButton) info.findViewById(R.id.type_personalInfo)).isChecked());
		click(info.findViewById(R.id.actionbar_img_btn_right));
		AddEducationExperienceActivity add = host.runUntil(AddEducationExperienceActivity.class, 3000);

		// its checks: school, then the period; a start after the end is refused by the date screen
		click(add.findViewById(R.id.rl_education_degree));
		pick(add, 2);
		click(add.findViewById(R.id.btn_addEducation_experience));
		toast(add, R.string.txt_school_not_be_null);
		click(add.findViewById(R.id.rl_education_school));
		typeIn(add, "Cambridge");
		click(add.findViewById(R.id.btn_addEducation_experience));
		toast(add, R.string.txt_time_not_be_null);
		DatePickActivity wrong = (DatePickActivity) host.start(new Intent(host.app(), DatePickActivity.class)
				.putExtra("start_time", "2012/06").putExtra("leave_time", "2008/09"));
		click(wrong.findViewById(R.id.actionbar_txt_view_right));
		toast(wrong, R.string.txt_show_time_error);
		assertFalse(wrong.isFinishing());
		wrong.finish();
		click(add.findViewById(R.id.rl_education_time));
		DatePickActivity time = host.runUntil(DatePickActivity.class, 3000);
		time.setResult(Activity.RESULT_OK, new Intent().putExtra(DatePickActivity.EXTRA_RESULT_CONTENT_JOINTIME, "2008/09")
				.putExtra(DatePickActivity.EXTRA_RESULT_CONTENT_LEAVETIME, "2012/06"));
		time.finish();
		deliver(add, time);
		assertEquals("2008/09-2012/06", ((TextView) add.findViewById(R.id.tv_education_time)).getText().toString());
		click(add.findViewById(R.id.btn_addEducation_experience));
		Await.until("the education is saved", add::isFinishing);
		toast(add, R.string.txt_add_education_success);
		JSONArray saved = store().user(me).profile.getJSONArray("education");
		assertEquals("Cambridge", saved.getJSONObject(0).getString("school"));
		assertEquals("3", saved.getJSONObject(0).getString("degree"));

		ListView list = views(info.getWindow().getDecorView(), CustomSwipeListView.class).get(0);
		Await.until("the row", () -> {
			host.run(50);
			return list.getChildCount() == 1;
		});
		assertEquals("[Delete, Cambridge, (Master), 2008/09-2012/06]", texts(list).toString());

		// a tap edits it
		touchRow(list, 0);
		AddEducationExperienceActivity edit = host.runUntil(AddEducationExperienceActivity.class, 3000);
		assertTrue(edit != add);
		click(edit.findViewById(R.id.rl_education_school));
		typeIn(edit, "Cambridge University");
		click(edit.findViewById(R.id.btn_addEducation_experience));
		Await.until("the change is saved", edit::isFinishing);
		Await.until("the changed row", () -> texts(list).contains("Cambridge University"));
		assertEquals(1, saved.size());

		// a swipe uncovers its delete button; confirmed, the row goes
		host.run(300);
		touchRow(list, -300);
		host.run(300);
		assertTrue(list.getChildAt(0).findViewById(R.id.swipelist_frontview).getTranslationX() < 0);
		click(list.getChildAt(0).findViewById(R.id.item_delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done));
		Await.until("the row goes", () -> list.getAdapter().getCount() == 0);
		assertTrue(store().user(me).profile.getJSONArray("education").isEmpty());
	}

	@Test
	public void addWorkExperienceAndSeeTheProfileOnThePeoplePage() {
		MainTabActivity main = launch(host);
		long me = register("Walt", "walt@profile.org");
		logIn(host, "walt@profile.org");
		PersonlInfoActivity info = openMyProfile(main, "Walt");
		click(info.findViewById(R.id.rl_WorkExp));
		click(info.findViewById(R.id.actionbar_img_btn_right));
		AddWorkExperienceActivity add = host.runUntil(AddWorkExperienceActivity.class, 3000);

		// its checks: company, title, then the period
		click(add.findViewById(R.id.rl_work_address));
		answer(add, CommonEditActivity.class, "input_content", "Main Street");
		click(add.findViewById(R.id.btn_addWork_experience));
		toast(add, R.string.txt_company_not_be_null);
		click(add.findViewById(R.id.rl_work_companyName));
		typeIn(add, "Bread & Co");
		click(add.findViewById(R.id.btn_addWork_experience));
		toast(add, R.string.txt_position_not_be_null);
		click(add.findViewById(R.id.rl_work_title));
		answer(add, CommonSingleLineEditActivity.class, "input_content", "Baker");
		click(add.findViewById(R.id.btn_addWork_experience));
		toast(add, R.string.txt_time_not_be_null);
		click(add.findViewById(R.id.rl_work_time));
		DatePickActivity time = host.runUntil(DatePickActivity.class, 3000);
		time.setResult(Activity.RESULT_OK, new Intent().putExtra(DatePickActivity.EXTRA_RESULT_CONTENT_JOINTIME, "2015/01")
				.putExtra(DatePickActivity.EXTRA_RESULT_CONTENT_LEAVETIME, "2019/12"));
		time.finish();
		deliver(add, time);
		click(add.findViewById(R.id.btn_addWork_experience));
		Await.until("the work experience is saved", add::isFinishing);
		toast(add, R.string.txt_add_work_success);
		JSONObject work = store().user(me).profile.getJSONArray("experiance").getJSONObject(0);
		assertEquals("Bread & Co", work.getString("company_name"));
		assertEquals("Baker", work.getString("title"));
		assertEquals("Main Street", work.getString("location"));

		ListView list = views(info.getWindow().getDecorView(), CustomSwipeListView.class).get(1);
		Await.until("the row", () -> texts(list).contains("Bread & Co"));

		ShowPeoplesActivity page = open(host, ShowPeoplesActivity.class, "id", me);
		ListView peopleList = (ListView) page.findViewById(R.id.show_peoples_list_view);
		Await.until("the people page", () -> String.join("|", texts(peopleList)).contains("Bread & Co"));
		String all = String.join("|", texts(peopleList));
		assertTrue(all, all.contains("Walt") && all.contains("Baker") && all.contains("2015/01-2019/12"));
	}
}
