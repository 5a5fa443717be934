/*
 * Part of the backend replacement (AppServer): chat: the records the app pulls after login (sessions, messages, clean).
 * The IM server (ImServer) keeps every message it relays as such a record: one per receiver, and in a group one per
 * member (the sender's own copy already read), so each member's unread count is their own.
 */
package appserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
		ops.put("cleanMsg.do", Api.own("receive_id", "You can only clear your own messages", this::cleanMessages));
		// group events, told to the members by the IM server (307) once the group operation succeeded (Social
		// registers those operations before Chat is made, see Api)
		afterGroupChange(ops, "addGroupMembers.do", (r, group, before, after) -> {
			Set<Long> added = minus(after, before);
			if (!added.isEmpty()) {
				notice(group, 1, r.user.name() + " added " + names(added), r.user, minus(after, Set.of(r.user.id)));
			}
		});
		afterGroupChange(ops, "exitGroupMember.do", (r, group, before, after) -> notice(group, 3,
				r.user.name() + " left the group", r.user, after));
		afterGroupChange(ops, "removeGroupMember.do", (r, group, before, after) -> {
			Set<Long> removed = minus(before, after);
			notice(group, 4, r.user.name() + " removed " + names(removed), r.user, minus(after, Set.of(r.user.id)));
			notice(group, 9, r.user.name() + " removed you from the group", r.user, removed);
		});
		afterGroupChange(ops, "removeGroup.do", (r, group, before, after) -> notice(group, 9,
				r.user.name() + " dissolved the group", r.user, minus(before, Set.of(r.user.id))));
	}

	interface GroupChange {
		void after(Request r, JSONObject group, Set<Long> before, Set<Long> after);
	}

	/** Runs the change after the group operation of that name when it succeeds, with the members before and after. */
	private void afterGroupChange(Map<String, Function<Request, Reply>> ops, String name, GroupChange change) {
		Function<Request, Reply> op = ops.get(name);
		if (op == null) {
			return;
		}
		ops.put(name, r -> {
			long gid = r.getLong("group_id", -1);
			JSONObject group;
			Set<Long> before;
			synchronized (store) {
				group = store.groups.get(gid) == null ? null : store.groups.get(gid).clone();
				before = new HashSet<>(store.groupMembers.getOrDefault(gid, new HashSet<>()));
			}
			Reply reply = op.apply(r);
			if (reply.ok && group != null && r.user != null) {
				Set<Long> after;
				synchronized (store) {
					after = new HashSet<>(store.groupMembers.getOrDefault(gid, new HashSet<>()));
				}
				change.after(r, group, before, after);
			}
			return reply;
		});
	}

	private static void notice(JSONObject group, int state, String text, User operator, Set<Long> users) {
		if (!users.isEmpty()) {
			AppServer.start().im().groupNotice(group, state, text, operator, users);
		}
	}

	/** Whether the user is (still) a member of the group. */
	private boolean member(long group, long user) {
		synchronized (store) {
			return store.groupMembers.getOrDefault(group, new HashSet<>()).contains(user);
		}
	}

	private static Set<Long> minus(Set<Long> a, Set<Long> b) {
		Set<Long> out = new HashSet<>(a);
		out.removeAll(b);
		return out;
	}

	private String names(Set<Long> users) {
		List<String> names = new ArrayList<>();
		for (long id : users) {
			User user = store.user(id);
			names.add(user == null ? String.valueOf(id) : user.name());
		}
		return String.join(", ", names);
	}

	/** The caller's chat sessions, newest first: the last message of each, and how many are unread. */
	private Reply chatSessions(Request r) {
		List<JSONObject> list = new ArrayList<>();
		if (r.user != null) {
			Map<String, JSONObject> sessions = new LinkedHashMap<>();
			for (JSONObject record : store.recordsOf(r.user.id)) {
				long group = record.getLongValue("groupId");
				if (group > 0 && !member(group, r.user.id)) {
					continue;
				}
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
		long group = r.getLong("groupId", 0);
		if (r.user != null && (group <= 0 || member(group, r.user.id))) {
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
			// the sender of a group message holds every member's copy of it: one is enough
			Set<String> seen = new HashSet<>();
			list.removeIf(o -> !seen.add(o.getJSONObject("content").getString("messageId")));
			int size = (int) r.getLong("pageSize", list.size());
			list = new ArrayList<>(list.subList(Math.max(0, list.size() - size), list.size()));
		}
		JSONObject body = new JSONObject(true);
		body.put("list", list);
		return Reply.raw(body);
	}

	/** Marks the caller's messages (from send_id, or in group_id, when given) as read. */
	private Reply cleanMessages(Request r) {
		long sender = Math.max(0, r.getLong("send_id", 0));
		long group = Math.max(0, r.getLong("group_id", 0));
		synchronized (store) {
			for (JSONObject record : store.recordsOf(r.user.id)) {
				long in = record.getLongValue("groupId");
				// a sender's one-to-one messages, a group's messages, or all of them
				boolean match = group > 0 ? in == group : sender == 0 || in == 0 && record.getLongValue("userId") == sender;
				if (match && record.getLongValue("receiverId") == r.user.id) {
					record.put("read", true);
				}
			}
		}
		return Reply.message("success");
	}

	/**
	 * A chat record as the chat-record calls return it: the sender (userId, userName), the receiver, the group
	 * (groupId, groupName, groupType) when it is a group message, the time, and the content with its messageId.
	 */
	static JSONObject record(String messageId, User sender, long receiver, JSONObject group, JSONObject content,
			long time) {
		JSONObject record = new JSONObject(true);
		record.put("userId", sender.id);
		record.put("userName", sender.name());
		record.put("receiverId", receiver);
		if (group != null) {
			record.put("groupId", group.getLongValue("group_id"));
			record.put("groupName", group.getString("group_name"));
			record.put("groupType", group.getString("group_type"));
		}
		record.put("msgTime", time);
		record.put("read", false);
		content.put("messageId", messageId);
		record.put("content", content);
		return record;
	}

	/** The content of a text message. */
	static JSONObject text(String data) {
		JSONObject content = new JSONObject(true);
		content.put("subType", "text");
		content.put("data", data);
		content.put("type", 1);
		return content;
	}

	/** The content of a file message: a picture, a voice or video (multimedia) or another file, by its URL. */
	static JSONObject file(String url, String fileName, long size, long duration) {
		String lower = url.toLowerCase();
		JSONObject content = new JSONObject(true);
		content.put("subType", lower.matches(".*\\.(png|jpe?g|gif)") ? "picture"
				: lower.matches(".*\\.(amr|aac|mp3|m4a|mp4|3gp)") ? "multimedia" : "file");
		content.put("url", url);
		content.put("fileName", fileName);
		content.put("fileSize", size);
		content.put("duration", duration);
		content.put("type", 1);
		return content;
	}
}
