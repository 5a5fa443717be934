package com.ixdetec.jcore.api.beans;

import java.io.Serializable;

/**
 * One group notice (e.g. a join request) together with the profile of the user who sent it, from
 * queryGroupNoticeAndProvider.do. Passed as an Intent extra, so Serializable.
 */
public class GroupNoticeAndProvider implements Serializable {

	private static final long serialVersionUID = 1L;

	private int tip_id;
	/**
	 * Reply state of the notice as the server sends it; ReplyGroupNoticeTask sends "1" to agree.
	 */
	private String status;
	private String send_time;
	private String name;
	private String first_name;
	private String group_name;
	private String profile_photo;

	public int getTip_id() {
		return tip_id;
	}

	public void setTip_id(int tip_id) {
		this.tip_id = tip_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getProfile_photo() {
		return profile_photo;
	}

	public void setProfile_photo(String profile_photo) {
		this.profile_photo = profile_photo;
	}

	@Override
	public String toString() {
		return "GroupNoticeAndProvider [tip_id=" + tip_id + ", status="
				+ status + ", send_time=" + send_time + ", name=" + name
				+ ", first_name=" + first_name + ", group_name=" + group_name
				+ ", profile_photo=" + profile_photo + "]";
	}
}
