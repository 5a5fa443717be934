/*
 * Builds one frame of a voice file upload under code 12: header fields, the file name, a package
 * number, a timestamp, a media length, a finish flag and a chunk of raw bytes. Callers set one
 * chunk per message through the setters and read the frame from getMessageStream.
 */
package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;
import java.util.UUID;

/**
 * 语音文件上传
 */
public class VoiceFileUpLoadMessage extends SocketMessage{

	
	/**
	 * Written as a single unsigned byte flag just before the data length.
	 */
	private byte finish ;
	private int packageNo ;
	private long timestamp ;
	private String fileName ;
	/**
	 * Must be non-null before getMessageStream, which reads data.length for the length prefix and
	 * the total.
	 */
	private byte[] data ;
	private long dataTotalLen ;
	private long multimediaLength ;
	public VoiceFileUpLoadMessage() {
		super();
		/**生成随机ID**/
		setMessage_id(UUID.randomUUID());
		setCode(12);
		
	}
	
	@Override
	public byte[] getMessageStream() throws IOException {
		byte[] sIds = BinaryUtil.unsigned64ToBytes(getSender_id());
		// Sender name, receiver name and fileName must be non-null, since each is turned into
		// bytes here.
		byte[] sName = getSender_name().getBytes();
		byte[] sNameLen = BinaryUtil.unsigned8ToBytes( sName.length );
		byte[] rIds = BinaryUtil.unsigned64ToBytes(getReceiver_id());
		byte[] rName = getReceiver_name().getBytes();
		byte[] rNameLen = BinaryUtil.unsigned8ToBytes(rName.length);
		byte[] fileNameBuff = fileName.getBytes();
		byte[] fileNameLen = BinaryUtil.unsigned8ToBytes(fileNameBuff.length);
		byte[] packageNoBuff = BinaryUtil.unsigned32ToBytes(packageNo);
		byte[] timestampBuff = BinaryUtil.unsigned64ToBytes(timestamp);
		byte[] isFinishBuff= BinaryUtil.unsigned8ToBytes(finish);
		byte[] dataLen = BinaryUtil.unsigned16ToBytes(data.length);
		byte[] codes = BinaryUtil.unsigned16ToBytes(getCode());
		byte[] messageIdBuff = BinaryUtil.getIdAsByte(getMessage_id().toString());
		byte[] timeLenBuff = BinaryUtil.unsigned64ToBytes(multimediaLength);
		// The sum lists parts in a different order from combine; only the total matters, so a new
		// part goes into both.
		int length = sIds.length + messageIdBuff.length + sName.length +sNameLen.length + rIds.length+ rName.length + rNameLen.length + fileNameLen.length +fileNameBuff.length
				+ isFinishBuff.length + dataLen.length + data.length + codes.length + packageNoBuff.length + timestampBuff.length + timeLenBuff.length;
		// Wire order: code, ID, sender ID, name length, name, receiver ID, name length, name, file
		// name length and bytes, package number, timestamp, media length, finish flag, data
		// length, data.
		byte[] obj = BinaryUtil.combine(length, codes, messageIdBuff,sIds,sNameLen,sName,rIds,rNameLen,rName,fileNameLen,fileNameBuff,packageNoBuff,timestampBuff,timeLenBuff,isFinishBuff,dataLen,data);
		return obj;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte getFinish() {
		return finish;
	}

	public void setFinish(byte finish) {
		this.finish = finish;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getPackageNo() {
		return packageNo;
	}

	public void setPackageNo(int packageNo) {
		this.packageNo = packageNo;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getDataTotalLen() {
		return dataTotalLen;
	}

	public void setDataTotalLen(long dataTotalLen) {
		this.dataTotalLen = dataTotalLen;
	}

	public long getMultimediaLength() {
		return multimediaLength;
	}

	public void setMultimediaLength(long multimediaLength) {
		this.multimediaLength = multimediaLength;
	}
	
	
}
