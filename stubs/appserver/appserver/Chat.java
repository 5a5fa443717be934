/*
 * Part of the backend replacement (AppServer): chat: the records the app pulls after login (sessions, messages, clean).
 */
package appserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.alibaba.fastjson.JSONObject;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;
import appserver.Store.User;

final class Chat {

	private final Store store;

	Chat(Store store, Map<String, Function<Request, Reply>> ops) {
		this.store = store;
		ops.put("queryChatMessage.do", this::chatSessions);
		ops.put("queryChatRecord.do", this::chatRecords);
		ops.put("cleanMsg.do", this::cleanMessages);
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
}
