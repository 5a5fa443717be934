/*
 * Describes one conversation for the session list: who the session is with, the last message and
 * two unread counters. It is a plain Serializable bean whose getters and setters store values
 * without checks, so it can be handed between screens whole. toString prints every field for
 * logging.
 */
package com.ixdetec.jcore.entities.chat;

import java.io.Serializable;

/**
 * One conversation, single or group, as kept in tb_session and shown in the session list. Passed
 * to ChatActivity as the "DATA_SESSION" extra. For a single chat sessionId is the other user's
 * id, for a group chat the group id.
 */
public class ChatSessionItem implements Serializable {

	/**
	 * Kept at 1; an instance serialized with other field names or types may fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Java serializes enum constants by name, so renaming SINGLE or GROUP breaks reading an
	 * instance written under the old name; the field may also be null if never set.
	 */
	private SESSION_TYPE sessionItemType;
	private long sessionId;
	private String sessionName;
	private String sessionHeaderUrl;
	private long lastSenderId;
	private String lastSenderName;
	private String lastMsgId;
	private String lastMsgData;
	private long lastMsgTime;
	/** unread messages counted by the server */
	private int unread_msg_count;
	/** unread messages counted on this device */
	private int unread_msg_count_local;

	public SESSION_TYPE getSessionItemType() {
		return sessionItemType;
	}

	public void setSessionItemType(SESSION_TYPE sessionItemType) {
		this.sessionItemType = sessionItemType;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	public String getSessionHeaderUrl() {
		return sessionHeaderUrl;
	}

	public void setSessionHeaderUrl(String sessionHeaderUrl) {
		this.sessionHeaderUrl = sessionHeaderUrl;
	}

	public long getLastSenderId() {
		return lastSenderId;
	}

	public void setLastSenderId(long lastSenderId) {
		this.lastSenderId = lastSenderId;
	}

	public String getLastSenderName() {
		return lastSenderName;
	}

	/**
	 * Spelled so by its callers.
	 */
	public void setLastSednerName(String lastSenderName) {
		this.lastSenderName = lastSenderName;
	}

	public String getLastMsgId() {
		return lastMsgId;
	}

	public void setLastMsgId(String lastMsgId) {
		this.lastMsgId = lastMsgId;
	}

	public String getLastMsgData() {
		return lastMsgData;
	}

	public void setLastMsgData(String lastMsgData) {
		this.lastMsgData = lastMsgData;
	}

	public long getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(long lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	/**
	 * The server and local counts are stored side by side and never summed or reconciled here; a
	 * caller needing one total adds them itself.
	 */
	public int getUnread_msg_count() {
		return unread_msg_count;
	}

	public void setUnread_msg_count(int unread_msg_count) {
		this.unread_msg_count = unread_msg_count;
	}

	public int getUnread_msg_count_local() {
		return unread_msg_count_local;
	}

	public void setUnread_msg_count_local(int unread_msg_count_local) {
		this.unread_msg_count_local = unread_msg_count_local;
	}

	@Override
	public String toString() {
		return "ChatSessionItem [sessionItemType=" + sessionItemType
				+ ", sessionId=" + sessionId + ", sessionName=" + sessionName
				+ ", sessionHeaderUrl=" + sessionHeaderUrl + ", lastSenderId="
				+ lastSenderId + ", lastSenderName=" + lastSenderName
				+ ", lastMsgId=" + lastMsgId + ", lastMsgData=" + lastMsgData
				+ ", lastMsgTime=" + lastMsgTime + ", unread_msg_count="
				+ unread_msg_count + ", unread_msg_count_local="
				+ unread_msg_count_local + "]";
	}
}
