/*
 * Lists the members of a group that reach this screen as a serialized list, with a side letter
 * index, a letter overlay and a full-screen search popup. initViews reads the list from the
 * intent, wires the list, header, adapters, handler, overlay and popup, and ends with setData.
 * setData sorts the contacts in place and builds the letter index. Tapping the header shrinks it
 * and opens the search popup; typing filters members by a case-insensitive match on their names.
 * Back, Cancel and a tap on the popup background close it and restore the header. Tapping a member
 * in either list opens ShowPeoplesActivity with that member's provider_id under "id".
 */
package com.ixdetec.android.ui.activity._show;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity.base.AbsBaseTitleActivity;
import com.ixdetec.android.ui.adapter.ContactsListAdapter;
import com.ixdetec.android.ui.tools.PingYinComparator;
import com.ixdetec.android.ui.tools.UITools;
import com.ixdetec.android.ui.widget.CustomPopupWindow;
import com.ixdetec.android.ui.widget.DataEmptyView;
import com.ixdetec.android.ui.widget.DataLoadingLayout;
import com.ixdetec.android.ui.widget.MyLetterListView;
import com.ixdetec.android.ui.widget.titlewidget.CommonActionBar;
import com.ixdetec.jcore.api.beans.Contact;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 展示群成员
 *
 */
public class ShowGroupMemberActivity extends AbsBaseTitleActivity {

    public static final String TAG = ShowGroupMemberActivity.class.getSimpleName();
    /**
     * Created on the main thread in initViews; runs OverlayThread to hide the letter overlay after
     * a delay.
     */
    private Handler mHandler;
    /**
     * A Runnable posted to mHandler, not a separate thread, so it runs on the main thread.
     */
    private OverlayThread mOverlayThread; // 汉字显示效果显示线程
    private MyLetterListView mLetterListView; // 汉语按照字母排序后显示列表
    private List<Contact> mListContacts; // 联系人列表
    private ListView mListView; // 联系人列表
    private ContactsListAdapter mContactsListAdapter; // 联系人适配器
    /**
     * Taken from the adapter in setData and used to map a touched letter to a row; the header row
     * count is added when scrolling.
     */
    private HashMap<String, Integer> mAlphaIndexerMap;
    private String[] mSections;
    private DataLoadingLayout mLoadingLayout; // 加载页面
    private DataEmptyView mDataEmptyView;
    private ViewGroup mSearchPopView;
    /**
     * Search results. The same list object is handed to mContactsSearchAdapter, and searchContact
     * clears and refills it in place.
     */
    private List<Contact> mContacts; //搜索后的联系人
    private ListView lvSearchs;
    private ContactsListAdapter mContactsSearchAdapter; //联系人搜索适配器
    private EditText mEdtTxtSearch;
    private ImageView mImgViewDelete;
    private CustomPopupWindow mSearchPopWindow;
    private View mHeaderView;
    private TextView mOverlay;//中央显示汉字消息提醒例如“A”,


    /**
     * "#" followed by each distinct first letter in sorted order; passed to mLetterListView.
     */
    private String[] firstLetters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate Bundle = " + savedInstanceState);
        setContentView(R.layout.activity_contacts);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        // Expects a "bundle" extra that holds the member list under the key "contacts".
        Bundle contacts = intent.getBundleExtra("bundle");
        mListContacts = (ArrayList<Contact>) contacts.getSerializable("contacts");
        mLoadingLayout = (DataLoadingLayout) findViewById(R.id.contacts_dataloading_layout);
        mDataEmptyView = (DataEmptyView) findViewById(R.id.translator_data_empty);
        mDataEmptyView.setVisibility(View.GONE);
        mLetterListView = (MyLetterListView) findViewById(R.id.MyLetterListView);
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener()); //设置监听
        mListView = (ListView) findViewById(R.id.list_view);
        // A missing list becomes an empty one, so sorting, indexing and searching all work with
        // zero members.
        if (mListContacts == null) {
            mListContacts = new ArrayList<Contact>();
        }

        LinearLayout ll_selected_header = (LinearLayout) findViewById(R.id.ll_selected_header);
        ll_selected_header.setVisibility(View.GONE);
        // 自定义listheader view
        initHeaderView();
        // The header was added in initHeaderView before setAdapter; older Android versions reject
        // addHeaderView once an adapter is set.
        mContactsListAdapter = new ContactsListAdapter(getContext());
        mContactsListAdapter.setmListContacts(mListContacts);
        mListView.setAdapter(mContactsListAdapter);
        mListView.setOnItemClickListener(new itemClickListener());
        mHandler = new Handler();
        mOverlayThread = new OverlayThread();
        initOverlay();
        initSearchPopupWindow();
        // Runs last, because it uses mContactsListAdapter and mLetterListView, which are set up
        // above.
        setData(mListContacts);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    // 初始化自定义搜索栏
    private void initHeaderView() {
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_contacts_list_header, null);
        mHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shrinks the header to 1 pixel while the popup is open. Each way of closing the
                // popup sets it back to UITools.XH(70).
                setHeight(1, mHeaderView);
                onSearchBarClick(v);
            }
        });
        mListView.addHeaderView(mHeaderView);
    }

    @Override
    protected View buildCustomTitleWidget() {
        CommonActionBar commonActionBar = new CommonActionBar(getContext());
        commonActionBar.setActionBarTitle(R.string.txt_groupmember);
        commonActionBar.setLeftImgBtn(R.drawable.btn_actionbar_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonActionBar.setBackgroundColor(-11027605);
        return commonActionBar;
    }

    private void initSearchPopupWindow() {
        mSearchPopView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.popup_wnd_popular_search_contact, null);
        // A tap on the popup background hides the keyboard and closes the popup through
        // hideSearchBarPopupWindow.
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
                // Only the back key is consumed. Every other key returns false, so normal typing
                // still reaches the field.
                boolean handled = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Clearing the text fires mSearchTextWatcher, which empties the results
                        // and hides the delete icon.
                        mEdtTxtSearch.setText("");
                        mSearchPopWindow.dismiss();
                        setHeight(UITools.XH(70), mHeaderView);
                        handled = true;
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
                // The search list has no header, so position indexes mContacts directly.
                Long provider_id = mContacts.get(position).getProvider_id();
                Intent intent = new Intent(getContext(), ShowPeoplesActivity.class);
                intent.putExtra("id", provider_id);
                startActivity(intent);
            }
        });
        mSearchPopWindow = new CustomPopupWindow(mSearchPopView);
    }

    // 当搜索框内内容改变时，不断的刷新联系人列表，实现搜索的效果
    private TextWatcher mSearchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The adapter is cleared on every change. Empty text adds nothing back, so the result
            // list stays empty.
            mContactsSearchAdapter.clearData();
            if (mEdtTxtSearch.getText().length() == 0) {
                mImgViewDelete.setVisibility(View.GONE);

            } else {
                Logger.i(TAG, "输入的字符为：" + s.toString());
                mImgViewDelete.setVisibility(View.VISIBLE);
                searchContact(s.toString());
                // Hands over the same mContacts instance that searchContact just refilled, then
                // redraws the list.
                mContactsSearchAdapter.setmListContacts(mContacts);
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

    public void searchContact(String s) {
        Logger.i(TAG, "searchContact:" + s);
        // Matching is a lowercase substring test. For example, "Li" becomes "li" and matches both
        // "Lily" and "Alice".
        String s1 = s.toLowerCase();
        mContactsSearchAdapter.setKeyWord(s1);
        // Results follow the order of mListContacts, which setData has already sorted.
        mContacts.clear();
        for (int i = 0; i < mListContacts.size(); i++) {
            String contactName = mListContacts.get(i).getName();
            String lowerPingYin = contactName.toLowerCase();
            // 将名字转换为小写便于比较
            if (lowerPingYin.contains(s1)) {
                mContacts.add(mListContacts.get(i));// 查找集合中含有关键字的成员并新建一个List保存
            }
        }
    }

    private void setData(List<Contact> mListContacts) {
        PingYinComparator pingYinComparator = new PingYinComparator();
        // Sorts the list in place. The parameter is the same object as the field, so later
        // searches also scan the sorted order.
        Collections.sort(mListContacts, pingYinComparator);
        mContactsListAdapter.cleanAllData();
        mContactsListAdapter.setmListContacts(mListContacts);
        // Read after the adapter has been given the sorted list, so the indexer and sections
        // describe the rows as displayed.
        mAlphaIndexerMap = mContactsListAdapter.getalphaIndexer(); // 获取汉语字母所在列表位置
        mSections = mContactsListAdapter.getSections(); // 获取汉语字母列表
        // Must run on the sorted list, because getFirstLetter removes repeats only when they are
        // next to each other.
        firstLetters = getFirstLetter(mListContacts);
        mLetterListView.SetContent(firstLetters);
        mContactsListAdapter.notifyDataSetChanged();
    }

    /**
     * 隐藏搜索框并置空内容
     *
     * @return 是否执行了隐藏
     */
    private boolean hideSearchBarPopupWindow() {
        boolean isHide = false;
        // Does nothing if the popup was never built or is already closed, and reports that it did
        // nothing by returning false.
        if (mSearchPopWindow != null && mSearchPopWindow.isShowing()) {
            mEdtTxtSearch.setText("");
            mSearchPopWindow.dismiss();
            setHeight(UITools.XH(70), mHeaderView);
            isHide = true;
        }
        return isHide;
    }


    private void initOverlay() {
        mOverlay = (TextView) findViewById(R.id.contacts_overlay); //中央显示汉字消息提醒例如“A”
        // Starts hidden; the letter listener shows it and OverlayThread sets it to GONE.
        mOverlay.setVisibility(View.INVISIBLE);
    }

    /**
     * 联系人列表点击，打开联系人详情
     */
    private class itemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position counts the header row, so the item comes from the parent's adapter, which
            // accounts for the header. A null item, as for the header row, is ignored.
            Contact contact = (Contact) parent.getAdapter().getItem(position);
            if (null != contact) {
                long provider_id = contact.getProvider_id();
                Logger.d(TAG, "onItemClick contact provider_id = " + provider_id);
                Intent intent = new Intent(getContext(), ShowPeoplesActivity.class);
                intent.putExtra("id", provider_id);
                startActivity(intent);
            }
        }
    }

    public void onSearchBarClick(View v) {
        Logger.d(TAG, "onSearchBarClick View = " + v);
        // Opens only if the popup is not already showing, then toggles the soft keyboard.
        if (!mSearchPopWindow.isShowing()) {
            mSearchPopWindow.showFullScreenPopupWindow(v);
            toggleSoftInput();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setHeight(int nHeight, View view) {
        // Rows inside a ListView take AbsListView.LayoutParams; the width stays MATCH_PARENT and
        // only the height changes.
        AbsListView.LayoutParams absListParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nHeight);
        view.setLayoutParams(absListParams);
    }

    /**
     * 获取所有联系人名字第一个字母
     * @param list 联系人信息结合
     * @return 名字第一个字母
     */
    private String[] getFirstLetter(List<Contact> list) {
        List<String> list_letter = new ArrayList<String>();
        String letter = " ";
        for (int i = 0; i < list.size(); i++) {
            letter = list.get(i).getFirstLetter();
            // Skips a letter equal to the previous contact's letter; the first contact is compared
            // with " ". For example, A, A, B, D, D gives A, B, D.
            if(letter.equals((i-1 >= 0) ? list.get(i - 1).getFirstLetter() : " ")){
                continue;
            }
            list_letter.add(letter);
        }
        // Slot 0 always holds "#", so the result is ["#", "A", "B", "D"] for that example and just
        // ["#"] for an empty list.
        String[] firstword = new String[list_letter.size() + 1];
        firstword[0] = "#";
        for(int j = 0; j < list_letter.size(); j++){
            firstword[j + 1] = list_letter.get(j);
        }
        return firstword;
    }

    // 为ListView注册监听事件
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // "#" scrolls to the top, where the header is. It then still falls through to the map
            // lookup below.
            if ("#".equals(s)) {
                mListView.setSelection(0); // 滑到ListView的顶部
            }
            // Ends here if setData has not yet built the map or the letter has no entry in it.
            if (mAlphaIndexerMap == null || mAlphaIndexerMap.get(s) == null) {
                return;
            }
            // The map gives a position in the contact list; adding the header count turns it into
            // a ListView row. For example, B at 5 with one header selects row 6.
            int position = mAlphaIndexerMap.get(s);
            // 在AlphaIndexer中实现按照字母下标映射取出数据在ListView上滑动到select对象的位置
            mListView.setSelection(position + mListView.getHeaderViewsCount());
            // mOverlay为最上层的View,在屏幕中间显示，mSections[position]为显示的字母
            int length = mSections.length;
            mOverlay.setText(mSections[position]);
            mOverlay.setVisibility(View.VISIBLE);
            // Any pending hide is removed before the new one is posted, so the overlay stays
            // visible until 1.5 seconds after the last touch.
            mHandler.removeCallbacks(mOverlayThread);
            mHandler.postDelayed(mOverlayThread, 1500);
        }
    }

    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            mOverlay.setVisibility(View.GONE);
        }
    }
}
