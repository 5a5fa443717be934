/*
 * Lets the user pick people from the shared contact list and then, depending on the mode passed in
 * the launch intent, creates a group, adds members to an existing group, or opens a new group
 * chat. onCreate clears every selection flag in ContactsManager, reads the mode and any
 * preselected ids, builds the sorted list with its letter index, and sets up a full-screen search
 * popup. Both the main list and the search results toggle the selected flag directly on the
 * Contact objects in mContacts, and ModifySelectedItem redraws the avatar strip and the
 * done-button count from those flags. The done button dispatches on the mode to one of four
 * network calls, and their success callbacks are where the activity finishes.
 */
package com.ixdetec.android.ui.activity._mygroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._chat.ChatActivity;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.GroupMemberAdapter;
import com.ixdetec.android.ui.tools.ContactComparator;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.widget.CustomPopupWindow;
import com.ixdetec.android.ui.widget.DataEmptyView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.DialogHelper;
import com.ixdetec.android.ui.widget.MyLetterListView;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.GlobalApiTask;
import com.ixdetec.jcore.api.beans.Category;
import com.ixdetec.jcore.api.beans.Contact;
import com.ixdetec.jcore.api.beans.Group;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.api.beans.GroupMember;
import com.ixdetec.jcore.api.task.AddGroupMemberTask;
import com.ixdetec.jcore.api.task.CreateGroupTask;
import com.ixdetec.jcore.api.task.CreateSessionGroupTask;
import com.ixdetec.jcore.api.task.CreateTranslateGroupTask;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.ixdetec.jcore.entities.chat.SESSION_TYPE;
import com.ixdetec.jcore.manager.ContactsManager;
import com.ixdetec.jcore.manager.DictManager;
import com.ixdetec.jcore.manager.SyncTimeManager;
import com.ixdetec.jcore.manager.UserInfoManager;
import com.ixdetec.jcore.manager.db.SessionSqlManager;
import com.ixdetec.jcore.utils.HelomeBroadCastUtils;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements OnClickListener only for the done button; every other view gets its own anonymous
 * listener.
 */
public class ChooseGroupMemberActivity extends AbsBaseTitleActivity implements View.OnClickListener {

    public static final String TAG                             = "ChooseGroupMemberActivity";
    /**
     * Modes read from the action_id extra; any other value, including the default -1 when the
     * extra is absent, matches no branch in initData or btnDoneOnClick.
     */
    public static final int    CHOOSE_GROUPMEMBER_CREATEGROUP  = 10;
    public static final int    CHOOSE_GROUPMEMBER_ADDCONTACTS  = 11;
    public static final int    CHOOSE_GROUPMEMBER_ADDTRASLATOR = 12;
    public static final int    CHOOSE_GROUPMEMBER_ADDGROUPMEMBERS = 13;
    private ListView           mListView;
    private GroupMemberAdapter mGroupMemberAdapter;
    /**
     * Letter-to-position index taken from the main adapter, used by the letter bar to scroll the
     * list.
     */
    private HashMap<String, Integer> mAlphaIndexerMap;
    private MyLetterListView mLetterListView;
    private Handler            mHandler;
    private OverlayThread      mOverlayThread;
    private TextView           mOverlay;
    /**
     * Section names from the same adapter, indexed by the positions stored in mAlphaIndexerMap.
     */
    private String[]           mSections;
    /**
     * The list returned by ContactsManager.getmContacts(); it is sorted in place in initView, and
     * the selected and enable flags on its Contact objects are the whole selection state of this
     * screen.
     */
    private List<Contact>      mContacts;
    private int                maction_id;
    private List<GroupMember>  mgroupmembers;
    protected LayoutInflater   mLayoutInflater;
    private Context            mContext;
    private String             categoryId;
    private Button             madd_contacts_done;
    private Group              mgGroup;
    private long               mgroup_id;
    private boolean            mIsSingleEnable;
    private LinearLayout       mll_addcontacts_content;
    private View               mHeaderView;
    private ViewGroup          mSearchPopView;
    private EditText           mEdtTxtSearch;
    private ImageView          mImgViewDelete;
    private CustomPopupWindow  mSearchPopWindow;
    private ListView           lvSearchs;
    private GroupMemberAdapter mContactsSearchAdapter;
    private List<Contact>      mContantsList;
    private List<Long> selected_ids;
    /**
     * Index into mContacts of the single chosen contact in single-select mode, or -1 when nothing
     * has been chosen yet.
     */
    private int selected_position=-1;
    /**
     * Set in initData to the number of contacts already chosen when the screen opens.
     */
    private int mselect_size=0;
    private DataLoadingLayout mLoadingLayout;
    private DataEmptyView     mDataEmptyView;
    private CommonActionBar   mActionBar;

    /**
     * Starts the screen with no extras, so action_id reads as -1 and none of the mode branches
     * run.
     */
    public static void startActivity(Context context) {
        Intent i = new Intent();
        i.setClass(context, ChooseGroupMemberActivity.class);
        context.startActivity(i);
    }

    /**
     * The id list is cast to Serializable for putExtra, so the list passed in must be a
     * serializable implementation such as ArrayList or the cast throws a ClassCastException.
     */
    public static void startActivity(Context context, Group ggroup,
            List<Long> id_list, int action_id, long group_id,
            boolean singleEnable) {
        Intent i = new Intent();
        i.setClass(context, ChooseGroupMemberActivity.class);
        i.putExtra("group", ggroup);
        i.putExtra("action_id", action_id);
        i.putExtra("group_id", group_id);
        i.putExtra("singleEnable", singleEnable);
        i.putExtra("id_list",(Serializable)id_list);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate Bundle = " + savedInstanceState);
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_contacts);
        // Clears flags left from an earlier pick before reading the list; initData then re-marks
        // only the ids passed in this time.
        ContactsManager.getInstance().clearAllSelected();
        mContacts = ContactsManager.getInstance().getmContacts();
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initData must run before initView, because initView draws the selected avatars and the
        // button count from the flags set here.
        initData();
        initView();
        initOverlay();
        initSearchPopupWindow();
    }

    private void initData() {
        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing, which matches no mode.
        maction_id = intent.getIntExtra("action_id", -1);
        mIsSingleEnable = intent.getBooleanExtra("singleEnable", false);
        // When creating a group, mselect_size records the contacts already on the passed Group.
        // The other modes mark the passed ids as selected and enabled, which locks them in the
        // list.
        if (maction_id == CHOOSE_GROUPMEMBER_CREATEGROUP) {
            // Create mode needs the group extra, because its contact list is read right away for
            // the count.
            mgGroup = (Group) getIntent().getSerializableExtra("group");
            List<Contact> contants = mgGroup.getContactList();
            mselect_size=contants.size();
        }else if(maction_id==CHOOSE_GROUPMEMBER_ADDGROUPMEMBERS){
            // Unchecked cast of the extra; it is null when no id list was passed, which the check
            // below handles.
            selected_ids=(List<Long>)intent.getSerializableExtra("id_list");
            if(selected_ids!=null){
                setSelectedContactsState(selected_ids);
                mselect_size=selected_ids.size();
            }
            // Defaults to -1 when no group id was passed; httpAddContacts sends this value as the
            // target group.
            mgroup_id=intent.getLongExtra("group_id", -1);
        }else if(maction_id==CHOOSE_GROUPMEMBER_ADDTRASLATOR){
            selected_ids=(List<Long>)intent.getSerializableExtra("id_list");
            if(selected_ids!=null){
                setSelectedContactsState(selected_ids);
                mselect_size=selected_ids.size();
            }
        }else if(maction_id==CHOOSE_GROUPMEMBER_ADDCONTACTS){
            selected_ids=(List<Long>)intent.getSerializableExtra("id_list");
            if(selected_ids!=null){
                setSelectedContactsState(selected_ids);
                mselect_size=selected_ids.size();
            }
        }

    }

    /**
     * Marks every contact whose provider id appears in the list as both selected and enabled. The
     * enable flag locks it: in multi-select a tap on an enabled contact keeps it selected, and
     * single-select ignores it. Example: ids [7] sets both flags on the contact with provider_id
     * 7. Does nothing when either list is null or empty. Runs one pass over the ids for each
     * contact.
     */
    private void setSelectedContactsState(List<Long> selected_ids){
        if(mContacts!=null&&mContacts.size()>0&&selected_ids!=null&&selected_ids.size()>0){
            for(int i=0;i<mContacts.size();i++){
                for(int j=0;j<selected_ids.size();j++){
                    // longValue() unboxes the Long, so the test compares numbers rather than Long
                    // object references.
                    if(selected_ids.get(j).longValue()==mContacts.get(i).getProvider_id()){
                        Contact contact=mContacts.get(i);
                        contact.setSelected(true);
                        contact.setEnable(true);
                    }
                }
            }
        }
    }

    @Override
    protected View buildCustomTitleWidget() {
        // The back button only finishes the screen; nothing is sent and the selection flags stay
        // as they are.
        mActionBar = new CommonActionBar(getContext());
        mActionBar.setActionBarTitle(R.string.txt_add_members);
        mActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBackOnClick(v);
            }
        });
        return mActionBar;
    }

    protected void btnBackOnClick(View v) {
        Logger.i(TAG, "btnBackOnClick View = " + v);
        finish();
    }

    private void initView() {
        Logger.d(TAG, "View init");
        mHandler = new Handler();
        mOverlayThread = new OverlayThread();
        // Inflated with no parent and added as the list header, which acts as the search bar;
        // because it occupies row 0, adapter indexes in itemClickListener are position minus one.
        mHeaderView = mLayoutInflater.inflate(R.layout.fragment_contacts_list_header, null);
        mDataEmptyView = (DataEmptyView) findViewById(R.id.translator_data_empty);
        mDataEmptyView.setEmptyTxtInfo(getString(R.string.txt_search_result_empty_translators));
        mLoadingLayout = (DataLoadingLayout) findViewById(R.id.contacts_dataloading_layout);
        mLetterListView = (MyLetterListView) findViewById(R.id.MyLetterListView);
        mListView = (ListView) findViewById(R.id.list_view);
        mll_addcontacts_content = (LinearLayout) findViewById(R.id.add_contacts_content);
        madd_contacts_done = (Button) findViewById(R.id.add_contacts_done);
        madd_contacts_done.setOnClickListener(this);
        ModifySelectedItem();//添加被选中人的头像和完成按钮
        String btn_sure = mContext.getResources().getString(R.string.btn_txt_sure);
        // Writes the number of contacts actually selected, matching the avatars drawn above.
        List<Contact> shownSelected = getselectedContact();
        String text = String.format(btn_sure, shownSelected == null ? 0 : shownSelected.size());
        madd_contacts_done.setText(text);
    
        // Called before setAdapter below, which older platform versions require for header views.
        mListView.addHeaderView(mHeaderView);
        mHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSearchBarClick(v);
            }
        });

        // The adapter is set and the empty view hidden only when contacts exist; otherwise the
        // empty view stays as laid out.
        if (null != mContacts && mContacts.size() > 0) {
            // Sorting in place before the adapter builds its letter index keeps the index
            // positions in step with the list order, and getFirstLetter relies on this order to
            // merge equal letters.
            Collections.sort(mContacts, new ContactComparator());
            mGroupMemberAdapter = new GroupMemberAdapter(mContext, mContacts);
            mAlphaIndexerMap = mGroupMemberAdapter.getalphaIndexer();
            mGroupMemberAdapter.setmComtacts(mContacts);
            mSections = mGroupMemberAdapter.getSections();
            mListView.setAdapter(mGroupMemberAdapter);
            mDataEmptyView.setVisibility(View.GONE);
        }

        // With an empty list the letter bar gets just the single entry "#".
        String[] str = getFirstLetter(mContacts);
        mLetterListView.SetContent(str);
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mListView.setOnItemClickListener(new itemClickListener());

    }

    /**
     * Builds the full-screen search popup. Tapping its backdrop hides the keyboard and the popup;
     * the delete icon and the cancel button clear the query, and cancel also closes the popup.
     * Results share the Contact objects in mContacts, so a pick here changes the same flags as the
     * main list.
     */
    private void initSearchPopupWindow() {
        mSearchPopView = (ViewGroup) mLayoutInflater.inflate(R.layout.popup_wnd_popular_search_contact, null);
        mSearchPopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput(v);
                hideSearchBarPopupWindow();
            }
        });
        mEdtTxtSearch = (EditText) mSearchPopView.findViewById(R.id.edt_txt_contact_search);
        mEdtTxtSearch.addTextChangedListener(mSearchTextWatcher);
        mEdtTxtSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Clearing the text first fires the watcher, which empties the results list,
                    // so the popup opens empty the next time.
                    mEdtTxtSearch.setText("");
                    mSearchPopWindow.dismiss();
                    handled = true;
                    break;

                default:
                    break;
                }
                return handled;
            }
        });
        mImgViewDelete = (ImageView) mSearchPopView.findViewById(R.id.img_view_delete);
        mImgViewDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEdtTxtSearch.setText("");
            }
        });
        Button btnCancel = (Button) mSearchPopView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEdtTxtSearch.setText("");
                mSearchPopWindow.dismiss();
            }
        });
        lvSearchs = (ListView) mSearchPopView.findViewById(R.id.list_view_contact_searches);
        // Backing list for the search adapter; searchContact refills it on every keystroke.
        mContantsList = new ArrayList<Contact>();
        mContactsSearchAdapter = new GroupMemberAdapter(mContext, mContantsList);
        lvSearchs.setAdapter(mContactsSearchAdapter);
        lvSearchs.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact item=mContactsSearchAdapter.getItem(position);
                // searchContact added the same Contact objects that mContacts holds, so indexOf
                // finds the tapped contact's index in the main list.
                int num=mContacts.indexOf(item);
                Contact contact=mContacts.get(num);
                // Single-select: locked contacts are ignored, and choosing a new one clears the
                // previous choice. Example: with selected_position 3, tapping the contact at index
                // 8 selects it, deselects index 3, and sets selected_position to 8.
                if(mIsSingleEnable){
                    if (!contact.isEnable()) {
                        contact.setSelected(true);
                        if(selected_position!=-1&&selected_position!=num){
                            mContacts.get(selected_position).setSelected(false);
                        }
                        selected_position=num;
                        mGroupMemberAdapter.setSelectedIndex(true,num);
                    } 
                }else{
                    // Multi-select: a tap turns selection off only for a selected contact that is
                    // not locked; every other tap selects, so locked contacts stay selected.
                    if (contact.isSelected()&& !contact.isEnable()) {
                        contact.setSelected(false);
                    } else {
                        contact.setSelected(true);
                    }
                }
                mGroupMemberAdapter.notifyDataSetChanged();
                ModifySelectedItem();
                // Closing the popup also clears the query, so results do not linger into the next
                // search.
                hideSearchBarPopupWindow();
            }
            
        });
        mSearchPopWindow = new CustomPopupWindow(mSearchPopView);
    }

    /**
     * Each text change empties the results first and then refills them from the new query; an
     * empty query hides the delete icon and leaves the results empty.
     */
    private TextWatcher mSearchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            mContactsSearchAdapter.clearData();
            if (mEdtTxtSearch.getText().length() == 0) {
                mImgViewDelete.setVisibility(View.GONE);
            } else {
                Logger.i(TAG, "输入的字符为：" + s.toString());
                mImgViewDelete.setVisibility(View.VISIBLE);
                searchContact(s.toString());
                mContactsSearchAdapter.setmComtacts(mContantsList);
                mContactsSearchAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Collects into mContantsList each contact whose name contains the query as typed or in upper
     * case; the match is otherwise case-sensitive. Example: query "an" matches "Daniel" directly
     * and "ANNA" through "AN", but not "Anna".
     */
    public void searchContact(String str) {
        Logger.i(TAG, "searchContact:" + str);
        mContantsList.clear();
        mContactsSearchAdapter.setKeyword(str);
        for (int i = 0; i < mContacts.size(); i++) {
            String str_name = mContacts.get(i).getName();
            if (str_name.contains(str) || str_name.contains(str.toUpperCase())) {
                mContantsList.add(mContacts.get(i));
            }
        }
    }

    /**
     * Returns true only when the popup was showing and has now been closed; clearing the text
     * first empties the results.
     */
    private boolean hideSearchBarPopupWindow() {
        boolean result = false;
        if (mSearchPopWindow != null && mSearchPopWindow.isShowing()) {
            mEdtTxtSearch.setText("");
            mSearchPopWindow.dismiss();
            result = true;
        }
        return result;
    }
    
    
    /**
     * Rebuilds the avatar strip from scratch on each call. It removes every view, adds one
     * ImageView per selected contact in list order, and loads each profile photo with the image
     * loader. It then writes the count into the done button's format string. When mContacts is
     * null the strip stays empty and the count is 0.
     */
    private void ModifySelectedItem(){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UITools.XW(50), UITools.XW(50));
        lp.setMargins(UITools.XW(5), UITools.XH(5), UITools.XW(5), UITools.XH(5));
        mll_addcontacts_content.removeAllViews();
        List<Contact> contacts=getselectedContact();
        int number=0;
        if(contacts!=null){
            number=contacts.size();
            for(int i=0;i<contacts.size();i++){
                Contact contact=contacts.get(i);
                ImageView imageHeader=new ImageView(getContext());
                mll_addcontacts_content.addView(imageHeader, lp);
                ImageLoader.getInstance().displayImage(contact.getProfile_photo(), imageHeader,ImageLoaderOptions.optionsUserHeader);
            }
        }
        String btn_sure=mContext.getResources().getString(R.string.btn_txt_sure);
        String text=String.format(btn_sure, number);
        madd_contacts_done.setText(text);
    }
    
    /**
     * Returns null when mContacts is null; otherwise returns a new list of the selected contacts
     * in list order, which may be empty. Locked preselected contacts are included because they
     * carry the selected flag.
     */
    private List<Contact> getselectedContact(){
        List<Contact> contacts=new ArrayList<Contact>();
        if(mContacts==null){
            return null;
        }else{
            for(int i=0;i<mContacts.size();i++){
                if(mContacts.get(i).isSelected()){
                    contacts.add(mContacts.get(i));
                }
            }
        }
        return contacts;
    }
    
    /**
     * "#" jumps to the top of the list. A letter found in the index scrolls to its stored position
     * plus 4 and shows its section name in the overlay. Removing the pending hide before posting a
     * new one keeps exactly one hide queued, so while the user drags, the overlay stays visible
     * until 1500 ms after the last letter change.
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            if ("#".equals(s)) {
                mListView.setSelection(0);
            }
            if (mAlphaIndexerMap != null && mAlphaIndexerMap.get(s) != null) {
                int position = mAlphaIndexerMap.get(s);
                mListView.setSelection(position+4);
                mOverlay.setText(mSections[position]);
                mOverlay.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(mOverlayThread);
                mHandler.postDelayed(mOverlayThread, 1500);
            }
        }
    }

    /**
     * The overlay starts invisible and is shown only by the letter bar listener.
     */
    private void initOverlay() {
        mOverlay = (TextView) findViewById(R.id.contacts_overlay);
        mOverlay.setVisibility(View.INVISIBLE);
    }

    /**
     * A Runnable posted to mHandler, so it runs on the UI thread that created the handler and
     * hides the overlay.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            mOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the popup and toggles the soft keyboard only when the popup is not already showing, so
     * repeated taps do not toggle the keyboard back off.
     */
    public void onSearchBarClick(View v) {
        Logger.d(TAG, "onSearchBarClick View = " + v);
        if (!mSearchPopWindow.isShowing()) {
            mSearchPopWindow.showFullScreenPopupWindow(v);
            toggleSoftInput();
        }
    }

    /**
     * Shows the progress dialog first and leaves dismissing it to the network callbacks. Each mode
     * turns the selected contacts into the arguments for its request. With an unknown mode the
     * dialog is shown and no request follows.
     */
    private void btnDoneOnClick(View v) {
        showProgreessDialog("");
        List<Contact> selected_contacts=getselectedContact();
        if (maction_id == CHOOSE_GROUPMEMBER_CREATEGROUP) {
            // The selection replaces the group's contact list; httpCreateGroupAndChooseMembers
            // later reads getContactIds from this group.
            mgGroup.setContactList(selected_contacts);
            httpCreateGroupAndChooseMembers();
        } else if(maction_id==CHOOSE_GROUPMEMBER_ADDGROUPMEMBERS) {
            // Joins provider ids with commas and trims the last comma. Example: ids 5 and 9 give
            // "5,9," and then "5,9". The preselected members are included because they are
            // selected too, and an empty selection sends "".
            String contactId_list="";
            for(int i=0;i<selected_contacts.size();i++){
                contactId_list+=selected_contacts.get(i).getProvider_id()+",";
            }
            if(contactId_list.endsWith(",")){
                contactId_list=contactId_list.substring(0, contactId_list.length()-1);
            }
            httpAddContacts(contactId_list);
        }else if(maction_id==CHOOSE_GROUPMEMBER_ADDTRASLATOR){
            // The selected contact that is not locked, picked by the user, becomes the translator;
            // any locked preselected contact becomes the other member, and if there are several
            // the last one wins. Example: locked 7 and picked 12 give other 7 and translator 12.
            // If either role has no match, the fresh empty Contact fills it.
            Contact otherContact = new Contact();
            Contact mSelectTransTor = new Contact();
            for (int i=0;i<selected_contacts.size();i++) {
                Contact cont = selected_contacts.get(i);
                if (cont.isSelected() && !cont.isEnable()) {
                    mSelectTransTor = cont;
                } else {
                    otherContact = cont;
                }
            }
            StringBuffer titles = new StringBuffer();
            titles.append(UserInfoManager.getInstance().getName()).append(",");
            titles.append(otherContact.getName()).append(",");
            titles.append(mSelectTransTor.getName());
            httpRequestCreateGroupTask(titles.toString(),
                    String.valueOf(otherContact.getProvider_id()),
                    mSelectTransTor.getProvider_id(),
                    UserInfoManager.getInstance().getId());
        }else if(maction_id==CHOOSE_GROUPMEMBER_ADDCONTACTS){
            // Puts the user's own name and id first, then each selected contact, with a comma
            // after every entry but the last. Example: own id 1 and selections 4 and 6 give
            // "1,4,6". With nothing selected the strings keep their trailing comma, such as "1,".
            StringBuffer titles = new StringBuffer();
            titles.append(UserInfoManager.getInstance().getName()).append(",");
            StringBuffer ids = new StringBuffer();
            ids.append(UserInfoManager.getInstance().getId()).append(",");
            
            for (int i = 0; i<selected_contacts.size(); i++) {
                Contact cont = selected_contacts.get(i);
                if (cont.isSelected()&& i != selected_contacts.size() - 1) {
                    titles.append(cont.getName()).append(",");
                    ids.append(cont.getProvider_id()).append(",");
                }else{
                    titles.append(cont.getName());
                    ids.append(cont.getProvider_id());
                }
            }
            httpCreateSeesionGroup(titles.toString(), ids.toString());

        }
    }

    /**
     * On success it broadcasts a change for mgroup_id, clears every selection flag and finishes.
     * On failure it only dismisses the dialog, so the screen and its selection stay open for
     * another try.
     */
    private void httpAddContacts(String contact_ids) {
        GlobalApiTask.AddGroupMemberTask(mgroup_id, contact_ids, 1, new AddGroupMemberTask.CallBack() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
                HelomeBroadCastUtils.sendGroupInfoChangeBroadCast(mContext, mgroup_id);
                ContactsManager.getInstance().clearAllSelected();
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissProgressDialog();
            }

        });
    }

    /**
     * Finds the category id whose name equals the group's category; if several match the last one
     * wins, and if none match, categoryId keeps its earlier value, null at first. The group is
     * created first, and only after the first returned GroupInfo supplies an id are the chosen
     * contacts added to it. onFinish dismisses the progress dialog.
     */
    private void httpCreateGroupAndChooseMembers() {
        List<Category> mCategorys = DictManager.getInstanse().getCategoryList();
        for (int i = 0; i < mCategorys.size(); i++) {
            if (mCategorys.get(i).getCategory_name().equals(mgGroup.getGroup_category())) {
                categoryId = String.valueOf(mCategorys.get(i).getCategory_id());
            }
        }
        GlobalApiTask.CreateGroupTask(mgGroup.getGroup_name(), mgGroup.getGroup_header(), categoryId,
                mgGroup.getGroup_tag(), mgGroup.getAccess_pattern(), 1, mgGroup.getGroup_info(),
                new CreateGroupTask.CallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, List<GroupInfo> responseBody) {
                        List<GroupInfo> mGroupList = responseBody;
                        if (mGroupList != null && mGroupList.size() > 0) {
                            GroupInfo mGroupInfo = mGroupList.get(0);
                            String conactIds = mgGroup.getContactIds();
                            // With no contact ids there is nothing to add, so creation is reported
                            // and the screen closes straight away.
                            if (TextUtils.isEmpty(conactIds)) {
                                HelomeBroadCastUtils.sendCreateGroupSuccessBroadCast(mContext);
                                ContactsManager.getInstance().clearAllSelected();
                                finish();
                            } else {
                                GlobalApiTask.AddGroupMemberTask(mGroupInfo.getGroup_id(), mgGroup.getContactIds(),
                                        0, new AddGroupMemberTask.CallBack() {

                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, Object responseBody) {
                                                HelomeBroadCastUtils.sendCreateGroupSuccessBroadCast(mContext);
                                                ContactsManager.getInstance().clearAllSelected();
                                                finish();
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                                    Throwable error) {
                                                // The group already exists by this point, so a
                                                // failed member add still reports creation and
                                                // closes the screen.
                                                HelomeBroadCastUtils.sendCreateGroupSuccessBroadCast(mContext);
                                                ContactsManager.getInstance().clearAllSelected();
                                                finish();
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
    }
    
    //返回字母数组
    private String[] getFirstLetter(List<Contact> mcontacts) {
        // Builds the letter bar entries: "#" followed by each first letter that differs from the
        // previous contact's, which yields distinct letters only because the list is sorted.
        // Example: letters A, A, B, D, D give ["#","A","B","D"]. The first contact is compared
        // with " ", so its letter is always added unless it is " " itself.
        String[] firstword=null;
        List<String> list_letter=new ArrayList<String>();
        for(int i=0;i<mcontacts.size();i++){
            String first_word=mcontacts.get(i).getFirstLetter();
            String  last_word=" ";
            if(i-1>=0){
                last_word=mcontacts.get(i-1).getFirstLetter();
            }
            if(!first_word.equals(last_word)){
                list_letter.add(first_word);
            }
        }
        int k=list_letter.size();
        firstword=new String[k+1];
        firstword[0]="#";
        for(int j=0;j<list_letter.size();j++){
            firstword[j+1]=list_letter.get(j);
        }
        return firstword;
    }

    @Override
    public void onClick(View v) {
        // Only the done button is routed here; other ids fall through and do nothing.
        switch (v.getId()) {
        case R.id.add_contacts_done:
            btnDoneOnClick(v);
            break;

        default:
            break;
        }
    }

    /**
     * Same selection rules as the search results, but the index is position minus one to skip the
     * header row, and the popup is not involved.
     */
    private class itemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Contact item=mGroupMemberAdapter.getItem(position-1);
            if(mIsSingleEnable){
                if (!item.isEnable()) {
                    item.setSelected(true);
                    if(selected_position!=-1&&selected_position!=position-1){
                        mContacts.get(selected_position).setSelected(false);
                    }
                    selected_position=position-1;
                    mGroupMemberAdapter.setSelectedIndex(true,position-1);
                } 
            }else{
                if (item.isSelected()&& !item.isEnable()) {
                    item.setSelected(false);
                } else {
                    item.setSelected(true);
                }
            }
            mGroupMemberAdapter.notifyDataSetChanged();
            ModifySelectedItem();
        }
    }

    /**
     * Creates a group of the user, the other member and the translator. The wait dialog from
     * DialogHelper is shown in onStart and dismissed in onFinish; failure also dismisses the
     * progress dialog from btnDoneOnClick. On success the first GroupInfo becomes a group
     * ChatSessionItem stamped with server time, ChatActivity opens on it and this screen finishes.
     */
    private void httpRequestCreateGroupTask(String groupName, String groupMember, long translatorId, long groupOwnerId) {
        Logger.i("--->UN httpRequestCreateGroupTask groupName = " + groupName + " groupMember = " + groupMember
                + " translatorId = " + translatorId + " groupOwnerId = " + groupOwnerId);
        CreateTranslateGroupTask task = new CreateTranslateGroupTask(groupName, groupMember, translatorId, groupOwnerId);
        task.setAsyncHttpResponseHandler(new CreateTranslateGroupTask.CallBack() {

            @Override
            public void onStart() {
                DialogHelper.showWaitDialog(getContext(), getString(R.string.txt_on_wait), false);
            }

            @Override
            public void onFinish() {
                DialogHelper.dismissWaitDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, List<GroupInfo> responseBody) {
                if (responseBody != null && responseBody.size() > 0) {
                    GroupInfo groupInfo = responseBody.get(0);
                    Logger.i("--->CC " + groupInfo);
                    ChatSessionItem item = new ChatSessionItem();
                    item.setSessionItemType(SESSION_TYPE.GROUP);
                    item.setSessionId(groupInfo.getGroup_id());
                    item.setSessionName(groupInfo.getGroup_name());
                    item.setSessionHeaderUrl(groupInfo.getGroup_header());
                    item.setLastMsgTime(SyncTimeManager.getServerTime());
                    ChatActivity.start(getContext(), item);
                    finish();
                }
            }
        });
        task.doTask(null);
    }
    /**
     * Creates a chat group from the comma-joined names and ids, with the user's id passed as the
     * last argument. onStart and onFinish show and dismiss the progress dialog, and failure only
     * logs. On success the first GroupInfo becomes a group ChatSessionItem, which is stored
     * through SessionSqlManager before ChatActivity opens and this screen finishes.
     */
    private void httpCreateSeesionGroup(String gName, String gMembers) {
        CreateSessionGroupTask task = new CreateSessionGroupTask(gName, null, null, null, 2, gMembers, String
                .valueOf(UserInfoManager.getInstance().getId()));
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
                // the body is null when no response arrived
                Logger.e("--->UN gourp error:" + (responseBody == null ? null : new String(responseBody)));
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

}
