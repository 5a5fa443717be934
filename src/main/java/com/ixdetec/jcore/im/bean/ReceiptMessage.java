/*
 * Decodes an incoming receipt frame into a message ID, a state number and a date; parserMessage
 * reads the bytes in a fixed order and fills a new instance.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ReceiptMessage extends SocketMessage{

	private String messageId;
	private int state ;
	private long date ;
	
	@Override
	public byte[] getMessageStream() throws IOException {
		return null;
	}
	
	
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	/**
	 * Needs at least 28 bytes (2 code + 16 ID + 2 state + 8 date); a shorter array makes
	 * ByteBuffer.get throw BufferUnderflowException.
	 */
	public static ReceiptMessage parserMessage(byte[] bytes){
		ReceiptMessage msg = new ReceiptMessage();
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		
		byte[] codeBuff = new byte[2];
        byteBuffer.get(codeBuff);
        // The code is read only to move the buffer past it; its value is discarded and the
        // returned message keeps code 0.
        BinaryUtil.from16Unsigned(codeBuff);
		
		byte[] messageIdBuff = new byte[16];
        byteBuffer.get(messageIdBuff);
        msg.setMessage_id(BinaryUtil.convertBytesToUUID(messageIdBuff));
        msg.setMessageId(BinaryUtil.convertBytesToUUID(messageIdBuff).toString());
        
        
        byte[] stateBuff = new byte[2];
        byteBuffer.get(stateBuff);
        msg.setState(BinaryUtil.from16Unsigned(stateBuff));
        
        
        byte[] dateBuff = new byte[8];
        byteBuffer.get(dateBuff);
        msg.setDate(BinaryUtil.from64(dateBuff));
        
        return msg;
	}
	
}
