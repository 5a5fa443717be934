/*
 * Builds the frame that asks a receiver to start a video session, carrying both parties' IDs and
 * names, a date and a session number. The constructor draws a random message ID but sets no code,
 * so the caller must set one. getMessageStream encodes the fields in wire order and joins them
 * into one array.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;
import java.util.UUID;

/**
 * 视频请求消息
 */
public class RequestVideoMessage extends SocketMessage{

	private long date ;
	private int session_id ;

	
	@Override
	public String toString() {
		return "RequestVideoMessage [user_id=" + getSender_id() + ", user_name="
				+ getSender_name() + ", invitee_id=" + getReceiver_id() + ", invitee_name="
				+ getReceiver_name() + ", date=" + date
				+ ", session_id=" + session_id + "  code:" + getCode() + "]";
	}

	public RequestVideoMessage() {
		super();
		/**生成随机ID**/
		setMessage_id(UUID.randomUUID());
	}

	@Override
	public byte[] getMessageStream() throws IOException {
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(getCode());
		byte[] messageIdBuff = BinaryUtil.getIdAsByte(getMessage_id().toString());
		byte[] userIdBuff  = BinaryUtil.unsigned64ToBytes(getSender_id());
		// Both names must be set first; getBytes on a null name throws NullPointerException. Names
		// are UTF-8, each preceded by its byte length.
		byte[] usernameBuff = getSender_name().getBytes(CHAREST);
		byte[] userlenbuf = BinaryUtil.unsigned8ToBytes(usernameBuff.length);
		byte[] inviteeIdBuff = BinaryUtil.unsigned64ToBytes(getReceiver_id());
		byte[] inviteeName = getReceiver_name().getBytes(CHAREST);
		byte[] inviteenamelen = BinaryUtil.unsigned8ToBytes(inviteeName.length);
		// The date is written after the names and before the session number, which ends the frame.
		byte[] dateBuff =  BinaryUtil.unsigned48ToBytes(date);
		byte[] sessionBuff = BinaryUtil.unsigned32ToBytes(session_id);
		
		
		int length = codeBuff.length + messageIdBuff.length + userIdBuff.length + userlenbuf.length +usernameBuff.length + inviteeIdBuff.length +
				inviteenamelen.length + inviteeName.length + dateBuff.length + sessionBuff.length ;
		byte[] databuff = BinaryUtil.combine(length, codeBuff,messageIdBuff, userIdBuff,userlenbuf,usernameBuff,inviteeIdBuff,inviteenamelen,inviteeName,dateBuff,sessionBuff);
		return databuff;
	
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setState(int i) {
	}

	public int getSession_id() {
		return session_id;
	}

	public void setSession_id(int session_id) {
		this.session_id = session_id;
	}
	
}
