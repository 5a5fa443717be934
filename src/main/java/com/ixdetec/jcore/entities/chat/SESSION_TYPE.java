package com.ixdetec.jcore.entities.chat;

/**
 * Kind of a chat session. tb_session stores SINGLE as 1 and GROUP as 2
 * (SessionTable.TYPE_SINGLE_CHAT / TYPE_GROUP_CHAT).
 */
public enum SESSION_TYPE {
	/** 一对一聊天 */
	SINGLE,
	/** 群聊 */
	GROUP
}
