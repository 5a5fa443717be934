/*
 * Robolectric tests for the settings screens, the update path, the how-it-works pager and the
 * crash handler. Most tests reach their screen through AccountScreensTest.openFromSettings,
 * passing a fresh account and the settings row to tap. They then check what the app stored:
 * preferences, notifications read through Robolectric shadows, and the Store behind AppServer. The
 * update test changes a Store parameter while holding the store's lock and sets it back in a
 * finally block, so later tests see the original value.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AccountScreensTest.clickRow;
import static com.ixdetec.android.AccountScreensTest.logInAndOpenMe;
import static com.ixdetec.android.AccountScreensTest.openFromSettings;
import static com.ixdetec.android.AccountScreensTest.type;
import static com.ixdetec.android.AppHost.PASSWORD;
import static com.ixdetec.android.AppHost.click;
import static com.ixdetec.android.AppHost.shows;
import static com.ixdetec.android.AppHost.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;
import appserver.Store;

import com.alibaba.fastjson.JSONObject;
import com.ixdetec.android.excption.CrashHandler;
import com.ixdetec.android.ui.activity.MainTabActivity;
import com.ixdetec.android.ui.activity.MessagesActivity;
import com.ixdetec.android.ui.activity._how.HowItWorksActivity;
import com.ixdetec.android.ui.activity._me.MeActivity;
import com.ixdetec.android.ui.activity._setting.MessageRemindActivity;
import com.ixdetec.android.ui.activity._setting.SendYourFeedbackActivity;
import com.ixdetec.android.ui.activity._setting.VersionActivity;
import com.ixdetec.android.ui.widget.SlidingButton;
import com.ixdetec.jcore.logic.GlobalVariable;
import com.ixdetec.jcore.manager.NotifyControlManager;
import com.ixdetec.jcore.utils.PreferenceTools;

/** Settings and its screens, the update path, how it works, and the app's exit paths. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends AppHost.FreshCase {

	void back(Activity screen) {
		// After the back press, running the host for 100 lets the screen finish and the one below
		// it resume.
		screen.onBackPressed();
		host.run(100);
	}

	@Test
	public void messageRemindersAreSavedAndTheChatNotificationFollowsThem() {
		MessageRemindActivity remind = openFromSettings(host, "Uma", "uma@example.org", PASSWORD, R.id.rl_remind_setting,
				MessageRemindActivity.class);
		SlidingButton ring = (SlidingButton) remind.findViewById(R.id.btn_ring);
		SlidingButton shake = (SlidingButton) remind.findViewById(R.id.btn_shake);
		// Both switches start out on.
		assertTrue(ring.getState() && shake.getState());

		// Turning ring off stores set_notify with the sound flag removed, leaving the vibrate and
		// light flags; 0 is only the read default.
		ring.performClick();
		assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS,
				PreferenceTools.getInstance().readPreferences("set_notify", 0));
		NotificationManager nm = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		NotifyControlManager.getInstance().showChatNotification(host.app(), "New message", "hello", "hello",
				new Intent(host.app(), MessagesActivity.class));
		// The chat notification is posted under id 2001, and its defaults are copied from the
		// saved flags.
		assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, shadowOf(nm).getNotification(2001).defaults);

		// Shake off, then ring on again, leaves the sound and light flags set.
		shake.performClick();
		ring.performClick();
		NotifyControlManager.getInstance().showChatNotification(host.app(), "New message", "again", "again",
				new Intent(host.app(), MessagesActivity.class));
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, shadowOf(nm).getNotification(2001).defaults);

		back(remind);
		// host.top() is the settings screen again, and reopening the row shows each switch read
		// back from the saved preference.
		remind = host.open(host.top(), R.id.rl_remind_setting, MessageRemindActivity.class);
		assertTrue(((SlidingButton) remind.findViewById(R.id.btn_ring)).getState());
		assertFalse(((SlidingButton) remind.findViewById(R.id.btn_shake)).getState());
	}

	@Test
	public void feedbackIsSentToTheServerWithTheUsersContact() {
		SendYourFeedbackActivity feedback = openFromSettings(host, "Vera", "vera@example.org", PASSWORD, R.id.rl_feedback,
				SendYourFeedbackActivity.class);
		// The count taken before tapping send shows whether anything reached the server.
		int before = store().feedback.size();
		click(feedback, R.id.actionbar_txt_view_right);
		host.run(300);
		// With an empty text, the screen stays open and nothing is sent.
		assertFalse(feedback.isFinishing());
		assertEquals(before, store().feedback.size());

		type(feedback, R.id.et_inputfeedback, "Please add dark mode");
		click(feedback, R.id.actionbar_txt_view_right);
		Await.until("the screen closes", feedback::isFinishing);
		assertEquals(feedback.getString(R.string.txt_feedback_info), ShadowToast.getTextOfLatestToast());
		// The newest stored feedback is the last one in the list.
		JSONObject sent = store().feedback.get(store().feedback.size() - 1);
		assertEquals("Please add dark mode", sent.getString("content"));
		assertEquals("Vera", sent.getJSONObject("contact").getString("user_name"));
		assertEquals("vera@example.org", sent.getJSONObject("contact").getString("email"));
		// provider_id must equal the id the server gave this user when it was registered.
		assertEquals(store().user("vera@example.org").id, sent.getLongValue("provider_id"));
	}

	@Test
	public void versionScreenWithTheServersOwnVersionOffersNoUpdate() {
		VersionActivity version = openFromSettings(host, "Will", "will@example.org", PASSWORD, R.id.rl_version,
				VersionActivity.class);
		List<String> texts = AppHost.texts(version);
		// The server's scalable_version equals this version (the update test restores it to the
		// same value), so the screen reports it is current.
		assertTrue(texts.toString(), texts.contains("Current version: alpha_0.3.6.1.0"));
		assertTrue(texts.contains(version.getString(R.string.txt_is_latest_version)));
		assertFalse(version.findViewById(R.id.btn_update_now).isShown());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog shown earlier by another screen still passes if it is no longer showing.
		assertTrue(dialog == null || !dialog.isShowing());
	}

	@Test
	public void aNewerVersionOnTheServerIsOfferedAtStartDownloadedAndInstalled() throws Exception {
		host.launch();
		// The first start is complete once dict_version has been written to the preferences; the
		// extra 200 lets the remaining start-up work run.
		Await.until("the first start's init", () -> PreferenceTools.getInstance().readPreferences("dict_version", null) != null);
		host.run(200);
		Store store = store();
		synchronized (store) {
			// Raising the server's version before the next start makes the app find an update.
			store.params.put("scalable_version", "0.3.7");
		}
		try {
			// the next start of the app
			host.app().onCreate();
			host.launch();
			Await.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		} finally {
			synchronized (store) {
				// Set back in finally, so a dialog that never appears cannot leave the raised
				// version behind for later tests.
				store.params.put("scalable_version", "0.3.6.1.0");
			}
		}
		Dialog offer = ShadowDialog.getLatestDialog();
		// The dialog text is compared character for character with the string the app shows.
		assertEquals("发现新版本,请立即升级.", ((TextView) offer.findViewById(R.id.dialog_desc)).getText().toString());
		offer.findViewById(R.id.dialog_done).performClick();
		host.run(1); // starts DownLoadService; the install intent is then left for the test to see
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] install = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so the polling goes on until the
		// install request turns up.
		Await.until("the install request", () -> (install[0] = shadowOf(host.app()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The intent's data path must point at cache_updata.apk in the app's temp cache.
		File apk = new File(install[0].getData().getPath());
		assertEquals(new File(GlobalVariable.getInstance().getTempCache(), "cache_updata.apk"), apk);
		String url = PreferenceTools.getInstance().readPreferences("apk_download_url", null);
		// The saved file must match, byte for byte, the file the server holds at the path of
		// apk_download_url.
		assertArrayEquals(store.file(URI.create(url).getPath()), Files.readAllBytes(apk.toPath()));
		NotificationManager nm = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The download's notification, id 1001, ends with this exact text.
		assertEquals("下载完成！", shadowOf(nm).getNotification(1001).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		VersionActivity version = host.start(VersionActivity.class);
		shows(version, "Latest version: 0.3.7");
		// The version screen shows the new version number and an empty detail text, and a dialog
		// is still showing.
		assertEquals("", ((TextView) version.findViewById(R.id.version_detail_info)).getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void howItWorksPagesThroughItsIntroductions() {
		MeActivity me = logInAndOpenMe(host, "Xena", "xena@example.org", "secret1");
		// Row 5 of the me screen opens how-it-works.
		clickRow(me, 5);
		HowItWorksActivity how = host.runUntil(HowItWorksActivity.class, 3000);
		String[] desc = how.getResources().getStringArray(R.array.array_how_it_works_desc);
		ViewPager pager = (ViewPager) how.findViewById(R.id.how_it_works_viewpager);
		// The pager has one page for each description string.
		assertEquals(desc.length, pager.getAdapter().getCount());
		shows(how, desc[0]);
		pager.setCurrentItem(1);
		host.run(100);
		shows(how, desc[1]);
		ViewGroup dots = (ViewGroup) how.findViewById(R.id.how_it_works_indicator);
		// After moving to page 1, only the dot for the current page is enabled.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
	}

	@Test
	public void aCrashIsHandledByTheAppAndClosesItsScreens() {
		// The app installs CrashHandler as the default handler for uncaught exceptions by the time
		// the test starts.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		MainTabActivity main = host.launchMain();
		// The exception is not caught in the worker thread, so it reaches the default handler.
		new Thread(() -> {
			throw new IllegalStateException("a crash in a worker");
		}).start();
		// The handler closes the main screen and shows the crash toast.
		Await.until("the screens close", main::isFinishing);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.txt_app_carsh_toast_info)));
	}
}
