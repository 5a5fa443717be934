package com.ixdetec.jcore.api.beans;

import java.io.Serializable;

/**
 * One industry category. DictManager caches the list on disk, so this class is Serializable.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private long category_id;
	private String category_name;

	public long getCategory_id() {
		return category_id;
	}

	public void setCategory_id(long category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	@Override
	public String toString() {
		return "Category [category_id=" + category_id + ", category_name="
				+ category_name + "]";
	}
}
