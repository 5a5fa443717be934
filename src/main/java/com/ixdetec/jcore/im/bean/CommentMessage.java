/*
 * Serializes a comment notice into one byte array: getMessageStream encodes each header field with
 * BinaryUtil, wraps the comment fields in a JSON object, and joins everything with combine. The
 * setters only store values; the sender id, both names and the receiver id come from SocketMessage
 * and must be set before encoding.
 */
package com.ixdetec.jcore.im.bean;

import com.alibaba.fastjson.JSONObject;
import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;

/**
 * 用户评论提示，code 100。Layout (as PaserDataUtil.paserCommentMessage reads it, no message id):
 * code(2), sender id(8), sender name length(1) and bytes, receiver id(8), receiver name length(1)
 * and bytes, date(6), content length(2), then a JSON text {comment_type, type_id, content}.
 */
public class CommentMessage extends SocketMessage {

	/**
	 * Written as 6 bytes, the low 48 bits of the value.
	 */
	private long date;
	private String content;
	private int comment_type;
	private long type_id;

	public CommentMessage() {
		super();
		setCode(100);
	}

	@Override
	public byte[] getMessageStream() throws IOException {
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(getCode());
		byte[] sIdBuff = BinaryUtil.unsigned64ToBytes(getSender_id());
		// Both names must be set.
		byte[] sNameBuff = getSender_name().getBytes(CHAREST);
		// The prefix counts encoded bytes, not characters, and takes a single byte.
		byte[] sNameLengthBuff = BinaryUtil.unsigned8ToBytes(sNameBuff.length);
		byte[] rIdBuff = BinaryUtil.unsigned64ToBytes(getReceiver_id());
		byte[] rNameBuff = getReceiver_name().getBytes(CHAREST);
		byte[] rNameLengthBuff = BinaryUtil.unsigned8ToBytes(rNameBuff.length);
		// For example, date 1 gives the bytes 00 00 00 00 00 01.
		byte[] dateBuff = BinaryUtil.unsigned48ToBytes(date);

		// A new JSON object is built on each call, so the three comment fields reach the frame
		// together as one length-prefixed text.
		JSONObject obj = new JSONObject();
		obj.put("comment_type", comment_type);
		obj.put("type_id", type_id);
		obj.put("content", content);
		byte[] contentBuff = obj.toJSONString().getBytes(CHAREST);
		byte[] contentLenBuff = BinaryUtil.unsigned16ToBytes(contentBuff.length);

		// This must match the summed part lengths exactly, or combine throws
		// IllegalArgumentException.
		int length = codeBuff.length + sIdBuff.length + sNameLengthBuff.length + sNameBuff.length
				+ rIdBuff.length + rNameLengthBuff.length + rNameBuff.length + dateBuff.length
				+ contentLenBuff.length + contentBuff.length;
		return BinaryUtil.combine(length, codeBuff, sIdBuff, sNameLengthBuff, sNameBuff, rIdBuff,
				rNameLengthBuff, rNameBuff, dateBuff, contentLenBuff, contentBuff);
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setComment_type(int comment_type) {
		this.comment_type = comment_type;
	}

	public void setType_id(long type_id) {
		this.type_id = type_id;
	}

	@Override
	public String toString() {
		return "CommentMessage [date=" + date + ", comment_type=" + comment_type + ", type_id="
				+ type_id + ", content=" + content + "]    " + super.toString();
	}
}
