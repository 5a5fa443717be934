/*
 * Serializable profile of one person: country, name, gender, job, tags, likes, photo and ids, plus
 * selected and enabled flags that start false. Identity rests on provider_id alone through equals
 * and hashCode, so lists and hash sets treat two Contacts with the same provider_id as the same
 * entry. getFirstLetter passes the name to a ChineseCharToEn instance held by each Contact and
 * returns its result.
 */
package com.ixdetec.jcore.api.beans;

import com.ixdetec.android.ui.tools.ChineseCharToEn;

import java.io.Serializable;

public class Contact implements Serializable {
	
	private static final long serialVersionUID = 8443034640756445354L;
	private String tags;
	private String country;
	private String name;
	private String gender;
	private String i_can_do;
	private String job_title;
	private String join_time;
	private int likes;
	private String portfolio;
	private String profile_photo;
	/**
	 * provider_id is the only field used by equals and hashCode, so changing it on a Contact
	 * already stored in a HashSet or as a HashMap key leaves that entry in the wrong bucket.
	 */
	private long provider_id;
	private String stars;
	private String uc_id;
	private boolean isSelected;
	private boolean isEnable;
	/**
	 * Created with each Contact; because it is not transient, it is written along with the other
	 * fields when a Contact is serialized.
	 */
	private ChineseCharToEn charToEn = new ChineseCharToEn();
	
	public String getFirstLetter() {
		
		// Reads the name through getName on every call, with nothing cached, and a null name is
		// passed on as is.
		return charToEn.getFirstLetter(this.getName());
	}
	
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getI_can_do() {
		return i_can_do;
	}
	public void setI_can_do(String i_can_do) {
		this.i_can_do = i_can_do;
	}
	public String getJob_title() {
		return job_title;
	}
	public void setJob_title(String job_title) {
		this.job_title = job_title;
	}
	public String getJoin_time() {
		return join_time;
	}
	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}
	public int getLikes() {
		return likes;
	}
	public void setLikes(int likes) {
		this.likes = likes;
	}
	public String getPortfolio() {
		return portfolio;
	}
	public void setPortfolio(String portfolio) {
		this.portfolio = portfolio;
	}
	public String getProfile_photo() {
		return profile_photo;
	}
	public void setProfile_photo(String profile_photo) {
		this.profile_photo = profile_photo;
	}
	public long getProvider_id() {
		return provider_id;
	}
	public void setProvider_id(long provider_id) {
		this.provider_id = provider_id;
	}
	public String getStars() {
		return stars;
	}
	public void setStars(String stars) {
		this.stars = stars;
	}
	public String getUc_id() {
		return uc_id;
	}
	public void setUc_id(String uc_id) {
		this.uc_id = uc_id;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public boolean isEnable() {
		return isEnable;
	}
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * isEnable and charToEn are left out of the printed text.
	 */
	@Override
	public String toString() {
		return "Contact [tags=" + tags + ", country=" + country + ", name="
				+ name + ", gender=" + gender + ", i_can_do=" + i_can_do
				+ ", job_title=" + job_title + ", join_time=" + join_time
				+ ", likes=" + likes + ", portfolio=" + portfolio
				+ ", profile_photo=" + profile_photo + ", provider_id="
				+ provider_id + ", stars=" + stars + ", uc_id=" + uc_id
				+ ", isSelected=" + isSelected + "]";
	}

	/**
	 * Only provider_id is compared; name, tags and all other fields are ignored. A null argument
	 * or a non-Contact returns false.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Contact)) {
			return false;
		}
		Contact c = (Contact)o;
		return this.provider_id == c.getProvider_id();
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XORing its high and low halves, the same scheme
		// Long.hashCode uses, so equal provider_ids always hash alike; for provider_id 0x100000002
		// the halves 1 and 2 give 3.
		return (int) (provider_id ^ (provider_id >>> 32));
	}
	
	
}
