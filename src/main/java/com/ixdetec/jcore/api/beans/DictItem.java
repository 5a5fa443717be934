/*
 * Serializable dictionary entry with numeric dict and item ids, a name, a value and a text sort
 * key. Its natural order, which Collections.sort and sorted collections use, comes from item_sort
 * alone.
 */
package com.ixdetec.jcore.api.beans;

import java.io.Serializable;
import java.math.BigDecimal;

public class DictItem implements Serializable ,Comparable<DictItem>{
	
	private static final long serialVersionUID = 1L;
	private int dict_id;
	private int item_id;
	private String item_name;
	private String item_sort;
	private String item_val;

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getItem_sort() {
		return item_sort;
	}

	public void setItem_sort(String item_sort) {
		this.item_sort = item_sort;
	}

	public String getItem_val() {
		return item_val;
	}

	public void setItem_val(String item_val) {
		this.item_val = item_val;
	}

	@Override
	public String toString() {
		return "DictItem [dict_id=" + getDict_id() + ", item_id=" + getItem_id()
				+ ", item_name=" + item_name + ", item_sort=" + item_sort
				+ ", item_val=" + item_val + "]";
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public int getDict_id() {
		return dict_id;
	}

	public void setDict_id(int dict_id) {
		this.dict_id = dict_id;
	}

	/**
	 * Numeric item_sort values are ordered by value ("9" before "10") and come before non-numeric
	 * ones, which are ordered as text. A null item_sort sorts first.
	 */
	@Override
	public int compareTo(DictItem dictItem) {
		String a = this.item_sort, b = dictItem.item_sort;
		if (a == null || b == null) {
			// Example: null against "3" returns -1, "3" against null returns 1, and two nulls
			// return 0.
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		BigDecimal na = toNumber(a), nb = toNumber(b);
		if (na != null && nb != null) {
			// BigDecimal.compareTo ignores scale, so "1.0" and "1" tie here and fall through to
			// the text comparison, where "1" comes first.
			int c = na.compareTo(nb);
			if (c != 0) {
				return c;
			}
		} else if (na != null || nb != null) {
			return na != null ? -1 : 1;
		}
		return a.compareTo(b);
	}

	/**
	 * Trims before parsing, so " 12 " counts as 12. Any text BigDecimal cannot parse gives null,
	 * which compareTo treats as non-numeric.
	 */
	private static BigDecimal toNumber(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
