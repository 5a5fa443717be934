package com.ixdetec.jcore.api.beans;

import java.io.Serializable;

/**
 * The logged-in account as returned by login, login_by_pid and register. UserInfoManager writes it
 * to the user's config file and hands out copies made by clone().
 */
public class UserLogin implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private long provider_id;
	private String name;
	private String profile_photo;
	private String account;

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

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * A field-by-field copy; all fields are values, so changes to the copy never reach the cached
	 * instance.
	 */
	@Override
	public UserLogin clone() {
		try {
			return (UserLogin) super.clone();
		} catch (CloneNotSupportedException e) {
			// cannot happen: this class implements Cloneable
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return "UserLogin [provider_id=" + provider_id + ", name=" + name
				+ ", profile_photo=" + profile_photo + ", account=" + account
				+ "]";
	}
}
