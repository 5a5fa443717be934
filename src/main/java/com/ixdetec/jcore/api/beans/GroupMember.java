package com.ixdetec.jcore.api.beans;

import com.ixdetec.android.ui.view.slider.BaseSlideEntity;

import java.io.Serializable;

/**
 * One member (or the translator) of a group, from GroupInfo.members / GroupInfo.translator.
 * GroupInfo travels as a Serializable, so this class is too; the slide view inherited from
 * BaseSlideEntity belongs to a non-serializable superclass and is therefore never written.
 */
public class GroupMember extends BaseSlideEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private long provider_id;
	private String name;
	private String profile_photo;
	private String i_can_do;

	public long getProvider_id() {
		return provider_id;
	}

	public void setProvider_id(long provider_id) {
		this.provider_id = provider_id;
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

	public String getI_can_do() {
		return i_can_do;
	}

	public void setI_can_do(String i_can_do) {
		this.i_can_do = i_can_do;
	}

	@Override
	public String toString() {
		return "GroupMember [provider_id=" + provider_id + ", name=" + name
				+ ", profile_photo=" + profile_photo + ", i_can_do="
				+ i_can_do + "]";
	}
}
