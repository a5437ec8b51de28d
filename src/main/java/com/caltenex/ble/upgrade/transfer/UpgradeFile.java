/*
 * Gives read-only random access to the firmware image that UpgradeFiles.findUpgradeFile locates,
 * with open() as the only way to get an instance. readPacket reads 64-byte packets by index, and
 * computeFileCrc chains Crc16 over the whole file. Both methods share one file pointer, but each
 * seeks before reading, so their calls can interleave.
 */
package com.caltenex.ble.upgrade.transfer;

import com.caltenex.ble.upgrade.file.UpgradeFiles;
import com.caltenex.ble.util.ByteUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class UpgradeFile {
    private static final String READ_MODE = "r";
    private static final int PACKET_SIZE = 64;
    private static final int BUFFER_SIZE = 4096;
    private RandomAccessFile file;
    private int packetCount;

    /**
     * Leaves file null when no file is found, the file does not exist or opening fails, and open()
     * turns that case into a null return.
     */
    private UpgradeFile() {
        File file = UpgradeFiles.findUpgradeFile();
        if (file == null || !file.exists()) {
            return;
        }
        try {
            this.file = new RandomAccessFile(file, READ_MODE);
            // Counts only full packets, so a 150-byte file gives 2.
            packetCount = (int) (this.file.length() / 64);
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }

    public static UpgradeFile open() {
        UpgradeFile fileManager = new UpgradeFile();
        if (fileManager.file == null) {
            return null;
        }
        return fileManager;
    }

    public byte[] readPacket(int offset) {
        byte[] packetData = new byte[PACKET_SIZE];

        try {
            // offset is a packet index, not a byte position, so offset 3 seeks to byte 192.
            int readSize = offset * PACKET_SIZE;
            file.seek(readSize);
            int len = file.read(packetData);
            // A short last read is trimmed, so offset 2 of a 150-byte file returns 22 bytes. A
            // read at or past the end gives -1 and so returns null.
            if (len != PACKET_SIZE) {
                if (len != -1){
                    byte[] validLen = new byte[len];
                    System.arraycopy(packetData, 0 ,validLen, 0, len);
                    packetData = validLen;
                } else {
                    packetData = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            packetData = null;
        }

        return packetData;
    }

    /**
     * Sets file to null after closing, so a second call does nothing.
     */
    public void close() {
        try {
            if (file != null) {
                file.close();
                file = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public long getFileLength() {
        try {
            return file.length();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int getPacketCount() {
        // Adds one for a partial last packet, so a 150-byte file gives 3. An exact multiple such
        // as 128 bytes also gives 3.
        return packetCount + 1;
    }

    public int computeFileCrc() {
        try {
            file.seek(0);
            int lastCrc = Crc16.CRC_SEED;
            byte[] data = new byte[BUFFER_SIZE];
            int readLen = -1;
            while ((readLen = file.read(data)) != -1) {
                byte[] chunk = data;
                if (readLen != BUFFER_SIZE) {
                    //最后一组需要把多余数据排除掉
                    byte[] newData = new byte[readLen];
                    System.arraycopy(data, 0, newData, 0, readLen);
                    chunk = newData;
                }
                // Each chunk is checksummed with the previous chunk's result as its seed, so the
                // file is never held in memory at once.
                byte[] crc16Bytes = Crc16.computeCrc16(chunk, lastCrc);
                lastCrc = ByteUtils.combineBytes(crc16Bytes[0], crc16Bytes[1]);
            }

            return lastCrc;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
