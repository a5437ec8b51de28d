package glnk.shadows;

import glnk.media.GlnkPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the native player of glnk.media.GlnkPlayer (libglnkav): it only keeps whether it
 * was started. It decodes and renders nothing.
 */
@Implements(value = GlnkPlayer.class, isInAndroidSdk = false)
public class ShadowGlnkPlayer {
	private volatile boolean m_bIsPlaying;

	@Implementation
	protected boolean isPlaying() {
		return m_bIsPlaying;
	}

	@Implementation
	protected void _start() {
		m_bIsPlaying = true;
	}

	@Implementation
	protected void _stop() {
		m_bIsPlaying = false;
	}

	@Implementation
	protected void _release() {
		m_bIsPlaying = false;
	}
}
