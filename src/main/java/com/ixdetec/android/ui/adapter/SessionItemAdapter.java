/*
 * Feeds an expandable list of group chats in two sections: group 0 lists created groups, and every
 * other group position lists joined groups, each under a heading from namelist. setData stores the
 * three lists, setKeyWord sets the text highlighted in group names, and clearData empties the
 * lists and redraws. getChild and getChildId return GroupInfo entries and their group ids, while
 * getGroup always returns null. Sections beyond the second reuse the joined list and the second
 * heading.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.ui.utils.TextAttributeUtils;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SessionItemAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private int color;
	Context mcontext;
	/**
	 * Groups shown under section 0. setData replaces this list by reference.
	 */
	List<GroupInfo> CreatedGroupList = new ArrayList<GroupInfo>();
	List<GroupInfo> JoinedGroupList = new ArrayList<GroupInfo>();
	/**
	 * Headings. Its size sets the group count, so without headings no section shows even if the
	 * group lists hold items.
	 */
	List<String> namelist = new ArrayList<String>();
	String keyword;

	public SessionItemAdapter(Context context) {
		mcontext = context;
		color = context.getResources().getColor(R.color.actionbar_bg_color);
		inflater = LayoutInflater.from(mcontext);
	}

	@Override
	public int getGroupCount() {
		return namelist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Any position other than 0 counts joined groups.
		return groupPosition == 0 ? CreatedGroupList.size() : JoinedGroupList
				.size();
	}

	@Override
	public ChatSessionItem getGroup(int groupPosition) {
		return null;
	}

	@Override
	public GroupInfo getChild(int groupPosition, int childPosition) {
		GroupInfo groupInfo = null;
		// Returns null when the chosen list is empty or the group position is above 1.
		if (groupPosition == 0 && CreatedGroupList.size() > 0) {
			groupInfo = CreatedGroupList.get(childPosition);
		} else if (groupPosition == 1 && JoinedGroupList.size() > 0) {
			groupInfo = JoinedGroupList.get(childPosition);
		}

		return groupInfo;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition == 0 ? 0 : 1;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// -1 stands for no backing group, either an empty list or a position above 1. Otherwise
		// the id is the group's own id from getGroup_id.
		long groupId = -1;

		if (groupPosition == 0 && CreatedGroupList.size() > 0) {
			groupId = CreatedGroupList.get(childPosition).getGroup_id();
		} else if (groupPosition == 1 && JoinedGroupList.size() > 0) {
			groupId = JoinedGroupList.get(childPosition).getGroup_id();
		}

		return groupId;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.group_name_item, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);

			viewHolder.view = convertView.findViewById(R.id.v_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With no headings, a recycled row keeps its previous title.
		if (namelist != null && namelist.size() > 0) {
			if (groupPosition == 0) {
				viewHolder.tv_title.setText(namelist.get(0));
			} else {
				viewHolder.tv_title.setText(namelist.get(1));
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Child rows reuse the search-result row layout, which holds an avatar and a name.
			convertView = inflater.inflate(R.layout.adapter_search_message,
					null);
			viewHolder.iv_header = (ImageView) convertView
					.findViewById(R.id.iv_header);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (groupPosition == 0) {
			if (CreatedGroupList != null && CreatedGroupList.size() > 0) {
				GroupInfo groupInfo = CreatedGroupList.get(childPosition);
				// Colors keyword matches in the group name with the action bar color. A null
				// result falls back to the plain name.
				SpannableString spanStr = TextAttributeUtils
						.ChangeTextColorByKeyWords(keyword,
								groupInfo.getGroup_name(), color);
				if (spanStr == null) {
					viewHolder.tv_name.setText(groupInfo.getGroup_name());
				} else {
					viewHolder.tv_name.setText(spanStr);
				}
				// Loads the group header image into the recycled ImageView using the group-chat
				// header options, so the row shows this group's image.
				ImageLoader.getInstance().displayImage(
						groupInfo.getGroup_header(), viewHolder.iv_header,
						ImageLoaderOptions.optionsGroupChatUserHeader);
			}
		} else {
			if(JoinedGroupList != null && JoinedGroupList.size() > 0){
				GroupInfo groupInfo = JoinedGroupList.get(childPosition);
				SpannableString spanStr = TextAttributeUtils
						.ChangeTextColorByKeyWords(keyword,
								groupInfo.getGroup_name(), color);
				if (spanStr == null) {
					viewHolder.tv_name.setText(groupInfo.getGroup_name());
				} else {
					viewHolder.tv_name.setText(spanStr);
				}
				ImageLoader.getInstance().displayImage(
						groupInfo.getGroup_header(), viewHolder.iv_header,
						ImageLoaderOptions.optionsGroupChatUserHeader);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Keeps the caller's list references without calling notifyDataSetChanged, unlike clearData,
	 * so the view shows the new lists on its next refresh.
	 */
	public void setData(List<GroupInfo> createdgroups, List<GroupInfo> joinedgroups,
                        List<String> namelist) {
		this.CreatedGroupList = createdgroups;
		this.JoinedGroupList = joinedgroups;
		this.namelist = namelist;
	}

	/**
	 * Clears the stored lists in place, which also empties the caller's lists passed to setData,
	 * then redraws.
	 */
	public void clearData() {
		if (CreatedGroupList != null) {
			CreatedGroupList .clear();
		}
		if (JoinedGroupList != null) {
			JoinedGroupList .clear();
		}
		if (namelist != null) {
			namelist.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Takes effect when child rows are next bound. Nothing is redrawn here.
	 */
	public void setKeyWord(String keyword) {
		this.keyword = keyword;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_name;
		ImageView iv_header;
		View view;
	}

}
