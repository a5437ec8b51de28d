/*
 * Checks the values SharedPreferencesUtil gives on an empty store and which of them initAppData
 * resets. Robolectric gives each test a fresh application with empty preferences, so the first
 * test sees a fresh install and the second starts from the same point.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

	/** The splash asks for permissions and opens the login, which asks the server list before logging in. */
	@Test
	public void freshInstallStartsAtPermissionsAndLoginWithServerLookup() {
		assertTrue(SharedPreferencesUtil.isFirstStartApp());
		assertFalse(SharedPreferencesUtil.isAutoLogin());
		assertTrue(SharedPreferencesUtil.isAutoAuthentication());
		// The login custom id starts at 1, and the stored server for that id starts empty.
		assertEquals(1, SharedPreferencesUtil.getLoginCustomId());
		assertEquals("", SharedPreferencesUtil.getLoginServer(1));
		assertTrue(SharedPreferencesUtil.isPushSwitch());
		assertEquals(0, SharedPreferencesUtil.getUserType());
	}

	@Test
	public void loggingOutEndsAutoLoginAndForgetsWhatTheServerOffered() {
		SharedPreferencesUtil.saveAutoLogin(true);
		SharedPreferencesUtil.savePushSwitch(false);
		SharedPreferencesUtil.saveServerVersion(1011);
		SharedPreferencesUtil.saveServeSms(true);
		// initAppData turns auto login off and sets the push switch back to true, although false
		// was saved. It also clears the server version and the SMS flag and leaves isServeNbIot
		// false.
		SharedPreferencesUtil.initAppData();
		assertFalse(SharedPreferencesUtil.isAutoLogin());
		assertTrue(SharedPreferencesUtil.isPushSwitch());
		assertEquals(0, SharedPreferencesUtil.getServerVersion());
		assertFalse(SharedPreferencesUtil.isServeSms());
		assertFalse(SharedPreferencesUtil.isServeNbIot());
	}
}
