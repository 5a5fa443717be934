// Stand-in for the Umeng feedback SDK (com.umeng.fb), which is served nowhere; written for running
// and testing this app here. It offers only the members SendYourFeedbackActivity calls.
package com.umeng.fb;

import android.content.Context;

import com.ixdetec.jcore.manager.UserInfoManager;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

/**
 * Entry point of the feedback SDK. The user info and the default conversation are kept for the
 * whole process, so every agent of the app sees the same ones.
 */
public class FeedbackAgent {

	private static UserInfo sUserInfo;

	private static Conversation sDefaultConversation;

	/**
	 * @param context any context of the app; the stand-in keeps its state per process, so it needs
	 *            none of it
	 */
	public FeedbackAgent(Context context) {
	}

	/**
	 * @return the stored user info, or null if none was set yet
	 */
	public UserInfo getUserInfo() {
		synchronized (FeedbackAgent.class) {
			return sUserInfo;
		}
	}

	public void setUserInfo(UserInfo userInfo) {
		synchronized (FeedbackAgent.class) {
			sUserInfo = userInfo;
		}
	}

	/**
	 * Blocking; call it off the main thread. The stand-in delivers the user info with each reply
	 * that {@link Conversation#sync(SyncListener)} sends, so here it only tells whether there is
	 * user info to deliver.
	 */
	public boolean updateUserInfo() {
		return getUserInfo() != null;
	}

	public Conversation getDefaultConversation() {
		synchronized (FeedbackAgent.class) {
			if (sDefaultConversation == null) {
				sDefaultConversation = new Conversation(this);
			}
			return sDefaultConversation;
		}
	}

	/**
	 * @return the logged-in user's id of the app, or 0 when nobody is logged in
	 */
	public long getUserId() {
		return UserInfoManager.getInstance().getId();
	}
}
