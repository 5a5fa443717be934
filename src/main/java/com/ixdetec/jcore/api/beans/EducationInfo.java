/*
 * Carries one education entry of a user profile as plain strings, with a getter and setter per
 * field and a toString that prints them all. Nothing is checked: each setter stores its argument
 * as given, null included, and each getter hands the stored reference back unchanged.
 */
package com.ixdetec.jcore.api.beans;

import java.io.Serializable;

/**
 * One education entry of a profile (ProviderDetail.education). degree holds the "degree"
 * dictionary key as a string; times are kept as the server sends them.
 */
public class EducationInfo implements Serializable {

	/**
	 * Fixed at 1, so stored or passed instances stay readable only while the field names and types
	 * stay as they are.
	 */
	private static final long serialVersionUID = 1L;

	private String education_id;
	private String school;
	private String degree;
	private String field_of_study;
	/**
	 * Join and leave times stay unparsed strings, so no order between them is checked.
	 */
	private String join_time;
	private String leave_time;
	private String description;

	public String getEducation_id() {
		return education_id;
	}

	public void setEducation_id(String education_id) {
		this.education_id = education_id;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getField_of_study() {
		return field_of_study;
	}

	public void setField_of_study(String field_of_study) {
		this.field_of_study = field_of_study;
	}

	public String getJoin_time() {
		return join_time;
	}

	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}

	public String getLeave_time() {
		return leave_time;
	}

	public void setLeave_time(String leave_time) {
		this.leave_time = leave_time;
	}

	/**
	 * HTML text.
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "EducationInfo [education_id=" + education_id + ", school="
				+ school + ", degree=" + degree + ", field_of_study="
				+ field_of_study + ", join_time=" + join_time
				+ ", leave_time=" + leave_time + ", description="
				+ description + "]";
	}
}
