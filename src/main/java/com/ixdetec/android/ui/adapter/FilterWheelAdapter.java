/*
 * Wheel adapter over a list of labels with a matching list of ids. Index i shows stringArray[i],
 * and getItemId(i) returns idList[i], so both lists must match in order and length. setStringArray
 * only swaps the two references.
 */
package com.ixdetec.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdetec.android.R;
import com.ixdetec.android.expand.apinnerwheel.antistatic.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class FilterWheelAdapter extends AbstractWheelTextAdapter {
	private Context mContext;
	private List<String> stringArray;
	private List<Long> idList;

	public void setStringArray(List<String> stringArray, List<Long> idList) {
		this.stringArray = stringArray;
		this.idList = idList;
	}

	public FilterWheelAdapter(Context context, List<String> stringArray, List<Long> idList) {
		super(context, R.layout.time_picker_custom_day, 0);
		mContext = context;
		this.stringArray = stringArray;
		this.idList = idList;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// The superclass inflates or reuses the time_picker_custom_day row, and the label is then
		// set on wheel_item_text.
		View view = super.getItem(index, cachedView, parent);
		TextView wheelItemText = (TextView) view.findViewById(R.id.wheel_item_text);
		wheelItemText.setText(stringArray.get(index));
		return view;
	}

	@Override
	public int getItemsCount() {
		return stringArray.size();
	}

	@Override
	public String getItemText(int index) {
		return stringArray.get(index);
	}

	/**
	 * The Long is unboxed, so a null id throws NullPointerException.
	 */
	public long getItemId(int index) {
		return idList.get(index);
	}
}
