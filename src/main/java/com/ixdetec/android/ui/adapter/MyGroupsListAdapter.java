/*
 * Lists groups with their avatar and name, colouring the parts of each name that match a search
 * keyword in the action-bar colour. The list and keyword are set from outside through setGroupInfo
 * and setKeyword, and neither redraws, so callers must call notifyDataSetChanged afterwards. Until
 * a list is set the adapter reports no rows.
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
import com.ixdetec.android.ui.utils.TextAttributeUtils;
import com.ixdetec.jcore.api.beans.GroupInfo;
import com.ixdetec.jcore.config.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public  class MyGroupsListAdapter extends BaseAdapter{
	
	private List<GroupInfo> mGroupinfo;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Starts as null and is passed unchanged to the highlighter on each bind.
	 */
	String keyword;
	/**
	 * Resolved once in the constructor and reused for every keyword highlight.
	 */
	private int color ;
	
	public MyGroupsListAdapter(Context context) {
		this.mInflater =LayoutInflater.from(context);
		this.mContext=context;
		color=context.getResources().getColor(R.color.actionbar_bg_color);
	}

	@Override
	public int getCount() {
		return  mGroupinfo == null? 0 : mGroupinfo.size();
	}

	@Override
	public Object getItem(int postion) {
		return mGroupinfo.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.adapter_groups_child_item, null);
			childViewHolder=new ChildViewHolder();
			childViewHolder.childHeader = (ImageView)convertView.findViewById(R.id.img_group_header);
			childViewHolder.childName = (TextView)convertView.findViewById(R.id.txt_group_name);
			convertView.setTag(childViewHolder);
		}else{
			childViewHolder=(ChildViewHolder)convertView.getTag();
		}
		
		GroupInfo groupInfo = mGroupinfo.get(position);
		if(groupInfo != null){

			ImageLoader.getInstance().displayImage(groupInfo.getGroup_header(),childViewHolder.childHeader,ImageLoaderOptions.optionsGroupHeader);
			// When the highlighter returns null, the plain group name is shown instead.
			SpannableString name=TextAttributeUtils.ChangeTextColorByKeyWords(keyword, groupInfo.getGroup_name(), color);
			if(name!=null){
				childViewHolder.childName.setText(name);
			}else{
				childViewHolder.childName.setText(groupInfo.getGroup_name());
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * The adapter ends up holding the caller's list itself, so clearData later empties that same
	 * list.
	 */
	public void setGroupInfo(List<GroupInfo> groupInfos){
		this.mGroupinfo=new ArrayList<GroupInfo>();
		this.mGroupinfo=groupInfos;
	}
	
	/**
	 * Clears in place only when a list exists, and redraws either way.
	 */
	public void clearData(){
		if(mGroupinfo != null){
			mGroupinfo.clear();
		}
		this.notifyDataSetChanged();
	}
	
	public void setKeyword(String key){
		this.keyword=key;
	}

	static final class ChildViewHolder{
		private ImageView childHeader;
		private TextView childName;
	}
	
}
