/*
 * Part of the backend replacement (AppServer): friends, friend requests, inbox tips, groups, their members and notices.
 */
package appserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import appserver.AppServer.Reply;
import appserver.AppServer.Request;
import appserver.Store.User;

import static appserver.Api.holds;
import static appserver.Api.loginFirst;
import static appserver.Api.now;
import static appserver.Api.own;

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
		ops.put("addNotice.do", own("sender_id", "You can only send requests in your own name", this::addFriendNotice));
		ops.put("removeFriend.do", own("provider_id", "You can only change your own friends", this::removeFriend));
		ops.put("queryApplyNotices.do", loginFirst(this::applyNotices));
		ops.put("replyNotice.do", loginFirst(this::replyFriendNotice));
		// inbox
		ops.put("hex_helome_queryInboxTipByCondition",
				own("target_id", "You can only read your own inbox", this::inboxTips));
		ops.put("hex_helome_updateInboxTipStateByTipId", loginFirst(this::updateInboxTip));
		ops.put("hex_helome_remove_inbox_tip", own("target_id", "You can only clear your own inbox", this::clearInboxTips));
		// groups
		String mine = "You can only create groups of your own";
		ops.put("addGroup.do", own("group_owner", mine, r -> addGroup(r, 0)));
		ops.put("addSessionGroup.do", own("group_owner", mine, r -> addGroup(r, SESSION)));
		ops.put("addTranslateGroup.do", own("group_owner", mine, r -> addGroup(r, TRANSLATE)));
		ops.put("addGroupMembers.do", loginFirst(this::addMembers));
		ops.put("removeGroupMember.do", loginFirst(this::removeMember));
		ops.put("exitGroupMember.do", loginFirst(this::exitGroup));
		ops.put("removeGroup.do", loginFirst(this::removeGroup));
		ops.put("updateGroupName.do", loginFirst(r -> updateGroup(r, "group_name")));
		ops.put("updateGroupHeader.do", loginFirst(r -> updateGroup(r, "group_header")));
		ops.put("queryGroupInfoAndMembers.do", this::groupInfo);
		ops.put("queryMemberRelationGroups.do", own("user_id", "You can only list your own groups", this::myGroups));
		ops.put("isGroupMember.do", this::isGroupMember);
		ops.put("applyGroupMember.do", loginFirst(this::joinGroup));
		ops.put("hex_helome_query_group_infoByCondition", this::searchGroups);
		// group notices
		ops.put("createGroupNotice.do", loginFirst(this::createGroupNotice));
		ops.put("queryGroupNoticeAndProvider.do", loginFirst(this::groupNoticesOfMine));
		ops.put("replyGroupNotice.do", loginFirst(this::replyGroupNotice));
		ops.put("hex_helome_remove_group_notices", own("target_id", "You can only clear your own notices",
				this::clearGroupNotices));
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

	/** A page (start, sizeKey) of the items the list shows the caller, newest first; shown gives null to leave one out. */
	private Reply newestFirst(Request r, List<JSONObject> list, String sizeKey, Function<JSONObject, JSONObject> shown) {
		List<JSONObject> all = new ArrayList<>();
		synchronized (store) {
			for (int i = list.size() - 1; i >= 0; i--) {
				JSONObject item = shown.apply(list.get(i));
				if (item != null) {
					all.add(item);
				}
			}
		}
		return Reply.items(page(all, r, "start", sizeKey));
	}

	/** Changes the entry of the list that tip_id names (change gives a refusal, or null when done); else missing. */
	private Reply changeTip(Request r, List<JSONObject> list, String missing, Function<JSONObject, String> change) {
		long tip = r.getLong("tip_id", -1);
		synchronized (store) {
			for (JSONObject entry : list) {
				if (entry.getLongValue("tip_id") == tip) {
					String refused = change.apply(entry);
					return refused == null ? Reply.message("success") : Reply.error(refused);
				}
			}
		}
		return Reply.error(missing);
	}

	/**
	 * The caller answers a pending request of the list that is theirs to answer (mine; else the refusal notMine):
	 * status 1 agrees and runs agreed, 0 refuses.
	 */
	private Reply answer(Request r, List<JSONObject> notices, Predicate<JSONObject> mine, String notMine,
			Consumer<JSONObject> agreed) {
		int status = (int) r.getLong("status", -1);
		if (status != 0 && status != 1) {
			return Reply.error("Unknown answer");
		}
		return changeTip(r, notices, "No such request", notice -> {
			if (!mine.test(notice)) {
				return notMine;
			}
			if (notice.getIntValue("status") != PENDING) {
				return "This request was already answered";
			}
			notice.put("status", status == 1 ? AGREED : REFUSED);
			if (status == 1) {
				agreed.accept(notice);
			}
			return null;
		});
	}

	// ---- friends

	/** Succeeds only when the two users are friends. */
	private Reply isFriend(Request r) {
		long provider = r.getLong("provider_id", r.user == null ? -1 : r.user.id);
		long friend = r.getLong("friend_id", -1);
		if (provider <= 0 || friend <= 0) {
			return Reply.error("Please log in first");
		}
		return store.friendsOf(provider).contains(friend) ? Reply.message("1") : Reply.error("Not friends");
	}

	/** A friend request from the caller to target_id, with the caller's message (tip_content). */
	private Reply addFriendNotice(Request r) {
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
		long friend = r.getLong("friend_id", -1);
		if (!store.friendsOf(r.user.id).contains(friend)) {
			return Reply.error("Not friends");
		}
		store.unfriend(r.user.id, friend);
		return Reply.message("success");
	}

	/** The friend requests waiting for the caller's answer, newest first, with their senders' names and photos. */
	private Reply applyNotices(Request r) {
		return newestFirst(r, friendNotices, "pageSize", notice -> {
			if (notice.getLongValue("target_id") != r.user.id || notice.getIntValue("status") != PENDING) {
				return null;
			}
			User sender = store.user(notice.getLongValue("sender_id"));
			JSONObject item = notice.clone();
			item.put("name", sender.name());
			item.put("profile_photo", sender.profile.getString("profile_photo"));
			item.put("language", sender.profile.getString("country"));
			return item;
		});
	}

	/** The caller answers a friend request sent to them: status 1 agrees (both become friends), 0 refuses. */
	private Reply replyFriendNotice(Request r) {
		return answer(r, friendNotices, notice -> notice.getLongValue("target_id") == r.user.id,
				"This request was not sent to you", notice -> store.befriend(r.user.id, notice.getLongValue("sender_id")));
	}

	// ---- inbox tips (store.inboxTips: InboxMessage records; a review on a user's service makes one for its owner)

	/** The inbox tip list a request may read: the caller's own (target_id, when sent, must be the caller). */
	private Reply inboxTips(Request r) {
		Set<String> types = csv(r.get("tip_type"));
		long sender = r.getLong("sender_id", -1);
		long status = r.getLong("status", -1);
		return newestFirst(r, store.inboxTips, "limit", tip -> {
			if (tip.getLongValue("target_id") != r.user.id
					|| (!types.isEmpty() && !types.contains(tip.getString("tip_type")))
					|| (sender > 0 && tip.getLongValue("sender_id") != sender)
					|| (status >= 0 && tip.getIntValue("status") != status)) {
				return null;
			}
			JSONObject item = tip.clone();
			User from = store.user(tip.getLongValue("sender_id"));
			if (from != null) {
				item.putIfAbsent("sender_name", from.name());
				item.putIfAbsent("sender_first_name", from.name());
				item.putIfAbsent("sender_photo", from.profile.getString("profile_photo"));
			}
			return item;
		});
	}

	/** Marks one of the caller's tips with the given status (1 = read). */
	private Reply updateInboxTip(Request r) {
		int status = (int) r.getLong("status", 1);
		return changeTip(r, store.inboxTips, "No such message", tip -> {
			if (tip.getLongValue("target_id") != r.user.id) {
				return "This message is not yours";
			}
			tip.put("status", status);
			return null;
		});
	}

	/** Deletes all of the caller's inbox tips. */
	private Reply clearInboxTips(Request r) {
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
		JSONObject info = group.clone();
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
		if (isMember(members(id), viewer)) {
			info.put("type", owns(group, viewer) ? 2 : 1);
		}
		return info;
	}

	/** Runs the operation on the group the request's group_id names and its members, under the store's lock. */
	private Reply inGroup(Request r, BiFunction<JSONObject, Set<Long>, Reply> op) {
		synchronized (store) {
			JSONObject group = store.groups.get(r.getLong("group_id", -1));
			return group == null ? Reply.error("No such group") : op.apply(group, members(group.getLongValue("group_id")));
		}
	}

	/** Whether the user owns the group (none when it is null). */
	private static boolean owns(JSONObject group, User user) {
		return group != null && group.getLongValue("group_owner") == user.id;
	}

	/** Whether the user (none when null) is among the group's members. */
	private static boolean isMember(Set<Long> members, User user) {
		return user != null && members.contains(user.id);
	}

	/**
	 * Creates a group owned by the caller. An ordinary group (kind 0: group_type as sent, 1 when not) needs a topic
	 * and takes its members later (addGroupMembers.do); a session or translate group names its members
	 * (group_member) and, for a translate group, its translator (translator_id).
	 */
	private Reply addGroup(Request r, int kind) {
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
			return Reply.items(List.of(groupInfo(group, r.user)));
		}
	}

	/** Applies the change to the group when the caller may: its owner, and for a session or translate group any member. */
	private Reply changeGroup(Request r, BiConsumer<JSONObject, Set<Long>> change) {
		return inGroup(r, (group, members) -> {
			if (!owns(group, r.user) && (group.getIntValue("group_type") == ORDINARY || !isMember(members, r.user))) {
				return Reply.error("Only the owner can change this group");
			}
			change.accept(group, members);
			return Reply.message("success");
		});
	}

	/** Adds the comma-separated users in group_member; those already in the group stay as they are. */
	private Reply addMembers(Request r) {
		List<Long> ids = users(r.get("group_member"));
		if (ids == null) {
			return Reply.error("No such user");
		}
		if (ids.isEmpty()) {
			return Reply.error("Please choose the members");
		}
		return changeGroup(r, (group, members) -> members.addAll(ids));
	}

	/** The owner removes a member (user_id). */
	private Reply removeMember(Request r) {
		long user = r.getLong("user_id", -1);
		return inGroup(r, (group, members) -> {
			if (!owns(group, r.user)) {
				return Reply.error("Only the owner can remove members");
			}
			if (user == r.user.id) {
				return Reply.error("The owner can not be removed");
			}
			return leave(group, members, user);
		});
	}

	/** A member leaves the group; its owner dissolves it instead. */
	private Reply exitGroup(Request r) {
		return inGroup(r, (group, members) -> owns(group, r.user)
				? Reply.error("The owner can not leave the group, only dissolve it")
				: leave(group, members, r.user.id));
	}

	/** Takes the user out of the group's members, and out of its translator's place. */
	private static Reply leave(JSONObject group, Set<Long> members, long user) {
		if (!members.remove(user)) {
			return Reply.error("Not a member of this group");
		}
		if (group.getLongValue("translator_id") == user) {
			group.remove("translator_id");
		}
		return Reply.message("success");
	}

	/** The owner dissolves the group: it, its members and its join requests are gone. */
	private Reply removeGroup(Request r) {
		return inGroup(r, (group, members) -> {
			if (!owns(group, r.user)) {
				return Reply.error("Only the owner can dissolve the group");
			}
			long id = group.getLongValue("group_id");
			store.groups.remove(id);
			store.groupMembers.remove(id);
			groupNotices.removeIf(n -> n.getLongValue("group_id") == id);
			return Reply.message("success");
		});
	}

	/** Sets the group's name or header (the field) to the value sent. */
	private Reply updateGroup(Request r, String field) {
		String value = r.get(field);
		if (value == null || value.trim().isEmpty()) {
			return Reply.error("group_name".equals(field) ? "The group name is empty" : "No picture was sent");
		}
		return changeGroup(r, (group, members) -> group.put(field, value.trim()));
	}

	/** The group with its members; a private group only to its members. */
	private Reply groupInfo(Request r) {
		return inGroup(r, (group, members) -> {
			if (group.getIntValue("access_pattern") == PRIVATE && !isMember(members, r.user)) {
				return Reply.error("This group is private");
			}
			return Reply.items(List.of(groupInfo(group, r.user)));
		});
	}

	/** The caller's groups (user_id, when sent, must be the caller), of the group types asked for (all when none). */
	private Reply myGroups(Request r) {
		Set<String> types = csv(r.get("group_type"));
		List<JSONObject> items = new ArrayList<>();
		synchronized (store) {
			for (JSONObject group : store.groups.values()) {
				if (isMember(members(group.getLongValue("group_id")), r.user)
						&& (types.isEmpty() || types.contains(group.getString("group_type")))) {
					items.add(groupInfo(group, r.user));
				}
			}
		}
		return Reply.items(items);
	}

	private Reply isGroupMember(Request r) {
		return inGroup(r, (group, members) -> {
			JSONObject item = new JSONObject(true);
			item.put("isGroupMember", isMember(members, r.user) ? "1" : "0");
			return Reply.items(List.of(item));
		});
	}

	/** The caller joins an open group. */
	private Reply joinGroup(Request r) {
		return inGroup(r, (group, members) -> {
			if (isMember(members, r.user)) {
				return Reply.error("You are already a member of this group");
			}
			if (group.getIntValue("access_pattern") != OPEN) {
				return Reply.error("This group takes members by request only");
			}
			members.add(r.user.id);
			return Reply.message("You joined the group");
		});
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

	// ---- group notices: a request to join a members-only group, answered by its owner

	private Reply createGroupNotice(Request r) {
		return inGroup(r, (group, members) -> {
			if (isMember(members, r.user)) {
				return Reply.error("You are already a member of this group");
			}
			if (group.getIntValue("access_pattern") == PRIVATE) {
				return Reply.error("This group is private");
			}
			long id = group.getLongValue("group_id");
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
			return Reply.message("Your request was sent");
		});
	}

	/** The join requests waiting for the caller (the owner of their groups), newest first, with the senders' profiles. */
	private Reply groupNoticesOfMine(Request r) {
		return newestFirst(r, groupNotices, "pageSize", notice -> {
			JSONObject group = store.groups.get(notice.getLongValue("group_id"));
			User sender = store.user(notice.getLongValue("sender_id"));
			if (notice.getIntValue("status") != PENDING || !owns(group, r.user)) {
				return null;
			}
			JSONObject item = notice.clone();
			item.put("status", String.valueOf(notice.getIntValue("status")));
			item.put("group_name", group.getString("group_name"));
			item.put("name", sender.name());
			item.put("first_name", sender.profile.getString("first_name"));
			item.put("profile_photo", sender.profile.getString("profile_photo"));
			return item;
		});
	}

	/** The owner answers a join request: status 1 adds the sender to the group, 0 refuses. */
	private Reply replyGroupNotice(Request r) {
		return answer(r, groupNotices, notice -> owns(store.groups.get(notice.getLongValue("group_id")), r.user),
				"Only the owner of the group can answer",
				notice -> members(notice.getLongValue("group_id")).add(notice.getLongValue("sender_id")));
	}

	/** Deletes the join requests to the caller's groups. */
	private Reply clearGroupNotices(Request r) {
		synchronized (store) {
			groupNotices.removeIf(notice -> owns(store.groups.get(notice.getLongValue("group_id")), r.user));
		}
		return Reply.message("success");
	}
}
