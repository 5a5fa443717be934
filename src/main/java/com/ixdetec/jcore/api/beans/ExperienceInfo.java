/*
 * Carries one work experience entry of a user profile as plain strings, read and written through
 * one getter and setter per field, with a toString for logging. Nothing is validated or derived:
 * setters store what they get, null included, and getters return it as stored.
 */
package com.ixdetec.jcore.api.beans;

import java.io.Serializable;

/**
 * One work experience entry of a profile (ProviderDetail.experiance; the server spells it so).
 */
public class ExperienceInfo implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay readable only while field names and types stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String experiance_id;
	private String company_name;
	private String title;
	private String location;
	private String description;
	/**
	 * Join and leave times are kept as unparsed strings; nothing requires leave_time to follow
	 * join_time, or to be empty while work_here is set.
	 */
	private String join_time;
	private String leave_time;
	/**
	 * Whether the user still works here, as the server sends it (e.g. "1").
	 */
	private String work_here;

	public String getExperiance_id() {
		return experiance_id;
	}

	public void setExperiance_id(String experiance_id) {
		this.experiance_id = experiance_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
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
	 * Returns the raw string; no boolean is derived here, so callers compare the value themselves.
	 */
	public String getWork_here() {
		return work_here;
	}

	public void setWork_here(String work_here) {
		this.work_here = work_here;
	}

	@Override
	public String toString() {
		return "ExperienceInfo [experiance_id=" + experiance_id
				+ ", company_name=" + company_name + ", title=" + title
				+ ", location=" + location + ", description=" + description
				+ ", join_time=" + join_time + ", leave_time=" + leave_time
				+ ", work_here=" + work_here + "]";
	}
}
