/*
 * Shows the signed-in user's groups in a list fetched from the server, with an empty-state layout
 * when there are none and a full-screen search popup that filters the already loaded groups by
 * name. onCreate builds the views, starts the query for the user's id, and registers a local
 * broadcast receiver that repeats the query when any of four group-change actions arrive;
 * onDestroy unregisters it. The latest response is kept in `list`, which feeds both the main
 * adapter and searchContact, whose matches go into mGroupInfos for a second adapter inside the
 * popup. Tapping a list row opens a group chat, while tapping a search result opens the group
 * detail screen.
 */
package com.ixdetec.android.ui.activity._mygroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity._show.ShowGroupsActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.MyGroupsListAdapter;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.ErrorUtils;
import com.ixdetec.android.ui.widget.CustomPopupWindow;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.task.QueryMemberRelationGroupsTask;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyGroupsActivity extends AbsBaseTitleActivity implements OnClickListener {

    public static final String TAG = MyGroupsActivity.class.getSimpleName();

    private Context mContext;

    private DataLoadingLayout mDataLoadingLayout;

    private ListView mGroupsListView;

    /**
     * 我的群组列表的数据适配器
     */
    private MyGroupsListAdapter mGroupsListAdapter;

    private BroadcastReceiver mGroupStateChangeReceiver;
    
    /**
     * Last group list returned by the server. It stays null until the first successful response,
     * and searchContact reads it as the source for filtering.
     */
    private List<GroupInfo> list;

    public static final String GROUP_TITLE = "Groups might like";
    /**
     * 当数据为空时显示
     */
    private RelativeLayout mrl_dataEmpty;
    /**
     * 当数据为空时,显示立即创建
     */
    private Button mbtn_createNow;

    /*组件*/
    private View mheaderview;//listview header
    private CustomPopupWindow mSearchPopWindow;//弹窗
    private CustomPopupWindow mCustomPopupWindow;
    private ViewGroup mSearchPopView;//弹窗view
    private EditText mEdtTxtSearch;//弹窗搜索栏
    private ListView lvSearchs;//弹窗listview
    private ImageView mImgViewDelete;//清空按钮


    /**
     * Adapter for the search popup's list, kept apart from mGroupsListAdapter so that filtering
     * never changes the main list.
     */
    private MyGroupsListAdapter mGroupAdapter;
    /**
     * Holds the current search matches. The list object is created once and reused: searchContact
     * clears and refills it, and mGroupAdapter is pointed at it again after each change.
     */
    private List<GroupInfo> mGroupInfos;

    @Override
    protected boolean isHideActionbar() {
        return false;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyGroupsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the same explicit intent as startActivity, but returns it without starting anything
     * so the caller decides how to launch it.
     */
    public static Intent getPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyGroupsActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate Bundle = " + savedInstanceState);
        setContentView(R.layout.activity_my_groups);
        mContext = this;
        // initViews must run before the request, because the request callbacks use
        // mDataLoadingLayout, mGroupsListAdapter and mrl_dataEmpty, which are assigned there.
        initViews();
        httpRequestQueryAllMyGroups();
        regitserGroupStateChangeReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy");
        // Unregistering here is needed because the receiver is held by LocalBroadcastManager and
        // would otherwise keep calling into this finished activity.
        unRegisterGroupStateChangeReceiver();
    }
    private void httpRequestQueryAllMyGroups() {
        Logger.i(TAG, "httpRequestQueryAllMyGroups");
        // Queries the groups the current user belongs to, passing an empty string as the second
        // argument. Every call replaces the shown list, so a repeated call after a broadcast
        // refreshes the screen fully instead of adding to it.
        GlobalApiTask.QueryMemberRelationGroupsTask(UserInfoManager.getInstance().getId(), "", new QueryMemberRelationGroupsTask.CallBack() {
            @Override
            public void onStart() {
                super.onStart();
                mDataLoadingLayout.showDataLoadSuccess();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<GroupInfo> responseBody) {
                mDataLoadingLayout.showDataLoadSuccess();
                list = responseBody;
                // Null and empty responses are treated the same way. The adapter gets a new empty
                // list and the empty-state layout is shown. For example, a response of three
                // groups fills the list and hides the empty view, while zero groups shows the
                // "create now" layout.
                if (list != null && list.size() > 0) {
                    mGroupsListAdapter.setGroupInfo(list);
                    mGroupsListAdapter.notifyDataSetChanged();
                    mrl_dataEmpty.setVisibility(View.GONE);
                } else {
                    mGroupsListAdapter.setGroupInfo(new ArrayList<GroupInfo>());
                    mGroupsListAdapter.notifyDataSetChanged();
                    mrl_dataEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The error details are built from the status code, headers, body and exception.
                // Adapter contents and `list` are left as they were before the failure.
                mDataLoadingLayout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers, responseBody, error));
            }
        });
    }
    @Override
    protected View buildCustomTitleWidget() {
        CommonActionBar customActionBarView = new CommonActionBar(getContext());
        customActionBarView.setActionBarTitle(R.string.item_my_groups);
        // The back icon finishes the activity, and the add icon goes through btnAddOnClick to
        // AddGroupActivity, which is the same path the empty-state button uses.
        customActionBarView.setLeftImgBtn(R.drawable.btn_actionbar_back,new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBackOnClick(v);
            }
        });
        customActionBarView.setRightImageBtn(R.drawable.icon_add, new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAddOnClick(v);
            }
        });
        return customActionBarView;
    }

    private void initViews() {
        Logger.i(TAG, "initViews");
        mDataLoadingLayout = (DataLoadingLayout) findViewById(R.id.dataloading_layout);
        mGroupsListView = (ListView) findViewById(R.id.mygroups_list);
        mGroupsListAdapter = new MyGroupsListAdapter(mContext);
        mrl_dataEmpty = (RelativeLayout) findViewById(R.id.rl_dataEmpty);
        mbtn_createNow = (Button) findViewById(R.id.btn_createNow);
        mbtn_createNow.setOnClickListener(this);
        // The header is added before setAdapter. On older Android versions ListView requires
        // addHeaderView to be called before an adapter is set.
        InitHeaderView();
        mGroupsListView.setAdapter(mGroupsListAdapter);
        mGroupsListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition is used instead of indexing `list` directly, because the
                // header takes position 0. The ListView's wrapping adapter shifts positions, so
                // row 1 maps to the first group.
                GroupInfo groupInfo = (GroupInfo) parent.getItemAtPosition(position);
                ChatSessionItem sessionItem = new ChatSessionItem();
                sessionItem.setSessionItemType(SESSION_TYPE.GROUP);
                sessionItem.setSessionId(groupInfo.getGroup_id());
                sessionItem.setSessionName(groupInfo.getGroup_name());
                sessionItem.setSessionHeaderUrl(groupInfo.getGroup_header());
                ChatActivity.start(getContext(), sessionItem);
            }
        });
        // The popup is built after the header. The header's click handler uses mSearchPopWindow,
        // which is only assigned at the end of initSearchPopupWindow.
        initSearchPopupWindow();
    }

    protected void btnBackOnClick(View v) {
        Logger.i(TAG, "btnBackOnClick View = " + v);
        finish();
    }

    protected void btnAddOnClick(View v) {
        Logger.i(TAG, "btnAddOnClick View = " + v);
        itemGroupAddOnClick(v);
    }

    protected void itemGroupAddOnClick(View v) {
        Logger.i(TAG, "itemGroupAddOnClick View = " + v);
        AddGroupActivity.startActivity(mContext);
    }

    protected void itemGroupSettingOnClick(View v) {
        Logger.i(TAG, "itemGroupSettingOnClick View = " + v);
    }

    /**
     * The receiver object is created lazily only once and then reused on registration. Each of the
     * four actions leads to a full re-query instead of a local update. Registration goes through
     * LocalBroadcastManager, so only broadcasts sent inside this app process arrive here.
     */
    private void regitserGroupStateChangeReceiver() {
        Logger.i(TAG, "regitserGroupStateChangeReceiver");
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("create_group_success");
        mIntentFilter.addAction("update_group_success");
        mIntentFilter.addAction("com.helome.intl.action.group_info_change");
        mIntentFilter.addAction("com.helome.intl.action.exit_group");
        if (mGroupStateChangeReceiver == null) {
            mGroupStateChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.e(TAG, "regitserGroupStateChangeReceiver OnReceive");
                    httpRequestQueryAllMyGroups();
                }
            };
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mGroupStateChangeReceiver, mIntentFilter);
    }

    private void unRegisterGroupStateChangeReceiver() {
        Logger.d(TAG, "unRegisterGroupStateChangeReceiver");
        if (mGroupStateChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGroupStateChangeReceiver);
        }
    }

    public void InitHeaderView() {
        mheaderview = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.fragment_contacts_list_header, null);
        mheaderview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header shrinks to one pixel while the popup covers the screen. Each
                // dismissal path, whether the back key, the cancel button or a tap on the popup
                // background, restores it with setHeight(UITools.XH(70), ...).
                setHeight(1, mheaderview);
                onSearchBarClick(v);
            }
        });
        mGroupsListView.addHeaderView(mheaderview);
    }
    private void initSearchPopupWindow() {
        mSearchPopView = (ViewGroup) LayoutInflater.from(getBaseContext()).inflate(
                R.layout.popup_wnd_popular_search_contact, null);
        // A tap on the popup's own background view hides the keyboard and dismisses the search
        // through hideSearchBarPopupWindow.
        mSearchPopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);
                hideSearchBarPopupWindow();
            }
        });

        mEdtTxtSearch = (EditText) mSearchPopView
                .findViewById(R.id.edt_txt_contact_search);
        mEdtTxtSearch.addTextChangedListener(mSearchTextWatcher);
        mEdtTxtSearch.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean keyDownHandled = false;
                // Only the back key is handled, and returning true consumes it so the activity
                // does not also react to it. Setting the text to "" fires onTextChanged, which
                // clears the results before the popup closes.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        mEdtTxtSearch.setText("");
                        mSearchPopWindow.dismiss();
                        setHeight(UITools.XH(70), mheaderview);
                        keyDownHandled = true;
                        break;
                    default:
                        break;
                }
                return keyDownHandled;
            }
        });

        mImgViewDelete = (ImageView) mSearchPopView
                .findViewById(R.id.img_view_delete);
        mImgViewDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtTxtSearch.setText("");
            }
        });

        Button btnCancel = (Button) mSearchPopView.findViewById(R.id.btn_cancel);//取消按钮
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtTxtSearch.setText("");
                mSearchPopWindow.dismiss();
                setHeight(UITools.XH(70), mheaderview);
            }
        });
        lvSearchs = (ListView) mSearchPopView
                .findViewById(R.id.list_view_contact_searches);
        mGroupInfos = new ArrayList<GroupInfo>();
        mGroupAdapter = new MyGroupsListAdapter(mContext);
        mGroupAdapter.setGroupInfo(mGroupInfos);
        lvSearchs.setAdapter(mGroupAdapter);
        lvSearchs.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexing mGroupInfos directly is correct here because the search list has no
                // header view, so each position matches the index of a filtered result.
                GroupInfo groupInfo = mGroupInfos.get(position);
                Intent intent = new Intent(mContext, ShowGroupsActivity.class);
                intent.putExtra("id", groupInfo.getGroup_id());
                // ShowGroupsActivity receives the group id under "id", with "isFromDiscover" set
                // to false.
                intent.putExtra("isFromDiscover", false);
                startActivity(intent);
            }
        });

        mSearchPopWindow = new CustomPopupWindow(mSearchPopView);
    }

    public void onSearchBarClick(View v) {
        Logger.d(TAG, "onSearchBarClick View = " + v);
        // The check keeps a second tap on the header from showing the popup again or toggling the
        // soft keyboard closed.
        if (!mSearchPopWindow.isShowing()) {
            mSearchPopWindow.showFullScreenPopupWindow(v);
            toggleSoftInput();
        }
    }
    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            // The adapter data is cleared on every change. When the field becomes empty, no search
            // runs, so the results stay empty and the delete icon is hidden.
            mGroupAdapter.clearData();
            if (mEdtTxtSearch.getText().length() == 0) {
                mImgViewDelete.setVisibility(View.GONE);
            } else {
                Logger.i(TAG, "输入的字符为：" + s.toString());
                mImgViewDelete.setVisibility(View.VISIBLE);
                searchContact(s.toString());
                // The adapter is pointed at mGroupInfos again after searchContact refills it, then
                // told to redraw with the new matches.
                mGroupAdapter.setGroupInfo(mGroupInfos);
                mGroupAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void searchContact(String key) {
        Logger.i(TAG, "searchContact:" + key);
        // Both the key and each group name are lowercased, so the match is a case-insensitive
        // substring test. For example, the key "Run" becomes "run", which matches a group named
        // "Morning Runners".
        key = key.toLowerCase();
        mGroupInfos.clear();
        // The keyword is handed to the adapter before the null check, so it is set even when there
        // is nothing to filter.
        mGroupAdapter.setKeyword(key);
        // the group list is still null until the request has succeeded
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String groupName = list.get(i).getGroup_name();
            if (groupName.toLowerCase().contains(key)) {
                mGroupInfos.add(list.get(i));
            }
        }
    }



    /**
     * Returns true only when the popup was showing and has now been closed, and false otherwise.
     * Like the other dismissal paths, it clears the text and restores the header height.
     */
    private boolean hideSearchBarPopupWindow() {
        if (mSearchPopWindow != null && mSearchPopWindow.isShowing()) {
            mEdtTxtSearch.setText("");
            mSearchPopWindow.dismiss();
            setHeight(UITools.XH(70), mheaderview);
            return true;
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        // Only mbtn_createNow is registered with this listener in initViews, so this switch has a
        // single case.
        switch (v.getId()) {
            case R.id.btn_createNow:
                btnAddOnClick(v);
                break;
        }
    }

    private void setHeight(int h, View view) {
        // The view is a header row inside a ListView, and ListView expects its child views to
        // carry AbsListView.LayoutParams. The width stays MATCH_PARENT, and only the height
        // changes.
        LayoutParams lp = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, h);
        view.setLayoutParams(lp);
    }
}
