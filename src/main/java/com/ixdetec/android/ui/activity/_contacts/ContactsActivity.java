/*
 * Shows the signed-in user's friends as a list sorted by PingYinComparator, with a letter index
 * bar, three header rows (search bar, groups, new friends) and a full-screen search popup.
 * onCreate builds the views and, when logged in, loads friends and friend-request notices over the
 * network. Three local broadcast receivers, registered after that, reload the list, swap in
 * contacts cached in ContactsManager, toggle the empty view or refresh the unread badge, and
 * onDestroy unregisters them. Every friend load goes through setData, which sorts the list and
 * rebuilds the adapter, the letter-to-position map and the index bar letters together. Search
 * filters the in-memory mListContacts into mContacts, which backs the popup's own adapter.
 */
package com.ixdetec.android.ui.activity._contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._mygroup.MyGroupAndSessionActivity;
import com.ixdetec.android.ui.activity._show.ShowPeoplesActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.ContactsListAdapter;
import com.ixdetec.android.ui.tools.PingYinComparator;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.widget.ContactListHeaderItem;
import com.ixdetec.android.ui.widget.CustomPopupWindow;
import com.ixdetec.android.ui.widget.DataEmptyView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.MyLetterListView;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.AddFriendNotice;
import com.ixdetec.jcore.api.beans.Contact;
import com.ixdetec.jcore.api.task.QueryApplyNotciesTask;
import com.ixdetec.jcore.api.task.QueryFriendTask;
import com.ixdetec.jcore.manager.ContactsManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class ContactsActivity extends AbsBaseTitleActivity {

    public static final String TAG = ContactsActivity.class.getSimpleName();

    private DataEmptyView mDataEmptyView;

    private DataLoadingLayout mLoadingLayout;

    /**
     * Full friend list behind the main adapter. A successful load or a cached-contacts broadcast
     * replaces the reference rather than refilling it, so setData hands the new list to the
     * adapter each time.
     */
    private List<Contact> mListContacts;
    private TextView mOverlay;
    private OverlayThread mOverlayThread;
    private MyLetterListView mLetterListView;
    private InputMethodManager mInputMethodManager;

    private CustomPopupWindow mSearchPopWindow;

    private Handler mHandler;
    /**
     * Maps a letter to its index in the sorted contact list, not counting header rows. It is taken
     * from the main adapter in setData and is null until the first load.
     */
    private HashMap<String, Integer> mAlphaIndexerMap;
    /**
     * Section labels from the main adapter, indexed by the same positions stored in
     * mAlphaIndexerMap.
     */
    private String[] mSections;

    private ViewGroup mSearchPopView;
    private EditText mEdtTxtSearch;
    private ImageView mImgViewDelete;
    private ListView mListView;
    private ContactListHeaderItem mHeaderNewFriendsView;
    private ContactListHeaderItem mHeaderGroupView;
    private ContactsListAdapter mContactsListAdapter;

    private ContactsListAdapter mContactsSearchAdapter;
    /**
     * Search results. The same instance is given to mContactsSearchAdapter and refilled in place
     * by searchContact, and item clicks in the popup index into it directly.
     */
    private List<Contact> mContacts;
    private ListView lvSearchs;

    private String[] firstLetters;

    private View mHeaderView;

    private BroadcastReceiver mContactsUpdateReceiver;

    private BroadcastReceiver mUserLoginInOrOutReceiver;

    private BroadcastReceiver mFriendsRequestReceiver;

    /**
     * Number of friend-request notices in the last successful getNewFriendNumber response; it
     * stays 0 until one arrives.
     */
    private int unReadCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate Bundle = " + savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // initViews must run before the receivers are registered, because it creates
        // mHeaderNewFriendsView and the adapters those receivers touch, and it may already start
        // the friend and notice queries.
        initViews();
        registerContactsUpdateReceiver();
        registerLoginOrOutReceiver();
        registerFriendsRequestReceiver();
    }


    /**
     * Each keystroke rebuilds the results from scratch. The search adapter is cleared first; an
     * empty field only hides the delete icon, and any other text refilters mContacts and refreshes
     * the popup list. Calling setText("") from the close paths therefore also runs this with empty
     * input.
     */
    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            mContactsSearchAdapter.clearData();
            if (mEdtTxtSearch.getText().length() == 0) {
                mImgViewDelete.setVisibility(View.GONE);
            } else {
                Logger.i(TAG, "输入的字符为：" + s.toString());
                mImgViewDelete.setVisibility(View.VISIBLE);
                searchContact(s.toString());
                mContactsSearchAdapter.setmListContacts(mContacts);
                mContactsSearchAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void initViews() {
        mLoadingLayout = (DataLoadingLayout) findViewById(R.id.contacts_dataloading_layout);
        mDataEmptyView = (DataEmptyView) findViewById(R.id.translator_data_empty);
        mLetterListView = (MyLetterListView) findViewById(R.id.MyLetterListView);
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mListView = (ListView) findViewById(R.id.list_view);
        // The list is created only if still null, so it exists before the adapter receives it;
        // later loads replace the reference.
        if (mListContacts == null) {
            mListContacts = new ArrayList<Contact>();
        }
        LinearLayout ll_selected_header = (LinearLayout) findViewById(R.id.ll_selected_header);
        ll_selected_header.setVisibility(View.GONE);
        // Headers are added before setAdapter, which ListView requires for addHeaderView on older
        // platform releases.
        initHeaderView();
        mContactsListAdapter = new ContactsListAdapter(getContext());
        mContactsListAdapter.setmListContacts(mListContacts);
        mListView.setAdapter(mContactsListAdapter);
        mListView.setOnItemClickListener(new itemClickListener());
        // The Handler is bound to the main thread's looper and is used only to post the delayed
        // overlay hide.
        mHandler = new Handler();
        mOverlayThread = new OverlayThread();
        initOverlay();
        initSearchPopupWindow();
        // Only a logged-in user triggers the network loads. Otherwise the empty view stays visible
        // until a login-success broadcast hides it.
        if (UserInfoManager.getInstance().isLoginStatus()) {
            mDataEmptyView.setVisibility(View.GONE);
            httpQueryMyFriends();
            // Page 1 of the friend-request notices sets the new-friends badge.
            getNewFriendNumber(1);
        } else {
            mDataEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads friends each time the activity comes back from being stopped, so it picks up
        // changes made while it was stopped.
        httpQueryMyFriends();
    }

    @Override
    protected View buildCustomTitleWidget() {
        CommonActionBar commonActionBar = new CommonActionBar(getContext());
        commonActionBar.setActionBarTitle(R.string.item_contacts);
        commonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsActivity.this.finish();
            }
        });
        // Fully opaque ARGB colour for the action bar background.
        commonActionBar.setBackgroundColor(0xFF57BB6B);
        return commonActionBar;
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent in this process through
     * that manager arrive. Both the friend-added and the friend-deleted action trigger a full
     * reload from the server rather than a local edit of the list.
     */
    public void registerContactsUpdateReceiver() {
        Logger.d(TAG, "registerContactsUpdateReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.helome.intl.action.firends_add_success");
        intentFilter.addAction("com.helome.intl.action.firends_del_success");
        // The receiver object is created once and reused, which lets the matching unregister
        // method remove it by the same reference.
        if (mContactsUpdateReceiver == null) {
            mContactsUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.i(TAG, "mContactsUpdateReceiver onReceive");
                    httpQueryMyFriends();
                }

            };
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mContactsUpdateReceiver, intentFilter);
    }

    /**
     * Handles three actions differently. Login success only hides the empty view and does not load
     * anything. The contact-get action reuses the ContactsManager list when it is not null and
     * queries the server otherwise. The final else branch is reached only by the logout action,
     * which shows the empty view without clearing the list.
     */
    public void registerLoginOrOutReceiver() {
        Logger.d(TAG, "registerLoginOrOutReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.helome.intl.action.user_login_success");
        intentFilter.addAction("com.helome.intl.action.user_logout_success");
        intentFilter.addAction("com.helome.intl.action.login_contact_get");
        if (mUserLoginInOrOutReceiver == null) {
            mUserLoginInOrOutReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.helome.intl.action.user_login_success")) {
                        mDataEmptyView.setVisibility(View.GONE);
                    } else if (intent.getAction().equals("com.helome.intl.action.login_contact_get")) {
                        List<Contact> contacts = ContactsManager.getInstance().getmContacts();
                        if (contacts != null) {
                            // The adapter is emptied and mListContacts is pointed at the cached
                            // list before setData sorts it, so that cached list object is sorted
                            // in place.
                            mContactsListAdapter.cleanAllData();
                            mListContacts = contacts;
                            setData(contacts);
                        } else {
                            httpQueryMyFriends();
                        }
                    } else {
                        mDataEmptyView.setVisibility(View.VISIBLE);
                    }
                }
            };
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mUserLoginInOrOutReceiver, intentFilter);
    }

    /**
     * Refreshes the new-friends badge whenever the unread message count changes.
     */
    public void registerFriendsRequestReceiver() {
        Logger.d(TAG, "registerFriendsRequestReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.helome.intl.action.unread_msg_count_change");
        if (mFriendsRequestReceiver == null) {
            mFriendsRequestReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // getNewFriendNumber is asynchronous, so the lines below still see unReadCount
                    // from the previous response. Its own onSuccess callback sets the badge again
                    // once the new count arrives.
                    getNewFriendNumber(1);
                    Logger.i(TAG, "registerFriendsRequestReceiver onReceive unReadCount:" + unReadCount);
                    if (unReadCount == 0) {
                        mHeaderNewFriendsView.setHeaderUnreadMsg(View.GONE);
                    } else {
                        mHeaderNewFriendsView.setHeaderUnreadMsg(View.VISIBLE);
                        mHeaderNewFriendsView.setUnReadMsg(unReadCount);
                    }
                }
            };
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mFriendsRequestReceiver, intentFilter);
    }

    /**
     * Each unregister method checks for null, so it does nothing if the receiver was never
     * created; onDestroy calls all three.
     */
    public void unRegisterFriendRequestRceciver() {
        Logger.d(TAG, "unRegisterFriendRequestRceciver");
        if (mFriendsRequestReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                    mFriendsRequestReceiver);
        }
    }

    public void unRegisterLoginOrOutReceiver() {
        Logger.d(TAG, "unRegisterLoginOrOutReceiver");
        if (mUserLoginInOrOutReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                    mUserLoginInOrOutReceiver);
        }
    }

    private void unRegisterContactsUpdateReceiver() {
        Logger.d(TAG, "unRegisterContactsUpdateReceiver");
        if (mContactsUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                    mContactsUpdateReceiver);
        }
    }

    private void initSearchPopupWindow() {
        // The popup content is inflated once. The text field, delete icon, cancel button and
        // result list all live inside it.
        mSearchPopView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.popup_wnd_popular_search_contact, null);
        // A tap on the popup's root view hides the keyboard and closes the search.
        mSearchPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);
                hideSearchBarPopupWindow();
            }
        });
        mEdtTxtSearch = (EditText) mSearchPopView.findViewById(R.id.edt_txt_contact_search);
        mEdtTxtSearch.addTextChangedListener(mSearchTextWatcher);
        // Back is consumed here: true is returned for both its down and up events, so the key
        // closes the search instead of reaching the activity. Other keys return false and go on to
        // normal handling.
        mEdtTxtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Clearing the text first runs the watcher with empty input. Restoring the
                        // header to UITools.XH(70) undoes the 1 px collapse made when the search
                        // bar was tapped.
                        mEdtTxtSearch.setText("");
                        mSearchPopWindow.dismiss();
                        setHeight(UITools.XH(70), mHeaderView);
                        flag = true;
                        break;
                }
                return flag;
            }
        });
        mImgViewDelete = (ImageView) mSearchPopView.findViewById(R.id.img_view_delete);
        mImgViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field lets the watcher hide this icon again.
                mEdtTxtSearch.setText("");
            }
        });
        Button btnCancel = (Button) mSearchPopView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel follows the same close steps as the back key.
                mEdtTxtSearch.setText("");
                mSearchPopWindow.dismiss();
                setHeight(UITools.XH(70), mHeaderView);
            }
        });
        lvSearchs = (ListView) mSearchPopView.findViewById(R.id.list_view_contact_searches);
        mContacts = new ArrayList<Contact>();
        mContactsSearchAdapter = new ContactsListAdapter(getContext());
        mContactsSearchAdapter.setmListContacts(mContacts);
        lvSearchs.setAdapter(mContactsSearchAdapter);
        lvSearchs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup list has no header rows, so position indexes mContacts directly,
                // unlike in the main list.
                Long provider_id = mContacts.get(position).getProvider_id();
                Intent intent = new Intent(getContext(), ShowPeoplesActivity.class);
                intent.putExtra("id", provider_id);
                startActivity(intent);
            }
        });

        mSearchPopWindow = new CustomPopupWindow(mSearchPopView);
    }


    /**
     * Matches contact names as case-insensitive substrings: the keyword and each name are
     * lower-cased, so "an" matches both "Anna" and "Dan". The keyword also goes to the search
     * adapter. mContacts is cleared and refilled in the order of mListContacts, which setData
     * keeps sorted.
     */
    public void searchContact(String keyword) {
        Logger.i(TAG, "searchContact:" + keyword);
        keyword = keyword.toLowerCase();
        mContactsSearchAdapter.setKeyWord(keyword);
        mContacts.clear();
        for (int i = 0; i < mListContacts.size(); i++) {
            String name = mListContacts.get(i).getName();
            if (name.toLowerCase().contains(keyword)) {
                mContacts.add(mListContacts.get(i));
            }
        }
    }

    /**
     * Returns true only when a showing popup was closed, after clearing the text and restoring the
     * search header's height. With no popup, or one that is hidden, it does nothing and returns
     * false.
     */
    private boolean hideSearchBarPopupWindow() {
        boolean isHide = false;
        if (mSearchPopWindow != null && mSearchPopWindow.isShowing()) {
            mEdtTxtSearch.setText("");
            mSearchPopWindow.dismiss();
            setHeight(UITools.XH(70), mHeaderView);
            isHide = true;
        }
        return isHide;
    }

    private void initHeaderView() {
        // This first header acts as the search bar. Tapping it squeezes it to 1 px while the
        // full-screen popup is open, and each close path in this class sets it back to
        // UITools.XH(70).
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_contacts_list_header, null);
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeight(1, mHeaderView);
                onSearchBarClick(v);
            }
        });

        mHeaderGroupView = new ContactListHeaderItem(getContext());
        mHeaderGroupView.setmHeaderIcon(R.drawable.ic_my_groups);
        mHeaderGroupView.setmHeaderName(R.string.item_my_groups);
        mHeaderGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGroupAndSessionActivity.startActivity(getContext());
            }
        });
        mHeaderNewFriendsView = new ContactListHeaderItem(getContext());
        Logger.i(TAG, "initHeaderView unReadCount:" + unReadCount);
        // unReadCount is written only by getNewFriendNumber's callback, and initViews calls that
        // method after this one, so this branch does not run on creation.
        if (unReadCount != 0) {
            mHeaderNewFriendsView.setUnReadMsg(unReadCount);
            mHeaderNewFriendsView.setHeaderUnreadMsg(View.VISIBLE);
        }
        mHeaderNewFriendsView.setmHeaderIcon(R.drawable.newfriends_tx);
        mHeaderNewFriendsView.setmHeaderName(R.string.item_new_friends);
        mHeaderNewFriendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFriendsActivity.startActivity(getContext());
            }
        });

        // Adds three header rows in this order: search, groups, new friends.
        // LetterListViewListener offsets list positions by this count.
        mListView.addHeaderView(mHeaderView);
        mListView.addHeaderView(mHeaderGroupView);
        mListView.addHeaderView(mHeaderNewFriendsView);
    }

    private void initOverlay() {
        // The overlay shows the touched index letter and stays invisible until the letter bar is
        // used.
        mOverlay = (TextView) findViewById(R.id.contacts_overlay);
        mOverlay.setVisibility(View.INVISIBLE);
    }


    /**
     * Does nothing when the popup is already showing, so repeated taps neither reopen it nor
     * toggle the keyboard again. The analytics event is still logged on every tap.
     */
    public void onSearchBarClick(View v) {
        Logger.d(TAG, "onSearchBarClick View = " + v);
        MobclickAgent.onEvent(getContext(), "search_contacts");
        if (!mSearchPopWindow.isShowing()) {
            mSearchPopWindow.showFullScreenPopupWindow(v);
            toggleSoftInput();
        }
    }

    /**
     * Loads the friend list for the current user id and moves the loading layout through its
     * loading, error and success states.
     */
    private void httpQueryMyFriends() {

        GlobalApiTask.QueryFriendTask(UserInfoManager.getInstance().getId(),
                new QueryFriendTask.CallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mLoadingLayout.showDataLoading();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        Logger.e(TAG, "httpQueryMyFriends onFailure statusCode:" + statusCode);
                        mLoadingLayout.showNetworkUngelivable();
                        // The reload button repeats this same query, and the listener is set again
                        // after each failure.
                        mLoadingLayout.setOnReloadClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                httpQueryMyFriends();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          List<Contact> responseBody) {
                        mLoadingLayout.showDataLoadSuccess();
                        // The old list is emptied before the reference is replaced. A null body
                        // therefore leaves mListContacts empty, and the adapter is cleared as
                        // well.
                        mListContacts.clear();
                        if (responseBody != null) {
                            mListContacts = responseBody;
                            Logger.i(TAG, "--->UN mListContacts:" + mListContacts.toString());
                            setData(mListContacts);
                            // The sorted list is handed to ContactsManager, where the contact-get
                            // broadcast handler reads it back.
                            ContactsManager.getInstance().setmContacts(mListContacts);
                        } else {
                            Logger.e(TAG, "mContactsListAdapter.clearData()");
                            mContactsListAdapter.clearData();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Removes all three receivers registered in onCreate, so no broadcast reaches this
        // activity's views after it is destroyed.
        super.onDestroy();
        unRegisterContactsUpdateReceiver();
        unRegisterLoginOrOutReceiver();
        unRegisterFriendRequestRceciver();
    }


    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        /**
         * "#" jumps to row 0, the search header. For any letter found in mAlphaIndexerMap, the
         * stored index is shifted by the header count: with three headers, a letter mapped to 5
         * selects row 8. The same index picks the overlay label from mSections.
         */
        @Override
        public void onTouchingLetterChanged(String s) {

            if ("#".equals(s)) {
                mListView.setSelection(0);
            }
            if (mAlphaIndexerMap != null && mAlphaIndexerMap.get(s) != null) {
                int position = mAlphaIndexerMap.get(s);
                mListView.setSelection(position + mListView.getHeaderViewsCount());
                int len = mSections.length;
                mOverlay.setText(mSections[position]);
                mOverlay.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting a new one restarts the 1500 ms timer.
                // While the finger moves across letters, the overlay stays up until 1.5 s after
                // the last change.
                mHandler.removeCallbacks(mOverlayThread);
                mHandler.postDelayed(mOverlayThread, 1500);
            }
        }
    }

    /**
     * A Runnable posted to mHandler on the main thread, not a separate thread; it hides the
     * overlay with GONE.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            mOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Handles clicks on rows of the main list, which also contains the header views.
     */
    private class itemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            MobclickAgent.onEvent(getContext(), "contact_chat");
            // The item comes from the parent's adapter, which wraps the contacts adapter once
            // headers are added. That wrapper accounts for the header offset and returns null for
            // header rows added without data. The null check skips those rows, which have their
            // own click listeners.
            Contact contact = (Contact) parent.getAdapter().getItem(position);
            if (contact != null) {
                long provider_id = contact.getProvider_id();
                Logger.d(TAG, "onItemClick contact provider_id = " + provider_id);
                Intent intent = new Intent(getContext(), ShowPeoplesActivity.class);
                intent.putExtra("id", provider_id);
                startActivity(intent);
            }
        }
    }

    private void setData(List<Contact> mListContacts) {
        // Sorting must come before the adapter receives the list, because the letter index, the
        // sections and getFirstLetter all depend on the sorted order. The list passed in is sorted
        // in place.
        PingYinComparator pingYinComparator = new PingYinComparator();
        Collections.sort(mListContacts, pingYinComparator);
        mContactsListAdapter.cleanAllData();
        mContactsListAdapter.setmListContacts(mListContacts);
        // These are read after setmListContacts so they match the list just set.
        mAlphaIndexerMap = mContactsListAdapter.getalphaIndexer();
        mSections = mContactsListAdapter.getSections();
        firstLetters = getFirstLetter(mListContacts);
        mLetterListView.SetContent(firstLetters);
        mContactsListAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the view's layout params with AbsListView ones, the type a ListView header uses, at
     * full width and a fixed height in pixels.
     */
    private void setHeight(int px, View v) {
        AbsListView.LayoutParams para = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, px);
        v.setLayoutParams(para);
    }

    // Distinct first letters of the sorted list, prefixed with "#"
    private String[] getFirstLetter(List<Contact> list) {
        // Only adjacent repeats are dropped, so the list must already be sorted, as setData
        // ensures, for the result to be distinct.
        List<String> list_letter = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i).getFirstLetter();
            // The first item is compared with " ", so its letter is kept unless it is a space.
            // Letters A, A, B, D give #, A, B, D, and an empty list gives just #.
            if (!str.equals((i - 1 >= 0) ? list.get(i - 1).getFirstLetter() : " "))
                list_letter.add(str);
        }
        String[] firstword = new String[list_letter.size() + 1];
        firstword[0] = "#";
        for (int i = 0; i < list_letter.size(); i++) {
            firstword[i + 1] = list_letter.get(i);
        }
        return firstword;
    }


    /**
     * Requests one page of friend-request notices, 20 per page, starting at offset (currentpage -
     * 1) * 20; page 1 starts at 0 and page 3 at 40. The badge and unReadCount take the number of
     * notices returned in that page.
     */
    private void getNewFriendNumber(int currentpage) {

        int start = (currentpage - 1) * 20;
        GlobalApiTask.QueryApplyNotciesTask(start, 20,
                new QueryApplyNotciesTask.CallBack() {

                    // Failures are ignored, so unReadCount and the badge keep their previous
                    // values.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          List<AddFriendNotice> responseBody) {

                        // A null body also leaves both unchanged, and an empty page hides the
                        // badge.
                        if (responseBody != null) {
                            unReadCount = responseBody.size();
                            if (responseBody.size() == 0) {
                                mHeaderNewFriendsView.setHeaderUnreadMsg(View.GONE);
                            } else {
                                mHeaderNewFriendsView.setHeaderUnreadMsg(View.VISIBLE);
                                mHeaderNewFriendsView.setUnReadMsg(responseBody.size());
                            }
                        }
                    }
                });

    }

}
