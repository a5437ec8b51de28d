/*
 * Shared BLE constants: a keyword for spotting firmware-update device names, one-byte command
 * values, and GATT service, characteristic and descriptor UUIDs. Interface fields are implicitly
 * public, static and final, so implementers and callers read them directly.
 */
package com.caltenex.ble.util;

import java.util.UUID;

public interface BleConstants {
    String dfuKeyword = "dfu";

    /**
     * Only this value is an int; the other codes are bytes, ready to place into byte arrays.
     */
    int code5 = 5;
    byte code1 = 0x01;
    byte code16 = 0x10;

    /**
     * Negative byte values are written directly in decimal, so no cast is needed.
     */
    byte codeNeg2 = -2;
    byte codeNeg22 = -22;

    /**
     * Each name gives the decimal value of its hex literal; for example, 0x11 is 17 and 0x2A is
     * 42.
     */
    byte code17 = 0x11;
    byte code18 = 0x12;
    byte code19 = 0x13;
    byte code20 = 0x14;
    byte code21 = 0x15;
    byte code22 = 0x16;
    byte code23 = 0x17;
    byte code24 = 0x18;
    byte code25 = 0x19;
    byte code26 = 0x1A;
    byte code27 = 0x1B;
    byte code28 = 0x1C;
    byte code29 = 0x1D;
    byte code30 = 0x1E;
    byte code31 = 0x1F;
    byte code33 = 0x21;
    byte code36 = 0x24;
    byte code37 = 0x25;
    byte code38 = 0x26;
    byte code39 = 0x27;
    byte code40 = 0x28;
    byte code41 = 0x29;
    byte code42 = 0x2A;
    byte code43 = 0x2B;
    byte code44 = 0x2C;
    byte code45 = 0x2D;
    byte code46 = 0x2E;
    byte code47 = 0x2F;
    byte code49 = 0x31;
    byte code50 = 0x32;
    byte code51 = 0x33;
    byte code52 = 0x34;
    byte code53 = 0x35;
    byte code54 = 0x36;
    byte code55 = 0x37;
    byte code65 = 0x41;
    byte code66 = 0x42;
    byte code67 = 0x43;
    byte code81 = 0x51;
    byte code82 = 0x52;
    byte code97 = 0x61;
    byte code98 = 0x62;
    byte code99 = 0x63;
    byte code100 = 0x64;
    byte code102 = 0x66;
    byte code103 = 0x67;
    byte code104 = 0x68;
    byte code105 = 0x69;
    byte code106 = 0x6A;
    byte code107 = 0x6B;
    byte code109 = 0x6D;
    byte code113 = 0x71;
    byte code114 = 0x72;
    byte code120 = 0x78;
    /**
     * A cast is required because 0x81 is the int 129, which is outside the byte range of -128 to
     * 127. It wraps to -127, matching the name; likewise 0x82 becomes -126 and 0x88 becomes -120.
     */
    byte codeNeg127 = (byte) 0x81;
    byte codeNeg126 = (byte) 0x82;
    byte codeNeg120 = (byte) 0x88;

    /**
     * Short 16-bit identifiers written out on the Bluetooth Base UUID, which is the fixed
     * -0000-1000-8000-00805f9b34fb suffix.
     */
    UUID uuidFee7 = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    UUID uuidFeea = UUID.fromString("0000feea-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Bluetooth services: Device Information (0x180A), Battery (0x180F) and Heart Rate
     * (0x180D).
     */
    UUID uuidDeviceInfo = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    UUID uuidBattery = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    UUID uuidHeartRateService = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");

    UUID uuidFee1 = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    UUID uuidFee2 = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");
    UUID uuidFee3 = UUID.fromString("0000fee3-0000-1000-8000-00805f9b34fb");

    /**
     * Standard Bluetooth characteristics: Battery Level (0x2A19) and Software Revision String
     * (0x2A28).
     */
    UUID uuidBatteryLevel = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    UUID uuidSoftwareRevision = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    UUID uuidHeartRateMeasurement = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");

    UUID uuidFee5 = UUID.fromString("0000fee5-0000-1000-8000-00805f9b34fb");

    /**
     * A full 128-bit UUID that is not built on the Bluetooth Base UUID.
     */
    UUID uuidDfuData = UUID.fromString("00001530-1212-efde-1523-785feabcd123");

    /**
     * Client Characteristic Configuration descriptor (0x2902), which is written to turn
     * notifications or indications on or off.
     */
    UUID uuidClientConfig = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
