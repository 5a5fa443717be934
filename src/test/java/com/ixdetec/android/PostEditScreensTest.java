/*
 * Posts and edits jobs and services as a user would: starting from the Me screen, tapping each row
 * of the editor and answering each picker screen it opens. host.answer plays the screen opened for
 * a result through a Consumer. takePhoto, pickPhoto and answerWithImage play the camera, gallery
 * and crop apps by writing JPEGs from writeImage where the app asked and replying to its requests
 * in the order it made them. The results are checked on the list screens, through the app's query
 * tasks, and against the files kept by the backend replacement's store. The last test checks that
 * the server refuses changes from other users, from logged-out users and to unknown ids.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AccountScreensTest.clickRow;
import static com.ixdetec.android.AppHost.call;
import static com.ixdetec.android.AppHost.click;
import static com.ixdetec.android.AppHost.items;
import static com.ixdetec.android.AppHost.shows;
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
import java.util.Locale;
import java.util.function.Consumer;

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
public class PostEditScreensTest extends AppHost.FreshCase {

	/** Types into an editor's field and taps its Done. */
	static <T extends Activity> Consumer<T> type(int field, String text) {
		// The returned Consumer is handed to host.answer and runs on the editor screen that was
		// opened for a result. Tapping Done is what sends the text back.
		return screen -> {
			((EditText) screen.findViewById(field)).setText(text);
			click(screen, R.id.actionbar_txt_view_right);
		};
	}

	/** Taps the row, types the text into the one-line editor it opens and taps Done. */
	static void typeIn(AppHost host, Activity screen, int row, String text) {
		// The row tap opens the one-line editor; host.answer then fills it in and finishes it.
		click(screen, row);
		host.answer(screen, CommonSingleLineEditActivity.class, type(R.id.et_inputContent, text));
	}

	/** Taps a row of a select screen, then its Done. */
	static <T extends Activity> Consumer<T> pick(int row) {
		return screen -> {
			ListView rows = (ListView) screen.findViewById(R.id.lv_selectInfo);
			// Passes the row's view, its position and the adapter's id, as a real tap would.
			rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
			click(screen, R.id.actionbar_txt_view_right);
		};
	}

	/** Plays the camera and the crop apps: each writes an image of that width where the app asked, and answers OK. */
	static void takePhoto(Activity host, int width) throws Exception {
		// The capture must be answered before the crop, because each answerWithImage takes the
		// next activity started for a result.
		popup().findViewById(R.id.btn_take_picture).performClick();
		answerWithImage(host, MediaStore.ACTION_IMAGE_CAPTURE, width);
		answerWithImage(host, "com.android.camera.action.CROP", width);
	}

	/** Plays the gallery (answers with an image file of that width it made) and then the crop app; the crop's file. */
	static File pickPhoto(Activity host, int width) throws Exception {
		popup().findViewById(R.id.btn_browse_existing).performClick();
		// get, unlike peek, takes the request off the queue, so the next call sees the crop
		// request.
		IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The width in the name keeps each file apart; the service test later rereads
		// "gallery-60.jpg" to compare bytes.
		File picked = new File(host.getCacheDir(), "gallery-" + width + ".jpg");
		writeImage(picked, width);
		// The gallery answers with the file's URI as its data, whereas the camera and crop results
		// carry no data.
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// peek leaves the crop request queued for answerWithImage, while checking that the crop
		// starts from the picked file.
		assertEquals(Uri.fromFile(picked), shadowOf(host).peekNextStartedActivityForResult().intent.getData());
		return answerWithImage(host, "com.android.camera.action.CROP", width);
	}

	/** Plays the app the screen started for a result with that action: it writes an image of that width where asked and answers OK. */
	static File answerWithImage(Activity host, String action, int width) throws Exception {
		IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(action, request.intent.getAction());
		// The app chooses the output file through EXTRA_OUTPUT and the reply carries no data, so
		// the app must read the image from that path.
		File file = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeImage(file, width);
		shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, null);
		return file;
	}

	/** Writes a JPEG of that width (and 3/4 of it high). */
	static void writeImage(File file, int width) throws Exception {
		// Integer division sets the height: 40 gives 30, 60 gives 45 and 64 gives 48, the size the
		// image detail test expects.
		Bitmap image = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static void awaitThumbnails(Activity screen, int count) {
		ViewGroup images = (ViewGroup) screen.findViewById(R.id.ll_img);
		// ll_img holds one child per thumbnail; the count is awaited until it matches instead of
		// being asserted once.
		Await.until(count + " thumbnails", () -> images.getChildCount() == count);
	}

	/** The content of the popup window shown last (a sheet or a wheel). */
	static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup must be showing, not only created, so a sheet that is already dismissed fails
		// here.
		assertTrue(popup != null && popup.isShowing());
		return popup.getContentView();
	}

	static String content(Activity screen, int row) {
		ForwardItemView view = (ForwardItemView) screen.findViewById(row);
		// Child 1 of the row is the value text that the row shows, such as "¥ 120" for the budget.
		return ((TextView) view.getChildAt(1)).getText().toString();
	}

	@Test
	public void postAJobFromMyJobsWithItsEditorsAndAPhoto() throws Exception {
		host.launch();
		long me = logIn("jobposter@example.org");
		// The route goes from the main screen, through the side menu, to the Me screen, then the
		// My Jobs row (row 2), then the post button.
		MainTabActivity main = host.runUntil(MainTabActivity.class, 8000);
		click(main, R.id.actionbar_img_main_menu);
		MeActivity meScreen = host.open(main, R.id.main_left_menu_mine_content, MeActivity.class);
		clickRow(meScreen, 2);
		MyJobsActivity myJobs = host.runUntil(MyJobsActivity.class, 3000);
		PostJobActivity post = host.open(myJobs, R.id.actionbar_img_btn_right, PostJobActivity.class);

		typeIn(host, post, R.id.fiv_job_title, "Paint my fence");
		click(post, R.id.fiv_job_category);
		host.answer(post, PickCategoryActivity.class, screen -> {
			ListView categories = (ListView) screen.findViewById(R.id.lv_pick_category);
			// Rows 0 and 2 are passed with ids 1 and 3; they come back as "Design,Translation" and
			// are stored as category_id "1,3".
			categories.performItemClick(categories.getChildAt(0), 0, 1);
			categories.performItemClick(categories.getChildAt(2), 2, 3);
			click(screen, R.id.actionbar_txt_view_right);
		});
		click(post, R.id.fiv_job_addskilltag);
		host.answer(post, AddTagsActivity.class, screen -> {
			for (String tag : new String[] { "paint", "garden" }) {
				((EditText) screen.findViewById(R.id.et_tag_input)).setText(tag);
				click(screen, R.id.img_view_add);
			}
			// The tag editor hands its tags back on a back press, not on a Done tap.
			screen.onBackPressed();
		});
		click(post, R.id.fiv_job_budget);
		host.answer(post, InputPriceActivity.class, type(R.id.input_price, "120"));
		click(post, R.id.fiv_job_description);
		host.answer(post, CommonEditActivity.class, type(R.id.et_inputContent, "Two sides, white"));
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
		// The reloaded adapter has 3 entries, and the new job is the one at index 1, read below.
		Await.until("my jobs reloaded", () -> mine.getAdapter().getCount() == 3);
		Job job = (Job) mine.getAdapter().getItem(1);
		assertEquals("Paint my fence", job.getWhat_do_you_need());
		assertEquals("1,3", job.getCategory_id());
		assertEquals(me, job.getProvider_id());
		myJobs.finish();
		meScreen.finish();
		assertEquals(main, host.runUntil(MainTabActivity.class, 1000));
		click(main, R.id.btn_jobs);
		// The new job must also be found on the jobs tab under the Translation filter.
		filter(main, 1, 0, "Translation");
		assertEquals("Paint my fence", BrowseScreensTest.<Job>rows(list(main, 1)).get(0).getWhat_do_you_need());
	}

	@Test
	public void editAJobFromMyJobsThenDeleteItAfterConfirming() {
		host.launch();
		logIn("jobeditor@example.org");
		// The job is posted with one portfolio URL, so the editor opens on one thumbnail.
		postJob("Old title", "2", "http://www.appserver.example/files/1/sample.jpg");
		host.runUntil(MainTabActivity.class, 8000);
		MyJobsActivity myJobs = host.start(MyJobsActivity.class);
		ListView mine = (ListView) myJobs.findViewById(R.id.pull_to_refresh_listview);
		Await.until("my jobs", () -> mine.getAdapter().getCount() == 3);
		// run(50) lets the list lay out its child views before getChildAt.
		host.run(50);
		mine.getChildAt(1).findViewById(R.id.rl_myjob_edit).performClick();
		PostJobActivity edit = host.runUntil(PostJobActivity.class, 5000);
		assertEquals("Old title", content(edit, R.id.fiv_job_title));
		assertEquals("Programming", content(edit, R.id.fiv_job_category));
		assertEquals(1, ((ViewGroup) edit.findViewById(R.id.ll_img)).getChildCount());
		typeIn(host, edit, R.id.fiv_job_title, "New title");
		click(edit, R.id.btn_addService_Finish);
		Await.until("job updated", edit::isFinishing);
		Await.until("my jobs reloaded", () -> mine.getAdapter().getCount() == 3
				&& "New title".equals(((Job) mine.getAdapter().getItem(1)).getWhat_do_you_need()));

		host.run(50);
		mine.getChildAt(1).findViewById(R.id.rl_myjob_delete).performClick();
		// Cancelling the dialog keeps the row; only the done button deletes it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		assertEquals(3, mine.getAdapter().getCount());
		mine.getChildAt(1).findViewById(R.id.rl_myjob_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done).performClick();
		Await.until("row removed", () -> mine.getAdapter().getCount() == 2);
		myJobs.finish();
		host.run(50);
		MyJobsActivity reopened = host.start(MyJobsActivity.class);
		// The screen is reopened and the wait lasts until loading ends, so the 2 entries come from
		// the server and not from the old adapter.
		Await.until("my jobs loaded again", () -> !reopened.findViewById(R.id.loading_layout).isShown());
		assertEquals(2, ((ListView) reopened.findViewById(R.id.pull_to_refresh_listview)).getAdapter().getCount());
	}

	@Test
	public void addAServiceWithPriceWheelCategoryTagsAndPhotosFromMyServices() throws Exception {
		host.launch();
		long me = logIn("seller@example.org");
		MainTabActivity main = host.runUntil(MainTabActivity.class, 8000);
		click(main, R.id.actionbar_img_main_menu);
		MeActivity meScreen = host.open(main, R.id.main_left_menu_mine_content, MeActivity.class);
		clickRow(meScreen, 1);
		MyServicesActivity myServices = host.runUntil(MyServicesActivity.class, 3000);
		ListView mine = (ListView) myServices.findViewById(R.id.my_services_listview);
		Await.until("my services", () -> !myServices.findViewById(R.id.my_services_loading_layout).isShown());
		click(myServices, R.id.actionbar_img_btn_right);
		EditMyServicesActivity edit = host.runUntil(EditMyServicesActivity.class, 3000);

		typeIn(host, edit, R.id.fiv_title, "Logo design");
		click(edit, R.id.fiv_input_price);
		host.answer(edit, InputPriceActivity.class, screen -> {
			click(screen, R.id.rl_chooseCurrency);
			// Dragging the currency wheel up by two thirds of its height leaves "Rbl" selected
			// once Done is tapped.
			View wheel = popup().findViewById(R.id.wheel_vertical_view);
			BrowseScreensTest.drag(wheel, -wheel.getHeight() * 2 / 3);
			host.run(1500);
			popup().findViewById(R.id.btn_done).performClick();
			assertEquals("Rbl", ((TextView) screen.findViewById(R.id.tv_input_currency)).getText().toString());
			type(R.id.input_price, "35").accept(screen);
		});
		assertEquals("Rbl 35", content(edit, R.id.fiv_input_price));
		click(edit, R.id.fiv_service_category);
		host.answer(edit, PickCategoryActivity.class, screen -> {
			ListView categories = (ListView) screen.findViewById(R.id.lv_pick_category);
			// Row 3 with id 4 is the category that the later "Writing" filter finds the service
			// under.
			categories.performItemClick(categories.getChildAt(3), 3, 4);
			click(screen, R.id.actionbar_txt_view_right);
		});
		click(edit, R.id.fiv_service_addskilltag);
		host.answer(edit, AddTagsActivity.class, screen -> {
			((EditText) screen.findViewById(R.id.et_tag_input)).setText("vector");
			click(screen, R.id.img_view_add);
			// The left action-bar button also returns the tags to the editor.
			click(screen, R.id.actionbar_img_btn_left);
		});
		click(edit, R.id.img_view_add);
		takePhoto(edit, 40);
		awaitThumbnails(edit, 1);
		click(edit, R.id.img_view_add);
		pickPhoto(edit, 60);
		awaitThumbnails(edit, 2);

		((ViewGroup) edit.findViewById(R.id.ll_img)).getChildAt(0).performClick();
		host.answer(edit, BrowsePhotoActivity.class, screen -> {
			assertEquals("2", ((TextView) screen.findViewById(R.id.txt_view_select_count)).getText().toString());
			// Unchecking the shown photo, the camera's, drops the count from 2 to 1; btn_action
			// then confirms the selection.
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
		assertEquals(gig.getPortfolio(), items(new ShowHelogigDetailFunctionTask(gig.getGig_id()),
				HeloGigDetail.class).get(0).getPortfolio());
		// The kept file is read from the backend replacement's store by the path of the portfolio
		// URL.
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
		host.launchMain();
		// The editor is started with the New status before anyone logs in, so Finish sends the
		// user to the login screen.
		PostJobActivity post = host.start(PostJobActivity.class, "extra_my_service_status", PostJobActivity.MyJobStatus.New);
		click(post, R.id.btn_addService_Finish);
		assertNotNull(host.runUntil(LoginActivity.class, 3000));
		host.top().finish();
		logIn("checker@example.org");
		// The checks come in order: first the title, then the category, each refused with its own
		// toast.
		refused(post, R.id.btn_addService_Finish, R.string.txt_hint_what_do_you_empty);
		typeIn(host, post, R.id.fiv_job_title, "Fix a bike");
		refused(post, R.id.btn_addService_Finish, R.string.txt_hint_categorys_empty);

		click(post, R.id.fiv_job_category);
		host.answer(post, PickCategoryActivity.class, screen -> {
			ListView categories = (ListView) screen.findViewById(R.id.lv_pick_category);
			// Four rows are tapped with ids 1 to 4; the fourth is refused with the at-most toast,
			// and three categories stay.
			for (int row = 0; row < 4; row++) {
				categories.performItemClick(categories.getChildAt(row), row, row + 1);
			}
			toast(screen, R.string.txt_hint_category_at_most);
			click(screen, R.id.actionbar_txt_view_right);
		});
		assertEquals("Design,Programming,Translation", content(post, R.id.fiv_job_category));
		click(post, R.id.fiv_job_addskilltag);
		host.answer(post, AddTagsActivity.class, screen -> {
			// Of 21 tags, the 21st is refused; after 20 the counter of remaining tags shows "0".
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
		// A job takes one photo, so a second add is refused.
		refused(post, R.id.img_view_add, R.string.txt_max_job_portfolio_count);
		click(post, R.id.btn_addService_Finish);
		Await.until("job posted", post::isFinishing);
	}

	@Test
	public void editAndDeleteMyServiceWhereTheEditorChecksTitleTagsCategoryAndFivePhotos() {
		host.launch();
		logIn("reseller@example.org");
		String photo = "http://www.appserver.example/files/9/p.jpg";
		// Five copies of one URL give the service five photos, which fills it.
		BrowseScreensTest.postGig("Old service", "2", "a,b", String.join(",", photo, photo, photo, photo, photo));
		host.runUntil(MainTabActivity.class, 8000);
		MyServicesActivity myServices = host.start(MyServicesActivity.class);
		ListView mine = (ListView) myServices.findViewById(R.id.my_services_listview);
		Await.until("my services", () -> mine.getAdapter().getCount() == 3);

		click(myServices, R.id.actionbar_img_btn_right);
		EditMyServicesActivity fresh = host.runUntil(EditMyServicesActivity.class, 3000);
		// A new service is checked in this order: title, then tags, then category.
		refused(fresh, R.id.btn_addService_Finish, R.string.txt_hint_i_can_do_empty);
		typeIn(host, fresh, R.id.fiv_title, "Anything");
		refused(fresh, R.id.btn_addService_Finish, R.string.txt_hint_skill_tags_empty);
		click(fresh, R.id.fiv_service_addskilltag);
		host.answer(fresh, AddTagsActivity.class, screen -> {
			((EditText) screen.findViewById(R.id.et_tag_input)).setText("any");
			click(screen, R.id.img_view_add);
			screen.onBackPressed();
		});
		refused(fresh, R.id.btn_addService_Finish, R.string.txt_hint_categorys_empty);
		fresh.finish();

		host.run(50);
		mine.getChildAt(1).findViewById(R.id.rl_myservice_edit).performClick();
		EditMyServicesActivity edit = host.runUntil(EditMyServicesActivity.class, 5000);
		shows(edit, edit.getString(R.string.item_edit_my_services));
		assertEquals("Old service", content(edit, R.id.fiv_title));
		assertEquals("Programming", content(edit, R.id.fiv_service_category));
		awaitThumbnails(edit, 5);
		// With five thumbnails, the editor refuses a sixth photo.
		refused(edit, R.id.img_view_add, R.string.txt_max_helogig_portfolio_count);
		typeIn(host, edit, R.id.fiv_title, "New service");
		click(edit, R.id.btn_addService_Finish);
		Await.until("service updated", edit::isFinishing);
		Await.until("my services reloaded", () -> mine.getAdapter().getCount() == 3
				&& "New service".equals(((HeloGig) mine.getAdapter().getItem(1)).getI_can_do()));

		host.run(50);
		mine.getChildAt(1).findViewById(R.id.rl_myservice_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done).performClick();
		Await.until("row removed", () -> mine.getAdapter().getCount() == 2);
	}

	/**
	 * Compares the text of the latest toast with the string resource's text.
	 */
	static void toast(Activity screen, int text) {
		assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
	}

	/** Taps the button, which the screen refuses with that toast. */
	static void refused(Activity screen, int button, int text) {
		click(screen, button);
		toast(screen, text);
	}

	@Test
	public void theSelectAndDatePickersReturnWhatTheirListAndWheelsShowAndRefuseAStartAfterTheEnd() {
		host.launchMain();
		Activity opener = host.start(AddEducationExperienceActivity.class, "status", 1);
		click(opener, R.id.rl_education_degree);
		host.answer(opener, SelectInfoActivity.class, pick(1));
		assertEquals("Bachelor", ((TextView) opener.findViewById(R.id.tv_education_degree)).getText().toString());

		click(opener, R.id.rl_education_time);
		Calendar now = Calendar.getInstance();
		// Built in the start label's format, year then zero-padded month, so month 3 shows as
		// "/03".
		String thisMonth = String.format(Locale.US, "%d/%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		host.answer(opener, DatePickActivity.class, screen -> {
			click(screen, R.id.rl_start_time);
			// Tapping Done without turning a wheel keeps the current month.
			popup().findViewById(R.id.btn_done).performClick();
			assertEquals(thisMonth, ((TextView) screen.findViewById(R.id.tv_start_time)).getText().toString());
			click(screen, R.id.rl_end_time);
			View years = popup().findViewById(R.id.wheel_vertical_year_view);
			// Dragging the year wheel down by half its height picks an earlier year, which puts
			// the end before the start.
			BrowseScreensTest.drag(years, years.getHeight() / 2);
			host.run(1500);
			popup().findViewById(R.id.btn_done).performClick();
			String end = ((TextView) screen.findViewById(R.id.tv_end_time)).getText().toString();
			assertTrue(end, end.compareTo(thisMonth) < 0);
			// Done is refused with the time error, and the screen stays open.
			refused(screen, R.id.actionbar_txt_view_right, R.string.txt_show_time_error);
			assertFalse(screen.isFinishing());

			click(screen, R.id.rl_start_time);
			View months = popup().findViewById(R.id.wheel_vertical_month_view);
			// Moving the years back by a whole wheel height and the months by a third sets a start
			// earlier than the end.
			BrowseScreensTest.drag(years, years.getHeight());
			BrowseScreensTest.drag(months, -months.getHeight() / 3);
			host.run(1500);
			popup().findViewById(R.id.btn_done).performClick();
			String start = ((TextView) screen.findViewById(R.id.tv_start_time)).getText().toString();
			assertTrue(start + " before " + end, start.compareTo(end) < 0);
			click(screen, R.id.actionbar_txt_view_right);
		});
		String period = ((TextView) opener.findViewById(R.id.tv_education_time)).getText().toString();
		// Comparing the strings works because each part is a fixed-width "YYYY/MM". substring(0,
		// 7) is the start, index 7 is the dash, and substring(8) is the end.
		assertTrue(period, period.matches("\\d{4}/\\d\\d-\\d{4}/\\d\\d") && period.substring(0, 7).compareTo(period.substring(8)) < 0);
	}

	@Test
	public void imageDetailShowsOneImageFullScreenAndATapClosesIt() throws Exception {
		host.launchMain();
		File image = new File(host.app().getCacheDir(), "detail.jpg");
		writeImage(image, 64);
		ImageDetailActivity detail = host.start(ImageDetailActivity.class, "intent_file_uri", Uri.fromFile(image).toString());
		// The ImageViewTouch is the content view's only child and must fill the window's width.
		ImageViewTouch view = (ImageViewTouch) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(detail.getWindow().getDecorView().getWidth(), view.getWidth());
		// The 64-wide JPEG is 48 high, so both sizes prove that the written file itself was shown.
		Await.until("the image", () -> view.getDrawable() instanceof FastBitmapDrawable
				&& view.getDrawable().getIntrinsicWidth() == 64 && view.getDrawable().getIntrinsicHeight() == 48);
		long t = SystemClock.uptimeMillis();
		// A short down and up at one point is a tap, and it must close the screen.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		host.run(500);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theServerRefusesChangesFromOthersOrLoggedOutAndUnknownIds() {
		host.launchMain();
		logIn("owner@example.org");
		postJob("Owned job", "1", null);
		// The owner's only job; its id is used by the other user's attempts below.
		long job = items(new QueryJobsByProviderIdTask(UserInfoManager.getInstance().getId()), Job.class).get(0).getJob_id();

		// Logging in as another user makes the tasks below run as that user.
		logIn("other@example.org");
		assertTrue(call(new DeleteMyJobTask(job)).contains("You can only delete your own job"));
		assertTrue(call(new UpdateHeloJobsTask(job, UserInfoManager.getInstance().getId(), "Taken", "1", null, null, 1, 5, 2, null))
				.contains("You can only change your own job"));
		// Id -5 matches no job, so the server answers "No such job".
		assertTrue(call(new DeleteMyJobTask(-5)).contains("No such job"));
		UserInfoManager.getInstance().userLogout();
		// After logout, the server asks for a login before anything else.
		assertTrue(call(new DeleteMyJobTask(job)).contains("Please log in first"));
	}
}
