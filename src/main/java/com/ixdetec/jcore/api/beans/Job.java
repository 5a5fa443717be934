/*
 * Holds one posted job request: its category, description, owner id, publish time, budget mode,
 * price and tags, with plain getters and setters and no derived values.
 */
package com.ixdetec.jcore.api.beans;

public class Job {
	private String category_id;
	private String describtion;
	private long job_id;
	private long provider_id;
	private String publish_time;
	private String what_do_you_need;
	/**
	 * Defaults to 0, which equals BudgetState.NONE, so a Job whose budget state is never set reads
	 * as NONE.
	 */
	private int budget_state;

	/**
	 * Kept as text, so nothing here checks a numeric format or relates it to budget_state.
	 */
	private String price;

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * Declared after its accessors; toString leaves it out.
	 */
	private String tags;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Named int values 0, 1 and 2 matching the budget_state field; nothing in this class checks
	 * that a stored value is one of them.
	 */
	public static class BudgetState {
		public static final int NONE = 0;
		public static final int FIXED = 1;
		public static final int HOURLY_RATE = 2;
	}

	public int getBudget_state() {
		return budget_state;
	}

	public void setBudget_state(int budget_state) {
		this.budget_state = budget_state;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getDescribtion() {
		return describtion;
	}

	public void setDescribtion(String describtion) {
		this.describtion = describtion;
	}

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

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getWhat_do_you_need() {
		return what_do_you_need;
	}

	public void setWhat_do_you_need(String what_do_you_need) {
		this.what_do_you_need = what_do_you_need;
	}

	/**
	 * Labels the output Jobs rather than Job and omits tags.
	 */
	@Override
	public String toString() {
		return "Jobs [category_id=" + category_id + ", describtion="
				+ describtion + ", job_id=" + job_id + ", provider_id="
				+ provider_id + ", publish_time=" + publish_time
				+ ", what_do_you_need=" + what_do_you_need
				+ ", budget_state=" + budget_state + ", price="
				+ price + "]";
	}

}
