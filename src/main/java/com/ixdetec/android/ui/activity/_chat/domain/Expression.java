package com.ixdetec.android.ui.activity._chat.domain;

/**
 * One chat face: the base name of its picture in assets/smiley (without ".png") and the flag that
 * stands for it in message text, "[!" + name + "]".
 */
public class Expression {

	// 表情图片文件名（不含扩展名）
	private String fileName;

	// 消息文本中的表情标记，如 [!e01]
	private String flag;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
