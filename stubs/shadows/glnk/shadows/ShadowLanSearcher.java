package glnk.shadows;

import glnk.client.LanSearcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.ref.WeakReference;

/**
 * STAND-IN for the LAN search of the glnk native library (libglnkav), behind
 * glnk.client.LanSearcher. The host has no glnk devices on its network, so a search, started with
 * the searcher, finishes with no device found, reported from another thread as the library does.
 */
@Implements(value = LanSearcher.class, isInAndroidSdk = false)
public class ShadowLanSearcher {
	@Implementation
	protected void native_setup(Object weakThis, long ctrl) {
		Thread thread = new Thread(() -> {
			Object searcher = ((WeakReference<?>) weakThis).get();
			if (searcher != null) {
				ShadowDataChannel.call(LanSearcher.class, searcher, "onLanSearchFinish");
			}
		}, "glnk-lan-search");
		thread.setDaemon(true);
		thread.start();
	}
}
