/*
 * Checks two pure conversions: pairing bytes into shorts with the high byte first, and writing a
 * string as a single \U prefix followed by four lowercase hex digits per character.
 */
package com.lanvatia.cube.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The SDK's pure conversions: bytes to shorts and the hex Unicode string. */
public class UtilTest {
	@Test
	public void bytesPairHighByteFirst() {
		assertArrayEquals(new short[] { 0x0180, (short) 0xfeff },
				NumberUtil.bytes2shorts(new byte[] { 0x01, (byte) 0x80, (byte) 0xfe, (byte) 0xff }));
		// An odd length ends with a short whose high byte is the last byte and whose low byte is
		// zero, so 0x03 becomes 0x0300.
		assertArrayEquals(new short[] { 0x02c8, 0x0300 },
				NumberUtil.bytes2shorts(new byte[] { 0x02, (byte) 0xc8, 0x03 }));
	}

	@Test
	public void unicodeOfPlainText() {
		// 'A' gives 0041 and 'b' gives 0062, joined after the one prefix.
		assertEquals("\\U00410062", UnicodeUtil.getUnicode("Ab"));
		assertEquals("\\U4f60", UnicodeUtil.getUnicode("你"));
	}
}
