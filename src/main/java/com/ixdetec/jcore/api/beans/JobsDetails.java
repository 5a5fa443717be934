package com.ixdetec.jcore.api.beans;

import com.ixdetec.jcore.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Job detail with the poster's profile fields, as returned by hex_helome_queryRequirementInfo.
 * PostJobActivity also builds one for a new job and passes it around as an Intent extra.
 *
 * @see Job
 */
public class JobsDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private long job_id;
	private long provider_id;
	private String what_do_you_need;
	private String category_id;
	private String category_name;
	private String describtion;
	private String price;
	private int currency;
	private int budget_state;
	private String tags;
	/**
	 * Comma-separated URLs of the job's sample pictures, e.g. "a.jpg,b.jpg". The browse screen
	 * returns unchecked pictures as empty slots ("a.jpg,,c.jpg").
	 */
	private String sample_file;

	// poster's profile
	private String first_name;
	private String profile_photo;
	private String job_title;
	private String about_me;
	private String i_can_do;
	private int country;

	public long getJob_id() {
		return job_id;
	}

	public void setJob_id(long job_id) {
		this.job_id = job_id;
	}

	public long getProvider_id() {
		return provider_id;
	}

	public void setProvider_id(long provider_id) {
		this.provider_id = provider_id;
	}

	public String getWhat_do_you_need() {
		return what_do_you_need;
	}

	public void setWhat_do_you_need(String what_do_you_need) {
		this.what_do_you_need = what_do_you_need;
	}

	/**
	 * Comma-separated category ids, e.g. "3,7".
	 */
	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getDescribtion() {
		return describtion;
	}

	public void setDescribtion(String describtion) {
		this.describtion = describtion;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getCurrency() {
		return currency;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	/**
	 * One of {@link Job.BudgetState}.
	 */
	public int getBudget_state() {
		return budget_state;
	}

	public void setBudget_state(int budget_state) {
		this.budget_state = budget_state;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * Splits tags on ","; never null, empty when there are no tags.
	 */
	public List<String> getTagList() {
		return StringUtils.splitString2List(tags);
	}

	public String getSample_file() {
		return sample_file;
	}

	public void setSample_file(String sample_file) {
		this.sample_file = sample_file;
	}

	/**
	 * The sample file URLs, empty slots dropped. Never null.
	 */
	public List<String> getSampleFile() {
		return StringUtils.splitString2List(sample_file);
	}

	/**
	 * The same list as getSampleFile; the edit screen draws its thumbnails from it.
	 */
	public List<String> getPortfolioFile() {
		return StringUtils.splitString2List(sample_file);
	}

	/**
	 * sample_file with empty slots and the trailing comma removed ("a,,c," gives "a,c"), as sent
	 * to the server; "" when there is none.
	 */
	public String getSampleFileSplite() {
		return StringUtils.splitPhotoUrl(sample_file);
	}

	/**
	 * Appends one URL to the comma-separated list. From null, "a.jpg" then "b.jpg" gives
	 * "a.jpg,b.jpg".
	 */
	public void addSample(String url) {
		if (this.sample_file == null || this.sample_file.length() == 0) {
			this.sample_file = url;
		} else {
			this.sample_file += ("," + url);
		}
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getProfile_photo() {
		return profile_photo;
	}

	public void setProfile_photo(String profile_photo) {
		this.profile_photo = profile_photo;
	}

	public String getJob_title() {
		return job_title;
	}

	public void setJob_title(String job_title) {
		this.job_title = job_title;
	}

	public String getAbout_me() {
		return about_me;
	}

	public void setAbout_me(String about_me) {
		this.about_me = about_me;
	}

	public String getI_can_do() {
		return i_can_do;
	}

	public void setI_can_do(String i_can_do) {
		this.i_can_do = i_can_do;
	}

	/**
	 * Nationality dictionary key of the poster.
	 */
	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	@Override
	public String toString() {
		return "JobsDetails [job_id=" + job_id + ", provider_id=" + provider_id
				+ ", what_do_you_need=" + what_do_you_need + ", category_id="
				+ category_id + ", category_name=" + category_name
				+ ", describtion=" + describtion + ", price=" + price
				+ ", currency=" + currency + ", budget_state=" + budget_state
				+ ", tags=" + tags + ", sample_file=" + sample_file
				+ ", first_name=" + first_name + ", profile_photo="
				+ profile_photo + ", job_title=" + job_title + ", about_me="
				+ about_me + ", i_can_do=" + i_can_do + ", country=" + country
				+ "]";
	}
}
