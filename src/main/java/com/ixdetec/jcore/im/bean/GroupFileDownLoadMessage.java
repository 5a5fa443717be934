package com.ixdetec.jcore.im.bean;

import com.ixdetec.jcore.im.util.BinaryUtil;
import com.ixdetec.jcore.im.util.PaserDataUtil;

import java.io.IOException;
import java.util.UUID;

/**
 * 群文件下载通知：311 群文件/图片、313 群语音。The server sends it after a group upload (310 / 312); the
 * client only parses it. Layout (PaserDataUtil.parserGroupVoiceDownloadMessage): code(2), message
 * id(16), parent id(16), sender id(8), sender name length(1) and bytes, avatar URL length(1) and
 * bytes, group id(8), group name length(1) and bytes, type(2), file name length(1) and bytes, URL
 * length(1) and bytes, file length(8), send time(8), duration(8).
 */
public class GroupFileDownLoadMessage extends SocketMessage {

	/** The type field of the frame; the parser skips it. 1 = 普通消息, as in the group senders. */
	private static final int TYPE_NORMAL = 1;

	private UUID parentId;
	private String avatar_url;
	private long group_id;
	private String group_name;
	private String file_name;
	private String url;
	private long length;
	private long duration;

	public GroupFileDownLoadMessage() {
		super();
		setCode(311);
	}

	/**
	 * Parser for code 311. The group file notice uses the same layout as the group voice notice
	 * (313). As with the other parsers, a frame that ends early gives a message holding the fields
	 * read so far (a 311 frame without the trailing duration keeps duration 0).
	 */
	public static GroupFileDownLoadMessage parserGroupMessage(byte[] bytes) {
		return PaserDataUtil.parserGroupVoiceDownloadMessage(bytes);
	}

	@Override
	public byte[] getMessageStream() throws IOException {
		byte[] codeBuff = BinaryUtil.unsigned16ToBytes(getCode());
		byte[] messageIdBuff = BinaryUtil.getIdAsByte(getMessage_id().toString());
		byte[] parentIdBuff = BinaryUtil.getIdAsByte(parentId.toString());
		byte[] sIdBuff = BinaryUtil.unsigned64ToBytes(getSender_id());
		byte[] sNameBuff = getSender_name().getBytes(CHAREST);
		byte[] sNameLenBuff = BinaryUtil.unsigned8ToBytes(sNameBuff.length);
		byte[] avatarBuff = avatar_url.getBytes(CHAREST);
		byte[] avatarLenBuff = BinaryUtil.unsigned8ToBytes(avatarBuff.length);
		byte[] groupIdBuff = BinaryUtil.unsigned64ToBytes(group_id);
		byte[] groupNameBuff = group_name.getBytes(CHAREST);
		byte[] groupNameLenBuff = BinaryUtil.unsigned8ToBytes(groupNameBuff.length);
		byte[] typeBuff = BinaryUtil.unsigned16ToBytes(TYPE_NORMAL);
		byte[] fileNameBuff = file_name.getBytes(CHAREST);
		byte[] fileNameLenBuff = BinaryUtil.unsigned8ToBytes(fileNameBuff.length);
		byte[] urlBuff = url.getBytes(CHAREST);
		byte[] urlLenBuff = BinaryUtil.unsigned8ToBytes(urlBuff.length);
		byte[] lengthBuff = BinaryUtil.unsigned64ToBytes(length);
		byte[] sendTimeBuff = BinaryUtil.unsigned64ToBytes(getSend_time());
		byte[] durationBuff = BinaryUtil.unsigned64ToBytes(duration);

		int total = codeBuff.length + messageIdBuff.length + parentIdBuff.length + sIdBuff.length
				+ sNameLenBuff.length + sNameBuff.length + avatarLenBuff.length + avatarBuff.length
				+ groupIdBuff.length + groupNameLenBuff.length + groupNameBuff.length
				+ typeBuff.length + fileNameLenBuff.length + fileNameBuff.length + urlLenBuff.length
				+ urlBuff.length + lengthBuff.length + sendTimeBuff.length + durationBuff.length;
		return BinaryUtil.combine(total, codeBuff, messageIdBuff, parentIdBuff, sIdBuff,
				sNameLenBuff, sNameBuff, avatarLenBuff, avatarBuff, groupIdBuff, groupNameLenBuff,
				groupNameBuff, typeBuff, fileNameLenBuff, fileNameBuff, urlLenBuff, urlBuff,
				lengthBuff, sendTimeBuff, durationBuff);
	}

	public void setParentId(UUID parentId) {
		this.parentId = parentId;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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
		return "GroupFileDownLoadMessage [parentId=" + parentId + ", avatar_url=" + avatar_url
				+ ", group_id=" + group_id + ", group_name=" + group_name + ", file_name="
				+ file_name + ", url=" + url + ", length=" + length + ", duration=" + duration
				+ ", send_time=" + getSend_time() + "]    " + super.toString();
	}
}
