/*
 * Parses a host status block: one system status int, then four area status ints, 20 bytes in all.
 * The constructor fills the area array so that readObject can call each element directly. toString
 * joins the five parts with spaces.
 */
package com.activity.scene;

import java.io.DataInput;
import java.io.IOException;

public class StructHostStatus {
    static final int SIZE_AREA = 4;

    HostSysStatus hostSysStatus = new HostSysStatus();
    /**
     * readObject and toString index this array up to SIZE_AREA, so any array passed to
     * setHostAreaStatus needs at least four non-null entries.
     */
    HostAreaStatus[] hostAreaStatus = new HostAreaStatus[SIZE_AREA];

    public StructHostStatus() {
        for (int i = 0; i < SIZE_AREA; i++) {
            hostAreaStatus[i] = new HostAreaStatus();
        }
    }

    public HostSysStatus getHostSysStatus() {
        return hostSysStatus;
    }

    public void setHostSysStatus(HostSysStatus hostSysStatus) {
        this.hostSysStatus = hostSysStatus;
    }

    public HostAreaStatus[] getHostAreaStatus() {
        return hostAreaStatus;
    }

    public void setHostAreaStatus(HostAreaStatus[] hostAreaStatus) {
        this.hostAreaStatus = hostAreaStatus;
    }

    public void readObject(final DataInput dataInput) throws IOException {
        hostSysStatus.readObject(dataInput);
        for (int i = 0; i < SIZE_AREA; i++) {
            hostAreaStatus[i].readObject(dataInput);
        }
    }

    @Override
    public String toString() {
        String s = hostSysStatus.toString();
        for (int i = 0; i < SIZE_AREA; i++) {
            s += (" " + hostAreaStatus[i].toString());
        }
        return getClass().getSimpleName() + "{" + s + "}";
    }

    class HostSysStatus {
        int sysStatus;

        public void readObject(final DataInput dataInput) throws IOException {
            // readInt takes four bytes, high byte first, so 00 00 00 03 gives 3.
            sysStatus = dataInput.readInt();
        }

        @Override
        public String toString() {
            String s = String.format("sysStatus = %d", sysStatus);
            return getClass().getSimpleName() + "{" + s + "}";
        }
    }

    public class HostAreaStatus {
        /**
         * Expected areaStatus values; readObject stores whatever int arrives without checking it
         * against these.
         */
        public static final int STATUS_DISARM = 0x01;
        public static final int STATUS_STAY = 0x02;
        public static final int STATUS_ARM = 0x03;

        int areaStatus;

        public int getAreaStatus() {
            return areaStatus;
        }

        public void setAreaStatus(int areaStatus) {
            this.areaStatus = areaStatus;
        }

        public void readObject(final DataInput dataInput) throws IOException {
            areaStatus = dataInput.readInt();
        }

        @Override
        public String toString() {
            String s = String.format("areaStatus = %d", areaStatus);
            return getClass().getSimpleName() + "{" + s + "}";
        }
    }
}
