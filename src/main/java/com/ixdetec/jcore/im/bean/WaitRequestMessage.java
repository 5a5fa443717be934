/*
 * Handles a code-280 wait request: getMessageStream sends only code, message ID and both user IDs,
 * while parserMessage reads a reply that also carries a state number.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;

public class WaitRequestMessage extends SocketMessage {

	/**
	 * Filled only by parserMessage; the outgoing frame leaves it out, and toString prints only
	 * this field.
	 */
	private int state;

	public WaitRequestMessage() {
		super();
		setCode(280);

		/** 生成随机ID **/
		setMessage_id(UUID.randomUUID());
	}

	@Override
	public byte[] getMessageStream() throws IOException {
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(getCode());
		byte[] messageIdBuff = BinaryUtil.getIdAsByte(getMessage_id()
				.toString());
		byte[] sIdBuff = BinaryUtil.unsigned64ToBytes(getSender_id());
		byte[] rIdBuff = BinaryUtil.unsigned64ToBytes(getReceiver_id());
		int lenTotal = codeBuff.length + messageIdBuff.length
				+ sIdBuff.length + rIdBuff.length;
		byte[] all = BinaryUtil.combine(lenTotal, codeBuff, messageIdBuff,
				sIdBuff, rIdBuff);

		return all;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Needs 36 bytes: 2 code, 16 ID, 8 sender, 8 receiver, 2 state; the IDs use ByteBuffer's
	 * default big-endian order.
	 */
	public static WaitRequestMessage parserMessage(byte[] bytes) {

		WaitRequestMessage msg = new WaitRequestMessage();
		// Any failure is caught and logged, and the message is returned with the fields read so
		// far; a 20-byte input, say, keeps the decoded ID but leaves both user IDs and the state
		// at 0.
		try {
			ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);


			byte[] codeBuff = new byte[2];
			byteBuffer.get(codeBuff);
			BinaryUtil.from16Unsigned(codeBuff);

			byte[] messageIdBuff = new byte[16];
			byteBuffer.get(messageIdBuff);
			msg.setMessage_id(BinaryUtil.convertBytesToUUID(messageIdBuff));

			long sender_id = byteBuffer.getLong();
			msg.setSender_id(sender_id);

			long receiver_id = byteBuffer.getLong();
			msg.setReceiver_id(receiver_id);

			byte[] stateBuff = new byte[2];
			byteBuffer.get(stateBuff);
			int state = BinaryUtil.from16Unsigned(stateBuff);
			msg.setState(state);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	@Override
	public String toString() {
		return "WaitRequestMessage [state=" + state + "]";
	}

}
