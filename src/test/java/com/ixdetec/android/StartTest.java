package com.ixdetec.android;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixdetec.jcore.manager.DictManager;

/** The app starts as the start runs it: App, then the launcher, which leads to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost.Case {

	@Test
	public void launcherInitsAgainstTheServerAndOpensTheMainTabs() {
		host.launchMain();
		assertFalse(DictManager.getInstanse().getCategoryList().isEmpty());
		assertFalse(DictManager.getInstanse().getCountryList().isEmpty());
	}
}
