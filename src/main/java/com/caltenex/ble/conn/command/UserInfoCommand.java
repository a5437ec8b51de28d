/*
 * Packs a user profile into a four-byte payload for command 0x12.
 */
package com.caltenex.ble.conn.command;

import com.caltenex.ble.conn.bean.CRPUserInfo;

public class UserInfoCommand {

    private UserInfoCommand() {
    }

    public static byte[] buildUserInfo(CRPUserInfo userInfo) {
        byte[] dataInfo = null;
        // Null input returns null and builds no packet.
        if (userInfo == null) {
            return dataInfo;
        }

        int weight = userInfo.getWeight();
        int height = userInfo.getHeight();
        int gender = userInfo.getGender();
        int age = userInfo.getAge();

        int command = 0x12;
        dataInfo = new byte[4];

        // The wire order is height, weight, age, gender, which differs from the order the getters
        // are read. Each value keeps only its low 8 bits.
        dataInfo[0] = ((byte) height);
        dataInfo[1] = ((byte) weight);
        dataInfo[2] = ((byte) age);
        dataInfo[3] = ((byte) gender);

        return PacketBuilder.buildPacket(command, dataInfo);
    }
}
