/*
 * Robolectric tests drive the app's group screens against the in-process backend reached through
 * AppHost, whose store() keeps groups and groupMembers maps. Each test signs users up and makes
 * them friends with the ContactsScreensTest helpers. It then either taps real screens or calls
 * jcore API tasks directly, and checks both what the screens show and what the store recorded.
 * signUp and logIn change the acting user, so the order of those calls decides whom each later
 * task or screen acts for. Friends log in with their name's hashCode prefixed to the owner's
 * email.
 */
package com.ixdetec.android;

import static com.ixdetec.android.AppHost.call;
import static com.ixdetec.android.AppHost.click;
import static com.ixdetec.android.AppHost.items;
import static com.ixdetec.android.AppHost.shows;
import static com.ixdetec.android.AppHost.store;
import static com.ixdetec.android.ContactsScreensTest.friendsOf;
import static com.ixdetec.android.ContactsScreensTest.logIn;
import static com.ixdetec.android.ContactsScreensTest.signUp;
import static com.ixdetec.android.ContactsScreensTest.tap;
import static com.ixdetec.android.PostEditScreensTest.pickPhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity.MainTabActivity;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity._contacts.ContactsActivity;
import com.ixdetec.android.ui.activity._group.GroupInfoActivity;
import com.ixdetec.android.ui.activity._me.my.SelectInfoActivity;
import com.ixdetec.android.ui.activity._mygroup.AddGroupActivity;
import com.ixdetec.android.ui.activity._mygroup.ChooseGroupMemberActivity;
import com.ixdetec.android.ui.activity._mygroup.MyGroupAndSessionActivity;
import com.ixdetec.android.ui.activity._show.ShowGroupMemberActivity;
import com.ixdetec.android.ui.activity._show.ShowGroupsActivity;
import com.ixdetec.android.ui.activity.editbase.AddTagsActivity;
import com.ixdetec.android.ui.activity.editbase.CommonEditActivity;
import com.ixdetec.android.ui.activity.editbase.CommonSingleLineEditActivity;
import com.ixdetec.android.ui.activity.editbase.PickCategoryActivity;
import com.ixdetec.android.ui.fragment._maintabs.GroupsFragment;
import com.ixdetec.jcore.api.beans.Contact;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.beans.GroupNoticeAndProvider;
import com.ixdetec.jcore.api.task.AddGroupMemberTask;
import com.ixdetec.jcore.api.task.ApplyGroupMemberTask;
import com.ixdetec.jcore.api.task.CreateGroupNoticeTask;
import com.ixdetec.jcore.api.task.CreateGroupTask;
import com.ixdetec.jcore.api.task.ExitGroupMemberTask;
import com.ixdetec.jcore.api.task.ExitGroupTask;
import com.ixdetec.jcore.api.task.QueryGroupInfoAndMembersTask;
import com.ixdetec.jcore.api.task.QueryGroupNoticeAndProviderTask;
import com.ixdetec.jcore.api.task.QueryMemberRelationGroupsTask;
import com.ixdetec.jcore.api.task.QuerySearchGroupsTask;
import com.ixdetec.jcore.api.task.RemoveGroupMemberTask;
import com.ixdetec.jcore.api.task.UpdateGroupNameTask;
import com.ixdetec.jcore.api.task.UpdateHelogigProviderFunctionTask;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.manager.ContactsManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.SessionSqlManager;

/** Groups: my groups, creating one, its info and management, session and translate groups, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest extends AppHost.Case {

	/** Picks the contacts with these names in the member chooser's list. */
	static void pick(ChooseGroupMemberActivity chooser, String... names) {
		// Runs one full scan of the adapter for each name, so a name matching several contacts
		// clicks every match, and a name with no match is passed over silently. The instanceof
		// check skips items that are not Contacts. performItemClick with a null view fires the
		// list's item click listener, as a tap on that row would.
		ListView list = (ListView) chooser.findViewById(R.id.list_view);
		for (String name : names) {
			for (int i = 0; i < list.getCount(); i++) {
				Object item = list.getItemAtPosition(i);
				if (item instanceof Contact && ((Contact) item).getName().equals(name)) {
					list.performItemClick(null, i, 0);
				}
			}
		}
	}

	/** The stored group of that name. */
	static JSONObject stored(String name) {
		// Holds the store's monitor while iterating, as every store read in this class does.
		// Returns the first group whose group_name equals the name, or null when none does.
		synchronized (store()) {
			for (JSONObject group : store().groups.values()) {
				if (group.getString("group_name").equals(name)) {
					return group;
				}
			}
		}
		return null;
	}

	@Test
	public void aGroupCreatedWithTwoContactsShowsInMyGroupsForAllThree() throws Exception {
		long gina = signUp("Gina", "gina@groups.test");
		List<Long> friends = friendsOf("gina@groups.test", gina, "Hal", "Ivy");
		ContactsActivity contacts = host.show(ContactsActivity.class);
		// Reaches My groups from the contacts screen by the item's label. runUntil hands back the
		// started screen, and the extra run lets its list load before the add button is pressed.
		tap(contacts, contacts.getString(R.string.item_my_groups));
		MyGroupAndSessionActivity mine = host.runUntil(MyGroupAndSessionActivity.class, 3000);
		host.run(500);
		AddGroupActivity add = host.open(mine, R.id.actionbar_img_btn_right, AddGroupActivity.class);

		// Each tap on Next with a field still empty toasts about the first missing one. Filling
		// the fields one at a time walks the checks in this order: topic, access, category, tags.
		String next = add.getString(R.string.btn_txt_next);
		tap(add, next);
		assertEquals(add.getString(R.string.txt_group_topic_null), ShadowToast.getTextOfLatestToast());
		click(add, R.id.fiv_group_topic);
		// host.reply answers the sub-screen the click launched with this result Intent. Each reply
		// carries the extras its field reads: input_content, result_id, category_result_name and
		// category_result_id, and a comma-separated extra_results_group_tags.
		host.reply(add, CommonEditActivity.class, new Intent().putExtra("input_content", "Hikers"));
		tap(add, next);
		assertEquals(add.getString(R.string.txt_access_null), ShadowToast.getTextOfLatestToast());
		click(add, R.id.fiv_group_access);
		host.reply(add, SelectInfoActivity.class, new Intent().putExtra("result_id", 1L));
		tap(add, next);
		assertEquals(add.getString(R.string.txt_hint_categorys_empty), ShadowToast.getTextOfLatestToast());
		click(add, R.id.fiv_group_category);
		host.reply(add, PickCategoryActivity.class, new Intent().putExtra("category_result_name", "Design").putExtra("category_result_id", "1"));
		tap(add, next);
		assertEquals(add.getString(R.string.txt_hint_skill_tags_empty), ShadowToast.getTextOfLatestToast());
		click(add, R.id.fiv_group_tags);
		host.reply(add, AddTagsActivity.class, new Intent().putExtra("extra_results_group_tags", "hiking,outdoors"));
		// The category shows as its name, "Design", while the stored group_category below is its
		// id "1". Access 1 shows as the open-group label and is stored as access_pattern 1.
		shows(add, "Hikers", add.getString(R.string.txt_open_group), "Design");
		click(add, R.id.img_group_header);
		// The header photo is picked before Next, so the stored group_header ends up pointing
		// under the backend's /files/ path.
		pickPhoto(add, 40);
		host.run(500);

		tap(add, next);
		ChooseGroupMemberActivity chooser = host.runUntil(ChooseGroupMemberActivity.class, 3000);
		pick(chooser, "Hal", "Ivy");
		// The sure button's label is formatted with the count of picked contacts, here 2, so tap
		// finds it only after both picks have registered.
		tap(chooser, String.format(chooser.getString(R.string.btn_txt_sure), 2));
		host.run(1000);
		assertTrue(add.isFinishing() && chooser.isFinishing());
		JSONObject group = stored("Hikers");
		assertNotNull(group);
		assertEquals("1", group.getString("group_category"));
		assertEquals(1, group.getIntValue("access_pattern"));
		assertTrue(group.getString("group_header").contains("/files/"));
		synchronized (store()) {
			// Member order is the creator first, then the picked contacts in the order friendsOf
			// returned their ids.
			assertEquals(List.of(gina, friends.get(0), friends.get(1)),
					new ArrayList<>(store().groupMembers.get(group.getLongValue("group_id"))));
		}
		shows(mine, "Hikers");
		tap(mine, "Search");
		// Search opens a popup window. "HIK" matches "Hikers", and tapping the first result starts
		// ShowGroupsActivity with the group id in the "id" extra.
		View popup = shadowOf(host.app()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.edt_txt_contact_search)).setText("HIK");
		((ListView) popup.findViewById(R.id.list_view_contact_searches)).performItemClick(null, 0, 0);
		Intent detail = shadowOf(host.app()).getNextStartedActivity();
		assertEquals(ShowGroupsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(group.getLongValue("group_id"), detail.getLongExtra("id", -1));
		((ListView) mine.findViewById(R.id.mygroups_list)).performItemClick(null, 1, 0);
		Intent chat = shadowOf(host.app()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(group.getLongValue("group_id"), ((ChatSessionItem) chat.getSerializableExtra("DATA_SESSION")).getSessionId());

		// The group also reaches the two members: Hal sees it on his My groups screen, and Ivy
		// gets it from QueryMemberRelationGroupsTask for her own id.
		logIn("Hal".hashCode() + ".gina@groups.test");
		mine = host.show(MyGroupAndSessionActivity.class);
		shows(mine, "Hikers");
		logIn("Ivy".hashCode() + ".gina@groups.test");
		assertEquals("Hikers", items(new QueryMemberRelationGroupsTask(friends.get(1), "1"), GroupInfo.class).get(0)
				.getGroup_name());
	}

	/** Confirms the dialog the screen just showed. */
	static void confirm(AppHost host) {
		// Clicks the done button of the most recent dialog, then runs the host for 800 so the
		// confirmed action has time to finish before the caller asserts.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done).performClick();
		host.run(800);
	}

	/** The member row of the group info list that shows this name. */
	static View row(ListView list, String name) {
		// Looks only at the child views the list has laid out, not at the whole adapter. Children
		// without the name text view are skipped, and an AssertionError is thrown when no row
		// shows the name.
		for (int i = 0; i < list.getChildCount(); i++) {
			android.widget.TextView text = (android.widget.TextView) list.getChildAt(i).findViewById(R.id.txt_group_info_name);
			if (text != null && name.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + name);
	}

	/** Slides a row to the left with a finger, as far as it goes. */
	static void slideLeft(AppHost host, ListView list, View row) {
		// Builds the gesture from events that all share down time t. It presses at 90% of the list
		// width on the row's vertical middle, then makes eight moves 30 apart, each stepping left
		// by x/8, and lifts at x 0 at t+300. Example: a width of 1000 gives x 900, then moves at
		// 787.5, 675 and so on down to 0.
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.9f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x - i * x / 8, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 0, y, 0));
		host.run(500);
	}

	@Test
	public void theOwnerAddsAndRemovesMembersAMemberLeavesAndTheOwnerDissolvesTheGroup() {
		long nia = signUp("Nia", "nia@groups.test");
		List<Long> ids = friendsOf("nia@groups.test", nia, "Oto", "Pia", "Quil");
		logIn("nia@groups.test"); // a login loads the contacts the member chooser lists
		Await.until("contacts", () -> ContactsManager.getInstance().getmContacts() != null
				&& ContactsManager.getInstance().getmContacts().size() == 3);
		// The group is made through the API as Nia, and two members are added directly, so the
		// info screen opens with three members.
		long group = items(new CreateGroupTask("Readers", null, "4", "books", 2, 1, null), GroupInfo.class).get(0).getGroup_id();
		call(new AddGroupMemberTask(group, ids.get(0) + "," + ids.get(1), 0));

		GroupInfoActivity info = host.show(GroupInfoActivity.class, "GROUP_ID", group);
		// item_group_info is formatted with the member count. The owner's row carries the admin
		// label.
		shows(info, String.format(info.getString(R.string.item_group_info), 3), "Readers", "Nia",
				info.getString(R.string.txt_group_admin), "Oto", "Pia");
		info.findViewById(R.id.actionbar_img_btn_right).performClick();
		ChooseGroupMemberActivity chooser = host.runUntil(ChooseGroupMemberActivity.class, 3000);
		pick(chooser, "Quil");
		// With only Quil picked, the label expected here still reads 3, and after the add the
		// header count reads 4.
		tap(chooser, String.format(chooser.getString(R.string.btn_txt_sure), 3));
		host.run(1000);
		shows(info, String.format(info.getString(R.string.item_group_info), 4), "Quil");

		ListView list = (ListView) info.findViewById(R.id.group_info_list);
		View oto = row(list, "Oto");
		slideLeft(host, list, oto);
		View delete = oto.findViewById(R.id.holder);
		// The slide must open the row all the way: its scrollX equals the width of the holder view
		// that is then clicked to delete.
		assertEquals(delete.getWidth(), oto.getScrollX());
		delete.performClick();
		host.run(1000);
		assertTrue(!AppHost.texts(info).contains("Oto"));
		// After removal, Oto's own query for his groups comes back empty.
		logIn("Oto".hashCode() + ".nia@groups.test");
		assertTrue(items(new QueryMemberRelationGroupsTask(ids.get(0), "1"), GroupInfo.class).isEmpty());

		logIn("Pia".hashCode() + ".nia@groups.test");
		// A group chat session is stored for Pia, so the test can check that leaving the group
		// also drops it from the local session list.
		SessionSqlManager.insertMessage(host.app(), ChatScreenTest.session(SESSION_TYPE.GROUP, group, "Readers"));
		Await.until("the chat", () -> SessionSqlManager.queryMessageList(host.app(), 60).stream()
				.anyMatch(c -> c.getSessionId() == group));
		MyGroupAndSessionActivity mine = host.show(MyGroupAndSessionActivity.class);
		shows(mine, "Readers");
		info = host.show(GroupInfoActivity.class, "GROUP_ID", group);
		tap(info, info.getString(R.string.txt_exit_group));
		confirm(host);
		assertTrue(info.isFinishing());
		// Leaving finishes asynchronously, so the test polls both My groups and the session list
		// rather than checking once.
		Await.until("My groups emptied", () -> !AppHost.texts(mine).contains("Readers"));
		Await.until("the chat's removal", () -> SessionSqlManager.queryMessageList(host.app(), 60).stream()
				.noneMatch(c -> c.getSessionId() == group));
		synchronized (store()) {
			// Only owner Nia and Quil remain: Oto was removed and Pia left.
			assertEquals(List.of(nia, ids.get(2)), new ArrayList<>(store().groupMembers.get(group)));
		}

		logIn("nia@groups.test");
		info = host.show(GroupInfoActivity.class, "GROUP_ID", group);
		// The owner's screen offers "Delete and exit" instead of exit. Confirming it removes the
		// group from the store.
		tap(info, "Delete and exit");
		confirm(host);
		assertTrue(info.isFinishing());
		synchronized (store()) {
			assertTrue(!store().groups.containsKey(group));
		}
	}

	/** Opens the member chooser the way a one-to-one chat's "+" menu does, with the chat's peer locked in. */
	static ChooseGroupMemberActivity chooseFromChat(AppHost host, int mode, long peer) {
		// singleEnable is true only for mode 12. group_id is -1L, and id_list holds just the peer,
		// in a mutable ArrayList.
		return host.start(ChooseGroupMemberActivity.class, "action_id", mode, "group_id", -1L, "singleEnable", mode == 12,
				"id_list", new ArrayList<>(List.of(peer)));
	}

	/** Waits for the chat the chooser opens, and returns its session (the chat screen itself is not run). */
	static ChatSessionItem chatOpened() {
		// Polls until an activity start is queued, then takes it. getNextStartedActivity consumes
		// that Intent, so the next call sees only a later start.
		Await.until("the chat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		return (ChatSessionItem) chat.getSerializableExtra("DATA_SESSION");
	}

	@Test
	public void aChatsPlusMenuMakesSessionAndTranslateGroupsWhichMembersRenameAndRepicture() throws Exception {
		long kim = signUp("Kim", "kim@groups.test");
		List<Long> ids = friendsOf("kim@groups.test", kim, "Lee", "Max");
		logIn("kim@groups.test");
		Await.until("contacts", () -> ContactsManager.getInstance().getmContacts() != null
				&& ContactsManager.getInstance().getmContacts().size() == 2);

		// Mode 11 with peer Lee and pick Max makes a group named after all three members joined by
		// commas, with group_type 3, whose id is the session the chat opens with.
		ChooseGroupMemberActivity chooser = chooseFromChat(host, 11, ids.get(0));
		pick(chooser, "Max");
		tap(chooser, String.format(chooser.getString(R.string.btn_txt_sure), 2));
		ChatSessionItem session = chatOpened();
		JSONObject group = stored("Kim,Lee,Max");
		assertEquals(group.getLongValue("group_id"), session.getSessionId());
		assertEquals(3, group.getIntValue("group_type"));
		synchronized (store()) {
			assertEquals(List.of(kim, ids.get(0), ids.get(1)), new ArrayList<>(store().groupMembers.get(session.getSessionId())));
		}

		// Mode 12 with the same pick makes a group_type 2 group whose translator_id is the picked
		// contact, Max.
		chooser = chooseFromChat(host, 12, ids.get(0));
		pick(chooser, "Max");
		tap(chooser, String.format(chooser.getString(R.string.btn_txt_sure), 2));
		ChatSessionItem translated = chatOpened();
		JSONObject translate = store().groups.get(translated.getSessionId());
		assertEquals(2, translate.getIntValue("group_type"));
		assertEquals((long) ids.get(1), translate.getLongValue("translator_id"));

		// a member renames the session group and gives it a picture from its info screen
		logIn("Lee".hashCode() + ".kim@groups.test");
		GroupInfoActivity info = host.show(GroupInfoActivity.class, "GROUP_ID", session.getSessionId());
		// The edit zone opens the single-line editor, and its reply renames the group both in the
		// store and on the screen.
		click(info, R.id.edit_group_zone);
		host.reply(info, CommonSingleLineEditActivity.class, new Intent().putExtra("input_content", "Weekend plan"));
		host.run(500);
		assertEquals("Weekend plan", stored("Weekend plan").getString("group_name"));
		shows(info, "Weekend plan");
		click(info, R.id.iv_group_header);
		// The stored header URL's path, from /files/ onward, must hold exactly the bytes of the
		// picked photo file. The test polls first because the upload ends asynchronously.
		byte[] picture = Files.readAllBytes(pickPhoto(info, 40).toPath());
		Await.until("the new picture", () -> stored("Weekend plan").getString("group_header") != null);
		String url = stored("Weekend plan").getString("group_header");
		assertArrayEquals(picture, store().file(url.substring(url.indexOf("/files/"))));

		// the sessions tab: Kim created both, Lee joined the session group
		MyGroupAndSessionActivity mine = host.start(MyGroupAndSessionActivity.class);
		// rl_session switches the screen to its sessions list, where Lee's session group shows
		// under joined groups.
		mine.findViewById(R.id.rl_session).performClick();
		host.run(500);
		shows(mine, mine.getString(R.string.txt_groups_item_joined_groups), "Weekend plan");
	}

	@Test
	public void aGroupsDetailShowsItsInfoAndMembersAndLetsOthersJoinOrAsk() {
		long uma = signUp("Uma", "uma@groups.test");
		List<Long> ids = friendsOf("uma@groups.test", uma, "Vic", "wes", "Abe");
		long runners = items(new CreateGroupTask("Runners", null, "1", "running,5k", 1, 1, "We run daily"), GroupInfo.class)
				.get(0).getGroup_id();
		call(new AddGroupMemberTask(runners, ids.get(0) + "," + ids.get(1) + "," + ids.get(2), 0));
		long quiet = items(new CreateGroupTask("Quiet", null, "1", "books", 2, 1, null), GroupInfo.class).get(0).getGroup_id();

		// Logged out, pressing join sends the user to LoginActivity.
		UserInfoManager.getInstance().userLogout();
		ShowGroupsActivity show = host.show(ShowGroupsActivity.class, "id", runners, "isFromDiscover", true);
		show.findViewById(R.id.show_groups_layout_btn_join).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());

		// Xav signs up and becomes the acting user for the join that follows.
		long xav = signUp("Xav", "xav@groups.test");
		show = host.show(ShowGroupsActivity.class, "id", runners, "isFromDiscover", true);
		// The count of 4 is Uma plus the three added friends, taken before Xav joins.
		shows(show, "Runners", "We run daily", "running", "5k", String.format(show.getString(R.string.txt_groupnumbers), 4),
				show.getString(R.string.txt_join_group));
		show.findViewById(R.id.show_groups_layout_btn_join).performClick();
		host.run(500);
		shows(show, show.getString(R.string.txt_joined_group));
		synchronized (store()) {
			assertTrue(store().groupMembers.get(runners).contains(xav));
		}
		click(show, R.id.review_content_rating);
		DetailScreensTest.review(host, show, 0, "Nice walks");
		ListView reviews = (ListView) show.findViewById(R.id.lv_group_list);
		// After the review, the adapter's last item view comes back with height 0.
		assertEquals(0, reviews.getAdapter().getView(reviews.getAdapter().getCount() - 1, null, reviews).getLayoutParams().height);

		// Quiet was created with access 2, which the last test shows takes members by request
		// only. Pressing join therefore sends a request, and the owner Uma then finds Xav's notice
		// first.
		show = host.show(ShowGroupsActivity.class, "id", quiet, "isFromDiscover", true);
		show.findViewById(R.id.show_groups_layout_btn_join).performClick();
		host.run(500);
		shows(show, show.getString(R.string.txt_join_group_sent));
		logIn("uma@groups.test");
		assertEquals("Xav", items(new QueryGroupNoticeAndProviderTask(0, 20), GroupNoticeAndProvider.class).get(0).getName());

		// the member list, by letter: # (none), A, U, V, W, X
		show = host.show(ShowGroupsActivity.class, "id", runners, "isFromDiscover", true);
		show.findViewById(R.id.rl_show_groupmembers).performClick();
		ShowGroupMemberActivity members = host.runUntil(ShowGroupMemberActivity.class, 3000);
		host.run(300);
		ListView list = (ListView) members.findViewById(R.id.list_view);
		// Names are ordered by letter without regard to case, so "wes" falls between Vic and Xav.
		assertEquals(List.of("Abe", "Uma", "Vic", "wes", "Xav"), ContactsScreensTest.names(list));
		tap(members, "Search");
		View popup = shadowOf(host.app()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.edt_txt_contact_search)).setText("W");
		assertEquals(List.of("wes"), ContactsScreensTest.names((ListView) popup.findViewById(R.id.list_view_contact_searches)));
		// Touches index 3 of the six letters in the comment above, V, which moves the selection to
		// Vic.
		ContactsScreensTest.touchLetter(members.findViewById(R.id.MyLetterListView), 3, 6);
		host.run(200);
		assertEquals("Vic", ((Contact) list.getItemAtPosition(list.getSelectedItemPosition())).getName());
	}

	/** The names of the groups a list shows, in order. */
	static List<String> groupNames(ListView list) {
		// Items that are not GroupInfo are skipped, so only group rows are named.
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof GroupInfo) {
				names.add(((GroupInfo) list.getItemAtPosition(i)).getGroup_name());
			}
		}
		return names;
	}

	/** The logged-in user, living in that country, creates groups in the Marketing category. */
	static void marketingGroups(long me, String name, long country, int access, String... groups) {
		// Sets the user's country and name on the profile first, then creates each group in
		// category "5". The groups the tasks return are not used.
		call(new UpdateHelogigProviderFunctionTask(me, null, null, null, country, -1, null, null,
				null, null, null, null, 1, name));
		for (String group : groups) {
			items(new CreateGroupTask(group, null, "5", "ads", access, 1, null), GroupInfo.class);
		}
	}

	@Test
	public void theGroupsTabListsOpenGroupsPageByPageByCategoryCountryAndKeyword() {
		// 21 groups are one more than the 20 the tab loads in its first page.
		String[] many = new String[21];
		for (int i = 0; i < many.length; i++) {
			many[i] = "Market " + (i + 1);
		}
		marketingGroups(signUp("Yara", "yara@groups.test"), "Yara", 3, 1, many);
		marketingGroups(signUp("Zane", "zane@groups.test"), "Zane", 4, 2, "Zane's ads");
		// UserInfoManager's id here is Zane's, since he signed up last. His access 3 group must
		// show in neither list below.
		marketingGroups(UserInfoManager.getInstance().getId(), "Zane", 4, 3, "Zane's secret");

		MainTabActivity main = host.show(MainTabActivity.class);
		main.findViewById(R.id.btn_group).performClick();
		host.run(500);
		GroupsFragment tab = (GroupsFragment) BrowseScreensTest.tab(main, 3);
		ListView list = (ListView) tab.getView().findViewById(R.id.pull_to_refresh_listview);
		ContactsScreensTest.tapIn(tab.getView(), main.getString(R.string.filter_category));
		ContactsScreensTest.tapIn(tab.getView(), "Marketing");
		host.run(500);
		// Groups are expected newest first: Zane's ads, then Market 21 down to Market 1. The first
		// page is therefore Zane's ads plus Market 21 to Market 3, and dragging up appends Market
		// 2 and Market 1.
		List<String> expected = new ArrayList<>(List.of("Zane's ads"));
		for (int i = 21; i >= 1; i--) {
			expected.add("Market " + i);
		}
		assertEquals(expected.subList(0, 20), groupNames(list));
		InboxScreensTest.dragUp(host, list);
		assertEquals(expected, groupNames(list));

		ContactsScreensTest.tapIn(tab.getView(), main.getString(R.string.my_wallet_txt_hint_country));
		// Picking Spain leaves only Zane's ads, which opens ShowGroupsActivity with its id.
		ContactsScreensTest.tapIn(tab.getView(), "Spain");
		host.run(500);
		assertEquals(List.of("Zane's ads"), groupNames(list));
		ContactsScreensTest.tapIn(list, "Zane's ads");
		Intent detail = shadowOf(host.app()).getNextStartedActivity();
		assertEquals(ShowGroupsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(stored("Zane's ads").getLongValue("group_id"), detail.getLongExtra("id", -1));

		ContactsScreensTest.tapIn(tab.getView(), "Spain");
		ContactsScreensTest.tapIn(tab.getView(), main.getString(R.string.filter_all));
		host.run(500);
		assertEquals(expected.subList(0, 20), groupNames(list));
		// "market 2" matches Market 2, Market 20 and Market 21 whatever the case, but not Market
		// 12, whose text has "1" before the "2". The results come newest first.
		tab.refreshSearch("market 2");
		host.run(500);
		assertEquals(List.of("Market 21", "Market 20", "Market 2"), groupNames(list));
	}

	@Test
	public void groupChangesAreRefusedToThoseWithoutTheRight() {
		long ann = signUp("Ann", "ann@groups.test");
		long book = items(new CreateGroupTask("Book club", null, "4", "books", 2, 1, null), GroupInfo.class).get(0).getGroup_id();
		long secret = items(new CreateGroupTask("Secret", null, "4", "books", 3, 1, null), GroupInfo.class).get(0).getGroup_id();
		// The owner can neither leave nor be removed, only dissolve the group.
		assertEquals("refused: The owner can not leave the group, only dissolve it", call(new ExitGroupMemberTask(book)));
		assertEquals("refused: The owner can not be removed", call(new RemoveGroupMemberTask(book, ann)));

		long ben = signUp("Ben", "ben@groups.test");
		// Access 2 refuses a direct apply. Access 3 refuses an info query from a non-member and
		// keeps the group out of search results.
		assertEquals("refused: This group takes members by request only", call(new ApplyGroupMemberTask(book)));
		assertEquals("refused: This group is private", call(new QueryGroupInfoAndMembersTask(secret)));
		assertTrue(items(new QuerySearchGroupsTask("4", "Secret", null, 1, 20), GroupInfo.class).isEmpty());
		logIn("ann@groups.test");
		// Ann adds Ben, so the refusals below test a member who is not the owner.
		call(new AddGroupMemberTask(book, String.valueOf(ben), 0));
		logIn("ben@groups.test");
		assertEquals("refused: You are already a member of this group", call(new CreateGroupNoticeTask(book, "Ben")));
		assertEquals("refused: Only the owner can change this group", call(new UpdateGroupNameTask(book, "Mine")));
		assertEquals("refused: Only the owner can change this group", call(new AddGroupMemberTask(book, String.valueOf(ann), 0)));
		assertEquals("refused: Only the owner can remove members", call(new RemoveGroupMemberTask(book, ann)));
		assertEquals("refused: Only the owner can dissolve the group", call(new ExitGroupTask(book)));
		// Ben's first exit succeeds. The second is refused because he is no longer a member.
		assertEquals("ok: success", call(new ExitGroupMemberTask(book)));
		assertEquals("refused: Not a member of this group", call(new ExitGroupMemberTask(book)));
	}
}
