/*
 * Shows contacts as rows with an avatar, a name with the search keyword highlighted, and a letter
 * header at the start of each section. setmListContacts drops contacts whose provider id is 0,
 * appends the rest, and builds a map from letter to first position plus a sections array. Each
 * letter comes from ChineseCharToEn.getFirstLetter on the name. Only changes between neighbours
 * are recorded, so a letter that shows up again later gets its map entry moved to the later
 * position. getView repeats the same neighbour comparison to show or hide each row's header label.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsListAdapter extends BaseAdapter {

    private final static String TAG = "ContactsListAdapter";

    private Context context = null;
    private LayoutInflater mInflater = null;
    private List<Contact> mContactList = new ArrayList<Contact>();

    // first letter -> position of the first contact in that section
    private HashMap<String, Integer> mAlphaIndexer;
    /**
     * Same length as the list; only positions where a new letter starts hold that letter, and
     * every other slot is null.
     */
    private String[] mSections;
    private ChineseCharToEn mChineseCharToEn = null;
    private String keyword;
    /**
     * Keyword highlight colour, read once from actionbar_bg_color.
     */
    private int color = 0;

    public ContactsListAdapter(Context mContext) {
        this.context = mContext;
        mInflater = LayoutInflater.from(mContext);
        mAlphaIndexer = new HashMap<String, Integer>();
        mChineseCharToEn = new ChineseCharToEn();
        color = context.getResources().getColor(R.color.actionbar_bg_color);
    }

    public void clearData() {
        mContactList.clear();
        notifyDataSetChanged();
    }

    /**
     * Unlike clearData, this does not notify, so the caller must refresh the list view.
     */
    public void cleanAllData() {
        mContactList.clear();
    }

    public void setSingleChecked(boolean flag) {
    }

    /**
     * Contacts are appended to what is already held, so call clearData or cleanAllData first to
     * replace the list. Null or empty input clears everything. Contacts with provider id 0 are
     * removed from the caller's own list as well.
     */
    public void setmListContacts(List<Contact> mListContacts) {

        if (mListContacts == null || mListContacts.size() == 0) {
            mContactList.clear();
            mSections = new String[0];
            mAlphaIndexer.clear();
            notifyDataSetChanged();
            return;
        }

        int size = mListContacts.size();
        Contact contact = null;
        // Iterates backwards so each removal cannot shift an entry that has not been visited yet.
        for (int i = size - 1; i >= 0; i--) {
            contact = mListContacts.get(i);
            if (contact.getProvider_id() == 0) {
                mListContacts.remove(contact);
            }
        }
        mContactList.addAll(mListContacts);
        // Rebuilt over the whole held list, including contacts kept from earlier calls.
        mAlphaIndexer.clear();

        mSections = new String[mContactList.size()];// sections的总数
        String previewStr = "";
        String currentStr = "";
        for (int i = 0; i < mContactList.size(); i++) {
            currentStr = mChineseCharToEn.getFirstLetter(mContactList.get(i)
                    .getName());
            // Position 0 is compared with " ", so the first contact always opens a section.
            // Example: letters A, A, B give the map {A:0, B:2} and sections [A, null, B].
            previewStr = (i - 1) >= 0 ? mChineseCharToEn
                    .getFirstLetter(mContactList.get(i - 1).getName()) : " ";
            if (!previewStr.equals(currentStr)) {
                mAlphaIndexer.put(currentStr, i);
                mSections[i] = currentStr;
            }
        }

        notifyDataSetChanged();
    }

    public HashMap<String, Integer> getalphaIndexer() {
        return mAlphaIndexer;
    }

    /**
     * Returns an empty array before any data has been set.
     */
    public String[] getSections() {
        return mSections == null ? new String[0] : mSections;
    }

    @Override
    public int getCount() {
        return mContactList == null ? 0 : mContactList.size();
    }

    @Override
    public Contact getItem(int position) {
        return mContactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.i(TAG, "getView position = " + position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Row views are reused through the ViewHolder tag, so every bind must set each field
            // again.
            convertView = mInflater.inflate(R.layout.adapter_contact_list_item, null);
            viewHolder.contactHeader = (ImageView) convertView.findViewById(R.id.img_contact_header);
            viewHolder.contextName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            viewHolder.alphaLabel = (TextView) convertView.findViewById(R.id.alpha);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Contact contact = getItem(position);
        Logger.i(TAG, "Contact = " + contact);
        if (contact != null) {
            ImageLoader.getInstance()
                    .displayImage(contact.getProfile_photo(), viewHolder.contactHeader, ImageLoaderOptions.optionsUserHeader);

            // When the helper returns null the plain name is shown instead.
            SpannableString temp = TextAttributeUtils.ChangeTextColorByKeyWords(keyword, contact.getName(), color);
            if (temp == null)
                viewHolder.contextName.setText(contact.getName());
            else
                viewHolder.contextName.setText(temp);

            String currentStr = mChineseCharToEn.getFirstLetter(contact.getName());
            // Same rule as setmListContacts. The label is set to GONE in the else branch, so a
            // reused row does not keep a stale header.
            String previewStr = (position - 1) >= 0 ? mChineseCharToEn.getFirstLetter(mContactList.get(position - 1).getName()) : " ";
            if (!previewStr.equals(currentStr)) {
                viewHolder.alphaLabel.setVisibility(View.VISIBLE);
                viewHolder.alphaLabel.setText(currentStr);
            } else {
                viewHolder.alphaLabel.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Takes effect on the next getView; nothing is refreshed here.
     */
    public void setKeyWord(String keyWord) {
        this.keyword = keyWord;
    }

    private class ViewHolder {
        ImageView contactHeader;
        TextView contextName;
        TextView alphaLabel;
    }
}
