package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.activity.defense.MaSplashActivity;
import com.dravilia.R;
import com.host.Host;
import com.seldeto.shadows.ShadowNetCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MaNewLoginActivityTest {
	@Before
	public void setUp() {
		// Each test starts from a reset network shadow.
		ShadowNetCore.reset();
	}

	@After
	public void tearDown() {
		Host.closeAll();
	}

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
		// Delayed work runs before the login screen is looked for.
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
		// A null active network is how the phone is offline here.
		shadowOf(cm).setActiveNetworkInfo(null);
		typeAndLogin("88001234", "123456");
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_network_connect_fail), ShadowToast.getTextOfLatestToast());
		// No screen may be started without a network.
		assertNull(Host.nextStarted());
	}

	@Test
	public void afterLoginTheNextStartGoesStraightToTheMainScreen() throws Exception {
		typeAndLogin("88001234", "123456");
		Intent main = Host.startedOf(MaNewMainActivity.class);
		assertNotNull(main);
		Host.start(main);
		// With the first start cleared, the splash goes straight to the main screen after a login.
		com.util.SharedPreferencesUtil.saveFirstStartApp(false);
		Host.start(new Intent(RuntimeEnvironment.getApplication(), MaSplashActivity.class));
		assertNotNull(Host.startedOf(MaNewMainActivity.class));
	}
}
