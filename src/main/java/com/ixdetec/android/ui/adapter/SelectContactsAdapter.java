/*
 * Backs a contact picker list in which each row shows an avatar, a name, a check mark and, at the
 * first contact of each initial-letter run, a letter heading. setmListContacts loads contacts and
 * builds a sections array plus a map from initial letter to row position, which getSections and
 * getalphaIndexer expose for jumping to a letter. Initials come from
 * ChineseCharToEn.getFirstLetter on the contact name, and getView recomputes them for the current
 * and previous row to decide whether to show the heading. A letter appears as a single heading
 * only when contacts arrive grouped by initial.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.tools.ChineseCharToEn;
import com.ixdetec.jcore.api.beans.Contact;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectContactsAdapter extends BaseAdapter {

	private static final String TAG = "ContactsListAdapter";

	private LayoutInflater mInflater;
	private List<Contact> mContactList = new ArrayList<Contact>();
	/**
	 * One slot per contact. A slot holds the letter when that row starts a new initial and stays
	 * null otherwise.
	 */
	private String[] mSections;
	private ChineseCharToEn mChineseCharToEn;
	/**
	 * Maps each initial letter to the position of the row where its run starts.
	 */
	private HashMap<String, Integer> mAlphaIndexer;

	public SelectContactsAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);

		mAlphaIndexer = new HashMap<String, Integer>();
		mChineseCharToEn = new ChineseCharToEn();
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		mContactList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Clears the contacts without redrawing, unlike clearData. The sections and the letter index
	 * are left as they are.
	 */
	public void cleanAllData() {
		mContactList.clear();
	}

	public void setSingleChecked(boolean single){
		
	}
	
	public void setmListContacts(List<Contact> mListContacts) {

		// Null or empty input resets the list, sections and index, then redraws.
		if (mListContacts == null || mListContacts.size() == 0) {
			mContactList.clear();
			mSections = new String[0];
			mAlphaIndexer.clear();
			notifyDataSetChanged();
			return;
		}

		// Appends to the current contacts, while the sections array and index positions are
		// computed over mListContacts alone, counted from 0.
		mContactList.addAll(mListContacts);
		mSections = new String[mListContacts.size()];

		for (int i = 0; i < mListContacts.size(); i++) {
			String currentStr = mChineseCharToEn.getFirstLetter(mListContacts
					.get(i).getName());
			// Position 0 is compared with a single space, so it starts a section unless its
			// initial is itself a space. Example: Anna, Alex, Bob give initials A, A, B, so
			// mSections becomes [A, null, B] and the index holds A to 0 and B to 2.
			String previewStr = (i - 1) >= 0 ? mChineseCharToEn
					.getFirstLetter(mListContacts.get(i - 1).getName()) : " ";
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		Logger.i(TAG, "getView position = " + position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.adapter_select_contact_item, null);
			viewHolder.selectState = (ImageView) convertView
					.findViewById(R.id.img_select_state);
			viewHolder.contactHeader = (ImageView) convertView
					.findViewById(R.id.img_contact_header);
			viewHolder.contextName = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			viewHolder.alphaLabel = (TextView) convertView
					.findViewById(R.id.alpha);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Contact contact = getItem(position);
		if (null != contact) {
		    ImageLoader.getInstance().displayImage(contact.getProfile_photo(),
                    viewHolder.contactHeader,
                    ImageLoaderOptions.optionsUserHeader);
			viewHolder.contextName.setText(contact.getName());

			String currentStr = mChineseCharToEn.getFirstLetter(contact
					.getName());
			// Uses the same previous-row comparison as setmListContacts but against mContactList,
			// so the heading shows only on the first row of each run of equal initials.
			String previewStr = (position - 1) >= 0 ? mChineseCharToEn
					.getFirstLetter(mContactList.get(position - 1).getName())
					: " ";
			if (!previewStr.equals(currentStr)) {
				viewHolder.alphaLabel.setVisibility(View.VISIBLE);
				viewHolder.alphaLabel.setText(currentStr);
			} else {
				viewHolder.alphaLabel.setVisibility(View.GONE);
			}
			
			// A disabled contact always shows the unchecked icon, whatever its selected flag.
			if(contact.isEnable()){
				if(contact.isSelected()){
					viewHolder.selectState.setImageResource(R.drawable.ic_check_true);
				}else{
					viewHolder.selectState.setImageResource(R.drawable.ic_check_false);
				}
			}else{
				viewHolder.selectState.setImageResource(R.drawable.ic_check_false);
			}
		}

		return convertView;
	}

	private class ViewHolder {
		TextView contextName;
		TextView alphaLabel;
		ImageView contactHeader;
		ImageView selectState;
	}
}
