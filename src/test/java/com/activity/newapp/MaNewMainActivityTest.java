package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaNewMainActivityTest {

	@After
	public void tearDown() {
		Host.closeAll();
	}

	/**
	 * Clicks the tab's radio button and returns the class of the last fragment the manager lists
	 * that is not hidden. Later entries win, so only one tab's fragment should be visible at a
	 * time.
	 */
	private static Class<?> tab(FragmentActivity main, int id) {
		((RadioButton) main.findViewById(id)).performClick();
		// The condition is already true. The call is made for the waiting itself, so the tab
		// switch can take effect before the fragments are read.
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
		// Each assert depends on the one before it, because the tabs are switched in this order on
		// one screen.
		assertEquals(MaAlarmInfoFragment.class, tab(main, R.id.rb_alarm_info));
		assertEquals(MaNewSettingFragment.class, tab(main, R.id.rb_setting));
		assertEquals(StDivideUserDeviceActivity.class, tab(main, R.id.rb_user_device));
		assertEquals(MaNewAreaDevFragment.class, tab(main, R.id.rb_area_dev));
		assertTrue(main.findViewById(R.id.bt_video_positioning_mode).isShown());
		main.findViewById(R.id.bt_video_positioning_mode).performClick();
		assertNotNull(Host.startedOf(MaRecorderGoogleActivity.class)); // the title bar's map button
	}

	@Test
	public void userTypeNineGetsTheStMainScreenWithItsTabs() throws Exception {
		// Saved before the screen starts, so the user type is in place while the screen opens.
		SharedPreferencesUtil.saveUserType(9);
		StNewMainActivity main = Host.start(StNewMainActivity.class);
		assertEquals(StNewAlarmInfoFragment.class, tab(main, R.id.rb_alarm_info));
		assertEquals(StNewShareDevFragment.class, tab(main, R.id.rb_shared));
		assertEquals(StNewSettingFragment.class, tab(main, R.id.rb_setting));
		assertEquals(StNewAreaDevFragment.class, tab(main, R.id.rb_area_dev));
		assertTrue(main.findViewById(R.id.fl).getHeight() > 0); // the tabs' container has room on a phone's screen
	}
}
