/*
 * Shows a list of categories in which the user can pick at most three. A tap is passed to
 * setSelectItemByIndex, which toggles that category in selectedCategoryList, matching entries by
 * category id. Rows whose id is in the selection show a check image. setDataList must be called
 * before the list is displayed, because getCount and getItem read dataList with no null check.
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
import com.ixdetec.android.ui.tools.ToastUtils;
import com.ixdetec.jcore.api.beans.Category;

import java.util.ArrayList;
import java.util.List;

public class PickcategoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int maction_id;
	protected static final int SERVICE_ACTION = 1,JOB_ACTION=2;
	private Context mContext;
	private List<Category> selectedCategoryList=new ArrayList<Category>();

	/**
	 * Replaces the selection with the caller's list by reference and does not refresh the view.
	 */
	public void setSelectedCategoryList(List<Category> selectedCategoryList) {
		this.selectedCategoryList = selectedCategoryList;
	}

	public PickcategoryAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		 mContext=context;
	}
	public PickcategoryAdapter(Context context,int action_id) {
		mInflater = LayoutInflater.from(context);
		this.maction_id=action_id;
		 mContext=context;
	}
	private int selectItemIndex=-1;
	private List<Category> dataList;
	
	/**
	 * Stores the list reference without a refresh, so call it before attaching the adapter or call
	 * notifyDataSetChanged after it.
	 */
	public void setDataList(List<Category> CategoryList) {
		this.dataList = CategoryList;
	}
	
	public List<Category> getSelectCategoryList() {
		return selectedCategoryList;
	}
	
	/**
	 * Toggles the category at index, by id. With selected ids [4,9,12], tapping id 9 leaves
	 * [4,12]. Tapping id 15 while three are selected shows the at-most hint and changes nothing.
	 */
	public void setSelectItemByIndex(int index){
		Category category=getItem(index);
		long category_id=category.getCategory_id();
		boolean IsContain=false;
		
		for(int i=0;i<selectedCategoryList.size();i++){
			if(selectedCategoryList.get(i).getCategory_id()==category_id){
				IsContain=true;
				// Takes the instance already held in the selection so that remove finds it, even
				// if equals compares identity.
				category=selectedCategoryList.get(i);
				break;
			}
		}
		if(IsContain){
			selectedCategoryList.remove(category);
		}else{
			// If a selection passed in through setSelectedCategoryList already holds more than
			// three items, neither branch runs: no hint is shown and nothing is added.
			if(selectedCategoryList.size()==3){
				ToastUtils.showMessage(mContext, R.string.txt_hint_category_at_most);
			}else if(selectedCategoryList.size()<3){
				
				selectedCategoryList.add(category);
				
			}
		}
        this.notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Category getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the category id as the row id; getView compares it against the selection.
		return dataList.get(position).getCategory_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_setting_popup_item, null);
			viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_text);
			viewHolder.iv_selectedIMG=(ImageView)convertView.findViewById(R.id.iv_selectedIMG);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		long itemId=getItemId(position);
		// Every miss sets the check to GONE until a match sets it to VISIBLE and breaks, so it
		// ends up visible only when some entry matches. Example: selection [4,9] and row 9 go
		// GONE, then VISIBLE.
		if(selectedCategoryList!=null&&selectedCategoryList.size()>0){
			for(int i=0;i<selectedCategoryList.size();i++){
				if(itemId==selectedCategoryList.get(i).getCategory_id()){
					viewHolder.iv_selectedIMG.setVisibility(View.VISIBLE);
					break;
				}else
					viewHolder.iv_selectedIMG.setVisibility(View.GONE);
			}
		}else{
			// With an empty selection the check is hidden, which also resets recycled rows.
			viewHolder.iv_selectedIMG.setVisibility(View.GONE);
		}
		
		String filterItem = getItem(position).getCategory_name();
		viewHolder.itemTitle.setText(filterItem);
		return convertView;
	}

	static final class ViewHolder {
		private TextView itemTitle;
		private ImageView iv_selectedIMG;
	}
}
