/*
 * Holds one listing entry as a serializable bean whose setters take raw values while some getters
 * derive what they return. The portfolio string drives both portfolio getters. getPortfolio and
 * getPortfolio_sml return the first entry of the list that StringUtils.splitString2List builds
 * from it, and setPortfolio copies that entry into portfolio_sml. setSkills also writes tags, and
 * getFirst_name reads name, so some field pairs mirror each other.
 */
package com.ixdetec.jcore.api.beans;

import android.text.TextUtils;

import com.ixdetec.jcore.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @see HeloGigDetail
 */
public class HeloGig implements Serializable{
	/**
	 * A fixed serialVersionUID lets Java serialization read instances written before compatible
	 * field changes; changing it makes earlier serialized data unreadable.
	 */
	private static final long serialVersionUID = -5865849449267067513L;
	
    private long provider_id;
    private Long id;
    private String portfolio_sml,portfolio;
    private String  profile_photo;
    private String tags;
    private int type;
    private String stars;
    private String job_title;

    private String name;
    // 文字信息
    private String i_can_do;
    // 标签组合字段,实际上跟 tags 字段同义
    private String skills;

    // 国家
    private int country;
    
    private String price;
    private int likes;

    private long gig_id;
    
    private String first_name;
    
    
    public static final int TYPE_USER = 1;
    public static final int TYPE_SERVICE = 2;
    public static final int TYPE_JOB = 3;

	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	/**
	 * Returns name, not the first_name field, so setFirst_name only changes what toString prints.
	 */
	public String getFirst_name() {
		return getName();
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getI_can_do() {
		return i_can_do;
	}

	public void setI_can_do(String i_can_do) {
		this.i_can_do = i_can_do;
	}

	/**
	 * Prefers the first entry of the split portfolio and falls back to the stored portfolio_sml
	 * only when that list is empty; for example, a split giving [x, y] returns x whatever
	 * portfolio_sml holds.
	 */
	public String getPortfolio_sml() {
		List<String> bigPortfolio = StringUtils.splitString2List(portfolio);
		if(bigPortfolio.size()>0){
			return bigPortfolio.get(0);
		}
		return portfolio_sml;
	}

	public void setPortfolio_sml(String portfolio_sml) {
		this.portfolio_sml = portfolio_sml;
	}

	public String getProfile_photo() {
		return profile_photo;
	}

	public void setProfile_photo(String profile_photo) {
		this.profile_photo = profile_photo;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getJob_title() {
		return job_title;
	}

	public void setJob_title(String job_title) {
		this.job_title = job_title;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	
	/**
	 * Returns the first entry only, not the whole stored string. A null or empty portfolio, or a
	 * split with no entries, gives "", and getPortfolio_bigList returns every entry.
	 */
	public String getPortfolio() {
		if(TextUtils.isEmpty(portfolio)){
			 return "";
		}
		List<String> strings = StringUtils.splitString2List(portfolio);
		if(strings!=null &&  strings.size()!=0){
			return strings.get(0);
		}
		return "";
	}
	
	public List<String> getPortfolio_bigList() {
		return StringUtils.splitString2List(portfolio);
	}

	/**
	 * Also copies the first entry into portfolio_sml when the split is non-empty; otherwise
	 * portfolio_sml keeps its earlier value.
	 */
	public void setPortfolio(String portfolio_big) {
		List<String> list = StringUtils.splitString2List(portfolio_big);
		if(list!=null && list.size()>0){
			this.portfolio_sml = list.get(0);
		}
		this.portfolio = portfolio_big;
	}

	public long getGig_id() {
		return gig_id;
	}

	public void setGig_id(long gig_id) {
		this.gig_id = gig_id;
	}

	public long getProvider_id() {
		return provider_id;
	}

	public void setProvider_id(long provider_id) {
		this.provider_id = provider_id;
	}

	public String getSkills() {
		return skills;
	}

	/**
	 * Writes tags as well, so after this call getTags and getSkills agree; setTags alone leaves
	 * skills unchanged.
	 */
	public void setSkills(String skills) {
		setTags(skills);
		this.skills = skills;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Prints the portfolio field under the label portfolio_big and leaves out name and skills.
	 */
	@Override
	public String toString() {
		return "HeloGig [provider_id=" + provider_id + ", country=" + country
				+ ", first_name=" + first_name + ", i_can_do=" + i_can_do
				+ ", id=" + id + ", portfolio_sml=" + portfolio_sml
				+ ", portfolio_big=" + portfolio + ", profile_photo="
				+ profile_photo + ", tags=" + tags + ", type=" + type
				+ ", job_title=" + job_title + ", likes=" + likes + ", price="
				+ price + ", stars=" + stars + ", gig_id=" + gig_id + "]";
	}


	public static class UserGender{
		public static final int MALE = 1;
		public static final int FEMALE = 2;
	}
}
