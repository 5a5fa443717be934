/*
 * Shows the signed-in user's chat sessions in a swipe list and lets the user filter them by name
 * in a full-screen search popup. Sessions come from SessionSqlManager into mLocalAllSessionList,
 * which feeds both the main adapter and searchSession. The list is reloaded whenever a
 * session-table event arrives; it is cleared on logout, which also closes the screen. A header row
 * above the list opens the popup. The header shrinks to 1 pixel while the popup is shown, and each
 * dismiss path clears the query and restores the header to UITools.XH(70).
 */
package com.ixdetec.android.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.ixdetec.android.R;
import com.ixdetec.android.expand.swipe.CustomSwipeListView;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.MessagesItemAdapter;
import com.ixdetec.android.ui.adapter.SearchMessageAdapter;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.widget.CustomPopupWindow;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.SessionSqlManager;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MessagesActivity extends AbsBaseTitleActivity {

	public static final String TAG = "MessagesActivity";
	private MessagesItemAdapter mAdapter;
	private CustomSwipeListView mSlideDeleteListView;
	private List<ChatSessionItem> mLocalAllSessionList = new ArrayList<ChatSessionItem>();

	private ViewGroup mSearchPopView;
	private CustomPopupWindow mSearchPopWindow;
	private ImageView mImgViewDelete;
	private EditText mEdtTxtSearch;
	private ExpandableListView lvSearchs;
	private SearchMessageAdapter sAdapter;

	private View mHeaderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only logout and session-table events are subscribed to; they drive onRcUserLogout and
		// onRcDbSession.
		addRecevierState(RECEVIER_SATE_USER_LOGOUT | RECEVIER_SATE_DB_SESSION);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_messages);
		initViews();
	}

	public void initViews() {
		mSlideDeleteListView = (CustomSwipeListView) findViewById(android.R.id.list);
		mSlideDeleteListView.setEmptyView(findViewById(android.R.id.empty));
		// The header is added before setAdapter, since older ListView versions reject
		// addHeaderView after an adapter is set.
		initHeaderView();

		mAdapter = new MessagesItemAdapter(getContext());
		// Gives the adapter a way to close any swiped-open rows, which only the list view can do.
		mAdapter.setOnDeleteListener(new MessagesItemAdapter.SwipeItems() {
			@Override
			public void CloseAllItems() {
				mSlideDeleteListView.closeOpenedItems();
			}
		});
		mSlideDeleteListView.setAdapter(mAdapter);

		mSlideDeleteListView.setOnSwipeEventListener(new CustomSwipeListView.OnSwipeEventListener() {

			@Override
			public void clickItem(int position) {
				ChatSessionItem chatSessionItem = mAdapter.getItem(position);

				Logger.i(TAG, "SliderDeleteListView onItemClick position = " + position + "  item:"
						+ chatSessionItem.toString());
				ChatActivity.start(getContext(), chatSessionItem);
			}

		});

		// The popup is built here, before any header click can reach onSearchBarClick, which
		// dereferences mSearchPopWindow.
		initSearchPopupWindow();

		// When the user is not signed in, the list stays empty until a session-table event
		// triggers loadLocalSessionList.
		if (UserInfoManager.getInstance().isLoginStatus()) {
			loadLocalSessionList();
		}
	}

	private void initHeaderView() {
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_contacts_list_header, null);
		mHeaderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shrinks the header to 1 pixel while the popup covers the screen; the dismiss
				// paths restore its height.
				setHeight(1, mHeaderView);
				onSearchBarClick(v);
			}
		});
		// 添加Header
		mSlideDeleteListView.addHeaderView(mHeaderView);
	}

	private void setHeight(int h, View view) {
		// AbsListView.LayoutParams is used because the view is a list header. The new params
		// replace the width and height set at inflation.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
		view.setLayoutParams(params);
	}

	public void onSearchBarClick(View view) {
		Logger.d(TAG, "onSearchBarClick View = " + view);
		// Opening again while the popup is shown does nothing; otherwise results from the previous
		// search are cleared first.
		if (!mSearchPopWindow.isShowing()) {
			if (sAdapter != null) {
				sAdapter.clearData();
			}
			mSearchPopWindow.showFullScreenPopupWindow(view);
			// 弹出软键盘
			toggleSoftInput();
		}
	}

	private void initSearchPopupWindow() {
		mSearchPopView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				R.layout.popup_wnd_popular_search_message, null);
		mSearchPopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the popup's own background closes both the keyboard and the popup.
				hideSoftInput(view);
				hideSearchBarPopupWindow();
			}
		});

		mEdtTxtSearch = (EditText) mSearchPopView.findViewById(R.id.edt_txt_contact_search);
		mEdtTxtSearch.addTextChangedListener(mSearchTextWatcher);
		mEdtTxtSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The key action is not checked, so both the down and the up of a back press are
				// consumed and run the close steps. Clearing the text fires the watcher, which
				// empties the results and hides the delete icon.
				boolean handle = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					handle = true;
					mEdtTxtSearch.setText("");
					mSearchPopWindow.dismiss();
					setHeight(UITools.XH(70), mHeaderView);
					break;
				}
				return handle;
			}
		});

		// 清除按钮
		mImgViewDelete = (ImageView) mSearchPopView.findViewById(R.id.img_view_delete);
		// Clearing the text runs mSearchTextWatcher's empty branch, which clears the results and
		// hides this icon again.
		mImgViewDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEdtTxtSearch.setText(""); // 清空搜索字符
			}

		});

		// 取消按钮
		Button btnCancel = (Button) mSearchPopView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEdtTxtSearch.setText("");
				mSearchPopWindow.dismiss();
				setHeight(UITools.XH(70), mHeaderView);
			}
		});

		lvSearchs = (ExpandableListView) mSearchPopView.findViewById(R.id.list_view_contact_searches);
		lvSearchs.setBackgroundColor(0xFFF5F5F5);
		// A ColorDrawable made without a color is transparent, so rows show no divider line and no
		// highlight on press.
		lvSearchs.setDivider(new ColorDrawable());
		lvSearchs.setSelector(new ColorDrawable());
		sAdapter = new SearchMessageAdapter(getContext());
		lvSearchs.setAdapter(sAdapter);

		lvSearchs.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				ChatSessionItem childItem = sAdapter.getChild(groupPosition, childPosition);
				ChatActivity.start(getContext(), childItem);
				// Returning true marks the click as handled.
				return true;
			}
		});

		mSearchPopWindow = new CustomPopupWindow(mSearchPopView);
	}

	// ////////////////////////////搜索
	/**
	 * 监听系统搜索框输入
	 */
	private TextWatcher mSearchTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		// Each change re-runs the whole search. An empty field clears the results instead, so a
		// fully erased query shows nothing rather than every session.
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			if (mEdtTxtSearch.getText().length() == 0) {
				// 清空搜索信息
				sAdapter.clearData();
				mImgViewDelete.setVisibility(View.GONE);
			} else {
				// 搜索
				Logger.i(TAG, "输入的字符为：" + s.toString());
				mImgViewDelete.setVisibility(View.VISIBLE);
				searchSession(s.toString());
			}
		}
	};

	/**
	 * 根据用户输入的字符模糊搜索
	 */
	public void searchSession(String input) {
		Logger.i(TAG, "searchContact:" + input);
		// Both the query and each session name are lowercased, giving a case-insensitive substring
		// match. Example: the query "Ab" becomes "ab" and matches a group named "LabTeam" through
		// "labteam".
		input = input.toLowerCase();
		List<ChatSessionItem> singles = new ArrayList<ChatSessionItem>();
		List<ChatSessionItem> groups = new ArrayList<ChatSessionItem>();
		List<String> namelist = new ArrayList<String>();
		namelist.add("" + getResources().getString(R.string.txt_contact));
		namelist.add("" + getResources().getString(R.string.txt_groups));

		sAdapter.clearData();
		sAdapter.setKeyWord(input);

		ChatSessionItem tContact = null;
		String tContactName = null;
		for (int i = 0; i < mLocalAllSessionList.size(); i++) {
			tContact = mLocalAllSessionList.get(i);
			tContactName = tContact.getSessionName();
			// Sessions without a name, and sessions of any type other than SINGLE or GROUP, never
			// appear in the results.
			if (!TextUtils.isEmpty(tContactName)) {
				if ((tContactName.toLowerCase().contains(input))
						&& (tContact.getSessionItemType() == SESSION_TYPE.SINGLE)) {
					singles.add(tContact);
				} else if ((tContactName.toLowerCase().contains(input))
						&& (tContact.getSessionItemType() == SESSION_TYPE.GROUP)) {
					groups.add(tContact);
				}
			}
		}

		// namelist holds the two section titles in the same order as the lists: singles, then
		// groups.
		sAdapter.setData(singles, groups, namelist);
		// Each section is expanded so its matches show without tapping the section title.
		for (int i = 0; i < sAdapter.getGroupCount(); i++) {
			lvSearchs.expandGroup(i);
		}
		sAdapter.notifyDataSetChanged();
	}

	/**
	 * Hide the search bar popup window
	 * 
	 * @return Whether the popup window was hidden
	 */
	private boolean hideSearchBarPopupWindow() {
		boolean ret = false;
		// Returns false, with nothing changed, when the popup was never built or is already
		// closed.
		if (mSearchPopWindow != null && mSearchPopWindow.isShowing()) {
			mEdtTxtSearch.setText("");
			mSearchPopWindow.dismiss();
			setHeight(UITools.XH(70), mHeaderView);
			ret = true;
		}
		return ret;
	}

	@Override
	protected void onRcDbSession() {
		Logger.i(TAG, "--->UN 收到session表改变事件！");
		loadLocalSessionList();
	}

	@Override
	protected void onRcUserLogout(Intent intent) {
		if (mAdapter != null) {
			// Empties the adapter's rows, then closes the screen.
			mAdapter.clearMessageItemList();
		}
		finish();
	}

	@Override
	protected View buildCustomTitleWidget() {
		CommonActionBar commonActionBar = new CommonActionBar(getContext());
		commonActionBar.setActionBarTitle(R.string.item_messages);
		commonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MessagesActivity.this.finish();

			}
		});

		return commonActionBar;
	}

	private void loadLocalSessionList() {
		// A null result leaves the previous list and the adapter untouched. Otherwise the result
		// replaces the search source and is handed to the adapter.
		List<ChatSessionItem> sessions = SessionSqlManager.queryMessageList(getContext(), 60);
		Logger.i("--->UN 获取session数据列表：" + sessions);
		if (sessions != null) {
			mLocalAllSessionList = sessions;
			mAdapter.setMessageItemList(mLocalAllSessionList);
			mAdapter.notifyDataSetChanged();
		}
	}
}
