/*
 * The operations of the backend replacement (AppServer): one method per call the app's task
 * classes send, named by the form post's path (login.do) or the XML document's funcId. Each
 * reply is computed from the Store.
 */
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.alibaba.fastjson.JSONObject;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;
import appserver.Store.User;

final class Api {

	private final Store store;

	Api(Store store) {
		this.store = store;
	}

	Reply call(Request r) {
		switch (r.op) {
		// start
		case "mobile_params.do":
			return initParams();
		case "hex_helome_queryAllDicts":
			return Reply.items(store.dictRoots());
		case "hex_helome_queryAllDictItems":
			return Reply.items(store.dictItems());
		case "hex_helome_queryCategoriesByParentId":
			return Reply.items(store.categories());
		case "hex_sys_queryCountryCondition":
			return Reply.items(store.countries());
		// account
		case "register.do":
			return register(r);
		case "login.do":
			return login(r);
		case "login_by_pid.do":
			return loginByToken(r);
		case "mobile_logout.do":
			return logout(r);
		case "send_email.do":
			return forgotPassword(r);
		case "update_password.do":
			return updatePassword(r);
		// profile
		case "hex_helome_getProfileInfoFunction":
			return profile(r);
		case "hex_helome_updateHelogigProviderFunction":
			return updateProfile(r);
		case "hex_helome_getUnreadMessageCount":
			return unreadCount(r);
		case "queryFriend.do":
			return friends(r);
		// chat records
		case "queryChatMessage.do":
			return chatSessions(r);
		case "queryChatRecord.do":
			return chatRecords(r);
		case "cleanMsg.do":
			return cleanMessages(r);
		// files
		case "file_upload.do":
		case "video_upload.do":
		case "zipfile_upload.do":
			return upload(r);
		default:
			return Reply.error("Unknown operation: " + r.op);
		}
	}

	private Reply initParams() {
		List<JSONObject> items = new ArrayList<>();
		for (Map.Entry<String, String> e : store.params.entrySet()) {
			JSONObject o = new JSONObject(true);
			o.put("param_name", e.getKey());
			o.put("param_val", e.getValue());
			items.add(o);
		}
		return Reply.items(items);
	}

	private Reply register(Request r) {
		String account = r.get("userName");
		String password = r.get("userPassword");
		if (account == null || password == null) {
			return Reply.error("Email and password are required");
		}
		User user = store.register(account, password, r.get("name"));
		if (user == null) {
			return Reply.error("This email is already registered");
		}
		return loggedIn(user);
	}

	private Reply login(Request r) {
		User user = store.user(String.valueOf(r.get("userName")));
		if (user == null || !user.passwordIs(r.get("userPassword"))) {
			return Reply.error("Wrong email or password");
		}
		return loggedIn(user);
	}

	private Reply loginByToken(Request r) {
		User user = store.userByToken(r.get("token"));
		if (user == null) {
			return Reply.error("Your session has expired, please log in again");
		}
		return loggedIn(user);
	}

	/** The user's login record, with a new token in the Set-Cookie header. */
	private Reply loggedIn(User user) {
		JSONObject login = new JSONObject(true);
		login.put("provider_id", user.id);
		login.put("name", user.name());
		login.put("profile_photo", user.profile.getString("profile_photo"));
		login.put("account", user.account);
		List<JSONObject> items = new ArrayList<>();
		items.add(login);
		Reply reply = Reply.items(items);
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		reply.cookie = "token=" + store.login(user) + "; expires="
				+ format.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)) + "; Path=/";
		return reply;
	}

	private Reply logout(Request r) {
		if (r.user == null) {
			return Reply.error("Not logged in");
		}
		store.logoutAll(r.user);
		return Reply.message("Logged out");
	}

	private Reply forgotPassword(Request r) {
		String email = r.get("email");
		if (email == null || store.user(email) == null) {
			return Reply.error("No account uses this email");
		}
		synchronized (store) {
			store.resetRequests.add(email);
		}
		return Reply.message("A link to reset your password was sent to " + email);
	}

	private Reply updatePassword(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		if (!r.user.passwordIs(r.get("oldPassword"))) {
			return Reply.error("The old password is wrong");
		}
		if (r.get("newPassword") == null) {
			return Reply.error("The new password is empty");
		}
		store.setPassword(r.user, r.get("newPassword"));
		return Reply.message("success");
	}

	/** The user named by provider_id, else the caller. */
	private User subject(Request r) {
		long id = r.getLong("provider_id", -1);
		return id > 0 ? store.user(id) : r.user;
	}

	private Reply profile(Request r) {
		User user = subject(r);
		if (user == null) {
			return Reply.error("No such user");
		}
		List<JSONObject> items = new ArrayList<>();
		synchronized (store) {
			items.add((JSONObject) user.profile.clone());
		}
		return Reply.items(items);
	}

	private static final String[] PROFILE_FIELDS = { "country", "gender", "is_updated", "name", "i_can_do",
			"profile_photo", "skills", "portfolio_sml", "portfolio_big", "about_me", "categories", "job_title",
			"short_video" };

	private Reply updateProfile(Request r) {
		User user = subject(r);
		if (r.user == null || user != r.user) {
			return Reply.error("You can only change your own profile");
		}
		synchronized (store) {
			for (String field : PROFILE_FIELDS) {
				if (r.params.containsKey(field)) {
					user.profile.put(field, r.params.get(field));
				}
			}
			user.profile.put("first_name", user.profile.getString("name"));
		}
		return Reply.message("success");
	}

	private Reply unreadCount(Request r) {
		User user = subject(r);
		if (user == null) {
			return Reply.error("No such user");
		}
		JSONObject count = new JSONObject(true);
		count.put("provider_id", user.id);
		count.put("unread_count", store.unreadFor(user.id));
		List<JSONObject> items = new ArrayList<>();
		items.add(count);
		return Reply.items(items);
	}

	private Reply friends(Request r) {
		User user = subject(r);
		if (user == null) {
			return Reply.error("No such user");
		}
		List<JSONObject> items = new ArrayList<>();
		synchronized (store) {
			for (long id : store.friendsOf(user.id)) {
				items.add((JSONObject) store.user(id).profile.clone());
			}
		}
		return Reply.items(items);
	}

	/** The caller's chat sessions, newest first: the last message of each, and how many are unread. */
	private Reply chatSessions(Request r) {
		List<JSONObject> list = new ArrayList<>();
		if (r.user != null) {
			Map<String, JSONObject> sessions = new LinkedHashMap<>();
			for (JSONObject record : store.recordsOf(r.user.id)) {
				long group = record.getLongValue("groupId");
				long peer = record.getLongValue("userId") == r.user.id ? record.getLongValue("receiverId")
						: record.getLongValue("userId");
				String key = group > 0 ? "g" + group : "u" + peer;
				JSONObject session = sessions.get(key);
				if (session == null) {
					session = new JSONObject(true);
					User other = store.user(peer);
					session.put("userId", peer);
					session.put("userName", other == null ? "" : other.name());
					session.put("avatar", other == null ? "" : other.profile.getString("profile_photo"));
					if (group > 0) {
						session.put("groupId", group);
						session.put("groupName", record.getString("groupName"));
						session.put("groupType", record.getString("groupType"));
					}
					session.put("msgNum", 0);
					sessions.put(key, session);
				}
				if (record.getLongValue("receiverId") == r.user.id && !record.getBooleanValue("read")) {
					session.put("msgNum", session.getIntValue("msgNum") + 1);
				}
				if (record.getLongValue("msgTime") >= session.getLongValue("msgTime")) {
					session.put("msgTime", record.getLongValue("msgTime"));
					session.put("content", record.getJSONObject("content"));
				}
			}
			list.addAll(sessions.values());
			list.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("msgTime")).reversed());
			int size = (int) r.getLong("pageSize", list.size());
			int from = (int) Math.max(0, r.getLong("page", 0)) * size;
			list = from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
		}
		JSONObject body = new JSONObject(true);
		body.put("list", list);
		return Reply.raw(body);
	}

	/** The messages between the caller and a user or group, older than lastQueryDate, newest last. */
	private Reply chatRecords(Request r) {
		List<JSONObject> list = new ArrayList<>();
		if (r.user != null) {
			long group = r.getLong("groupId", 0);
			long peer = r.getLong("userId", 0);
			long before = r.getLong("lastQueryDate", Long.MAX_VALUE);
			for (JSONObject record : store.recordsOf(r.user.id)) {
				boolean match = group > 0 ? record.getLongValue("groupId") == group
						: record.getLongValue("groupId") == 0 && (record.getLongValue("userId") == peer
								|| record.getLongValue("receiverId") == peer);
				if (match && record.getLongValue("msgTime") < before) {
					list.add(record);
				}
			}
			list.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("msgTime")));
			int size = (int) r.getLong("pageSize", list.size());
			list = new ArrayList<>(list.subList(Math.max(0, list.size() - size), list.size()));
		}
		JSONObject body = new JSONObject(true);
		body.put("list", list);
		return Reply.raw(body);
	}

	private Reply cleanMessages(Request r) {
		long receiver = r.getLong("receive_id", r.user == null ? 0 : r.user.id);
		store.markRead(receiver, r.getLong("send_id", 0), r.getLong("group_id", 0));
		return Reply.message("success");
	}

	private Reply upload(Request r) {
		AppServer.Upload file = r.files.get("file");
		if (file == null) {
			return Reply.error("No file was sent");
		}
		return Reply.message(store.putFile(file.name, file.data));
	}
}
