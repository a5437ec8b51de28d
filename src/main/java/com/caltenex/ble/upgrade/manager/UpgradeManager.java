package com.caltenex.ble.upgrade.manager;

import com.caltenex.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.caltenex.ble.prefs.DfuKeys;
import com.caltenex.ble.prefs.PrefsHelper;
import com.caltenex.ble.upgrade.file.UpgradeFiles;
import com.caltenex.ble.util.UpgradeConfig;

import java.io.File;

/**
 * The upgrade check that follows a firmware-version read. The transfer itself is run by
 * com.caltenex.ble.upgrade.transfer.UpgradeManager.
 */
public class UpgradeManager {
    /**
     * Created lazily. getInstance is synchronized, so threads racing on first use still get one
     * instance.
     */
    private static UpgradeManager instance;

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /**
     * Keeps the version the band reported. With a flag other than the default mode (0, read only)
     * and a firmware file present, the file is sent to the band.
     */
    public void upgrade(String firmwareVersion, int flag, CRPDeviceFirmwareVersionCallback callback) {
        // Stored before the mode check, so even a read-only call records the reported version.
        PrefsHelper.getInstance().putString(DfuKeys.firmwareVersion, firmwareVersion);
        if (flag == UpgradeConfig.defaultMode) {
            return;
        }

        // Null before the SDK has a context. Both null and a missing file mean no transfer starts.
        File upgradeFile = UpgradeFiles.findUpgradeFile();
        if (upgradeFile != null && upgradeFile.exists()) {
            // Fully qualified because the transfer manager has the same simple name as this class.
            com.caltenex.ble.upgrade.transfer.UpgradeManager.getInstance().resumeUpgrade();
        }
    }
}
