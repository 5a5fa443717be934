/*
 * Serializes a group chat text message, code 305, for the socket. Callers set the parent id, group
 * id, type and text. setData stores the text's UTF-8 byte count in data_len, and getMessageStream
 * writes that count just before the text bytes, after the inherited message id and sender fields.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;
import com.ixdetec.jcore.utils.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 群消息协议
 * 
 */
public class GroupTextMessage extends SocketMessage {
	private static final String TAG = "GroupTextMessage";
	/**
	 * Values for the type field, which getMessageStream writes with the 16-bit helper.
	 */
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_TRANSALTE = 2;

	public GroupTextMessage() {
		this.setCode(305);
	}

	/**
	 * Must be set before getMessageStream, which encodes it through its string form.
	 */
	private UUID parent_id;

	private long group_id;// 群id

	private int type;

	private int data_len;// 前端无需传值
	private String data;// 消息内容

	private long date;

	@Override
	public byte[] getMessageStream() throws IOException {

		// Wire order: code, message id, parent id, sender id, sender name length and name, group
		// id, type, text length and text.
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(this.getCode());

		byte[] messageIdBuff = BinaryUtil.getIdAsByte(getMessage_id()
				.toString());

		byte[] parentIdBuff = BinaryUtil.getIdAsByte(this.parent_id.toString());

		byte[] senderIdBuff = BinaryUtil.unsigned64ToBytes(this.getSender_id());

		byte[] senderNameLenBuff = BinaryUtil.unsigned8ToBytes(this
				.getSender_name_len());
		byte[] senderNameBuff = this.getSender_name().getBytes("UTF-8");
		Logger.i(TAG, "getMessageStream messageIdBuff:" + messageIdBuff.length
				+ " sender_name_len:" + senderIdBuff.length);
		byte[] groupIdBuff = BinaryUtil.unsigned64ToBytes(this.group_id);

		byte[] typeBuff = BinaryUtil.unsigned16ToBytes(this.type);

		// setData is the only place data and data_len are set, so they stay paired; "hi群" gives 2
		// + 3 = 5.
		byte[] datalenBuff = BinaryUtil.unsigned16ToBytes(this.data_len);

		byte[] dataBuff = this.data.getBytes("UTF-8");

		// Sum of the ten part sizes, so combine gets the exact size of the joined result.
		int lentotal = codeBuff.length + messageIdBuff.length
				+ parentIdBuff.length + senderIdBuff.length
				+ senderNameLenBuff.length + senderNameBuff.length
				+ groupIdBuff.length + typeBuff.length + datalenBuff.length
				+ dataBuff.length;

		byte[] dataAll = BinaryUtil.combine(lentotal, codeBuff, messageIdBuff,
				parentIdBuff, senderIdBuff, senderNameLenBuff, senderNameBuff,
				groupIdBuff, typeBuff, datalenBuff, dataBuff);

		return dataAll;
	}

	@Override
	public String toString() {
		return "GroupTextMessage [message_id=" + getMessage_id()
				+ ", parent_id=" + parent_id + ", group_id=" + group_id
				+ ", type=" + type + ", data_len=" + data_len + ", data="
				+ data + "]" + "    " + super.toString();
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		try {
			this.data_len = data.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.data = data;
	}

	public UUID getParent_id() {
		return parent_id;
	}

	public void setParent_id(UUID parent_id) {
		this.parent_id = parent_id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

}
