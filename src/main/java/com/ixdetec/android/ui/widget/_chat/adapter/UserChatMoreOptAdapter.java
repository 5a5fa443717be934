/*
 * Adapts a list of chat option items to a grid, where each cell shows the item's icon resource and
 * name from an inflated layout. The list can be replaced or read through the accessors. A
 * ViewHolder stored in each view's tag avoids repeated lookups when cells are recycled.
 */
package com.ixdetec.android.ui.widget._chat.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.activity._chat.domain.ChatMoreOptItem;
import com.ixdetec.jcore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserChatMoreOptAdapter extends BaseAdapter{

	public static final String TAG = UserChatMoreOptAdapter.class.getSimpleName();
	
	private List<ChatMoreOptItem> mChatMoreOptItemList = new ArrayList<ChatMoreOptItem>();
	
	private LayoutInflater mInflater;
	
	public UserChatMoreOptAdapter(final Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live list, not a copy, so edits made through it appear once the adapter is
	 * notified.
	 */
	public List<ChatMoreOptItem> getChatMoreOptItemList() {
		return mChatMoreOptItemList;
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must trigger
	 * the refresh. The list must not be null, because getCount calls size on it.
	 */
	public void setChatMoreOptItemList(List<ChatMoreOptItem> chatMoreOptItemList) {
		this.mChatMoreOptItemList = chatMoreOptItemList;
	}

	@Override
	public int getCount() {
		return mChatMoreOptItemList.size();
	}

	@Override
	public ChatMoreOptItem getItem(int position) {
		return mChatMoreOptItemList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The id is simply the position, so ids are not stable across list changes.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.d(TAG, "getView position = " + position);
		ViewHolder viewholder;
		// Views are inflated and looked up only when no recycled view is offered; afterwards the
		// holder comes back from the tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_user_chat_more_opt_grid_item, null);
			viewholder.mItemIcon = (ImageView) convertView.findViewById(R.id.more_opt_img);
			viewholder.mItemName = (TextView) convertView.findViewById(R.id.more_opt_text);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		ChatMoreOptItem item = getItem(position);
		viewholder.mItemIcon.setImageResource(item.getItemIconResId());
		viewholder.mItemName.setText(item.getItemName());
		
		return convertView;
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are dropped here instead of being passed to the base implementation.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	static final class ViewHolder {
		private ImageView mItemIcon;
		private TextView mItemName;
	}
}
