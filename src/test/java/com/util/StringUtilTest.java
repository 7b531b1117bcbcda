/*
 * Unit tests of StringUtil's hex and charset conversion, address checks, numeric checks and date
 * formatting.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void hexTurnsIntoTextAndBack() {
		assertEquals("大门", StringUtil.HexStringToFormatCode("B4F3C3C5", "GB2312"));
		// Hex is read case-insensitively and trailing zero bytes are dropped; an odd length or a
		// non-hex digit gives "".
		assertEquals("大门", StringUtil.HexStringToFormatCode("b4f3c3c50000", "GB2312"));
		assertEquals("你", StringUtil.HexStringToFormatCode("E4BDA0", "UTF-8"));
		assertEquals("", StringUtil.HexStringToFormatCode("E4B", "UTF-8"));
		assertEquals("", StringUtil.HexStringToFormatCode("ZZ", "UTF-8"));
		assertEquals("B4F3C3C5", StringUtil.toCodeFormatHexStr("大门", "GB2312"));
		// Output is upper-case hex, with ASCII "A" as one byte.
		assertEquals("E4BDA041", StringUtil.toCodeFormatHexStr("你A", "UTF-8"));
	}

	@Test
	public void addressesAreChecked() {
		assertTrue(StringUtil.isIp("192.168.1.255"));
		assertTrue(StringUtil.isIp("0.0.0.0"));
		assertFalse(StringUtil.isIp("192.168.1.256"));
		assertFalse(StringUtil.isIp("192.168.1"));
		// Each octet must be 0 to 255 and without a leading zero; four octets are required.
		assertFalse(StringUtil.isIp("01.2.3.4"));
		assertTrue(StringUtil.isMac("00:1A:2b:33:44:55"));
		// A MAC may use colons or dashes and mixed case, with six pairs.
		assertTrue(StringUtil.isMac("00-1A-2b-33-44-55"));
		assertFalse(StringUtil.isMac("00:1A:2b:33:44"));
		assertFalse(StringUtil.isMac("00:1A:2b:33:44:GG"));
	}

	@Test
	public void numbersAreCheckedByLengthAndByValue() {
		assertTrue(StringUtil.isRegNumLen("1234", 4, 6));
		assertFalse(StringUtil.isRegNumLen("123", 4, 6));
		// The length bounds 4 to 6 are inclusive, and only digits count.
		assertFalse(StringUtil.isRegNumLen("1234567", 4, 6));
		assertFalse(StringUtil.isRegNumLen("12a4", 1, 6));
		assertTrue(StringUtil.isRegNumVal("100", 0, 100));
		assertTrue(StringUtil.isRegNumVal("-5", -10, 0));
		assertFalse(StringUtil.isRegNumVal("101", 0, 100));
		assertFalse(StringUtil.isRegNumVal("1x", 0, 100));
		// Both value bounds are inclusive; text outside int range gives false rather than
		// throwing.
		assertFalse(StringUtil.isRegNumVal("99999999999", 0, Integer.MAX_VALUE));
	}

	@Test
	public void dateTimeIsFormattedOnlyWhenItMatches() {
		assertEquals("2026-12-17 08:30:05", StringUtil.formatDateTime("2026.12.17.08.30.05"));
		// Only the dotted time form is reformatted; other text comes back unchanged, and null
		// gives null.
		assertEquals("2026-12-17", StringUtil.formatDateTime("2026-12-17"));
		assertEquals(null, StringUtil.formatDateTime(null));
	}
}
