/*
 * Shows the current user's groups in a list fetched from the server, with a tappable header that
 * opens a full-screen search popup filtering those groups by name. onCreateView builds the views,
 * starts the group request and registers a local broadcast receiver; each matching broadcast
 * re-runs the request, and onDestroyView unregisters it. The last successful response is kept in
 * the list field, which the search text watcher filters into mGroupInfos for a second adapter
 * shown in the popup. Tapping a main-list row opens a group chat session, while tapping a search
 * result opens the group's detail screen.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity._show.ShowGroupsActivity;
import com.ixdetec.android.ui.adapter.MyGroupsListAdapter;
import com.ixdetec.android.ui.fragment.AbsBaseFragment;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.widget.CustomPopupWindow;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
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

public class GroupItemFragment extends AbsBaseFragment implements OnClickListener {
    public static final String GROUP_TITLE = "Groups might like";

    /**
     * Main group list; it carries mheaderview as a header row, so adapter indexes are offset by
     * the header count.
     */
    private ListView mGroupsListView = null;
    private MyGroupsListAdapter mGroupsListAdapter = null;

    private DataLoadingLayout mDataLoadingLayout = null;

    private static final String TAG = "GroupItemFragment";
    private View rootView = null;

    private Context mContext = null;
    private RelativeLayout mrl_dataEmpty = null;
    private Button mbtn_createNow = null;

    /**
     * Search header row at the top of the main list; its height is set to 1 while the search popup
     * is open and back to UITools.XH(70) whenever the popup is closed.
     */
    private View mheaderview = null;
    private ViewGroup mSearchPopView;
    private EditText mEdtTxtSearch;
    private CustomPopupWindow mSearchPopWindow;    //搜索窗口
    private ImageView mImgViewDelete;              //搜索框删除
    private List<GroupInfo> mGroupInfos;          //搜索结果群列表
    private MyGroupsListAdapter mGroupAdapter;
    private ListView lvSearchs;

    /**
     * Last group list returned by a successful request; stays null until the first response
     * arrives, is replaced on every reload, and is the only data searchContact filters.
     */
    private List<GroupInfo> list;
    private BroadcastReceiver mGroupStateChangeReceiver;

    private DataLoadingLayout dataLoadingLayout = null;

    /**
     * 搜索监听器
     */
    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        // Runs on every edit. clearData is called before the empty check, so an emptied field
        // leaves the popup adapter without refilling it and only hides the delete icon.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mGroupAdapter.clearData();
            if (mEdtTxtSearch.getText().length() == 0) {
                mImgViewDelete.setVisibility(View.GONE);
            } else {
                Logger.i(TAG, "输入的字符为：" + s.toString());
                mImgViewDelete.setVisibility(View.VISIBLE);
                searchContact(s.toString());
                // searchContact refills mGroupInfos in place, and the same list is handed back to
                // the adapter here because clearData ran above.
                mGroupAdapter.setGroupInfo(mGroupInfos);
                mGroupAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_my_groups, null);
        mContext = getActivity();

        // InitView must run before the request and receiver setup, because the request callbacks
        // use mDataLoadingLayout, mGroupsListAdapter and mrl_dataEmpty.
        InitView();

        httpRequestGetGroupItems();

        regitserGroupStateChangeReceiver();

        return rootView;
    }

    private void InitView() {
        mDataLoadingLayout = (DataLoadingLayout) rootView.findViewById(R.id.dataloading_layout);
        mGroupsListView = (ListView) rootView.findViewById(R.id.mygroups_list);
        mGroupsListAdapter = new MyGroupsListAdapter(mContext);
        mrl_dataEmpty = (RelativeLayout) rootView.findViewById(R.id.rl_dataEmpty);
        mbtn_createNow = (Button) rootView.findViewById(R.id.btn_createNow);
        mbtn_createNow.setOnClickListener(this);
        // The header is added before setAdapter because ListView on older platform versions
        // rejects header views added after an adapter is set.
        InitHeaderView();
        mGroupsListView.setAdapter(mGroupsListAdapter);

        mGroupsListView.setOnItemClickListener(new OnItemClickListener() {
            // The clicked position counts header rows, so the header count is subtracted first:
            // with the one search header, tapping the first group gives position 1 and adapter
            // index 0. The group's id, name and header URL become a GROUP-type session that is
            // passed to ChatActivity.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入群聊天界面
                GroupInfo info = (GroupInfo) mGroupsListAdapter.getItem(position - mGroupsListView.getHeaderViewsCount());
                ChatSessionItem item = new ChatSessionItem();
                item.setSessionItemType(SESSION_TYPE.GROUP);
                item.setSessionId(info.getGroup_id());
                item.setSessionName(info.getGroup_name());
                item.setSessionHeaderUrl(info.getGroup_header());
                ChatActivity.start(mContext, item);
            }
        });

        initSearchPopupWindow();
    }

    //隐藏拖盘虚拟键盘
    protected void hideSoftInput(View token) {
        // Hides the keyboard for the window that the given view belongs to; if no input method
        // service is returned, nothing happens.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(token.getWindowToken(), 0);
        }
    }

    //隐藏搜索框
    private boolean hideSearchBarPopupWindow() {
        // Acts only when the popup is showing. The text is cleared first so the watcher empties
        // the results and hides the delete icon, then the header height is restored; returns
        // whether anything was hidden.
        boolean isHide = false;
        if (mSearchPopWindow != null && mSearchPopWindow.isShowing()) {
            mEdtTxtSearch.setText("");
            mSearchPopWindow.dismiss();
            setHeight(UITools.XH(70), mheaderview);
            isHide = true;
        }
        return isHide;
    }

    //构造列表头搜索
    private void initSearchPopupWindow() {
        mSearchPopView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.popup_wnd_popular_search_contact, null);
        // A tap on the popup's root view, outside the controls that handle their own clicks, hides
        // both the keyboard and the popup.
        mSearchPopView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hideSoftInput(v);
                hideSearchBarPopupWindow();
            }
        });
        mEdtTxtSearch = (EditText) mSearchPopView.findViewById(R.id.edt_txt_contact_search);
        mEdtTxtSearch.addTextChangedListener(mSearchTextWatcher);
        mEdtTxtSearch.setOnKeyListener(new OnKeyListener() {
            // Back dismisses the popup and restores the header, returning true so the key is not
            // passed on; every other key returns false and is handled normally.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean hasConsumedEvent = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        mEdtTxtSearch.setText("");
                        mSearchPopWindow.dismiss();
                        setHeight(UITools.XH(70), mheaderview);
                        hasConsumedEvent = true;
                        break;
                }
                return hasConsumedEvent;
            }
        });
        mImgViewDelete = (ImageView) mSearchPopView.findViewById(R.id.img_view_delete);
        mImgViewDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text goes through the watcher, which hides this delete icon and
                // leaves the result list empty.
                mEdtTxtSearch.setText("");
            }
        });
        Button btnCancel = (Button) mSearchPopView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as hideSearchBarPopupWindow, but without its isShowing check.
                mEdtTxtSearch.setText("");
                mSearchPopWindow.dismiss();
                setHeight(UITools.XH(70), mheaderview);
            }
        });
        lvSearchs = (ListView) mSearchPopView.findViewById(R.id.list_view_contact_searches);
        // mGroupInfos is the list given to mGroupAdapter and read by the result click handler.
        // lvSearchs has no header rows, so a click position indexes it directly.
        mGroupInfos = new ArrayList<GroupInfo>();
        mGroupAdapter = new MyGroupsListAdapter(mContext);
        mGroupAdapter.setGroupInfo(mGroupInfos);
        lvSearchs.setAdapter(mGroupAdapter);
        lvSearchs.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupInfo info = mGroupInfos.get(position);
                Intent intent = new Intent(mContext, ShowGroupsActivity.class);
                // The detail screen receives the group id and isFromDiscover set to false.
                intent.putExtra("id", info.getGroup_id());
                intent.putExtra("isFromDiscover", false);
                startActivity(intent);
            }
        });
        mSearchPopWindow = new CustomPopupWindow(mSearchPopView);
    }

    //按群名搜索
    public void searchContact(String keyword) {
        Logger.i(TAG, "searchContact:" + keyword);
        String realKeyword = keyword.toLowerCase();
        mGroupInfos.clear();
        mGroupAdapter.setKeyword(realKeyword);
        // 群列表尚未加载时没有可搜索的数据
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String groupName = list.get(i).getGroup_name();
            if (groupName.toLowerCase().contains(realKeyword)) {

                mGroupInfos.add(list.get(i));
            }
        }
    }

    //获得列表头视图
    private void InitHeaderView() {
        mheaderview = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_list_header, null);
        // A tap collapses the header to height 1 and opens the popup anchored on the header; every
        // close path sets the height back to UITools.XH(70).
        mheaderview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeight(1, mheaderview);
                onSearchBarClick(v);
            }
        });
        mGroupsListView.addHeaderView(mheaderview);
    }

    //打开拖盘虚拟键盘
    protected void toggleSoftInput() {
        // Toggles the keyboard rather than forcing it open, so it must be called only when the
        // popup has just been shown.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //打开搜索框
    public void onSearchBarClick(View view) {
        Logger.d(TAG, "onSearchBarClick View = " + view);
        // Returning early while the popup is open prevents a second show and a second toggle that
        // would close the keyboard again.
        if (mSearchPopWindow.isShowing()) {
            return;
        }
        mSearchPopWindow.showFullScreenPopupWindow(view);
        toggleSoftInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the adapter's current data on each resume without fetching it again.
        notifyData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in onCreateView, so each created view registers the
        // receiver once and unregisters it once.
        unRegisterGroupStateChangeReceiver();
    }

    private void notifyData() {
        mGroupsListAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the current user's groups, passing the string "1" as the second argument. onStart
     * shows the loading state; on success the response is stored in list and given to the main
     * adapter; on failure the loading state ends and a toast is shown, while list and the adapter
     * keep their previous contents. Also called on each broadcast received by
     * mGroupStateChangeReceiver.
     */
    private void httpRequestGetGroupItems() {
        Logger.i("GroupItemFragment", "httpRequestQueryAllMyGroups");
        GlobalApiTask.QueryMemberRelationGroupsTask(UserInfoManager.getInstance().getId(), "1", new QueryMemberRelationGroupsTask.CallBack() {
            @Override
            public void onStart() {
                super.onStart();
                mDataLoadingLayout.showDataLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mDataLoadingLayout.showDataLoadSuccess();
                Toast.makeText(mContext, "Failed to load groups", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<GroupInfo> responseBody) {
                mDataLoadingLayout.showDataLoadSuccess();
                list = responseBody;
                // The empty-state view is shown only when the response is null or has no items;
                // otherwise it is hidden.
                if (list != null && list.size() > 0) {
                    mGroupsListAdapter.setGroupInfo(list);
                    mGroupsListAdapter.notifyDataSetChanged();
                    mrl_dataEmpty.setVisibility(View.GONE);
                } else {
                    // With an empty response, the adapter is emptied and the empty-state view shown.
                    mGroupsListAdapter.setGroupInfo(list);
                    mGroupsListAdapter.notifyDataSetChanged();
                    mrl_dataEmpty.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The create-now button on the empty-state view opens AddGroupActivity.
            case R.id.btn_createNow:
                AddGroupActivity.startActivity(mContext);

                break;
            default:
                break;
        }
    }

    private void setHeight(int height, View view) {
        // Builds AbsListView layout params because the header is a ListView child; full width,
        // with the given height in pixels.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);
    }

    /**
     * Listens for four actions through LocalBroadcastManager, so only broadcasts sent inside this
     * app's process arrive. The receiver is created once and reused, and each received broadcast
     * reloads the whole list.
     */
    private void regitserGroupStateChangeReceiver() {
        /*监听群的创建、更新、信息变化和退出*/
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("create_group_success");
        intentFilter.addAction("update_group_success");
        intentFilter.addAction("com.helome.intl.action.group_info_change");
        intentFilter.addAction("com.helome.intl.action.exit_group");

        if (mGroupStateChangeReceiver == null) {
            mGroupStateChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent result) {
                    /*远程获取群列表显示在群列表界面*/
                    httpRequestGetGroupItems();
                }
            };
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mGroupStateChangeReceiver, intentFilter);
    }

    private void unRegisterGroupStateChangeReceiver() {
        // Skips unregistering when no receiver was ever created.
        if (mGroupStateChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGroupStateChangeReceiver);
        }
    }
}
