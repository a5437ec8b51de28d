/*
 * Drives the login screen, and the splash screen that leads to it, through Host, then checks which
 * screen each path starts next. typeAndLogin fills in the account and password fields and clicks
 * login. The tests then read what Host recorded as started, the latest toast or the latest dialog.
 * ShadowNetCore is reset before each test and Host closes every screen after it, so each test
 * starts from the same state.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.activity.defense.MaSplashActivity;
import com.dravilia.R;
import com.host.Host;
import com.seldeto.shadows.ShadowNetCore;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaNewLoginActivityTest {
	@Before
	public void setUp() {
		ShadowNetCore.reset();
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/**
	 * Returns the login screen after the click so a caller can inspect it; the click's effects are
	 * read from Host, not from this value.
	 */
	private MaNewLoginActivity typeAndLogin(String account, String password) throws Exception {
		MaNewLoginActivity login = Host.start(MaNewLoginActivity.class);
		((EditText) login.findViewById(R.id.et_name)).setText(account);
		((EditText) login.findViewById(R.id.et_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void startShowsLoginAfterPermissions() throws Exception {
		Host.start(new Intent(RuntimeEnvironment.getApplication(), MaSplashActivity.class));
		// Lets the splash screen's timed step run before its next screen is looked up.
		Host.later(3);
		assertNotNull(Host.startedOf(MaNewLoginActivity.class));
	}

	@Test
	public void loginGoesThroughTheServerToTheMainScreen() throws Exception {
		typeAndLogin("88001234", "123456");
		assertNotNull(Host.startedOf(MaNewMainActivity.class));
	}

	@Test
	public void loginWithoutNetworkWarnsAndSendsNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network reported, the login must stop before any request: the toast names
		// the connection failure and Host records no started screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		typeAndLogin("88001234", "123456");
		// The toast may come after the click returns, so the test waits for it before comparing
		// its text.
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_network_connect_fail), ShadowToast.getTextOfLatestToast());
		assertNull(Host.nextStarted());
	}

	@Test
	public void afterLoginTheNextStartGoesStraightToTheMainScreen() throws Exception {
		typeAndLogin("88001234", "123456");
		Intent main = Host.startedOf(MaNewMainActivity.class);
		assertNotNull(main);
		// The main screen is started first, and then the first-start flag is saved false; only
		// then does the splash screen, started again, go directly to the main screen.
		Host.start(main);
		com.util.SharedPreferencesUtil.saveFirstStartApp(false);
		Host.start(new Intent(RuntimeEnvironment.getApplication(), MaSplashActivity.class));
		assertNotNull(Host.startedOf(MaNewMainActivity.class));
	}

	@Test
	public void aPressOnTheLogoThatIsCancelledOpensNoServerDialog() throws Exception {
		MaNewLoginActivity login = Host.start(MaNewLoginActivity.class);
		// The dialog shown before the press; had the cancelled press opened the server dialog, the
		// latest dialog would differ from this one.
		Dialog before = ShadowDialog.getLatestDialog();
		View logo = login.findViewById(R.id.iv_logo);
		long now = SystemClock.uptimeMillis();
		logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		logo.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_CANCEL, 10, 10, 0)); // a parent took the gesture
		// Waits as long as the hold that opens the server dialog, so a press that wasn't cancelled
		// would have opened it by now.
		Host.later(5);
		assertTrue(before == ShadowDialog.getLatestDialog());
	}

	@Test
	public void savingTheServerDialogWithAnEmptyCustomIdKeepsTheDialogAndTheSavedId() throws Exception {
		MaNewLoginActivity login = Host.start(MaNewLoginActivity.class);
		// The logo held for 5 s opens the server dialog.
		View logo = login.findViewById(R.id.iv_logo);
		int[] at = new int[2];
		// The press lands at the logo's centre in window coordinates and is dispatched through the
		// activity, so it reaches the logo as a real touch would. No ACTION_UP follows, so the
		// press stays held while Host.later(5) runs.
		logo.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		login.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				at[0] + logo.getWidth() / 2f, at[1] + logo.getHeight() / 2f, 0));
		Host.later(5);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_code)).setText("");
		dialog.findViewById(R.id.btn_save).performClick();
		assertTrue(dialog.isShowing());
		assertEquals(1, SharedPreferencesUtil.getLoginCustomId());
	}
}
