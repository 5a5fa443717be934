package com.ixdetec.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

import com.ixdetec.android.ui.activity.MainTabActivity;
import com.ixdetec.jcore.manager.DictManager;

/** The app starts as the start runs it: App, then the launcher, which leads to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		AppServer.start();
	}

	@Test
	public void launcherInitsAgainstTheServerAndOpensTheMainTabs() {
		AppHost host = new AppHost();
		host.launch();
		MainTabActivity main = host.runUntil(MainTabActivity.class, 7000);
		assertNotNull("the main tabs did not open before the welcome screen's own timeout", main);
		assertFalse(DictManager.getInstanse().getCategoryList().isEmpty());
		assertFalse(DictManager.getInstanse().getCountryList().isEmpty());
	}
}
