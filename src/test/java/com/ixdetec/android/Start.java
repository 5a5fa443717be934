package com.ixdetec.android;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import appserver.AppServer;

/**
 * The start: runs the app under its host, Robolectric, as Android would after a tap on its icon,
 * after starting the backend replacement (stubs/appserver), and prints each screen that comes up
 * (activity class and its visible texts).
 * <p>
 * {@code mvn -q test-compile exec:exec@start [-Dstart.args="--shot FILE.png --seconds N"]}
 */
public class Start {

	public static void main(String[] args) {
		// Robolectric loads Run again in its own class loader: the options travel as properties.
		System.setProperty("start.run", "true");
		for (int i = 0; i < args.length - 1; i++) {
			if ("--shot".equals(args[i])) {
				System.setProperty("start.shot", args[i + 1]);
			} else if ("--seconds".equals(args[i])) {
				System.setProperty("start.seconds", args[i + 1]);
			}
		}
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Robolectric runs its sandbox through a JUnit runner; the start is this one "test". */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		/** The server must be up before Robolectric creates App, whose start-up calls it. */
		@BeforeClass
		public static void server() {
			AppServer.start();
		}

		@Test
		public void start() throws Exception {
			AppHost host = new AppHost();
			Activity top = host.launch();
			Activity shown = null;
			List<String> shownTexts = null;
			long end = System.currentTimeMillis() + Long.getLong("start.seconds", 15) * 1000;
			while (true) {
				List<String> texts = AppHost.texts(top);
				if (top != shown || !texts.equals(shownTexts)) {
					System.out.println("== " + top.getClass().getName());
					for (String text : texts) {
						System.out.println("   " + text.replace('\n', ' '));
					}
					shown = top;
					shownTexts = texts;
				}
				if (System.currentTimeMillis() >= end) {
					break;
				}
				host.run(250);
				top = host.top();
				if (top == null) {
					System.out.println("== the app has no screen left");
					break;
				}
			}
			String shot = System.getProperty("start.shot");
			if (shot != null) {
				AppHost.shot(shown, new File(shot));
				System.out.println("== picture of " + shown.getClass().getSimpleName() + " in " + shot);
			}
		}
	}
}
