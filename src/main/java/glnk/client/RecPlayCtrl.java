package glnk.client;

/**
 * Remote playback controls sent with GlnkChannel.remoteFileCtrlRequest: faster and slower.
 */
public enum RecPlayCtrl {
	Play_Ctrl_Plus(1),
	Play_Ctrl_Minus(2);

	/**
	 * The code the native side takes: 1 is faster, 2 slower.
	 */
	private final int m_s32Value;

	RecPlayCtrl(int value) {
		m_s32Value = value;
	}

	/** The code the native side takes. */
	public int value() {
		return m_s32Value;
	}
}
