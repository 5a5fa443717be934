package com.ixdetec.android;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import android.widget.EditText;
import android.widget.TextView;

import com.ixdetec.android.ui.activity.WelActivity;

/**
 * Plays Android's part for the app under Robolectric: starts the launcher activity, runs the main
 * looper along with real time (so HTTP and socket callbacks from other threads arrive), and
 * creates the activities and services the app starts, which Robolectric only records.
 */
public class AppHost {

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
		return (WelActivity) start(new Intent(app(), WelActivity.class));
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

	/** Runs the looper until the given activity class is on top, or the time is up. */
	public <T extends Activity> T runUntil(Class<T> cls, long millis) {
		long end = System.nanoTime() + millis * 1_000_000L;
		while (System.nanoTime() < end) {
			Activity top = top();
			if (cls.isInstance(top)) {
				return cls.cast(top);
			}
			run(50);
		}
		Activity top = top();
		return cls.isInstance(top) ? cls.cast(top) : null;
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
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText();
			if ((text == null || text.length() == 0) && tv instanceof EditText) {
				text = tv.getHint();
			}
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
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
