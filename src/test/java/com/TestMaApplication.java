package com;

import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The host's phone: a device has an ANDROID_ID from its first boot, Robolectric's has none until one is set;
 * its media player plays any sound the app gives it (one second long); its Wi-Fi scan has found nothing yet.
 * Each test is a new start of the app's process, so the fragments and third-party clients the app keeps one of are
 * made anew.
 */
public class TestMaApplication extends MaApplication {
	/**
	 * Each class keeps its single fragment in a static m_fragment. Clearing it makes the next test
	 * build a fresh one.
	 */
	private static final String[] SINGLE_FRAGMENTS = {
			"com.activity.smart.StAreaDevFragment", "com.activity.smart.StSettingFragment", "com.activity.smart.StAlarmInfoFragment",
			"com.activity.newapp.StNewSettingFragment", "com.activity.newapp.StNewShareDevFragment", "com.activity.newapp.StNewAlarmInfoFragment",
			"com.activity.newapp.MaNewQueryFragment", "com.activity.newapp.MaNewSettingFragment", "com.activity.newapp.StNewAreaDevFragment",
			"com.quarevex.MaSettingFragment", "com.quarevex.MaQueryFragment", "com.quarevex.MaHealthFragment", "com.quarevex.MaAdverFragment",
			"com.quarevex.MaAlarmInfoFragment", "com.quarevex.MaAreaDevFragment", "com.quarevex.MaNewAreaDevFragment"};
	// The third-party server's clients, each listening for new tokens in its process.
	private static final String[][] SINGLE_CLIENTS = {{"com.util.AccessUtil", "m_accessUtil"},
			{"com.util.ContractUtil", "m_contractUtil"}, {"com.util.FaceUtil", "m_faceUtil"}, {"com.util.WristbandUtil", "s_wristbandUtil"}};

	private static void forget(String name, String single) {
		try {
			Field field = Class.forName(name).getDeclaredField(single);
			field.setAccessible(true);
			// A static field takes a null target. Setting it to null drops the kept instance.
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			// A renamed class or field fails every test at start-up rather than leaving a stale
			// instance behind.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onCreate() {
		for (String name : SINGLE_FRAGMENTS) {
			forget(name, "m_fragment");
		}
		for (String[] client : SINGLE_CLIENTS) {
			forget(client[0], client[1]);
		}
		// Set before super.onCreate, so the app finds an ANDROID_ID from its first read.
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0d2e3f405162");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Shadows.shadowOf((WifiManager) getSystemService(WIFI_SERVICE)).setScanResults(new ArrayList<>());
		// Called last, so the app's own start-up sees the cleared singletons and the prepared
		// shadows.
		super.onCreate();
	}
}
