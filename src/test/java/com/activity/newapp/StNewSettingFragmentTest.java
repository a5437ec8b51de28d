/*
 * Robolectric test that saves user type 9 and opens the settings tab of StNewMainActivity. It then
 * taps the push switch and expects the stored push flag to read false and a success toast to
 * appear.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.dravilia.R;
import com.host.Host;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StNewSettingFragmentTest {

	@After
	public void tearDown() {
		Host.closeAll();
	}

	@Test
	public void pushSwitchReachesTheServerAndShowsItsAnswer() throws Exception {
		SharedPreferencesUtil.saveUserType(9);
		StNewMainActivity main = Host.start(StNewMainActivity.class);
		((RadioButton) main.findViewById(R.id.rb_setting)).performClick();
		Host.waitFor(() -> true);
		main.findViewById(R.id.rl_push_switch).performClick();
		// The flag is checked straight after the click, before the wait for the toast, so it must
		// change before the server answers.
		assertFalse(SharedPreferencesUtil.isPushSwitch());
		String success = RuntimeEnvironment.getApplication().getString(R.string.all_ctrl_success);
		assertTrue(Host.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast())));
	}
}
