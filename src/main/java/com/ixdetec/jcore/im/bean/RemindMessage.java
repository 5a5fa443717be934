/*
 * Builds a reminder frame under code 281 whose payload is a sender, a receiver, a date and a UTF-8
 * text content. The MsgType enum lists reminder kinds, while the message itself holds the kind as
 * a plain int. setContent caches the content's byte length, and getMessageStream writes that
 * cached length before the content bytes.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class RemindMessage extends SocketMessage {

	

	public static enum MsgType {
		COMMENT, // 工作圈评论
		REPLY, // 工作圈回复
		TRANSFER_IN,
		TRANSFER_OUT,

		ADD_FRIENDS, // 加关注
		INVIT_GROUP_MEMBER, // 邀请群成员
		AGREE_GROUP_INVIT, // 同意群邀请
		REJECT_GROUP_INTVIT, // 拒绝群邀请
		REMOVE_GROUP_MEMBER, // 踢出群成员
		QUIT_GROUP, // 自己退群
		APPLY_GROUP,
		RESUME_FINISH,
		AGREE_FRIENDS,
		DISMISS_GROUP,
		AGREE_GROUP_APPLY,
		AGREE_ADD_FRIEND,
		REMOVE_FRIEND,
		TRANSLATE
	}

	private int type;
	private long date;
	private String content;

	/**
	 * Updated only in setContent, so the length prefix written later matches the encoded content.
	 */
	private int contentLen;

	public RemindMessage() {
		setCode(281);
	}

	@Override
	public byte[] getMessageStream() throws IOException {
		// The constructor sets no message ID, so setMessage_id, both names and content must be set
		// before this call or it throws NullPointerException.
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(getCode());
		byte[] messageIdBuff = BinaryUtil.getIdAsByte(getMessage_id()
				.toString());
		byte[] sIdBuff = BinaryUtil.unsigned64ToBytes(getSender_id());

		String sName = getSender_name();
		byte[] sNameBuff = sName.getBytes(CHAREST);
		byte[] sNameLengthBuff = BinaryUtil.unsigned8ToBytes(sNameBuff.length);
		byte[] rIdBuff = BinaryUtil.unsigned64ToBytes(getReceiver_id());

		String rName = getReceiver_name();
		byte[] rNameBuff = rName.getBytes(CHAREST);

		byte[] rNameLengthBuff = BinaryUtil.unsigned8ToBytes(rNameBuff.length);
		byte[] dateBuff = BinaryUtil.unsigned48ToBytes(getDate());
		byte[] contentLenBuff = BinaryUtil.unsigned16ToBytes(contentLen);
		byte[] contentBuff = content.getBytes(CHAREST);
		int length = codeBuff.length + messageIdBuff.length + sIdBuff.length
				+ sNameLengthBuff.length + sNameBuff.length + rIdBuff.length
				+ rNameLengthBuff.length + rNameBuff.length + dateBuff.length
				+ contentLenBuff.length + contentBuff.length;
		// Field order on the wire: code, ID, sender ID, sender name length and bytes, receiver ID,
		// receiver name length and bytes, date, content length and bytes.
		byte[] obj = BinaryUtil.combine(length, codeBuff, messageIdBuff,
				sIdBuff, sNameLengthBuff, sNameBuff, rIdBuff,
				rNameLengthBuff, rNameBuff, dateBuff, contentLenBuff,
				contentBuff);
		return obj;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		try {
			this.contentLen = content.getBytes(CHAREST).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
