// Stand-in for the Umeng feedback SDK (com.umeng.fb), which is served nowhere; written for running
// and testing this app here. It offers only the members SendYourFeedbackActivity calls.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The user's feedback thread. Replies are kept here until {@link #sync(SyncListener)} has posted
 * them, with the agent's user info, to the app's backend.
 */
public class Conversation {

	private static final String TAG = "UmengFbStandIn";

	/** where the replies go: a form POST with content, contact and user_id */
	public static final String FEEDBACK_URL = "http://www.appserver.example/public/feedback.do";

	private static final int TIMEOUT_MS = 15000;

	private final FeedbackAgent agent;

	private final List<Reply> replies = new ArrayList<Reply>();

	public Conversation(FeedbackAgent agent) {
		this.agent = agent;
	}

	/**
	 * Adds a reply of the user; it is sent by the next {@link #sync(SyncListener)}.
	 */
	public synchronized void addUserReply(String content) {
		replies.add(new Reply(content));
	}

	/**
	 * Sends every reply not sent yet, on a background thread, then reports them (each marked
	 * "sent" or, if the backend could not take it, still "not_sent") to the listener on the main
	 * thread. No developer replies are fetched, so onReceiveDevReply gets an empty list.
	 */
	public void sync(final SyncListener listener) {
		final List<Reply> pending = new ArrayList<Reply>();
		synchronized (this) {
			for (Reply reply : replies) {
				if (!Reply.STATUS_SENT.equals(reply.status)) {
					pending.add(reply);
				}
			}
		}
		final UserInfo userInfo = agent.getUserInfo();
		final long userId = agent.getUserId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (Reply reply : pending) {
					if (post(reply.content, userInfo, userId)) {
						synchronized (Conversation.this) {
							reply.status = Reply.STATUS_SENT;
						}
					}
				}
				if (listener == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onSendUserReply(pending);
						listener.onReceiveDevReply(Collections.<Reply> emptyList());
					}
				});
			}
		}, "umeng-fb-sync").start();
	}

	private static boolean taken(String answer) {
		try {
			JSONObject global = JSON.parseObject(answer).getJSONObject("global");
			return global != null && global.getIntValue("flag") == 1;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * @return true when the backend answered 2xx and took the reply
	 */
	private static boolean post(String content, UserInfo userInfo, long userId) {
		HttpURLConnection conn = null;
		try {
			StringBuilder contact = new StringBuilder();
			if (userInfo != null) {
				for (Map.Entry<String, String> e : userInfo.getContact().entrySet()) {
					if (contact.length() > 0) {
						contact.append(';');
					}
					contact.append(e.getKey()).append('=').append(e.getValue());
				}
			}
			StringBuilder form = new StringBuilder();
			form.append("content=").append(URLEncoder.encode(content == null ? "" : content, "UTF-8"));
			form.append("&contact=").append(URLEncoder.encode(contact.toString(), "UTF-8"));
			if (userId > 0) {
				form.append("&user_id=").append(userId);
			}
			byte[] body = form.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(FEEDBACK_URL).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					answer.write(buf, 0, n);
				}
				in.close();
			}
			// the backend's envelope tells whether it took the reply: {"global":{"flag":1},...}
			return code >= 200 && code < 300 && taken(answer.toString("UTF-8"));
		} catch (Exception e) {
			Log.w(TAG, "feedback not sent: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
