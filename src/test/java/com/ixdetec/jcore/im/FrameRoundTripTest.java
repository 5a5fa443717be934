/*
 * Checks that each message bean's getMessageStream output is read back field by field by the
 * matching parser, and that ids and lengths survive as unsigned big-endian values. Text and
 * group-text frames get an 8-byte time appended by appendLong before parsing. The voice notice and
 * group-file notice are parsed exactly as written. The receipt test builds a 28-byte frame by hand
 * from the sent id, and the last test feeds the BinaryUtil readers arrays longer than the bytes
 * they need.
 */
package com.ixdetec.jcore.im;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.ixdetec.jcore.im.bean.FileDownLoadMessage;
import com.ixdetec.jcore.im.bean.GroupFileDownLoadMessage;
import com.ixdetec.jcore.im.bean.GroupTextMessage;
import com.ixdetec.jcore.im.bean.ReceiptMessage;
import com.ixdetec.jcore.im.bean.TextMessage;
import com.ixdetec.jcore.im.util.BinaryUtil;
import com.ixdetec.jcore.im.util.PaserDataUtil;

/**
 * Frame rules of the IM socket protocol: what the app's writers put on the wire, the app's parsers
 * read back (after the server appends its time, as it does when forwarding), and ids and numbers
 * survive BinaryUtil. Robolectric only because the beans and parsers log through android.util.Log;
 * the plain Application keeps the app's start-up out of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameRoundTripTest {

	/**
	 * 10000000001 is above 2^32 (4294967296), so an id stored in four bytes would come back wrong.
	 */
	private static final long SENDER_ID = 10000000001L;
	/**
	 * 2^40 + 7 = 1099511627783 sets a bit in the sixth byte and one in the lowest, so both ends of
	 * the id's byte range are checked.
	 */
	private static final long RECEIVER_ID = (1L << 40) + 7;
	/**
	 * Two CJK characters take 6 UTF-8 bytes but only 2 Java chars, so a length written in chars
	 * instead of bytes would cut the name short.
	 */
	private static final String SENDER_NAME = "张三";
	private static final String RECEIVER_NAME = "Bob";
	/** Over 255 UTF-8 bytes: the text needs its 2-byte length prefix. */
	private static final String TEXT = "你好 😀 " + repeat('x', 300);
	/**
	 * Below 2^48 (281474976710656), so it also fits the 48-bit form used by unsigned48ToBytes in
	 * the last test.
	 */
	private static final long TIME = 1700000000123L;

	// ---- writer -> parser ----------------------------------------------------------------------

	@Test
	public void textMessage_code3_readBackByParserTextMessage() throws Exception {
		TextMessage sent = new TextMessage();
		sent.setSender_id(SENDER_ID);
		sent.setSender_name(SENDER_NAME);
		sent.setReceiver_id(RECEIVER_ID);
		sent.setReceiver_name(RECEIVER_NAME);
		sent.setData(TEXT);

		// The writer's frame ends before the time. Putting 8 big-endian bytes after it gives the
		// parser the send_time that the last assert expects.
		byte[] frame = appendLong(sent.getMessageStream(), TIME);
		// ImManager.onMessage dispatches on the first 2 bytes.
		assertEquals(3, (short) BinaryUtil.from16Unsigned(BinaryUtil.split(frame, 0, 1)));

		// TEXT is 306 chars but 312 UTF-8 bytes: 6 for the CJK pair, 4 for the emoji (a surrogate
		// pair), 2 spaces and 300 x's.
		TextMessage got = PaserDataUtil.parserTextMessage(frame);
		assertEquals(sent.getMessage_id(), got.getMessage_id());
		assertEquals(SENDER_ID, got.getSender_id());
		assertEquals(SENDER_NAME, got.getSender_name());
		assertEquals(RECEIVER_ID, got.getReceiver_id());
		assertEquals(RECEIVER_NAME, got.getReceiver_name());
		assertEquals(TEXT, got.getData());
		assertEquals(TIME, got.getSend_time());
	}

	@Test
	public void groupTextMessage_code305_readBackByParserGroupTextMessage() throws Exception {
		GroupTextMessage sent = new GroupTextMessage();
		sent.setMessage_id(UUID.randomUUID());
		sent.setParent_id(UUID.randomUUID());
		sent.setSender_id(SENDER_ID);
		sent.setSender_name(SENDER_NAME);
		sent.setGroup_id(RECEIVER_ID);
		sent.setType(GroupTextMessage.TYPE_TRANSALTE);
		sent.setData(TEXT);

		byte[] frame = appendLong(sent.getMessageStream(), TIME);
		// The whole frame is passed here; only its first two bytes count, as
		// from16And48Unsigned_readTheLeadingBytesOfALongerArray shows.
		assertEquals(305, BinaryUtil.from16Unsigned(frame));

		GroupTextMessage got = PaserDataUtil.parserGroupTextMessage(frame);
		assertEquals(sent.getMessage_id(), got.getMessage_id());
		assertEquals(sent.getParent_id(), got.getParent_id());
		assertEquals(SENDER_ID, got.getSender_id());
		assertEquals(SENDER_NAME, got.getSender_name());
		assertEquals(RECEIVER_ID, got.getGroup_id());
		assertEquals(GroupTextMessage.TYPE_TRANSALTE, got.getType());
		assertEquals(TEXT, got.getData());
		assertEquals(TIME, got.getDate());
	}

	@Test
	public void voiceNotice_code13_readBackByParserVoiceDownloadNotice() throws Exception {
		FileDownLoadMessage sent = new FileDownLoadMessage();
		// The code is set by the test rather than taken from a default, so the frame is written as
		// code 13.
		sent.setCode(13);
		sent.setSender_id(SENDER_ID);
		sent.setSender_name(SENDER_NAME);
		sent.setReceiver_id(RECEIVER_ID);
		sent.setReceiver_name(RECEIVER_NAME);
		sent.setFileName("录音.m4a");
		sent.setURL("http://host:8080/files/abc.m4a");
		// 123456789012 is above 2^32, so the length must keep more than four bytes, and 4321 is
		// above 255, so the duration needs more than one.
		sent.setLength(123456789012L);
		sent.setDuration(4321);

		// No time is appended: the parser is given the writer's frame as it stands.
		FileDownLoadMessage got = PaserDataUtil.parserVoiceDownloadNotice(sent.getMessageStream());
		assertEquals(sent.getMessage_id(), got.getMessage_id());
		assertEquals(SENDER_ID, got.getSender_id());
		assertEquals(SENDER_NAME, got.getSender_name());
		assertEquals(RECEIVER_ID, got.getReceiver_id());
		assertEquals(RECEIVER_NAME, got.getReceiver_name());
		assertEquals("录音.m4a", got.getFileName());
		assertEquals("http://host:8080/files/abc.m4a", got.getURL());
		assertEquals(123456789012L, got.getLength());
		assertEquals(4321, got.getDuration());
	}

	@Test
	public void groupFileNotice_code311_readBackByParserGroupMessage() throws Exception {
		GroupFileDownLoadMessage sent = new GroupFileDownLoadMessage();
		sent.setMessage_id(UUID.randomUUID());
		sent.setParentId(UUID.randomUUID());
		sent.setSender_id(SENDER_ID);
		sent.setSender_name(SENDER_NAME);
		sent.setAvatar_url("http://host/a.png");
		sent.setGroup_id(RECEIVER_ID);
		sent.setGroup_name("群聊");
		sent.setFile_name("pic.jpg");
		sent.setUrl("http://host:8080/files/pic.jpg");
		// 61441 is 0xF001, above Short.MAX_VALUE, so reading it back as a signed 16-bit value
		// would give -4095.
		sent.setLength(61441);
		// Unlike the text frames, the time is set on the bean, so the written frame already
		// carries it and nothing is appended.
		sent.setSend_time(TIME);
		sent.setDuration(0);

		byte[] frame = sent.getMessageStream();
		assertEquals(311, BinaryUtil.from16Unsigned(frame));

		GroupFileDownLoadMessage got = GroupFileDownLoadMessage.parserGroupMessage(frame);
		assertEquals(sent.getMessage_id(), got.getMessage_id());
		assertEquals(SENDER_ID, got.getSender_id());
		assertEquals(SENDER_NAME, got.getSender_name());
		assertEquals(RECEIVER_ID, got.getGroup_id());
		assertEquals("pic.jpg", got.getFile_name());
		assertEquals("http://host:8080/files/pic.jpg", got.getUrl());
		assertEquals(61441, got.getLength());
		assertEquals(TIME, got.getSend_time());
	}

	// ---- ids and numbers -----------------------------------------------------------------------

	/**
	 * SocketCore keys a sent message by getMessage_id().toString() and looks the receipt (code 5)
	 * up by the id ReceiptMessage reads from the 16 bytes the server echoes.
	 */
	@Test
	public void receiptId_matchesTheKeyOfTheSentMessage() throws Exception {
		TextMessage sent = new TextMessage();
		sent.setSender_name(SENDER_NAME);
		sent.setReceiver_name(RECEIVER_NAME);
		sent.setData("hi");
		// No id is set; the bean supplies one, and that id is what the receipt must echo.
		UUID id = sent.getMessage_id();

		// The id goes on the wire as two big-endian longs, most significant first.
		ByteBuffer wire = ByteBuffer.wrap(sent.getMessageStream(), 2, 16);
		// ByteBuffer reads big-endian by default; the wrap puts the position at 2, right after the
		// 2-byte code.
		assertEquals(id.getMostSignificantBits(), wire.getLong());
		assertEquals(id.getLeastSignificantBits(), wire.getLong());

		// 28 bytes = 2 for code 5, 16 for the id (offsets 2 to 17, end exclusive at 18), a 2-byte
		// zero field, then the 8-byte time at offset 20.
		byte[] receipt = ByteBuffer.allocate(28).putShort((short) 5)
				.put(Arrays.copyOfRange(sent.getMessageStream(), 2, 18)).putShort((short) 0)
				.putLong(TIME).array();
		ReceiptMessage got = ReceiptMessage.parserMessage(receipt);
		// Compared as strings because that is the form SocketCore keys by.
		assertEquals(id.toString(), got.getMessage_id().toString());
		assertEquals(TIME, got.getDate());
	}

	/**
	 * Callers pass whole frames and longer slices (PaserDataUtil passes a 3-byte and a 7-byte one):
	 * only the leading bytes count, read big-endian and unsigned.
	 */
	@Test
	public void from16And48Unsigned_readTheLeadingBytesOfALongerArray() {
		// 0x0131 = 256 + 49 = 305; the trailing 0xFF must not change it.
		assertEquals(305, BinaryUtil.from16Unsigned(new byte[] { 0x01, 0x31, (byte) 0xFF }));
		// 0xFFFF reads as 65535, not -1, and the trailing 0x12 must not change it.
		assertEquals(65535, BinaryUtil.from16Unsigned(new byte[] { (byte) 0xFF, (byte) 0xFF, 0x12 }));
		// Expected 0 from the two leading zero bytes, although the bytes after them are nonzero.
		assertEquals(0, PaserDataUtil.parserReturnMessage(new byte[] { 0, 0, 0x4D, 0x7F }));

		// Pads the 6 bytes from unsigned48ToBytes to 7, so that an extra seventh byte can be set
		// and shown to be ignored.
		byte[] date7 = Arrays.copyOf(BinaryUtil.unsigned48ToBytes(TIME), 7);
		date7[6] = (byte) 0xAB;
		assertEquals(TIME, BinaryUtil.from48Unsigned(date7));
		byte[] max7 = new byte[] { -1, -1, -1, -1, -1, -1, 0x01 };
		// Six 0xFF bytes give 281474976710655, the unsigned 48-bit maximum, not a negative number;
		// the seventh byte is again ignored.
		assertEquals(0xFFFFFFFFFFFFL, BinaryUtil.from48Unsigned(max7));
	}

	private static byte[] appendLong(byte[] body, long value) {
		// The allocation is exactly the body plus 8, so the array returned is the full frame with
		// the time at its end.
		return ByteBuffer.allocate(body.length + 8).put(body).putLong(value).array();
	}

	/**
	 * Builds n copies of c; with 300 it gives the x run that pushes TEXT past 255 bytes.
	 */
	private static String repeat(char c, int n) {
		char[] chars = new char[n];
		Arrays.fill(chars, c);
		return new String(chars);
	}
}
