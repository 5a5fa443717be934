/*
 * Serializable holder of one notice's text, send time, sender id, tip text and tip id, name,
 * language and photo, exposed through getters and setters with no logic. The send_time value is
 * kept as a String and never parsed.
 */
package com.ixdetec.jcore.api.beans;

import java.io.Serializable;

public class AddFriendNotice implements Serializable{

	/**
	 * The fixed serialVersionUID lets serialized instances be read back after changes that Java
	 * serialization treats as compatible, such as adding a field.
	 */
	private static final long serialVersionUID = 8181230899904379684L;
	private String content;
	private String send_time;
	/**
	 * sender_id and tip_id are primitives, so an id that was never set reads as 0 rather than
	 * null.
	 */
	private long sender_id;
	private String tip_content;
	private long tip_id;
	private String name;
	private String language;
	private String profile_photo;
	
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getSend_time() {
		return send_time;
	}
	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
	public long getSender_id() {
		return sender_id;
	}
	public void setSender_id(long sender_id) {
		this.sender_id = sender_id;
	}
	public String getTip_content() {
		return tip_content;
	}
	public void setTip_content(String tip_content) {
		this.tip_content = tip_content;
	}
	public long getTip_id() {
		return tip_id;
	}
	public void setTip_id(long tip_id) {
		this.tip_id = tip_id;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProfile_photo() {
		return profile_photo;
	}
	public void setProfile_photo(String profile_photo) {
		this.profile_photo = profile_photo;
	}
	
	/**
	 * Lists every field except language.
	 */
	@Override
	public String toString() {
		return "AddFriendNotice [content=" + content + ", send_time="
				+ send_time + ", sender_id=" + sender_id + ", tip_content="
				+ tip_content + ", tip_id=" + tip_id + ", name=" + name
				+ ", profile_photo=" + profile_photo + "]";
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	
	
}
