/*
 * Part of the backend replacement (AppServer): friends, friend requests, inbox tips, groups, their members and notices.
 */
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;
import appserver.Store.User;

final class Social {

	/** Reply states of a friend request or a group notice. */
	static final int PENDING = 0, AGREED = 1, REFUSED = 2;

	private final Store store;
	/** Friend requests (AddFriendNotice records plus target_id and status), oldest first. */
	private final List<JSONObject> friendNotices = new ArrayList<>();
	/** Requests to join a members-only group (group_id, sender_id, tip_content, send_time, status), oldest first. */
	private final List<JSONObject> groupNotices = new ArrayList<>();

	Social(Store store, Map<String, Function<Request, Reply>> ops) {
		this.store = store;
		// friends
		ops.put("isFriend.do", this::isFriend);
		ops.put("addNotice.do", this::addFriendNotice);
		ops.put("removeFriend.do", this::removeFriend);
		ops.put("queryApplyNotices.do", this::applyNotices);
		ops.put("replyNotice.do", this::replyFriendNotice);
		// inbox
		ops.put("hex_helome_queryInboxTipByCondition", this::inboxTips);
		ops.put("hex_helome_updateInboxTipStateByTipId", this::updateInboxTip);
		ops.put("hex_helome_remove_inbox_tip", this::clearInboxTips);
		// groups
		ops.put("addGroup.do", r -> addGroup(r, 0));
		ops.put("addSessionGroup.do", r -> addGroup(r, SESSION));
		ops.put("addTranslateGroup.do", r -> addGroup(r, TRANSLATE));
		ops.put("addGroupMembers.do", this::addMembers);
		ops.put("removeGroupMember.do", this::removeMember);
		ops.put("exitGroupMember.do", this::exitGroup);
		ops.put("removeGroup.do", this::removeGroup);
		ops.put("updateGroupName.do", r -> updateGroup(r, "group_name"));
		ops.put("updateGroupHeader.do", r -> updateGroup(r, "group_header"));
		ops.put("queryGroupInfoAndMembers.do", this::groupInfo);
		ops.put("queryMemberRelationGroups.do", this::myGroups);
		ops.put("isGroupMember.do", this::isGroupMember);
		ops.put("applyGroupMember.do", this::joinGroup);
		ops.put("hex_helome_query_group_infoByCondition", this::searchGroups);
		// group notices
		ops.put("createGroupNotice.do", this::createGroupNotice);
		ops.put("queryGroupNoticeAndProvider.do", this::groupNoticesOfMine);
		ops.put("replyGroupNotice.do", this::replyGroupNotice);
		ops.put("hex_helome_remove_group_notices", this::clearGroupNotices);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The id the request names in the key, or the caller's when it is left out; callers check it is the caller's own. */
	private static long self(Request r, String key) {
		return r.getLong(key, r.user.id);
	}

	/** The page [start, start+size) of a list. */
	static <T> List<T> page(List<T> all, Request r, String startKey, String sizeKey) {
		int start = (int) Math.max(0, r.getLong(startKey, 0));
		int size = (int) r.getLong(sizeKey, 20);
		if (size <= 0) {
			size = 20;
		}
		if (start >= all.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(all.subList(start, Math.min(all.size(), start + size)));
	}

	// ---- friends

	/** Succeeds only when the two users are friends. */
	private Reply isFriend(Request r) {
		long provider = r.user == null ? r.getLong("provider_id", -1) : self(r, "provider_id");
		long friend = r.getLong("friend_id", -1);
		if (provider <= 0 || friend <= 0) {
			return Reply.error("Please log in first");
		}
		return store.friendsOf(provider).contains(friend) ? Reply.message("1") : Reply.error("Not friends");
	}

	/** A friend request from the caller to target_id, with the caller's message (tip_content). */
	private Reply addFriendNotice(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		if (self(r, "sender_id") != r.user.id) {
			return Reply.error("You can only send requests in your own name");
		}
		User target = store.user(r.getLong("target_id", -1));
		if (target == null) {
			return Reply.error("No such user");
		}
		if (target.id == r.user.id) {
			return Reply.error("You can not add yourself");
		}
		if (store.friendsOf(r.user.id).contains(target.id)) {
			return Reply.error("You are already friends");
		}
		String text = r.get("tip_content");
		synchronized (store) {
			for (JSONObject notice : friendNotices) {
				if (notice.getLongValue("sender_id") == r.user.id && notice.getLongValue("target_id") == target.id
						&& notice.getIntValue("status") == PENDING) {
					notice.put("tip_content", text);
					notice.put("content", text);
					notice.put("send_time", now());
					return Reply.message("Your friend request was sent again");
				}
			}
			JSONObject notice = new JSONObject(true);
			notice.put("tip_id", store.nextId());
			notice.put("sender_id", r.user.id);
			notice.put("target_id", target.id);
			notice.put("tip_code", r.getLong("tip_code", 207));
			notice.put("tip_content", text);
			notice.put("content", text);
			notice.put("send_time", now());
			notice.put("status", PENDING);
			friendNotices.add(notice);
		}
		return Reply.message("Your friend request was sent");
	}

	private Reply removeFriend(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		if (self(r, "provider_id") != r.user.id) {
			return Reply.error("You can only change your own friends");
		}
		long friend = r.getLong("friend_id", -1);
		if (!store.friendsOf(r.user.id).contains(friend)) {
			return Reply.error("Not friends");
		}
		store.unfriend(r.user.id, friend);
		return Reply.message("success");
	}

	/** The friend requests waiting for the caller's answer, newest first, with their senders' names and photos. */
	private Reply applyNotices(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		List<JSONObject> all = new ArrayList<>();
		synchronized (store) {
			for (int i = friendNotices.size() - 1; i >= 0; i--) {
				JSONObject notice = friendNotices.get(i);
				if (notice.getLongValue("target_id") == r.user.id && notice.getIntValue("status") == PENDING) {
					User sender = store.user(notice.getLongValue("sender_id"));
					JSONObject item = (JSONObject) notice.clone();
					item.put("name", sender.name());
					item.put("profile_photo", sender.profile.getString("profile_photo"));
					item.put("language", sender.profile.getString("country"));
					all.add(item);
				}
			}
		}
		return Reply.items(page(all, r, "start", "pageSize"));
	}

	/** The caller answers a friend request sent to them: status 1 agrees (both become friends), 0 refuses. */
	private Reply replyFriendNotice(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		long tip = r.getLong("tip_id", -1);
		int status = (int) r.getLong("status", -1);
		if (status != 0 && status != 1) {
			return Reply.error("Unknown answer");
		}
		synchronized (store) {
			for (JSONObject notice : friendNotices) {
				if (notice.getLongValue("tip_id") != tip) {
					continue;
				}
				if (notice.getLongValue("target_id") != r.user.id) {
					return Reply.error("This request was not sent to you");
				}
				if (notice.getIntValue("status") != PENDING) {
					return Reply.error("This request was already answered");
				}
				notice.put("status", status == 1 ? AGREED : REFUSED);
				if (status == 1) {
					store.befriend(r.user.id, notice.getLongValue("sender_id"));
				}
				return Reply.message("success");
			}
		}
		return Reply.error("No such request");
	}

	// ---- inbox tips (store.inboxTips: InboxMessage records; a review on a user's service makes one for its owner)

	/** The inbox tip list a request may read: the caller's own (target_id, when sent, must be the caller). */
	private Reply inboxTips(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		if (self(r, "target_id") != r.user.id) {
			return Reply.error("You can only read your own inbox");
		}
		Set<String> types = csv(r.get("tip_type"));
		long sender = r.getLong("sender_id", -1);
		long status = r.getLong("status", -1);
		List<JSONObject> all = new ArrayList<>();
		synchronized (store) {
			for (int i = store.inboxTips.size() - 1; i >= 0; i--) {
				JSONObject tip = store.inboxTips.get(i);
				if (tip.getLongValue("target_id") != r.user.id
						|| (!types.isEmpty() && !types.contains(tip.getString("tip_type")))
						|| (sender > 0 && tip.getLongValue("sender_id") != sender)
						|| (status >= 0 && tip.getIntValue("status") != status)) {
					continue;
				}
				JSONObject item = (JSONObject) tip.clone();
				User from = store.user(tip.getLongValue("sender_id"));
				if (from != null) {
					item.putIfAbsent("sender_name", from.name());
					item.putIfAbsent("sender_first_name", from.name());
					item.putIfAbsent("sender_photo", from.profile.getString("profile_photo"));
				}
				all.add(item);
			}
		}
		return Reply.items(page(all, r, "start", "limit"));
	}

	/** Marks one of the caller's tips with the given status (1 = read). */
	private Reply updateInboxTip(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		long tip = r.getLong("tip_id", -1);
		int status = (int) r.getLong("status", 1);
		synchronized (store) {
			for (JSONObject t : store.inboxTips) {
				if (t.getLongValue("tip_id") == tip) {
					if (t.getLongValue("target_id") != r.user.id) {
						return Reply.error("This message is not yours");
					}
					t.put("status", status);
					return Reply.message("success");
				}
			}
		}
		return Reply.error("No such message");
	}

	/** Deletes all of the caller's inbox tips. */
	private Reply clearInboxTips(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		if (self(r, "target_id") != r.user.id) {
			return Reply.error("You can only clear your own inbox");
		}
		synchronized (store) {
			store.inboxTips.removeIf(t -> t.getLongValue("target_id") == r.user.id);
		}
		return Reply.message("success");
	}

	// ---- groups (store.groups: GroupInfo records by group_id; store.groupMembers: everyone who gets the group's
	// messages: the owner, the members and the translator)

	/** group_type: an ordinary group (AddGroupActivity), a translate group, a session group (a chat's "+" menu). */
	static final int ORDINARY = 1, TRANSLATE = 2, SESSION = 3;
	/** access_pattern: anyone may join, members join by request, private. */
	static final int OPEN = 1, MEMBERS_ONLY = 2, PRIVATE = 3;

	private static Set<String> csv(String text) {
		Set<String> out = new LinkedHashSet<>();
		if (text != null) {
			for (String part : text.split(",")) {
				if (!part.trim().isEmpty()) {
					out.add(part.trim());
				}
			}
		}
		return out;
	}

	/** The users the comma-separated ids name; null when one of them is unknown. */
	private List<Long> users(String ids) {
		List<Long> out = new ArrayList<>();
		for (String id : csv(ids)) {
			User user;
			try {
				user = store.user(Long.parseLong(id));
			} catch (NumberFormatException e) {
				user = null;
			}
			if (user == null) {
				return null;
			}
			if (!out.contains(user.id)) {
				out.add(user.id);
			}
		}
		return out;
	}

	private Set<Long> members(long group) {
		return store.groupMembers.computeIfAbsent(group, k -> new LinkedHashSet<>());
	}

	private static JSONObject member(User user) {
		JSONObject m = new JSONObject(true);
		m.put("provider_id", user.id);
		m.put("name", user.name());
		m.put("profile_photo", user.profile.getString("profile_photo"));
		m.put("i_can_do", user.profile.getString("i_can_do"));
		return m;
	}

	/**
	 * The group as the app reads it (GroupInfo): its fields, its members (the translator apart), the translator, the
	 * member count, and the viewer's relation to it in "type" (2 = the viewer created it, 1 = the viewer is a member).
	 * The caller holds the store's lock.
	 */
	private JSONObject groupInfo(JSONObject group, User viewer) {
		JSONObject info = (JSONObject) group.clone();
		long id = group.getLongValue("group_id");
		long translator = group.getLongValue("translator_id");
		info.remove("translator_id");
		JSONArray list = new JSONArray();
		for (long m : members(id)) {
			User user = store.user(m);
			if (user != null && m != translator) {
				list.add(member(user));
			}
		}
		info.put("members", list);
		if (translator > 0 && store.user(translator) != null) {
			info.put("translator", member(store.user(translator)));
		}
		info.put("num", members(id).size());
		if (viewer != null && members(id).contains(viewer.id)) {
			info.put("type", group.getLongValue("group_owner") == viewer.id ? 2 : 1);
		}
		return info;
	}

	private static List<JSONObject> one(JSONObject item) {
		List<JSONObject> items = new ArrayList<>();
		items.add(item);
		return items;
	}

	/** The group the request's group_id names, or null. The caller holds the store's lock. */
	private JSONObject group(Request r) {
		return store.groups.get(r.getLong("group_id", -1));
	}

	/**
	 * Creates a group owned by the caller. An ordinary group (kind 0: group_type as sent, 1 when not) needs a topic
	 * and takes its members later (addGroupMembers.do); a session or translate group names its members
	 * (group_member) and, for a translate group, its translator (translator_id).
	 */
	private Reply addGroup(Request r, int kind) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		if (r.getLong("group_owner", r.user.id) != r.user.id) {
			return Reply.error("You can only create groups of your own");
		}
		String name = r.get("group_name");
		if (name == null || name.trim().isEmpty()) {
			return Reply.error("The group name is empty");
		}
		int access = (int) r.getLong("access_pattern", MEMBERS_ONLY);
		if (access != OPEN && access != MEMBERS_ONLY && access != PRIVATE) {
			return Reply.error("Unknown access pattern");
		}
		int type = kind != 0 ? kind : (int) r.getLong("group_type", ORDINARY);
		if (type != ORDINARY && type != TRANSLATE && type != SESSION) {
			return Reply.error("Unknown group type");
		}
		List<Long> invited = users(r.get("group_member"));
		if (invited == null) {
			return Reply.error("No such user");
		}
		invited.remove(r.user.id);
		long translator = r.getLong("translator_id", -1);
		if (kind == TRANSLATE && (translator == r.user.id || store.user(translator) == null)) {
			return Reply.error("Please choose a translator");
		}
		if (kind != 0 && invited.isEmpty()) {
			return Reply.error("Please choose the members");
		}
		synchronized (store) {
			JSONObject group = new JSONObject(true);
			long id = store.nextId();
			group.put("group_id", id);
			group.put("group_name", name.trim());
			group.put("group_header", r.get("group_header"));
			group.put("group_category", r.get("group_category"));
			group.put("group_tag", r.get("group_tag"));
			group.put("group_info", r.get("group_info"));
			group.put("access_pattern", access);
			group.put("group_owner", r.user.id);
			group.put("group_type", type);
			group.put("join_time", now());
			Set<Long> members = members(id);
			members.add(r.user.id);
			members.addAll(invited);
			if (kind == TRANSLATE) {
				group.put("translator_id", translator);
				members.add(translator);
			}
			store.groups.put(id, group);
			return Reply.items(one(groupInfo(group, r.user)));
		}
	}

	/** Who may change a group: its owner, and for a session or translate group any member. */
	private static String refuseChange(JSONObject group, Set<Long> members, User user) {
		if (group == null) {
			return "No such group";
		}
		if (group.getLongValue("group_owner") == user.id) {
			return null;
		}
		if (group.getIntValue("group_type") != ORDINARY && members.contains(user.id)) {
			return null;
		}
		return "Only the owner can change this group";
	}

	/** Adds the comma-separated users in group_member; those already in the group stay as they are. */
	private Reply addMembers(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		List<Long> ids = users(r.get("group_member"));
		if (ids == null) {
			return Reply.error("No such user");
		}
		if (ids.isEmpty()) {
			return Reply.error("Please choose the members");
		}
		synchronized (store) {
			JSONObject group = group(r);
			String refused = refuseChange(group, group == null ? null : members(group.getLongValue("group_id")), r.user);
			if (refused != null) {
				return Reply.error(refused);
			}
			members(group.getLongValue("group_id")).addAll(ids);
		}
		return Reply.message("success");
	}

	/** The owner removes a member (user_id). */
	private Reply removeMember(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		long user = r.getLong("user_id", -1);
		synchronized (store) {
			JSONObject group = group(r);
			if (group == null) {
				return Reply.error("No such group");
			}
			if (group.getLongValue("group_owner") != r.user.id) {
				return Reply.error("Only the owner can remove members");
			}
			if (user == r.user.id) {
				return Reply.error("The owner can not be removed");
			}
			if (!members(group.getLongValue("group_id")).remove(user)) {
				return Reply.error("Not a member of this group");
			}
			if (group.getLongValue("translator_id") == user) {
				group.remove("translator_id");
			}
		}
		return Reply.message("success");
	}

	/** A member leaves the group; its owner dissolves it instead. */
	private Reply exitGroup(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		synchronized (store) {
			JSONObject group = group(r);
			if (group == null) {
				return Reply.error("No such group");
			}
			if (group.getLongValue("group_owner") == r.user.id) {
				return Reply.error("The owner can not leave the group, only dissolve it");
			}
			if (!members(group.getLongValue("group_id")).remove(r.user.id)) {
				return Reply.error("Not a member of this group");
			}
			if (group.getLongValue("translator_id") == r.user.id) {
				group.remove("translator_id");
			}
		}
		return Reply.message("success");
	}

	/** The owner dissolves the group: it, its members and its join requests are gone. */
	private Reply removeGroup(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		synchronized (store) {
			JSONObject group = group(r);
			if (group == null) {
				return Reply.error("No such group");
			}
			if (group.getLongValue("group_owner") != r.user.id) {
				return Reply.error("Only the owner can dissolve the group");
			}
			long id = group.getLongValue("group_id");
			store.groups.remove(id);
			store.groupMembers.remove(id);
			groupNotices.removeIf(n -> n.getLongValue("group_id") == id);
		}
		return Reply.message("success");
	}

	/** Sets the group's name or header (the field) to the value sent. */
	private Reply updateGroup(Request r, String field) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		String value = r.get(field);
		if (value == null || value.trim().isEmpty()) {
			return Reply.error("group_name".equals(field) ? "The group name is empty" : "No picture was sent");
		}
		synchronized (store) {
			JSONObject group = group(r);
			String refused = refuseChange(group, group == null ? null : members(group.getLongValue("group_id")), r.user);
			if (refused != null) {
				return Reply.error(refused);
			}
			group.put(field, value.trim());
		}
		return Reply.message("success");
	}

	/** The group with its members; a private group only to its members. */
	private Reply groupInfo(Request r) {
		synchronized (store) {
			JSONObject group = group(r);
			if (group == null) {
				return Reply.error("No such group");
			}
			if (group.getIntValue("access_pattern") == PRIVATE
					&& (r.user == null || !members(group.getLongValue("group_id")).contains(r.user.id))) {
				return Reply.error("This group is private");
			}
			return Reply.items(one(groupInfo(group, r.user)));
		}
	}

	/** The caller's groups (user_id, when sent, must be the caller), of the group types asked for (all when none). */
	private Reply myGroups(Request r) {
		User user = r.user;
		if (user == null) {
			return Reply.error("Please log in first");
		}
		if (self(r, "user_id") != user.id) {
			return Reply.error("You can only list your own groups");
		}
		Set<String> types = csv(r.get("group_type"));
		List<JSONObject> items = new ArrayList<>();
		synchronized (store) {
			for (JSONObject group : store.groups.values()) {
				if (members(group.getLongValue("group_id")).contains(user.id)
						&& (types.isEmpty() || types.contains(group.getString("group_type")))) {
					items.add(groupInfo(group, user));
				}
			}
		}
		return Reply.items(items);
	}

	private Reply isGroupMember(Request r) {
		synchronized (store) {
			JSONObject group = group(r);
			if (group == null) {
				return Reply.error("No such group");
			}
			boolean member = r.user != null && members(group.getLongValue("group_id")).contains(r.user.id);
			JSONObject item = new JSONObject(true);
			item.put("isGroupMember", member ? "1" : "0");
			return Reply.items(one(item));
		}
	}

	/** The caller joins an open group. */
	private Reply joinGroup(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		synchronized (store) {
			JSONObject group = group(r);
			if (group == null) {
				return Reply.error("No such group");
			}
			Set<Long> members = members(group.getLongValue("group_id"));
			if (members.contains(r.user.id)) {
				return Reply.error("You are already a member of this group");
			}
			if (group.getIntValue("access_pattern") != OPEN) {
				return Reply.error("This group takes members by request only");
			}
			members.add(r.user.id);
		}
		return Reply.message("You joined the group");
	}

	/** Open groups and members-only groups, newest first, by category_id, the owner's country and a keyword (condition). */
	private Reply searchGroups(Request r) {
		Set<String> categories = csv(r.get("category_id"));
		String country = r.get("country");
		String keyword = r.get("condition");
		List<JSONObject> items = new ArrayList<>();
		synchronized (store) {
			List<JSONObject> groups = new ArrayList<>(store.groups.values());
			Collections.reverse(groups);
			for (JSONObject group : groups) {
				User owner = store.user(group.getLongValue("group_owner"));
				if (group.getIntValue("access_pattern") == PRIVATE || group.getIntValue("group_type") != ORDINARY
						|| (!categories.isEmpty() && !categories.contains(group.getString("group_category")))
						|| (country != null && !country.trim().equals(owner.profile.getString("country")))
						|| !holds(keyword, group.getString("group_name"), group.getString("group_tag"),
								group.getString("group_info"))) {
					continue;
				}
				items.add(groupInfo(group, r.user));
			}
		}
		return Reply.items(page(items, r, "start", "limit"));
	}

	private static boolean holds(String keyword, String... texts) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return true;
		}
		for (String text : texts) {
			if (text != null && text.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	// ---- group notices: a request to join a members-only group, answered by its owner

	private Reply createGroupNotice(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		synchronized (store) {
			JSONObject group = group(r);
			if (group == null) {
				return Reply.error("No such group");
			}
			long id = group.getLongValue("group_id");
			if (members(id).contains(r.user.id)) {
				return Reply.error("You are already a member of this group");
			}
			if (group.getIntValue("access_pattern") == PRIVATE) {
				return Reply.error("This group is private");
			}
			for (JSONObject notice : groupNotices) {
				if (notice.getLongValue("group_id") == id && notice.getLongValue("sender_id") == r.user.id
						&& notice.getIntValue("status") == PENDING) {
					notice.put("tip_content", r.get("tip_content"));
					notice.put("send_time", now());
					return Reply.message("Your request was sent again");
				}
			}
			JSONObject notice = new JSONObject(true);
			notice.put("tip_id", store.nextId());
			notice.put("group_id", id);
			notice.put("sender_id", r.user.id);
			notice.put("tip_content", r.get("tip_content"));
			notice.put("send_time", now());
			notice.put("status", PENDING);
			groupNotices.add(notice);
		}
		return Reply.message("Your request was sent");
	}

	/** The join requests waiting for the caller (the owner of their groups), newest first, with the senders' profiles. */
	private Reply groupNoticesOfMine(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		List<JSONObject> all = new ArrayList<>();
		synchronized (store) {
			for (int i = groupNotices.size() - 1; i >= 0; i--) {
				JSONObject notice = groupNotices.get(i);
				JSONObject group = store.groups.get(notice.getLongValue("group_id"));
				User sender = store.user(notice.getLongValue("sender_id"));
				if (notice.getIntValue("status") != PENDING || group == null
						|| group.getLongValue("group_owner") != r.user.id) {
					continue;
				}
				JSONObject item = (JSONObject) notice.clone();
				item.put("status", String.valueOf(notice.getIntValue("status")));
				item.put("group_name", group.getString("group_name"));
				item.put("name", sender.name());
				item.put("first_name", sender.profile.getString("first_name"));
				item.put("profile_photo", sender.profile.getString("profile_photo"));
				all.add(item);
			}
		}
		return Reply.items(page(all, r, "start", "pageSize"));
	}

	/** The owner answers a join request: status 1 adds the sender to the group, 0 refuses. */
	private Reply replyGroupNotice(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		long tip = r.getLong("tip_id", -1);
		int status = (int) r.getLong("status", -1);
		if (status != 0 && status != 1) {
			return Reply.error("Unknown answer");
		}
		synchronized (store) {
			for (JSONObject notice : groupNotices) {
				if (notice.getLongValue("tip_id") != tip) {
					continue;
				}
				JSONObject group = store.groups.get(notice.getLongValue("group_id"));
				if (group == null || group.getLongValue("group_owner") != r.user.id) {
					return Reply.error("Only the owner of the group can answer");
				}
				if (notice.getIntValue("status") != PENDING) {
					return Reply.error("This request was already answered");
				}
				notice.put("status", status == 1 ? AGREED : REFUSED);
				if (status == 1) {
					members(group.getLongValue("group_id")).add(notice.getLongValue("sender_id"));
				}
				return Reply.message("success");
			}
		}
		return Reply.error("No such request");
	}

	/** Deletes the join requests to the caller's groups. */
	private Reply clearGroupNotices(Request r) {
		if (r.user == null) {
			return Reply.error("Please log in first");
		}
		if (self(r, "target_id") != r.user.id) {
			return Reply.error("You can only clear your own notices");
		}
		synchronized (store) {
			for (Iterator<JSONObject> it = groupNotices.iterator(); it.hasNext();) {
				JSONObject group = store.groups.get(it.next().getLongValue("group_id"));
				if (group != null && group.getLongValue("group_owner") == r.user.id) {
					it.remove();
				}
			}
		}
		return Reply.message("success");
	}
}
