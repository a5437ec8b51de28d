/*
 * Builds two weather packets: a fixed-size 0x42 forecast and a variable-size 0x43
 * current-conditions packet. Text fields are cut to four characters and encoded as UTF-16
 * big-endian without a byte-order mark. padText left-pads the festival or lunar label to a fixed
 * width. Missing inputs make the builders return null instead of a packet, and every packet is
 * framed by PacketBuilder.
 */
package com.caltenex.ble.conn.command;

import android.text.TextUtils;

import com.caltenex.ble.util.ByteUtils;
import com.caltenex.ble.conn.bean.CRPFutureWeatherInfo;
import com.caltenex.ble.conn.bean.CRPTodayWeatherInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class WeatherCommand {

    private WeatherCommand() {
    }

    /**
     * Prepends spaces until the result is w characters long, so "ab" with w of 4 becomes "  ab".
     * Null or empty text gives w spaces, and text already w or longer is returned unpadded.
     */
    private static String padText(String text, int w) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        if (!TextUtils.isEmpty(text)) {
            start = text.length();
        }
        for (int i = start; i < w; i++) {
            sb.append(" ");
        }
        if (text != null) {
            sb.append(text);
        }
        return sb.toString();
    }

    public static byte[] buildFutureWeather(CRPFutureWeatherInfo futureWeatherInfo) {
        byte[] futureWeatherPacket = null;
        if (futureWeatherInfo == null || futureWeatherInfo.getFuture() == null) {
            return futureWeatherPacket;
        }
        List<CRPFutureWeatherInfo.FutureBean> futureBeanList = futureWeatherInfo.getFuture();
        int command = 0x42;
        // Holds seven days of three bytes each. Unused slots stay zero, so an empty list still
        // sends 21 zero bytes.
        int packetSize = 21;
        byte[] tmpData = new byte[packetSize];
        int offset = 0;
        for (int i = 0; i < futureBeanList.size(); i++) {
            // The check runs before each 3-byte write, so entries after the seventh are dropped.
            // Because 21 is a multiple of 3, the buffer never overruns.
            if (offset >= packetSize) {
                break;
            }
            CRPFutureWeatherInfo.FutureBean bean = futureBeanList.get(i);
            int temLow = bean.getLowTemperature();
            int temHigh = bean.getHighTemperature();
            int type = bean.getWeatherId();
            // Each day is weather id, low temperature, high temperature, each truncated to one
            // byte.
            tmpData[offset++] = (byte) type;
            tmpData[offset++] = (byte) temLow;
            tmpData[offset++] = (byte) temHigh;
        }
        futureWeatherPacket = PacketBuilder.buildPacket(command, tmpData);

        return futureWeatherPacket;
    }

    public static byte[] buildTodayWeather(CRPTodayWeatherInfo todayWeatherInfo) {
        byte[] todayWeatherPacket = null;
        if (todayWeatherInfo == null) {
            return todayWeatherPacket;
        }

        String location = todayWeatherInfo.getCity();
        String festival = todayWeatherInfo.getFestival();
        String nongli = todayWeatherInfo.getLunar();
        int aqi = todayWeatherInfo.getPm25();
        int temp = todayWeatherInfo.getTemp();
        int type = todayWeatherInfo.getWeatherId();

        // A null or empty city makes the result null even when the weather values are valid.
        if (TextUtils.isEmpty(location)) {
            return todayWeatherPacket;
        }

        byte[] festivalBytes = encodeFestival(nongli, festival);
        byte[] locationBytes = encodeCity(location);

        int command = 0x43;
        int offset = 3;
        int hasAqi = 0;

        // The layout is hasAqi, weather id and temperature, then two AQI bytes only when aqi is
        // positive, then the festival bytes and the city bytes.
        if (aqi <= 0) {
            todayWeatherPacket = new byte[3 + festivalBytes.length + locationBytes.length];
        } else {
            // Example: aqi 35 with an 8-byte festival section and a 6-byte city section gives
            // 5+8+6 = 19 payload bytes and a 24-byte packet.
            todayWeatherPacket = new byte[5 + festivalBytes.length + locationBytes.length];
            byte[] aqiBytes = ByteUtils.intToBytes(aqi);
            System.arraycopy(aqiBytes, 0, todayWeatherPacket, offset, 2);
            hasAqi = 1;
            offset += 2;
        }
        // These bytes are written after the AQI copy, which only touches indices 3 and 4, so
        // neither overwrites the other.
        todayWeatherPacket[0] = (byte) hasAqi;
        todayWeatherPacket[1] = (byte) type;
        todayWeatherPacket[2] = (byte) temp;

        // offset is 3 without AQI and 5 with it, so the text sections always follow the numeric
        // fields directly.
        System.arraycopy(festivalBytes, 0, todayWeatherPacket, offset, festivalBytes.length);
        offset += festivalBytes.length;
        System.arraycopy(locationBytes, 0, todayWeatherPacket, offset, locationBytes.length);
        return PacketBuilder.buildPacket(command, todayWeatherPacket);
    }

    private static byte[] encodeCity(String location) {
        byte[] citySection = null;
        if (location.endsWith("")) {
            location = location.substring(0, location.length() - 1);
        }
        // Keeps at most four characters, which encode to at most 8 bytes for characters in the
        // Basic Multilingual Plane.
        if (location.length() > 4) {
            location = location.substring(0, 4);
        }
        try {
            // "unicodebigunmarked" is Java's charset alias for UTF-16BE: two bytes per such
            // character and no byte-order mark.
            citySection = location.getBytes("unicodebigunmarked");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return citySection;
    }

    private static byte[] encodeFestival(String lunar, String festival) {
        byte[] festivalLunar = null;
        String tmp = lunar;
        // A non-empty festival takes precedence over the lunar text.
        if (!TextUtils.isEmpty(festival)) {
            tmp = festival;
        }

        if (!TextUtils.isEmpty(tmp) && tmp.length() > 4) {
            tmp = tmp.substring(0, 4);
        }

        // Padding to four characters makes the section 8 bytes for Basic Multilingual Plane text.
        // For example, a two-character label becomes two spaces plus the label.
        tmp = padText(tmp, 4);

        try {
            festivalLunar = tmp.getBytes("unicodebigunmarked");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return festivalLunar;
    }
}
