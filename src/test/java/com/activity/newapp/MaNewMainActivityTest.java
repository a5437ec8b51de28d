/*
 * Opens the main screens as the saved user type and operator settings select them, and checks
 * which fragment each bottom tab shows. tab clicks a tab's radio button, lets the click's work
 * run, then returns the class of the fragment left visible. Values saved through
 * SharedPreferencesUtil are written before Host.start, because the screen reads them when it
 * starts. The recorder test builds its activity with Robolectric directly, so it tears that
 * activity down itself.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.activity.defense.MaRecorderGoogleActivity;
import com.activity.defense.StDivideUserDeviceActivity;
import com.dravilia.R;
import com.host.Host;
import com.quarevex.MaAlarmInfoFragment;
import com.quarevex.MaNewAreaDevFragment;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MaNewMainActivityTest {

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/**
	 * Returns the class of the last non-hidden fragment in the fragment manager's list; if every
	 * fragment is hidden, shown stays null and getClass throws, failing the calling test.
	 */
	private static Class<?> tab(FragmentActivity main, int id) {
		((RadioButton) main.findViewById(id)).performClick();
		// The condition is always true, so the call only serves as a pause for the click's pending
		// work before the fragments are read.
		Host.waitFor(() -> true);
		Fragment shown = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (!fragment.isHidden()) {
				shown = fragment;
			}
		}
		return shown.getClass();
	}

	@Test
	public void eachTabOfTheMainScreenShowsItsFragment() throws Exception {
		MaNewMainActivity main = Host.start(MaNewMainActivity.class);
		assertEquals(MaAlarmInfoFragment.class, tab(main, R.id.rb_alarm_info));
		assertEquals(MaNewSettingFragment.class, tab(main, R.id.rb_setting));
		assertEquals(StDivideUserDeviceActivity.class, tab(main, R.id.rb_user_device));
		assertEquals(MaNewAreaDevFragment.class, tab(main, R.id.rb_area_dev));
		// The title bar's map button must be shown after the tab switches; clicking it must start
		// the recorder screen.
		assertTrue(main.findViewById(R.id.bt_video_positioning_mode).isShown());
		main.findViewById(R.id.bt_video_positioning_mode).performClick();
		assertNotNull(Host.startedOf(MaRecorderGoogleActivity.class)); // the title bar's map button
	}

	/** The map button's recorder, for a user who refuses its permissions, then opens the recording view and taps start. */
	@Test
	public void theRecorderStaysOpenWhenItsPermissionsAreRefusedAndStartIsTapped() throws Exception {
		ActivityController<MaRecorderGoogleActivity> controller = Robolectric.buildActivity(MaRecorderGoogleActivity.class).setup();
		MaRecorderGoogleActivity recorder = controller.get();
		try {
			ShadowActivity.PermissionsRequest asked = shadowOf(recorder).getLastRequestedPermission();
			// One result per requested permission, all denied, so the activity's result handler
			// sees every permission refused for the request code it asked with.
			int[] refused = new int[asked.requestedPermissions.length];
			Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
			recorder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
			recorder.findViewById(R.id.btn_record).performClick();
			recorder.findViewById(R.id.iv_start).performClick();
			Host.waitFor(() -> true);
			assertFalse(recorder.isFinishing());
		} finally {
			// Runs even when an assertion fails, so the activity built outside Host is still
			// paused, stopped and destroyed.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void userTypeNineGetsTheStMainScreenWithItsTabs() throws Exception {
		SharedPreferencesUtil.saveUserType(9);
		StNewMainActivity main = Host.start(StNewMainActivity.class);
		assertEquals(StNewAlarmInfoFragment.class, tab(main, R.id.rb_alarm_info));
		assertEquals(StNewShareDevFragment.class, tab(main, R.id.rb_shared));
		assertEquals(StNewSettingFragment.class, tab(main, R.id.rb_setting));
		assertEquals(StNewAreaDevFragment.class, tab(main, R.id.rb_area_dev));
		assertTrue(main.findViewById(R.id.fl).getHeight() > 0); // the tabs' container has room on a phone's screen
	}

	@Test
	public void anOperatorOnAServerBefore1010GetsTheAlarmTab() throws Exception {
		// Both values are saved before the screen starts; 1002 is below the 1010 in the test's
		// name, and with operator type 97 the alarm tab must still show MaAlarmInfoFragment.
		SharedPreferencesUtil.saveOperatorType(97);
		SharedPreferencesUtil.saveServerVersion(1002);
		MaNewMainActivity main = Host.start(MaNewMainActivity.class);
		assertEquals(MaAlarmInfoFragment.class, tab(main, R.id.rb_alarm_info));
		assertEquals(StDivideUserDeviceActivity.class, tab(main, R.id.rb_user_device));
	}
}
