/*
 * Serializable holder of two strings, item_name and item_val, with getters, setters and a toString
 * that prints both; no serialVersionUID is declared.
 */
package com.ixdetec.jcore.api.beans;

import java.io.Serializable;

public class Country implements Serializable {
	private String item_name;
	private String item_val;
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public String getItem_val() {
		return item_val;
	}
	public void setItem_val(String item_val) {
		this.item_val = item_val;
	}
	@Override
	public String toString() {
		return "Country [item_name=" + item_name + ", item_val=" + item_val
				+ "]";
	}
}
