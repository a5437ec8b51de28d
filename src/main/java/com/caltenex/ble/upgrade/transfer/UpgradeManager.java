/*
 * Drives a firmware transfer in which the device pulls data. Each offset the device reports makes
 * the manager read that packet from UpgradeFile, frame it with PacketBuilder, write it through
 * BleDataWriter and report progress. Offset 65535 ends the transfer: the device's file CRC is
 * compared with one computed locally, a command 0x63 result is sent, and a mismatch restarts the
 * transfer by sending the file size again. resumeUpgrade starts or restarts the exchange once 5
 * seconds pass without offsets. Completion or error notifies the listener, closes the file and
 * clears the shared instance.
 */
package com.caltenex.ble.upgrade.transfer;

import com.caltenex.ble.R;
import com.caltenex.ble.conn.cmd.CommandBuilder;
import com.caltenex.ble.conn.listener.CRPBleFirmwareUpgradeListener;
import com.caltenex.ble.conn.write.BleDataWriter;
import com.caltenex.ble.util.AppContextHolder;
import com.caltenex.ble.util.ByteUtils;
import com.caltenex.ble.util.Logger;

public class UpgradeManager {
    private static final long TIMEOUT_MS = 5000;
    private static final int COMPLETE_OFFSET = 65535;

    private PacketBuilder packetBuilder = new PacketBuilder();
    private UpgradeFile fileManager;
    /**
     * Starting at -1 makes isWithinTimeout false, so the first resumeUpgrade always sends the file
     * size.
     */
    private long lastActivityTime = -1;
    private CRPBleFirmwareUpgradeListener listener;
    /**
     * Keeps the listener from getting the same percentage twice in a row.
     */
    private int lastProgress = -1;
    /**
     * release() sets this to null, so the next getInstance builds a fresh manager that has no
     * listener.
     */
    private static UpgradeManager instance;

    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public void setListener(CRPBleFirmwareUpgradeListener listener) {
        this.listener = listener;
    }

    public void onOffsetReceived(OffsetInfo offsetInfo) {
        int offset = offsetInfo.parseOffset();
        Logger.log("upgrade trans offset: " + offset);

        // A reply shorter than two bytes gives -1 and is ignored, and the activity time is left
        // unchanged.
        if (offset < 0) {
            return;
        }

        updateActivityTime();
        if (offset == COMPLETE_OFFSET) {
            verifyFileCrc(offsetInfo.getCrc());
        } else {
            sendPacket(offset);
            reportProgress(offset);
        }
    }

    private void verifyFileCrc(int upgradeFileCrc) {
        if (fileManager == null) {
            notifyError(AppContextHolder.getAppContext().getString(R.string.dfu_status_error_msg));
            return;
        }

        ensureFileManager();
        int calcFileCrc = fileManager.computeFileCrc();
        Logger.log("upgradeFileCrc: " + upgradeFileCrc);
        Logger.log("calcFileCrc: " + calcFileCrc);
        boolean isCheckCrcSuccess = (upgradeFileCrc == calcFileCrc);
        // On success this also notifies completion, which releases the file before the result
        // command is written.
        sendUpgradeResult(isCheckCrcSuccess);

        // A CRC mismatch restarts the whole transfer by announcing the file size again.
        if (!isCheckCrcSuccess) {
            sendFileSize();
        }
    }

    private void notifyError(String msg) {
        if (listener == null) {
            return;
        }

        // Reports error code 23 and then releases. With no listener set, nothing is released.
        listener.onError(23, msg);
        release();
    }

    private boolean isWithinTimeout() {
        // For example, if the last offset came 3000 ms ago, 2000 ms remain and the result is true.
        long timeout = TIMEOUT_MS - (System.currentTimeMillis() - lastActivityTime);
        return timeout > 0;
    }

    public void resumeUpgrade() {
        ensureFileManager();

        // While offsets keep arriving within 5 seconds, this does nothing and lets the running
        // transfer continue.
        if (fileManager != null && !isWithinTimeout()) {
            sendFileSize();
        } else if (fileManager == null) {
            notifyError(AppContextHolder.getAppContext().getString(R.string.dfu_status_error_msg));
        }
    }

    private void sendUpgradeResult(boolean isSuccess) {
        // Java zero-fills this array, so success sends four zero bytes and failure sends four 0xFF
        // bytes.
        byte[] syncData = new byte[4];
        if (isSuccess) {
            notifyCompleted();
        } else {
            for (int i = 0; i < 4; i++) {
                syncData[i] = (byte) 0xFF;
            }
        }
        byte[] packet = CommandBuilder.build(0x63, syncData);
        sendData(packet);
    }

    private void sendData(byte[] packet) {
        BleDataWriter.getInstance().write(packet);
    }

    private void sendPacket(int offset) {
        if (fileManager == null) {
            Logger.log("UpgradeFileManager is null");
            // Opens the file but sends nothing for this offset, so the device has to ask again.
            ensureFileManager();
            return;
        }

        byte[] transBytes = fileManager.readPacket(offset);
        Logger.log("transBytes: " + ByteUtils.toHexString(transBytes));
        if (transBytes == null) {
            // A failed or empty read reopens the file and restarts the transfer from the file
            // size.
            restartFileManager();
            if (fileManager != null) {
                sendFileSize();
            } else {
                notifyError(AppContextHolder.getAppContext().getString(R.string.dfu_status_error_msg));
            }
        } else {
            byte[] packet = packetBuilder.buildPacket(transBytes);
            sendData(packet);
        }
    }

    private void release() {
        closeFileManager();
        instance = null;
    }

    private void reportProgress(int offset) {
        if (listener == null || fileManager == null) {
            return;
        }

        // Uses integer division, so offset 50 of 200 packets gives 25.
        int progress = offset * 100 / fileManager.getPacketCount();
        if (progress != lastProgress) {
            lastProgress = progress;
            listener.onUpgradeProgressChanged(progress, -1f);
        }
    }

    private void sendFileSize() {
        long fileSize = fileManager.getFileLength();
        // A negative length means the length query failed. The file is then reopened and
        // resumeUpgrade runs, which sends the size only if more than 5 seconds have passed since
        // the last offset.
        if (fileSize < 0) {
            restartFileManager();
            resumeUpgrade();
            return;
        }
        byte[] packet = CommandBuilder.build(0x63, ByteUtils.intToBytes(fileSize));
        sendData(packet);
    }

    private void notifyCompleted() {
        if (listener == null) {
            return;
        }

        listener.onUpgradeCompleted();
        release();
    }

    private void ensureFileManager() {
        if (fileManager != null) {
            return;
        }

        fileManager = UpgradeFile.open();
    }

    private void closeFileManager() {
        if (fileManager != null) {
            fileManager.close();
            fileManager = null;
        }
    }

    private void restartFileManager() {
        // Closing first ensures that ensureFileManager opens a new handle instead of keeping the
        // old one.
        closeFileManager();
        ensureFileManager();
    }

    private void updateActivityTime() {
        lastActivityTime = System.currentTimeMillis();
    }

}
