/*
 * Orders contacts by their getFirstLetter strings in String natural order, which is
 * case-sensitive.
 */
package com.ixdetec.android.ui.tools;

import com.ixdetec.jcore.api.beans.Contact;

import java.util.Comparator;

public class ContactComparator implements Comparator<Contact> {

	@Override
	public int compare(Contact lhs, Contact rhs) {
		return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
	}

}
