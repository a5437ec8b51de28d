// Stand-in for DataEncoder of the sound-wave pairing SDK (package voice; a vendor jar with a native
// library, not served by a registry; the device protocol is not rebuilt). It writes the text that
// VoicePlayer sends as hex digits: a type byte (1 = SSID and password), the SSID length, the SSID
// and the password, both UTF-8. voice.decoder.DataDecoder reads the same layout back.
package voice.encoder;

import java.nio.charset.StandardCharsets;

public class DataEncoder {

    public static String encodeSSIDWiFi(String ssid, String pwd) {
        byte[] arySsid = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] aryPwd = pwd.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        appendHex(sb, 1);
        appendHex(sb, arySsid.length);
        for (byte b : arySsid) {
            appendHex(sb, b & 0xFF);
        }
        for (byte b : aryPwd) {
            appendHex(sb, b & 0xFF);
        }
        return sb.toString();
    }

    private static void appendHex(StringBuilder sb, int value) {
        sb.append(Character.forDigit((value >> 4) & 0xF, 16)).append(Character.forDigit(value & 0xF, 16));
    }
}
