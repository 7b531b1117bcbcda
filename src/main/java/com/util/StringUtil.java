package com.util;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class StringUtil {
	private static final Pattern PATTERN_IP = Pattern.compile(
			"^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
	private static final Pattern PATTERN_MAC = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}$");
	private static final Pattern PATTERN_DATE_TIME = Pattern.compile(
			"^(\\d{4})\\.(\\d{2})\\.(\\d{2})\\.(\\d{2})\\.(\\d{2})\\.(\\d{2})$");

	/**
	 * Decodes a hex string such as "C4E3BAC3" into text of the given charset. Trailing zero bytes
	 * (padding of fixed-size fields) are dropped; a string that is not hex gives "".
	 */
	public static String HexStringToFormatCode(String strHex, String strCharset) {
		if (strHex == null || strHex.length() % 2 != 0) {
			return "";
		}
		byte[] data = new byte[strHex.length() / 2];
		int s32Len = 0;
		for (int i = 0; i < data.length; i++) {
			int s32High = Character.digit(strHex.charAt(2 * i), 16);
			int s32Low = Character.digit(strHex.charAt(2 * i + 1), 16);
			if (s32High < 0 || s32Low < 0) {
				return "";
			}
			data[i] = (byte) ((s32High << 4) | s32Low);
			if (data[i] != 0) {
				s32Len = i + 1;
			}
		}
		try {
			return new String(data, 0, s32Len, strCharset);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Encodes text in the given charset as an upper-case hex string.
	 */
	public static String toCodeFormatHexStr(String strText, String strCharset) {
		StringBuilder builder = new StringBuilder();
		try {
			for (byte b : strText.getBytes(strCharset)) {
				builder.append(String.format("%02X", b & 0xFF));
			}
		} catch (UnsupportedEncodingException e) {
			return "";
		}
		return builder.toString();
	}

	/**
	 * Turns "YYYY.MM.DD.hh.mm.ss" into "YYYY-MM-DD hh:mm:ss"; other text is returned unchanged.
	 */
	public static String formatDateTime(String strTime) {
		if (strTime == null || !PATTERN_DATE_TIME.matcher(strTime).matches()) {
			return strTime;
		}
		return PATTERN_DATE_TIME.matcher(strTime).replaceAll("$1-$2-$3 $4:$5:$6");
	}

	public static boolean isIp(String strIp) {
		return strIp != null && PATTERN_IP.matcher(strIp).matches();
	}

	public static boolean isMac(String strMac) {
		return strMac != null && PATTERN_MAC.matcher(strMac).matches();
	}

	/**
	 * True when the text is digits only and its length lies in [s32MinLen, s32MaxLen].
	 */
	public static boolean isRegNumLen(String strNum, int s32MinLen, int s32MaxLen) {
		return strNum != null && strNum.matches("\\d+") && strNum.length() >= s32MinLen
				&& strNum.length() <= s32MaxLen;
	}

	/**
	 * True when the text is an integer in [s32Min, s32Max].
	 */
	public static boolean isRegNumVal(String strNum, int s32Min, int s32Max) {
		try {
			long s64Val = Long.parseLong(strNum);
			return s64Val >= s32Min && s64Val <= s32Max;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
