/*
 * Shows the signed-in user's contacts in a sorted list with a letter index and lets the user pick
 * one or many of them. Each pick appears as an avatar in a strip, and the number of avatars drives
 * the confirm button's label. Contacts come from ContactsManager's cache, or from a friend query
 * when that cache is empty. On confirm, forTask picks one of three paths: create a translation
 * group, create a normal group, or return the picks to the caller with result code 3001. A
 * successful group creation stores a session, opens ChatActivity and finishes. A floating letter
 * overlay is added to the window in initOverlay, hidden by a handler 1500 ms after the last letter
 * touch, and removed in onDestroy.
 */
package com.ixdetec.android.ui.activity._contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.SelectContactsAdapter;
import com.ixdetec.android.ui.tools.PingYinComparator;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.DialogHelper;
import com.ixdetec.android.ui.widget.MyLetterListView;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Contact;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.task.CreateSessionGroupTask;
import com.ixdetec.jcore.api.task.CreateTranslateGroupTask;
import com.ixdetec.jcore.api.task.QueryFriendTask;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.manager.ContactsManager;
import com.ixdetec.jcore.manager.SyncTimeManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.SessionSqlManager;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SelectContactsActivity extends AbsBaseTitleActivity {

	private ListView mListView;
	private DataLoadingLayout mLoadingLayout;
	private MyLetterListView mLetterListView;

	private SelectContactsAdapter mContactsListAdapter;
	private TextView mOverlay;

	/**
	 * Its tag holds an Integer count of the avatars currently shown, starting at 0, and its text
	 * is btn_txt_sure formatted with that count.
	 */
	private TextView txtDone;

	/**
	 * Holds one ImageView per picked contact, each tagged with its Contact, and is the only record
	 * of the selection that getSelectContacts reads.
	 */
	private LinearLayout layoutContent;
	private boolean isSingleEnable = false;

	/**
	 * Contacts listed but not selectable; the confirm handler reads its first element as the other
	 * member of a new group, so the group paths need it non-empty.
	 */
	private List<Contact> unCheckedContacts;

	/**
	 * Starts for a result and never sets forTask, so the confirm button takes the return-the-picks
	 * branch; context is cast to Activity and must be one.
	 */
	public static void startActivity(Context context, int reuqestCode, boolean isSingle, List<Contact> unchecked) {
		Intent intent = new Intent(context, SelectContactsActivity.class);
		intent.putExtra("single", isSingle);
		intent.putExtra("unChecked", (Serializable) unchecked);
		((Activity) context).startActivityForResult(intent, reuqestCode);
	}

	/**
	 * Defaults to -1 when absent, so anything other than 1 or 2, FROM_RESULT included, falls to
	 * the result branch of the confirm handler.
	 */
	private int forTask;
	public final static int FROM_CREATE_TRANSL_GROUP = 1;
	public final static int FROM_CREATE_NORM_GROUP = 2;
	public final static int FROM_RESULT = 3;

	/**
	 * Starts without a result, so only the group-creation values of forTask lead anywhere useful.
	 */
	public static void startActivity(Context context, boolean isSingle, List<Contact> unchecked, int forTask) {
		Intent intent = new Intent(context, SelectContactsActivity.class);
		intent.putExtra("single", isSingle);
		intent.putExtra("unChecked", (Serializable) unchecked);
		intent.putExtra("forTask", forTask);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSingleEnable = getIntent().getBooleanExtra("single", false);
		unCheckedContacts = (List<Contact>) getIntent().getSerializableExtra("unChecked");
		forTask = getIntent().getIntExtra("forTask", -1);
		setContentView(R.layout.activity_add_contacts);
		initViews();
	}

	@Override
	protected View buildCustomTitleWidget() {
		CommonActionBar commonActionBar = new CommonActionBar(getContext());
		commonActionBar.setActionBarTitle(R.string.item_add_group_member);
		commonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return commonActionBar;
	}

	private void initViews() {
		mLoadingLayout = (DataLoadingLayout) findViewById(R.id.add_contacts_dataloading_layout);
		mLetterListView = (MyLetterListView) findViewById(R.id.add_contacts_content_letter_list_view);
		mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		mListView = (ListView) findViewById(R.id.add_contacts_list);
		layoutContent = (LinearLayout) findViewById(R.id.add_contacts_content);
		txtDone = (TextView) findViewById(R.id.add_contacts_done);
		String btn_sure = getResources().getString(R.string.btn_txt_sure);
		String text = String.format(btn_sure, 0);
		txtDone.setText(text);
		txtDone.setPadding(UITools.XW(5), UITools.XH(5), UITools.XW(5), UITools.XH(5));
		txtDone.setTag(0);

		txtDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Translation group: ids are "me,friend,pick", e.g. user 7, friend 9, pick 11
				// gives "7,9,11"; both get(0) calls need the excluded list and the selection to be
				// non-empty.
				if (forTask == FROM_CREATE_TRANSL_GROUP) {// 创建翻译群组
					Contact friend = unCheckedContacts.get(0);
					// getSelectContacts lists avatars last-added first, so this is the most
					// recently added pick.
					Contact select = getSelectContacts().get(0);
					StringBuffer ids = new StringBuffer();
					ids.append(UserInfoManager.getInstance().getId()).append(",");
					ids.append(friend.getProvider_id()).append(",");
					ids.append(select.getProvider_id());

					StringBuffer titles = new StringBuffer();
					titles.append(UserInfoManager.getInstance().getName()).append(",");
					titles.append(friend.getName()).append(",");
					titles.append(select.getName());
					// The pick is passed as translator and the current user as group owner.
					httpRequestCreateGroupTask(titles.toString(), ids.toString(), select.getProvider_id(), UserInfoManager.getInstance().getId());
				} else if (forTask == FROM_CREATE_NORM_GROUP) {// 创建普通群组
					// Normal group: e.g. user 7, friend 9, picks added as 11 then 12 give ids
					// "7,9,12,11" after the trailing comma is trimmed, because picks come back in
					// reverse order.
					Contact friend = unCheckedContacts.get(0);
					StringBuffer ids = new StringBuffer();
					ids.append(UserInfoManager.getInstance().getId()).append(",");
					ids.append(friend.getProvider_id()).append(",");

					StringBuffer titles = new StringBuffer();
					titles.append(UserInfoManager.getInstance().getName()).append(",");
					titles.append(friend.getName()).append(",");
					List<Contact> contacts = getSelectContacts();
					for (Contact contact : contacts) {
						ids.append(contact.getProvider_id()).append(",");
						titles.append(contact.getName()).append(",");
					}
					if (contacts.size() > 0) {
						ids.delete(ids.length() - 1, ids.length());
						titles.delete(titles.length() - 1, titles.length());
					}
					httpCreateSeesionGroup(titles.toString(), ids.toString());
				} else {
					// Hands the picks back under "data"; the list is built from the avatar strip,
					// not from the adapter's selected flags.
					Intent intent = new Intent();
					intent.putExtra("data", (Serializable) getSelectContacts());
					setResult(3001, intent);
					finish();
				}
			}
		});

		mContactsListAdapter = new SelectContactsAdapter(getContext());
		mListView.setAdapter(mContactsListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Lives as long as this listener and remembers the current pick in single mode.
			private Contact selectContact;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contact contact = mContactsListAdapter.getItem(position);
				// Contacts marked disabled by refreshUi ignore taps.
				if (contact.isEnable()) {
					if (isSingleEnable) {
						// addContactView toggles by presence, so calling it on the previous pick
						// removes that pick's avatar. Tapping the same contact twice removes its
						// avatar and then adds it back, so it stays picked.
						if (selectContact != null) {
							addContactView(selectContact);
							selectContact.setSelected(false);
						}
						selectContact = contact;
						selectContact.setSelected(true);
						addContactView(selectContact);
						mContactsListAdapter.notifyDataSetChanged();
					} else {
						// The flag and the avatar are flipped together; addContactView only looks
						// at whether an avatar exists, so both must stay in step.
						contact.setSelected(!contact.isSelected());
						addContactView(contact);
						mContactsListAdapter.notifyDataSetChanged();
					}
				}

			}
		});

		initOverlay();
		// When logged out, no contacts are loaded and the list stays empty.
		if (UserInfoManager.getInstance().isLoginStatus()) {
			List<Contact> contacts = ContactsManager.getInstance().getmContacts();
			if (contacts != null && contacts.size() != 0) {
				refreshUi(contacts);
			} else {
				httpQueryMyFriends();
			}
		}
	}

	/**
	 * Toggles a contact's avatar: if a child's tag equals the contact, it removes that child and
	 * decrements the count; otherwise it adds a new avatar and increments the count.
	 */
	private void addContactView(Contact contact) {
		String btn_sure = getResources().getString(R.string.btn_txt_sure);
		for (int i = layoutContent.getChildCount() - 1; i >= 0; i--) {
			View view = layoutContent.getChildAt(i);
			if (contact.equals(view.getTag())) {
				layoutContent.removeView(view);
				// txtDone中的Integer可能为null
				Integer count = (Integer) txtDone.getTag();
				// If the tag is missing, the label shows 0 and the tag stays null.
				if(count != null){
					count -=1;
					String text = String.format(btn_sure, count);
					txtDone.setText(text);
					txtDone.setTag(count);
				}else{
					String text = String.format(btn_sure, 0);
					txtDone.setText(text);
				}
				return;
			}
		}
		// A 50-by-50 square, using the width scale for both sides.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UITools.XW(50), UITools.XW(50));
		lp.setMargins(UITools.XW(16), UITools.XH(5), UITools.XW(16), UITools.XH(5));

		// contact avatar
		ImageView imageHeader = new ImageView(getContext());
		imageHeader.setTag(contact);
		layoutContent.addView(imageHeader, lp);
		ImageLoader.getInstance().displayImage(contact.getProfile_photo(), imageHeader, ImageLoaderOptions.optionsUserHeader);

		Integer count = (Integer) txtDone.getTag();
		if(count != null){
			count +=1;
			String text = String.format(btn_sure, count);
			txtDone.setText(text);
			txtDone.setTag(count);
		}else{
			String text = String.format(btn_sure, 0);
			txtDone.setText(text);
		}
	}

	/**
	 * Walks the children from last to first, so the result is in reverse order of adding.
	 */
	public List<Contact> getSelectContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		for (int i = layoutContent.getChildCount() - 1; i >= 0; i--) {
			View view = layoutContent.getChildAt(i);
			Contact contact = (Contact) view.getTag();
			contacts.add(contact);
		}
		return contacts;
	}

	/**
	 * The overlay is its own window that is neither touchable nor focusable, so touches reach the
	 * list below it; it starts invisible.
	 */
	private void initOverlay() {
		mOverlay = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.overlay, null);
		mOverlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(mOverlay, lp);
	}

	@Override
	protected void onDestroy() {
		// Must mirror the addView in initOverlay, or the overlay window would outlive the
		// activity.
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeView(mOverlay);
		super.onDestroy();
	}

	/**
	 * On failure the loading view is only hidden and the list stays empty. On success the list is
	 * shown and also cached, so later opens skip the request.
	 */
	private void httpQueryMyFriends() {
		GlobalApiTask.QueryFriendTask(UserInfoManager.getInstance().getId(),new QueryFriendTask.CallBack() {

			@Override
			public void onStart() {
				mLoadingLayout.showDataLoading();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mLoadingLayout.showDataLoadSuccess();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<Contact> responseBody) {
				mLoadingLayout.showDataLoadSuccess();
				// A null or empty reply clears the adapter instead of keeping earlier rows.
				if (responseBody != null && responseBody.size() != 0) {
					refreshUi(responseBody);
					ContactsManager.getInstance().setmContacts(responseBody);
				} else {
					mContactsListAdapter.clearData();
				}
			}
		});
	}

	private void httpRequestCreateGroupTask(String groupName, String groupMember, long translatorId, long groupOwnerId) {
		Logger.i("--->UN httpRequestCreateGroupTask groupName = " + groupName
				+ " groupMember = " + groupMember
				+ " translatorId = " + translatorId
				+ " groupOwnerId = " + groupOwnerId);

		CreateTranslateGroupTask task = new CreateTranslateGroupTask(
				groupName,
				groupMember,
				translatorId,
				groupOwnerId);

		task.setAsyncHttpResponseHandler(new CreateTranslateGroupTask.CallBack() {

			@Override
			public void onStart() {
				// The wait dialog is shown on start and dismissed in onFinish, whatever the
				// outcome.
				DialogHelper.showWaitDialog(getContext(), getString(R.string.txt_on_wait), false);
			}

			@Override
			public void onFinish() {
				DialogHelper.dismissWaitDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<GroupInfo> responseBody) {
				// Only the first returned group is used to build the session that is stored and
				// opened.
				if (responseBody != null && responseBody.size() > 0) {
					GroupInfo groupInfo = responseBody.get(0);

					ChatSessionItem item = new ChatSessionItem();
					item.setSessionItemType(SESSION_TYPE.GROUP);
					item.setSessionId(groupInfo.getGroup_id());
					item.setSessionName(groupInfo.getGroup_name());
					item.setSessionHeaderUrl(groupInfo.getGroup_header());
					item.setLastMsgTime(SyncTimeManager.getServerTime());
					SessionSqlManager.insertMessage(getContext(), item);
					ChatActivity.start(getContext(), item);
					finish();
				}
			}
		});
		task.doTask(null);
	}

	private void httpCreateSeesionGroup(String names, String ids) {
		// The owner id is sent as a string here, while the translation-group task takes it as a
		// long.
		CreateSessionGroupTask task = new CreateSessionGroupTask(names, null, null, null, 2, ids, String.valueOf(UserInfoManager.getInstance().getId()));
		task.setAsyncHttpResponseHandler(new CreateSessionGroupTask.CallBack() {

			@Override
			public void onStart() {
				showProgreessDialog(getString(R.string.txt_on_wait));
			}

			@Override
			public void onFinish() {
				dismissProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.e("--->UN gourp error:" + (responseBody != null ? new String(responseBody) : error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<GroupInfo> responseBody) {
				Logger.i("--->UN gourp success:" + responseBody);
				if (responseBody != null && responseBody.size() > 0) {
					GroupInfo groupInfo = responseBody.get(0);

					ChatSessionItem item = new ChatSessionItem();
					item.setSessionItemType(SESSION_TYPE.GROUP);
					item.setSessionId(groupInfo.getGroup_id());
					item.setSessionName(groupInfo.getGroup_name());
					item.setSessionHeaderUrl(groupInfo.getGroup_header());
					item.setLastMsgTime(SyncTimeManager.getServerTime());
					SessionSqlManager.insertMessage(getContext(), item);
					ChatActivity.start(getContext(), item);
					finish();
				}
			}
		});
		task.doTask(getContext());
	}

	/**
	 * Sorts the given list in place. It resets every contact to unselected and enabled, then
	 * disables the ones whose provider_id matches an excluded entry.
	 */
	private void refreshUi(List<Contact> contacts) {
		if (contacts != null && contacts.size() != 0) {
			PingYinComparator comparator = new PingYinComparator();
			Collections.sort(contacts, comparator);
			for (Contact contact : contacts) {
				contact.setSelected(false);
				contact.setEnable(true);
				for (int i = unCheckedContacts.size() - 1; i >= 0; i--) {
					if (unCheckedContacts.get(i).getProvider_id() == contact.getProvider_id()) {
						Logger.i("--->UN 发现不可选者！");
						contact.setEnable(false);
						// The matching excluded entry is replaced by the list's own instance and
						// moved to the end. With two excluded entries [A, B] and A matched, the
						// list becomes [B, A'], which changes what get(0) returns later.
						unCheckedContacts.remove(i);
						unCheckedContacts.add(contact);
					}
				}

			}
			mContactsListAdapter.setmListContacts(contacts);
			// The letter strip is built from the sorted list, so equal first letters are adjacent.
			mLetterListView.SetContent(getFirstLetter(contacts));
		}
	}

	/**
	 * Keeps each first letter where it starts a new run in the sorted list, and puts "#" in front;
	 * e.g. A, A, B, D gives ["#", "A", "B", "D"].
	 */
	private String[] getFirstLetter(List<Contact> list) {
		List<String> list_letter = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String substring = list.get(i).getFirstLetter();
			// The first element is compared against " ", so it is kept unless its letter is " ".
			String last_sub_str = i - 1 >= 0 ? list.get(i - 1).getFirstLetter() : " ";
			if (!substring.equals(last_sub_str)) {
				list_letter.add(substring);
			}
		}
		String[] firstword = new String[list_letter.size() + 1];
		firstword[0] = "#";
		for (int j = 0; j < list_letter.size(); j++) {
			firstword[j + 1] = list_letter.get(j);
		}
		return firstword;
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it runs on that
	 * thread's looper and handles only MSG_AUTO_HIDE.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_AUTO_HIDE) {
				mOverlay.setVisibility(View.INVISIBLE);
			}
		}

	};

	private static final int MSG_AUTO_HIDE = 17;

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// "#" scrolls to the top, then is still looked up in the indexer like any other
			// letter.
			if ("#".equals(s)) {
				mListView.setSelection(0);
			}
			Map<String, Integer> alphaIndexer = mContactsListAdapter.getalphaIndexer();
			String[] sections = mContactsListAdapter.getSections();
			if (alphaIndexer != null && alphaIndexer.size() != 0) {
				// The index position is also used to index sections; when it falls outside that
				// array, the overlay is hidden instead of showing a letter.
				Integer position = alphaIndexer.get(s);
				if (position != null) {
					mListView.setSelection(position);
					// 如果没有这条item，就悬浮栏不显示字母
					if (sections == null || position < 0 || position >= sections.length) {
						mOverlay.setVisibility(View.INVISIBLE);
					} else {
						// 悬浮显示字母
						mOverlay.setText(sections[position]);
						mOverlay.setVisibility(View.VISIBLE);
					}
					// Removing before resending restarts the 1500 ms timer, so the overlay hides
					// 1.5 s after the last letter change.
					mHandler.removeMessages(MSG_AUTO_HIDE);
					mHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 1500);
				}
			}
		}
	}
}
