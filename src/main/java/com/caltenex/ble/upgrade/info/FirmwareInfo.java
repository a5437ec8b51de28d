/*
 * Plain data holder describing one firmware file by version code, name, size, local path, MD5
 * string, URL and type. Each setter stores its value unchanged and each getter returns it, with no
 * validation. Null strings and any int values are therefore accepted, and fields stay at zero or
 * null until set.
 */
package com.caltenex.ble.upgrade.info;

/** OTA Firmware file */
public class FirmwareInfo {

    /** OTA Firmware Version Info */
    private int versionCode;
    /** Firmware file name */
    private String fileName;
    /** Firmware file size */
    private int fileSize;
    /** Firmware file path */
    private String filePath;

    private String fileMd5;

    private String fileUrl;

    private String fileType;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * The size is an int, so it cannot hold sizes above Integer.MAX_VALUE bytes.
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileType() {
        return fileType;
    }


}
