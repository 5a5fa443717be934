/*
 * Builds a group voice packet, code 312, carrying one chunk of a voice file together with sender,
 * group and file details. Unlike the other packets it keeps its own message id, parent id and
 * sender id fields instead of the inherited ones, and getMessageStream reads those. Each string
 * setter, and setData, records a byte length that the stream writes just ahead of the matching
 * bytes. Every string and the data must therefore be set through their setters before serializing.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class GroupVoiceSendMessage extends SocketMessage {

	public GroupVoiceSendMessage() {
		this.setCode(312);
	}

	/**
	 * Separate from the inherited message id; getMessageStream encodes this one.
	 */
	private UUID messageId;

	private UUID parentId;

	private Long senderId;

	private int senderNameLength;
	private String senderName;

	private int senderAvatarLength;
	private String senderAvatar;

	private Long groupId;

	private int groupNameLength;
	private String groupName;

	private int type;// 消息类型

	private Long sendTime;

	private int length;
	private byte[] data;

	/**
	 * Set only by setData from the array's length; it has no public setter.
	 */
	private int dataLength;

	private int fileNameLength;
	private String fileName;

	private byte finish;

	private int packageNo;

	private Long dateTime;

	private Long multimediaLength;

	public UUID getMessageId() {
		return messageId;
	}

	public void setMessageId(UUID messageId) {
		this.messageId = messageId;
	}

	public UUID getParentId() {
		return parentId;
	}

	public void setParentId(UUID pid) {
		this.parentId = pid;
	}

	public Long getSenderId() {
		return senderId;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		try {
			this.senderNameLength = senderName.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.senderName = senderName;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		try {
			this.groupNameLength = groupName.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.groupName = groupName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Long getSendTime() {
		return sendTime;
	}

	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		// Reads data.length before storing, so a null array throws NullPointerException and leaves
		// the old data and length untouched.
		dataLength = data.length;
		this.data = data;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		try {
			this.fileNameLength = fileName.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.fileName = fileName;
	}

	public byte getFinish() {
		return finish;
	}

	public void setFinish(byte finish) {
		this.finish = finish;
	}

	public int getPackageNo() {
		return packageNo;
	}

	public void setPackageNo(int packageNo) {
		this.packageNo = packageNo;
	}

	public Long getDateTime() {
		return dateTime;
	}

	public void setDateTime(Long dateTime) {
		this.dateTime = dateTime;
	}

	public Long getMultimediaLength() {
		return multimediaLength;
	}

	public void setMultimediaLength(Long multimediaLength) {
		this.multimediaLength = multimediaLength;
	}

	public String getSenderAvatar() {
		return senderAvatar;
	}

	public void setSenderAvatar(String senderAvatar) {
		try {
			this.senderAvatarLength = senderAvatar.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.senderAvatar = senderAvatar;
	}

	@Override
	public byte[] getMessageStream() throws IOException {

		// Wire order: code, message id, parent id, sender id, sender name length and name, avatar
		// length and avatar, group id, group name length and name, type, file name length and
		// name, package number, time stamp, media length, finish flag, chunk length and chunk.
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(this.getCode());

		// Uses this class's own messageId and parentId, not the inherited message id, and both
		// must be non-null.
		byte[] messageIdBuff = BinaryUtil.getIdAsByte(this.getMessageId()
				.toString());

		byte[] parentIdBuff = BinaryUtil.getIdAsByte(this.getParentId()
				.toString());

		byte[] senderIdBuff = BinaryUtil.unsigned64ToBytes(this.senderId);

		// The name, avatar and file name lengths use the 8-bit helper, while the chunk length
		// below uses the 16-bit one.
		byte[] senderNamelenBuff = BinaryUtil.unsigned8ToBytes(this.senderNameLength);

		byte[] senderNameBuff = this.senderName.getBytes("UTF-8");

		byte[] senderAvatarlenBuff = BinaryUtil.unsigned8ToBytes(this.senderAvatarLength);

		byte[] senderAvatarBuff = this.senderAvatar.getBytes("UTF-8");

		byte[] groupIdBuff = BinaryUtil.unsigned64ToBytes(this.groupId);

		byte[] groupNamelenBuff = BinaryUtil.unsigned8ToBytes(this.groupNameLength);

		byte[] groupNameBuff = this.groupName.getBytes("UTF-8");

		byte[] typeBuff = BinaryUtil.unsigned16ToBytes(this.type);

		byte[] fileNamelenBuff = BinaryUtil.unsigned8ToBytes(this.fileNameLength);

		byte[] fileNameBuff = this.fileName.getBytes("UTF-8");

		byte[] packNoBuff = BinaryUtil.unsigned32ToBytes(this.packageNo);

		byte[] dateTimeBuff = BinaryUtil.unsigned64ToBytes(this.dateTime);

		// Written as its own 64-bit field, separate from the per-chunk length, ahead of the finish
		// flag.
		byte[] multimediaLengthBuff = BinaryUtil
				.unsigned64ToBytes(this.multimediaLength);

		byte[] finishBuff = BinaryUtil.unsigned8ToBytes(this.finish);

		byte[] datalenBuff = BinaryUtil.unsigned16ToBytes(this.dataLength);

		// The chunk is joined as stored, and dataLength was taken from this same array in setData,
		// so a 1024-byte chunk writes 1024 as its length.
		byte[] dataBuff = this.data;

		// Sum of all twenty parts, in the same order they are given to combine.
		int lentotal = codeBuff.length + messageIdBuff.length
				+ parentIdBuff.length + senderIdBuff.length
				+ senderNamelenBuff.length + senderNameBuff.length
				+ senderAvatarlenBuff.length + senderAvatarBuff.length
				+ groupIdBuff.length + groupNamelenBuff.length
				+ groupNameBuff.length + typeBuff.length
				+ fileNamelenBuff.length + fileNameBuff.length
				+ packNoBuff.length + dateTimeBuff.length
				+ multimediaLengthBuff.length + finishBuff.length
				+ datalenBuff.length + dataBuff.length;

		byte[] dataAll = BinaryUtil.combine(lentotal, codeBuff, messageIdBuff,
				parentIdBuff, senderIdBuff, senderNamelenBuff, senderNameBuff,
				senderAvatarlenBuff, senderAvatarBuff, groupIdBuff,
				groupNamelenBuff, groupNameBuff, typeBuff, fileNamelenBuff,
				fileNameBuff, packNoBuff, dateTimeBuff, multimediaLengthBuff,
				finishBuff, datalenBuff, dataBuff);

		return dataAll;
	}

}
