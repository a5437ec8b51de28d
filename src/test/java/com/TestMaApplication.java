package com;

import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

/**
 * The host's phone: a device has an ANDROID_ID from its first boot, Robolectric's has none until one is set;
 * its media player plays any sound the app gives it (one second long); its Wi-Fi scan has found nothing yet.
 */
public class TestMaApplication extends MaApplication {
	@Override
	public void onCreate() {
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0d2e3f405162");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Shadows.shadowOf((WifiManager) getSystemService(WIFI_SERVICE)).setScanResults(new ArrayList<>());
		super.onCreate();
	}
}
