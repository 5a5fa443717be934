// Stand-in for the Umeng feedback SDK (com.umeng.fb), which is served nowhere; written for running
// and testing this app here. It offers only the members SendYourFeedbackActivity calls.
package com.umeng.fb.model;

/**
 * One message of a feedback {@link Conversation}.
 */
public class Reply {

	public static final String STATUS_NOT_SENT = "not_sent";
	public static final String STATUS_SENT = "sent";

	/** the text the user wrote */
	public final String content;

	/** {@link #STATUS_NOT_SENT} until a sync has delivered it, then {@link #STATUS_SENT} */
	public String status = STATUS_NOT_SENT;

	Reply(String content) {
		this.content = content;
	}
}
