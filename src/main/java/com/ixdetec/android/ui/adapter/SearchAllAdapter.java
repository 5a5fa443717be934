/*
 * Lists groups, using a GroupItemView itself as each row view, and binds the GroupInfo for the
 * position into it. setData keeps the given list by reference, ignores null and does not refresh
 * the view.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdetec.android.ui.widget.itemview.GroupItemView;
import com.ixdetec.jcore.api.beans.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchAllAdapter extends BaseAdapter {
	private List<GroupInfo> mgroupList = new ArrayList<GroupInfo>();
	/**
	 * Holds the last bound row and is meaningful only during getView.
	 */
	private GroupItemView groupitemView;
	private Context mContext;

	public SearchAllAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mgroupList.size();
	}

	@Override
	public GroupInfo getItem(int item) {
		return mgroupList.get(item);
	}

	@Override
	public long getItemId(int item) {
		return mgroupList.get(item).getGroup_id();
	}

	@Override
	public View getView(int id, View convertView, ViewGroup parent) {
		if (convertView == null) {
			groupitemView=new GroupItemView(mContext);
		
		} else {
			// The cast requires that recycled views come from this adapter.
			groupitemView = (GroupItemView) convertView;

		}
		GroupInfo group_info = getItem(id);
		groupitemView.setData(group_info);
		return groupitemView;
	}
	
	public void setData(List<GroupInfo> groupInfoList) {
		if (groupInfoList != null) {
			// No refresh follows, so the caller must call notifyDataSetChanged.
			this.mgroupList = groupInfoList;
			
		}
	}

}
