/*
 * Feeds an expandable list with two search-result sections: group 0 lists contact sessions, and
 * every other group position lists group-chat sessions, each under a heading taken from namelist.
 * setData hands in the three lists and redraws. setKeyWord sets the text that getChildView
 * highlights in each session name, and clearData empties the lists. Sections beyond the second
 * reuse the groups list and the second heading.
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
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.ixdetec.jcore.entities.chat.ChatSessionItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchMessageAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * Highlight color for keyword matches, read once from the action bar background color
	 * resource.
	 */
	private int color;
	Context mcontext;
	List<ChatSessionItem> contacts = new ArrayList<ChatSessionItem>();
	List<ChatSessionItem> groups = new ArrayList<ChatSessionItem>();
	/**
	 * Section headings. Its size is the group count, so an empty list hides both sections even if
	 * contacts or groups hold items.
	 */
	List<String> namelist = new ArrayList<String>();
	/**
	 * Search text passed to TextAttributeUtils. It is null until setKeyWord is called.
	 */
	String keyword;

	public SearchMessageAdapter(Context context) {
		mcontext = context;
		color    = context.getResources().getColor(R.color.actionbar_bg_color);
		inflater = LayoutInflater.from(mcontext);
	}

	@Override
	public int getGroupCount() {
		return namelist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Any position other than 0 maps to the groups list.
		return groupPosition == 0 ? contacts.size() : groups.size();
	}

	@Override
	public ChatSessionItem getGroup(int groupPosition) {
		return null;
	}

	@Override
	public ChatSessionItem getChild(int groupPosition, int childPosition) {
		// The size checks make an empty list yield null instead of calling get on it.
		if(groupPosition == 0 && contacts.size() > 0){
			return contacts.get(childPosition);
		}else if(groupPosition == 1 && groups.size() > 0){
			return groups.get(childPosition);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition == 0 ? 0 : 1;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		if(groupPosition == 0 && contacts.size() > 0){
			return contacts.get(childPosition).getSessionId();
		}else if(groupPosition == 1 && groups.size() > 0){
			return groups.get(childPosition).getSessionId();
		}
		// -1 marks a position with no backing session, such as an empty list or a group position
		// above 1; otherwise the row id is the session id.
		return -1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates the heading row once and caches its TextView in the view's tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.group_name_item, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With no headings, a recycled row keeps whatever title it last showed.
		if (namelist != null && namelist.size() > 0) {
			if(groupPosition == 0){
				viewHolder.tv_title.setText(namelist.get(0));
			}else{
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
		if(groupPosition == 0){
			if(contacts != null && contacts.size() > 0){
				ChatSessionItem chatSessionItem = contacts.get(childPosition);
				// Colors occurrences of keyword in the session name with the action bar color.
				// When the helper returns null, the plain name is set instead.
				SpannableString  SpanStr = TextAttributeUtils.ChangeTextColorByKeyWords(keyword, chatSessionItem.getSessionName(), color);
				if(SpanStr == null){
					viewHolder.tv_name.setText(chatSessionItem.getSessionName());
				}else{
					viewHolder.tv_name.setText(SpanStr);
				}
				// Loads the avatar into the recycled ImageView with the group-chat header display
				// options, so the row shows this session's image rather than one left from an
				// earlier row.
				ImageLoader.getInstance().displayImage(chatSessionItem.getSessionHeaderUrl(),
						viewHolder.iv_header, ImageLoaderOptions.optionsGroupChatUserHeader);
			}
		}else{
			if(groups != null && groups.size() > 0){
				ChatSessionItem chatSessionItem = groups.get(childPosition);
				SpannableString  SpanStr = TextAttributeUtils.ChangeTextColorByKeyWords(keyword, chatSessionItem.getSessionName(), color);
				if(SpanStr == null){
					viewHolder.tv_name.setText(chatSessionItem.getSessionName());
				}else{
					viewHolder.tv_name.setText(SpanStr);
				}
				ImageLoader.getInstance().displayImage(chatSessionItem.getSessionHeaderUrl(),
						viewHolder.iv_header, ImageLoaderOptions.optionsGroupChatUserHeader);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Stores the caller's list references, not copies, so later changes to those lists affect this
	 * adapter too. notifyDataSetChanged then redraws with the new data.
	 */
	public void setData(List<ChatSessionItem> contacts,List<ChatSessionItem> groups,List<String> namelist) {
		this.contacts = contacts;
		this.groups = groups;
		this.namelist = namelist;
		notifyDataSetChanged();
	}

	/**
	 * Empties the stored lists in place, which also empties the very lists the caller passed to
	 * setData.
	 */
	public void clearData() {
		if(contacts != null){
			contacts.clear();
		}
		if(groups != null){
			groups.clear();
		}
		if(namelist != null){
			namelist.clear();
		}
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		TextView tv_title,tv_name;
		ImageView iv_header;
	}

	/**
	 * Does not redraw. The new keyword takes effect when rows are next bound, for example after
	 * setData.
	 */
	public void  setKeyWord(String keyword){
		this.keyword = keyword;
	}
}
