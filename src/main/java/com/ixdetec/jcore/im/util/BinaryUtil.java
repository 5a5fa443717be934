package com.ixdetec.jcore.im.util;

import java.util.UUID;

/**
 * Byte helpers for the socket protocol. Every multi-byte number is big-endian (most significant
 * byte first), the same order ByteBuffer uses in the parsers. The fromXX readers only look at the
 * leading bytes of the array they are given, so a longer slice or a whole frame may be passed.
 */
public class BinaryUtil {

	private BinaryUtil() {
	}

	/**
	 * Joins the parts in the given order. total must be the sum of the part lengths.
	 */
	public static byte[] combine(int total, byte[]... parts) {
		int sum = 0;
		for (byte[] part : parts) {
			sum += part.length;
		}
		if (sum != total) {
			throw new IllegalArgumentException("combine total:" + total + " but parts sum:" + sum);
		}
		byte[] all = new byte[total];
		int pos = 0;
		for (byte[] part : parts) {
			System.arraycopy(part, 0, all, pos, part.length);
			pos += part.length;
		}
		return all;
	}

	/**
	 * Copy of src[from..to], both ends included, so split(b, 0, 1) gives the 2-byte code. An end
	 * before from gives an empty array; positions past the end of src come back as 0.
	 */
	public static byte[] split(byte[] src, int from, int to) {
		byte[] part = new byte[Math.max(0, to - from + 1)];
		int count = Math.min(part.length, src.length - from);
		if (count > 0) {
			System.arraycopy(src, from, part, 0, count);
		}
		return part;
	}

	/** One byte: the low 8 bits of value. */
	public static byte[] unsigned8ToBytes(int value) {
		return new byte[] { (byte) value };
	}

	/** Two bytes, big-endian: the low 16 bits of value. */
	public static byte[] unsigned16ToBytes(int value) {
		return toBytes(value, 2);
	}

	/** Four bytes, big-endian: the low 32 bits of value. */
	public static byte[] unsigned32ToBytes(long value) {
		return toBytes(value, 4);
	}

	/** Six bytes, big-endian: the low 48 bits of value (millisecond dates fit). */
	public static byte[] unsigned48ToBytes(long value) {
		return toBytes(value, 6);
	}

	/** Eight bytes, big-endian. */
	public static byte[] unsigned64ToBytes(long value) {
		return toBytes(value, 8);
	}

	/** First byte as 0..255. */
	public static short from8Unsigned(byte[] bytes) {
		return (short) (bytes[0] & 0xFF);
	}

	/** First 2 bytes as 0..65535. */
	public static int from16Unsigned(byte[] bytes) {
		return (int) fromBytes(bytes, 2);
	}

	/** First 4 bytes as 0..4294967295. */
	public static long from32Unsigned(byte[] bytes) {
		return fromBytes(bytes, 4);
	}

	/** First 6 bytes, unsigned. */
	public static long from48Unsigned(byte[] bytes) {
		return fromBytes(bytes, 6);
	}

	/** First 8 bytes as a signed long. */
	public static long from64(byte[] bytes) {
		return fromBytes(bytes, 8);
	}

	/**
	 * 16 bytes of a UUID string: the most significant long, then the least significant one.
	 */
	public static byte[] getIdAsByte(String uuid) {
		UUID id = UUID.fromString(uuid);
		return combine(16, unsigned64ToBytes(id.getMostSignificantBits()),
				unsigned64ToBytes(id.getLeastSignificantBits()));
	}

	/**
	 * Inverse of getIdAsByte: reads the first 16 bytes back into a UUID.
	 */
	public static UUID convertBytesToUUID(byte[] bytes) {
		if (bytes.length < 16) {
			throw new IllegalArgumentException("need 16 bytes, got " + bytes.length);
		}
		return new UUID(fromBytes(bytes, 8), fromBytes(split(bytes, 8, 15), 8));
	}

	private static byte[] toBytes(long value, int size) {
		byte[] out = new byte[size];
		for (int i = size - 1; i >= 0; i--) {
			out[i] = (byte) value;
			value >>>= 8;
		}
		return out;
	}

	private static long fromBytes(byte[] bytes, int size) {
		if (bytes.length < size) {
			throw new IllegalArgumentException("need " + size + " bytes, got " + bytes.length);
		}
		long value = 0;
		for (int i = 0; i < size; i++) {
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}
}
