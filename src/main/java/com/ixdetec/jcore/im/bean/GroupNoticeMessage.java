/*
 * Builds the group notice packet, code 307, which reports a group event together with the operator
 * who performed it. Callers set state, message, group id and name, and operator id and name. The
 * three string setters record each string's UTF-8 byte count in the matching length field, and
 * getMessageStream writes every length just before its string. Unlike the chat and file packets,
 * this stream carries no message id or sender fields.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;
import com.ixdetec.jcore.utils.GeneralUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 群通知协议
 * 
 */
public class GroupNoticeMessage extends SocketMessage {

	public GroupNoticeMessage() {
		this.setCode(307);
	}

	/**
	 * A value for state; getMessageStream writes state with the 16-bit helper.
	 */
	public static final int STATE_CREATE_GROUP = 1;

	private int state;

	private int message_len;
	private String message;

	private long group_id;// 群id

	private int group_name_len;
	private String group_name;// 群名称

	private int operation_name_len;
	private String operation_name;// 操作者名称

	/**
	 * Boxed and null until setOperation_id runs, so set it before calling getOperation_id or
	 * getMessageStream, which both read it as a long.
	 */
	private Long operation_id;// 操作者id

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getOperation_id() {
		return operation_id;
	}

	public void setOperation_id(long operation_id) {
		this.operation_id = operation_id;
	}

	public int getOperation_name_len() {
		return operation_name_len;
	}

	public String getOperation_name() {
		return operation_name;
	}

	public void setOperation_name(String operation_name) {
		// A null name throws NullPointerException here before anything is stored, so the name and
		// its length change together.
		try {
			this.operation_name_len = operation_name.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.operation_name = operation_name;
	}

	@Override
	public byte[] getMessageStream() throws IOException {

		// Wire order: code, state, message length and text, group id, group name length and name,
		// operator id, operator name length and name; every length here uses the 16-bit helper,
		// not the 8-bit one used by the file and text packets.
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(this.getCode());

		byte[] stateBuff = BinaryUtil.unsigned16ToBytes(this.state);

		byte[] message_lenBuff = BinaryUtil.unsigned16ToBytes(this.message_len);

		byte[] messageBuff = this.message.getBytes("UTF-8");

		byte[] group_idBuff = BinaryUtil.unsigned64ToBytes(this.group_id);

		byte[] group_name_lenBuff = BinaryUtil
				.unsigned16ToBytes(this.group_name_len);

		byte[] group_nameBuff = this.group_name.getBytes("UTF-8");

		// The result of GeneralUtils.adaptiveIds, not the raw field, is what goes on the wire as
		// the operator id.
		long operationid = GeneralUtils.adaptiveIds(this.operation_id);

		byte[] operationidBuff = BinaryUtil.unsigned64ToBytes(operationid);

		byte[] operation_namelenBuff = BinaryUtil
				.unsigned16ToBytes(this.operation_name_len);

		byte[] operation_nameBuff = this.operation_name.getBytes("UTF-8");

		// Sum of all ten parts, handed to combine with the parts in the same order.
		int lenTotal = codeBuff.length + stateBuff.length
				+ message_lenBuff.length + messageBuff.length
				+ group_idBuff.length + group_name_lenBuff.length
				+ group_nameBuff.length + operationidBuff.length
				+ operation_namelenBuff.length + operation_nameBuff.length;

		byte[] dataAll = BinaryUtil.combine(lenTotal, codeBuff, stateBuff,
				message_lenBuff, messageBuff, group_idBuff, group_name_lenBuff,
				group_nameBuff, operationidBuff, operation_namelenBuff,
				operation_nameBuff);

		return dataAll;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getMessage_len() {
		return message_len;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The length is counted in UTF-8 bytes, so a message of four Chinese characters gives 12.
	 */
	public void setMessage(String message) {
		try {
			this.message_len = message.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.message = message;
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public int getGroup_name_len() {
		return group_name_len;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		try {
			this.group_name_len = group_name.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.group_name = group_name;
	}

	@Override
	public String toString() {
		return "GroupNoticeMessage [state=" + state + ", message_len="
				+ message_len + ", message=" + message + ", group_id="
				+ group_id + ", group_name_len=" + group_name_len
				+ ", group_name=" + group_name + ", operation_id="
				+ operation_id + ", operation_name_len=" + operation_name_len
				+ ", operation_name=" + operation_name + "]";
	}
}
