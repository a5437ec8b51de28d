package glnk.shadows;

import glnk.media.GlnkDataSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the native half of glnk.media.GlnkDataSource (libglnkav). Plain: attaching the
 * source to a player opens the stream, answered with connecting, connected and login success (1);
 * audio modes and talking/tracking are kept as set; a remote file request is kept and answered with
 * its header (event 53); a seek is kept. No media frames are sent.
 */
@Implements(value = GlnkDataSource.class, isInAndroidSdk = false)
public class ShadowGlnkDataSource {
	@RealObject
	private GlnkDataSource m_realSource;
	private final Map<Integer, Integer> m_audioModes = new ConcurrentHashMap<>();
	private final Set<Integer> m_talking = ConcurrentHashMap.newKeySet();
	/** The last remote file requested and the last seek (ms, -1 before any). */
	public String remoteFile;
	public int seekMs = -1;

	@Implementation
	protected int native_setPlayerDataSource(long player) {
		post(1, 0, 0);
		post(2, 0, 0);
		post(5, 1, 0);
		return 0;
	}

	@Implementation
	protected int native_setAudioMode(int dire, int mode) {
		m_audioModes.put(dire, mode);
		return 0;
	}

	@Implementation
	protected int native_getAudioMode(int dire) {
		Integer mode = m_audioModes.get(dire);
		return mode == null ? 0 : mode;
	}

	@Implementation
	protected int native_startTalking(int mode) {
		m_talking.add(mode);
		return 0;
	}

	@Implementation
	protected boolean native_isTalking(int mode) {
		return m_talking.contains(mode);
	}

	@Implementation
	protected int native_stopTalking(int mode) {
		m_talking.remove(mode);
		return 0;
	}

	@Implementation
	protected int native_remoteFileRequest(String path) {
		remoteFile = path;
		post(53, 1, 0);
		return 0;
	}

	@Implementation
	protected int native_seekTo(int msec) {
		seekMs = msec;
		return 0;
	}

	private void post(int what, int arg1, int arg2) {
		ShadowDataChannel.call(GlnkDataSource.class, null, "postEventFromNative", m_realSource, what, arg1, arg2, null);
	}
}
