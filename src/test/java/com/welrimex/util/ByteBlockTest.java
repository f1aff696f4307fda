package com.welrimex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteBlockTest {

	@Test
	public void readsBigEndianNumbersAndUtf8Text() {
		byte[] data = { 0x01, 0x33, (byte) 0x9F, 0x1D, (byte) 0xFF, (byte) 0xFE, 0x7F, (byte) 0xE0, (byte) 0xA4, (byte) 0xB8 };
		ByteBlock block = new ByteBlock(data);
		// Ints are read big-endian, and the static and instance reads agree.
		assertEquals(20160285, block.getInt(0));
		assertEquals(20160285, ByteBlock.getInt(data, 0));
		// Shorts are signed, so a set top bit gives a negative value.
		assertEquals(-2, block.getShort(4));
		assertEquals(0x7F, block.getByte(6));
		// Three bytes make one UTF-8 character; the length counts bytes.
		assertEquals("\u0938", block.getString(7, 3));
		assertEquals(3, block.getBytes(7, 3).length);
		assertEquals(10, block.getSize());
	}

	@Test
	public void runDayBitsGoFromMondayHighToSundayLow() {
		// Positions count from the high end: 1 is Monday, 7 is the lowest bit, Sunday; position 0
		// is zero here.
		byte mondayAndSunday = ByteBlock.convertBinaryStringToByte("01000001");
		assertEquals(0x41, mondayAndSunday);
		assertTrue(ByteBlock.getBit(mondayAndSunday, 1));
		assertFalse(ByteBlock.getBit(mondayAndSunday, 2));
		assertTrue(ByteBlock.getBit(mondayAndSunday, 7));
	}
}
