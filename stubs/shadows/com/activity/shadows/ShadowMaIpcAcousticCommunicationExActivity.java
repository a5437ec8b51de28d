package com.activity.shadows;

import com.activity.defense.MaIpcAcousticCommunicationExActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * STAND-IN for loading libvoiceRecog.so (the native sound-wave recogniser) in
 * MaIpcAcousticCommunicationExActivity's static block. A Robolectric shadow registered in
 * robolectric.properties; the Java voice.* stand-ins in stubs/sdk do the work instead. It extends
 * ShadowActivity because Robolectric treats every shadow of an activity as one.
 */
@Implements(value = MaIpcAcousticCommunicationExActivity.class, isInAndroidSdk = false)
public class ShadowMaIpcAcousticCommunicationExActivity extends ShadowActivity {

	/** Replaces the static block: System.loadLibrary("voiceRecog") never runs. */
	@Implementation
	protected static void __staticInitializer__() {
	}
}
