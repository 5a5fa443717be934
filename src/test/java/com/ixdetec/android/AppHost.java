package com.ixdetec.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.http.Header;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import appserver.AppServer;
import appserver.Store;

import com.alibaba.fastjson.JSON;
import com.ixdetec.android.ui.activity.MainTabActivity;
import com.ixdetec.android.ui.activity.WelActivity;
import com.ixdetec.jcore.api.AbsApiTask;
import com.ixdetec.jcore.api.BaseRequest;
import com.ixdetec.jcore.api.CustomAsyncHttpResponseHandler;
import com.ixdetec.jcore.api.beans.UserLogin;
import com.ixdetec.jcore.api.task.LoginTask;
import com.ixdetec.jcore.api.task.RegisterTask;
import com.ixdetec.jcore.manager.UserInfoManager;

/**
 * Plays Android's part for the app under Robolectric: starts the launcher activity, runs the main
 * looper along with real time (so HTTP and socket callbacks from other threads arrive), and
 * creates the activities and services the app starts, which Robolectric only records.
 */
public class AppHost {

	/** The password of the users the tests make. */
	public static final String PASSWORD = "secret1";

	/**
	 * Every test's App stays reachable: App.finalize calls BaseCoreManager.unInit, which would
	 * otherwise close a later test's screens when an earlier App is collected.
	 */
	private static final List<Application> APPS = new ArrayList<>();

	static {
		// WelActivity ends the process when the app's init fails. In a test run that would end every
		// test silently: it fails the test that saw it instead. Surefire's own exit, on its "main"
		// thread, and the start's still go through.
		if (!Boolean.getBoolean("start.run")) {
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					if (!"main".equals(Thread.currentThread().getName())) {
						throw new SecurityException("the app ended its process (exit " + status + ")");
					}
				}
			});
		}
	}

	/** The start of the app's tests: the backend replacement up before Robolectric makes App (its start-up calls it), and a host. */
	public abstract static class Case {
		protected final AppHost host = new AppHost();

		@BeforeClass
		public static void server() {
			AppServer.start();
		}
	}

	/** The same, with each test a new run of the app. */
	public abstract static class FreshCase extends Case {
		@Before
		public void freshProcess() {
			newProcess();
		}
	}

	/** A new run of the app: nobody is logged in in memory, no cookie header is sent. */
	public static void newProcess() {
		UserInfoManager.mUserManager = null;
		BaseRequest.getClient().removeHeader(UserInfoManager.COOKIE_NAME);
	}

	public static Store store() {
		return AppServer.start().store();
	}

	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

	public AppHost() {
		APPS.add(app());
	}

	private final List<ServiceController<? extends Service>> services = new ArrayList<>();

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher, WelActivity, as Android does when the app's icon is tapped. */
	public WelActivity launch() {
		return start(WelActivity.class);
	}

	/** Starts the launcher and waits for the main tabs, which open before the welcome screen's own timeout. */
	public MainTabActivity launchMain() {
		launch();
		MainTabActivity main = runUntil(MainTabActivity.class, 7000);
		assertNotNull("the main tabs did not open before the welcome screen's own timeout, on top: " + top(), main);
		return main;
	}

	/** Creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			activities.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the screen of that class with these extras (name, value, ...), as another screen of the app would. */
	public <T extends Activity> T start(Class<T> cls, Object... extras) {
		Intent intent = new Intent(app(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
		}
		return cls.cast(start(intent));
	}

	/** The same, then runs the looper while the screen loads what it shows. */
	public <T extends Activity> T show(Class<T> cls, Object... extras) {
		T screen = start(cls, extras);
		run(600);
		return screen;
	}

	/** Taps the view of that id on a screen and waits for the screen of that class it opens. */
	public <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		click(from, id);
		T screen = runUntil(cls, 3000);
		assertNotNull(cls.getSimpleName() + " did not open, on top: " + top(), screen);
		return screen;
	}

	/** Runs the screen the caller opened for a result, lets the test drive it, and hands its result back, as Android does. */
	public <T extends Activity> T answer(Activity caller, Class<T> type, Consumer<T> drive) {
		T screen = runUntil(type, 3000);
		assertNotNull(type.getSimpleName() + " did not open", screen);
		drive.accept(screen);
		deliver(caller, screen);
		run(100);
		return screen;
	}

	/** Answers the editor or picker of that class the caller opened as its Done would: RESULT_OK with the data. */
	public void reply(Activity caller, Class<? extends Activity> type, Intent data) {
		answer(caller, type, screen -> {
			screen.setResult(Activity.RESULT_OK, data);
			screen.finish();
		});
	}

	/** Hands the result a finished screen set to the screen that started it for a result. */
	public static void deliver(Activity caller, Activity finished) {
		assertTrue(finished.getClass().getSimpleName() + " did not close", finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/**
	 * Runs the main looper for about the given real time, advancing the looper's clock with it,
	 * and follows what the app starts, stops and finishes on the way.
	 */
	public void run(long millis) {
		long end = System.nanoTime() + millis * 1_000_000L;
		do {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			follow();
		} while (System.nanoTime() < end);
	}

	/** Runs the step with the network down: every call of the app fails to connect. */
	public static void offline(Runnable step) {
		BaseRequest.getClient().setProxy("127.0.0.1", 9);
		try {
			step.run();
		} finally {
			BaseRequest.getClient().getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
	}

	/** Runs the looper until the given activity class is on top, or the time is up. */
	public <T extends Activity> T runUntil(Class<T> cls, long millis) {
		runUntil(() -> cls.isInstance(top()), millis);
		Activity top = top();
		return cls.isInstance(top) ? cls.cast(top) : null;
	}

	/** Runs the looper until the condition holds, or fails after 15 s as Await does. */
	public void await(String what, BooleanSupplier condition) {
		assertTrue("timed out waiting for " + what, runUntil(condition, 15000));
	}

	/** Runs the looper until the condition holds, or the time is up; whether it holds. */
	public boolean runUntil(BooleanSupplier condition, long millis) {
		long end = System.nanoTime() + millis * 1_000_000L;
		while (!condition.getAsBoolean() && System.nanoTime() < end) {
			run(50);
		}
		return condition.getAsBoolean();
	}

	@SuppressWarnings("unchecked")
	private void follow() {
		ShadowApplication shadowApp = shadowOf(app());
		Intent intent;
		while ((intent = shadowApp.getNextStartedActivity()) != null) {
			ComponentName component = intent.getComponent();
			if (component != null && component.getPackageName().equals(app().getPackageName())) {
				start(intent);
			}
		}
		while ((intent = shadowApp.getNextStartedService()) != null) {
			if (intent.getComponent() == null || running(intent.getComponent().getClassName()) != null) {
				continue;
			}
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class
						.forName(intent.getComponent().getClassName());
				ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create()
						.startCommand(0, 1);
				services.add(controller);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		while ((intent = shadowApp.getNextStoppedService()) != null) {
			if (intent.getComponent() != null) {
				ServiceController<? extends Service> controller = running(intent.getComponent().getClassName());
				if (controller != null) {
					services.remove(controller);
					controller.destroy();
				}
			}
		}
		for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
			if (controller.get().isFinishing()) {
				activities.remove(controller);
				controller.pause().stop().destroy();
			}
		}
	}

	private ServiceController<? extends Service> running(String className) {
		for (ServiceController<? extends Service> controller : services) {
			if (controller.get().getClass().getName().equals(className)) {
				return controller;
			}
		}
		return null;
	}

	/** The service of that class the app started and has not stopped, or null. */
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> controller = running(cls.getName());
		return controller == null ? null : cls.cast(controller.get());
	}

	/** The activity on top: the last one started that is not finishing. */
	public Activity top() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i).get();
			if (!activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	/** The texts a person sees on the activity's window: shown text views, and hints of empty fields. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
			CharSequence text = view.getText();
			if ((text == null || text.length() == 0) && view instanceof EditText) {
				text = view.getHint();
			}
			if (view.isShown() && text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		return out;
	}

	/** Asserts that the screen shows all these texts. */
	public static void shows(Activity screen, String... texts) {
		List<String> shown = texts(screen);
		assertTrue(shown.toString(), shown.containsAll(List.of(texts)));
	}

	/** The views of a type in a tree that are not hidden within it (attached to a window or not), in order. */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> out = new ArrayList<>();
		collect(root, type, out);
		return out;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, out);
			}
		}
	}

	/** The first view of a type under a root that is not hidden within it. */
	public static <T extends View> T first(View root, Class<T> type) {
		List<T> found = views(root, type);
		assertFalse("no " + type.getSimpleName(), found.isEmpty());
		return found.get(0);
	}

	/** The first shown view of a type under a root that passes the test, or null. */
	public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
		for (T view : views(root, type)) {
			if (view.isShown() && test.test(view)) {
				return view;
			}
		}
		return null;
	}

	/** The first shown text view under a root whose text, blanks around it left out, is this one; or null. */
	public static TextView text(View root, String text) {
		return find(root, TextView.class, view -> view.getText().toString().strip().equals(text.strip()));
	}

	/** Taps the view as a finger would (a click listener, or a button's own check, must take the tap), then runs what it posted. */
	public static void click(View view) {
		assertNotNull(view);
		assertTrue("nothing took the tap on " + view, view.performClick() || view instanceof CompoundButton);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view of that id on a screen. */
	public static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull("no view " + screen.getResources().getResourceEntryName(id), view);
		click(view);
	}

	// ---- the app's calls to the backend, run as the app runs them

	/** What one of the app's tasks ended with: its result, parsed as the task's own callback parses it, and headers; or its failure. */
	public static final class Outcome<T> extends CustomAsyncHttpResponseHandler<T> {
		private final int parser;
		private final Class<?> bean;
		boolean done;
		public T result;
		public Header[] headers;
		public int status;
		public byte[] body;
		public Throwable error;

		Outcome(int parser, Class<?> bean) {
			this.parser = parser;
			this.bean = bean;
		}

		@Override
		protected int buildParserType() {
			return parser;
		}

		@Override
		protected Class<?> buildParserClass() {
			return bean;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, T res) {
			this.headers = headers;
			result = res;
			done = true;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
			status = statusCode;
			this.body = body;
			error = e;
			done = true;
		}
	}

	/** Runs one of the app's tasks as the app does (as the logged-in user, if any) and waits for the answer. */
	public static <T> Outcome<T> send(AbsApiTask task, int parser, Class<?> bean) {
		Outcome<T> answer = new Outcome<>(parser, bean);
		task.setAsyncHttpResponseHandler(answer);
		task.doTask(null);
		Await.until("the server's answer to " + task.getClass().getSimpleName(), () -> answer.done);
		return answer;
	}

	/** Runs one of the app's form tasks that answer with a message: "ok: " and the message, or "refused: " and the server's reason. */
	public static String call(AbsApiTask task) {
		Outcome<Object> answer = send(task, CustomAsyncHttpResponseHandler.AUTO_PARSER_TYPE_NONE, null);
		return answer.error == null ? "ok: " + answer.result
				: "refused: " + (answer.body == null ? answer.error
						: JSON.parseObject(new String(answer.body)).getJSONArray("responses").getJSONObject(0).getString("message"));
	}

	/** The same, for a call the server must take. */
	public static void ok(AbsApiTask task) {
		String outcome = call(task);
		assertTrue(outcome, outcome.startsWith("ok"));
	}

	/** Runs one of the app's list tasks and returns the beans it reads; the server must answer. */
	public static <T> List<T> items(AbsApiTask task, Class<T> bean) {
		Outcome<List<T>> answer = send(task, CustomAsyncHttpResponseHandler.AUTO_PARSER_TYPE_LIST, bean);
		if (answer.error != null) {
			throw new AssertionError(answer.error);
		}
		return answer.result;
	}

	/**
	 * A user registered through the app's own call (RegisterTask), the app not logged in: id, name, and the
	 * reply's user, headers and token (none of these when the email was taken already, as on a rerun).
	 */
	public static final class Account {
		public long id;
		public String name;
		public String token;
		public UserLogin user;
		public Header[] headers;
	}

	public static Account register(String name, String email) {
		return register(name, email, PASSWORD);
	}

	public static Account register(String name, String email, String password) {
		Outcome<List<UserLogin>> reply = send(new RegisterTask(name, email, password, 1),
				CustomAsyncHttpResponseHandler.AUTO_PARSER_TYPE_LIST, UserLogin.class);
		Account account = new Account();
		account.name = name;
		if (reply.error != null) {
			Store.User user = store().user(email);
			assertNotNull("register of " + email + " failed: " + reply.error, user);
			account.id = user.id;
			return account;
		}
		account.user = reply.result.get(0);
		account.headers = reply.headers;
		account.id = account.user.getProvider_id();
		for (Header header : reply.headers) {
			if (header.getName().equalsIgnoreCase("Set-Cookie") && header.getValue().startsWith("token=")) {
				account.token = header.getValue().substring(6, header.getValue().indexOf(';'));
			}
		}
		return account;
	}

	/** Logs the app in as the login screen does: LoginTask, then UserInfoManager.userLogin with the reply; the user. */
	public static UserLogin logIn(String email) {
		Outcome<List<UserLogin>> reply = send(new LoginTask(email, PASSWORD, 1),
				CustomAsyncHttpResponseHandler.AUTO_PARSER_TYPE_LIST, UserLogin.class);
		if (reply.error != null) {
			throw new AssertionError("login of " + email + " failed: " + reply.error);
		}
		UserInfoManager.getInstance().userLogin(reply.result.get(0), reply.headers);
		return reply.result.get(0);
	}

	/** Draws the activity's window into a PNG file. */
	public static void shot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = Math.max(1, root.getWidth());
		int height = Math.max(1, root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
