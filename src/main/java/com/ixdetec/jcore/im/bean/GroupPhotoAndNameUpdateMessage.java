/*
 * Holds the fields of a group avatar and name update under code 317: a new name, an avatar URL,
 * the operator and a message. Each string setter pairs its string with its UTF-8 byte length. Its
 * getMessageStream returns null, so this class produces no bytes and its values are read through
 * the getters.
 */
package com.ixdetec.jcore.im.bean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class GroupPhotoAndNameUpdateMessage extends SocketMessage {

	/**
	 * Tags every instance with code 317.
	 */
	public GroupPhotoAndNameUpdateMessage() {
		this.setCode(317);
	}

	/**
	 * Charset name used by every string setter below to measure byte lengths.
	 */
	public static final String CHAREST = "UTF-8";

	/**
	 * A String id kept apart from the UUID message id held by SocketMessage.
	 */
	private String messageId;

	private int type;

	private int state;

	private String Message;

	/**
	 * This and the other length fields have getters but no setters, and change only when the
	 * matching string setter runs.
	 */
	private int Messagelen;

	private long groupId;// 群组id

	private String groupNewName;// 新的群名称

	private int groupNamelen;

	private String avatarUrl;// 新的群头像

	private int avatarUrllen;

	private long operationId;// 操作者id

	private String operationName;// 操作者名称

	private int operationNamelen;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		// Passing null throws NullPointerException from getBytes before either the length or the
		// text is assigned.
		try {
			this.Messagelen = message.getBytes(CHAREST).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Message = message;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getGroupNewName() {
		return groupNewName;
	}

	public void setGroupNewName(String groupNewName) {
		try {
			this.groupNamelen = groupNewName.getBytes(CHAREST).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.groupNewName = groupNewName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		try {
			// The length is in UTF-8 bytes, so a 30-character all-ASCII URL gives 30.
			this.avatarUrllen = avatarUrl.getBytes(CHAREST).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.avatarUrl = avatarUrl;
	}

	public long getOperationId() {
		return operationId;
	}

	public void setOperationId(long operationId) {
		this.operationId = operationId;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		try {
			this.operationNamelen = operationName.getBytes(CHAREST).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.operationName = operationName;
	}

	public int getMessagelen() {
		return Messagelen;
	}

	public int getGroupNamelen() {
		return groupNamelen;
	}

	public int getAvatarUrllen() {
		return avatarUrllen;
	}

	public int getOperationNamelen() {
		return operationNamelen;
	}

	@Override
	public byte[] getMessageStream() throws IOException {
		// Always returns null, so a caller that sends messages through this method gets no bytes
		// for this type.
		return null;
	}

	@Override
	public String toString() {
		return "GroupPhotoAndNameUpdateMessage [messageId=" + messageId + ", type=" + type + ", state=" + state
				+ ", Message=" + Message + ", Messagelen=" + Messagelen + ", groupId=" + groupId + ", groupNewName="
				+ groupNewName + ", groupNamelen=" + groupNamelen + ", avatarUrl=" + avatarUrl + ", avatarUrllen="
				+ avatarUrllen + ", operationId=" + operationId + ", operationName=" + operationName
				+ ", operationNamelen=" + operationNamelen + "]";
	}

}
