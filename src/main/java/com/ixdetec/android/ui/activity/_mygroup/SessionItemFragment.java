/*
 * Fetches the current user's groups from the server and shows them in an expandable list with two
 * sections, created groups and joined groups, where tapping a child row opens a group chat. A
 * header row at the top of the list acts as a search bar: tapping it shrinks the header and opens
 * a full-screen popup whose text field filters the last loaded groups by name, and tapping a
 * result opens a group detail screen. The field `list` holds the last successful response and is
 * shared by the section builder and the search filter. Local broadcasts about group changes
 * trigger a fresh request; the receiver is registered in onCreateView and unregistered in
 * onDestroyView.
 */
package com.ixdetec.android.ui.activity._mygroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity._show.ShowGroupsActivity;
import com.ixdetec.android.ui.adapter.MyGroupsListAdapter;
import com.ixdetec.android.ui.adapter.SessionItemAdapter;
import com.ixdetec.android.ui.fragment.AbsBaseFragment;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.utils.ErrorUtils;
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

public class SessionItemFragment extends AbsBaseFragment implements View.OnClickListener {

	private static final String TAG = "GroupItemFragment";
	/**
	 * Last successful server response; it stays null until the first onSuccess, so searchContact
	 * finds nothing before the groups have loaded.
	 */
	private List<GroupInfo> list;

	private Context mContext;
	private DataLoadingLayout dataLoadingLayout;

	private View rootView;

	public static final String GROUP_TITLE = "Groups might like";
	
	private DataLoadingLayout mDataLoadingLayout;
	private ExpandableListView mGroupsListView;
	private SessionItemAdapter msessionItemAdapter;
	private Button mbtn_createNow;
	private RelativeLayout mrl_dataEmpty;
	private View mheaderview;
	private ViewGroup mSearchPopView;
	/**
	 * Backing list for the search results. The same instance is given to mGroupAdapter and is
	 * cleared and refilled in place by searchContact, so result row positions index straight into
	 * it.
	 */
	private List<GroupInfo> mGroupInfos;
	private CustomPopupWindow mSearchPopWindow;
	private EditText mEdtTxtSearch;
	private MyGroupsListAdapter mGroupAdapter;
	private ImageView mImgViewDelete;
	private ListView lvSearchs;

    /**
     * Created on first registration and reused if registration runs again.
     */
    private BroadcastReceiver mGroupStateChangeReceiver;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_my_sessions, null);
        mContext = getActivity();
        // InitView must run before the request, because the request callbacks use
        // mDataLoadingLayout, msessionItemAdapter and mGroupsListView, which are all assigned
        // there.
        InitView();
        httpRequestGetGroupItems();
        regitserGroupStateChangeReceiver();

        return rootView;
    }
	
	private void InitView() {
	
		mDataLoadingLayout = (DataLoadingLayout) rootView.findViewById(R.id.dataloading_layout);
		mGroupsListView = (ExpandableListView) rootView.findViewById(R.id.mygroups_list);
		mGroupsListView.setBackgroundColor(0xfff5f5f5);

		// An empty ColorDrawable is transparent, so rows show no visible divider and no pressed
		// highlight.
		mGroupsListView.setDivider(new ColorDrawable());
		mGroupsListView.setSelector(new ColorDrawable());
				
		msessionItemAdapter=new SessionItemAdapter(mContext);
		
		mrl_dataEmpty = (RelativeLayout) rootView.findViewById(R.id.rl_dataEmpty);
		mbtn_createNow = (Button) rootView.findViewById(R.id.btn_createNow);
		mbtn_createNow.setOnClickListener(this);
		mbtn_createNow.setVisibility(View.GONE);
		
		// The header is added before setAdapter, because older Android ListView releases throw if
		// a header is added after an adapter is set.
		InitHeaderView();
		mGroupsListView.setAdapter(msessionItemAdapter);
		
		mGroupsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// open the group chat for the tapped group
				GroupInfo info = msessionItemAdapter.getChild(groupPosition, childPosition);
                ChatSessionItem sessionItem = new ChatSessionItem();
                sessionItem.setSessionItemType(SESSION_TYPE.GROUP);
                sessionItem.setSessionId(info.getGroup_id());
                sessionItem.setSessionName(info.getGroup_name());
                sessionItem.setSessionHeaderUrl(info.getGroup_header());
                ChatActivity.start(mContext, sessionItem);
				// Returning false leaves the click unconsumed, after the chat has already been
				// started.
				return false;
			}
		});
		initSearchPopupWindow();
		
	}

    protected void hideSoftInput(View fromView) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(fromView.getWindowToken(), 0); // hide
        }
    }

    /**
     * Returns true only when a showing popup was actually dismissed. It restores the header to
     * UITools.XH(70) so the collapsed search bar reappears.
     */
    private boolean hideSearchBarPopupWindow() {
        boolean isHide = false;
        if (mSearchPopWindow != null && mSearchPopWindow.isShowing()) {
            // Clearing the text first fires mSearchTextWatcher, which empties the results adapter
            // and hides the delete icon before the popup closes.
            mEdtTxtSearch.setText("");
            mSearchPopWindow.dismiss();
            setHeight(UITools.XH(70), mheaderview);
            isHide = true;
        }
        return isHide;
    }

     
    private void initSearchPopupWindow() {
        mSearchPopView = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.popup_wnd_popular_search_contact, null);
        // A tap on the popup's root view hides the keyboard and closes the search.
        mSearchPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	hideSoftInput(view);
                hideSearchBarPopupWindow();
            }
        });
        mEdtTxtSearch = (EditText) mSearchPopView
                .findViewById(R.id.edt_txt_contact_search);
        mEdtTxtSearch.addTextChangedListener(mSearchTextWatcher);
        mEdtTxtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean booConsume = false;
                switch (keyCode) {
                    // Back closes the popup instead of reaching the activity. Returning true marks
                    // the key as consumed; it repeats the same steps as the cancel button.
                    case KeyEvent.KEYCODE_BACK:
                    	mEdtTxtSearch.setText("");
            			mSearchPopWindow.dismiss();
            			 setHeight(UITools.XH(70), mheaderview);
                        booConsume = true;
                        break;
                }
                return booConsume;
            }
        });
        mImgViewDelete = (ImageView) mSearchPopView
                .findViewById(R.id.img_view_delete);
        mImgViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEdtTxtSearch.setText("");
            }
        });

        Button btnCancel = (Button) mSearchPopView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				mEdtTxtSearch.setText("");
				mSearchPopWindow.dismiss();
				 setHeight(UITools.XH(70), mheaderview);
				
			}
		});

        lvSearchs = (ListView)mSearchPopView.findViewById(R.id.list_view_contact_searches);
        mGroupInfos = new ArrayList<GroupInfo>();
        mGroupAdapter = new MyGroupsListAdapter(mContext);
        mGroupAdapter.setGroupInfo(mGroupInfos);
        lvSearchs.setAdapter(mGroupAdapter);

        lvSearchs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	// The result list has no header rows, so the click position maps directly into
            	// mGroupInfos.
            	GroupInfo groupInfo = mGroupInfos.get(position);
                Intent intent = new Intent(mContext, ShowGroupsActivity.class);
                // The group id goes under key "id", with isFromDiscover set to false.
                intent.putExtra("id", groupInfo.getGroup_id());
                intent.putExtra("isFromDiscover", false);
                startActivity(intent);
            }
        });

        mSearchPopWindow = new CustomPopupWindow(mSearchPopView);
    }
    
    /**
     * Case-insensitive substring match over `list`, keeping server order. For example, "Tea"
     * becomes "tea" and matches a group named "My Team" because "my team" contains "tea". The
     * lowercased keyword is also passed to the adapter.
     */
    public void searchContact(String pattern) {
        Logger.i(TAG, "searchContact:" + pattern);
        String keyword = pattern.toLowerCase();
        mGroupInfos.clear();
        mGroupAdapter.setKeyword(keyword);
        // The results are cleared before this check, so a search run before the first load leaves
        // an empty list.
        if (list == null) {
            return;
        }
        for(int i=0;i<list.size();i++){
        	String groupName = list.get(i).getGroup_name();
        	 if(groupName.toLowerCase().contains(keyword)){
             	mGroupInfos.add(list.get(i));
             }
        }
       
   }
	
    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The adapter is cleared on every change. When the field becomes empty, only the
            // delete icon is hidden and no search runs, so the list stays empty.
            mGroupAdapter.clearData();
            if (mEdtTxtSearch.getText().length() == 0) {
            	 mImgViewDelete.setVisibility(View.GONE);
            } else {
                Logger.i(TAG, "输入的字符为：" + charSequence.toString());
                mImgViewDelete.setVisibility(View.VISIBLE);
                searchContact(charSequence.toString());
                // The same list instance is set again, and notifyDataSetChanged then makes the
                // ListView redraw the refilled results.
                mGroupAdapter.setGroupInfo(mGroupInfos);
                mGroupAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    
    private void InitHeaderView(){
    	mheaderview = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_list_header, null);
    	
    	mheaderview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The header shrinks to 1 pixel while the popup is open. The Back key, the cancel
				// button and hideSearchBarPopupWindow each restore it to XH(70).
				setHeight(1, mheaderview);
				onSearchBarClick(v);
				
			}
		});
    	mGroupsListView.addHeaderView(mheaderview);
    }
    
    /**
     * Replaces the view's layout params with AbsListView.LayoutParams, the type a list header
     * needs as a child of the list. The width is match_parent and h is the height in pixels.
     */
    private void setHeight(int h, View view) {
    	AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, h);
    	view.setLayoutParams(params);
		
	}
 
    protected void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput shows the keyboard when it is hidden. HIDE_NOT_ALWAYS applies only
            // when the call would hide it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    public void onSearchBarClick(View parentView) {
    	 Logger.d(TAG, "onSearchBarClick View = " + parentView);
        // The guard keeps a second tap from reopening an already showing popup or toggling the
        // keyboard again.
        if (!mSearchPopWindow.isShowing()) {
            mSearchPopWindow.showFullScreenPopupWindow(parentView);
            toggleSoftInput();
        }
    }

	@Override
	public void onClick(View v) {
	}
	
	 
	@Override
	public void onResume() {
		super.onResume();
        // Only redraws the existing adapter data; it does not request fresh groups from the
        // server.
        notifyData();
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView, so the receiver lives only as long as the
        // fragment's view.
        unRegisterGroupStateChangeReceiver();
    }

    private void notifyData(){
        msessionItemAdapter.notifyDataSetChanged();
    }
	
	private void httpRequestGetGroupItems() {
		Logger.i(TAG, "httpRequestQueryAllMyGroups");

		// The user id and the "2,3" argument are passed to the query as they are. onStart shows
		// the loading layout, so each reload, including those triggered by broadcasts, shows it
		// again.
		GlobalApiTask.QueryMemberRelationGroupsTask(UserInfoManager.getInstance().getId(), "2,3", new QueryMemberRelationGroupsTask.CallBack() {

				@Override
				public void onStart() {
					super.onStart();
					mDataLoadingLayout.showDataLoading();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					mDataLoadingLayout.showDataLoadFailed(ErrorUtils.buildErrorInfo(statusCode, headers, responseBody, error));
				}

                @Override
                public void onSuccess(int statusCode, Header[] headers, List<GroupInfo> responseBody) {
                    mDataLoadingLayout.showDataLoadSuccess();

                    // Kept for searchContact. Results already shown in an open popup are only
                    // recomputed the next time the text changes.
                    list=responseBody;

                    setData(list);


                    if((list!=null) && (list.size()>0)){
                        mrl_dataEmpty.setVisibility(View.GONE);
                    }else{
                        mrl_dataEmpty.setVisibility(View.GONE);
                    }


                }

            });
	}
	
	/**
	 * Builds the adapter's two sections. Index 0 of namelist titles the created list and index 1
	 * titles the joined list, matching the argument order of setData. Types [2, 3, 2] give two
	 * created groups and one joined group; any type other than 2 counts as joined.
	 */
	public void setData(List<GroupInfo> list){
		
		List<GroupInfo> CreatedGroupList = new ArrayList<GroupInfo>();
		List<GroupInfo> JoinedGroupList = new ArrayList<GroupInfo>();
		List<String> namelist=new ArrayList<String>();
		
		namelist.add(getResources().getString(R.string.txt_groups_item_self_created_groups));
		namelist.add(getResources().getString(R.string.txt_groups_item_joined_groups));
		
		// A null response empties the adapter, and no section titles or lists are set.
		if(list==null){
			msessionItemAdapter.clearData();
			return;
		}
		
		// type 2 marks groups created by the current user
		for(int i=0;i<list.size(); i++){
			GroupInfo groupInfo = list.get(i);
			if(groupInfo.getType()==2){
				CreatedGroupList.add(groupInfo);
			}else{
				JoinedGroupList.add(groupInfo);
			}
		}
		
		msessionItemAdapter.setData(CreatedGroupList, JoinedGroupList, namelist);	
		// Every section is expanded so all groups show without tapping the section headers. This
		// must follow the adapter's setData, which sets the group count.
		for (int i = 0; i < msessionItemAdapter.getGroupCount(); i++) {
			mGroupsListView.expandGroup(i);
		}
		msessionItemAdapter.notifyDataSetChanged();
	}

    private void regitserGroupStateChangeReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        // Any of these four local actions triggers a full reload of the group list.
        intentFilter.addAction("create_group_success");
        intentFilter.addAction("update_group_success");
        intentFilter.addAction("com.helome.intl.action.group_info_change");
        intentFilter.addAction("com.helome.intl.action.exit_group");
        if(mGroupStateChangeReceiver == null){
            mGroupStateChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    httpRequestGetGroupItems();
                }
            };
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mGroupStateChangeReceiver, intentFilter);
    }

    private void unRegisterGroupStateChangeReceiver(){
        // The null check covers a view destroyed before the receiver was ever created.
        if(mGroupStateChangeReceiver != null){
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGroupStateChangeReceiver);
        }
    }

}
