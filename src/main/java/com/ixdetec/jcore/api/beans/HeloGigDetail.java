/*
 * Carries the full record for one listing, with provider, category, pricing, counters and media
 * fields, as a serializable bean. Unlike HeloGig, setPortfolio stores the string as given and
 * getPortfolio returns it whole, and portfolio_sml is a separate field that nothing here derives.
 * The portfolio can be grown one entry at a time with addPortfolio_big, which joins entries with
 * commas. getPortfolio_bigList and removePortfolio_big read that same string through StringUtils.
 * getDetail and getI_can_do turn a null field into "" and keep it.
 */
package com.ixdetec.jcore.api.beans;

import com.ixdetec.jcore.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * @see HeloGig
 */
public class HeloGigDetail implements Serializable {
	private int currency;
	/**
	 * A serialVersionUID of 1L stays fixed across compatible changes, so stored instances still
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to false and changes only through setSelected; toString leaves it out.
	 */
	private boolean selected = false;

	private long provider_id;
	private String category_name;
	private String category_id;

	private long country;
	private String detail;
	private String first_name;
	private long gender;
	private long gig_id;
	private String i_can_do;
	private String last_name;
	private String portfolio_sml;
	private String portfolio;
	private String positiveRating;

	private String price;
	private String  profile_photo;
	private int sold_count;
	private String stars;
	private String tags;

	private String job_title;
	private int view_count;
	private int when_to_deliver;

	private String buyer_started;

	private String short_video;

	private String name;

	private int likes;

	public int getCurrency() {
		return currency;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}


	public String getAbout_me() {
		return about_me;
	}

	public void setAbout_me(String about_me) {
		this.about_me = about_me;
	}

	private String about_me;

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public long getCountry() {
		return country;
	}

	public void setCountry(long country) {
		this.country = country;
	}

	/**
	 * Replaces a null detail with "" in the field itself, so the first read changes state:
	 * toString prints detail=null before this call and detail= after it.
	 */
	public String getDetail() {
		if (detail == null) {
			this.detail = "";
		}
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public long getGender() {
		return gender;
	}

	public void setGender(long gender) {
		this.gender = gender;
	}

	public long getGig_id() {
		return gig_id;
	}

	public void setGig_id(long gig_id) {
		this.gig_id = gig_id;
	}

	/**
	 * Applies the same null-to-"" write-back as getDetail, which also shows up in toString after
	 * the first call.
	 */
	public String getI_can_do() {
		if (i_can_do == null) {
			this.i_can_do = "";
		}
		return i_can_do;
	}

	public void setI_can_do(String i_can_do) {
		this.i_can_do = i_can_do;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getPortfolio() {
		return portfolio;
	}

	/**
	 * Stores the value unchanged and does not touch portfolio_sml, unlike HeloGig.setPortfolio.
	 */
	public void setPortfolio(String portfolio_big) {
		this.portfolio = portfolio_big;
	}
	
	/**
	 * Appends url to the stored portfolio: starting from null, adding a then b gives "a" then
	 * "a,b". A non-null empty portfolio takes a leading comma, so "" plus a gives ",a". A null url
	 * is appended as the text "null" by Java string concatenation.
	 */
	public void addPortfolio_big(String url) {
		if(this.portfolio==null){
			this.portfolio="";
			portfolio+=url;
		}else{
			portfolio+=("," +url);
		}		
	}

	public String getPositiveRating() {
		return positiveRating;
	}

	public void setPositiveRating(String positiveRating) {
		this.positiveRating = positiveRating;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public int getSold_count() {
		return sold_count;
	}

	public void setSold_count(int sold_count) {
		this.sold_count = sold_count;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public String getTags() {
		return tags;
	}

	/**
	 * Builds the list from the current tags string through StringUtils.splitString2List on each
	 * call, so it reflects the latest setTags.
	 */
	public List<String> getTagList() {
		return StringUtils.splitString2List(tags);
	}

	public void setTags(String tags) {
		this.tags = tags;
	}


	public int getView_count() {
		return view_count;
	}

	public void setView_count(int view_count) {
		this.view_count = view_count;
	}

	public int getWhen_to_deliver() {
		return when_to_deliver;
	}

	public void setWhen_to_deliver(int when_to_deliver) {
		this.when_to_deliver = when_to_deliver;
	}

	/**
	 * Returns name, not first_name; the first_name field is read only by toString.
	 */
	public String getFirst_name() {
		return getName();
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	/**
	 * Rebuilds the list from the current portfolio on each call, so entries added by
	 * addPortfolio_big or dropped by removePortfolio_big show up at once.
	 */
	public List<String> getPortfolio_bigList() {
		return StringUtils.splitString2List(portfolio);
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getBuyer_started() {
		return buyer_started;
	}

	public void setBuyer_started(String buyer_started) {
		this.buyer_started = buyer_started;
	}

	public String getPortfolio_sml() {
		return portfolio_sml;
	}

	public void setPortfolio_sml(String portfolio_sml) {
		this.portfolio_sml = portfolio_sml;
	}

	public String getShort_video() {
		return short_video;
	}

	public void setShort_video(String short_video) {
		this.short_video = short_video;
	}

	public String getJob_title() {
		return job_title;
	}

	public void setJob_title(String job_title) {
		this.job_title = job_title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Replaces portfolio with whatever StringUtils.removeString returns for the current string and
	 * url; portfolio_sml is left as it was.
	 */
	public void removePortfolio_big(String url) {
		this.portfolio = StringUtils.removeString(portfolio, url);
	}

	/**
	 * Includes first_name and portfolio_sml but leaves out currency, selected and name.
	 */
	@Override
	public String toString() {
		return "HeloGigDetail [about_me=" + about_me + ", category_name="
				+ category_name + ", category_id=" + category_id
				+ ", country=" + country + ", detail=" + detail
				+ ", first_name=" + first_name + ", gender=" + gender
				+ ", gig_id=" + gig_id + ", i_can_do=" + i_can_do
				+ ", last_name=" + last_name + ", portfolio_sml="+portfolio_sml+", portfolio="
				+ portfolio + ", positiveRating=" + positiveRating + ", price="
				+ price + ", profile_photo=" + profile_photo + ", provider_id="
				+ provider_id + ", sold_count=" + sold_count + ", stars="
				+ stars + ", tags=" + tags + ", job_title=" + job_title
				+ ", view_count=" + view_count + ", when_to_deliver="
				+ when_to_deliver + ", buyer_started=" + buyer_started
				+ ", short_video=" + short_video + ", likes=" + likes + "]";
	}

}
