/*
 * Shows a single-choice list of names in which only the row at the selected index shows a check
 * image. setDataList supplies parallel name and id lists, which getCount, getItem and getItemId
 * read directly, and setIndex moves the check and redraws.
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

import java.util.List;

public class SelectInfoAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<String> mname_list;
	private List<Long> midlList;
	/**
	 * Holder of the most recently bound row, kept as a field and reassigned on every getView.
	 */
	private ViewHolder viewHolder;
	/**
	 * Defaults to 0, so the first row shows the check until setIndex is called.
	 */
	private int mselected_index;

	public SelectInfoAdapter(Context contrxt) {
		this.mContext = contrxt;

		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mname_list.size();
	}

	@Override
	public String getItem(int position) {
		return mname_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the id list at the same position, so both lists must be the same
		// length and in the same order.
		return midlList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.adapter_select_info,
					null);
			viewHolder.mtv_infos = (TextView) convertView
					.findViewById(R.id.tv_infos);
			viewHolder.iv_selectedIMG = (ImageView) convertView
					.findViewById(R.id.iv_selectedIMG);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (mselected_index == position) {
			viewHolder.iv_selectedIMG.setVisibility(View.VISIBLE);

		} else {
			viewHolder.iv_selectedIMG.setVisibility(View.GONE);
		}
		viewHolder.mtv_infos.setText(mname_list.get(position));
		return convertView;
	}

	/**
	 * Stores the references without redrawing. setIndex or notifyDataSetChanged makes them
	 * visible.
	 */
	public void setDataList(List<String> nameList, List<Long> IdList) {
		mname_list = nameList;
		midlList = IdList;
	}

	public void setIndex(int index) {
		mselected_index = index;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView mtv_infos;
		ImageView iv_selectedIMG;
	}
}
