/*
 * Validates and converts the text fields exchanged with devices. The checks are self-contained:
 * regular expressions or digit scans that return false for null rather than throwing. The text
 * conversions round-trip through the hex form, with a zero byte treated as the end of the text.
 * The date-time and scaled-number formatters turn device values into display strings and return
 * input they do not recognise unchanged.
 */
package com.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String checks and conversions for the device parameters: IP, MAC, number and wireless code
 * formats, text carried as hex of its bytes in a given charset, device type names shown in the
 * local language, and the device date-time form.
 */
public class StringUtil {
	private static final Pattern PATTERN_IPV4 = Pattern.compile(
			"^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
	// Six hex pairs joined by dashes, the form the edit screens show, e.g. "FF-FF-FF-FF-FF-FF".
	private static final Pattern PATTERN_MAC = Pattern.compile("^([0-9A-Fa-f]{2}-){5}[0-9A-Fa-f]{2}$");
	// The device date-time "yyyy.MM.dd.HH.mm.ss" (DTA,19).
	private static final Pattern PATTERN_DEV_DATE_TIME = Pattern.compile(
			"^(\\d{4})\\.(\\d{2})\\.(\\d{2})\\.(\\d{2})\\.(\\d{2})\\.(\\d{2})$");

	/** A dotted IPv4 address, each part 0..255. */
	public static boolean isIp(String strIp) {
		return strIp != null && PATTERN_IPV4.matcher(strIp).matches();
	}

	public static boolean isIpV4Addr(String strIp) {
		return isIp(strIp);
	}

	public static boolean isMac(String strMac) {
		return strMac != null && PATTERN_MAC.matcher(strMac).matches();
	}

	/** Only the digits 0-9, at least one. */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** A length within min..max, both included. */
	public static boolean isRegNumLen(int s32Len, int s32Min, int s32Max) {
		return s32Len >= s32Min && s32Len <= s32Max;
	}

	/** An integer, optionally signed, whose value is within min..max, both included. */
	public static boolean isRegNumVal(String strNum, int s32Min, int s32Max) {
		// The regular expression admits only an optional sign and digits, so the parse can fail
		// only on a value too long for a long, which returns false.
		if (strNum == null || !strNum.matches("^[-+]?\\d+$")) {
			return false;
		}
		try {
			// Parsed as a long so that values past the int range compare correctly against the
			// bounds instead of wrapping.
			long s64Val = Long.parseLong(strNum.startsWith("+") ? strNum.substring(1) : strNum);
			return s64Val >= s32Min && s64Val <= s32Max;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * A wireless code: nine digits, three groups of three, each group one byte (0..255).
	 */
	public static boolean isWirelessCodeCorrect(String strCode) {
		if (strCode == null || strCode.length() != 9 || !isNumeric(strCode)) {
			return false;
		}
		for (int i = 0; i < 9; i += 3) {
			// Checks each three-digit group separately, e.g. "192168001" passes as 192, 168 and 1,
			// while "300000000" fails on its first group.
			if (Integer.parseInt(strCode.substring(i, i + 3)) > 255) {
				return false;
			}
		}
		return true;
	}

	/** The text encoded in the charset, as upper-case hex of its bytes. */
	public static String toCodeFormatHexStr(String str, String strCharset) {
		if (str == null) {
			return "";
		}
		try {
			byte[] data = str.getBytes(strCharset);
			StringBuilder sb = new StringBuilder();
			for (byte b : data) {
				// Masking with 0xFF keeps negative bytes as two digits: byte -1 becomes "FF", not
				// a sign-extended value.
				sb.append(String.format("%02X", b & 0xFF));
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Decodes hex of bytes to text in the charset; the reverse of toCodeFormatHexStr. A zero byte
	 * ends the text. A value that is not hex is returned unchanged.
	 */
	public static String HexStringToFormatCode(String strHex, String strCharset) {
		if (strHex == null) {
			return "";
		}
		// Odd-length input cannot be byte pairs and is returned as it is, like text that contains
		// non-hex characters.
		if (strHex.length() % 2 != 0 || !strHex.matches("^[0-9A-Fa-f]*$")) {
			return strHex;
		}
		byte[] data = new byte[strHex.length() / 2];
		int s32Len = 0;
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(strHex.substring(i * 2, i * 2 + 2), 16);
			// Bytes after the first zero are not decoded, so "414200FF" gives "AB"; an empty
			// string gives empty text.
			if (data[i] == 0) {
				break;
			}
			s32Len++;
		}
		try {
			return new String(data, 0, s32Len, strCharset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return strHex;
		}
	}

	/**
	 * Maps each name given by the device to the local text at the same index of the short-name
	 * array; a name not found there is kept as it is. The device type does not change the mapping.
	 */
	public static List<String> matchLocalStr(List<String> listDevice, String[] arrayShort,
			String[] arrayLocal, long s64DevType) {
		List<String> list = new ArrayList<String>();
		for (String strName : listDevice) {
			String strLocal = strName;
			if (arrayShort != null && arrayLocal != null) {
				// Stops at the shorter of the two arrays, and the first matching short name wins
				// when a name appears twice.
				for (int i = 0; i < arrayShort.length && i < arrayLocal.length; i++) {
					if (arrayShort[i].equals(strName)) {
						strLocal = arrayLocal[i];
						break;
					}
				}
			}
			list.add(strLocal);
		}
		return list;
	}

	/**
	 * A raw integer shown scaled down as quotient "." remainder, the remainder zero-padded and the
	 * sign in front: 1205 with scale 100 gives "12.05", -5 with scale 10 gives "-0.5". A zero
	 * scale throws.
	 */
	public static String formatScaled(int s32Value, int s32Scale) {
		// Taking the absolute value as a long keeps Integer.MIN_VALUE positive.
		long s64Abs = Math.abs((long) s32Value);
		String strFrac = String.valueOf(s64Abs % s32Scale);
		// Pads the remainder to one digit fewer than the scale has: scale 100 has 3 digits, so a
		// remainder of 5 becomes "05".
		while (strFrac.length() < String.valueOf(s32Scale).length() - 1) {
			strFrac = "0" + strFrac;
		}
		return (s32Value < 0 ? "-" : "") + String.valueOf(s64Abs / s32Scale) + "." + strFrac;
	}

	/**
	 * The device date-time "yyyy.MM.dd.HH.mm.ss" as "yyyy-MM-dd HH:mm:ss"; any other text is
	 * returned unchanged.
	 */
	public static String formatDateTime(String strDateTime) {
		if (strDateTime == null) {
			return null;
		}
		// Surrounding spaces are ignored for the match, but unmatched input is returned with its
		// spaces kept.
		java.util.regex.Matcher m = PATTERN_DEV_DATE_TIME.matcher(strDateTime.trim());
		if (!m.matches()) {
			return strDateTime;
		}
		return m.group(1) + "-" + m.group(2) + "-" + m.group(3) + " "
				+ m.group(4) + ":" + m.group(5) + ":" + m.group(6);
	}
}
