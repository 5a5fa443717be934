/*
 * Lists contacts with a photo, a name with keyword matches coloured, a selection mark, and a
 * first-letter heading over the first contact of each letter group. The constructor and
 * setmComtacts scan the list in order. For each position whose first letter differs from the
 * previous contact's, they store the letter in sections and the position in alphaIndexer, and the
 * getters expose both. Each heading appears once only if the list is already ordered by first
 * letter. Selection marks depend on setSelectedIndex, setKeyword and each contact's own enabled
 * and selected flags.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.ChineseCharToEn;
import com.ixdetec.android.ui.utils.TextAttributeUtils;
import com.ixdetec.jcore.api.beans.Contact;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    private static final String TAG = GroupMemberAdapter.class.getSimpleName();

    /**
     * Same length as the contact list; only positions that start a new letter hold a value, and
     * the rest stay null. For first letters a, a, b it holds {a, null, b}.
     */
    private String[] sections;
    private List<Contact> mContacts;
    private LayoutInflater mInflater;
    /**
     * Maps each first letter to the position where its group starts; for a, a, b it is {a=0, b=2}.
     * If a letter comes back after a different one, the later position replaces the earlier.
     */
    private HashMap<String, Integer> alphaIndexer;
    private Context context;

    public List<Contact> getmContacts() {
        return mContacts;
    }

    public HashMap<String, Integer> getalphaIndexer() {
        return alphaIndexer;
    }

    public String[] getSections() {
        return sections;
    }

    /**
     * This swaps the list and rebuilds the letter index and sections for it.
     */
    public void setmComtacts(List<Contact> Contacts) {
        // Does not call notifyDataSetChanged, so the caller must do so for the list to redraw with
        // the new contacts and index.
        mContacts = Contacts;
        alphaIndexer.clear();
        sections = new String[mContacts.size()];
        for (int i = 0; i < mContacts.size(); i++) {
            String currentStr = cte.getFirstLetter(mContacts.get(i).getName());
            // Position 0 is compared with a single space, so it starts a section unless its own
            // first letter is a space.
            String previewStr = (i - 1) >= 0 ? cte.getFirstLetter(mContacts.get(i - 1).getName()) : " ";
            if (!previewStr.equals(currentStr)) {
                alphaIndexer.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
    }

    public GroupMemberAdapter(Context mContext, List<Contact> Contacts) {

        this.context = mContext;
        mContacts = Contacts;
        mInflater = LayoutInflater.from(mContext);

        alphaIndexer = new HashMap<String, Integer>();// 存放存在的汉语拼音首字母和与之对应的列表位置
        sections = new String[mContacts.size()];// 存放存在的汉语拼音首字母
        // Colour used to highlight the keyword inside contact names.
        color = context.getResources().getColor(R.color.actionbar_bg_color);

        cte = new ChineseCharToEn();
        for (int i = 0; i < mContacts.size(); i++) {

            // 第一个Contact首字母被加入列表，其之后的只有与前一个Contact首字母不同时才被加入hashmap
            String currentStr = cte.getFirstLetter(mContacts.get(i).getName());
            Logger.i(TAG, "首字母为:" + currentStr);
            String previewStr = (i - 1) >= 0 ? cte.getFirstLetter(mContacts.get(i - 1).getName()) : " ";
            if (!previewStr.equals(currentStr)) {
                alphaIndexer.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
    }

    public void clearData() {
        // Empties the list that was passed in, not a copy, so the caller's list is emptied as
        // well.
        this.mContacts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mContacts.size();
    }

    @Override
    public Contact getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the contact's provider id, so a row's id follows the contact rather than its
        // position.
        return mContacts.get(position).getProvider_id();
    }

    private boolean selected = false;
    private String keyword;
    private ChineseCharToEn cte;
    private int color;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Contact contacts = mContacts.get(position);
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_choosecontact_list_item, null);
            mHolder.mContactHeader = (ImageView) convertView.findViewById(R.id.img_contact_header);
            mHolder.mIv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            mHolder.mContextName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            mHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            convertView.setTag(mHolder);
        } else {

            mHolder = (ViewHolder) convertView.getTag();
        }

        // 判断联系人是否可用

        if (!contacts.isEnable()) {

            // For a contact that is not enabled in single mode, the mark follows selectIndex, and
            // the contact's selected flag is rewritten to match on every bind. selectIndex starts
            // at 0, so the first row counts as chosen until setSelectedIndex is called.
            if (IsSingle) {

                if (selectIndex == position) {
                    mHolder.mIv_selected.setImageResource(R.drawable.ic_check_true);
                    contacts.setSelected(true);
                } else {
                    mHolder.mIv_selected.setImageResource(R.drawable.ic_check_false);
                    contacts.setSelected(false);
                }
            } else {
                // 判断联系人是否被选中
                if (contacts.isSelected()) {
                    mHolder.mIv_selected.setImageResource(R.drawable.ic_check_true);
                } else {
                    mHolder.mIv_selected.setImageResource(R.drawable.ic_check_false);
                }
            }
        } else {

            // Enabled contacts always show the checked mark, whatever their selected flag says.
            mHolder.mIv_selected.setImageResource(R.drawable.ic_check_true);
        }

        if (contacts != null) {
            // 获取翻译者头像
            String headerIconUrl = contacts.getProfile_photo();
            Logger.e(TAG, "翻译者头像url:" + headerIconUrl);
            ImageLoader.getInstance().displayImage(headerIconUrl, mHolder.mContactHeader, ImageLoaderOptions.optionsUserHeader);
            // 获取翻译者姓名
            SpannableString changeTextColorByKeyWords = TextAttributeUtils.ChangeTextColorByKeyWords(keyword, contacts.getName(), color);
            // When the highlighter returns null, the plain name is shown instead.
            if (changeTextColorByKeyWords == null) {
                mHolder.mContextName.setText(contacts.getName());
            } else {
                mHolder.mContextName.setText(changeTextColorByKeyWords);
            }

            String currentStr = cte.getFirstLetter(contacts.getName());
            // Same comparison as the index scan, so a heading appears on exactly the rows that
            // hold a letter in sections.
            String previewStr = (position - 1) >= 0 ? cte.getFirstLetter(mContacts.get(position - 1).getName()) : " ";
            if (!previewStr.equals(currentStr)) {
                mHolder.alpha.setVisibility(View.VISIBLE);
                mHolder.alpha.setText(currentStr);
            } else {
                // GONE rather than INVISIBLE, so rows inside a letter group take no heading space.
                mHolder.alpha.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    static final class ViewHolder {
        private ImageView mIv_selected, mContactHeader;
        private TextView mContextName, alpha;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private int selectIndex;
    private boolean IsSingle = false;

    /**
     * Passing true switches disabled contacts to single-choice marks. The new index shows only on
     * the next redraw, since this does not notify.
     */
    public void setSelectedIndex(boolean IsSingle, int position) {
        this.IsSingle = IsSingle;
        selectIndex = position;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
