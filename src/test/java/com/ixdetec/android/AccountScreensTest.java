/*
 * Robolectric tests that drive the account screens by tapping real views, starting from the
 * launcher through AppHost. They check results both in the app's state and in the backend
 * replacement's Store. Each test starts as a new process through FreshCase, creates its user with
 * the app's own register call, and moves between screens with host.open, which taps a view and
 * waits for the next activity. The helpers follow one pattern: type fills a field and click taps,
 * then bar or a toast reads the screen's answer while Await.until or host.run lets asynchronous
 * replies arrive.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AppHost.click;
import static com.ixdetec.android.AppHost.newProcess;
import static com.ixdetec.android.AppHost.register;
import static com.ixdetec.android.AppHost.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import appserver.Store;

import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity.MainTabActivity;
import com.ixdetec.android.ui.activity._me.MeActivity;
import com.ixdetec.android.ui.activity._register.ForgotPasswordActivity;
import com.ixdetec.android.ui.activity._register.SignUpActivity;
import com.ixdetec.android.ui.activity._setting.ChangePwdActivity;
import com.ixdetec.android.ui.activity._setting.SettingsActivity;
import com.ixdetec.jcore.logic.GlobalVariable;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.service.SocketService;
import com.ixdetec.jcore.utils.PreferenceTools;

/** The account jobs, driven through the real screens from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppHost.FreshCase {

	/** Runs the main looper ahead by the given time, for screens that wait on a delayed message. */
	static boolean skim(long millis) {
		// Returns true only so it can lead an && inside an Await.until condition, advancing the
		// looper's clock on each poll before the real check runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return true;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text of the screen's wrong-info bar, or null while the bar is hidden. */
	static String bar(Activity a) {
		View bar = a.findViewById(R.id.wrong_info_bar);
		// isShown is false when the bar or any of its parents is not visible, so a hidden bar
		// reads as null rather than as leftover text.
		return bar.isShown() ? ((TextView) bar.findViewById(R.id.txt_view_info)).getText().toString() : null;
	}

	static void clickRow(Activity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.list_view_menu);
		// Builds the row's view from the adapter and passes it to performItemClick, which runs the
		// list's item-click listener as a tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** The name the side menu's header shows. */
	static String menuName(Activity main) {
		return ((TextView) main.findViewById(R.id.main_left_menu_user_name)).getText().toString();
	}

	static String token() {
		// The null default lets tests tell a missing token apart from a saved one.
		return PreferenceTools.getInstance().readPreferences(UserInfoManager.USER_TOKEN, null);
	}

	/** Logs in on the login screen and waits until it closes. */
	static void logIn(AppHost host, LoginActivity login, String email, String password) {
		type(login, R.id.edit_txt_email, email);
		type(login, R.id.edit_txt_pwd, password);
		click(login, R.id.btn_login);
		// Each poll moves the clock 500 ms ahead, so a close that the screen posts with a delay is
		// reached without waiting that long in real time.
		Await.until("the login screen closes", () -> skim(500) && login.isFinishing());
		// A short real-time run lets host.run's follow step tear down the finished login screen
		// and start whatever it launched.
		host.run(100);
	}

	/** From the start: the side menu's "mine" row asks to log in, then opens the Me screen. */
	static MeActivity logInAndOpenMe(AppHost host, String name, String email, String password) {
		MainTabActivity main = host.launchMain();
		register(name, email, password);
		// While logged out, the side menu's row opens LoginActivity; after logIn, the same row
		// opens MeActivity on the next line.
		logIn(host, host.open(main, R.id.main_left_menu_mine_content, LoginActivity.class), email, password);
		return host.open(main, R.id.main_left_menu_mine_content, MeActivity.class);
	}

	/** From the start, logged in: the Me screen's Settings row, then the row of that id on Settings. */
	static <T extends Activity> T openFromSettings(AppHost host, String name, String email, String password, int row, Class<T> cls) {
		// Row 4 of the Me list is the Settings entry, which gets up to 3000 ms to come on top.
		clickRow(logInAndOpenMe(host, name, email, password), 4);
		SettingsActivity settings = host.runUntil(SettingsActivity.class, 3000);
		assertNotNull(settings);
		return host.open(settings, row, cls);
	}

	/**
	 * Each of the first two attempts fails a check on the screen before any request is sent. Only
	 * the third attempt reaches the server, which refuses it, and the fourth succeeds.
	 */
	@Test
	public void logInFromTheSideMenuAfterTheScreensOwnChecksAndTheServersRefusal() {
		MainTabActivity main = host.launchMain();
		register("Lena", "lena@example.org", "secret1");
		LoginActivity login = host.open(main, R.id.main_left_menu_mine_content, LoginActivity.class);
		// the screen checks the password, then the email
		type(login, R.id.edit_txt_email, "someone@example.org");
		// With its blanks this password has seven characters, yet it still gets the length
		// message, while "123456" in the next attempt passes on to the email check.
		type(login, R.id.edit_txt_pwd, " 12345 ");
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.txt_password_atleast), bar(login));
		type(login, R.id.edit_txt_email, "someone-at-example.org");
		type(login, R.id.edit_txt_pwd, "123456");
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.txt_email_format_incorrect), bar(login));
		host.run(300);
		assertFalse(login.isFinishing());

		type(login, R.id.edit_txt_email, "lena@example.org");
		type(login, R.id.edit_txt_pwd, "wrong-one");
		click(login, R.id.btn_login);
		Await.until("the server's refusal", () -> "Wrong email or password".equals(bar(login)));
		assertFalse(UserInfoManager.getInstance().isLoginStatus());

		logIn(host, login, "lena@example.org", "secret1");
		Store.User user = store().user("lena@example.org");
		UserInfoManager me = UserInfoManager.getInstance();
		assertEquals(user.id, me.getId());
		assertTrue(store().loggedIn(user));
		assertNotNull(token());
		assertTrue(new File(GlobalVariable.getInstance().getConfigPath() + "user.cof").exists());
		// A running SocketService means the app asked for it after login and the host's follow
		// step created it.
		assertNotNull(host.service(SocketService.class));
		// The profile is fetched after login, so the test waits for it before checking the name
		// here and in the side menu.
		Await.until("the profile", () -> me.getUserDetail() != null);
		assertEquals("Lena", me.getUserDetail().getName());
		assertTrue(host.top() instanceof MainTabActivity);
		assertEquals("Lena", menuName(main));
	}

	@Test
	public void aSavedTokenLogsInAgainAtTheNextStartWithNoScreen() {
		MainTabActivity main = host.launchMain();
		register("Mia", "mia@example.org", "secret2");
		logIn(host, host.open(main, R.id.main_left_menu_mine_content, LoginActivity.class), "mia@example.org", "secret2");
		String first = token();

		// the next run of the app: memory is gone, preferences and files stay
		newProcess();
		host.app().onCreate();
		host.launch();
		host.run(300);
		// Allows up to 7 s for the welcome screen to log in with the saved token and open the main
		// tabs without showing the login screen.
		MainTabActivity again = host.runUntil(MainTabActivity.class, 7000);
		assertNotNull(again);
		assertNotSame(main, again);
		assertTrue(UserInfoManager.getInstance().isLoginStatus());
		assertEquals(store().user("mia@example.org").id, UserInfoManager.getInstance().getId());
		// A token different from the first shows that the saved one was exchanged for a new one
		// rather than reused.
		assertNotEquals("login_by_pid.do gave a new token", first, token());
	}

	@Test
	public void signUpChecksItsFieldsAndShowsTheServersRefusalThenLogsInAndClosesBoth() {
		LoginActivity login = host.open(host.launchMain(), R.id.main_left_menu_mine_content, LoginActivity.class);
		register("Olga", "olga@example.org", "secret4");
		SignUpActivity signUp = host.open(login, R.id.tv_sign_up, SignUpActivity.class);
		// An empty form reports the email first. The next steps fill one field at a time to reach
		// each later check: empty password, then malformed email, then the server's refusal of
		// Olga's address, which is already taken.
		click(signUp, R.id.tv_register);
		assertEquals(signUp.getString(R.string.txt_email_format_empty), bar(signUp));
		type(signUp, R.id.edit_txt_email, "olga@example.org");
		click(signUp, R.id.tv_register);
		assertEquals(signUp.getString(R.string.txt_password_format_empty), bar(signUp));
		type(signUp, R.id.edit_txt_email, "olga.example.org");
		type(signUp, R.id.edit_txt_pwd, "secret5");
		click(signUp, R.id.tv_register);
		assertEquals(signUp.getString(R.string.txt_email_format_incorrect), bar(signUp));
		type(signUp, R.id.edit_txt_email, "olga@example.org");
		click(signUp, R.id.tv_register);
		Await.until("the server's refusal", () -> "This email is already registered".equals(bar(signUp)));
		assertTrue(store().user("olga@example.org").passwordIs("secret4"));
		assertFalse(UserInfoManager.getInstance().isLoginStatus());

		type(signUp, R.id.edit_txt_username, "Nora");
		type(signUp, R.id.edit_txt_email, "nora@example.org");
		type(signUp, R.id.edit_txt_pwd, "secret3");
		click(signUp, R.id.tv_register);
		// A successful sign-up also logs in and closes the login screen underneath, so the test
		// waits for both screens to finish.
		Await.until("both screens close", () -> signUp.isFinishing() && login.isFinishing());
		host.run(100);
		Store.User user = store().user("nora@example.org");
		assertEquals("Nora", user.name());
		assertTrue(store().loggedIn(user));
		assertEquals(user.id, UserInfoManager.getInstance().getId());
		assertTrue(host.top() instanceof MainTabActivity);
	}

	@Test
	public void forgotPasswordChecksTheEmailShowsTheServersRefusalThenAsksTheServerForALink() {
		LoginActivity login = host.open(host.launchMain(), R.id.main_left_menu_mine_content, LoginActivity.class);
		register("Pia", "pia@example.org", "secret6");
		ForgotPasswordActivity forgot = host.open(login, R.id.tv_forgot_password, ForgotPasswordActivity.class);
		View reset = forgot.findViewById(R.id.actionbar_txt_view_right);
		// The reset action stays disabled while the email field is empty and becomes enabled once
		// it has any text, even a malformed address.
		assertFalse(reset.isEnabled());
		type(forgot, R.id.edit_txt_email, "nobody");
		assertTrue(reset.isEnabled());
		click(reset);
		assertEquals(forgot.getString(R.string.txt_email_format_incorrect), bar(forgot));
		type(forgot, R.id.edit_txt_email, "nobody@example.org");
		click(reset);
		Await.until("the server's refusal", () -> "No account uses this email".equals(bar(forgot)));
		assertFalse(forgot.isFinishing());
		assertFalse(store().resetRequests.contains("nobody@example.org"));

		// Blanks around the email do not block the request, and the server records the address
		// without them.
		type(forgot, R.id.edit_txt_email, " pia@example.org ");
		click(reset);
		Await.until("the screen closes", forgot::isFinishing);
		assertEquals(forgot.getString(R.string.txt_send_linke_to_your_email_success), ShadowToast.getTextOfLatestToast());
		assertTrue(store().resetRequests.contains("pia@example.org"));
	}

	@Test
	public void changePasswordFromSettingsChecksRefusesAWrongOldOneThenAsksToLogInAgain() {
		ChangePwdActivity change = openFromSettings(host, "Rita", "rita@example.org", "secret7", R.id.rl_change_pwd,
				ChangePwdActivity.class);
		Store.User user = store().user("rita@example.org");

		type(change, R.id.input_original_pwd, "secret7");
		type(change, R.id.input_new_pwd, "newpass1");
		type(change, R.id.input_confirm_pwd, "newpass2");
		click(change, R.id.actionbar_txt_view_right);
		// The new and confirm fields differ, so the screen shows a toast and sends nothing.
		assertEquals(change.getString(R.string.txt_enter_the_new_password_twice_inconsistent),
				ShadowToast.getTextOfLatestToast());

		type(change, R.id.input_original_pwd, "not-mine");
		type(change, R.id.input_confirm_pwd, "newpass1");
		click(change, R.id.actionbar_txt_view_right);
		// A fixed 1500 ms run lets the refused request come back. Afterwards the password is
		// unchanged, the screen is still open and the user is still logged in.
		host.run(1500);
		assertTrue(user.passwordIs("secret7"));
		assertFalse(change.isFinishing());
		assertTrue(UserInfoManager.getInstance().isLoginStatus());

		type(change, R.id.input_original_pwd, "secret7");
		click(change, R.id.actionbar_txt_view_right);
		Await.until("the screen closes", change::isFinishing);
		assertEquals(change.getString(R.string.txt_change_password_success_relogin), ShadowToast.getTextOfLatestToast());
		assertTrue(user.passwordIs("newpass1"));
		// A successful change logs the app out and removes the saved token, so the user must log
		// in again.
		assertFalse(UserInfoManager.getInstance().isLoginStatus());
		assertNull(token());
	}

	@Test
	public void meScreenShowsTheUserAndItsLastRowLogsOut() {
		MeActivity me = logInAndOpenMe(host, "Sara", "sara@example.org", "secret8");
		List<String> texts = AppHost.texts(me);
		assertTrue(texts.toString(), texts.contains("Sara") && texts.contains("Log Out"));
		Store.User user = store().user("sara@example.org");

		// Row 6 is Log Out, and it opens a confirmation dialog instead of logging out at once.
		clickRow(me, 6);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals(me.getString(R.string.txt_are_you_sure_exit) + " " + me.getString(R.string.app_name) + "?",
				((TextView) confirm.findViewById(R.id.dialog_desc)).getText().toString());
		confirm.findViewById(R.id.dialog_done).performClick();
		Await.until("the Me screen closes", me::isFinishing);
		host.run(200);
		// Confirming ends the session at the server, clears the login in memory and in
		// preferences, deletes user.cof and stops SocketService.
		assertFalse(store().loggedIn(user));
		assertFalse(UserInfoManager.getInstance().isLoginStatus());
		assertNull(token());
		assertFalse(new File(GlobalVariable.getInstance().getConfigPath() + "user.cof").exists());
		assertNull(host.service(SocketService.class));
		// The main tabs come back on top, and the side menu header shows the default user name.
		assertEquals(me.getString(R.string.txt_defalut_user_name), menuName(host.top()));
	}
}
