package glnk.shadows;

import glnk.client.JNIDataAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the native half of glnk.client.JNIDataAdapter (libglnkav): binds the adapter to its
 * channel so that ShadowDataChannel answers through it.
 */
@Implements(value = JNIDataAdapter.class, isInAndroidSdk = false)
public class ShadowJNIDataAdapter {
	@Implementation
	protected void native_setup(Object weakThis, long context) {
		ShadowDataChannel.s_adapters.put(context, weakThis);
	}
}
