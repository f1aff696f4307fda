package com.welrimex.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Read-only view over a byte array holding big-endian numbers and UTF-8 text, as in the bundled
 * databases.
 */
public class ByteBlock {

	private final byte[] data;

	public ByteBlock(byte[] data) {
		this.data = data;
	}

	public int getSize() {
		return data.length;
	}

	public int getInt(int offset) {
		return getInt(data, offset);
	}

	public static int getInt(byte[] array, int offset) {
		// Big-endian. Throws IndexOutOfBoundsException when fewer than four bytes follow offset.
		return ByteBuffer.wrap(array, offset, 4).getInt();
	}

	public short getShort(int offset) {
		return ByteBuffer.wrap(data, offset, 2).getShort();
	}

	public byte getByte(int offset) {
		return data[offset];
	}

	public byte[] getBytes(int offset, int length) {
		return Arrays.copyOfRange(data, offset, offset + length);
	}

	public String getString(int offset, int length) {
		return new String(data, offset, length, StandardCharsets.UTF_8);
	}

	/**
	 * Bit 1 is the highest of the seven low bits (0x40), bit 7 the lowest (0x01): Monday to Sunday in
	 * a run-days byte.
	 */
	public static boolean getBit(byte b, int position) {
		// Position 1 reads 0x40 and position 7 reads 0x01. For example, 0x41 has positions 1 and 7
		// set.
		return ((b >> (7 - position)) & 1) == 1;
	}

	public static byte convertBinaryStringToByte(String bits) {
		// Only the low eight bits are kept. For example, "10000001" is 129, which becomes -127 as
		// a byte.
		return (byte) Integer.parseInt(bits, 2);
	}
}
