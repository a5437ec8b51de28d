/*
 * Runs a LAN search through native code bound to a service context from the client. Results and
 * completion come back through the private callbacks, each of which is forwarded to the listener
 * when one is set.
 */
package glnk.client;

import glnk.io.GlnkServiceProvider;

import java.lang.ref.WeakReference;

public final class LanSearcher extends GlnkServiceProvider {
	private long mNativeContext = 0;
	
	public LanSearcher(GlnkClient client, OnLanSearchListener listener) {
		// The listener is stored before native_setup, so a result reported during setup still
		// reaches it.
		mListener = listener;
		
		native_setup(new WeakReference<>(this), provide(608714, client.getGlnkService()));
	}
	
	public void stop() {
	}
	
	public void release() {
	}
	
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	private OnLanSearchListener mListener = null;
	
	/**
	 * With a null listener, results are dropped rather than queued.
	 */
	private void onLanSearchResult(String name, String addr) {
		if(mListener != null) {
			mListener.onSearched(name, addr);
		}
	};
	
	/**
	 * Same as the first result callback, but it routes to the listener's onSearched2.
	 */
	private void onLanSearchResult2(String name, String addr) {
		if(mListener != null) {
			mListener.onSearched2(name, addr);
		}
	};
	
	private void onLanSearchFinish() {
		if(mListener != null) {
			mListener.onSearchFinish();
		}
	};
	
	private native final void native_setup(Object obj, long ctrl);
	private native final void native_release();
	private native final int native_start();
	private native final int native_stop();
}
