package com;

import android.provider.Settings;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's phone: a device has an ANDROID_ID from its first boot, Robolectric's has none until one is set;
 * its media player plays any sound the app gives it (one second long).
 */
public class TestMaApplication extends MaApplication {
	@Override
	public void onCreate() {
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0d2e3f405162");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		super.onCreate();
	}
}
