/*
 * Carries a list of function codes, one byte each. The set packet (0x15) ends with a trailing zero
 * byte, and parseFunctions drops the reply's final byte to match that layout.
 */
package com.caltenex.ble.conn.command;

import com.caltenex.ble.conn.bean.CRPFunctionInfo;

import java.util.ArrayList;
import java.util.List;

public class FunctionCommand {

    private FunctionCommand() {
    }

    public static CRPFunctionInfo parseFunctions(byte[] data) {
        List<Integer> functions = new ArrayList<>();
        // The last byte is skipped, so a 4-byte reply yields three codes. Bytes are sign-extended,
        // so 0xF0 becomes -16.
        int functionCount = data.length - 1;
        for (int i = 0; i < functionCount; i++) {
            functions.add((int) data[i]);
        }
        return new CRPFunctionInfo(functions);
    }

    public static byte[] queryFunctions() {
        int command = 0x25;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setFunctions(CRPFunctionInfo functionInfo) {
        int command = 0x15;
        List<Integer> functionList = functionInfo.getFunctions();
        // The extra byte holds the zero terminator written after the loop.
        byte[] data = new byte[functionList.size() + 1];

        for (int i = 0; i < functionList.size(); i++) {
            data[i] = (byte) functionList.get(i).intValue();
        }
        data[functionList.size()] = 0;
        return PacketBuilder.buildPacket(command, data);
    }
}
