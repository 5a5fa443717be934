// Stand-in for the Umeng feedback SDK (com.umeng.fb), which is served nowhere; written for running
// and testing this app here. It offers only the members SendYourFeedbackActivity calls.
package com.umeng.fb.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The feedback user's contact details, sent along with every reply.
 */
public class UserInfo {

	private Map<String, String> contact = new HashMap<String, String>();

	/**
	 * @return the live contact map; entries put into it are sent with the next sync
	 */
	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}
}
