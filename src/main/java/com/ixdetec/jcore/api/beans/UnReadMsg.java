package com.ixdetec.jcore.api.beans;

/**
 * Reply item of GetUnreadMessageCountTask. The app only logs it, so it carries no fields of its
 * own; fastjson ignores keys without a setter.
 */
public class UnReadMsg {

	@Override
	public String toString() {
		return "UnReadMsg []";
	}
}
