package glnk.io;

/**
 * Status of the devices added to GlnkService, called from the native side.
 */
public interface OnDeviceStatusChangedListener {
	/**
	 * Receives the gid and status exactly as the native side passed them.
	 */
	void onChanged(String gid, int status);
}
