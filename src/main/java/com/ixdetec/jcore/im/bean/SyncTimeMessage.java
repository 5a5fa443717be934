/*
 * Sends a bare code-60 frame and decodes a reply carrying a 6-byte unsigned time into date.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

public class SyncTimeMessage extends SocketMessage {

	public SyncTimeMessage() {
		super();
		setCode(60);
	}

	private long date ;
	@Override
	public byte[] getMessageStream() throws IOException {
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(getCode());
		
		return codeBuff;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
	
	
	/**
	 * Skips the 2-byte code and reads the next 6 bytes; input under 8 bytes throws
	 * BufferUnderflowException.
	 */
	public static SyncTimeMessage parserSyncTimeMessage(byte[] data){
		SyncTimeMessage msg =new SyncTimeMessage() ;
		ByteBuffer  bf = ByteBuffer.wrap(data) ;
		byte[] codeBuff = new byte[2];
		bf.get(codeBuff) ;
		byte[] timeBuff = new byte[6];
		bf.get(timeBuff);
		long time = BinaryUtil.from48Unsigned(timeBuff);
		msg.setDate(time);
		return msg;
		
	}

}
