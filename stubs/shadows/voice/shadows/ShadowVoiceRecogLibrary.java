package voice.shadows;

import com.activity.defense.MaIpcAcousticCommunicationExActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for libvoiceRecog, the native library that MaIpcAcousticCommunicationExActivity loads when its
 * class loads (its recognizer and player are the Java stand-ins in stubs/sdk/voice). Shadowing the activity
 * has Robolectric instrument it, which turns its System.loadLibrary into a no-op; nothing else is changed.
 */
@Implements(value = MaIpcAcousticCommunicationExActivity.class, isInAndroidSdk = false)
public class ShadowVoiceRecogLibrary extends ShadowActivity {
}
