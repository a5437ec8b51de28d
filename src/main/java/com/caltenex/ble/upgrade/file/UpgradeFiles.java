package com.caltenex.ble.upgrade.file;

import com.caltenex.ble.conn.connection.ConnectionManager;
import com.caltenex.ble.util.AppContextHolder;

import java.io.File;

/**
 * Where the firmware file for the band is kept, and whether a band is linked.
 */
public class UpgradeFiles {
    private static final String FIRMWARE_FILE = "firmware.bin";

    /**
     * Static helpers only; no instances.
     */
    private UpgradeFiles() {
    }

    /**
     * The firmware file in the app's files folder; null before the SDK has a context. The file
     * may not exist yet, which callers check.
     */
    public static File findUpgradeFile() {
        // Without a context there is no files folder to resolve, so null instead of a path.
        if (AppContextHolder.getAppContext() == null) {
            return null;
        }
        // The File is built whether or not it exists.
        return new File(AppContextHolder.getAppContext().getFilesDir(), FIRMWARE_FILE);
    }

    /**
     * True while a band is linked and its notifications are on.
     */
    public static boolean isConnected() {
        // Asks the connection manager's ready state.
        return ConnectionManager.getInstance().isReady();
    }
}
