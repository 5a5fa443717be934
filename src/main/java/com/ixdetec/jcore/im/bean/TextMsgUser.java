/*
 * Holds one recent-chat peer; identity rests on id alone, so name and data never affect equality
 * or hashing.
 */
package com.ixdetec.jcore.im.bean;

/**
 * 最近聊天的对方用户：id、昵称和最后一条消息内容。Two entries are equal when their user ids are equal.
 */
public class TextMsgUser {

	private long id;
	private String name;
	private String data;

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TextMsgUser)) {
			return false;
		}
		return id == ((TextMsgUser) o).id;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low ones, matching equals; for example, id 1 hashes to
		// 1.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public String toString() {
		return "TextMsgUser [id=" + id + ", name=" + name + ", data=" + data + "]";
	}
}
