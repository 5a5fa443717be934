package com.ixdetec.jcore.entities.chat;

/**
 * One row of the chat list: the view type plus the message it shows.
 * <p>
 * msgType (even = received, odd = sent): 0/1 text, 2/3 image, 4/5 file, 6/7 voice, 8/9 call,
 * 10/11 video, 12 time label, 13/14 link, 15 notice.
 */
public class ChatMsgItem {

	private int msgType;
	private ChatEntity chatEntity;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public ChatEntity getChatEntity() {
		return chatEntity;
	}

	public void setChatEntity(ChatEntity chatEntity) {
		this.chatEntity = chatEntity;
	}

	@Override
	public String toString() {
		return "ChatMsgItem [msgType=" + msgType + ", chatEntity=" + chatEntity
				+ "]";
	}
}
