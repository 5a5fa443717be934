/*
 * Checks that launching the app against AppServer fills DictManager's category and country lists,
 * including after the server's dict_version parameter has been swapped. The swap is made under the
 * store's lock and restored in a finally block.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AppHost.store;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixdetec.jcore.manager.DictManager;

import appserver.Store;

/** The app starts as the start runs it: App, then the launcher, which leads to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost.Case {

	@Test
	public void launcherInitsAgainstTheServerAndOpensTheMainTabs() {
		host.launchMain();
		assertFalse(DictManager.getInstanse().getCategoryList().isEmpty());
		assertFalse(DictManager.getInstanse().getCountryList().isEmpty());
	}

	@Test
	public void aDictionaryVersionWithoutTheAppsLanguageStillStarts() {
		Store store = store();
		String versions;
		synchronized (store) {
			// put returns the previous value, which the finally block writes back.
			versions = store.params.put("dict_version", "1=1.0");
		}
		try {
			host.launchMain();
		} finally {
			synchronized (store) {
				store.params.put("dict_version", versions);
			}
		}
		assertFalse(DictManager.getInstanse().getCategoryList().isEmpty());
	}
}
