/*
 * An unchecked exception carrying only a message.
 */
package com.ixdetec.android.expand.swipe.util;

public class NoSuchPropertyException extends RuntimeException {

	public NoSuchPropertyException(String detailMessage) {
		super(detailMessage);
	}
}
