// Stand-in for DataDecoder of the sound-wave pairing SDK (package voice; a vendor jar with a native
// library, not served by a registry; the device protocol is not rebuilt). It reads the hex-digit
// layout that voice.encoder.DataEncoder writes: a type byte (1 = SSID and password, 3 = string),
// then for type 1 the SSID length, the SSID and the password, for type 3 the string, all UTF-8.
package voice.decoder;

import java.nio.charset.StandardCharsets;

import voice.SSIDWiFiInfo;

public class DataDecoder {

    /** The type byte, or -1 when the data is too short or not hex digits. */
    public static int decodeInfoType(byte[] hexData) {
        byte[] data = fromHex(hexData);
        return (data == null || data.length < 1) ? -1 : data[0] & 0xFF;
    }

    public static String decodeString(int result, byte[] hexData) {
        byte[] data = fromHex(hexData);
        if (result != 0 || data == null || data.length < 1) {
            return null;
        }
        return new String(data, 1, data.length - 1, StandardCharsets.UTF_8);
    }

    public static SSIDWiFiInfo decodeSSIDWiFi(int result, byte[] hexData) {
        SSIDWiFiInfo info = new SSIDWiFiInfo();
        byte[] data = fromHex(hexData);
        if (result != 0 || data == null || data.length < 2) {
            return info;
        }
        int s32SsidLen = Math.min(data[1] & 0xFF, data.length - 2);
        info.ssid = new String(data, 2, s32SsidLen, StandardCharsets.UTF_8);
        info.pwd = new String(data, 2 + s32SsidLen, data.length - 2 - s32SsidLen, StandardCharsets.UTF_8);
        return info;
    }

    private static byte[] fromHex(byte[] hexData) {
        if (hexData == null || hexData.length % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hexData.length / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(hexData[2 * i], 16);
            int lo = Character.digit(hexData[2 * i + 1], 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            data[i] = (byte) ((hi << 4) | lo);
        }
        return data;
    }
}
