/*
 * Renders a menu list in which each MeItem becomes a row showing its icon resource and title,
 * taken from the list passed to setMeItemList. Setting the list does not call
 * notifyDataSetChanged, so an attached list view shows the new items only at its next refresh.
 * getView reuses rows through a ViewHolder kept in the view's tag and sets every child on each
 * call, so recycled rows never show stale content.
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
import com.ixdetec.android.domain.MeItem;

import java.util.List;

public class MeItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	private List<MeItem> mMeItemList;
	
	public void setMeItemList(List<MeItem> meItemList) {
		this.mMeItemList = meItemList;
	}
	
	public MeItemAdapter(Context context){
		
		mInflater  = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		
		// A list that was never set counts as zero rows, so the list view asks for no rows before
		// setMeItemList is called.
		return null == mMeItemList ? 0 : mMeItemList.size();
	}

	@Override
	public MeItem getItem(int position) {
		
		return mMeItemList.get(position);
	}

	@Override
	public long getItemId(int id) {
		
		return id;
	}

	private class ViewHolder{
		
		ImageView itemIcon;//图标
		TextView itemTitle;//标题名称
		ImageView itemRedNotify;//是否显示红色提醒小点
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(null == convertView ){
			
			convertView = mInflater.inflate(R.layout.adapter_main_menu_item, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.itemIcon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
			viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.menu_item_text);
			viewHolder.itemRedNotify = (ImageView) convertView.findViewById(R.id.menu_item_red_notify);
			
			convertView.setTag(viewHolder);
		}else{
			
			viewHolder = (ViewHolder) convertView.getTag();
			
		}
		
		MeItem meItem = mMeItemList.get(position);
		
		//设置标题图标
		viewHolder.itemIcon.setImageResource(meItem.getIconResId());
		//设置标题名称
		viewHolder.itemTitle.setText(meItem.getTitle());
		
		//是否显示红色提示点
		boolean needShowNoticeMeNum = false ;
		
		if(meItem.getTitle().equals("消息中心") && needShowNoticeMeNum){
			
			viewHolder.itemRedNotify.setVisibility(View.VISIBLE);
			
		} else {
			
			// INVISIBLE rather than GONE keeps the dot's layout space, so rows stay the same width
			// whether or not it shows.
			viewHolder.itemRedNotify.setVisibility(View.INVISIBLE);
			
		}
		return convertView;
	}

}
