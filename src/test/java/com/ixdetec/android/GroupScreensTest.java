package com.ixdetec.android;

import static com.ixdetec.android.ContactsScreensTest.call;
import static com.ixdetec.android.ContactsScreensTest.friendsOf;
import static com.ixdetec.android.ContactsScreensTest.items;
import static com.ixdetec.android.ContactsScreensTest.logIn;
import static com.ixdetec.android.ContactsScreensTest.signUp;
import static com.ixdetec.android.ContactsScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import appserver.AppServer;

import com.alibaba.fastjson.JSONObject;
import com.ixdetec.android.ui.activity.LoginActivity;
import com.ixdetec.android.ui.activity.MainTabActivity;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity._contacts.ContactsActivity;
import com.ixdetec.android.ui.activity._group.GroupInfoActivity;
import com.ixdetec.android.ui.activity._mygroup.AddGroupActivity;
import com.ixdetec.android.ui.activity._mygroup.ChooseGroupMemberActivity;
import com.ixdetec.android.ui.activity._mygroup.MyGroupAndSessionActivity;
import com.ixdetec.android.ui.activity._show.ShowGroupMemberActivity;
import com.ixdetec.android.ui.activity._show.ShowGroupsActivity;
import com.ixdetec.android.ui.activity.review.ServiceReviewActivity;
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
public class GroupScreensTest {

	@BeforeClass
	public static void server() {
		AppServer.start();
	}

	/** Answers the editor or picker the caller just opened (now on top) with RESULT_OK and the data, and closes it. */
	static void answer(AppHost host, Activity caller, Intent data) {
		host.run(100);
		Activity editor = host.top();
		assertTrue(editor != caller);
		shadowOf(caller).receiveResult(editor.getIntent(), Activity.RESULT_OK, data);
		editor.finish();
		host.run(100);
	}

	/** Picks the contacts with these names in the member chooser's list. */
	static void pick(ChooseGroupMemberActivity chooser, String... names) {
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
		synchronized (AppServer.start().store()) {
			for (JSONObject group : AppServer.start().store().groups.values()) {
				if (group.getString("group_name").equals(name)) {
					return group;
				}
			}
		}
		return null;
	}

	@Test
	public void aGroupCreatedWithTwoContactsShowsInMyGroupsForAllThree() throws Exception {
		AppHost host = new AppHost();
		long gina = signUp("Gina", "gina@groups.test");
		List<Long> friends = friendsOf("gina@groups.test", gina, "Hal", "Ivy");
		ContactsActivity contacts = (ContactsActivity) host.start(new Intent(host.app(), ContactsActivity.class));
		host.run(500);
		tap(contacts, contacts.getString(R.string.item_my_groups));
		MyGroupAndSessionActivity mine = host.runUntil(MyGroupAndSessionActivity.class, 3000);
		host.run(500);
		mine.findViewById(R.id.actionbar_img_btn_right).performClick();
		AddGroupActivity add = host.runUntil(AddGroupActivity.class, 3000);

		String next = add.getString(R.string.btn_txt_next);
		tap(add, next);
		assertEquals(add.getString(R.string.txt_group_topic_null), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.fiv_group_topic).performClick();
		answer(host, add, new Intent().putExtra("input_content", "Hikers"));
		tap(add, next);
		assertEquals(add.getString(R.string.txt_access_null), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.fiv_group_access).performClick();
		answer(host, add, new Intent().putExtra("result_id", 1L));
		tap(add, next);
		assertEquals(add.getString(R.string.txt_hint_categorys_empty), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.fiv_group_category).performClick();
		answer(host, add, new Intent().putExtra("category_result_name", "Design").putExtra("category_result_id", "1"));
		tap(add, next);
		assertEquals(add.getString(R.string.txt_hint_skill_tags_empty), ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.fiv_group_tags).performClick();
		answer(host, add, new Intent().putExtra("extra_results_group_tags", "hiking,outdoors"));
		assertTrue(AppHost.texts(add).containsAll(List.of("Hikers", add.getString(R.string.txt_open_group), "Design")));
		add.findViewById(R.id.img_group_header).performClick();
		pickPhoto(host, add);
		host.run(500);

		tap(add, next);
		ChooseGroupMemberActivity chooser = host.runUntil(ChooseGroupMemberActivity.class, 3000);
		pick(chooser, "Hal", "Ivy");
		tap(chooser, String.format(chooser.getString(R.string.btn_txt_sure), 2));
		host.run(1000);
		assertTrue(add.isFinishing() && chooser.isFinishing());
		JSONObject group = stored("Hikers");
		assertNotNull(group);
		assertEquals("1", group.getString("group_category"));
		assertEquals(1, group.getIntValue("access_pattern"));
		assertTrue(group.getString("group_header").contains("/files/"));
		synchronized (AppServer.start().store()) {
			assertEquals(List.of(gina, friends.get(0), friends.get(1)),
					new ArrayList<>(AppServer.start().store().groupMembers.get(group.getLongValue("group_id"))));
		}
		assertTrue(AppHost.texts(mine).contains("Hikers"));
		tap(mine, "Search");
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

		logIn("Hal".hashCode() + ".gina@groups.test");
		mine = (MyGroupAndSessionActivity) host.start(new Intent(host.app(), MyGroupAndSessionActivity.class));
		host.run(500);
		assertTrue(AppHost.texts(mine).contains("Hikers"));
		logIn("Ivy".hashCode() + ".gina@groups.test");
		assertEquals("Hikers", items(new QueryMemberRelationGroupsTask(friends.get(1), "1"), GroupInfo.class).get(0)
				.getGroup_name());
	}

	/** Confirms the dialog the screen just showed. */
	static void confirm(AppHost host) {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done).performClick();
		host.run(800);
	}

	/** The member row of the group info list that shows this name. */
	static View row(ListView list, String name) {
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
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.9f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x - i * x / 8, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 0, y, 0));
		host.run(500);
	}

	static GroupInfoActivity openInfo(AppHost host, long group) {
		GroupInfoActivity info = (GroupInfoActivity) host.start(new Intent(host.app(), GroupInfoActivity.class)
				.putExtra("GROUP_ID", group));
		host.run(500);
		return info;
	}

	@Test
	public void theOwnerAddsAndRemovesMembersAMemberLeavesAndTheOwnerDissolvesTheGroup() {
		AppHost host = new AppHost();
		long nia = signUp("Nia", "nia@groups.test");
		List<Long> ids = friendsOf("nia@groups.test", nia, "Oto", "Pia", "Quil");
		logIn("nia@groups.test"); // a login loads the contacts the member chooser lists
		Await.until("contacts", () -> ContactsManager.getInstance().getmContacts() != null
				&& ContactsManager.getInstance().getmContacts().size() == 3);
		long group = items(new CreateGroupTask("Readers", null, "4", "books", 2, 1, null), GroupInfo.class).get(0).getGroup_id();
		call(new AddGroupMemberTask(group, ids.get(0) + "," + ids.get(1), 0));

		GroupInfoActivity info = openInfo(host, group);
		assertTrue(AppHost.texts(info).toString(), AppHost.texts(info).containsAll(List.of(
				String.format(info.getString(R.string.item_group_info), 3), "Readers", "Nia",
				info.getString(R.string.txt_group_admin), "Oto", "Pia")));
		info.findViewById(R.id.actionbar_img_btn_right).performClick();
		ChooseGroupMemberActivity chooser = host.runUntil(ChooseGroupMemberActivity.class, 3000);
		pick(chooser, "Quil");
		tap(chooser, String.format(chooser.getString(R.string.btn_txt_sure), 3));
		host.run(1000);
		assertTrue(AppHost.texts(info).toString(), AppHost.texts(info).containsAll(List.of(
				String.format(info.getString(R.string.item_group_info), 4), "Quil")));

		ListView list = (ListView) info.findViewById(R.id.group_info_list);
		View oto = row(list, "Oto");
		slideLeft(host, list, oto);
		View delete = oto.findViewById(R.id.holder);
		assertEquals(delete.getWidth(), oto.getScrollX());
		delete.performClick();
		host.run(1000);
		assertTrue(!AppHost.texts(info).contains("Oto"));
		logIn("Oto".hashCode() + ".nia@groups.test");
		assertTrue(items(new QueryMemberRelationGroupsTask(ids.get(0), "1"), GroupInfo.class).isEmpty());

		logIn("Pia".hashCode() + ".nia@groups.test");
		ChatSessionItem chat = new ChatSessionItem();
		chat.setSessionItemType(SESSION_TYPE.GROUP);
		chat.setSessionId(group);
		chat.setSessionName("Readers");
		SessionSqlManager.insertMessage(host.app(), chat);
		Await.until("the chat", () -> SessionSqlManager.queryMessageList(host.app(), 60).stream()
				.anyMatch(c -> c.getSessionId() == group));
		MyGroupAndSessionActivity mine = (MyGroupAndSessionActivity) host.start(new Intent(host.app(), MyGroupAndSessionActivity.class));
		host.run(500);
		assertTrue(AppHost.texts(mine).contains("Readers"));
		info = openInfo(host, group);
		tap(info, info.getString(R.string.txt_exit_group));
		confirm(host);
		assertTrue(info.isFinishing());
		Await.until("My groups emptied", () -> !AppHost.texts(mine).contains("Readers"));
		Await.until("the chat's removal", () -> SessionSqlManager.queryMessageList(host.app(), 60).stream()
				.noneMatch(c -> c.getSessionId() == group));
		synchronized (AppServer.start().store()) {
			assertEquals(List.of(nia, ids.get(2)), new ArrayList<>(AppServer.start().store().groupMembers.get(group)));
		}

		logIn("nia@groups.test");
		info = openInfo(host, group);
		tap(info, "Delete and exit");
		confirm(host);
		assertTrue(info.isFinishing());
		synchronized (AppServer.start().store()) {
			assertTrue(!AppServer.start().store().groups.containsKey(group));
		}
	}

	/** Opens the member chooser the way a one-to-one chat's "+" menu does, with the chat's peer locked in. */
	static ChooseGroupMemberActivity chooseFromChat(AppHost host, int mode, long peer) {
		ArrayList<Long> ids = new ArrayList<>(List.of(peer));
		return (ChooseGroupMemberActivity) host.start(new Intent(host.app(), ChooseGroupMemberActivity.class)
				.putExtra("action_id", mode).putExtra("group_id", -1L).putExtra("singleEnable", mode == 12)
				.putExtra("id_list", ids));
	}

	/** Waits for the chat the chooser opens, and returns its session (the chat screen itself is not run). */
	static ChatSessionItem chatOpened() {
		Await.until("the chat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		return (ChatSessionItem) chat.getSerializableExtra("DATA_SESSION");
	}

	/** Picks a picture for the screen's photo window: the gallery's pick, then the crop the screen asks for. */
	static void pickPhoto(AppHost host, Activity screen) throws Exception {
		host.run(100);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_browse_existing).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		File picture = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
	}

	@Test
	public void aChatsPlusMenuMakesSessionAndTranslateGroupsWhichMembersRenameAndRepicture() throws Exception {
		AppHost host = new AppHost();
		long kim = signUp("Kim", "kim@groups.test");
		List<Long> ids = friendsOf("kim@groups.test", kim, "Lee", "Max");
		logIn("kim@groups.test");
		Await.until("contacts", () -> ContactsManager.getInstance().getmContacts() != null
				&& ContactsManager.getInstance().getmContacts().size() == 2);

		ChooseGroupMemberActivity chooser = chooseFromChat(host, 11, ids.get(0));
		pick(chooser, "Max");
		tap(chooser, String.format(chooser.getString(R.string.btn_txt_sure), 2));
		ChatSessionItem session = chatOpened();
		JSONObject group = stored("Kim,Lee,Max");
		assertEquals(group.getLongValue("group_id"), session.getSessionId());
		assertEquals(3, group.getIntValue("group_type"));
		synchronized (AppServer.start().store()) {
			assertEquals(List.of(kim, ids.get(0), ids.get(1)), new ArrayList<>(AppServer.start().store().groupMembers.get(session.getSessionId())));
		}

		chooser = chooseFromChat(host, 12, ids.get(0));
		pick(chooser, "Max");
		tap(chooser, String.format(chooser.getString(R.string.btn_txt_sure), 2));
		ChatSessionItem translated = chatOpened();
		JSONObject translate = AppServer.start().store().groups.get(translated.getSessionId());
		assertEquals(2, translate.getIntValue("group_type"));
		assertEquals((long) ids.get(1), translate.getLongValue("translator_id"));

		// a member renames the session group and gives it a picture from its info screen
		logIn("Lee".hashCode() + ".kim@groups.test");
		GroupInfoActivity info = openInfo(host, session.getSessionId());
		info.findViewById(R.id.edit_group_zone).performClick();
		answer(host, info, new Intent().putExtra("input_content", "Weekend plan"));
		host.run(500);
		assertEquals("Weekend plan", stored("Weekend plan").getString("group_name"));
		assertTrue(AppHost.texts(info).contains("Weekend plan"));
		info.findViewById(R.id.iv_group_header).performClick();
		pickPhoto(host, info);
		Await.until("the new picture", () -> stored("Weekend plan").getString("group_header") != null);
		String url = stored("Weekend plan").getString("group_header");
		assertEquals(4, AppServer.start().store().file(url.substring(url.indexOf("/files/"))).length);

		// the sessions tab: Kim created both, Lee joined the session group
		MyGroupAndSessionActivity mine = (MyGroupAndSessionActivity) host.start(new Intent(host.app(), MyGroupAndSessionActivity.class));
		mine.findViewById(R.id.rl_session).performClick();
		host.run(500);
		assertTrue(AppHost.texts(mine).toString(), AppHost.texts(mine).containsAll(List.of(
				mine.getString(R.string.txt_groups_item_joined_groups), "Weekend plan")));
	}

	static ShowGroupsActivity showGroup(AppHost host, long group) {
		ShowGroupsActivity show = (ShowGroupsActivity) host.start(new Intent(host.app(), ShowGroupsActivity.class)
				.putExtra("id", group).putExtra("isFromDiscover", true));
		host.run(600);
		return show;
	}

	@Test
	public void aGroupsDetailShowsItsInfoAndMembersAndLetsOthersJoinOrAsk() {
		AppHost host = new AppHost();
		long uma = signUp("Uma", "uma@groups.test");
		List<Long> ids = friendsOf("uma@groups.test", uma, "Vic", "wes", "Abe");
		long runners = items(new CreateGroupTask("Runners", null, "1", "running,5k", 1, 1, "We run daily"), GroupInfo.class)
				.get(0).getGroup_id();
		call(new AddGroupMemberTask(runners, ids.get(0) + "," + ids.get(1) + "," + ids.get(2), 0));
		long quiet = items(new CreateGroupTask("Quiet", null, "1", "books", 2, 1, null), GroupInfo.class).get(0).getGroup_id();

		UserInfoManager.getInstance().userLogout();
		ShowGroupsActivity show = showGroup(host, runners);
		show.findViewById(R.id.show_groups_layout_btn_join).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(host.app()).getNextStartedActivity().getComponent().getClassName());

		long xav = signUp("Xav", "xav@groups.test");
		show = showGroup(host, runners);
		assertTrue(AppHost.texts(show).toString(), AppHost.texts(show).containsAll(List.of("Runners", "We run daily",
				"running", "5k", String.format(show.getString(R.string.txt_groupnumbers), 4), show.getString(R.string.txt_join_group))));
		show.findViewById(R.id.show_groups_layout_btn_join).performClick();
		host.run(500);
		assertTrue(AppHost.texts(show).contains(show.getString(R.string.txt_joined_group)));
		synchronized (AppServer.start().store()) {
			assertTrue(AppServer.start().store().groupMembers.get(runners).contains(xav));
		}
		show.findViewById(R.id.review_content_rating).performClick();
		ServiceReviewActivity review = host.runUntil(ServiceReviewActivity.class, 3000);
		((EditText) review.findViewById(R.id.review_name)).setText("Nice walks");
		review.findViewById(R.id.actionbar_txt_view_right).performClick();
		Await.until("the review is sent", review::isFinishing);
		DetailScreensTest.deliver(show, review);
		ListView reviews = (ListView) show.findViewById(R.id.lv_group_list);
		assertEquals(0, reviews.getAdapter().getView(reviews.getAdapter().getCount() - 1, null, reviews).getLayoutParams().height);

		show = showGroup(host, quiet);
		show.findViewById(R.id.show_groups_layout_btn_join).performClick();
		host.run(500);
		assertTrue(AppHost.texts(show).contains(show.getString(R.string.txt_join_group_sent)));
		logIn("uma@groups.test");
		assertEquals("Xav", items(new QueryGroupNoticeAndProviderTask(0, 20), GroupNoticeAndProvider.class).get(0).getName());

		// the member list, by letter: # (none), A, U, V, W, X
		show = showGroup(host, runners);
		show.findViewById(R.id.rl_show_groupmembers).performClick();
		ShowGroupMemberActivity members = host.runUntil(ShowGroupMemberActivity.class, 3000);
		host.run(300);
		ListView list = (ListView) members.findViewById(R.id.list_view);
		assertEquals(List.of("Abe", "Uma", "Vic", "wes", "Xav"), ContactsScreensTest.names(list));
		tap(members, "Search");
		View popup = shadowOf(host.app()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.edt_txt_contact_search)).setText("W");
		assertEquals(List.of("wes"), ContactsScreensTest.names((ListView) popup.findViewById(R.id.list_view_contact_searches)));
		ContactsScreensTest.touchLetter(members.findViewById(R.id.MyLetterListView), 3, 6);
		host.run(200);
		assertEquals("Vic", ((Contact) list.getItemAtPosition(list.getSelectedItemPosition())).getName());
	}

	/** The names of the groups a list shows, in order. */
	static List<String> groupNames(ListView list) {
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
		call(new UpdateHelogigProviderFunctionTask(me, null, null, null, country, -1, null, null,
				null, null, null, null, 1, name));
		for (String group : groups) {
			items(new CreateGroupTask(group, null, "5", "ads", access, 1, null), GroupInfo.class);
		}
	}

	@Test
	public void theGroupsTabListsOpenGroupsPageByPageByCategoryCountryAndKeyword() {
		AppHost host = new AppHost();
		String[] many = new String[21];
		for (int i = 0; i < many.length; i++) {
			many[i] = "Market " + (i + 1);
		}
		marketingGroups(signUp("Yara", "yara@groups.test"), "Yara", 3, 1, many);
		marketingGroups(signUp("Zane", "zane@groups.test"), "Zane", 4, 2, "Zane's ads");
		marketingGroups(UserInfoManager.getInstance().getId(), "Zane", 4, 3, "Zane's secret");

		MainTabActivity main = (MainTabActivity) host.start(new Intent(host.app(), MainTabActivity.class));
		host.run(300);
		main.findViewById(R.id.btn_group).performClick();
		host.run(500);
		GroupsFragment tab = (GroupsFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mian_center_view_pager + ":3");
		ListView list = (ListView) tab.getView().findViewById(R.id.pull_to_refresh_listview);
		ContactsScreensTest.tapIn(tab.getView(), main.getString(R.string.filter_category));
		ContactsScreensTest.tapIn(tab.getView(), "Marketing");
		host.run(500);
		List<String> expected = new ArrayList<>(List.of("Zane's ads"));
		for (int i = 21; i >= 1; i--) {
			expected.add("Market " + i);
		}
		assertEquals(expected.subList(0, 20), groupNames(list));
		InboxScreensTest.dragUp(host, list);
		assertEquals(expected, groupNames(list));

		ContactsScreensTest.tapIn(tab.getView(), main.getString(R.string.my_wallet_txt_hint_country));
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
		tab.refreshSearch("market 2");
		host.run(500);
		assertEquals(List.of("Market 21", "Market 20", "Market 2"), groupNames(list));
	}

	@Test
	public void groupChangesAreRefusedToThoseWithoutTheRight() {
		new AppHost();
		long ann = signUp("Ann", "ann@groups.test");
		long book = items(new CreateGroupTask("Book club", null, "4", "books", 2, 1, null), GroupInfo.class).get(0).getGroup_id();
		long secret = items(new CreateGroupTask("Secret", null, "4", "books", 3, 1, null), GroupInfo.class).get(0).getGroup_id();
		assertEquals("refused: The owner can not leave the group, only dissolve it", call(new ExitGroupMemberTask(book)));
		assertEquals("refused: The owner can not be removed", call(new RemoveGroupMemberTask(book, ann)));

		long ben = signUp("Ben", "ben@groups.test");
		assertEquals("refused: This group takes members by request only", call(new ApplyGroupMemberTask(book)));
		assertEquals("refused: This group is private", call(new QueryGroupInfoAndMembersTask(secret)));
		assertTrue(items(new QuerySearchGroupsTask("4", "Secret", null, 1, 20), GroupInfo.class).isEmpty());
		logIn("ann@groups.test");
		call(new AddGroupMemberTask(book, String.valueOf(ben), 0));
		logIn("ben@groups.test");
		assertEquals("refused: You are already a member of this group", call(new CreateGroupNoticeTask(book, "Ben")));
		assertEquals("refused: Only the owner can change this group", call(new UpdateGroupNameTask(book, "Mine")));
		assertEquals("refused: Only the owner can change this group", call(new AddGroupMemberTask(book, String.valueOf(ann), 0)));
		assertEquals("refused: Only the owner can remove members", call(new RemoveGroupMemberTask(book, ann)));
		assertEquals("refused: Only the owner can dissolve the group", call(new ExitGroupTask(book)));
		assertEquals("ok: success", call(new ExitGroupMemberTask(book)));
		assertEquals("refused: Not a member of this group", call(new ExitGroupMemberTask(book)));
	}
}
