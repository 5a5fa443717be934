package com.ixdetec.jcore.api.beans;

import com.ixdetec.jcore.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile as returned by hex_helome_getProfileInfoFunction, with the education and work
 * experience lists. PersonInfoFragment edits one in place and sends it back whole.
 */
public class ProviderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private long provider_id;
	private String name;
	private String first_name;
	private String profile_photo;
	private String about_me;
	private String i_can_do;
	private String job_title;
	/**
	 * Comma-separated skill tags, e.g. "java,go".
	 */
	private String skills;
	/**
	 * Comma-separated category ids.
	 */
	private String categories;
	/**
	 * "gender" dictionary key; 1 is male.
	 */
	private int gender;
	/**
	 * "nationality" dictionary key.
	 */
	private int country;
	private String portfolio_sml;
	/**
	 * "average,count", e.g. "4.5,12".
	 */
	private String stars;
	private EducationInfo[] education;
	private ExperienceInfo[] experiance;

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

	public String getJob_title() {
		return job_title;
	}

	public void setJob_title(String job_title) {
		this.job_title = job_title;
	}

	public String getSkills() {
		return skills;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	/**
	 * Splits skills on ","; never null, empty when there are none.
	 */
	public List<String> getSkillTags() {
		return StringUtils.splitString2List(skills);
	}

	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public String getPortfolio_sml() {
		return portfolio_sml;
	}

	public void setPortfolio_sml(String portfolio_sml) {
		this.portfolio_sml = portfolio_sml;
	}

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	/**
	 * Never null; empty when the profile has no education entry.
	 */
	public EducationInfo[] getEducation() {
		return education == null ? new EducationInfo[0] : education;
	}

	public void setEducation(EducationInfo[] education) {
		this.education = education;
	}

	/**
	 * Never null; empty when the profile has no work experience.
	 */
	public ExperienceInfo[] getExperiance() {
		return experiance == null ? new ExperienceInfo[0] : experiance;
	}

	public void setExperiance(ExperienceInfo[] experiance) {
		this.experiance = experiance;
	}

	@Override
	public String toString() {
		return "ProviderDetail [provider_id=" + provider_id + ", name=" + name
				+ ", first_name=" + first_name + ", profile_photo="
				+ profile_photo + ", about_me=" + about_me + ", i_can_do="
				+ i_can_do + ", job_title=" + job_title + ", skills=" + skills
				+ ", categories=" + categories + ", gender=" + gender
				+ ", country=" + country + ", portfolio_sml=" + portfolio_sml
				+ ", stars=" + stars + "]";
	}
}
