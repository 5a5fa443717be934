// Stand-in for the Umeng feedback SDK (com.umeng.fb), which is served nowhere; written for running
// and testing this app here. It offers only the members SendYourFeedbackActivity calls.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Told on the main thread what a {@link com.umeng.fb.model.Conversation#sync(SyncListener)} did.
 */
public interface SyncListener {

	/**
	 * @param replies the user's replies this sync tried to send, each with its resulting status
	 *            ({@link Reply#STATUS_SENT} or {@link Reply#STATUS_NOT_SENT})
	 */
	void onSendUserReply(List<Reply> replies);

	/**
	 * @param replies the developer's replies received by this sync (the stand-in receives none)
	 */
	void onReceiveDevReply(List<Reply> replies);
}
