/*
 * Lists the two chat kinds, single and group, as a plain enum.
 */
package com.ixdetec.android.ui.activity._chat.config;

/**
 * 聊天类型
 */
public enum CHAT_TYPE {
	SINGLE, GROUP;
}
