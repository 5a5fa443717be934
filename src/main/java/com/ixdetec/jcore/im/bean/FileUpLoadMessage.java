package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;
import java.util.UUID;

/**
 * 单聊文件/图片上传分片：code 14 图片、10 文件，由调用方设置。Same layout as the voice chunk (code 12,
 * VoiceFileUpLoadMessage) without its 8-byte media length: code(2), message id(16), sender id(8),
 * sender name length(1) and bytes, receiver id(8), receiver name length(1) and bytes, file name
 * length(1) and bytes, package number(4), timestamp(8), finish(1), data length(2), data.
 * dataTotalLen (the whole file size) is kept for the caller and not written.
 */
public class FileUpLoadMessage extends SocketMessage {

	private byte finish;
	private int packageNo;
	private long timestamp;
	private String fileName;
	private byte[] data;
	private long dataTotalLen;

	public FileUpLoadMessage() {
		super();
		/**生成随机ID**/
		setMessage_id(UUID.randomUUID());
	}

	@Override
	public byte[] getMessageStream() throws IOException {
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(getCode());
		byte[] messageIdBuff = BinaryUtil.getIdAsByte(getMessage_id().toString());
		byte[] sIdBuff = BinaryUtil.unsigned64ToBytes(getSender_id());
		byte[] sNameBuff = getSender_name().getBytes(CHAREST);
		byte[] sNameLenBuff = BinaryUtil.unsigned8ToBytes(sNameBuff.length);
		byte[] rIdBuff = BinaryUtil.unsigned64ToBytes(getReceiver_id());
		byte[] rNameBuff = getReceiver_name().getBytes(CHAREST);
		byte[] rNameLenBuff = BinaryUtil.unsigned8ToBytes(rNameBuff.length);
		byte[] fileNameBuff = fileName.getBytes(CHAREST);
		byte[] fileNameLenBuff = BinaryUtil.unsigned8ToBytes(fileNameBuff.length);
		byte[] packageNoBuff = BinaryUtil.unsigned32ToBytes(packageNo);
		byte[] timestampBuff = BinaryUtil.unsigned64ToBytes(timestamp);
		byte[] finishBuff = BinaryUtil.unsigned8ToBytes(finish);
		byte[] dataLenBuff = BinaryUtil.unsigned16ToBytes(data.length);

		int length = codeBuff.length + messageIdBuff.length + sIdBuff.length + sNameLenBuff.length
				+ sNameBuff.length + rIdBuff.length + rNameLenBuff.length + rNameBuff.length
				+ fileNameLenBuff.length + fileNameBuff.length + packageNoBuff.length
				+ timestampBuff.length + finishBuff.length + dataLenBuff.length + data.length;
		return BinaryUtil.combine(length, codeBuff, messageIdBuff, sIdBuff, sNameLenBuff, sNameBuff,
				rIdBuff, rNameLenBuff, rNameBuff, fileNameLenBuff, fileNameBuff, packageNoBuff,
				timestampBuff, finishBuff, dataLenBuff, data);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setPackageNo(int packageNo) {
		this.packageNo = packageNo;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setFinish(byte finish) {
		this.finish = finish;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setDataTotalLen(long dataTotalLen) {
		this.dataTotalLen = dataTotalLen;
	}

	@Override
	public String toString() {
		return "FileUpLoadMessage [fileName=" + fileName + ", packageNo=" + packageNo
				+ ", timestamp=" + timestamp + ", finish=" + finish + ", data_len="
				+ (data == null ? 0 : data.length) + ", dataTotalLen=" + dataTotalLen + "]    "
				+ super.toString();
	}
}
