/*
 * Orders contacts by the first letter a ChineseCharToEn converter derives from each name,
 * recomputing it on every comparison.
 */
package com.ixdetec.android.ui.tools;

import com.ixdetec.jcore.api.beans.Contact;

import java.util.Comparator;

public class PingYinComparator implements Comparator<Contact> {

	private ChineseCharToEn charToEn = new ChineseCharToEn();
	@Override
	public int compare(Contact lhs, Contact rhs) {
		return charToEn.getFirstLetter(lhs.getName()).compareTo(charToEn.getFirstLetter(rhs.getName()));
	}

}
