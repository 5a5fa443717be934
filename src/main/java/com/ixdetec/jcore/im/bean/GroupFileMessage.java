/*
 * Carries one chunk of a group file transfer under code 310 and turns it into a byte array for the
 * socket. Callers fill the inherited sender fields plus the group, file name, package number, time
 * stamp, last-package flag, chunk length and chunk bytes, then call getMessageStream, which
 * encodes each field and joins them in a fixed order. The name setters store each name's UTF-8
 * byte count in the matching length field. Those lengths stay in step with the encoded names only
 * when the names go through their setters.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 群文件协议
 * 
 */
public class GroupFileMessage extends SocketMessage {

	public GroupFileMessage() {
		// Every instance is tagged with protocol code 310, which getMessageStream writes as the
		// first field.
		this.setCode(310);
	}

	private long group_id;// 群id

	/**
	 * Set by setGroup_name to the UTF-8 byte count, not the character count; for example "群A"
	 * gives 3 + 1 = 4 bytes.
	 */
	private int group_name_len;// 前端无需传值
	private String group_name;// 群名称

	private int file_name_len;// 前端无需传值
	private String file_name;// 文件名称

	private int packageNo;// 包序号
	private long dateTime;
	private int finish;// 是否是最后一个包
	/**
	 * Not derived from data: the caller must set it with setData_len so the written length matches
	 * the chunk that follows it in the stream.
	 */
	private int data_len;// 前端无需传值
	private byte[] data;// 分片的数据

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public int getGroup_name_len() {
		return group_name_len;
	}

	/**
	 * Writing this directly overrides the value setGroup_name computed; if it no longer matches
	 * the name's UTF-8 bytes, the length prefix in the stream disagrees with the bytes after it.
	 */
	public void setGroup_name_len(int group_name_len) {
		this.group_name_len = group_name_len;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		// A null name skips the length update but still stores null; getMessageStream needs a
		// non-null name to encode.
		if (group_name != null) {
			try {
				this.group_name_len = group_name.getBytes("UTF-8").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		this.group_name = group_name;
	}

	public int getFile_name_len() {
		return file_name_len;
	}

	public void setFile_name_len(int file_name_len) {
		this.file_name_len = file_name_len;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		// Unlike setGroup_name, a null file name is ignored entirely: both the stored name and its
		// length keep their previous values.
		if (file_name != null) {
			try {
				this.file_name_len = file_name.getBytes("UTF-8").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			this.file_name = file_name;
		}
	}

	public int getPackageNo() {
		return packageNo;
	}

	public void setPackageNo(int packageNo) {
		this.packageNo = packageNo;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public int getData_len() {
		return data_len;
	}

	public void setData_len(int data_len) {
		this.data_len = data_len;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public byte[] getMessageStream() throws IOException {

		// Wire order: code, message id, sender id, sender name length and name, group id, group
		// name length and name, file name length and name, package number, time stamp, finish
		// flag, chunk length and chunk bytes.
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(this.getCode());

		byte[] messageIdBuff = BinaryUtil.getIdAsByte(this.getMessage_id()
				.toString());

		byte[] senderIdBuff = BinaryUtil.unsigned64ToBytes(this.getSender_id());

		byte[] senderNameLenBuff = BinaryUtil.unsigned8ToBytes(this
				.getSender_name_len());
		// The sender name and its length come from SocketMessage, and the name must be non-null
		// here.
		byte[] senderNameBuff = this.getSender_name().getBytes("UTF-8");

		byte[] groupIdBuff = BinaryUtil.unsigned64ToBytes(this.group_id);
		byte[] groupNameLenBuff = BinaryUtil.unsigned8ToBytes(this
				.getGroup_name_len());
		byte[] groupNameBuff = this.group_name.getBytes("UTF-8");

		byte[] fileNameLenBuff = BinaryUtil.unsigned8ToBytes(this
				.getFile_name_len());
		byte[] fileNameBuff = this.getFile_name().getBytes("UTF-8");

		byte[] packageNoBuff = BinaryUtil.unsigned32ToBytes(this
				.getPackageNo());

		byte[] dateTimeBuff = BinaryUtil.unsigned64ToBytes(this.getDateTime());

		byte[] finishBuff = BinaryUtil.unsigned8ToBytes(this.getFinish());

		byte[] dataLenBuff = BinaryUtil.unsigned16ToBytes(this.getData_len());

		// The chunk array is used as stored and must be non-null, since its length is added into
		// the total below.
		byte[] dataBuff = this.data;

		// The total is the exact sum of all fifteen parts so combine gets the full size; a part
		// added to the combine call must be added here as well.
		int lenTotal = codeBuff.length + messageIdBuff.length
				+ senderIdBuff.length + senderNameLenBuff.length
				+ senderNameBuff.length + groupIdBuff.length
				+ groupNameLenBuff.length + groupNameBuff.length
				+ fileNameLenBuff.length + fileNameBuff.length
				+ packageNoBuff.length + dateTimeBuff.length
				+ finishBuff.length + dataLenBuff.length + dataBuff.length;

		byte[] dataAll = BinaryUtil.combine(lenTotal, codeBuff, messageIdBuff,
				senderIdBuff, senderNameLenBuff, senderNameBuff, groupIdBuff,
				groupNameLenBuff, groupNameBuff, fileNameLenBuff,
				fileNameBuff, packageNoBuff, dateTimeBuff, finishBuff,
				dataLenBuff, dataBuff);

		return dataAll;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	@Override
	public String toString() {
		return "GroupFileMessage [group_id=" + group_id + ", group_name_len="
				+ group_name_len + ", group_name=" + group_name
				+ ", file_name_len=" + file_name_len + ", file_name="
				+ file_name + ", packageNo=" + packageNo + ", dateTime="
				+ dateTime + ", finish=" + finish + ", data_len=" + data_len
				+ ", data=" + super.toString() + "]";
	}
}
