/*
 * String preference keys for the stored firmware digest, URL, version and device address.
 */
package com.caltenex.ble.prefs;

public interface DfuKeys {
    String firmwareFileMd5 = "firmware_file_md5";
    String firmwareFileUrl = "firmware_file_url";
    String firmwareVersion = "firmware_version";

    String deviceAddress = "device_address";
}
