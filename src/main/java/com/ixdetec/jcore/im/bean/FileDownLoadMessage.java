package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;

import java.io.IOException;
import java.util.UUID;

/**
 * 单聊文件下载通知：11 文件/图片、15 图片、13 语音。The server sends it after an upload; the client only
 * parses it (PaserDataUtil.parserDownloadNotice / parserVoiceDownloadNotice). Layout: code(2),
 * message id(16), sender id(8), sender name length(1) and bytes, receiver id(8), receiver name
 * length(1) and bytes, file name length(1) and bytes, URL length(1) and bytes, file length(8),
 * and for code 13 the duration(8).
 */
public class FileDownLoadMessage extends SocketMessage {

	private static final int CODE_VOICE_DOWNLOAD_NOTICE = 13;

	private String fileName;
	private String URL;
	private long length;
	private long duration;

	public FileDownLoadMessage() {
		super();
		setCode(11);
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
		byte[] urlBuff = URL.getBytes(CHAREST);
		byte[] urlLenBuff = BinaryUtil.unsigned8ToBytes(urlBuff.length);
		byte[] lengthBuff = BinaryUtil.unsigned64ToBytes(length);
		// Only the voice notice carries the duration after the file length.
		byte[] durationBuff = getCode() == CODE_VOICE_DOWNLOAD_NOTICE
				? BinaryUtil.unsigned64ToBytes(duration) : new byte[0];

		int total = codeBuff.length + messageIdBuff.length + sIdBuff.length + sNameLenBuff.length
				+ sNameBuff.length + rIdBuff.length + rNameLenBuff.length + rNameBuff.length
				+ fileNameLenBuff.length + fileNameBuff.length + urlLenBuff.length + urlBuff.length
				+ lengthBuff.length + durationBuff.length;
		return BinaryUtil.combine(total, codeBuff, messageIdBuff, sIdBuff, sNameLenBuff, sNameBuff,
				rIdBuff, rNameLenBuff, rNameBuff, fileNameLenBuff, fileNameBuff, urlLenBuff, urlBuff,
				lengthBuff, durationBuff);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Milliseconds; also set from MediaPlayer.getDuration() (an int) when the file is a voice.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "FileDownLoadMessage [fileName=" + fileName + ", URL=" + URL + ", length=" + length
				+ ", duration=" + duration + ", send_time=" + getSend_time() + "]    "
				+ super.toString();
	}
}
