/*
 * Serializable holder of one review: the ids of the review, provider and reviewer, a rating, text,
 * a time, two vote counts, a reply and several profile fields. Every accessor reads or writes one
 * field directly, except getFirst_name, which returns getName().
 */
package com.ixdetec.jcore.api.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure;
 * adding, removing or retyping a field makes older serialized instances unreadable.
 */
public class Comment implements Serializable {
	/**
	 * The long and int fields read 0 when never set, and the String and Date fields read null.
	 */
	private long review_id;
	private long provider_id;
	/**
	 * The int star here and the String stars below are independent fields, and nothing in this
	 * class keeps them in step.
	 */
	private int star;
	private String content;
	private long reviewer_id;
	private Date review_datetime;
	private long positive;
	private long negative;
	private String reply;
	private String uc_id;
	private String first_name;
	private String last_name;
	private String i_can_do;
	private String profile_photo;
	private String about_me;
	private String stars;
	private String reply_profile_photo;
	private String name;

	public String getName() {
		return name ;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getReview_id() {
		return review_id;
	}

	public void setReview_id(long review_id) {
		this.review_id = review_id;
	}

	public long getProvider_id() {
		return provider_id;
	}

	public void setProvider_id(long provider_id) {
		this.provider_id = provider_id;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getReviewer_id() {
		return reviewer_id;
	}

	public void setReviewer_id(long reviewer_id) {
		this.reviewer_id = reviewer_id;
	}

	/**
	 * Hands out the stored Date itself, so a caller that changes it changes this review.
	 */
	public Date getReview_datetime() {
		return review_datetime;
	}

	/**
	 * Keeps the caller's Date reference rather than a copy.
	 */
	public void setReview_datetime(Date review_datetime) {
		this.review_datetime = review_datetime;
	}

	public long getPositive() {
		return positive;
	}

	public void setPositive(long positive) {
		this.positive = positive;
	}

	public long getNegative() {
		return negative;
	}

	public void setNegative(long negative) {
		this.negative = negative;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getUc_id() {
		return uc_id;
	}

	public void setUc_id(String uc_id) {
		this.uc_id = uc_id;
	}

	public String getFirst_name() {
		return getName();
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getI_can_do() {
		return i_can_do;
	}

	public void setI_can_do(String i_can_do) {
		this.i_can_do = i_can_do;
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

	public String getStars() {
		return stars;
	}

	public void setStars(String stars) {
		this.stars = stars;
	}

	public String getReply_profile_photo() {
		return reply_profile_photo;
	}

	public void setReply_profile_photo(String reply_profile_photo) {
		this.reply_profile_photo = reply_profile_photo;
	}

	/**
	 * review_datetime is printed with Date.toString, and name and reply_profile_photo are not
	 * included.
	 */
	@Override
	public String toString() {
		return "Comment [review_id=" + review_id + ", provider_id="
				+ provider_id + ", star=" + star + ", content=" + content
				+ ", reviewer_id=" + reviewer_id + ", review_datetime="
				+ review_datetime + ", positive=" + positive + ", negative="
				+ negative + ", reply=" + reply + ", uc_id=" + uc_id
				+ ", first_name=" + first_name + ", last_name=" + last_name
				+ ", i_can_do=" + i_can_do + ", profile_photo=" + profile_photo
				+ ", about_me=" + about_me + ", stars=" + stars + "]";
	}
}
