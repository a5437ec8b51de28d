package com;

import android.provider.Settings;

/** The host's phone: a device has an ANDROID_ID from its first boot, Robolectric's has none until one is set. */
public class TestMaApplication extends MaApplication {
	@Override
	public void onCreate() {
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0d2e3f405162");
		super.onCreate();
	}
}
