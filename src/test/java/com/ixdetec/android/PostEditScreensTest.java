package com.ixdetec.android;

import static com.ixdetec.android.BrowseScreensTest.click;
import static com.ixdetec.android.BrowseScreensTest.filter;
import static com.ixdetec.android.BrowseScreensTest.list;
import static com.ixdetec.android.BrowseScreensTest.logIn;
import static com.ixdetec.android.BrowseScreensTest.postJob;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.apache.http.Header;

import appserver.AppServer;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import com.ixdetec.android.ui.activity.ImageDetailActivity;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity.MainTabActivity;
import com.ixdetec.android.ui.activity._job.MyJobsActivity;
import com.ixdetec.android.ui.activity._job.PostJobActivity;
import com.ixdetec.android.ui.activity._me.MeActivity;
import com.ixdetec.android.ui.activity._me.my.AddEducationExperienceActivity;
import com.ixdetec.android.ui.activity._me.my.DatePickActivity;
import com.ixdetec.android.ui.activity._me.my.SelectInfoActivity;
import com.ixdetec.android.ui.activity._services.EditMyServicesActivity;
import com.ixdetec.android.ui.activity._services.MyServicesActivity;
import com.ixdetec.android.ui.activity.browsephoto.BrowsePhotoActivity;
import com.ixdetec.android.ui.activity.editbase.AddTagsActivity;
import com.ixdetec.android.ui.activity.editbase.CommonEditActivity;
import com.ixdetec.android.ui.activity.editbase.CommonSingleLineEditActivity;
import com.ixdetec.android.ui.activity.editbase.InputPriceActivity;
import com.ixdetec.android.ui.activity.editbase.PickCategoryActivity;
import com.ixdetec.android.ui.widget.ForwardItemView;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.HeloGig;
import com.ixdetec.jcore.api.beans.HeloGigDetail;
import com.ixdetec.jcore.api.beans.Job;
import com.ixdetec.jcore.api.task.DeleteMyJobTask;
import com.ixdetec.jcore.api.task.QueryJobsByProviderIdTask;
import com.ixdetec.jcore.api.task.ShowHelogigDetailFunctionTask;
import com.ixdetec.jcore.api.task.UpdateHeloJobsTask;
import com.ixdetec.jcore.manager.UserInfoManager;

/** Posting and editing jobs and services from the Me screen, with the editors, pickers and photos, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class PostEditScreensTest {

	@BeforeClass
	public static void server() {
		AppServer.start();
	}

	@Before
	public void freshProcess() {
		BrowseScreensTest.newProcess();
	}

	/** Runs the screen the caller opened for a result, lets the test drive it, and hands its result back, as Android does. */
	static <T extends Activity> T answer(AppHost host, Activity caller, Class<T> type, Consumer<T> drive) {
		T screen = host.runUntil(type, 3000);
		assertNotNull(type.getSimpleName() + " did not open", screen);
		drive.accept(screen);
		assertTrue(type.getSimpleName() + " did not close", screen.isFinishing());
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		host.run(50);
		return screen;
	}

	/** Types into an editor's field and taps its Done. */
	static <T extends Activity> Consumer<T> type(int field, String text) {
		return screen -> {
			((EditText) screen.findViewById(field)).setText(text);
			click(screen, R.id.actionbar_txt_view_right);
		};
	}

	/** Plays the camera and the crop apps: each writes an image of that width where the app asked, and answers OK. */
	static void takePhoto(Activity host, int width) throws Exception {
		popup().findViewById(R.id.btn_take_picture).performClick();
		for (String action : new String[] { MediaStore.ACTION_IMAGE_CAPTURE, "com.android.camera.action.CROP" }) {
			IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
			assertEquals(action, request.intent.getAction());
			writeImage(new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width);
			shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, null);
		}
	}

	/** Plays the gallery (answers with an image file of that width it made) and then the crop app. */
	static void pickPhoto(Activity host, int width) throws Exception {
		popup().findViewById(R.id.btn_browse_existing).performClick();
		IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = new File(host.getCacheDir(), "gallery-" + width + ".jpg");
		writeImage(picked, width);
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		writeImage(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width);
		shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	/** Writes a JPEG of that width (and 3/4 of it high). */
	static void writeImage(File file, int width) throws Exception {
		Bitmap image = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static void awaitThumbnails(Activity screen, int count) {
		ViewGroup images = (ViewGroup) screen.findViewById(R.id.ll_img);
		Await.until(count + " thumbnails", () -> images.getChildCount() == count);
	}

	/** The content of the popup window shown last (a sheet or a wheel). */
	static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing());
		return popup.getContentView();
	}

	static String content(Activity screen, int row) {
		ForwardItemView view = (ForwardItemView) screen.findViewById(row);
		return ((TextView) view.getChildAt(1)).getText().toString();
	}

	@Test
	public void postAJobFromMyJobsWithItsEditorsAndAPhoto() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		long me = logIn("jobposter@example.org");
		MainTabActivity main = host.runUntil(MainTabActivity.class, 8000);
		click(main, R.id.actionbar_img_main_menu);
		click(main, R.id.main_left_menu_mine_content);
		MeActivity meScreen = host.runUntil(MeActivity.class, 3000);
		ListView menu = (ListView) meScreen.findViewById(R.id.list_view_menu);
		menu.performItemClick(menu.getChildAt(2), 2, 0);
		MyJobsActivity myJobs = host.runUntil(MyJobsActivity.class, 3000);
		click(myJobs, R.id.actionbar_img_btn_right);
		PostJobActivity post = host.runUntil(PostJobActivity.class, 3000);

		click(post, R.id.fiv_job_title);
		answer(host, post, CommonSingleLineEditActivity.class, type(R.id.et_inputContent, "Paint my fence"));
		click(post, R.id.fiv_job_category);
		answer(host, post, PickCategoryActivity.class, screen -> {
			ListView categories = (ListView) screen.findViewById(R.id.lv_pick_category);
			categories.performItemClick(categories.getChildAt(0), 0, 1);
			categories.performItemClick(categories.getChildAt(2), 2, 3);
			click(screen, R.id.actionbar_txt_view_right);
		});
		click(post, R.id.fiv_job_addskilltag);
		answer(host, post, AddTagsActivity.class, screen -> {
			for (String tag : new String[] { "paint", "garden" }) {
				((EditText) screen.findViewById(R.id.et_tag_input)).setText(tag);
				click(screen, R.id.img_view_add);
			}
			screen.onBackPressed();
		});
		click(post, R.id.fiv_job_budget);
		answer(host, post, InputPriceActivity.class, type(R.id.input_price, "120"));
		click(post, R.id.fiv_job_description);
		answer(host, post, CommonEditActivity.class, type(R.id.et_inputContent, "Two sides, white"));
		assertEquals("Paint my fence", content(post, R.id.fiv_job_title));
		assertEquals("Design,Translation", content(post, R.id.fiv_job_category));
		assertEquals("paint,garden", content(post, R.id.fiv_job_addskilltag));
		assertEquals("¥ 120", content(post, R.id.fiv_job_budget));

		click(post, R.id.img_view_add);
		takePhoto(post, 40);
		awaitThumbnails(post, 1);

		click(post, R.id.btn_addService_Finish);
		Await.until("job posted", post::isFinishing);
		assertEquals(post.getString(R.string.txt_post_job_success), ShadowToast.getTextOfLatestToast());
		host.run(200);
		ListView mine = (ListView) myJobs.findViewById(R.id.pull_to_refresh_listview);
		Await.until("my jobs reloaded", () -> mine.getAdapter().getCount() == 3);
		Job job = (Job) mine.getAdapter().getItem(1);
		assertEquals("Paint my fence", job.getWhat_do_you_need());
		assertEquals("1,3", job.getCategory_id());
		assertEquals(me, job.getProvider_id());
		myJobs.finish();
		meScreen.finish();
		assertEquals(main, host.runUntil(MainTabActivity.class, 1000));
		click(main, R.id.btn_jobs);
		filter(main, 1, 0, "Translation");
		assertEquals("Paint my fence", BrowseScreensTest.<Job>rows(list(main, 1)).get(0).getWhat_do_you_need());
	}

	@Test
	public void editAJobFromMyJobsThenDeleteItAfterConfirming() {
		AppHost host = new AppHost();
		host.launch();
		logIn("jobeditor@example.org");
		postJob("Old title", "2", "http://www.appserver.example/files/1/sample.jpg");
		host.runUntil(MainTabActivity.class, 8000);
		MyJobsActivity myJobs = (MyJobsActivity) host.start(new Intent(host.app(), MyJobsActivity.class));
		ListView mine = (ListView) myJobs.findViewById(R.id.pull_to_refresh_listview);
		Await.until("my jobs", () -> mine.getAdapter().getCount() == 3);
		host.run(50);
		mine.getChildAt(1).findViewById(R.id.rl_myjob_edit).performClick();
		PostJobActivity edit = host.runUntil(PostJobActivity.class, 5000);
		assertEquals("Old title", content(edit, R.id.fiv_job_title));
		assertEquals("Programming", content(edit, R.id.fiv_job_category));
		assertEquals(1, ((ViewGroup) edit.findViewById(R.id.ll_img)).getChildCount());
		click(edit, R.id.fiv_job_title);
		answer(host, edit, CommonSingleLineEditActivity.class, type(R.id.et_inputContent, "New title"));
		click(edit, R.id.btn_addService_Finish);
		Await.until("job updated", edit::isFinishing);
		Await.until("my jobs reloaded", () -> mine.getAdapter().getCount() == 3
				&& "New title".equals(((Job) mine.getAdapter().getItem(1)).getWhat_do_you_need()));

		host.run(50);
		mine.getChildAt(1).findViewById(R.id.rl_myjob_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		assertEquals(3, mine.getAdapter().getCount());
		mine.getChildAt(1).findViewById(R.id.rl_myjob_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done).performClick();
		Await.until("row removed", () -> mine.getAdapter().getCount() == 2);
		myJobs.finish();
		host.run(50);
		MyJobsActivity reopened = (MyJobsActivity) host.start(new Intent(host.app(), MyJobsActivity.class));
		Await.until("my jobs loaded again", () -> !reopened.findViewById(R.id.loading_layout).isShown());
		assertEquals(2, ((ListView) reopened.findViewById(R.id.pull_to_refresh_listview)).getAdapter().getCount());
	}

	@Test
	public void addAServiceWithPriceWheelCategoryTagsAndPhotosFromMyServices() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		long me = logIn("seller@example.org");
		MainTabActivity main = host.runUntil(MainTabActivity.class, 8000);
		click(main, R.id.actionbar_img_main_menu);
		click(main, R.id.main_left_menu_mine_content);
		MeActivity meScreen = host.runUntil(MeActivity.class, 3000);
		ListView menu = (ListView) meScreen.findViewById(R.id.list_view_menu);
		menu.performItemClick(menu.getChildAt(1), 1, 0);
		MyServicesActivity myServices = host.runUntil(MyServicesActivity.class, 3000);
		ListView mine = (ListView) myServices.findViewById(R.id.my_services_listview);
		Await.until("my services", () -> !myServices.findViewById(R.id.my_services_loading_layout).isShown());
		click(myServices, R.id.actionbar_img_btn_right);
		EditMyServicesActivity edit = host.runUntil(EditMyServicesActivity.class, 3000);

		click(edit, R.id.fiv_title);
		answer(host, edit, CommonSingleLineEditActivity.class, type(R.id.et_inputContent, "Logo design"));
		click(edit, R.id.fiv_input_price);
		answer(host, edit, InputPriceActivity.class, screen -> {
			click(screen, R.id.rl_chooseCurrency);
			View wheel = popup().findViewById(R.id.wheel_vertical_view);
			BrowseScreensTest.drag(wheel, -wheel.getHeight() * 2 / 3);
			host.run(1500);
			popup().findViewById(R.id.btn_done).performClick();
			assertEquals("Rbl", ((TextView) screen.findViewById(R.id.tv_input_currency)).getText().toString());
			type(R.id.input_price, "35").accept(screen);
		});
		assertEquals("Rbl 35", content(edit, R.id.fiv_input_price));
		click(edit, R.id.fiv_service_category);
		answer(host, edit, PickCategoryActivity.class, screen -> {
			ListView categories = (ListView) screen.findViewById(R.id.lv_pick_category);
			categories.performItemClick(categories.getChildAt(3), 3, 4);
			click(screen, R.id.actionbar_txt_view_right);
		});
		click(edit, R.id.fiv_service_addskilltag);
		answer(host, edit, AddTagsActivity.class, screen -> {
			((EditText) screen.findViewById(R.id.et_tag_input)).setText("vector");
			click(screen, R.id.img_view_add);
			click(screen, R.id.actionbar_img_btn_left);
		});
		click(edit, R.id.img_view_add);
		takePhoto(edit, 40);
		awaitThumbnails(edit, 1);
		click(edit, R.id.img_view_add);
		pickPhoto(edit, 60);
		awaitThumbnails(edit, 2);

		((ViewGroup) edit.findViewById(R.id.ll_img)).getChildAt(0).performClick();
		answer(host, edit, BrowsePhotoActivity.class, screen -> {
			assertEquals("2", ((TextView) screen.findViewById(R.id.txt_view_select_count)).getText().toString());
			click(screen, R.id.btn_check);
			assertEquals("1", ((TextView) screen.findViewById(R.id.txt_view_select_count)).getText().toString());
			click(screen, R.id.btn_action);
		});
		awaitThumbnails(edit, 1);

		click(edit, R.id.btn_addService_Finish);
		Await.until("service saved", edit::isFinishing);
		assertEquals(edit.getString(R.string.txt_post_service_success), ShadowToast.getTextOfLatestToast());
		Await.until("my services reloaded", () -> mine.getAdapter().getCount() == 3);
		HeloGig gig = (HeloGig) mine.getAdapter().getItem(1);
		assertEquals("Logo design", gig.getI_can_do());
		assertEquals("35", gig.getPrice());
		assertEquals("vector", gig.getTags());
		assertEquals(me, gig.getProvider_id());
		assertTrue(gig.getPortfolio(), gig.getPortfolio().startsWith("http://www.appserver.example/files/"));
		assertEquals(gig.getPortfolio(), ContactsScreensTest.items(new ShowHelogigDetailFunctionTask(gig.getGig_id()),
				HeloGigDetail.class).get(0).getPortfolio());
		byte[] kept = AppServer.start().store().file(Uri.parse(gig.getPortfolio()).getPath());
		// the photo kept is the one picked from the gallery: the browse screen dropped the camera's
		assertArrayEquals(Files.readAllBytes(new File(edit.getCacheDir(), "gallery-60.jpg").toPath()), kept);
		myServices.finish();
		meScreen.finish();
		assertEquals(main, host.runUntil(MainTabActivity.class, 1000));
		filter(main, 0, 0, "Writing");
		assertEquals("Logo design", BrowseScreensTest.<HeloGig>rows(list(main, 0)).get(0).getI_can_do());
	}

	@Test
	public void postingAJobChecksLoginTitleCategoryAndOnePhotoAndThePickersTheirLimits() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		host.runUntil(MainTabActivity.class, 8000);
		PostJobActivity post = (PostJobActivity) host.start(new Intent(host.app(), PostJobActivity.class)
				.putExtra("extra_my_service_status", PostJobActivity.MyJobStatus.New));
		click(post, R.id.btn_addService_Finish);
		assertNotNull(host.runUntil(LoginActivity.class, 3000));
		host.top().finish();
		logIn("checker@example.org");
		click(post, R.id.btn_addService_Finish);
		toast(post, R.string.txt_hint_what_do_you_empty);
		click(post, R.id.fiv_job_title);
		answer(host, post, CommonSingleLineEditActivity.class, type(R.id.et_inputContent, "Fix a bike"));
		click(post, R.id.btn_addService_Finish);
		toast(post, R.string.txt_hint_categorys_empty);

		click(post, R.id.fiv_job_category);
		answer(host, post, PickCategoryActivity.class, screen -> {
			ListView categories = (ListView) screen.findViewById(R.id.lv_pick_category);
			for (int row = 0; row < 4; row++) {
				categories.performItemClick(categories.getChildAt(row), row, row + 1);
			}
			toast(screen, R.string.txt_hint_category_at_most);
			click(screen, R.id.actionbar_txt_view_right);
		});
		assertEquals("Design,Programming,Translation", content(post, R.id.fiv_job_category));
		click(post, R.id.fiv_job_addskilltag);
		answer(host, post, AddTagsActivity.class, screen -> {
			for (int i = 1; i <= 21; i++) {
				((EditText) screen.findViewById(R.id.et_tag_input)).setText("tag" + i);
				click(screen, R.id.img_view_add);
			}
			toast(screen, R.string.txt_group_tag_at_most_20_tags);
			assertEquals("0", ((TextView) screen.findViewById(R.id.tv_tags_max)).getText().toString());
			screen.onBackPressed();
		});
		assertTrue(content(post, R.id.fiv_job_addskilltag).endsWith(",tag20"));

		click(post, R.id.img_view_add);
		takePhoto(post, 40);
		awaitThumbnails(post, 1);
		click(post, R.id.img_view_add);
		toast(post, R.string.txt_max_job_portfolio_count);
		click(post, R.id.btn_addService_Finish);
		Await.until("job posted", post::isFinishing);
	}

	@Test
	public void editAndDeleteMyServiceWhereTheEditorChecksTitleTagsCategoryAndFivePhotos() {
		AppHost host = new AppHost();
		host.launch();
		logIn("reseller@example.org");
		String photo = "http://www.appserver.example/files/9/p.jpg";
		BrowseScreensTest.postGig("Old service", "2", "a,b", String.join(",", photo, photo, photo, photo, photo));
		host.runUntil(MainTabActivity.class, 8000);
		MyServicesActivity myServices = (MyServicesActivity) host.start(new Intent(host.app(), MyServicesActivity.class));
		ListView mine = (ListView) myServices.findViewById(R.id.my_services_listview);
		Await.until("my services", () -> mine.getAdapter().getCount() == 3);

		click(myServices, R.id.actionbar_img_btn_right);
		EditMyServicesActivity fresh = host.runUntil(EditMyServicesActivity.class, 3000);
		click(fresh, R.id.btn_addService_Finish);
		toast(fresh, R.string.txt_hint_i_can_do_empty);
		click(fresh, R.id.fiv_title);
		answer(host, fresh, CommonSingleLineEditActivity.class, type(R.id.et_inputContent, "Anything"));
		click(fresh, R.id.btn_addService_Finish);
		toast(fresh, R.string.txt_hint_skill_tags_empty);
		click(fresh, R.id.fiv_service_addskilltag);
		answer(host, fresh, AddTagsActivity.class, screen -> {
			((EditText) screen.findViewById(R.id.et_tag_input)).setText("any");
			click(screen, R.id.img_view_add);
			screen.onBackPressed();
		});
		click(fresh, R.id.btn_addService_Finish);
		toast(fresh, R.string.txt_hint_categorys_empty);
		fresh.finish();

		host.run(50);
		mine.getChildAt(1).findViewById(R.id.rl_myservice_edit).performClick();
		EditMyServicesActivity edit = host.runUntil(EditMyServicesActivity.class, 5000);
		assertTrue(AppHost.texts(edit).contains(edit.getString(R.string.item_edit_my_services)));
		assertEquals("Old service", content(edit, R.id.fiv_title));
		assertEquals("Programming", content(edit, R.id.fiv_service_category));
		awaitThumbnails(edit, 5);
		click(edit, R.id.img_view_add);
		toast(edit, R.string.txt_max_helogig_portfolio_count);
		click(edit, R.id.fiv_title);
		answer(host, edit, CommonSingleLineEditActivity.class, type(R.id.et_inputContent, "New service"));
		click(edit, R.id.btn_addService_Finish);
		Await.until("service updated", edit::isFinishing);
		Await.until("my services reloaded", () -> mine.getAdapter().getCount() == 3
				&& "New service".equals(((HeloGig) mine.getAdapter().getItem(1)).getI_can_do()));

		host.run(50);
		mine.getChildAt(1).findViewById(R.id.rl_myservice_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done).performClick();
		Await.until("row removed", () -> mine.getAdapter().getCount() == 2);
	}

	static void toast(Activity screen, int text) {
		assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSelectAndDatePickersReturnWhatTheirListAndWheelsShowAndRefuseAStartAfterTheEnd() {
		AppHost host = new AppHost();
		host.launch();
		host.runUntil(MainTabActivity.class, 8000);
		Activity opener = host.start(new Intent(host.app(), AddEducationExperienceActivity.class).putExtra("status", 1));
		click(opener, R.id.rl_education_degree);
		answer(host, opener, SelectInfoActivity.class, screen -> {
			ListView rows = (ListView) screen.findViewById(R.id.lv_selectInfo);
			rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
			click(screen, R.id.actionbar_txt_view_right);
		});
		assertEquals("Bachelor", ((TextView) opener.findViewById(R.id.tv_education_degree)).getText().toString());

		click(opener, R.id.rl_education_time);
		Calendar now = Calendar.getInstance();
		String thisMonth = String.format(Locale.US, "%d/%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		answer(host, opener, DatePickActivity.class, screen -> {
			click(screen, R.id.rl_start_time);
			popup().findViewById(R.id.btn_done).performClick();
			assertEquals(thisMonth, ((TextView) screen.findViewById(R.id.tv_start_time)).getText().toString());
			click(screen, R.id.rl_end_time);
			View years = popup().findViewById(R.id.wheel_vertical_year_view);
			BrowseScreensTest.drag(years, years.getHeight() / 2);
			host.run(1500);
			popup().findViewById(R.id.btn_done).performClick();
			String end = ((TextView) screen.findViewById(R.id.tv_end_time)).getText().toString();
			assertTrue(end, end.compareTo(thisMonth) < 0);
			click(screen, R.id.actionbar_txt_view_right);
			toast(screen, R.string.txt_show_time_error);
			assertFalse(screen.isFinishing());

			click(screen, R.id.rl_start_time);
			View months = popup().findViewById(R.id.wheel_vertical_month_view);
			BrowseScreensTest.drag(years, years.getHeight());
			BrowseScreensTest.drag(months, -months.getHeight() / 3);
			host.run(1500);
			popup().findViewById(R.id.btn_done).performClick();
			String start = ((TextView) screen.findViewById(R.id.tv_start_time)).getText().toString();
			assertTrue(start + " before " + end, start.compareTo(end) < 0);
			click(screen, R.id.actionbar_txt_view_right);
		});
		String period = ((TextView) opener.findViewById(R.id.tv_education_time)).getText().toString();
		assertTrue(period, period.matches("\\d{4}/\\d\\d-\\d{4}/\\d\\d") && period.substring(0, 7).compareTo(period.substring(8)) < 0);
	}

	@Test
	public void imageDetailShowsOneImageFullScreenAndATapClosesIt() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		host.runUntil(MainTabActivity.class, 8000);
		File image = new File(host.app().getCacheDir(), "detail.jpg");
		writeImage(image, 64);
		ImageDetailActivity detail = (ImageDetailActivity) host.start(new Intent(host.app(), ImageDetailActivity.class)
				.putExtra("intent_file_uri", Uri.fromFile(image).toString()));
		ImageViewTouch view = (ImageViewTouch) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(detail.getWindow().getDecorView().getWidth(), view.getWidth());
		Await.until("the image", () -> view.getDrawable() instanceof FastBitmapDrawable
				&& view.getDrawable().getIntrinsicWidth() == 64 && view.getDrawable().getIntrinsicHeight() == 48);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		host.run(500);
		assertTrue(detail.isFinishing());
	}

	/** What a task's call ended with: its result, or its failure's message. */
	static final class Outcome {
		Object result;
		String error;

		boolean done() {
			return result != null || error != null;
		}
	}

	@Test
	public void theServerRefusesChangesFromOthersOrLoggedOutAndUnknownIds() {
		AppHost host = new AppHost();
		host.launch();
		host.runUntil(MainTabActivity.class, 8000);
		logIn("owner@example.org");
		postJob("Owned job", "1", null);
		Outcome mine = new Outcome();
		GlobalApiTask.QueryJobsByProviderIdTask(UserInfoManager.getInstance().getId(), new QueryJobsByProviderIdTask.CallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, List<Job> res) {
				mine.result = res.get(0).getJob_id();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
				mine.error = e.getMessage();
			}
		});
		Await.until("my jobs", mine::done);
		long job = (Long) mine.result;

		logIn("other@example.org");
		assertTrue(deleteJob(job).contains("You can only delete your own job"));
		Outcome update = new Outcome();
		GlobalApiTask.UpdateHeloJobsTask(job, UserInfoManager.getInstance().getId(), "Taken", "1", null, null, 1, 5, 2, null,
				new UpdateHeloJobsTask.CallBack() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, Object res) {
						update.result = res;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
						update.error = e.getMessage();
					}
				});
		Await.until("update", update::done);
		assertTrue(update.error, update.error.contains("You can only change your own job"));
		assertTrue(deleteJob(-5).contains("No such job"));
		UserInfoManager.getInstance().userLogout();
		assertTrue(deleteJob(job).contains("Please log in first"));
	}

	static String deleteJob(long id) {
		Outcome outcome = new Outcome();
		GlobalApiTask.DeleteMyJobTask(id, new DeleteMyJobTask.CallBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, Object res) {
				outcome.result = res;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
				outcome.error = e.getMessage();
			}
		});
		Await.until("delete", outcome::done);
		return String.valueOf(outcome.error);
	}
}
