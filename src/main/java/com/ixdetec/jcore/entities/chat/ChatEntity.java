/*
 * Holds one chat message, text or media, with its sender, receiver, delivery state and any
 * translation, as a plain mutable bean. Every field is read and written through its own getter and
 * setter with no checks, and toString prints all of them. Primitive fields start at 0 and strings
 * at null, so an unset id, size or duration reads as 0.
 */
package com.ixdetec.jcore.entities.chat;

/**
 * One chat message as stored in text_message / group_message. For a group message sessionId is
 * the group id. content holds the text, or the URL of a file, image or voice message.
 * <p>
 * msgStatus bits: 2 delivered, 4 read, 8 send failed.
 */
public class ChatEntity {

	private long sessionId;
	private String messageId;
	private long senderId;
	private String senderName;
	private long receiverId;
	private String receiverName;
	private String content;
	/** text_type of the tables: 1 text, 2 image, 3 file, 4 voice, 5 video, 6/7 call, 8 link, 15 notice */
	private int textType;
	/**
	 * A bit mask, so several states can be set at once: 6 is delivered (2) plus read (4). Test a
	 * state with msgStatus & 4, not with ==.
	 */
	private int msgStatus;
	private long time;

	private String fileName;
	/**
	 * fileSize and fileSendLength are independent longs; nothing keeps fileSendLength at or below
	 * fileSize, and both stay 0 for a text message unless set.
	 */
	private long fileSize;
	private long fileSendLength;
	private String localUri;
	private long duration;

	// translation attached to a group message
	private String translateData;
	/**
	 * With no translation attached, translatorId and translateDuration read 0 and the strings
	 * null, so 0 rather than null marks absence for the numbers.
	 */
	private long translatorId;
	private String translatorName;
	private String translateUri;
	private long translateDuration;

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the stored code unchecked; a value outside the listed codes is kept as is.
	 */
	public int getTextType() {
		return textType;
	}

	public void setTextType(int textType) {
		this.textType = textType;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	/**
	 * Replaces the whole mask; to add a state, OR it into the current value, e.g.
	 * setMsgStatus(getMsgStatus() | 8) turns 2 into 10.
	 */
	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getFileSendLength() {
		return fileSendLength;
	}

	public void setFileSendLength(long fileSendLength) {
		this.fileSendLength = fileSendLength;
	}

	public String getLocalUri() {
		return localUri;
	}

	public void setLocalUri(String localUri) {
		this.localUri = localUri;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getTranslateData() {
		return translateData;
	}

	public void setTranslateData(String translateData) {
		this.translateData = translateData;
	}

	public long getTranslatorId() {
		return translatorId;
	}

	public void setTranslatorId(long translatorId) {
		this.translatorId = translatorId;
	}

	public String getTranslatorName() {
		return translatorName;
	}

	public void setTranslatorName(String translatorName) {
		this.translatorName = translatorName;
	}

	public String getTranslateUri() {
		return translateUri;
	}

	public void setTranslateUri(String translateUri) {
		this.translateUri = translateUri;
	}

	public long getTranslateDuration() {
		return translateDuration;
	}

	public void setTranslateDuration(long translateDuration) {
		this.translateDuration = translateDuration;
	}

	/**
	 * Includes content and both URIs in full, so a logged entity shows the message text.
	 */
	@Override
	public String toString() {
		return "ChatEntity [sessionId=" + sessionId + ", messageId=" + messageId
				+ ", senderId=" + senderId + ", senderName=" + senderName
				+ ", receiverId=" + receiverId + ", receiverName="
				+ receiverName + ", content=" + content + ", textType="
				+ textType + ", msgStatus=" + msgStatus + ", time=" + time
				+ ", fileName=" + fileName + ", fileSize=" + fileSize
				+ ", fileSendLength=" + fileSendLength + ", localUri="
				+ localUri + ", duration=" + duration + ", translateData="
				+ translateData + ", translatorId=" + translatorId
				+ ", translatorName=" + translatorName + ", translateUri="
				+ translateUri + ", translateDuration=" + translateDuration
				+ "]";
	}
}
